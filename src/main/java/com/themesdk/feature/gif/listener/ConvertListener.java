package com.themesdk.feature.gif.listener;

import android.net.Uri;

/**
 * Progress and result of converting a GIF drawable to a GIF file.
 */
public interface ConvertListener {
    /**
     * @param ratio progress 0..1
     */
    void onUpdate(double ratio);

    /**
     * @param uri the written file, or null on failure
     */
    void onFinished(boolean isSucceed, Uri uri);
}
