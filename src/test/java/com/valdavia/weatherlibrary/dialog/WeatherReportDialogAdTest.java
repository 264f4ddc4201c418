/*
 * One Robolectric test that opens both weather report dialogs against the local fixture servers
 * and waits until each holds a loaded FineADView. findAdView searches a dialog's decor view
 * depth-first. waitForAd repeats that search while idling the main looper, until it finds an ad
 * view with at least one child or about five seconds pass. The class-level server start and stop
 * bracket every test in the class.
 */
package com.valdavia.weatherlibrary.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The weather report dialogs get their ads through FineADManager: the full dialog a banner under
 * its content, the bottom sheet a wide banner on top.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherReportDialogAdTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    /**
     * Returns the first FineADView in depth-first order, or null when the tree holds none.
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
     * Runs up to 50 rounds of looper idling plus a 100 ms sleep. The tree is searched again each
     * round because the ad view may be added late, and an ad view without children still counts as
     * not loaded. It may return null or an empty view; the caller's assertions decide.
     */
    private static FineADView waitForAd(View root) throws InterruptedException {
        FineADView ad = null;
        for (int i = 0; i < 50 && (ad == null || ad.getChildCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            ad = findAdView(root);
        }
        return ad;
    }

    @Test
    public void reportDialogsShowTheirBanners() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);

        WeatherReportDialog dialog = new WeatherReportDialog(activity, "http://127.0.0.1:18080/ad/game/play?id=g001");
        dialog.show();
        FineADView banner = waitForAd(dialog.getWindow().getDecorView());
        assertNotNull(banner);
        // The full dialog's banner must hold exactly one child, and the banner's container must be
        // visible, since an ad view inside a hidden container would not be shown.
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
        // The first dialog is dismissed so the two dialogs are never up at once.
        dialog.dismiss();

        WeatherReportBottomDialog sheet = new WeatherReportBottomDialog(activity, "http://127.0.0.1:18080/ad/game/play?id=g002");
        sheet.show();
        FineADView wide = waitForAd(sheet.getWindow().getDecorView());
        assertNotNull(wide);
        assertTrue(wide.getChildCount() > 0);
    }
}
