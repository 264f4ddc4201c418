/*
 * Drives FineScreenFirebaseService directly, feeding data maps to onMessageReceived and a token to
 * onNewToken. It then checks what each push left behind: notifications, a scheduled alarm,
 * WorkManager unique work, stored notices, and battery and config state. The stub servers run once
 * for the whole class, and setUp rebuilds per-test state before creating the service. Several
 * checks poll in 100 ms steps for up to about 5 s, because server answers and analytics events
 * land on other threads.
 */
package com.lantatix.fineadscreensdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.lantatix.fineadscreensdk.BatteryOptimizations;
import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.lantatix.fineadscreensdk.notice.FineNoticeAlarmReceiver;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.ScreenPreference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.ConfigStub;

@RunWith(RobolectricTestRunner.class)
public class FineScreenFirebaseServiceTest {
    private Application app;
    private FineScreenFirebaseService service;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the class; every test here talks to these same servers.
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // Set up before the service is created, so any work it enqueues goes to the test
        // WorkManager.
        LockScreenFixtures.startTestWorkManager(app);
        ShadowSettings.setCanDrawOverlays(true);
        // Clears config singletons left by an earlier test, so each test reads fresh config state.
        LockScreenFixtures.resetConfigSingletons();
        ScreenPreference.getInstance(app).setInitComplete(true);
        // Built only after the preparation above; create() runs the service's onCreate.
        service = Robolectric.buildService(FineScreenFirebaseService.class).create().get();
    }

    /**
     * Takes alternating key and value strings: push("a","1","b","2") sends {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void pushWithANoticeShowsTheNoticeNotification() throws Exception {
        // The lock screen is off for this push; the checks below expect both the immediate
        // notification and a later alarm.
        AppDatabase.getDatabase(app).enableLockScreen(false);
        push("notice", "{\"id\":\"push-1\",\"values\":{\"title\":\"Rain tonight\",\"message\":\"Take an umbrella\","
                        + "\"action\":\"finescreen://weather\",\"topics\":[\"FS_OFF\"]}}",
                "forceWakeUp", "true");
        // Runs whatever the push posted to the main looper before the notification is looked up.
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(947350));
        assertEquals("Rain tonight", shadowOf(shadowOf(nm).getNotification(947350)).getContentTitle().toString());
        // the lock-screen service is not running: an alarm shows the notice later as well
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent must target FineNoticeAlarmReceiver.
        assertEquals(FineNoticeAlarmReceiver.class.getName(),
                shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        // Polls up to 50 times, 100 ms apart, since the show event may be logged after
        // onMessageReceived returns.
        boolean logged = false;
        for (int i = 0; i < 50 && !logged; i++) {
            for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getInstance(app).getLoggedEvents())
                logged |= "APP_NOTICE_NOTIFICATION_SHOW".equals(e.name);
            if (!logged) Thread.sleep(100);
        }
        assertTrue(logged);
    }

    @Test
    public void serviceCheckAndBatteryPushesAreNotNotices() throws Exception {
        // A checkService push that also carries a notice must enqueue the restarter and store no
        // notice.
        push("checkService", "true", "notice", "{\"id\":\"x-1\",\"values\":{\"title\":\"x\"}}", "forceWakeUp", "true");
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("SCREEN_RESTARTER").get().isEmpty());
        assertNull(AppNoticeManager.getInstance(app).getAppNotice(0));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(nm).getNotification(947350));

        // Installs the app with version name 1.0.0, so the battery push's minAppVersion of 1.0 has
        // an installed version to compare with.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionName = "1.0.0";
        shadowOf(app.getPackageManager()).installPackage(info);
        BatteryOptimizations battery = new BatteryOptimizations(app);
        // Marks the user as checked first, so the push clearing the flag can be seen.
        battery.setCheckedUser(true);
        push("initBatteryOptimizationPopup", "{\"minAppVersion\":\"1.0\"}", "notice", "{\"id\":\"x-2\",\"values\":{\"title\":\"x\"}}");
        assertFalse(battery.isCheckedUser());
        assertNull(AppNoticeManager.getInstance(app).getAppNotice(0));
    }

    /** A new token is registered with the push server at once, and the answer's notices are kept. */
    @Test
    public void newTokenIsRegisteredAtOnce() throws Exception {
        service.onNewToken("new-token-1");
        // Waits up to 5 s for the registration answer, whose notices land on another thread.
        for (int i = 0; i < 50 && AppNoticeManager.getInstance(app).getAppNotice(0) == null; i++) Thread.sleep(100);
        // ConfigStub keeps the last request body for each path, so the token that was sent is read
        // back from there.
        assertEquals("new-token-1", ConfigStub.LAST_REQUEST.get("push/register").get("token").getAsString());
        assertNotNull(AppNoticeManager.getInstance(app).getAppNotice(0));
    }

    @Test
    public void pushedConfigVersionMakesTheNextScreenOnRefreshTheConfig() throws Exception {
        ConfigManager config = ConfigManager.getInstance(app);
        // Capacity one: the callback's single result is offered here and polled with a 10 s limit.
        BlockingQueue<Boolean> answer = new ArrayBlockingQueue<>(1);
        config.doCheckConfigAndUpdate(answer::offer);
        assertEquals(Boolean.TRUE, answer.poll(10, TimeUnit.SECONDS));
        // the refresh also registers with the push server, whose answer (its notices and config
        // version) comes on its own thread: let it land first
        for (int i = 0; i < 50 && AppNoticeManager.getInstance(app).getAppNotice(0) == null; i++) Thread.sleep(100);
        OnBoardingManager.setInitializedSDK(app);
        // Overwrites the hub key with a sentinel, so a later refetch shows up as a change.
        config.setServerConfigValue("contentsHubAppKey", "LOCAL");

        // Pushes a config version so that the next onScreenOn fetches the config again.
        push("configVersion", "20991231000000");
        config.onScreenOn();
        // Polls for up to 5 s until the sentinel is replaced by the server's value.
        for (int i = 0; i < 50 && "LOCAL".equals(config.getContentsHubAppKey()); i++) Thread.sleep(100);
        assertEquals("WEATHER_RADAR_HUB", config.getContentsHubAppKey());
    }
}
