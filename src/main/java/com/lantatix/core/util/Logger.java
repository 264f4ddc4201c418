/*
 * Static logcat helpers that write error-level entries, falling back to a default tag.
 */
package com.lantatix.core.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log helper of the core library: messages go to logcat under the given tag.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Logger";

    public static void e(String tag, String msg) {
        // An empty tag becomes DEFAULT_TAG, and a null message is logged as the word "null".
        Log.e(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag, msg == null ? "null" : msg);
    }

    public static void printStackTrace(Throwable e) {
        if (e == null) return;
        Log.e(DEFAULT_TAG, Log.getStackTraceString(e));
    }
}
