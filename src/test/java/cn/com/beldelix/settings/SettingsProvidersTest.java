/*
 * Runs on the JVM under Robolectric to check the settings wrapper against the emulated settings
 * provider: each test writes through a set method or a notify call, then reads back through the
 * matching get method or a registered observer. The cases cover round trips in the global, system
 * and secure tables, observer delivery and removal, the log switch, and how missing, mismatched or
 * empty stored values are read.
 */
package cn.com.beldelix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsProvidersTest {

    /**
     * Obtained through getInstance with the Robolectric application; getInstanceSharesOneInstance
     * checks that a second call hands back this same object.
     */
    private final SettingsProviders settings =
            SettingsProviders.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void globalTableKeepsEachKind() {
        settings.setBooleanGlobalValue("g_bool", true);
        settings.setIntGlobalValue("g_int", 42);
        // 1L << 40 is 1099511627776, above the int maximum of 2147483647, so the check passes only
        // if the long path keeps the full 64-bit value.
        settings.setLongGlobalValue("g_long", 1L << 40);
        settings.setStringGlobalValue("g_string", "hello");
        assertTrue(settings.getBooleanGlobalValue("g_bool", false));
        assertEquals(42, settings.getIntGlobalValue("g_int", 0));
        assertEquals(1L << 40, settings.getLongGlobalValue("g_long", 0L));
        assertEquals("hello", settings.getStringGlobalValue("g_string", null));
    }

    @Test
    public void systemTableKeepsEachKind() {
        settings.setBooleanSystemValue("s_bool", true);
        settings.setIntSystemValue("s_int", 42);
        settings.setLongSystemValue("s_long", 1L << 40);
        settings.setStringSystemValue("s_string", "hello");
        assertTrue(settings.getBooleanSystemValue("s_bool", false));
        assertEquals(42, settings.getIntSystemValue("s_int", 0));
        assertEquals(1L << 40, settings.getLongSystemValue("s_long", 0L));
        assertEquals("hello", settings.getStringSystemValue("s_string", null));
    }

    @Test
    public void secureTableKeepsEachKind() {
        settings.setBooleanSecureValue("c_bool", true);
        settings.setIntSecureValue("c_int", 42);
        settings.setLongSecureValue("c_long", 1L << 40);
        settings.setStringSecureValue("c_string", "hello");
        assertTrue(settings.getBooleanSecureValue("c_bool", false));
        assertEquals(42, settings.getIntSecureValue("c_int", 0));
        assertEquals(1L << 40, settings.getLongSecureValue("c_long", 0L));
        assertEquals("hello", settings.getStringSecureValue("c_string", null));
    }

    @Test
    public void observerHearsEachTableUntilUnregistered() {
        final List<Uri> heard = new ArrayList<>();
        // The handler is bound to the main looper, so onChange runs only when that looper is
        // drained, not inside the notify calls themselves.
        SettingsObserver observer = new SettingsObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                heard.add(uri);
            }
        };
        settings.registerSettingsGlobalObserver("watched", observer);
        settings.registerSettingsSystemObserver("watched", observer);
        settings.registerSettingSecureObserver("watched", observer);
        settings.notifyGlobalValueChange("watched");
        settings.notifySystemValueChange("watched");
        settings.notifySecureValueChange("watched");
        // Draining the main looper runs the posted onChange calls before the check; the expected
        // list fixes both the URI of each table and the order in which they were notified.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Uri.parse("content://settings/global/watched"),
                Uri.parse("content://settings/system/watched"),
                Uri.parse("content://settings/secure/watched")), heard);

        heard.clear();
        // After all three unregister calls, the same three notifications must reach nothing.
        settings.unRegisterSettingsGlobalObserver(observer);
        settings.unRegisterSettingsSystemObserver(observer);
        settings.unRegisterSettingsSecureObserver(observer);
        settings.notifyGlobalValueChange("watched");
        settings.notifySystemValueChange("watched");
        settings.notifySecureValueChange("watched");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void globalObserverAndNotifyAreSkippedBelowApi17() {
        int sdk = Build.VERSION.SDK_INT;
        // Sets the reported SDK level to 16, one below 17, through reflection; the finally block
        // puts the real level back so later tests run at the true level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT",
                Build.VERSION_CODES.JELLY_BEAN);
        // No assertion follows: the test passes if registering and notifying complete without
        // throwing at that level.
        try {
            SettingsObserver observer = new SettingsObserver(new Handler(Looper.getMainLooper()));
            settings.registerSettingsGlobalObserver("old", observer);
            settings.notifyGlobalValueChange("old");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void showLogSwitchesThePutLine() {
        settings.showLog(true);
        settings.setIntSystemValue("logged", 7);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SettingsProviders");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        // The expected text gives the log format of a put: the value first, then the key.
        assertEquals("put 7 in logged", logs.get(0).msg);

        // Clearing the captured log means the next check sees only what the put made with logging
        // off writes.
        ShadowLog.clear();
        settings.showLog(false);
        settings.setIntSystemValue("logged", 8);
        assertTrue(ShadowLog.getLogsForTag("SettingsProviders").isEmpty());
    }

    @Test
    public void getInstanceSharesOneInstance() {
        assertSame(settings, SettingsProviders.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void missingKeyGivesTheDefault() {
        // Each kind and table returns the given default when the key was never written.
        assertTrue(settings.getBooleanGlobalValue("missing", true));
        assertTrue(settings.getBooleanSystemValue("missing", true));
        assertEquals(3, settings.getIntSecureValue("missing", 3));
        assertEquals(4L, settings.getLongGlobalValue("missing", 4L));
        assertEquals("none", settings.getStringSystemValue("missing", "none"));
    }

    @Test
    public void onlyAStoredOneReadsTrue() {
        settings.setIntGlobalValue("two", 2);
        settings.setIntSecureValue("two", 2);
        // A stored 2 reads as false even with a true default, so a present key wins over the
        // default.
        assertFalse(settings.getBooleanGlobalValue("two", true));
        assertFalse(settings.getBooleanSecureValue("two", true));
    }

    @Test
    public void storedTextGivesTheNumberDefault() {
        settings.setStringSystemValue("text", "abc");
        // Text that does not parse as a number gives the int and long defaults instead of failing.
        assertEquals(5, settings.getIntSystemValue("text", 5));
        assertEquals(6L, settings.getLongSystemValue("text", 6L));
    }

    @Test
    public void storedEmptyStringIsReturned() {
        settings.setStringSecureValue("empty", "");
        // An empty string counts as a stored value, so the default "none" is not used.
        assertEquals("", settings.getStringSecureValue("empty", "none"));
    }
}
