/*
 * Single callback that receives each forwarded key event and returns nothing.
 */
package com.lantatix.fineadscreensdk.activity.view;

import android.view.KeyEvent;

public interface KeyEventHandler {
    void onKeyEvent(KeyEvent event);
}
