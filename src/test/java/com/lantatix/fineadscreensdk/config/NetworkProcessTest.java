/*
 * Runs the background network pass through ScreenWorkManager.runNetworkProcess and checks what it
 * does for each lock-screen state and time of day. setLocalHour sets the local hour by switching
 * the default time zone, and tearDown restores the saved zone so later tests see the real one.
 * With the lock off at noon the pass starts the promotion screen once a day. With the lock off in
 * the evening it posts a notification instead. With the lock on it refreshes the config and sends
 * the daily ping once.
 */
package com.lantatix.fineadscreensdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.activity.ScreenEnablePromotionActivity;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.service.ScreenWorkManager;
import com.ralvarel.english.db.AppDatabase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/** The background network pass (NetworkProcessWorker -> ConfigManager.doPorcessNetworkWork). */
@RunWith(RobolectricTestRunner.class)
public class NetworkProcessTest {
    private Application app;
    private ConfigManager config;
    private TimeZone savedZone;

    @BeforeClass
    public static void startServers() throws Exception {
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(app);
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenFixtures.resetConfigSingletons();
        config = ConfigManager.getInstance(app);
        savedZone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /** Puts the local clock at the given hour by choosing the time zone. */
    private static void setLocalHour(int hour) {
        // Finds the UTC offset that makes the local hour equal the requested hour, and keeps it
        // within -11..12. For example, asking for 12 at 20 UTC gives (-8 % 24 + 24) % 24 = 16.
        // Since 16 is above 12, the offset becomes -8, which gives GMT-08:00, and 20 - 8 = 12.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((hour - utcHour) % 24 + 24) % 24;
        if (offset > 12) offset -= 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:00", offset < 0 ? "-" : "+", Math.abs(offset))));
        // Confirms that the chosen zone really gives the requested hour.
        assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void lockOffAtNoonThePassOffersTurningTheLockOnOnceADay() throws Exception {
        // The lock is turned off in the database before the config is loaded and the pass runs.
        AppDatabase.getDatabase(app).enableLockScreen(false);
        assertTrue(ConfigManagerTest.checkConfig(config));
        setLocalHour(12);

        ScreenWorkManager.runNetworkProcess(app);
        Intent promo = shadowOf(app).getNextStartedActivity();
        assertNotNull(promo);
        assertEquals(ScreenEnablePromotionActivity.class.getName(), promo.getComponent().getClassName());

        // A second pass on the same day starts nothing, because the offer is made once a day.
        ScreenWorkManager.runNetworkProcess(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockOffInTheEveningThePassShowsTheInstallNotification() throws Exception {
        AppDatabase.getDatabase(app).enableLockScreen(false);
        assertTrue(ConfigManagerTest.checkConfig(config));
        setLocalHour(21);

        ScreenWorkManager.runNetworkProcess(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // built on a worker thread, posted on the main looper after a delay
        for (int i = 0; i < 50 && shadowOf(nm).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        assertEquals(1, shadowOf(nm).size());
        // In the evening the pass posts a notification and starts no promotion screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockOnThePassRefreshesConfigAndPingsDailyOnceADay() throws Exception {
        AppDatabase.getDatabase(app).enableLockScreen(true);
        OnBoardingManager.setInitializedSDK(app);
        // Clears the DAU flag so this pass counts as the day's first.
        config.resetDAU();

        ScreenWorkManager.runNetworkProcess(app);
        // the DAU flag is raised, then cleared once the server took the daily ping
        for (int i = 0; i < 50 && (config.getServerConfig() == null || config.getDAU() != 0); i++) Thread.sleep(100);
        assertNotNull(config.getServerConfig());
        assertEquals(0, config.getDAU());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second pass on the same day leaves DAU at 1: the flag is raised but not cleared by a
        // ping. The 300 ms sleep gives the pass's background work time to run.
        ScreenWorkManager.runNetworkProcess(app);
        Thread.sleep(300);
        assertEquals(1, config.getDAU());
    }
}
