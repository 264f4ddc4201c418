/*
 * Writes a throwable's full stack trace to logcat as one error entry under a fixed tag.
 */
package com.lantatix.common.util;

import android.util.Log;

/**
 * Logging helper of the common library.
 */
public class Logger {
    public static final String TAG = "FineCommon";

    public static void printStackTrace(Throwable e) {
        if (e == null) return;
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
