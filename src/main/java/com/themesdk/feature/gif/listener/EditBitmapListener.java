/*
 * Callback pair for frame editing: onUpdate reports fractional progress, and onFinished gives the
 * success flag and the bitmaps.
 */
package com.themesdk.feature.gif.listener;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Progress and result of turning GIF frames into edited bitmaps.
 */
public interface EditBitmapListener {
    void onFinished(boolean isSucceed, List<Bitmap> bitmaps);

    /**
     * @param ratio progress 0..1
     */
    void onUpdate(double ratio);
}
