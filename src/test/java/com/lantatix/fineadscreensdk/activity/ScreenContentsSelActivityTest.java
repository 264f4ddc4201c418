/*
 * Checks that ScreenContentsSelActivity keeps the chosen content categories in ConfigManager, and
 * that a chosen database category is downloaded, installed and paged through on the lock screen.
 * setUp resets the contents fixtures and loads the config before each test, so both tests start
 * from the same category list. The second test edits the package's requested permissions before
 * the activity is built, then checks which categories it offers and keeps.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.common.ContentsSQLite;
import com.lantatix.fineadscreensdk.common.DBContentsLoader;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.ContentsFixtures;
import com.lantatix.fineadscreensdk.view.SwipeViewPager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenContentsSelActivityTest {
    private Application app;

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(app);
        ShadowSettings.setCanDrawOverlays(true);
        // Fresh state comes first and the config is loaded into it, so the category list does not
        // depend on the previous test.
        ContentsFixtures.startFresh(app);
        ContentsFixtures.loadConfig(app);
    }

    /**
     * Matches a check box whose label equals name exactly, using contentEquals on its CharSequence
     * text. null means no box was offered, which the dropped-category test relies on.
     */
    private static CheckBox box(ScreenContentsSelActivity screen, String name) {
        for (CheckBox b : screen.checkBoxes) if (name.contentEquals(b.getText())) return b;
        return null;
    }

    private static String pageTitle(SwipeViewPager pager) {
        // Each page is tagged with its position, so the boxed current index finds the page on
        // screen; findViewWithTag compares tags with equals.
        DBContentsLoader.ContentsPage page = (DBContentsLoader.ContentsPage) pager.findViewWithTag(pager.getCurrentItem());
        return page.title.getText().toString();
    }

    /**
     * Picking "상식" downloads its database from the contents stand-in and installs it; the lock
     * screen then shows its first item, and paging shows the next and saves the position.
     */
    @Test
    public void selectedCategoryIsInstalledAndTheLockScreenPagesThroughIt() {
        ScreenContentsSelActivity sel = Robolectric.buildActivity(ScreenContentsSelActivity.class).setup().get();
        // Every box is cleared first so the selection is exactly the one category checked next.
        for (CheckBox b : sel.checkBoxes) b.setChecked(false);
        box(sel, "상식").setChecked(true);
        sel.findViewById(sel.resourceLoader.id.get("bt_ok")).performClick();

        ConfigManager config = ConfigManager.getInstance(app);
        assertEquals(Arrays.asList("commonsense"), config.getSelectedContentsCategory());
        // The download runs in the background. waitFor polls until the stored version for the
        // category reads "1", and by then the .edb file must exist.
        assertTrue(ContentsFixtures.waitFor(() -> "1".equals(config.getCategoryDBInfo("commonsense").getDBVersion())));
        assertTrue(app.getDatabasePath("commonsense.edb").isFile());

        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getIntent(app, false)).setup().get();
        assertTrue(screen.contentsLoader instanceof DBContentsLoader);
        SwipeViewPager pager = ((DBContentsLoader) screen.contentsLoader).vp_common_screen;
        // The installed database is expected to hold five items, with the first one on page 0.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("달의 뒷면", pageTitle(pager));

        // Jumps to page 1 without animation. Idling lets the page-change handling run, and it
        // stores 1 as the position in the category's database.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertEquals("무지개의 색", pageTitle(pager));
        assertEquals(1, new ContentsSQLite(app, "commonsense").getOrderForCompare());
    }

    /**
     * A category whose permissions the app's manifest does not request is not offered, and it
     * leaves the stored selection.
     */
    @Test
    public void categoriesWithUndeclaredPermissionsAreDropped() throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The list is copied into an ArrayList because the list from Arrays.asList is fixed-size,
        // and remove on it would throw UnsupportedOperationException.
        List<String> perms = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        perms.remove("android.permission.READ_CALENDAR");
        info.requestedPermissions = perms.toArray(new String[0]);
        ConfigManager config = ConfigManager.getInstance(app);
        // Preselecting both categories shows that the screen removes the dropped one from an
        // existing selection and from the server config value, not just from its list of boxes.
        config.setSelectedContentsCategory(new ArrayList<>(Arrays.asList("todo", "commonsense")));

        ScreenContentsSelActivity sel = Robolectric.buildActivity(ScreenContentsSelActivity.class).setup().get();

        assertNull(box(sel, "할 일"));
        assertNotNull(box(sel, "상식"));
        assertTrue(box(sel, "상식").isChecked());
        assertEquals(Arrays.asList("commonsense"), config.getSelectedContentsCategory());
        assertFalse(config.getServerConfigValue("contentsCategoryConfig").contains("todo"));
    }
}
