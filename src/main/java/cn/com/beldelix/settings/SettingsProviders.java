/*
 * Wraps the Android Global, System and Secure settings tables behind one process-wide instance
 * that reads, writes and watches typed values by key name. getInstance creates the instance once
 * and saves the application context. Every operation then goes through one ContentResolver, which
 * is taken lazily from that context and cached in a static field. Getters return the caller's
 * default when a key is missing or cannot be parsed. Setters log the write, then catch and print
 * any failure instead of throwing. Global operations are skipped below API 17, while System and
 * Secure calls have no version check.
 */
package cn.com.beldelix.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 系统设置公用类，包括global,system以及secure；
 * 存储数据的改变可以通过ContentObserver来监听；
 * 注意：
 * 	1.ContentObserver这里用SettingsObserver代替；
 *  2.如果想监听global的AIRPLANE_MODE_ON字段，用此方法registerSettingsGlobalObserver（AIRPLANE_MODE_ON，SettingsObserver）
 *  来监听——》覆盖onChange(boolean selfChange, Uri uri)方法。（这几个方法都一样）
 *
 */
public class SettingsProviders {
	
	//日志的tag
	private final static String TAG = "SettingsProviders";
	
	//ContentResolver
	private static ContentResolver mContentResolver = null;
	
	//volatile 单例，保证了该变量的读取和写入都是从“主内存”中进行的.更轻量级的线程同步机制
	private volatile static SettingsProviders mSettingsProviders = null;
	
	/**
	 * Holds the application context, not the Activity or Service that was passed in.
	 * getSettingsContentResolver reads it to obtain the shared resolver.
	 */
	private static Context mApplicationContext = null;
	
	/**
	 * Private, so the only way to build an instance is through getInstance.
	 */
	private SettingsProviders(Context context){
		// The field is static and set only while it is null, so the first context seen wins.
		if(mApplicationContext == null ){
			mApplicationContext = context.getApplicationContext();
		}
	}
	
	/**
	 * The whole check-and-create runs under the class lock, so concurrent first callers still get
	 * a single instance. The context matters only on the first call, and later calls ignore their
	 * argument. For example, getInstance(activityA) followed by getInstance(activityB) returns the
	 * same object, built from activityA's application context.
	 */
	public static SettingsProviders getInstance(Context context){
		synchronized (SettingsProviders.class) {
			if(mSettingsProviders == null){
				mSettingsProviders = new SettingsProviders(context);
			}
			return mSettingsProviders;
		}
	}

    /**
     * 控制在logcat中显示日志
     *
     * @param isLog true显示请在logcat过滤SettingsProviders
     *              false关闭
     */
    public void showLog(boolean isLog) {
        // Passes the flag to SettingsLog, which produces the "put ... in ..." messages that every
        // setter here writes.
        SettingsLog.showLogCat(isLog);
    }

    /**
     * 注册全局级的内容观察者
     */
    public void registerSettingsGlobalObserver(String keyName,
                                               SettingsObserver settingsObserver) {
        ContentResolver contentResolver = getSettingsContentResolver();
        // This is null below API 17, which the check just below handles.
        Uri settingsGlobalUri = getSettingsGlobalUri(keyName);
        // The second argument, true, also delivers changes to URIs below this key's URI. The
        // observer's onChange(boolean, Uri) receives the exact URI that changed. Below API 17 there
        // is no Global URI, and nothing is registered.
        if (settingsGlobalUri != null) {
            contentResolver.registerContentObserver(settingsGlobalUri, true,
                    settingsObserver);
        }
    }

    /**
     * 移除内容观察者
     */
    public void unRegisterSettingsGlobalObserver(
            SettingsObserver settingsObserver) {
        // No key is passed, so this drops the observer's registrations whatever key they were for.
        // An observer reused for several keys is removed from all of them at once.
        ContentResolver contentResolver = getSettingsContentResolver();
        contentResolver.unregisterContentObserver(settingsObserver);
    }

    /**
     * 注册系统级的内容观察者
     */
    public void registerSettingsSystemObserver(String keyName,SettingsObserver settingsObserver) {
        ContentResolver contentResolver = getSettingsContentResolver();
        Uri settingsSystemUri = getSettingsSystemUri(keyName);
        // The true flag also delivers changes to URIs below this key. System URIs are built
        // without a version check, so registration always happens.
        contentResolver.registerContentObserver(settingsSystemUri, true,settingsObserver);
    }

    /**
     * 移除内容观察者
     */
    public void unRegisterSettingsSystemObserver(SettingsObserver settingsObserver) {
        ContentResolver contentResolver = getSettingsContentResolver();
        // This has the same effect as the other two unregister methods. The table in the method
        // name does not limit what is removed.
        contentResolver.unregisterContentObserver(settingsObserver);
    }

    /**
     * 注册安全级的内容观察者
     */
    public void registerSettingSecureObserver(String keyName,SettingsObserver settingsObserver) {
        ContentResolver contentResolver = getSettingsContentResolver();
        Uri secureKeyUri = getSettingsSecureUri(keyName);
        // Registers in the same way as the System variant, but on the Secure table's URI for the
        // key.
        contentResolver.registerContentObserver(secureKeyUri, true,settingsObserver);
    }

    /**
     * 移除内容观察者
     */
    public void unRegisterSettingsSecureObserver(
            SettingsObserver settingsObserver) {
        ContentResolver contentResolver = getSettingsContentResolver();
        contentResolver.unregisterContentObserver(settingsObserver);
    }
    
    /**
     * 配置系统全局Settings存储Boolean值
     *
     * @param keyName 属性名称，例如"airplane_mode_on"
     * @param value   属性的Boolean值
     */
    public void setBooleanGlobalValue(String keyName, boolean value) {
        // The message is logged before the attempt, so it appears even when the write is skipped
        // below API 17 or fails.
        SettingsLog.e(TAG, "put " + value + " in " + keyName);
        try {
            //Build.VERSION.SDK_INT Api 17 4.2(Jelly Bean) 
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // True is stored as 1 and false as 0, which matches the number == 1 test in the
                // boolean getters.
                int number = value ? 1 : 0;
                // Any exception, such as a SecurityException when the app may not write global
                // settings, is caught below and only printed. Callers get no signal that the write
                // failed.
                Settings.Global.putInt(getSettingsContentResolver(), keyName,
                        number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统全局Settings存储的Boolean值
     *
     * @param keyName      属性名称，例如"default_input_method"
     * @param defaultValue 默认Boolean值，keyName不存在返回该值 
     * @return Boolean类型的值
     */
    public boolean getBooleanGlobalValue(String keyName, boolean defaultValue) {
        int number = 0;
        // Starts as the default, so both the early version return and any caught exception yield
        // it.
        boolean result = defaultValue;
        try {
        	//版本小于17时返回defaultValue
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return result;
            }
            // getInt without a default argument throws SettingNotFoundException when the key is
            // absent or not an integer. The catch then leaves result at defaultValue.
            number = Settings.Global.getInt(getSettingsContentResolver(),
                    keyName);
            // Only exactly 1 reads as true. A stored 2 or -1 gives false, not the default.
            result = number == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 配置系统级Settings存储Boolean值
     *
     * @param keyName 属性名称，例如"airplane_mode_on"
     * @param value   属性的Boolean值
     */
    public void setBooleanSystemValue(String keyName, boolean value) {
        SettingsLog.e(TAG, "put " + value + " in " + keyName);
        try {
            // Uses the same 1 and 0 encoding as the Global setter, so getBooleanSystemValue reads
            // it back correctly.
            int number = value ? 1: 0;
            Settings.System.putInt(getSettingsContentResolver(), keyName, number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统级Settings存储的Boolean值
     *
     * @param keyName      属性名称，例如"default_input_method"
     * @param defaultValue 默认Boolean值
     * @return Boolean类型的值
     */
    public boolean getBooleanSystemValue(String keyName, boolean defaultValue) {
        int number = 0;
        try {
            // On a missing or non-integer key, getInt throws and the catch returns defaultValue at
            // once.
            number = Settings.System.getInt(getSettingsContentResolver(),keyName);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        // Example: a stored 1 gives true, while a stored 0 or 5 gives false.
        return number == 1;
    }

    /**
     * 配置安全级Settings存储Boolean值
     *
     * @param keyName 属性名称，例如"airplane_mode_on"
     * @param value   属性的Boolean值
     */
    public void setBooleanSecureValue(String keyName, boolean value) {
        SettingsLog.e(TAG, "put " + value + " in " + keyName);
        try {
            int number = value ? 1 : 0;
            // Writes to the Secure table with the 1 and 0 encoding. A failed write is only
            // printed.
            Settings.Secure.putInt(getSettingsContentResolver(), keyName,number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取安全级Settings存储的Boolean值
     *
     * @param keyName      属性名称，例如"default_input_method"
     * @param defaultValue 默认Boolean值
     * @return Boolean类型的值
     */
    public boolean getBooleanSecureValue(String keyName, boolean defaultValue) {
        int number = 0;
        try {
        	//获取值。
            number = Settings.Secure.getInt(getSettingsContentResolver(),keyName);
        } catch (Exception e) {
            e.printStackTrace();
            // Only a missing or unparsable key reaches the default. A stored 0 returns false, not
            // defaultValue.
            return defaultValue;
        }
        return number == 1;
    }

    /**
     * 配置系统全局Settings存储int值
     *
     * @param keyName 属性名称，例如"airplane_mode_on"
     * @param value   属性的int值
     */
    public void setIntGlobalValue(String keyName, int value) {
        SettingsLog.e(TAG, "put " + value + " in " + keyName);
        try {
            // Below API 17 nothing is written and no error is raised.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Settings.Global.putInt(getSettingsContentResolver(), keyName,
                        value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统全局Settings存储的int值
     *
     * @param keyName      属性名称，例如"default_input_method"
     * @param defaultValue 默认int值
     * @return int类型的值
     */
    public int getIntGlobalValue(String keyName, int defaultValue) {
        int result = defaultValue;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return result;
            }
            // An absent key throws, so result keeps defaultValue. A present key returns whatever
            // int is stored, including 0 or negative values.
            result = Settings.Global.getInt(getSettingsContentResolver(),
                    keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 配置系统级Settings存储int值
     *
     * @param keyName 属性名称，例如"screen_brightness"
     * @param value   属性的int值
     */
    public void setIntSystemValue(String keyName, int value) {
        SettingsLog.e(TAG, "put " + value + " in " + keyName);
        try {
            // Like every setter here, failures are printed and swallowed, and the method gives no
            // result.
            Settings.System.putInt(getSettingsContentResolver(), keyName, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统级Settings存储的int值
     *
     * @param keyName      属性名称，例如"screen_brightness"
     * @param defaultValue 默认值
     * @return int类型的值
     */
    public int getIntSystemValue(String keyName, int defaultValue) {
        int result = defaultValue;
        try {
            // Example: with no such key and defaultValue 128, getInt throws and 128 is returned.
            result = Settings.System.getInt(getSettingsContentResolver(),
                    keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 配置安全级Settings存储int值
     *
     * @param keyName 属性名称，例如"airplane_mode_on"
     * @param value   属性的int值
     */
    public void setIntSecureValue(String keyName, int value) {
        SettingsLog.e(TAG, "put " + value + " in " + keyName);
        try {
            // Same pattern as the System int setter, but on the Secure table.
            Settings.Secure.putInt(getSettingsContentResolver(), keyName,
                    value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取安全级Settings存储的int值
     *
     * @param keyName      属性名称，例如"default_input_method"
     * @param defaultValue 默认int值
     * @return int类型的值
     */
    public int getIntSecureValue(String keyName, int defaultValue) {
        int result = defaultValue;
        try {
            // A stored text that is not an integer also throws, so it yields defaultValue too.
            result = Settings.Secure.getInt(getSettingsContentResolver(),
                    keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 配置系统全局Settings存储long值
     *
     * @param keyName 属性名称，例如"airplane_mode_on"
     * @param value   属性的long值
     */
    public void setLongGlobalValue(String keyName, long value) {
        SettingsLog.e(TAG, "put " + value + " in " + keyName);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Stored through putLong, so getLongGlobalValue reads it back as a long.
                Settings.Global.putLong(getSettingsContentResolver(), keyName,
                        value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统全局Settings存储的long值
     *
     * @param keyName      属性名称，例如"default_input_method"
     * @param defaultValue 默认long值
     * @return long类型的值
     */
    public long getLongGlobalValue(String keyName, long defaultValue) {
        long result = defaultValue;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return result;
            }
            // getLong throws when the key is absent or its text does not parse as a long. Example:
            // a stored "abc" returns defaultValue.
            result = Settings.Global.getLong(getSettingsContentResolver(),
                    keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 配置系统级Settings存储long值
     *
     * @param keyName 属性名称，例如"screen_brightness"
     * @param value   属性的long值
     */
    public void setLongSystemValue(String keyName, long value) {
        SettingsLog.e(TAG, "put " + value + " in " + keyName);
        try {
            // Writes a long to the System table, and any exception is printed and swallowed.
            Settings.System.putLong(getSettingsContentResolver(), keyName,
                    value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统级Settings存储的long值
     *
     * @param keyName      属性名称，例如"screen_brightness"
     * @param defaultValue 默认值
     * @return long类型的值
     */
    public long getLongSystemValue(String keyName, long defaultValue) {
        long result = defaultValue;
        try {
            // Returns defaultValue when the key is absent or unparsable, and the stored long
            // otherwise.
            result = Settings.System.getLong(getSettingsContentResolver(),
                    keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 配置安全级Settings存储long值
     *
     * @param keyName 属性名称，例如"airplane_mode_on"
     * @param value   属性的long值
     */
    public void setLongSecureValue(String keyName, long value) {
        SettingsLog.e(TAG, "put " + value + " in " + keyName);
        try {
            // Writes a long to the Secure table, and any exception is printed and swallowed.
            Settings.Secure.putLong(getSettingsContentResolver(), keyName,
                    value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取安全级Settings存储的long值
     *
     * @param keyName      属性名称，例如"default_input_method"
     * @param defaultValue 默认long值
     * @return long类型的值
     */
    public long getLongSecureValue(String keyName, long defaultValue) {
        long result = defaultValue;
        try {
            // Returns defaultValue when the key is absent or unparsable, and the stored long
            // otherwise.
            result = Settings.Secure.getLong(getSettingsContentResolver(),
                    keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 配置系统全局Settings存储String值
     *
     * @param keyName 属性名称，例如"airplane_mode_on"
     * @param value   属性的String值
     */
    public void setStringGlobalValue(String keyName, String value) {

        // A null value is simply logged as the text "null".
        SettingsLog.e(TAG, "put " + value + " in " + keyName);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Settings.Global.putString(getSettingsContentResolver(),
                        keyName, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统全局Settings存储的String值
     *
     * @param keyName      属性名称，例如"default_input_method"
     * @param defaultValue 默认String值
     * @return String类型的值
     */
    public String getStringGlobalValue(String keyName, String defaultValue) {

        String result = defaultValue;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return result;
            }
            // getString returns null for an absent key instead of throwing. The null check below
            // is what maps absence to defaultValue.
            String value = Settings.Global.getString(
                    getSettingsContentResolver(), keyName);
            // As a result, a key that reads back as null cannot be told apart from a missing key.
            if (value != null) {
                result = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 配置系统级Settings存储String值
     *
     * @param keyName 属性名称，例如"screen_brightness"
     * @param value   属性的String值
     */
    public void setStringSystemValue(String keyName, String value) {
        SettingsLog.e(TAG, "put " + value + " in " + keyName);
        try {
            Settings.System.putString(getSettingsContentResolver(), keyName,
                    value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统级Settings存储的String值
     *
     * @param keyName      属性名称，例如"screen_brightness"
     * @param defaultValue 默认String值
     * @return String类型的值
     */
    public String getStringSystemValue(String keyName, String defaultValue) {
        String result = defaultValue;
        try {
            // Reads the System table as text without any version check. A null result falls
            // through to defaultValue.
            String value = Settings.System.getString(
                    getSettingsContentResolver(), keyName);
            if (value != null) {
                result = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 配置安全级Settings存储String值
     *
     * @param keyName 属性名称，例如"airplane_mode_on"
     * @param value   属性的String值
     */
    public void setStringSecureValue(String keyName, String value) {

        SettingsLog.e(TAG, "put " + value + " in " + keyName);
        try {
            Settings.Secure.putString(getSettingsContentResolver(), keyName,
                    value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取安全级Settings存储的String值
     *
     * @param keyName      属性名称，例如"default_input_method"
     * @param defaultValue 默认的String值
     * @return String类型的值
     */
    public String getStringSecureValue(String keyName, String defaultValue) {
        String result = defaultValue;
        try {
            // Reads the Secure table as text. A null result falls through to defaultValue.
            String value = Settings.Secure.getString(
                    getSettingsContentResolver(), keyName);
            if (value != null) {
                result = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通知属性值改变
     *
     * @param keyName 属性名称
     */
    public void notifyGlobalValueChange(String keyName) {
        // Builds the same URI as registerSettingsGlobalObserver, so observers registered for this
        // key are the ones notified.
        Uri uri = getSettingsGlobalUri(keyName);
        ContentResolver contentResolver = getSettingsContentResolver();
        // Observers registered on this URI, or on its ancestors with descendants enabled, are told
        // about the change. No value is written here. Below API 17 there is no Global URI to notify.
        if (uri != null) {
            // Passing null as the originating observer means no registered observer is treated as
            // the source of the change.
            contentResolver.notifyChange(uri, null);
        }
    }

    /**
     * 通知属性值改变
     *
     * @param keyName 属性名称
     */
    public void notifySystemValueChange(String keyName) {
        Uri uri = getSettingsSystemUri(keyName);
        ContentResolver contentResolver = getSettingsContentResolver();
        // No value is written here. This only tells observers registered through
        // registerSettingsSystemObserver for this key, or for an ancestor URI, to re-read it.
        contentResolver.notifyChange(uri, null);
    }

    /**
     * 通知属性值改变
     *
     * @param keyName 属性名称
     */
    public void notifySecureValueChange(String keyName) {
        Uri uri = getSettingsSecureUri(keyName);
        ContentResolver contentResolver = getSettingsContentResolver();
        // Works like notifySystemValueChange, but reaches observers registered through
        // registerSettingSecureObserver.
        contentResolver.notifyChange(uri, null);
    }
    
    /**
     * Settings.Global only exists from API 17 (JELLY_BEAN_MR1). Below that this returns null
     * instead of a Uri, and callers then skip the resolver call.
     */
    private Uri getSettingsGlobalUri(String keyName) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getUriFor joins the table's content URI with the key name, so the same key always
            // maps to the same URI.
            uri = Settings.Global.getUriFor(keyName);
        }
        return uri;
    }

    /**
     * Register and notify share this helper, so the two sides always match for a given System key
     * name.
     */
    private Uri getSettingsSystemUri(String keyName) {
        return Settings.System.getUriFor(keyName);
    }

    /**
     * Register and notify share this helper, so the two sides always match for a given Secure key
     * name.
     */
    private Uri getSettingsSecureUri(String keyName) {
        return Settings.Secure.getUriFor(keyName);
    }

    /**
     * The resolver is fetched once and reused by every later call across all three tables.
     */
    private static ContentResolver getSettingsContentResolver() {
        // The context check means that before construction this returns null instead of throwing.
        if (mContentResolver == null && mApplicationContext != null) {
            mContentResolver = mApplicationContext.getContentResolver();
        }
        return mContentResolver;
    }
}
