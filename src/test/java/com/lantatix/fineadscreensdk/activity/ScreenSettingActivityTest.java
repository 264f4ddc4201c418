/*
 * Robolectric tests of ScreenSettingActivity and its pages: main, display, convenience, lock,
 * notification-bar edit, contents and font. Each test opens the activity in one of three ways:
 * plainly, through a real entry point of the SDK or service, or with getStartActivityIntent for a
 * chosen page. It taps rows by their title text through ScreenSdkSupport, then checks AppDatabase,
 * ConfigManager, ScreenAPI, FineFontManager or the intents the screen started. Before each test
 * the SDK is marked initialised and the lock screen is enabled. Tests that need the fixtures'
 * servers start them themselves, and one class-level teardown stops them all.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.activity.fragment.LockSettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.NotibarEditSettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.FontSettingFragment;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.ralvarel.english.db.AppDatabase;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.util.LocalDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreenSettingActivityTest {
    private Application app;

    @org.junit.AfterClass
    public static void stopServers() {
        // Servers are started inside each test that needs them but stopped only once, after every
        // test in the class has run.
        LockScreenFixtures.stopServers();
    }

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(app);
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenFixtures.resetSingletons();
        OnBoardingManager.setInitializedSDK(app);
        // Every test starts as an onboarded user with the lock screen on; the first test depends
        // on it being on.
        AppDatabase.getDatabase(app).enableLockScreen(true);
    }

    /** The SDK's settings entry opens this screen; the main page's switch turns the lock screen off. */
    @Test
    public void mainPageLockScreenSwitchTurnsTheLockScreenOff() {
        ScreenAPI api = ScreenAPI.getInstance(app);
        api.doShowSDKSetting();
        // doShowSDKSetting only records an intent. Building the activity from that intent tests
        // the SDK's settings entry as well as the screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class, intent).setup().get();

        assertTrue(api.isEnabledFirstScreen());
        // The same row toggles the setting: the first tap turns the first screen off and the
        // second turns it back on.
        ScreenSdkSupport.clickRow(activity, "fassdk_setting_lock_screen");
        assertFalse(api.isEnabledFirstScreen());
        ScreenSdkSupport.clickRow(activity, "fassdk_setting_lock_screen");
        assertTrue(api.isEnabledFirstScreen());
    }

    /** With the lock-screen service running, the notification-bar switch takes its weather bar away and brings it back. */
    @Test
    public void notificationSwitchUpdatesTheRunningServicesBar() throws Exception {
        LockScreenFixtures.startServers();
        LockScreenFixtures.resetWeatherStores();
        ConfigManager.getInstance(app).setServerConfig("{\"notibarActivation\":true}");
        // A current place is stored so the service's bar has a location to show weather for.
        LocalDataStore.getInstance(app).insertPlaceData(
                new PlaceData(LocalDataStore.CUR_PLACE_KEY, "서울", null, "", 37.5636, 126.9976, "Asia/Seoul", false));
        EnglishScreenService service = Robolectric.buildService(EnglishScreenService.class).create().get();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, EnglishScreenService.class);
        // The activity manager is made to list the lock-screen service as running, so a query for
        // running services finds it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(barAfterStart(service, new Intent(app, EnglishScreenService.class), true));

        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        // Service starts recorded while the screen was being set up are drained, so the next
        // recorded start is the one the tap sent.
        while (shadowOf(app).getNextStartedService() != null) { /* drain */ }
        ScreenSdkSupport.clickRow(activity, "fassdk_setting_notification");
        // After the first tap the bar has no content view; the second tap brings it back.
        assertFalse(barAfterStart(service, shadowOf(app).getNextStartedService(), false));
        ScreenSdkSupport.clickRow(activity, "fassdk_setting_notification");
        assertTrue(barAfterStart(service, shadowOf(app).getNextStartedService(), true));
    }

    /** Hands the recorded start to the running service, as a device does; true when its bar then shows the weather. */
    private boolean barAfterStart(EnglishScreenService service, Intent start, boolean weather) throws InterruptedException {
        assertNotNull("service start", start);
        // The recorded start is handed to the built service by hand, because a recorded start is
        // not delivered to it on its own.
        service.onStartCommand(start, 0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts the bar from a thread, a second later.
        int tries = 0;
        do {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        } while (++tries < 50 && (shadowOf(nm).getNotification(947349).contentView != null) != weather);
        return shadowOf(nm).getNotification(947349).contentView != null;
    }

    /** Display page (and back to main): the dark theme switch stores the theme, then the screen is recreated in it. */
    @Test
    public void displayPageSwitchesDarkTheme() {
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        ScreenSdkSupport.clickRow(activity, "fassdk_setting_display");
        assertEquals(ScreenSettingActivity.SETTING_ID_DISPLAY, activity.currentSettingId);
        activity.onBackPressed();
        // currentSettingId follows the page shown, so back from the display page returns to the
        // main page instead of closing the screen.
        assertEquals(ScreenSettingActivity.SETTING_ID_MAIN, activity.currentSettingId);
        ScreenSdkSupport.clickRow(activity, "fassdk_setting_display");

        assertFalse(AppDatabase.getDatabase(app).isDarkTheme());
        // The switch recreates the activity: the looper is not run after the tap.
        View row = (View) ScreenSdkSupport.findText(activity, "fassdk_setting_dark_theme").getParent().getParent();
        row.performClick();
        // The theme is already stored when the tap returns, before any recreation has run.
        assertTrue(AppDatabase.getDatabase(app).isDarkTheme());
    }

    /** Convenience page switches store their flags. */
    @Test
    public void conveniencePageStoresItsSwitches() {
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class,
                ScreenSettingActivity.getStartActivityIntent(app, ScreenSettingActivity.SETTING_ID_CONVENIENCE)).setup().get();
        AppDatabase db = AppDatabase.getDatabase(app);
        boolean back = db.isBackkeyEnabled();
        // The values are read before the taps and compared negated, so the test holds whatever
        // defaults the database has.
        boolean left = db.isLockScreenBtnLeft();
        ScreenSdkSupport.clickRow(activity, "fassdk_setting_backkey");
        ScreenSdkSupport.clickRow(activity, "fassdk_setting_btn_left");
        assertEquals(!back, db.isBackkeyEnabled());
        assertEquals(!left, db.isLockScreenBtnLeft());
    }

    /** Lock page: turning the lock on goes through ScreenSetLockActivity2 and is stored only on RESULT_OK. */
    @Test
    public void lockPageTurnsTheLockOnThroughTheLockSetup() {
        ActivityController<ScreenSettingActivity> controller = Robolectric.buildActivity(ScreenSettingActivity.class,
                ScreenSettingActivity.getStartActivityIntent(app, ScreenSettingActivity.SETTING_ID_LOCK)).setup();
        ScreenSettingActivity activity = controller.get();
        AppDatabase db = AppDatabase.getDatabase(app);
        assertFalse(db.isLockEnable());

        ScreenSdkSupport.clickRow(activity, "fassdk_setting_lock_enable");
        // The tap only starts the lock setup for a result; nothing is stored yet.
        Intent setup = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScreenSetLockActivity2.class.getName(), setup.getComponent().getClassName());
        assertFalse(db.isLockEnable());

        // A RESULT_OK from the setup stores the lock as on and adds the lock-method row to the
        // page.
        shadowOf(activity).receiveResult(setup, Activity.RESULT_OK, new Intent());
        assertTrue(db.isLockEnable());
        assertNotNull(ScreenSdkSupport.findText(activity, "fassdk_setting_lock_method"));

        // Turning the lock off needs no setup screen: a single tap clears the flag.
        ScreenSdkSupport.clickRow(activity, "fassdk_setting_lock_enable");
        assertFalse(db.isLockEnable());
    }

    /** Notification bar page: a drag moves a menu, the save button stores the checked menus in list order. */
    @Test
    public void notibarPageStoresDraggedOrder() {
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class,
                ScreenSettingActivity.getStartActivityIntent(app, ScreenSettingActivity.SETTING_ID_NOTIBAR_EDIT)).setup().get();
        AppDatabase db = AppDatabase.getDatabase(app);
        ArrayList<Integer> before = db.getNotibarMenus();
        assertEquals(2, before.size());

        NotibarEditSettingFragment page = activity.notibarEditFragment;
        // Moving the item at index 0 to index 1 in the adapter swaps the two default menus, so
        // save must store them in reverse order.
        page.menuAdapter.onItemMove(0, 1);
        // The save button's id is taken from the activity's resourceLoader map, not from RManager.
        activity.findViewById(activity.resourceLoader.id.get("bt_save")).performClick();

        assertEquals(Arrays.asList(before.get(1), before.get(0)), db.getNotibarMenus());
    }

    /**
     * The host app's rows on the main page: rate-app and feedback dialogs lead to the market and to
     * a mail; share opens the share sheet. The billing check of the configurator leaves the app unpaid.
     */
    @Test
    public void appRowsRateFeedbackAndShare() {
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();

        ScreenSdkSupport.clickRow(activity, "fassdk_str_evaluation");
        // The dialog's confirm button shows the same string as the row that opened it.
        ScreenSdkSupport.clickInLatestDialog(activity, "fassdk_str_evaluation");
        Intent market = shadowOf(app).getNextStartedActivity();
        assertNotNull(market);
        // The market intent's data is the details URI for this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        ScreenSdkSupport.clickRow(activity, "fassdk_set_opinion");
        ScreenSdkSupport.clickInLatestDialog(activity, "fassdk_btn_ok");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertNotNull(mail);

        ScreenSdkSupport.clickRow(activity, "fassdk_str_share_app_friend");
        Intent share = shadowOf(app).getNextStartedActivity();
        // Sharing goes through a chooser, not a direct send.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        ShadowLooper.idleMainLooper();
        // Idling lets the billing check finish; the app must still be reported as not the full
        // version afterwards.
        assertFalse(ScreenAPI.getInstance(app).isFullVersion());
    }

    /**
     * Contents page, in a host that lets the user pick categories (this app does not): a switch adds the category to
     * the lock screen's selection; the last one left cannot be turned off.
     */
    @Test
    public void contentsPageChangesTheSelectedCategories() throws Exception {
        LockScreenFixtures.startServers();
        // The config is fetched from the fixtures' server first, so the screen knows the contents
        // categories.
        ScreenSdkSupport.loadConfig(app);
        // This app always shows its own (weather) category: no switches.
        ScreenSettingActivity weather = Robolectric.buildActivity(ScreenSettingActivity.class,
                ScreenSettingActivity.getStartActivityIntent(app, ScreenSettingActivity.SETTING_ID_CONTENTS)).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(ScreenSdkSupport.findText(weather.getWindow().getDecorView(), "사자성어"));
        // and its main page offers no row to that empty page
        assertNull(ScreenSdkSupport.findText(Robolectric.buildActivity(ScreenSettingActivity.class).setup().get(), "fassdk_setting_contents"));

        // After hostWithoutFlavour the host lets users pick categories, and the main page shows
        // the contents row.
        LockScreenFixtures.hostWithoutFlavour(app);
        assertNotNull(ScreenSdkSupport.findText(Robolectric.buildActivity(ScreenSettingActivity.class).setup().get(), "fassdk_setting_contents"));
        ConfigManager config = ConfigManager.getInstance(app);
        // The selection starts with a single category, commonsense.
        config.setSelectedContentsCategory(new ArrayList<>(Arrays.asList("commonsense")));

        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class,
                ScreenSettingActivity.getStartActivityIntent(app, ScreenSettingActivity.SETTING_ID_CONTENTS)).setup().get();
        ScreenSdkSupport.clickRowTitled(activity, "사자성어");
        assertEquals(Arrays.asList("commonsense", "idiom"), config.getSelectedContentsCategory());
        ScreenSdkSupport.clickRowTitled(activity, "상식");
        ScreenSdkSupport.clickRowTitled(activity, "사자성어");
        // Trace: tapping 사자성어 adds idiom, giving [commonsense, idiom]. Tapping 상식 removes
        // commonsense, giving [idiom]. Tapping 사자성어 again is refused because idiom is the last
        // category left, so the list stays [idiom].
        assertEquals(Arrays.asList("idiom"), config.getSelectedContentsCategory());
    }

    /** Font page: the fonts come from the font server; tapping one downloads it and makes it the current font. */
    @Test
    public void fontPageDownloadsAndSelectsAFont() throws Exception {
        LockScreenFixtures.startServers();
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class,
                ScreenSettingActivity.getStartActivityIntent(app, ScreenSettingActivity.SETTING_ID_FONT)).setup().get();
        FontSettingFragment page = activity.fontFragment;
        // The list arrives from the font server in the background. The test waits until it holds
        // at least two fonts and then uses the second one.
        assertTrue("font list", ScreenSdkSupport.waitFor(() -> page.fontList != null && page.fontList.size() > 1));

        FineFont font = page.fontList.get(1);
        ScreenSdkSupport.clickRowTitled(activity, font.name);
        FineFontManager fonts = FineFontManager.getInstance(app);
        // The download also runs in the background; waitFor polls until the current font's id
        // equals the tapped font's id, and the file must then exist.
        assertTrue("downloaded", ScreenSdkSupport.waitFor(() -> fonts.getCurrentFont() != null && fonts.getCurrentFont().id == font.id));
        assertTrue(fonts.isExistFontFile(font));
    }

    /**
     * The lock-screen service's notification opens this screen; with location off, this weather
     * app sends the user to the place search instead, and opens the settings with it on.
     */
    @Test
    public void serviceNotificationOpensSettingsOrPlaceSearch() {
        android.app.Notification notification = com.ralvarel.english.util.TNotificationManager.getFGServiceNotification(app);
        // The intent is taken from the foreground-service notification's content intent, which
        // covers the real entry point.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);

        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class, intent).setup().get();
        // With both providers off, the settings screen finishes at once and place search is the
        // activity started next.
        assertTrue(activity.isFinishing());
        assertEquals(com.valdavia.weatherlibrary.place.PlaceSearchActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The network provider on its own is enough for the settings to open normally.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        activity = Robolectric.buildActivity(ScreenSettingActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertNotNull(ScreenSdkSupport.findText(activity, "fassdk_setting_lock_screen"));
    }

    /** Every fifth visit to the settings asks for a rating, until the user has rated. */
    @Test
    public void settingsAskForARatingEveryFifthVisitUntilRated() {
        for (int i = 1; i <= 5; i++) {
            Robolectric.buildActivity(ScreenSettingActivity.class).setup();
            ShadowLooper.idleMainLooper();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // On visits 1 to 4 no dialog is showing, and on visit 5 the rating request is. The
            // count carries over between separate activity instances.
            assertEquals("visit " + i, i == 5, dialog != null && dialog.isShowing());
        }
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        // Dialogs are reset so the dialog found after the row tap is the rating dialog that row
        // opened.
        org.robolectric.shadows.ShadowDialog.reset();
        ScreenSdkSupport.clickRow(activity, "fassdk_str_evaluation");
        ScreenSdkSupport.clickInLatestDialog(activity, "fassdk_str_evaluation");
        org.robolectric.shadows.ShadowDialog.reset();

        for (int i = 0; i < 5; i++) Robolectric.buildActivity(ScreenSettingActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // After rating, five more visits show no dialog, so the fifth-visit prompt stops once the
        // user has rated.
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
