package com.lantatix.fineadscreensdk.common.listener;

import com.lantatix.fineadscreensdk.view.ObservableScrollView2;

/*
 * Interface definition for a callback to be invoked when the 
 * scroll changed.
 *
 */
public interface ScrollViewListener {
    /**
     * Gives the new offsets x and y together with the previous offsets oldx and oldy.
     */
    void onScrollChanged(ObservableScrollView2 scrollView, int x, int
            y, int oldx, int oldy);
}
