package com.lantatix.fineadscreensdk.api;

import com.lantatix.fineadscreensdk.config.ConfigManager;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.BindException;

import stubs.server.StubServer;

/** What the lock-screen tests share: the stand-in servers and a fresh start of the SDK's singletons. */
public final class LockScreenFixtures {
    private LockScreenFixtures() {}

    /** Other test runs on this machine may hold the port for a while: wait for it, then share it. */
    public static void startServers() throws Exception {
        for (int i = 0; i < 120; i++) {
            try {
                StubServer.start();
                return;
            } catch (BindException busy) {
                Thread.sleep(500);
            }
        }
    }

    /** The SDK's singletons hold the application of the test that made them: each test starts afresh. */
    public static void resetSingletons() {
        String[][] fields = {
                {"com.lantatix.fineadscreensdk.api.ScreenAPI", "instance"},
                {"com.lantatix.fineadscreensdk.config.ConfigManager", "mInstance"},
                {"com.lantatix.fineadscreensdk.config.ConfigManager", "s_DBPath"},
                {"com.lantatix.fineadscreensdk.notice.AppNoticeManager", "instance"},
                {"com.lantatix.fineadscreensdk.OnBoardingManager", "mInstance"},
                {"com.lantatix.fineadscreensdk.util.ThemeUtil", "singleTone"},
                {"com.lantatix.fineadscreensdk.config.font.FineFontManager", "singleton"},
                {"com.ralvarel.english.db.AppDatabase", "singletone"},
                {"com.ralvarel.english.util.ScreenPreference", "mInstance"},
                {"com.ralvarel.english.util.ScreenPreferenceDB", "singletone"},
                {"com.ralvarel.english.util.TNotificationManager", "mNotificationManager"},
        };
        for (String[] f : fields) {
            try {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        ReflectionHelpers.setStaticField(ConfigManager.class, "checkTime", 0L);
    }
}
