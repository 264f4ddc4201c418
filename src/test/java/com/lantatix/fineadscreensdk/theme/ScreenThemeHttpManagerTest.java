/*
 * Calls each ScreenThemeHttpManager request against the ThemeStub server. It checks both the JSON
 * body the stub recorded for the path and what the manager stored or reported. setUp clears four
 * static singletons by reflection before getting the manager, so every test builds a fresh
 * manager, store, preferences and request helper. The helpers turn a callback into a return value
 * by waiting until it has fired.
 */
package com.lantatix.fineadscreensdk.theme;

import static com.lantatix.fineadscreensdk.api.LockScreenFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.themesdk.feature.data.ThemeImageStore;
import com.themesdk.feature.network.data.FineAppImageSearchResult;
import com.themesdk.feature.network.data.FineAppRankKeywordResult;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.ThemeStub;

/** Every ScreenThemeHttpManager call against the theme stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreenThemeHttpManagerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    private Context context;
    private ScreenThemeHttpManager manager;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // Nulled before getInstance below, so none of the cleared objects survives from an earlier
        // test.
        ReflectionHelpers.setStaticField(ScreenThemeHttpManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ThemeDataStore.class, "instance", null);
        ReflectionHelpers.setStaticField(com.themesdk.feature.util.PrefDB.class, "singleton", null);
        ReflectionHelpers.setStaticField(com.lantatix.util.VolleyHelper.class, "singletone", null);
        manager = ScreenThemeHttpManager.getInstance(context);
    }

    /**
     * Passes a listener that records each result, waits for the first one and returns it; the size
     * check fails if the listener has already fired twice.
     */
    private boolean call(java.util.function.Consumer<ScreenThemeHttpManager.SimpleServerListener> request) throws InterruptedException {
        final List<Boolean> done = new CopyOnWriteArrayList<>();
        request.accept(done::add);
        waitFor(() -> !done.isEmpty());
        assertEquals(1, done.size());
        return done.get(0);
    }

    /**
     * Keeps the list order, so the comparisons below check order as well as content.
     */
    private static List<String> ids(List<FineAppImageSearchResult.ImageObject> list) {
        List<String> ids = new ArrayList<>();
        for (FineAppImageSearchResult.ImageObject o : list) ids.add(o.id);
        return ids;
    }

    /**
     * Returns a two-element array: the found images, then the recommended ones.
     */
    private List<FineAppImageSearchResult.ImageObject>[] search(String keyword, boolean still, boolean gif) throws InterruptedException {
        final List<List<FineAppImageSearchResult.ImageObject>[]> out = new CopyOnWriteArrayList<>();
        manager.searchForTheme(keyword, still, gif, (images, recommended, data, e) -> {
            // Runs inside the callback, on whatever thread delivers it.
            assertNull(e);
            out.add(new List[]{images, recommended});
        });
        waitFor(() -> !out.isEmpty());
        assertEquals(1, out.size());
        return out.get(0);
    }

    /** The search asks for the keyword and the chosen kinds, first page of 100, and hands on what comes back. */
    @Test
    public void searchSendsTheKeywordAndKindsAndHandsOnTheResult() throws Exception {
        // Still images off, GIFs on.
        List<FineAppImageSearchResult.ImageObject>[] gifOnly = search("바다", false, true);
        JsonObject sent = ThemeStub.LAST_REQUEST.get("keyboard/photoThemeImage/search/1.1");
        assertEquals("바다", sent.get("keyword").getAsString());
        assertEquals(ScreenThemeHttpManager.TYPE_THEME, sent.get("option").getAsString());
        assertTrue(sent.get("includeGif").getAsBoolean());
        assertFalse(sent.get("includeStill").getAsBoolean());
        assertEquals(100, sent.get("rowPerPage").getAsInt());
        assertEquals(1, sent.get("page").getAsInt());
        // Only g1 comes back for this keyword when GIFs alone are requested.
        assertEquals(List.of("g1"), ids(gifOnly[0]));
        assertFalse(gifOnly[1].isEmpty());
    }

    @Test
    public void themeListsAreFetchedAndStoredForTheScreens() throws Exception {
        // One call fills both the still and the GIF recommendation lists.
        assertTrue(call(manager::reloadPhotoThemeInfo));
        List<FineAppImageSearchResult.ImageObject> still = ThemeImageStore.getImageList(context, ThemeImageStore.KEY_RECOMMEND_PHOTO);
        assertEquals(List.of("s1", "s2", "s3", "s4"), ids(still));
        assertEquals(4, ThemeImageStore.getImageList(context, ThemeImageStore.KEY_RECOMMEND_GIF).size());
        // Stored image URLs begin with the manager's base URL.
        assertTrue(still.get(0).imageUrl.startsWith(ScreenThemeHttpManager.getBaseUrl(context)));

        // Refetches the GIF list with arguments 0 and 200; afterwards it holds g1 to g4, in that
        // order.
        assertTrue(call(l -> manager.reloadRecommendTheme("gif", 0, 200, l)));
        assertEquals(List.of("g1", "g2", "g3", "g4"), ids(ThemeImageStore.getImageList(context, ThemeImageStore.KEY_RECOMMEND_GIF)));

        assertTrue(call(manager::reloadRecommendThemeForSearch));
        // The search recommendation list alternates still and GIF entries, three of each.
        assertEquals(List.of("s1", "g1", "s2", "g2", "s3", "g3"), ids(ThemeImageStore.getRecommendListForSearch(context)));

        assertTrue(call(manager::reloadThemeKeywordRankList));
        List<FineAppRankKeywordResult.KeywordItem> keywords = ThemeImageStore.getKeywordList(context);
        assertFalse(keywords.isEmpty());
        // Every stored keyword must be non-empty.
        for (FineAppRankKeywordResult.KeywordItem k : keywords) assertFalse(k.keyword.isEmpty());
    }

    /** The report carries the reporter's details; only a resultCode of 200 counts as sent. */
    @Test
    public void imageReportSendsTheReportAndFailsWithoutResultCode200() throws Exception {
        // An image the stub knows, so the report succeeds.
        String known = ScreenThemeHttpManager.getBaseUrl(context) + "images/s3.png";
        // The arguments are image URL, type, email, category, comment and listener; each of the
        // first five lands in its own request field.
        assertTrue(call(l -> manager.sendImageReport(known, ScreenThemeHttpManager.TYPE_GIF, "a@b.c", "1", "wrong", l)));
        JsonObject sent = ThemeStub.LAST_REQUEST.get("keyboard/photoThemeImage/report");
        assertEquals(known, sent.get("imageUrl").getAsString());
        assertEquals("a@b.c", sent.get("emailAddress").getAsString());
        assertEquals("1", sent.get("reportCategory").getAsString());
        assertEquals("wrong", sent.get("reportComment").getAsString());
        assertEquals(ScreenThemeHttpManager.TYPE_GIF, sent.get("option").getAsString());

        String unknown = ScreenThemeHttpManager.getBaseUrl(context) + "images/zz.png";
        // An image unknown to the stub, so the report comes back false.
        assertFalse(call(l -> manager.sendImageReport(unknown, ScreenThemeHttpManager.TYPE_THEME, "a@b.c", "1", "wrong", l)));
    }
}
