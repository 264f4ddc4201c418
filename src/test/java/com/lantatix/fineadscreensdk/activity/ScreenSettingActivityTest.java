package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.activity.fragment.LockSettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.NotibarEditSettingFragment;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.ralvarel.english.db.AppDatabase;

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

@RunWith(RobolectricTestRunner.class)
public class ScreenSettingActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ShadowSettings.setCanDrawOverlays(true);
        SdkTestSupport.resetSingletons();
        OnBoardingManager.setInitializedSDK(app);
        AppDatabase.getDatabase(app).enableLockScreen(true);
    }

    /** The SDK's settings entry opens this screen; the main page's switch turns the lock screen off. */
    @Test
    public void mainPageLockScreenSwitchTurnsTheLockScreenOff() {
        ScreenAPI api = ScreenAPI.getInstance(app);
        api.doShowSDKSetting();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class, intent).setup().get();

        assertTrue(api.isEnabledFirstScreen());
        SdkTestSupport.clickRow(activity, "fassdk_setting_lock_screen");
        assertFalse(api.isEnabledFirstScreen());
        SdkTestSupport.clickRow(activity, "fassdk_setting_lock_screen");
        assertTrue(api.isEnabledFirstScreen());
    }

    /** Display page (and back to main): the dark theme switch stores the theme, then the screen is recreated in it. */
    @Test
    public void displayPageSwitchesDarkTheme() {
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        SdkTestSupport.clickRow(activity, "fassdk_setting_display");
        assertEquals(ScreenSettingActivity.SETTING_ID_DISPLAY, activity.currentSettingId);
        activity.onBackPressed();
        assertEquals(ScreenSettingActivity.SETTING_ID_MAIN, activity.currentSettingId);
        SdkTestSupport.clickRow(activity, "fassdk_setting_display");

        assertFalse(AppDatabase.getDatabase(app).isDarkTheme());
        // The switch recreates the activity: the looper is not run after the tap.
        View row = (View) SdkTestSupport.findText(activity, "fassdk_setting_dark_theme").getParent().getParent();
        row.performClick();
        assertTrue(AppDatabase.getDatabase(app).isDarkTheme());
    }

    /** Convenience page switches store their flags. */
    @Test
    public void conveniencePageStoresItsSwitches() {
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class,
                ScreenSettingActivity.getStartActivityIntent(app, ScreenSettingActivity.SETTING_ID_CONVENIENCE)).setup().get();
        AppDatabase db = AppDatabase.getDatabase(app);
        boolean back = db.isBackkeyEnabled();
        boolean left = db.isLockScreenBtnLeft();
        SdkTestSupport.clickRow(activity, "fassdk_setting_backkey");
        SdkTestSupport.clickRow(activity, "fassdk_setting_btn_left");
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

        SdkTestSupport.clickRow(activity, "fassdk_setting_lock_enable");
        Intent setup = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScreenSetLockActivity2.class.getName(), setup.getComponent().getClassName());
        assertFalse(db.isLockEnable());

        shadowOf(activity).receiveResult(setup, Activity.RESULT_OK, new Intent());
        assertTrue(db.isLockEnable());
        assertNotNull(SdkTestSupport.findText(activity, "fassdk_setting_lock_method"));

        SdkTestSupport.clickRow(activity, "fassdk_setting_lock_enable");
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
        page.menuAdapter.onItemMove(0, 1);
        activity.findViewById(activity.resourceLoader.id.get("bt_save")).performClick();

        assertEquals(Arrays.asList(before.get(1), before.get(0)), db.getNotibarMenus());
    }
}
