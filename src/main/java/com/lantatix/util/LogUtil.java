/*
 * Thin wrappers over android.util.Log that substitute a default tag and never pass a null message.
 * Stack traces always go to the error level under the default tag.
 */
package com.lantatix.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Common log helper of the app: every message goes to logcat under the given tag.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "LogUtil";

    private static String tag(String tag) {
        // An empty or null tag falls back to LogUtil.
        return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    private static String msg(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), msg(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void printStackTrace(Throwable e) {
        if (e == null) return;
        Log.e(DEFAULT_TAG, Log.getStackTraceString(e));
    }
}
