/*
 * Checks ads on the theme picker in the free and full versions, with the server running once per
 * class. In the free version, a FineADView under the content view gets exactly one child and stays
 * visible, the ad_empty placeholder is hidden, and Back opens a dialog instead of finishing. In
 * the full version, the purchase is marked through BillingManager's test hook and the app must
 * record it in ScreenPreference. After that, the banner container stays empty and gone, and Back
 * finishes at once.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.common.util.ResourceLoader;
import com.lantatix.finead.view.FineADView;
import com.lantatix.finebillingsdk.BillingManager;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.ralvarel.english.util.ScreenPreference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * The theme screen gets its banner and its close ad through FineADManager; the full version shows
 * neither.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenThemeSelectAdsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(context);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Searches the view tree depth first and returns the first FineADView in pre-order, or null if
     * there is none.
     */
    private static FineADView findAdView(View v) {
        if (v instanceof FineADView) return (FineADView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                FineADView f = findAdView(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Sleeps in 100 ms steps with a looper idle before each, then idles once more. For example,
     * idleFor(250) sleeps at t=0, 100 and 200.
     */
    private static void idleFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void themeScreenShowsBannerAndCloseAdOnBack() throws Exception {
        ActivityController<ScreenThemeSelectActivityV2> c = Robolectric.buildActivity(ScreenThemeSelectActivityV2.class,
                ScreenThemeSelectActivityV2.getIntent(context)).setup();
        ScreenThemeSelectActivityV2 activity = c.get();
        ResourceLoader r = ResourceLoader.createInstance(activity);
        View content = activity.findViewById(android.R.id.content);
        FineADView adView = null;
        // Re-searches the tree every round, up to 50 rounds of about 100 ms, because the ad view
        // may be added, or filled with its child, only after the ad loads.
        for (int i = 0; i < 50 && (adView == null || adView.getChildCount() == 0); i++) {
            idleFor(100);
            adView = findAdView(content);
        }
        assertNotNull(adView);
        assertEquals(1, adView.getChildCount());
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(r.id.get("ad_empty")).getVisibility());

        idleFor(500); // the close ad loads on its own
        // With the close ad loaded, Back must show a dialog and keep the activity open.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fullVersionShowsNoAds() throws Exception {
        // The full-version product key is the package name plus ".full".
        String fullKey = context.getPackageName() + ".full";
        BillingManager.setPurchasedForTest(fullKey, true);
        try {
            // getConfigurator starts the configuration. The loop then waits up to about 5 s for
            // ScreenPreference to report the full version.
            FineScreenConfigurator.getConfigurator(context);
            for (int i = 0; i < 50 && !ScreenPreference.getInstance(context).getFullVersion(); i++) idleFor(100);
            assertTrue(ScreenPreference.getInstance(context).getFullVersion());

            ScreenThemeSelectActivityV2 activity = Robolectric.buildActivity(ScreenThemeSelectActivityV2.class,
                    ScreenThemeSelectActivityV2.getIntent(context)).setup().get();
            idleFor(1000);
            ResourceLoader r = ResourceLoader.createInstance(activity);
            // The search is limited to the banner container, so only the banner's ad view is
            // checked.
            FineADView adView = findAdView(activity.findViewById(r.id.get("fl_adview_banner")));
            assertNotNull(adView);
            assertEquals(0, adView.getChildCount());
            assertEquals(View.GONE, adView.getVisibility());
            assertEquals(View.GONE, activity.findViewById(r.id.get("ad_empty")).getVisibility());

            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
            // With no close ad, Back shows no dialog and finishes directly.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(activity.isFinishing());
        } finally {
            BillingManager.setPurchasedForTest(fullKey, false);
            ScreenPreference.getInstance(context).setFullVersion(false);
        }
    }
}
