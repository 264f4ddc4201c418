/*
 * Checks ScreenCategoryDBLoader.doUpdateDB, which installs category databases from the download
 * entries ConfigManager holds, when a download fails. setUp rebuilds everything through
 * ContentsFixtures.startFresh, which also starts the servers for each test; @AfterClass stops
 * them. The tests rewrite the category entries with setCategoryDBInfoServer so they point at files
 * that cannot be fetched. countItems then reads the installed commonsense database directly to
 * show it was left as it was.
 */
package com.lantatix.fineadscreensdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.common.ContentsSQLite;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ScreenCategoryDBLoaderTest {
    private Application app;

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        ContentsFixtures.startFresh(app);
    }

    private int update(String... ids) {
        // -100 means no answer yet. update returns the reported status: 1 after a successful
        // install and 2 after the failed download below.
        AtomicInteger result = new AtomicInteger(-100);
        ScreenCategoryDBLoader.getInstance(app).doUpdateDB(ids, result::set);
        assertTrue(ContentsFixtures.waitFor(() -> result.get() != -100));
        return result.get();
    }

    /**
     * An installed database stays when the next version cannot be downloaded: the server answers
     * 404 for its file. The failure is reported, and the stored version stays the old one.
     */
    @Test
    public void failedDownloadReportsFailureAndKeepsTheOldDatabase() throws Exception {
        AtomicInteger status = new AtomicInteger(-100);
        new ConfigClient(app).doGetContentsConfigurations(new String[]{"commonsense"}, status::set);
        assertTrue(ContentsFixtures.waitFor(() -> status.get() != -100));
        assertEquals(1, status.get());
        // The first install, version 1, fills the contents table with 5 rows.
        assertEquals(1, update("commonsense"));
        assertEquals(5, countItems());

        ConfigManager config = ConfigManager.getInstance(app);
        com.lantatix.fineadscreensdk.data.CategoryDBInfo served = config.getCategoryDBInfoServer("commonsense");
        // Builds a version 2 entry that keeps the served headerInfo but points to
        // commonsense-2.edb, a file the server does not have.
        JSONObject next = new JSONObject();
        next.put("resourceVersion", "2");
        next.put("resourceDownloadUrl", served.getDBDownloadUrl().replace("commonsense.edb", "commonsense-2.edb"));
        next.put("headerInfo", new JSONObject(served.getHeaderInfo()));
        JSONObject resources = new JSONObject().put("commonsense", next);
        config.setCategoryDBInfoServer(resources.toString());

        assertEquals(2, update("commonsense"));
        // The stored version stays "1", so the old database is the one still recorded.
        assertEquals("1", config.getCategoryDBInfo("commonsense").getDBVersion());
        assertEquals(5, countItems());
        // The failed download leaves no commonsense-2.edb file in the databases directory.
        assertFalse(app.getDatabasePath("commonsense-2.edb").exists());
    }

    /**
     * A category whose download cannot connect is skipped, and the one report comes after every
     * category was tried: success, as the other category was installed.
     */
    @Test
    public void unreachableDownloadIsReportedOnceAfterTheOtherCategories() throws Exception {
        String[] ids = {"idiom", "commonsense"};
        AtomicInteger status = new AtomicInteger(-100);
        new ConfigClient(app).doGetContentsConfigurations(ids, status::set);
        assertTrue(ContentsFixtures.waitFor(() -> status.get() != -100));
        ConfigManager config = ConfigManager.getInstance(app);
        JSONObject resources = new JSONObject();
        for (String id : ids) {
            com.lantatix.fineadscreensdk.data.CategoryDBInfo served = config.getCategoryDBInfoServer(id);
            // Nothing listens on port 1 of the loopback address, so idiom's download cannot
            // connect, while commonsense keeps its served URL.
            String url = id.equals("idiom") ? "http://127.0.0.1:1/idiom.edb.zip" : served.getDBDownloadUrl();
            resources.put(id, new JSONObject().put("resourceVersion", "1").put("resourceDownloadUrl", url)
                    .put("headerInfo", new JSONObject(served.getHeaderInfo())));
        }
        config.setCategoryDBInfoServer(resources.toString());

        // The list is thread-safe because reports may come from a download thread. Collecting
        // every report shows how many were made, not just the first.
        java.util.List<Integer> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
        ScreenCategoryDBLoader.getInstance(app).doUpdateDB(ids, reports::add);
        assertTrue(ContentsFixtures.waitFor(() -> reports.contains(1)));
        // There is exactly one report, the success, so the failure of idiom did not produce a
        // report of its own.
        assertEquals(java.util.Collections.singletonList(1), reports);
        assertEquals(5, countItems());
    }

    private int countItems() {
        // Opens the installed commonsense database and counts the rows of its contents table. The
        // finally block closes the database so each count releases it.
        ContentsSQLite db = new ContentsSQLite(app, "commonsense");
        try (android.database.Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM contents", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }
}
