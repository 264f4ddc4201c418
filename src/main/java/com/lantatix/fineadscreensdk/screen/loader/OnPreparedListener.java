/*
 * A single callback receiving whether contents preparation succeeded.
 */
package com.lantatix.fineadscreensdk.screen.loader;

/**
 * Told by ScreenContentsLoader.prepareContents when the contents are ready to be shown.
 */
public interface OnPreparedListener {
    void onPrepared(boolean success);
}
