/*
 * Builds lock screens until one shows the wide ad banner. It then follows the ad through load,
 * fade-in and close by stepping the main looper and its clock. The stub servers start once for the
 * class, and before each test setUp moves WorkManager to its test form and grants the overlay
 * permission.
 */
package com.lantatix.fineadscreensdk.screen.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * Every few lock screens carry the wide ad: FineADManager loads it, WideAdBannerView takes it in
 * place of its placeholder and fades it in; the close button shows once the fade ends and hides
 * the banner.
 */
@RunWith(RobolectricTestRunner.class)
public class WideAdBannerViewTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(app);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void lockScreenFadesInTheWideAdAndItsCloseButtonHidesIt() throws Exception {
        ScreenActivity screen = null;
        // Seven attempts bound the search; if none shows the banner, the assertion below fails
        // with its message.
        for (int i = 0; i < 7; i++) {
            // setup() takes the activity through create, start and resume before the banner is
            // read.
            screen = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getIntent(app, true)).setup().get();
            if (screen.wideAdBannerView.getVisibility() == View.VISIBLE) break;
        }
        WideAdBannerView banner = screen.wideAdBannerView;
        assertEquals("no lock screen within the ad cycle showed the wide ad", View.VISIBLE, banner.getVisibility());

        View container = banner.findViewById(R.id.ll_wide_ad_container);
        View close = banner.findViewById(R.id.tv_wide_ad_close);
        // INVISIBLE rather than GONE, so the close button keeps its layout space until the fade
        // ends.
        assertEquals(View.INVISIBLE, close.getVisibility());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.iv_wide_ad_default).getVisibility());
        // Idles the main looper and sleeps in turn, for up to about 5 s, since the ad load may
        // finish on another thread and post its result back.
        for (int i = 0; i < 50 && container.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(((android.view.ViewGroup) container).getChildAt(0) instanceof FineADView);
        assertTrue(((FineADView) ((android.view.ViewGroup) container).getChildAt(0)).getChildCount() > 0);
        // The fade-in (500 ms) drops the placeholder as it starts and shows the close button as it ends.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, banner.findViewById(R.id.iv_wide_ad_default).getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        // The close click hides the whole banner, not just the ad container.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
