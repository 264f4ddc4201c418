/*
 * Robolectric tests for two small SDK screens: the enable-promotion screen, whose limited launches
 * are counted against a stored show limit, and the progress-bar overlay, which static calls open
 * and close. Each screen is started through its own static starter. The test then takes the intent
 * that call recorded on the shadow application and builds the activity from it. This way the
 * starter's extras reach the screen as they would on a device, and the test covers the entry point
 * as well as the activity.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.ScreenPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ScreenEnablePromotionActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(app);
        ShadowSettings.setCanDrawOverlays(true);
        // Singletons are reset before every test, so the show count stored through
        // ScreenPreference in one test cannot leak into the next.
        LockScreenFixtures.resetSingletons();
    }

    private Activity launch(boolean limitCheck) {
        // The starter only records an intent; building from that intent and calling setup runs
        // create, start and resume on the real activity.
        ScreenEnablePromotionActivity.startActivity(app, limitCheck);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ScreenEnablePromotionActivity.class, intent).setup().get();
    }

    /** With the limit on, the promotion shows only as many times as the limit allows; without it, always. */
    @Test
    public void showLimitStopsThePromotion() {
        // With a limit of 2, the first two limited launches stay open and the third finishes at
        // once. The count stays at 2, so a launch that is refused does not add to it.
        ScreenPreference.getInstance(app).setShowLimitCount(2);
        assertFalse(launch(true).isFinishing());
        assertFalse(launch(true).isFinishing());
        assertTrue(launch(true).isFinishing());
        assertEquals(2, ScreenPreference.getInstance(app).getShowCount());

        // Without the limit check, the screen opens even though the count is already at the limit.
        // It then closes only through its close button.
        Activity unlimited = launch(false);
        assertFalse(unlimited.isFinishing());
        unlimited.findViewById(RManager.getID(app, "btn_ad_close")).performClick();
        assertTrue(unlimited.isFinishing());
    }

    /** The loading overlay opens with the start call and closes with the stop call. */
    @Test
    public void progressBarStartsAndStops() {
        ScreenProgressBarActivity.startActivity(app);
        org.robolectric.android.controller.ActivityController<ScreenProgressBarActivity> controller =
                Robolectric.buildActivity(ScreenProgressBarActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertFalse(controller.get().isFinishing());

        ScreenProgressBarActivity.stopActivity(app);
        // The stop call also works by sending an intent. Handing that intent to the controller
        // that is already open, with newIntent, is what lets the overlay finish itself.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
    }
}
