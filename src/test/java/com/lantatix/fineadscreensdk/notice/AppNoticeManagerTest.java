/*
 * Checks how AppNoticeManager handles push notices, and how RemoteClickActivity routes the links
 * they carry. setUp clears the ConfigManager statics and the AppNoticeManager instance, reports
 * the overlay permission as granted, marks ScreenPreference init as complete, then takes fresh
 * managers, so each test starts with no stored notice. notice() builds each message as JSON and
 * handleFCMMessage receives it. ConfigManager.doCheckAppNotiEvent then decides whether to post the
 * stored notice, using the lock-screen state and topic as conditions. The deep-link test opens
 * each link the way the notification would and checks the screen and extras that get started.
 */
package com.lantatix.fineadscreensdk.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.activity.RemoteClickActivity;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenThemeSelectActivityV2;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.ScreenPreference;
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;


@RunWith(RobolectricTestRunner.class)
public class AppNoticeManagerTest {
    /**
     * The notification id the notice is posted under; the tests look the notification up by this
     * id.
     */
    private static final int NOTICE_NOTI_ID = 947350;

    private Application app;
    private ConfigManager config;
    private AppNoticeManager notices;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenFixtures.clearStaticField(ConfigManager.class, "mInstance");
        // The database path field is cleared too, so nothing from an earlier test's ConfigManager
        // remains.
        LockScreenFixtures.clearStaticField(ConfigManager.class, "s_DBPath");
        AppNoticeManager.instance = null;
        config = ConfigManager.getInstance(app);
        notices = AppNoticeManager.getInstance(app);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ScreenPreference.getInstance(app).setInitComplete(true);
    }

    /**
     * Builds a notice message with an id, unUseTime in ms, the title "T " plus the id, the message
     * "M", the link as action and at most one topic. A null topic gives an empty array, e.g.
     * notice("a", null, 0, link) contains "topics":[].
     */
    private static String notice(String id, String topic, long unUseTime, String action) {
        return "{\"notice\":{\"id\":\"" + id + "\",\"unUseTime\":" + unUseTime + ",\"values\":{\"title\":\"T " + id
                + "\",\"message\":\"M\",\"action\":\"" + action + "\",\"topics\":[" + (topic == null ? "" : "\"" + topic + "\"") + "]}}}";
    }

    @Test
    public void fsOnNoticeIsShownOnlyWithTheLockOnAndItsClickOpensItsScreen() {
        notices.handleFCMMessage(notice("on-1", "FS_ON", 0, "finescreen://weather"));

        // An FS_ON notice checked while the lock is off posts nothing.
        AppDatabase.getDatabase(app).enableLockScreen(false);
        config.doCheckAppNotiEvent();
        assertNull(shadowOf(nm).getNotification(NOTICE_NOTI_ID));

        AppDatabase.getDatabase(app).enableLockScreen(true);
        config.doCheckAppNotiEvent();
        Notification shown = shadowOf(nm).getNotification(NOTICE_NOTI_ID);
        assertNotNull(shown);
        assertEquals("T on-1", shadowOf(shown).getContentTitle().toString());

        // shown once only
        nm.cancelAll();
        config.doCheckAppNotiEvent();
        assertNull(shadowOf(nm).getNotification(NOTICE_NOTI_ID));

        // the click goes through RemoteClickActivity to the screen the link names
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(RemoteClickActivity.class, click).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherContentsActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void idleNoticeGoesOnlyToUsersAwayThatLong() throws Exception {
        AppDatabase.getDatabase(app).enableLockScreen(false);
        config.getLaunchScreenActivityDate();
        // With an unUseTime of one day, a user who has not been away that long gets nothing
        // stored, so getAppNotice(0) stays null.
        notices.handleFCMMessage(notice("idle-day", null, 24 * 3600 * 1000L, "finescreen://screen"));
        assertNull(notices.getAppNotice(0));

        // With an unUseTime of 1 ms, the 20 ms sleep is enough for this notice to be stored and
        // returned.
        notices.handleFCMMessage(notice("idle-short", "FS_OFF", 1, "finescreen://screen"));
        Thread.sleep(20);
        assertEquals("idle-short", notices.getAppNotice(0).getId());
    }

    @Test
    public void batteryRestoreIsForTheAppVersionsItNames() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionName = "1.0.0";
        shadowOf(app.getPackageManager()).installPackage(info);
        // Version 1.0.0 lies within 0.9 to 1.0.0 with the bounds included, and an empty popup
        // object allows any version. A minimum of 1.0.1 excludes 1.0.0. A message without
        // initBatteryOptimizationPopup, or text that is not JSON, gives false instead of throwing.
        assertTrue(notices.isBatteryOptimizationRestore("{\"initBatteryOptimizationPopup\":{\"minAppVersion\":\"0.9\",\"maxAppVersion\":\"1.0.0\"}}"));
        assertTrue(notices.isBatteryOptimizationRestore("{\"initBatteryOptimizationPopup\":{}}"));
        assertFalse(notices.isBatteryOptimizationRestore("{\"initBatteryOptimizationPopup\":{\"minAppVersion\":\"1.0.1\"}}"));
        assertFalse(notices.isBatteryOptimizationRestore("{\"notice\":{}}"));
        assertFalse(notices.isBatteryOptimizationRestore("not json"));
    }

    /** Opens the link the way the notice notification does and returns the screen started. */
    private Intent click(String link) {
        // getPendingIntent builds the intent the notice carries. Building RemoteClickActivity with
        // it runs the routing, and the next started activity is where the link led.
        Robolectric.buildActivity(RemoteClickActivity.class,
                RemoteClickActivity.getPendingIntent(app, "APP_NOTICE_ACTION", link)).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(link, opened);
        return opened;
    }

    private static String screen(Intent i) {
        // Returns null for an implicit intent, such as ACTION_VIEW, which has no component.
        return i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void eachDeepLinkOpensItsScreen() {
        Intent i = click("finescreen://screen");
        assertEquals(ScreenActivity.class.getName(), screen(i));
        assertTrue(i.getBooleanExtra(ScreenActivity.EXTRA_NO_LOCK, false));

        i = click("finescreen://photoTheme");
        assertEquals(ScreenThemeSelectActivityV2.class.getName(), screen(i));
        // A plain photoTheme link gives mode 0. recommend with type still or video gives 1 or 2.
        // search with a type gives 3 plus keyword and option extras, and search without a type
        // falls back to 0.
        assertEquals(0, i.getIntExtra(ScreenThemeSelectActivityV2.EXTRA_THEME_MODE, -1));
        assertEquals(1, click("finescreen://photoTheme/recommend?type=still").getIntExtra(ScreenThemeSelectActivityV2.EXTRA_THEME_MODE, -1));
        assertEquals(2, click("finescreen://photoTheme/recommend?type=video").getIntExtra(ScreenThemeSelectActivityV2.EXTRA_THEME_MODE, -1));
        i = click("finescreen://photoTheme/search?type=still&keyword=sky");
        assertEquals(3, i.getIntExtra(ScreenThemeSelectActivityV2.EXTRA_THEME_MODE, -1));
        assertEquals("sky", i.getStringExtra(ScreenThemeSelectActivityV2.EXTRA_SEARCH_KEYWORD));
        assertEquals("still", i.getStringExtra(ScreenThemeSelectActivityV2.EXTRA_SEARCH_OPTION));
        assertEquals(0, click("finescreen://photoTheme/search?keyword=sky").getIntExtra(ScreenThemeSelectActivityV2.EXTRA_THEME_MODE, -1));

        i = click("finescreen://weather");
        assertEquals(WeatherContentsActivity.class.getName(), screen(i));
        // The weather link opens the first page, at position 0.
        assertEquals(0, i.getIntExtra("selectedPagePosition", -1));

        // The notification link with action dust_map passes the action on as an extra. With radar,
        // the same screen opens without an action extra.
        i = click("https://firstscreen.page.link/notification?action=dust_map");
        assertEquals(WeatherContentsActivity.class.getName(), screen(i));
        assertEquals("dust_map", i.getStringExtra("action"));
        i = click("https://firstscreen.page.link/notification?action=radar");
        assertEquals(WeatherContentsActivity.class.getName(), screen(i));
        assertNull(i.getStringExtra("action"));

        // Any other web link opens through ACTION_VIEW with the link as its data.
        i = click("https://news.example.invalid/today");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("https://news.example.invalid/today"), i.getData());
    }
}
