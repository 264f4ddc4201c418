/*
 * Callback for MeiGifEncoder.encodeByBitmaps: each run ends with exactly one onSuccess or onError,
 * possibly after some onProgress calls.
 */
package com.themesdk.feature.gif.encoder;

import com.themesdk.feature.gif.encoder.error.MeiSDKException;

/**
 * Result of MeiGifEncoder.encodeByBitmaps; every method is called on the main thread.
 */
public abstract class EncodingListener {
    public abstract void onError(MeiSDKException e);

    /**
     * @param value progress 0..1
     */
    public void onProgress(double value) {
    }

    public abstract void onSuccess();
}
