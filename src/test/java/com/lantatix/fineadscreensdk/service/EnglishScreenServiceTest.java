/*
 * Runs EnglishScreenService through Robolectric's ServiceController and sends screen broadcasts to
 * the application. It then checks the foreground notification, the ScreenActivity launch, and the
 * unique WorkManager work the service leaves. The stub servers run once per class, and setUp swaps
 * in the test WorkManager, grants the overlay permission and resets singletons, so each test
 * starts clean.
 */
package com.lantatix.fineadscreensdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.ralvarel.english.db.AppDatabase;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnglishScreenServiceTest {
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(app);
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenFixtures.resetSingletons();
    }

    private EnglishScreenService startService() {
        ServiceController<EnglishScreenService> controller = Robolectric.buildService(EnglishScreenService.class);
        // Calls onStartCommand with flags 0 and start id 1 after onCreate, then drains the main
        // looper so that work posted by the start has run.
        EnglishScreenService service = controller.create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        return service;
    }

    /** In the foreground with its notification; screen off shows the lock screen only while it is enabled. */
    @Test
    public void screenOffShowsTheLockScreenWhenEnabled() {
        // Enabled before the service starts, so the first screen-off is handled with the lock
        // screen on.
        AppDatabase.getDatabase(app).enableLockScreen(true);
        EnglishScreenService service = startService();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(947349, shadowOf(service).getLastForegroundNotificationId());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(ScreenActivity.class.getName(), lock.getComponent().getClassName());
        // The default is true, so a missing extra would fail this; the launch must carry false
        // explicitly.
        assertFalse(lock.getBooleanExtra(ScreenActivity.EXTRA_NO_LOCK, true));

        AppDatabase.getDatabase(app).enableLockScreen(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // The earlier launch was already taken from the queue by getNextStartedActivity, so null
        // here means the second screen-off started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Screen on goes through ConfigManager.onScreenOn to the network work. */
    @Test
    public void screenOnRunsTheNetworkWork() throws Exception {
        startService();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        List<WorkInfo> infos = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork("SCREEN_NETWORK_PROCESS_WORK").get();
        // Exactly one run under that unique name, already finished by the time the looper is idle.
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.SUCCEEDED, infos.get(0).getState());
    }

    /** The periodic restart the service registers starts it again once it is stopped. */
    @Test
    public void restartWorkerRestartsAStoppedService() throws Exception {
        ServiceController<EnglishScreenService> controller = Robolectric.buildService(EnglishScreenService.class);
        // Stops the service right after starting it, so only the restarter can start it again.
        controller.create().startCommand(0, 1).destroy();
        // Empties the started-service queue, so the next read sees only a restart.
        while (shadowOf(app).getNextStartedService() != null) { /* drain */ }

        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SCREEN_RESTARTER").get();
        assertEquals(1, infos.size());
        // Tells the test driver that the period has elapsed for that work id, which lets the
        // worker run.
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(infos.get(0).getId());

        Intent restarted = shadowOf(app).getNextStartedService();
        assertNotNull(restarted);
        assertEquals(EnglishScreenService.class.getName(), restarted.getComponent().getClassName());
    }
}
