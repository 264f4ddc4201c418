package com.lantatix.fineadscreensdk.theme;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where the lock screen's theme images are saved: the app's external files folder "theme" (or the
 * internal files folder when there is no external storage).
 */
public class ScreenBgGifPathProvider {
    private static final String THEME_DIR = "theme";
    private static ScreenBgGifPathProvider instance;
    private final Context mContext;

    private ScreenBgGifPathProvider(Context context) {
        mContext = context;
    }

    public static ScreenBgGifPathProvider createInstance(Context context) {
        synchronized (ScreenBgGifPathProvider.class) {
            if (instance == null) {
                instance = new ScreenBgGifPathProvider(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Absolute path of the theme folder, created if missing.
     */
    public String getImageSaveDirRoot() {
        File dir = mContext.getExternalFilesDir(THEME_DIR);
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), THEME_DIR);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A new file Uri in the theme folder for a lock screen background GIF.
     */
    public Uri createScreenBgGifSavePathUri() {
        File file = new File(getImageSaveDirRoot(), "SCREEN_BG_" + System.currentTimeMillis() + ".gif");
        return Uri.fromFile(file);
    }
}
