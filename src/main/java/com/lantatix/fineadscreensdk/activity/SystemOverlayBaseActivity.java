/*
 * Lets a subclass put its content in a full-screen WindowManager overlay window instead of its
 * activity window, and ties that window to the activity. showOnSystemOverlay adds the window and
 * remembers its view in systemOverlayView. removeSystemOverlay takes the window out once, and both
 * checkOverlayAndFinish and onDestroy call it, so finishing or destroying the activity removes the
 * window.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.fineadscreensdk.activity.view.KeyEventFrameLayout;
import com.lantatix.fineadscreensdk.activity.view.KeyEventHandler;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;

/**
 * Base of the screens that can show their content in a system overlay window instead of the
 * activity window (e.g. over the lock screen).
 */
public class SystemOverlayBaseActivity extends AppCompatActivity {

    /**
     * The view added to WindowManager by showOnSystemOverlay, or null.
     */
    public View systemOverlayView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Adds root to WindowManager as a full-screen overlay window. Back on a KeyEventFrameLayout
     * root is passed to onBackPressed, since the overlay is outside the activity window.
     */
    public void showOnSystemOverlay(View root) {
        try {
            // The window type comes from CommonUtil. FLAG_SHOW_WHEN_LOCKED lets the window appear
            // over the keyguard, and FLAG_NOT_TOUCH_MODAL passes touches outside it to the windows
            // behind.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    CommonUtil.getSystemOverlayWindowType(this),
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            // The application context's WindowManager is used for both adding and removing, so the
            // two calls match.
            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(root, params);
            // Set only after addView succeeds, so a failed add leaves nothing to remove.
            systemOverlayView = root;

            if (root instanceof KeyEventFrameLayout) {
                ((KeyEventFrameLayout) root).setOnKeyEventHandler(new KeyEventHandler() {
                    @Override
                    public void onKeyEvent(KeyEvent event) {
                        // Only the release of Back counts, so one press calls onBackPressed once.
                        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            onBackPressed();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // If adding fails, the failure is only logged and the content is not shown anywhere.
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Removes the overlay window added by showOnSystemOverlay, if any, and finishes.
     */
    public void checkOverlayAndFinish() {
        removeSystemOverlay();
        finish();
    }

    public final void removeSystemOverlay() {
        if (systemOverlayView != null) {
            try {
                WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeViewImmediate(systemOverlayView);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            // Cleared even if the removal threw, so a second call does nothing.
            systemOverlayView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeSystemOverlay();
    }
}
