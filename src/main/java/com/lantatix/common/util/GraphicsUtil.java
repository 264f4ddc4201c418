/*
 * Reads display metrics to give the screen width in pixels and to turn dp into pixels.
 */
package com.lantatix.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversions of the common library.
 */
public class GraphicsUtil {

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the system resources' metrics.
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int dpToPixel(Context context, double dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * metrics(context).density + 0.5);
    }
}
