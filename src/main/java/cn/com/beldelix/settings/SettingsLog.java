package cn.com.beldelix.settings;

import android.util.Log;

/**
 * Logging for the settings library. It is switched for the whole process and stays off until
 * showLogCat(true) is called.
 */
public class SettingsLog {

    //是否在logcat中显示日志
    private volatile static boolean mShowLog = false;

    /**
     * 控制在logcat中显示日志
     *
     * @param isLog true显示，false关闭
     */
    public static void showLogCat(boolean isLog) {
        // Volatile, so a switch made on one thread is seen by logging calls running on any other
        // thread.
        mShowLog = isLog;
    }

    /**
     * Writes msg at error level under tag, only while logging is switched on.
     */
    public static void e(String tag, String msg) {
        if (mShowLog) {
            Log.e(tag, msg);
        }
    }
}
