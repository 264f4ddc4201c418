/*
 * Drives the theme screens under Robolectric with native graphics. Fixture servers run for the
 * whole class; each test resets cached singletons, fakes mounted storage and OpenGL ES 2, and
 * Glide is torn down afterwards. Loads finish asynchronously, so tests poll through waitFor, which
 * idles the main looper between short sleeps. The tests pick a theme from the list and run the
 * photo and GIF editors to their finish button, checking the saved theme through ThemeUtil. They
 * also cover fonts, blur, effect strength, a failed load and the notice links to the recommend and
 * search screens.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;
import com.lantatix.fineadscreensdk.activity.adapter.EffectsAdapter;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.data.ScreenThemeDescript;
import com.lantatix.fineadscreensdk.theme.PhotoEditMode;
import com.lantatix.fineadscreensdk.theme.ScreenThemeHttpManager;
import com.lantatix.fineadscreensdk.util.ThemeUtil;
import com.themesdk.feature.fragment.ThemePhotoFragment;
import com.themesdk.feature.network.data.FineAppImageSearchResult;
import com.themesdk.feature.util.ResourceLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;


/**
 * The lock screen's theme picker over the theme stand-in, and the photo / GIF edit screens whose
 * finish button makes the chosen image the lock screen theme.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenThemePickerTest {

    /**
     * Started once before the first test and stopped after the last, so every test shares the same
     * servers.
     */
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
        // WorkManager is set up for tests before any screen starts.
        LockScreenFixtures.startTestWorkManager(context);
        // Grants the overlay permission up front.
        ShadowSettings.setCanDrawOverlays(true);
        // Clears each listed static field, given as a class name and field name pair, so every
        // test builds fresh singletons instead of reusing state from the test before.
        LockScreenFixtures.clearStaticFields(new String[][]{
                {"com.lantatix.fineadscreensdk.util.ThemeUtil", "singleTone"},
                {"com.lantatix.fineadscreensdk.data.ScreenThemeDecoder", "mInstance"},
                {"com.lantatix.fineadscreensdk.config.theme.ScreenThemeFileManager", "singleTone"},
                {"com.lantatix.fineadscreensdk.theme.ScreenBgGifPathProvider", "instance"},
                {"com.lantatix.fineadscreensdk.theme.ScreenThemeHttpManager", "instance"},
                {"com.lantatix.fineadscreensdk.theme.ThemeDataStore", "instance"},
                {"com.themesdk.feature.util.PrefDB", "singleton"},
                {"com.lantatix.util.VolleyHelper", "singletone"},
                {"com.lantatix.fineadscreensdk.config.font.FineFontManager", "singleton"},
                {"com.ralvarel.english.db.AppDatabase", "singletone"},
                {"com.lantatix.fineadscreensdk.config.ConfigManager", "mInstance"},
                {"com.lantatix.fineadscreensdk.api.ScreenAPI", "instance"},
        });
        // a device with mounted storage and room for theme files
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers free space for the app's external files folder so storage checks pass.
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100000, 100000, 100000);
        // and OpenGL ES 2, which the effects (GPUImage) ask for
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        // 0x20000 is OpenGL ES 2.0 in reqGlEsVersion's encoding, with the major version in the
        // upper 16 bits.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    @After
    public void tearDown() {
        // Stops Glide so its requests and caches don't carry over into the next test.
        Glide.tearDown();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps (about 5 s), idling the main looper each round so
     * posted messages run. It idles once more at the end and returns the final check, which
     * callers assert when it matters.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /**
     * Returns the first ThemePhotoFragment attached to the activity, or null when there is none.
     */
    private static ThemePhotoFragment photoFragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemePhotoFragment) return (ThemePhotoFragment) f;
        }
        return null;
    }

    private static List<String> ids(List<FineAppImageSearchResult.ImageObject> list) {
        List<String> ids = new ArrayList<>();
        for (FineAppImageSearchResult.ImageObject o : list) ids.add(o.id);
        return ids;
    }

    /**
     * An image URL is the http manager's base URL plus images/ and the file name, such as
     * images/s1.png.
     */
    private static String imageUrl(Context context, String name) {
        return ScreenThemeHttpManager.getBaseUrl(context) + "images/" + name;
    }

    @Test
    public void chosenThemeIsEditedAndBecomesTheLockScreenTheme() throws Exception {
        ScreenThemeSelectActivityV2 picker = Robolectric.buildActivity(ScreenThemeSelectActivityV2.class,
                ScreenThemeSelectActivityV2.getIntent(context)).setup().get();
        final RecyclerView list = picker.findViewById(ResourceLoader.createInstance(picker).id.get("rv_theme_photo_list"));
        // The list holds eight fixtures, four stills and then four GIFs, in that order.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 8));
        assertEquals(List.of("s1", "s2", "s3", "s4", "g1", "g2", "g3", "g4"), ids(photoFragment(picker).getImageList()));

        // Row 2 (s3) may not be bound yet, and the click below needs its view holder.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The click starts the photo editor for a result; the shadow records the intent instead of
        // launching it.
        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        assertNotNull(edit);
        assertEquals(ScreenThemePhotoEditActivity.class.getName(), edit.intent.getComponent().getClassName());

        // The editor is built by hand from the recorded intent.
        final ScreenThemePhotoEditActivity editor = Robolectric.buildActivity(ScreenThemePhotoEditActivity.class, edit.intent).setup().get();
        // Finish can only save once the bitmap has arrived.
        assertTrue(waitFor(() -> editor.sourceBitmap != null));
        editor.findViewById(editor.resources.id.get("btn_theme_edit_finish")).performClick();
        // Checked right after the click, without waiting.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        ScreenThemeDescript theme = ThemeUtil.getInstance(context).getCurrentThemeInfo();
        assertEquals(1001 + PhotoEditMode.PHOTO, theme.type);
        // Both the image file and the thumbnail were written and are non-empty.
        assertTrue(new File(theme.imageUri).length() > 0);
        assertTrue(new File(theme.extra).length() > 0);
        // the lock screen's background is the saved image
        assertTrue(waitFor(() -> ThemeUtil.getInstance(context).getTheme().backgroundDrawable.getDrawable() != null));
        Drawable background = ThemeUtil.getInstance(context).getTheme().backgroundDrawable.getDrawable();
        assertTrue(background instanceof BitmapDrawable);

        // The picker passes the editor's RESULT_OK on as its own result.
        shadowOf(picker).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void gifThemeIsSavedWithItsPreview() throws Exception {
        // Built directly for the g2.gif fixture, without going through the picker.
        Intent intent = ScreenThemeEditBaseActivity.getIntent(context, ScreenThemeGifEditActivity.class,
                imageUrl(context, "g2.gif"), PhotoEditMode.GIF);
        final ScreenThemeGifEditActivity editor = Robolectric.buildActivity(ScreenThemeGifEditActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> editor.gifDrawable != null));
        editor.findViewById(editor.resources.id.get("btn_theme_edit_finish")).performClick();
        // The GIF editor's finishing is polled for rather than checked at once.
        assertTrue(waitFor(editor::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        ScreenThemeDescript theme = ThemeUtil.getInstance(context).getCurrentThemeInfo();
        assertEquals(1001 + PhotoEditMode.GIF, theme.type);
        assertTrue(theme.imageUri.endsWith(".gif") && new File(theme.imageUri).length() > 0);
        File thumb = new File(theme.extra);
        assertTrue(thumb.length() > 0);
        // The thumbnail's first six bytes must be the GIF89a header, so the preview is itself a
        // GIF and not a PNG.
        byte[] head = new byte[6];
        try (java.io.FileInputStream in = new java.io.FileInputStream(thumb)) {
            assertEquals(6, in.read(head));
        }
        assertEquals("GIF89a", new String(head, "US-ASCII"));
    }

    @Test
    public void editorsFontTabDownloadsTheChosenFontForTheTheme() throws Exception {
        Intent intent = ScreenThemeEditBaseActivity.getIntent(context, ScreenThemePhotoEditActivity.class,
                imageUrl(context, "s5.png"), PhotoEditMode.PHOTO);
        final ScreenThemePhotoEditActivity editor = Robolectric.buildActivity(ScreenThemePhotoEditActivity.class, intent).setup().get();
        // fontSpinner is read directly from the menu view.
        final android.widget.Spinner fonts = editor.photoEditView.fontSpinner;
        // Waits for at least two entries so that index 1 can be chosen.
        assertTrue(waitFor(() -> fonts.getAdapter().getCount() >= 2));
        com.lantatix.fineadscreensdk.data.FineFont font = (com.lantatix.fineadscreensdk.data.FineFont) fonts.getAdapter().getItem(1);
        fonts.setSelection(1);
        // The selection must reach photoData, and the font file must then exist on the device.
        assertTrue(waitFor(() -> editor.photoData.getFineFont() != null));
        assertEquals(font.id, editor.photoData.getFineFont().id);
        assertTrue(com.lantatix.fineadscreensdk.config.font.FineFontManager.getInstance(context).isExistFontFile(font));

        // saved, the theme's font is the lock screen clock's and date's; other texts keep the settings font
        assertTrue(waitFor(() -> editor.sourceBitmap != null));
        editor.findViewById(editor.resources.id.get("btn_theme_edit_finish")).performClick();
        // A fresh lock screen is built after saving; its clock and date share the theme font,
        // which differs from the default typeface.
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, ScreenActivity.getIntent(context, false)).setup().get();
        assertNotEquals(android.graphics.Typeface.DEFAULT, screen.timeView.getTypeface());
        assertEquals(screen.timeView.getTypeface(), screen.dateView.getTypeface());
    }

    /** The blur set in the editor blurs the preview and the saved theme image. */
    @Test
    public void blurIsShownInThePreviewAndSavedInTheTheme() throws Exception {
        Intent intent = ScreenThemeEditBaseActivity.getIntent(context, ScreenThemePhotoEditActivity.class,
                imageUrl(context, "s1.png"), PhotoEditMode.PHOTO);
        final ScreenThemePhotoEditActivity editor = Robolectric.buildActivity(ScreenThemePhotoEditActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> editor.sourceBitmap != null));
        // a picture with one sharp edge: black on the left half, white on the right
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) picture.setPixel(x, y, Color.BLACK);
        // Replaces the loaded bitmap so the checks see this picture, since renderEdited always
        // starts from sourceBitmap.
        editor.sourceBitmap = picture;

        // A blur of 6 re-renders the preview at once.
        editor.onBlurChanged(6);
        assertBlurredEdge(((BitmapDrawable) editor.imageView.getDrawable()).getBitmap());
        editor.findViewById(editor.resources.id.get("btn_theme_edit_finish")).performClick();
        // The saved file is decoded back and checked the same way.
        try (java.io.InputStream saved = new java.io.FileInputStream(ThemeUtil.getInstance(context).getCurrentThemeInfo().imageUri)) {
            assertBlurredEdge(BitmapFactory.decodeStream(saved));
        }
    }

    /** Black far from the edge, gray at it. */
    private static void assertBlurredEdge(Bitmap bitmap) {
        // x = 0 is 19 pixels from the edge, beyond a blur of 6, so it must stay pure black.
        assertEquals(Color.BLACK, bitmap.getPixel(0, 10));
        // x = 19 sits next to the white half, so its red channel must be mixed, strictly between
        // 20 and 235.
        int edge = Color.red(bitmap.getPixel(19, 10));
        assertTrue(String.valueOf(edge), edge > 20 && edge < 235);
    }

    /** Tapping the chosen effect again hides or shows its strength bar; the strength the user set stays on both. */
    @Test
    public void effectStrengthStaysWhenItsBarIsHiddenAndShownAgain() throws Exception {
        Intent intent = ScreenThemeEditBaseActivity.getIntent(context, ScreenThemePhotoEditActivity.class,
                imageUrl(context, "s1.png"), PhotoEditMode.PHOTO);
        final ScreenThemePhotoEditActivity editor = Robolectric.buildActivity(ScreenThemePhotoEditActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> editor.sourceBitmap != null));
        // Switches the menu to its effects tab.
        editor.photoEditView.effectsRadioButton.setChecked(true);
        final RecyclerView list = editor.photoEditView.effectsRecyclerView;
        // row 2 is sepia, which starts at 50
        tapEffect(list, 2);
        // The first tap chooses sepia; the second tap on the same row only toggles its strength
        // bar.
        tapEffect(list, 2);
        // Calls the bar's listener directly to set 30.
        effectRow(list, 2).isb_list_item_effects.changeMarkListener.onChanged(30);
        assertEquals(30, editor.photoData.getFilterValue());

        // Two more taps hide and then show the bar. Repeat taps are ignored by onEffectsChanged,
        // so 30 stays in the bar and in photoData.
        tapEffect(list, 2);
        tapEffect(list, 2);
        assertEquals(View.VISIBLE, effectRow(list, 2).isb_list_item_effects.getVisibility());
        assertEquals(30, effectRow(list, 2).isb_list_item_effects.getCurrentIdx());
        assertEquals(30, editor.photoData.getFilterValue());
    }

    /** The effects' sample image arrives on Glide's loader thread; the list is told of it on the main thread. */
    @Test
    public void effectSampleReachesTheListOnTheMainThread() throws Exception {
        // Created alone, with no editor around it; the adapter fetches its own sample image.
        EffectsAdapter adapter =
                new EffectsAdapter(context);
        final AtomicReference<Thread> told = new AtomicReference<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Records which thread delivers the change notice.
                told.set(Thread.currentThread());
            }
        });
        assertTrue(waitFor(() -> told.get() != null));
        assertEquals(Looper.getMainLooper().getThread(), told.get());
        // Once the list has been told, the adapter's GPUImage must hold the sample.
        assertNotNull(adapter.gpuImage.getCurrentBitmap());
    }

    /**
     * Waits for the row's view holder to be bound, then casts it to the adapter's holder type.
     */
    private static EffectsAdapter.ItemViewHolder effectRow(RecyclerView list, int position) throws InterruptedException {
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return (EffectsAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static void tapEffect(RecyclerView list, int position) throws InterruptedException {
        effectRow(list, position).itemView.performClick();
        // Lets the adapter updates and row animations started by the click settle, so the next
        // lookup sees the new state.
        waitFor(() -> !list.hasPendingAdapterUpdates() && !list.isAnimating());
    }

    @Test
    public void imageTheServerLacksClosesTheEditorWithoutChangingTheTheme() throws Exception {
        Intent intent = ScreenThemeEditBaseActivity.getIntent(context, ScreenThemePhotoEditActivity.class,
                imageUrl(context, "zz.png"), PhotoEditMode.PHOTO);
        final ScreenThemePhotoEditActivity editor = Robolectric.buildActivity(ScreenThemePhotoEditActivity.class, intent).setup().get();
        // The failure goes through errorHandler, which finishes with RESULT_CANCELED, and no
        // current theme is written.
        assertTrue(waitFor(editor::isFinishing));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertNull(ThemeUtil.getInstance(context).getCurrentThemeInfo());
    }

    @Test
    public void noticeLinksOpenTheRecommendAndSearchScreens() throws Exception {
        // With 1, the picker at once starts the recommend screen.
        ScreenThemeSelectActivityV2 picker = Robolectric.buildActivity(ScreenThemeSelectActivityV2.class,
                ScreenThemeSelectActivityV2.getIntent(context, 1)).setup().get();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(ScreenThemeRecommendActivity.class.getName(), next.getComponent().getClassName());
        final ScreenThemeRecommendActivity recommend = Robolectric.buildActivity(ScreenThemeRecommendActivity.class, next).setup().get();
        // Seven recommended images are expected, all in the still category.
        assertTrue(waitFor(() -> photoFragment(recommend).getImageList().size() == 7));
        for (FineAppImageSearchResult.ImageObject o : photoFragment(recommend).getImageList()) assertEquals("still", o.imageCategory);

        picker = Robolectric.buildActivity(ScreenThemeSelectActivityV2.class,
                ScreenThemeSelectActivityV2.getIntent(context, 3, "숲", "still")).setup().get();
        next = shadowOf(picker).getNextStartedActivity();
        assertEquals(ScreenThemePhotoSearchActivity.class.getName(), next.getComponent().getClassName());
        final ScreenThemePhotoSearchActivity search = Robolectric.buildActivity(ScreenThemePhotoSearchActivity.class, next).setup().get();
        // Waits until the results carry the requested keyword, so results from any earlier load
        // are not checked.
        assertTrue(waitFor(() -> !photoFragment(search).getImageList().isEmpty()
                && "숲".equals(photoFragment(search).getImageList().get(0).keyword)));
        List<FineAppImageSearchResult.ImageObject> found = photoFragment(search).getImageList();
        // Search results start with s3 and s4, and all of them are stills.
        assertEquals(List.of("s3", "s4"), ids(found.subList(0, 2)));
        for (FineAppImageSearchResult.ImageObject o : found) assertEquals("still", o.imageCategory);
    }
}
