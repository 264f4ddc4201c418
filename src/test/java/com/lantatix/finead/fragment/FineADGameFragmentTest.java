/*
 * Robolectric tests that talk to servers started once for the class by LockScreenFixtures. Each
 * test opens FineADGameActivity the way the notification does, through RemoteClickActivity with
 * the game tab action, then polls the main looper until the list has loaded. The failure test
 * takes the servers' port with AdServerDown and gets the servers back before pressing refresh.
 */
package com.lantatix.finead.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lantatix.finead.AdServerDown;
import com.lantatix.finead.R;
import com.lantatix.finead.activity.FineADGameActivity;
import com.lantatix.finead.activity.FineADGameLauncherActivity;
import com.lantatix.finead.data.FineADGame;
import com.lantatix.finead.loader.FineADGameCustomLoader;
import com.lantatix.fineadscreensdk.activity.RemoteClickActivity;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.ralvarel.english.util.TNotificationManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The notification bar's game button opens the mini-game list with the stand-in's games; a game
 * starts in FineADGameLauncherActivity; a failed load offers a refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class FineADGameFragmentTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    /**
     * Polls up to 50 times at 100 ms, about five seconds, running posted main-looper tasks each
     * time, since the list fills only when the response arrives; it returns the list even if it is
     * still empty, and the caller's asserts then fail.
     */
    private static RecyclerView waitForList(FineADGameActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static FineADGameActivity openFromNotification() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent click = RemoteClickActivity.getPendingIntent(context, TNotificationManager.ACTION_TAB_GAME, null);
        RemoteClickActivity remote = Robolectric.buildActivity(RemoteClickActivity.class, click).setup().get();
        // The next activity may be started from the remote activity or from the application
        // context, so both are checked.
        Intent next = shadowOf(remote).getNextStartedActivity();
        if (next == null) next = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FineADGameActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FineADGameActivity.class, next).setup().get();
    }

    @Test
    public void gameButtonListsTheGamesAndLaunchesOne() throws Exception {
        FineADGameActivity activity = openFromNotification();
        RecyclerView list = waitForList(activity);

        // These counts and texts come from the servers' game list, so changing that data changes
        // these assertions.
        assertEquals(6, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("1. 블록 쌓기", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_new).getVisibility());
        // The header pager cycles through games of the list.
        androidx.viewpager2.widget.ViewPager2 header = activity.findViewById(R.id.vp_top_list);
        assertNotNull(header.getAdapter());
        assertTrue(header.getCurrentItem() > 0);

        first.performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals(FineADGameLauncherActivity.class.getName(), launch.getComponent().getClassName());
        // The tapped game travels as a Serializable extra; g001 is the id of the first row.
        FineADGame game = (FineADGame) launch.getSerializableExtra(FineADGameLauncherActivity.EXTRA_GAME);
        assertEquals("g001", game.getId());

        FineADGameLauncherActivity launcher = Robolectric.buildActivity(FineADGameLauncherActivity.class, launch).setup().get();
        // The launcher's content view holds the WebView as its first child; the URL is checked
        // only by its ending, so the host part does not matter.
        WebView web = (WebView) ((android.view.ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/ad/game/play?id=g001"));

        // Once clicked, the game loses its "new" badge.
        list.getAdapter().notifyDataSetChanged();
        // Running the main looper lets the rebind requested above happen before the row is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_new).getVisibility());
    }

    /** With a host listener and no interstitial placement, an in-app game goes to the listener. */
    @Test
    public void inAppGameStartsThroughTheHostListenerWithoutAnInterstitial() throws Exception {
        java.util.List<String> started = new java.util.ArrayList<>();
        // A host loader whose listener only records the ids of the games it is asked to start.
        FineADGameCustomLoader host = new FineADGameCustomLoader();
        host.fineADGameCustomListener = game -> started.add(game.getId());
        // The setter is static, so the finally block sets it back to null to keep the host from
        // reaching the other tests.
        FineADGameFragment.setCustomADGame(host);
        try {
            FineADGameActivity activity = openFromNotification();
            RecyclerView list = waitForList(activity);
            // The fifth row holds g005, and the recorded list must be exactly that one id.
            list.getChildAt(4).performClick();
            assertEquals(java.util.Collections.singletonList("g005"), started);
        } finally {
            FineADGameFragment.setCustomADGame(null);
        }
    }

    @Test
    public void failedLoadShowsTheAlertAndRefreshLoadsTheList() throws Exception {
        FineADGameActivity activity;
        // The servers are unreachable only inside this block; leaving it restarts them, so the
        // refresh below finds them running.
        try (AdServerDown down = AdServerDown.take()) {
            activity = openFromNotification();
            View alert = activity.findViewById(R.id.llAlert);
            // Polls the same way as waitForList until the failure alert shows.
            for (int i = 0; i < 50 && alert.getVisibility() != View.VISIBLE; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertEquals(View.VISIBLE, alert.getVisibility());
        }
        // Pressing refresh after the servers are back exercises the reload from the alert state.
        activity.findViewById(R.id.btRefresh).performClick();
        RecyclerView list = waitForList(activity);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.llAlert).getVisibility());
    }
}
