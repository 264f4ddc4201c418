/*
 * Wraps the GPUImage library class so the bitmap last given to setImage can be filtered again
 * without passing it in. A filter given in the lock screen's holder type is unwrapped before the
 * library sees it.
 */
package com.lantatix.fineadscreensdk.view.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import com.lantatix.fineadscreensdk.view.gpuimage.filter.GPUImageFilter;

/**
 * GPUImage (jp.co.cyberagent.android.gpuimage) that remembers the bitmap it was given and takes the
 * lock screen's filter holder.
 */
public class GPUImage extends jp.co.cyberagent.android.gpuimage.GPUImage {
    private Bitmap currentBitmap;

    public GPUImage(Context context) {
        super(context);
    }

    @Override
    public void setImage(Bitmap bitmap) {
        currentBitmap = bitmap;
        super.setImage(bitmap);
    }

    /**
     * The bitmap last passed to setImage, or null.
     */
    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /**
     * The filtered bitmap; where the device has no native OpenGL (EGL) library the bitmap comes back
     * unfiltered.
     */
    @Override
    public Bitmap getBitmapWithFilterApplied() {
        // Uses the bitmap from the last setImage call, so that call has to come first.
        return getBitmapWithFilterApplied(currentBitmap);
    }

    @Override
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        try {
            return super.getBitmapWithFilterApplied(bitmap);
        } catch (LinkageError noGl) {
            return bitmap;
        }
    }

    public void setFilter(GPUImageFilter filter) {
        // A null holder falls back to the library's base filter, which draws the image unchanged.
        // Only the wrapped filter is passed on; the percentage stays behind.
        super.setFilter(filter == null ? new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter() : filter.getFilter());
    }
}
