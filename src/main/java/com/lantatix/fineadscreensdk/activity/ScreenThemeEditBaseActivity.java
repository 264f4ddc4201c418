/*
 * Hosts an edit screen for a lock screen theme image. onCreate reads the image path and edit mode
 * from the intent, builds the preview, edit menu and buttons in code, then starts loading the
 * image. Glide's listener stores the bitmap in sourceBitmap and posts to readyHandler, or posts
 * the failure text to errorHandler, so the follow-up UI work runs on the main looper.
 * PhotoEditView callbacks write into the shared photoData and re-render the preview through
 * renderEdited. saveHistory renders the same values into the saved file, writes a
 * ScreenThemeDescript and, when asked, applies it through ThemeUtil; subclasses supply the finish
 * step and, for GIFs, gifDrawable.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextClock;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantatix.fineadscreensdk.config.theme.ScreenThemeFileManager;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.data.ScreenThemeDescript;
import com.lantatix.fineadscreensdk.data.ScreenThemePhotoData;
import com.lantatix.fineadscreensdk.theme.PhotoEditMode;
import com.lantatix.fineadscreensdk.util.GPUImageFilterTools;
import com.lantatix.fineadscreensdk.util.ThemeUtil;
import com.lantatix.fineadscreensdk.view.PhotoEditView;
import com.lantatix.fineadscreensdk.view.gpuimage.GPUImage;
import com.lantatix.fineadscreensdk.view.gpuimage.filter.GPUImageFilter;
import com.lantatix.fineadscreensdk.view.photoview.PhotoView;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.themesdk.feature.gif.glide.KbdGifDrawable;
import com.themesdk.feature.util.ResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Base of the theme edit screens: the chosen image (extra EXTRA_IMAGE_PATH, a path or URL) in a
 * movable, zoomable view under a sample of the lock screen, the edit menu (PhotoEditView) and
 * finish / cancel buttons. saveHistory saves the edited theme under the theme folder and makes it the
 * lock screen theme.
 */
public abstract class ScreenThemeEditBaseActivity extends AppCompatActivity implements PhotoEditView.PhotoEditListener {
    /**
     * Intent extra keys. EXTRA_GLIDE_EXCEPTION is also the Bundle key under which errorHandler
     * reads the load failure text.
     */
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";
    public static final String EXTRA_EDIT_MODE = "EXTRA_EDIT_MODE";
    public static final String EXTRA_GLIDE_EXCEPTION = "EXTRA_GLIDE_EXCEPTION";

    /**
     * Loader for strings, view ids and the wallpaper. It is created first in onCreate because
     * every later lookup depends on it.
     */
    public ResourceLoader resources;
    public String imagePath;
    /**
     * Defaults to PHOTO, which is also the fallback when the intent carries no EXTRA_EDIT_MODE.
     */
    @PhotoEditMode
    public int editMode = PhotoEditMode.PHOTO;
    /** The device wallpaper under the theme image (wallpaper mode), else null. */
    public Bitmap wallpaperBitmap;
    /**
     * Animated drawable set by the GIF subclass and null otherwise; the GIF-only steps here check
     * it for null before use.
     */
    public KbdGifDrawable gifDrawable;
    public PhotoView imageView;
    public PhotoEditView photoEditView;
    public View screenView;
    public FrameLayout loadingView;
    public ProgressBar loadingBar;

    /**
     * Edit values gathered from the menu (effect, strength, blur, opacity, font, GIF timing,
     * matrices); saveHistory stores photoData.copy() in the theme.
     */
    public final ScreenThemePhotoData photoData = new ScreenThemePhotoData();
    /**
     * The loaded bitmap before any edit. Every preview and saved image is rendered from it, so
     * repeated edits never stack on each other.
     */
    public Bitmap sourceBitmap;

    /**
     * The listener only posts here, so onImageReady runs on the main looper whatever thread Glide
     * reports from.
     */
    public final Handler readyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            onImageReady();
        }
    };

    /**
     * A load failure ends the screen: it logs Glide's message, shows a toast and finishes with
     * RESULT_CANCELED, so no theme is saved.
     */
    public final Handler errorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            LogUtil.e("ScreenThemeEditBaseActivity", "load error : " + msg.getData().getString(EXTRA_GLIDE_EXCEPTION));
            Toast.makeText(ScreenThemeEditBaseActivity.this, resources.getString("libthm_not_found_theme_file"), Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };

    /**
     * Builds the intent for a concrete edit screen cls; the two extras are what onCreate reads
     * back.
     */
    public static Intent getIntent(Context context, Class<? extends ScreenThemeEditBaseActivity> cls, String imagePath, int editMode) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        intent.putExtra(EXTRA_EDIT_MODE, editMode);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = ResourceLoader.createInstance(this);
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        editMode = getIntent().getIntExtra(EXTRA_EDIT_MODE, editMode);
        // Only wallpaper mode reads the device wallpaper, and only a BitmapDrawable yields a
        // bitmap; any other drawable leaves wallpaperBitmap null.
        if (editMode == PhotoEditMode.WALL_PAPER) {
            Drawable wallpaper = resources.getWallpaper();
            if (wallpaper instanceof BitmapDrawable) {
                wallpaperBitmap = ((BitmapDrawable) wallpaper).getBitmap();
            }
        }
        // Starts from the opacity already in use, so an untouched slider saves the same value
        // back.
        photoData.setOpacity(ThemeUtil.getInstance(this).getThemeOpacity());
        // The views must exist before onLoadImage, since Glide loads into imageView.
        buildViews();
        onLoadImage();
    }

    /**
     * Builds the whole layout in code. A black preview takes the leftover height (weight 1), then
     * come the edit menu and a row of two equal-width buttons, with a loading overlay stacked over
     * everything in one FrameLayout.
     */
    private void buildViews() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        imageView = new PhotoView(this);
        imageView.setId(resources.id.get("pv_theme_edit_image"));
        preview.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // a sample of the lock screen drawn over the theme (clock); touches pass through to the image
        TextClock clock = new TextClock(this);
        clock.setTextColor(Color.WHITE);
        clock.setTextSize(48);
        clock.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout screen = new FrameLayout(this);
        screen.addView(clock, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Kept in a field so opacity changes can tint its background and getScreenBitmap can draw
        // it.
        screenView = screen;
        preview.addView(screen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        photoEditView = new PhotoEditView(this);
        photoEditView.setId(resources.id.get("pe_theme_edit_menu"));
        photoEditView.setOrientation(LinearLayout.VERTICAL);
        photoEditView.setPhotoEditListener(this);
        // The menu shows its GIF tools only in GIF mode.
        photoEditView.setView(editMode == PhotoEditMode.GIF);
        root.addView(photoEditView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setId(resources.id.get("btn_theme_edit_cancel"));
        cancel.setText(resources.getString("libthm_edit_cancel"));
        cancel.setOnClickListener(v -> onCanceledByUser());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button finish = new Button(this);
        finish.setId(resources.id.get("btn_theme_edit_finish"));
        finish.setText(resources.getString("libthm_edit_finish"));
        finish.setOnClickListener(v -> onClickFinish());
        buttons.addView(finish, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        FrameLayout frame = new FrameLayout(this);
        frame.addView(root);
        loadingView = new FrameLayout(this);
        // The overlay is half-transparent black and clickable, so while it is shown it swallows
        // touches meant for the editor below.
        loadingView.setBackgroundColor(0x88000000);
        loadingView.setClickable(true);
        loadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        loadingBar.setMax(100);
        // The bar is 200 dp wide, converted with the screen density: at density 2.0 that is 400
        // px.
        loadingView.addView(loadingBar, new FrameLayout.LayoutParams(Math.round(200 * density), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView.setVisibility(View.GONE);
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frame);
    }

    /**
     * Loads the image; the GIF screen loads its own animated drawable.
     */
    public void onLoadImage() {
        // GIF mode and a null path both return before Glide is called; with a null path nothing
        // loads at all.
        if (editMode == PhotoEditMode.GIF || imagePath == null) {
            return;
        }
        Glide.with(this).asBitmap().load(imagePath).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // The exception may be null, so its message (or null) travels in the message
                // Bundle to errorHandler.
                Message message = new Message();
                Bundle b = new Bundle();
                b.putString(EXTRA_GLIDE_EXCEPTION, e == null ? null : e.getMessage());
                message.setData(b);
                errorHandler.sendMessage(message);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                sourceBitmap = resource;
                readyHandler.sendEmptyMessage(0);
                // Returning false lets Glide still put the bitmap into imageView itself.
                return false;
            }
        }).into(imageView);
    }

    /**
     * Hands the bitmap to the menu as its sample image and, once a GIF drawable exists, marks the
     * menu ready for GIF controls.
     */
    protected void onImageReady() {
        if (sourceBitmap != null) {
            photoEditView.setSampleImage(sourceBitmap);
        }
        if (gifDrawable != null) {
            photoEditView.isReadyForGif(true);
        }
    }

    /**
     * The finish button: the subclass saves.
     */
    public void onClickFinish() {
        // Records the user's pan and zoom; an override should call this before saving, or
        // saveHistory stores whatever supplementary matrix photoData held before.
        photoData.setSuppMatrix(imageView.getSuppMatrix());
    }

    public void showLoading(boolean show) {
        // Each show or hide restarts the bar at 0.
        loadingBar.setProgress(0);
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * @param ratio progress 0..1
     */
    public void updateLoading(double ratio) {
        // The ratio is clamped to 0..1 and then scaled: 0.456 gives 46, 1.7 gives 100 and −0.2
        // gives 0.
        loadingBar.setProgress((int) Math.round(Math.max(0, Math.min(1, ratio)) * 100));
    }

    /**
     * The lock screen sample (clock) drawn at the size of the image view, transparent elsewhere.
     */
    public Bitmap getScreenBitmap() {
        // Both sizes are at least 1, because createBitmap throws on a zero width or height, as
        // happens before layout.
        int w = Math.max(1, imageView.getWidth());
        int h = Math.max(1, imageView.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Draws screenView alone, with any opacity tint set on it; the theme image underneath is
        // not included.
        screenView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the edited theme (the image under the theme folder, the edit values with it) and makes it
     * the lock screen theme when apply is set, then closes the screen.
     *
     * @param thumbPath the saved preview file (GIF themes), or null to save one here
     */
    public void saveHistory(String thumbPath, boolean apply) {
        try {
            ScreenThemeFileManager files = ScreenThemeFileManager.createInstance(this);
            // Seconds since the epoch give the theme index, which also names its files. Two saves
            // in the same second therefore share the index and paths.
            int index = (int) (System.currentTimeMillis() / 1000);
            ScreenThemeDescript descript = new ScreenThemeDescript();
            descript.index = index;
            // The edit mode is added to 1001, so each mode gets its own type value.
            descript.type = 1001 + editMode;
            if (editMode == PhotoEditMode.GIF) {
                if (gifDrawable == null) {
                    throw new IllegalStateException("no gif");
                }
                String path = files.getPhotoThemeOrgGifFilePath(index);
                // duplicate() and rewind() give a separate position starting at 0, so the whole
                // GIF is written and the drawable's own buffer position is left as it was.
                ByteBuffer buffer = gifDrawable.getBuffer().duplicate();
                buffer.rewind();
                // The channel is closed in finally so the file handle is released even when the
                // write throws.
                FileChannel channel = new FileOutputStream(path).getChannel();
                try {
                    channel.write(buffer);
                } finally {
                    channel.close();
                }
                descript.imageUri = path;
            } else {
                if (sourceBitmap == null) {
                    throw new IllegalStateException("no image");
                }
                String path = files.getPhotoThemeOrgImageFilePath(index);
                // The saved image is the rendered one, with effect and blur applied but no pan or
                // zoom; pan and zoom are kept as matrices in photoData.
                writePng(renderEdited(), path);
                descript.imageUri = path;
                // A preview supplied by the caller is kept. Otherwise a 200-px-wide PNG thumbnail
                // is made with the source's aspect ratio.
                if (thumbPath == null) {
                    thumbPath = files.getPhotoThemeThumbFilePath(index);
                    // Height is 200 × h / w in integer math, so a 1080×1920 source gives 200 ×
                    // 1920 / 1080 = 355. Both max(1, …) guards stop a zero size from failing, and
                    // renderEdited runs a second time here.
                    Bitmap thumb = Bitmap.createScaledBitmap(renderEdited(), 200, Math.max(1, 200 * sourceBitmap.getHeight() / Math.max(1, sourceBitmap.getWidth())), true);
                    writePng(thumb, thumbPath);
                }
            }
            // extra holds the preview file path, whichever branch produced it.
            descript.extra = thumbPath;
            // Size and matrix are read from the view at save time, so they match what the user
            // last saw.
            photoData.setImageSize(new int[]{imageView.getWidth(), imageView.getHeight()});
            photoData.setMatrix(imageView.getImageMatrix());
            descript.screenThemePhotoData = photoData.copy();
            // Without apply, the files and descriptor are still made, but the current theme and
            // opacity stay unchanged.
            if (apply) {
                ThemeUtil.getInstance(this).setThemeOpacity(photoData.getOpacity());
                ThemeUtil.getInstance(this).setCurrentThemeInfo(descript);
            }
            showLoading(false);
            setResult(Activity.RESULT_OK);
            finish();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            onCanceled();
        }
    }

    /**
     * Applies the chosen effect at its strength and then the blur, always starting from
     * sourceBitmap. A filter value below 0 marks an effect with no adjustable strength, as
     * onEffectsChanged sets it.
     */
    private Bitmap renderEdited() {
        Bitmap result = sourceBitmap;
        GPUImageFilterTools.FilterData filterData = photoData.getFilterData();
        if (filterData != null) {
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(this, filterData.getFilterType());
            if (filter != null) {
                try {
                    if (photoData.getFilterValue() >= 0) {
                        new GPUImageFilterTools.FilterAdjuster(filter).adjust(photoData.getFilterValue());
                    }
                    GPUImage gpuImage = new GPUImage(this);
                    gpuImage.setFilter(filter);
                    Bitmap filtered = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
                    // If GPUImage returns null, the unfiltered bitmap is kept.
                    if (filtered != null) {
                        result = filtered;
                    }
                } catch (Throwable t) {
                    // without OpenGL the effect cannot be rendered; the photo is saved as it is
                    LogUtil.e("ScreenThemeEditBaseActivity", "filter not applied : " + t);
                }
            }
        }
        // A blur of 0 or less skips blurring entirely.
        if (photoData.getBlur() > 0) {
            result = GraphicsUtil.blur(this, result, photoData.getBlur());
        }
        return result;
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect; the stream is closed even when
     * compress throws.
     */
    private static void writePng(Bitmap bitmap, String path) throws Exception {
        OutputStream out = new FileOutputStream(new File(path));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Saving failed: the loading overlay goes away and the user is told.
     */
    public void onCanceled() {
        // Posted to the UI thread so this can be called from any thread; the overlay is hidden and
        // the toast shown there.
        runOnUiThread(() -> {
            showLoading(false);
            Toast.makeText(this, resources.getString("libthm_not_found_theme_file"), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * The cancel button finishes with RESULT_CANCELED and saves nothing.
     */
    private void onCanceledByUser() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    // PhotoEditView.PhotoEditListener

    @Override
    public void onFontChanged(FineFont fineFont) {
        photoData.setFineFont(fineFont);
    }

    @Override
    public void onEffectsChanged(GPUImageFilterTools.FilterData filterData, boolean byUser) {
        // Tapping the chosen effect again only shows or hides its strength bar: the strength stays.
        GPUImageFilterTools.FilterData chosen = photoData.getFilterData();
        // Returning early leaves the effect and its strength untouched, so a sepia strength moved
        // to 30 is still 30 after its bar is hidden and shown again.
        if (byUser && filterData != null && chosen != null && filterData.getFilterType() == chosen.getFilterType()) return;
        photoData.setFilterData(filterData);
        // A null filterData clears the effect, and the adjuster below is then given a null filter.
        GPUImageFilter filter = filterData == null ? null : GPUImageFilterTools.createFilterForType(this, filterData.getFilterType());
        // The strength resets to the new filter's default percentage, or to −1 when it cannot be
        // adjusted; renderEdited skips adjust for −1.
        photoData.setFilterValue(new GPUImageFilterTools.FilterAdjuster(filter).canAdjust() ? new GPUImageFilterTools.FilterAdjuster(filter).getPercentage() : -1);
        showPreview();
    }

    @Override
    public void onEffectsValueChanged(int n) {
        photoData.setFilterValue(n);
        showPreview();
    }

    @Override
    public void onBlurChanged(int n) {
        photoData.setBlur(n);
        showPreview();
    }

    @Override
    public void onThemeOpacityChanged(int n) {
        photoData.setOpacity(n);
        // Opacity n is a percent, and the dark tint over the preview moves the opposite way: alpha
        // = round(255 × (100 − n) / 100). So n = 70 gives 76.5, rounded to 77, and n = 100 gives
        // 0, with no tint.
        screenView.setBackgroundColor(Color.argb(Math.round(255 * (100 - n) / 100f), 0, 0, 0));
    }

    @Override
    public void onSpeedChanged(float f) {
        photoData.setDelay(f);
        if (gifDrawable != null) {
            gifDrawable.setSpeed(f);
        }
    }

    @Override
    public void onRepeatCountChanged(int n) {
        photoData.setRepeatCount(n);
        if (gifDrawable != null) {
            // A negative count means loop forever; 0 and above pass through as the loop count.
            gifDrawable.setLoopCount(n < 0 ? KbdGifDrawable.LOOP_FOREVER : n);
        }
    }

    /**
     * Re-renders the preview with the current values, only for still images whose bitmap has
     * loaded.
     */
    private void showPreview() {
        if (sourceBitmap != null && editMode != PhotoEditMode.GIF) {
            // The pan and zoom are read before the new bitmap is set and put back after, so
            // re-rendering does not move the picture.
            Matrix supp = imageView.getSuppMatrix();
            imageView.setImageBitmap(renderEdited());
            imageView.setSuppMatrix(supp);
        }
    }
}
