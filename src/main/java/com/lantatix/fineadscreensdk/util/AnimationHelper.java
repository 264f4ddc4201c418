/*
 * Loads the wide-banner fade-in animation, finding its resource id by type and name at runtime,
 * and attaches an optional listener.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantatix.util.RManager;

/**
 * Animation Helper
 */

public class AnimationHelper {

    public static Animation getWideBannerAdAnimation(@NonNull Context context, @Nullable Animation.AnimationListener listener){
        Animation animation = AnimationUtils.loadAnimation(
                context, RManager.r(context, "anim", "fassdk_wide_banner_fade_in"));
        // A null listener leaves the animation with no listener set, so callers may pass null.
        if(listener != null){
            animation.setAnimationListener(listener);
        }

        return animation;
    }
}
