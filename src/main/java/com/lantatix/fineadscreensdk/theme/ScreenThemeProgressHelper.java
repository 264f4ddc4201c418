package com.lantatix.fineadscreensdk.theme;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * The loading animation of the theme screens (raw Lottie file fassdk_theme_progress).
 */
public class ScreenThemeProgressHelper {
    public static int getProgressFileRes(Context context) {
        return ResourceLoader.createInstance(context).raw.get("fassdk_theme_progress");
    }

    /**
     * Puts the progress overlay on top of the screen's content and starts the animation in a loop.
     */
    public static void setProgressView(Context context, ViewGroup contentView, FrameLayout progressView, LottieAnimationView progressLottieView) {
        if (progressView == null) {
            return;
        }
        if (progressView.getParent() == null && contentView != null) {
            contentView.addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        progressView.setClickable(true);
        if (progressLottieView != null) {
            int res = getProgressFileRes(context);
            if (res != 0) {
                progressLottieView.setAnimation(res);
                progressLottieView.setRepeatCount(LottieDrawable.INFINITE);
                progressLottieView.playAnimation();
            }
        }
    }
}
