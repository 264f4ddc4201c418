/*
 * Shows a screen either as a normal activity or as a full-screen system-overlay window, depending
 * on the database's lock setting. setRootView takes the root KeyEventFrameLayout. With lock
 * disabled, that view becomes the content. With lock enabled, the current window state is saved,
 * the view is added to WindowManager as an overlay, and back key releases are routed to
 * onBackPressed. dismissOverlay, also run from onDestroy, removes that window and restores the
 * saved state. onCreate opens the database that every later step reads, so setRootView has to come
 * after it.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.activity.view.KeyEventFrameLayout;
import com.lantatix.fineadscreensdk.activity.view.KeyEventHandler;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.view.gpuimage.GPUImage;
import com.lantatix.fineadscreensdk.view.photoview.PhotoView;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.AppDatabase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 시스템오버레이 Activity
 */
public class ScreenSystemOverlayActivity extends SystemOverlayBaseActivity {

    /**
     * Values for mWindowMode: it becomes 1 only when showOverlay finishes, and dismissOverlay sets
     * it back to 0.
     */
    public static final int MODE_APPLICATION = 0;
    public static final int MODE_SYSTEM_OVERLAY = 1;

    public ResourceLoader resourceLoader;
    public Context context;
    public AppDatabase database;
    public PermissionChecker overlayManager;
    public int mWindowMode = MODE_APPLICATION;
    public KeyEventFrameLayout keyEventLayout;
    public Drawable savedBackground;
    public int savedUiVisibility;
    public WindowManager.LayoutParams windowParams;
    /**
     * setRootView sets this before showOverlay runs, so it is true even if addView then throws.
     * dismissOverlay removes the view only when this is true.
     */
    public boolean overlayAdded = false;
    public PhotoView photoView;
    public GPUImage gpuImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        this.context = this;

        this.resourceLoader = ResourceLoader.createInstance(this);
        database = AppDatabase.getDatabase(this.context);
        overlayManager = new PermissionChecker(this.context);

        // Applied in onCreate, so lock-screen visibility is settled before any content is set.
        applyWindowFlags();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissOverlay();
    }

    /**
     * Records state only when lock is enabled, and keyEventLayout must already be set. Otherwise
     * the exception is logged and nothing is saved. The attributes, background and UI flags kept
     * here are what restoreWindowState applies again.
     */
    public final void saveWindowState() {
        try {
            if (database.isLockEnable()) {
                windowParams = getWindow().getAttributes();
                savedBackground = keyEventLayout.getBackground();
                savedUiVisibility = keyEventLayout.getSystemUiVisibility();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public final void showOverlay() {
        try {
            // 오버레이 처리일 경우 시스템 상태바 값을 변경함,
            if (database.isLockEnable()) {
                saveWindowState();
                Window window = getWindow();
                int flags;
                // FLAG_SHOW_WHEN_LOCKED is included only when the system lock is not set to come
                // first. NOT_TOUCH_MODAL with WATCH_OUTSIDE_TOUCH passes touches outside the
                // window to windows behind it while still reporting them as outside events.
                if (!AppDatabase.getDatabase(this).isSystemLockFirst()) {
                    flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams
                            .FLAG_WATCH_OUTSIDE_TOUCH;
                } else {
                    flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                }
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                        .MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, flags, PixelFormat.TRANSLUCENT);
                WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                // The activity window gets these params first. Orientation, size, format and
                // overlay type are then set on the same object before it is passed to addView.
                window.setAttributes(params);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.format = PixelFormat.TRANSLUCENT;
                // The window type comes from CommonUtil and replaces the TYPE_SYSTEM_ALERT given
                // to the constructor.
                params.type = CommonUtil.getSystemOverlayWindowType(this.context);
                windowManager.addView(keyEventLayout, params);
                keyEventLayout.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                keyEventLayout.setOnKeyEventHandler(new KeyEventHandler() {
                    @Override
                    public void onKeyEvent(KeyEvent event) {
                        int keyCode = event.getKeyCode();

                        // Acts on key-up only, so one press of back gives one onBackPressed call.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            onBackPressed();
                        }

                    }
                });
                mWindowMode = MODE_SYSTEM_OVERLAY;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Does nothing until a root view is set. The view is removed only if it was flagged as an
     * overlay. Restoring state runs either way, even when the removal throws.
     */
    public void dismissOverlay() {
        if (keyEventLayout != null) {
            try {
                if (overlayAdded) {
                    WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeViewImmediate(keyEventLayout);
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            try {
                restoreWindowState();
                mWindowMode = MODE_APPLICATION;
                overlayAdded = false;
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * When lock is enabled, undoes the overlay's effect on the activity window. It clears
     * FLAG_NOT_TOUCHABLE, applies the attributes saved by saveWindowState if any, and resets the
     * root view's background and UI visibility.
     */
    public final void restoreWindowState() {
        try {
            if (database.isLockEnable()) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                try {
                    if (windowParams != null) {
                        window.setAttributes(windowParams);
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                keyEventLayout.setBackground(savedBackground);
                keyEventLayout.setSystemUiVisibility(savedUiVisibility);
                keyEventLayout.invalidate();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }


    /**
     * With the system lock first, flags stays 0 and addFlags(0) changes nothing. Otherwise the
     * window flag is added, and on API 27 and up setShowWhenLocked is called as well.
     */
    public void applyWindowFlags() {
        Window window = getWindow();
        int flags = 0;
        if (!AppDatabase.getDatabase(this).isSystemLockFirst()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
            }
            flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        }

        window.addFlags(flags);
    }

    /**
     * Picks the display mode from the lock setting as it is at the moment of this call.
     */
    public void setRootView(final KeyEventFrameLayout view) {
        keyEventLayout = view;
        if (database.isLockEnable()) {
            this.overlayAdded = true;
            showOverlay();
        } else {
            this.overlayAdded = false;
            setContentView(view);
        }
    }

    /**
     * 스크린 뷰어에서 지원되어야하는 Orientation
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenOrientation {
    }

}
