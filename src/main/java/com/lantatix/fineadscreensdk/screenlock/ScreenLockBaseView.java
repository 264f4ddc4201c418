/*
 * Holds no state beyond what RelativeLayout keeps, and the three constructors only pass through to
 * it. Every view lookup and listener belongs to the subclass, which must call initView after
 * inflating.
 */
package com.lantatix.fineadscreensdk.screenlock;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Common part of the pin and pattern lock views: a full-size layout over a dimmed background,
 * title updates and the shake-and-vibrate answer to a wrong entry. The constructors do not look up
 * views: each subclass inflates its layout and then calls initView.
 */
public abstract class ScreenLockBaseView extends RelativeLayout {

    /**
     * ARGB value: alpha 0xB3 (179 of 255, about 70 percent) over black.
     */
    public static final int BLUR_COLOR = 0xB3000000;
    /**
     * In milliseconds, the unit both vibrate calls take.
     */
    public static final long VIBRATE_DURATION = 200;

    public ScreenLockBaseView(Context context) {
        super(context);
    }

    public ScreenLockBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called by subclasses after inflating their layout. The lock view takes every touch, so
     * nothing under it can be reached while it is shown.
     */
    public void initView() {
        setClickable(true);
    }

    /**
     * Veils whatever lies under the lock view (the lock screen or its theme background).
     */
    public void setBlur() {
        setBackgroundColor(BLUR_COLOR);
    }

    public void setText(TextView view, String text) {
        // A null view is ignored, so subclasses may pass a view their layout lacks.
        if (view == null) return;
        view.setText(text);
    }

    /**
     * Shakes the view from side to side and vibrates once.
     */
    public void shake(View view, Vibrator vibrator) {
        if (view != null) {
            // 10 dp in pixels: at a density of 3.0 the view swings 30 px to each side.
            float d = 10 * getResources().getDisplayMetrics().density;
            // Swings full offset twice each way, then half, and ends at 0 so the view returns to
            // its place.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, d, -d, d, -d, d / 2, -d / 2, 0);
            animator.setDuration(400);
            animator.start();
        }
        // Vibration is skipped without a Vibrator or a device vibrator, independently of the
        // animation.
        if (vibrator != null && vibrator.hasVibrator()) {
            // VibrationEffect exists only from API 26. Older devices use the duration-only call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }
}
