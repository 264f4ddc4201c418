/*
 * Single callback signalling that a preview is ready.
 */
package com.lantatix.fineadscreensdk.screen.loader;

public interface PreviewListener {
    void onPreviewReady();
}
