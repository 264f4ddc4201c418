/*
 * Static checks used by the theme SDK. One tells whether external app storage can take the theme
 * files. The other tells whether a path or URL names a GIF by its extension.
 */
package com.themesdk.feature.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class Utils {
    /** Space the theme files need at least (10 MB). */
    private static final long MIN_FREE_BYTES = 10L * 1024L * 1024L;

    /**
     * True when the app's external files directory is mounted and has room for theme files.
     */
    public static boolean isAvailableExternalMemory(Context context) {
        try {
            // Storage that is unmounted or mounted read-only ends the check early.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return false;
            }
            // getExternalFilesDir returns null when shared storage is not available.
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                return false;
            }
            // The directory is created if needed, because StatFs needs an existing path.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            StatFs stat = new StatFs(dir.getPath());
            // With 12 MB free the result is true; with 9 MB free it is false.
            return stat.getAvailableBytes() >= MIN_FREE_BYTES;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * True for a path or URL whose file name ends in .gif (query and fragment ignored).
     */
    public static boolean isGif(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        String path = uri.trim();
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        return path.toLowerCase().endsWith(".gif");
    }
}
