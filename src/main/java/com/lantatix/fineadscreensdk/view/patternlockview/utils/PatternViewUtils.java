/*
 * getDimension returns pixels already scaled by density as an unrounded float, and
 * ContextCompat.getColor resolves a colour resource on every API level.
 */
package com.lantatix.fineadscreensdk.view.patternlockview.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resource lookups for the pattern view's sizes and colours.
 */
public class PatternViewUtils {

    public static float getDimensionInPx(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
