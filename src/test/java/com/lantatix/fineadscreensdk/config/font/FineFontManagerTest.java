/*
 * Tests FineFontManager against the local font server: loading the font list, downloading a font
 * as a zip that becomes a ttf, making it the current typeface, and falling back to the system font
 * once its file is deleted. Native graphics mode lets Typeface load the downloaded file, so the
 * result can differ from Typeface.DEFAULT. setUp clears the FineFontManager, AppDatabase and
 * ConfigManager singletons, so each test builds its managers again.
 */
package com.lantatix.fineadscreensdk.config.font;

import static com.lantatix.fineadscreensdk.api.LockScreenFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.data.FineFont;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Fonts from the font stand-in: list, download (zip to ttf), current font and typeface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FineFontManagerTest {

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
        ReflectionHelpers.setStaticField(FineFontManager.class, "singleton", null);
        ReflectionHelpers.setStaticField(com.ralvarel.english.db.AppDatabase.class, "singletone", null);
        ReflectionHelpers.setStaticField(com.lantatix.fineadscreensdk.config.ConfigManager.class, "mInstance", null);
    }

    @Test
    public void downloadedFontBecomesTheCurrentTypeface() throws Exception {
        FineFontManager manager = FineFontManager.getInstance(context);
        final List<ArrayList<FineFont>> lists = new CopyOnWriteArrayList<>();
        // Only successful lists are kept. The test waits for the first one and then checks that
        // exactly one arrived.
        manager.doLoadFontList(FineFontManager.FONT_TITLE_TYPE_SETTING, (ok, list) -> {
            if (ok) lists.add(list);
        });
        waitFor(() -> !lists.isEmpty());
        assertEquals(1, lists.size());
        ArrayList<FineFont> fonts = lists.get(0);
        assertTrue(fonts.size() >= 2);
        // The system font entry comes first, and the test downloads the entry after it.
        assertEquals(FineFont.SYSTEM_FONT_FILE_ID, fonts.get(0).id);

        FineFont font = fonts.get(1);
        assertFalse(manager.isExistFontFile(font));
        final List<Integer> results = new CopyOnWriteArrayList<>();
        manager.downloadFont(font, results::add);
        waitFor(() -> !results.isEmpty());
        assertEquals(Integer.valueOf(FineFontManager.RESULT_OK), results.get(0));
        File ttf = new File(manager.getFontFilePath(font));
        assertTrue(ttf.length() > 0);
        // Only the ttf remains after extraction; the zip next to it is removed.
        assertFalse(new File(ttf.getPath() + ".zip").exists());

        Typeface typeface = manager.getTypeface(font);
        assertNotNull(typeface);
        // A typeface that is not DEFAULT shows the downloaded file was loaded.
        assertNotSame(Typeface.DEFAULT, typeface);

        manager.setCurrentFont(font);
        assertEquals(font.id, manager.getCurrentFont().id);
        assertNotSame(Typeface.DEFAULT, manager.getCurrentTypface());

        // a font whose file went missing falls back to the system font
        assertTrue(manager.deleteFont(font));
        assertEquals(FineFont.SYSTEM_FONT_FILE_ID, manager.getCurrentFont().id);
        assertEquals(Typeface.DEFAULT, manager.getCurrentTypface());
    }

    @Test
    public void failedDownloadReportsItsErrorOnce() throws Exception {
        FineFontManager manager = FineFontManager.getInstance(context);
        FineFont unknown = new FineFont();
        // The font server has no file for this id, so the download fails with RESULT_ERROR_SERVER.
        unknown.id = 987654;
        final List<Integer> results = new CopyOnWriteArrayList<>();
        manager.downloadFont(unknown, results::add);
        waitFor(() -> !results.isEmpty());
        // After the first result arrives, the test waits 300 ms and idles the main looper again,
        // so a second report would be counted too.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        assertEquals(Integer.valueOf(FineFontManager.RESULT_ERROR_SERVER), results.get(0));
        assertFalse(manager.isExistFontFile(unknown));
    }
}
