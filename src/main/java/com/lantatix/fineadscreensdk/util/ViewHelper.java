/*
 * Holds static helpers for view animation and window placement. collapse and expand animate a
 * view's layout width and call an optional listener once the last frame is reached.
 * runJustBeforeBeingDrawn defers work to the next pre-draw pass. The two bottom-window helpers pin
 * an Activity or Dialog to the bottom edge with a named slide-up style. The rest chain or loop
 * animations: a cross-fade image swap, a RecyclerView layout animation, and a repeating
 * drift-and-return effect.
 */
package com.lantatix.fineadscreensdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.RManager;

public class ViewHelper {
    /**
     * Called once, on the final animation frame of collapse or expand.
     */
    public interface ViewAnimationListener{
        void applyTransformation();
    }
    public static void collapse(@NonNull final View v, @Nullable final ViewAnimationListener viewAnimationListener) {

        // The start width is 35% of the screen width, not the view's current width. For example,
        // on a 1080 px wide screen, initialWidth is 378.
        final int initialWidth = (int) (v.getContext().getResources().getDisplayMetrics().widthPixels * 0.35f);

        v.clearAnimation();
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden instead of being set to width 0, and then
                // the listener runs. Earlier frames shrink linearly: at 0.5, 378 - 189 = 189 px.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                    if (viewAnimationListener != null)  viewAnimationListener.applyTransformation();

                } else {
                    v.getLayoutParams().width = initialWidth - (int) (initialWidth * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration is the width in dp taken as milliseconds. For example, 378 px at density 3
        // gives 126 ms.
        a.setDuration((int) (initialWidth / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);

        v.invalidate();
    }

    public static void expand(@NonNull final View v, @Nullable final ViewAnimationListener viewAnimationListener) {
        // The target is 150 dp in pixels, for example 450 px at density 3. Divided back by
        // density, that gives a duration of about 150 ms.
        final int targetHeight = GraphicsUtil.dpToPixel(v.getContext(), 150);

        // The width starts at 1 before the view is made visible, so it does not flash at its old
        // size on the first frame.
        v.getLayoutParams().width = 1;
        v.setVisibility(View.VISIBLE);
        v.clearAnimation();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The exact target is used on the last frame, because the truncating cast would
                // not be needed and could differ by rounding.
                v.getLayoutParams().width = interpolatedTime == 1
                        ? targetHeight
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
                if (interpolatedTime == 1) {
                    if (viewAnimationListener != null) viewAnimationListener.applyTransformation();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms

        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Runs the Runnable once, just before the next draw of the view, when its layout is known.
     */
    public static void runJustBeforeBeingDrawn(final View view, final Runnable runnable) {
        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself before running, so the Runnable does not repeat on
                // every frame. Returning true lets that draw go ahead.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                return true;
            }
        };

        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public static void setBottomActivity(AppCompatActivity activity) {
        if (activity.getWindow() == null) return;

        // Copies the current window attributes, so only gravity and the window animation style
        // change.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom(activity.getWindow().getAttributes());
        param.gravity = Gravity.BOTTOM;
        param.windowAnimations = RManager.r(activity, "style", "DialogBottomUpAnimation");
        activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        activity.getWindow().setAttributes(param);
        // Both the platform and AppCompat no-title requests are made. These requests take effect
        // only before the content view is set, so this must be called early in onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setFinishOnTouchOutside(true);
    }
    /**
     * Does the same window placement as setBottomActivity, but without the title or touch-outside
     * settings.
     */
    public static void setBottomDialog(Context context, Dialog dialog) {
        if (dialog.getWindow() == null) return;

        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom(dialog.getWindow().getAttributes());
        param.gravity = Gravity.BOTTOM;
        param.windowAnimations = RManager.r(context, "style", "DialogBottomUpAnimation");
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setAttributes(param);
    }

    /**
     * Fades the old image out, swaps in new_image when that fade ends, then fades in.
     * clearAnimation first drops any fade still running on the view.
     */
    public static void setImageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image) {
        v.clearAnimation();
        final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        final Animation anim_in  = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation)
            {
                v.setImageBitmap(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    /**
     * Plays the named slide-left layout animation over the list's children. The optional listener
     * lets the caller act when it ends.
     */
    public static void setRemoveAnim(Context context, RecyclerView mRecyclerView, Animation.AnimationListener listener) {
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(context, RManager.r(context, "anim", "fassdk_layout_anim_slide_left"));
        mRecyclerView.setLayoutAnimation(layoutAnimationController);
        if (listener != null) mRecyclerView.setLayoutAnimationListener(listener);
        mRecyclerView.startLayoutAnimation();
    }

    /**
     * Loops without end: it fades in over 100 ms, then moves by (translateValue, -translateValue)
     * while fading out. After a 300 ms delay it jumps back in 0 ms and starts again. For example,
     * 20 moves the view 20 px right and 20 px up each cycle, then back.
     */
    public static void setRountTripAnimation( final View view, final float translateValue, final int duration) {
        view.setAlpha(0.f);
        view.animate()
                .alpha(1.f)
                .setDuration(100)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.animate()
                                .translationXBy(translateValue)
                                .translationYBy(-translateValue)
                                .alpha(0.0f)
                                .setDuration(duration)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The reverse move restores the exact offset, so
                                        // translation does not build up across cycles, and the
                                        // recursion restarts from the first phase.
                                        view.animate()
                                                .translationXBy(-translateValue)
                                                .translationYBy(+translateValue)
                                                .setStartDelay(300)
                                                .setDuration(0)
                                                .withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setRountTripAnimation(view, translateValue, duration);
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }
}
