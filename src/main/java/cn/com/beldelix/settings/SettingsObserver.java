package cn.com.beldelix.settings;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * The observer that the register and unregister methods of SettingsProviders take. Callers
 * override onChange(boolean selfChange, Uri uri) to hear about a key's change.
 */
public class SettingsObserver extends ContentObserver {

    /**
     * @param handler the handler that onChange is run on, or null to run it on any thread
     */
    public SettingsObserver(Handler handler) {
        // The tests pass a main-looper handler, so onChange runs only once that looper is idled.
        super(handler);
    }
}
