/*
 * Stateless helpers for views, bitmaps and drawables; unit conversions read the display density of
 * the given context. Bitmap helpers build results with createScaledBitmap, Canvas drawing or pixel
 * arrays and do not recycle the bitmap they are given. getCenterCropBitmap decodes on a worker
 * thread under a time limit, and blur runs three box-blur passes over a pixel array. The font
 * helpers walk a view tree; the one-argument form reads the chosen font from AppDatabase and its
 * file from the app's files directory.
 */
package com.lantatix.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.data.FineFont;
import com.ralvarel.english.db.AppDatabase;

import java.io.File;

import com.lantatix.fineadscreensdk.screen.view.data.ShadowStyle;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Graphics helpers: unit conversion, bitmap resizing/cropping/blurring, simple drawables and fonts.
 */
public class GraphicsUtil {

    public static int dpToPixel(Context context, double dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 1.5 dp at density 3 gives 4.5 + 0.5 =
        // 5 px.
        return (int) (dp * density + 0.5);
    }

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float spToPixel(Context context, float sp) {
        // Includes the user's font scale, unlike the dp conversions.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework dimension by name; the result is 0 when the platform does not
        // define it.
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    /** Scales the bitmap to exactly width x height. */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        // Invalid input is returned as it is; the output ignores the source aspect ratio.
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Scales the bitmap so that its longer side is maxSize, keeping the ratio. */
    public static Bitmap resizeBitmapImage(Bitmap source, int maxSize) {
        if (source == null || maxSize <= 0) return source;
        int width = source.getWidth();
        int height = source.getHeight();
        int newWidth;
        int newHeight;
        if (width >= height) {
            newWidth = maxSize;
            // Example: 400x300 with maxSize 200 has the longer width, so it becomes 200 x
            // round(300*0.5) = 150. Smaller sources are scaled up, and max(1, ...) keeps very thin
            // images at least 1 px wide.
            newHeight = Math.max(1, Math.round(height * (maxSize / (float) width)));
        } else {
            newHeight = maxSize;
            newWidth = Math.max(1, Math.round(width * (maxSize / (float) height)));
        }
        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    /**
     * Decodes the drawable resource and crops its centre to width x height (scaled to cover).
     * Gives up and returns null when decoding takes longer than timeoutMs.
     */
    public static Bitmap getCenterCropBitmap(final Context context, final int resId, final int width, final int height, long timeoutMs) {
        if (context == null || resId == 0 || width <= 0 || height <= 0) return null;
        // A fresh single-thread executor is made per call so the timeout can be applied with
        // Future.get.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<Bitmap> future = executor.submit(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    Bitmap src = drawableToBitmap(ContextCompat.getDrawable(context, resId));
                    if (src == null) return null;
                    return centerCrop(src, width, height);
                }
            });
            // Blocks the caller for up to timeoutMs; a timeout, interruption or decode error lands
            // in the catch and gives null.
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        } finally {
            // shutdownNow interrupts a worker still running after a timeout; the executor is
            // released on every path.
            executor.shutdownNow();
        }
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        // A BitmapDrawable's own bitmap is returned, not a copy; other drawables are rendered at
        // their intrinsic size.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, which report -1 (such as a plain colour), are drawn
        // into 1x1.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap centerCrop(Bitmap src, int width, int height) {
        // The larger ratio makes the scaled image cover the target. Example: 400x200 into 100x100
        // gives scale 0.5, so the image is 200x100 with left -50 and top 0, and the canvas clips
        // 50 px on each side.
        float scale = Math.max(width / (float) src.getWidth(), height / (float) src.getHeight());
        float scaledW = src.getWidth() * scale;
        float scaledH = src.getHeight() * scale;
        int left = Math.round((width - scaledW) / 2f);
        int top = Math.round((height - scaledH) / 2f);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, null, new Rect(left, top, left + Math.round(scaledW), top + Math.round(scaledH)), null);
        return out;
    }

    /** Box blur (three passes, approximating a gaussian) of the given radius; returns a new bitmap. */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        if (source == null) return null;
        // Work is done on a mutable ARGB_8888 copy, so the source stays unchanged and a radius
        // below 1 just returns that copy.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each of the three passes uses a third of the radius, at least 1: radius 9 gives r 3 (a
        // 7-pixel window), and radius 2 gives r 1.
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            // The horizontal pass writes pix into tmp and the vertical pass writes tmp back into
            // pix, so every pass ends with the result in pix.
            boxBlurHorizontal(pix, tmp, w, h, r);
            boxBlurVertical(tmp, pix, w, h, r);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
        for (int y = 0; y < h; y++) {
            // A row starts at y*w with pixels 1 apart; a column starts at x with pixels w apart.
            boxBlurLine(in, out, y * w, 1, w, r);
        }
    }

    private static void boxBlurVertical(int[] in, int[] out, int w, int h, int r) {
        for (int x = 0; x < w; x++) {
            boxBlurLine(in, out, x, w, h, r);
        }
    }

    /** Running-sum box blur of one row or column (edge pixels repeated). */
    private static void boxBlurLine(int[] in, int[] out, int start, int step, int len, int r) {
        int n = 2 * r + 1;
        int a = 0, rr = 0, g = 0, b = 0;
        // Primes the window for i=0 with indexes -r..r clamped to the line, so the first pixel is
        // counted r+1 times.
        for (int k = -r; k <= r; k++) {
            int c = in[start + Math.min(len - 1, Math.max(0, k)) * step];
            a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
        }
        for (int i = 0; i < len; i++) {
            // Each channel average is at most 255, so shifting back cannot spill into the next
            // channel. Example: r=1 on the row 10,20,30 gives sums 40, 60 and 80, which become 13,
            // 20 and 26.
            out[start + i * step] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
            // Slides the window one step by dropping the pixel at i-r and adding the one at i+r+1,
            // both clamped to the line ends as in priming.
            int cOut = in[start + Math.max(0, i - r) * step];
            int cIn = in[start + Math.min(len - 1, i + r + 1) * step];
            a += (cIn >>> 24) - (cOut >>> 24);
            rr += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
            g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
            b += (cIn & 0xff) - (cOut & 0xff);
        }
    }

    /** Radio button drawable: checked = ring and dot in the given colour, unchecked = grey ring. */
    public static Drawable getColorRadioDrawable(Context context, int color) {
        int size = dpToPixel(context, 20);
        int stroke = dpToPixel(context, 2);
        int inset = dpToPixel(context, 5);

        GradientDrawable checkedRing = new GradientDrawable();
        checkedRing.setShape(GradientDrawable.OVAL);
        checkedRing.setStroke(stroke, color);
        checkedRing.setSize(size, size);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        LayerDrawable checked = new LayerDrawable(new Drawable[]{checkedRing, dot});
        // A 5 dp inset on each side of the 20 dp ring leaves a 10 dp dot in the centre.
        checked.setLayerInset(1, inset, inset, inset, inset);

        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setShape(GradientDrawable.OVAL);
        unchecked.setStroke(stroke, Color.GRAY);
        unchecked.setSize(size, size);

        StateListDrawable states = new StateListDrawable();
        // Order matters: the empty state set matches every state, so the checked entry must be
        // added first.
        states.addState(new int[]{android.R.attr.state_checked}, checked);
        states.addState(new int[]{}, unchecked);
        return states;
    }

    public static void setImageColorImageView(ImageView imageView, int color) {
        if (imageView == null) return;
        // SRC_IN keeps the image's alpha and replaces its colours with the given one.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** Applies the typeface to every TextView in the view tree. */
    public static void setTypepace(View view, Typeface typeface) {
        if (view == null || typeface == null) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface old = textView.getTypeface();
            // Keeps the view's current style, so bold or italic text stays that way with the new
            // typeface.
            textView.setTypeface(typeface, old != null ? old.getStyle() : Typeface.NORMAL);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypepace(group.getChildAt(i), typeface);
            }
        }
    }

    /**
     * Shadow of the icon: the icon's shape filled with the shadow colour, moved by (dx, dy) and
     * blurred by the radius, in a bitmap of the icon's size (drawn under the icon at the same place).
     */
    public static Bitmap getShadowBitmap(Bitmap source, ShadowStyle shadow) {
        if (source == null || shadow == null) return null;
        // extractAlpha gives a mask of the icon's shape; drawing it with a coloured paint fills
        // that shape with the shadow colour.
        Bitmap alpha = source.extractAlpha();
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(shadow.color);
        // The blur filter is set only for a positive radius; with 0 the shadow has hard edges.
        if (shadow.radius > 0)
            paint.setMaskFilter(new BlurMaskFilter(shadow.radius, BlurMaskFilter.Blur.NORMAL));
        // Any parts moved outside the icon's bounds by dx/dy or by the blur are clipped, because
        // the output has the source's size.
        canvas.drawBitmap(alpha, shadow.dx, shadow.dy, paint);
        alpha.recycle();
        return out;
    }

    /** Applies the font selected in the settings (none for the system font) to the view tree. */
    public static void setTypepace(View view) {
        if (view == null) return;
        try {
            Context context = view.getContext();
            FineFont font = AppDatabase.getDatabase(context).getFont();
            // Null means no font was ever chosen; both that case and the system font leave the
            // views unchanged.
            if (font == null || font.id == FineFont.SYSTEM_FONT_FILE_ID) return;
            // Font files are looked for in <files dir>/font/<font file name>; a missing file also
            // leaves the views unchanged.
            File file = new File(context.getFilesDir() + File.separator + "font" + File.separator + font.getFontFileName());
            if (!file.exists()) return;
            setTypepace(view, Typeface.createFromFile(file));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
