/*
 * Forwards each dispatched key event to the handler set through setOnKeyEventHandler, then
 * dispatches it normally. The handler cannot consume events, because the return value always comes
 * from the superclass.
 */
package com.lantatix.fineadscreensdk.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 전달되는 KeyEvent 를 등록된 KeyEventHandler 에도 넘겨주는 FrameLayout
 */
public class KeyEventFrameLayout extends FrameLayout {
    public KeyEventHandler keyEventHandler;

    public KeyEventFrameLayout(@NonNull Context context) {
        super(context);
    }

    public KeyEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The handler runs first and sees every action, down and up alike, including events that
        // no child handles.
        if (keyEventHandler != null) {
            keyEventHandler.onKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Passing null stops the forwarding.
     */
    public void setOnKeyEventHandler(KeyEventHandler eventHandler) {
        keyEventHandler = eventHandler;
    }
}
