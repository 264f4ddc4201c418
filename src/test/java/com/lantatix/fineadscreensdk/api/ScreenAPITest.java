/*
 * Drives the public ScreenAPI singleton under Robolectric, against the local servers that
 * LockScreenFixtures starts once for the class and stops after it. Before each test, setUp starts
 * a test WorkManager, reports the overlay permission as granted and resets the singletons, so no
 * onboarding state carries over between tests. The first test presses the promotion screen's OK
 * button and follows it through SDK initialisation to the started EnglishScreenService and the
 * settings screen. The second test shows that lock-screen calls are ignored, or sent to the
 * promotion, until OnBoardingManager marks the SDK initialised.
 */
package com.lantatix.fineadscreensdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenEnablePromotionActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ScreenAPITest {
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
        // Code that checks the overlay permission sees it allowed, so it does not stop the
        // onboarding path.
        ShadowSettings.setCanDrawOverlays(true);
        // Without this reset the singleton could keep an earlier test's initialisation, and the
        // isInitializedSDK check below would not start false.
        LockScreenFixtures.resetSingletons();
    }

    /** Onboarding on a fresh install: the promotion's OK runs doInitSDK, which ends with the service running. */
    @Test
    public void promotionInitialisesSdkAndStartsTheService() throws Exception {
        Activity promo = Robolectric.buildActivity(ScreenEnablePromotionActivity.class).setup().get();
        ScreenAPI api = ScreenAPI.getInstance(app);
        assertFalse(api.isInitializedSDK());

        promo.findViewById(RManager.getID(app, "btn_ok")).performClick();

        // Initialisation finishes on other threads, so the test polls. Each round idles the main
        // looper and then sleeps 100 ms, for up to 80 rounds (about 8 s), until a started service
        // appears.
        Intent service = null;
        for (int i = 0; i < 80 && service == null; i++) {
            ShadowLooper.idleMainLooper();
            service = shadowOf(app).getNextStartedService();
            if (service == null) Thread.sleep(100);
        }
        assertNotNull("service started", service);
        assertEquals(EnglishScreenService.class.getName(), service.getComponent().getClassName());
        assertTrue(api.isInitializedSDK());
        // The promotion also finishes itself asynchronously, so the test allows up to 50 rounds of
        // 50 ms (about 2.5 s) for isFinishing to turn true.
        for (int i = 0; i < 50 && !promo.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(promo.isFinishing());
        assertTrue(api.isEnabledFirstScreen());
        // After onboarding, the next activity started is the settings screen.
        assertEquals(ScreenSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Before init the lock-screen calls do nothing; after it they store and show. */
    @Test
    public void lockScreenCallsWaitForInitialisation() {
        ScreenAPI api = ScreenAPI.getInstance(app);
        // Before initialisation the setter is ignored, so neither the API flag nor the database
        // flag changes.
        api.setFirstScreenEnable(true);
        assertFalse(api.isEnabledFirstScreen());
        assertFalse(AppDatabase.getDatabase(app).isLockScreenEnabled());
        api.doShowFirstScreen();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Before initialisation a settings request is redirected to the promotion screen.
        api.doShowSDKSetting();
        assertEquals(ScreenEnablePromotionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // This marks the SDK initialised directly, without going through the promotion flow tested
        // above.
        OnBoardingManager.setInitializedSDK(app);
        api.setFirstScreenEnable(true);
        assertTrue(api.isEnabledFirstScreen());
        api.doShowSDKSetting();
        assertEquals(ScreenSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        api.doShowFirstScreen();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), lock.getComponent().getClassName());
        // A lock screen shown on request is started with EXTRA_NO_LOCK set to true.
        assertTrue(lock.getBooleanExtra(ScreenActivity.EXTRA_NO_LOCK, false));

        api.doEnableNotification(false);
        assertFalse(AppDatabase.getDatabase(app).isNotificationEnabled());
        assertFalse(api.isFullVersion());
    }
}
