/*
 * Thin wrappers over android.util.Log that fall back to the SDK tag.
 */
package com.themesdk.feature.util;

import android.util.Log;

/**
 * Log helper of the theme SDK.
 */
public class LogUtil {
    private static final String TAG = "ThemeSDK";

    public static void printStackTrace(Exception e) {
        // A null exception is skipped rather than logged.
        if (e != null) {
            Log.e(TAG, "exception", e);
        }
    }

    public static void d(String tag, String msg) {
        // A null tag uses TAG, and a null message is logged as the text "null".
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
