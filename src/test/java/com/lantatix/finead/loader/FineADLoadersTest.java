/*
 * Drives four ad-network loaders against the fixture servers and checks that each one loads and
 * shows a banner, and that each reports a failed load. Every test goes through loadBanner.
 * loadBanner sets a loader up with a banner format and size, a FineADRequest and the shared
 * FineADView, then pumps the main looper until the Result listener records the first report.
 * Success is judged by what the view shows, gathered by shownText. The Criteo test checks the
 * loader's adHtml and the view's child count instead.
 */
package com.lantatix.finead.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.lantatix.finead.AdServerDown;
import com.lantatix.finead.FineAD;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.finead.data.FineADRequest;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each platform loader loads a banner through its stand-in into the FineADView, and reports the
 * stand-in's failure to its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class FineADLoadersTest {

    /**
     * The servers are started once for the whole class because every test loads from them, and
     * stopServers shuts them after the last test.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    private Activity activity;
    private FineADView adView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = new FineADView(activity);
        activity.setContentView(adView);
    }

    /** What a loader reported. */
    static class Result implements FineADLoader.OnLoaderListener {
        Boolean success;
        int errorCode;

        @Override
        public void onLoadResult(FineADLoader loader, boolean isSuccess, int code, String message) {
            if (success == null) {
                success = isSuccess;
                errorCode = code;
            }
        }

        @Override
        public void onADClick(FineADLoader loader) {
        }

        @Override
        public void onADClosed(FineADLoader loader) {
        }
    }

    private Result loadBanner(FineADLoader loader, String placement) throws InterruptedException {
        Result r = new Result();
        loader.setup(FineADLoader.FORMAT_BANNER, FineADLoader.SIZE_BANNER, new FineADRequest(placement), adView, null, r);
        loader.load();
        // Polls at most 50 rounds, about 5 s in all. Each round runs posted main-thread callbacks
        // and then sleeps 100 ms so background work can finish. If nothing arrives, the
        // assertNotNull below fails and names the loader class.
        for (int i = 0; i < 50 && r.success == null; i++) {
            ShadowLooper.idleMainLooper();
            if (r.success == null) Thread.sleep(100);
        }
        assertNotNull("no result from " + loader.getClass().getSimpleName(), r.success);
        // show is called only after a successful load. The looper is idled once more so anything
        // show posts to the main thread has run before the caller inspects the view.
        if (r.success) {
            loader.show();
            ShadowLooper.idleMainLooper();
        }
        return r;
    }

    /**
     * Builds a settings object from alternating keys and values, with every value stored as a
     * string. For example, setting("zoneid", "zone-banner", "floorprice", "50") yields
     * {"zoneid":"zone-banner","floorprice":"50"}. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static JsonObject setting(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private String shownText() {
        StringBuilder sb = new StringBuilder();
        collect(adView, sb);
        return sb.toString();
    }

    /**
     * Depth-first walk that appends each TextView's text followed by '|', so a group holding
     * TextViews "A" and "B" gives "A|B|". Buttons are included because they are TextViews.
     */
    private static void collect(android.view.View v, StringBuilder sb) {
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    @Test
    public void adcolonyShowsItsBannerAndReportsNoFill() throws Exception {
        Result ok = loadBanner(new AdcolonyLoader(activity, setting("app_id", "app-weather", "zone_id", "zone-banner"), "adcolony"), "banner");
        assertTrue(ok.success);
        assertTrue(shownText(), shownText().contains("AdColony AD 320x50 · zone-banner"));

        // The same settings with an empty zone_id are expected to end in a failure report.
        Result fail = loadBanner(new AdcolonyLoader(activity, setting("app_id", "app-weather", "zone_id", ""), "adcolony"), "banner");
        assertFalse(fail.success);
    }

    @Test
    public void unityAdsShowsItsBannerAndReportsAFailedLoad() throws Exception {
        Result ok = loadBanner(new UnityADSLoader(activity, setting("game_id", "game-weather", "placement_id", "banner"), "unityads"), "banner");
        assertTrue(ok.success);
        assertTrue(shownText(), shownText().contains("Unity AD 320x50 · banner"));

        Result fail = loadBanner(new UnityADSLoader(activity, setting("game_id", "game-weather", "placement_id", ""), "unityads"), "banner");
        assertFalse(fail.success);
    }

    @Test
    public void criteoShowsTheBidOfTheBidServerAndReportsNoBid() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        final boolean[] updated = {false};
        // updateConfig runs asynchronously and its callback sets updated[0]. The loop waits up to
        // about 5 s because the request URL the Criteo loader uses is read from the refreshed
        // config checked just below.
        FineAD.updateConfig(app, ok -> updated[0] = ok);
        for (int i = 0; i < 50 && !updated[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(FineADConfig.getInstance(app).getVariable("criteo_request_url").contains("/ad/criteo/bid"));

        CriteoLoader loader = new CriteoLoader(activity, setting("zoneid", "zone-banner", "floorprice", "50"), "criteo");
        Result ok = loadBanner(loader, "banner");
        assertTrue(ok.success);
        // adHtml is passed as the assertion message so a failing run shows the markup the loader
        // received.
        assertTrue(loader.adHtml, loader.adHtml.contains("zone-banner") || loader.adHtml.contains("<a href="));
        assertEquals(1, adView.getChildCount());

        // Only the floor price differs from the first load: the test expects 500 to get no bid
        // where 50 got one.
        Result fail = loadBanner(new CriteoLoader(activity, setting("zoneid", "zone-banner", "floorprice", "500"), "criteo"), "banner");
        assertFalse(fail.success);
    }

    @Test
    public void cpiShowsAnAppOfTheCrossPromotionServerAndReportsAnUnreachableServer() throws Exception {
        Result ok = loadBanner(new FineCPILoader(activity, new JsonObject(), "fine_cpi"), "cpi_test");
        assertTrue(ok.success);
        assertFalse(shownText().isEmpty());

        // The failing load runs while the AdServerDown handle is held. try-with-resources closes
        // the handle when the block ends, even if the assertion throws.
        try (AdServerDown down = AdServerDown.take()) {
            Result fail = loadBanner(new FineCPILoader(activity, new JsonObject(), "fine_cpi"), "cpi_other");
            assertFalse(fail.success);
        }
    }
}
