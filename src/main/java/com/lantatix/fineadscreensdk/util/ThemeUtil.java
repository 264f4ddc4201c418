/*
 * Stores small settings and the currently selected screen theme in PrefDB, and gives back a
 * decoded ScreenTheme for display. Booleans are written as the strings TRUE and FALSE, and ints
 * are written as decimal strings. Every getter falls back to its default when the key is missing
 * or the value cannot be read. The current theme is saved as Gson JSON under KEY_CURRENT_THEME.
 * getTheme decodes that JSON once and caches the result in mScreenTheme. setCurrentThemeInfo
 * replaces the cache, releasing the old theme first.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.config.theme.ScreenTheme;
import com.lantatix.fineadscreensdk.data.ScreenThemeDecoder;
import com.lantatix.fineadscreensdk.data.ScreenThemeDescript;
import com.lantatix.fineadscreensdk.data.ScreenThemePhotoData;
import com.google.gson.Gson;
import com.themesdk.feature.util.PrefDB;
import com.themesdk.feature.view.CustomToast;

public class ThemeUtil {
    public static final int DEF_THEME_OPACITY = 40;

    public static final String KEY_PHOTO_EDIT_BATTERY_WARNING = "KEY_PHOTO_EDIT_BATTERY_WARNING";
    public static final String KEY_PHOTO_EDIT_MENUAL = "KEY_PHOTO_EDIT_MENUAL";
    public static final String KEY_THEME_OPACITY = "KEY_THEME_OPACITY";

    public static final String KEY_CURRENT_THEME = "KEY_CURRENT_THEME";

    /**
     * Created lazily under a class lock. It keeps the application context, so the shared instance
     * does not hold on to the Activity or Service it was first asked from.
     */
    private static ThemeUtil singleTone;


    private static final String TRUE = "TRUE";
    private static final String FALSE = "FALSE";

    private Context mContext;

    private ScreenTheme mScreenTheme;

    public ThemeUtil(Context context) {
        mContext = context;
    }

    public static ThemeUtil getInstance(Context context) {
        synchronized (ThemeUtil.class) {
            if (singleTone == null)
                singleTone = new ThemeUtil(context.getApplicationContext());
        }
        return singleTone;
    }

    /**
     * The message text is looked up by name through ResourceLoader. Any failure is only logged, so
     * a missing string never stops theme loading.
     */
    private void showMemoryWarning(Context context){
        try{
            ResourceLoader loader = ResourceLoader.createInstance(context);
            CustomToast.makeText(context.getApplicationContext(), loader.string.get("fassdk_warning_memory_theme") , 0).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the exact stored string TRUE gives true; any other stored value gives false, not
     * defVal. defVal is returned only when the key has no item.
     */
    public synchronized boolean getBoolean(String key, boolean defVal) {
        PrefDB.PrefItem item = PrefDB.getInstance(mContext).getValue(key);
        try {
            if (item != null) {
                return TRUE.equals(item.value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * The stored text is passed through ScreenThemePhotoData before Gson parses it. An empty key
     * or a parse error gives null.
     */
    public ScreenThemeDescript getCurrentThemeInfo() {
        String themeJson = getString(KEY_CURRENT_THEME, "");
        if (!TextUtils.isEmpty(themeJson)) {
            String deCodeJson = ScreenThemePhotoData.deCodeObfuscation(themeJson);
            Gson gson = new Gson();
            try {
                return gson.fromJson(deCodeJson, ScreenThemeDescript.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A missing item makes item.value throw, and that is caught like a bad number. For example, no
     * item or a stored "abc" both return defVal.
     */
    public synchronized int getInt(String key, int defVal) {
        PrefDB.PrefItem item = PrefDB.getInstance(mContext).getValue(key);
        try {
            return Integer.parseInt(item.value);
        } catch (Exception e) {
            return defVal;
        }
    }

    public String getString(String key, String defValue) {
        PrefDB.PrefItem item = PrefDB.getInstance(mContext).getValue(key);
        try {
            if (item != null) {
                return item.value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * Only a non-null result is cached. If decoding fails, mScreenTheme stays null and the next
     * call tries again with whatever is stored then.
     */
    public ScreenTheme getTheme() {
        if (mScreenTheme == null) {
            ScreenTheme theme = null;
            try {
                ScreenThemeDescript curTheme = getCurrentThemeInfo();
                if (curTheme != null) {
                    theme = ScreenThemeDecoder.getInstace(mContext).decodeThemeDescript(curTheme);
                }

                // A stored theme that could not be decoded triggers the memory warning toast. The
                // key is then cleared with null, so later calls see no current theme.
                if (theme == null) {
                    if(curTheme != null){
                        showMemoryWarning(mContext);
                    }
                    setString(KEY_CURRENT_THEME, null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            mScreenTheme = theme;
        }

        return mScreenTheme;
    }

    /**
     * Falls back to the basic-theme string resource when no theme is loaded.
     */
    public String getThemeName() {
        ScreenTheme theme = getTheme();
        String name = ResourceLoader.createInstance(mContext).getString("fassdk_screen_theme_basic");
        if (theme != null) {
            name = theme.getThemeName(mContext);
        }

        return name;
    }

    public int getThemeOpacity() {
        // Reads through PrefDB.getInt directly instead of this class's getInt. With nothing
        // stored, the result is 40.
        return PrefDB.getInstance(mContext).getInt(KEY_THEME_OPACITY, DEF_THEME_OPACITY);
    }

    public synchronized void setBoolean(String key, boolean value) {
        if (key == null || key.length() < 1) {
            return;
        }

        PrefDB.getInstance(mContext).setValue(key, value ? TRUE : FALSE);
    }

    /**
     * The JSON is stored before decoding. If decoding then throws, the new theme stays persisted
     * while the cache keeps the old theme.
     */
    public void setCurrentThemeInfo(ScreenThemeDescript theme) {
        if (theme == null) {
            return;
        }

        try {
            Gson gson = new Gson();
            String json = gson.toJson(theme, ScreenThemeDescript.class);
            if (json != null && json.length() > 0) {
                PrefDB.getInstance(mContext).setValue(KEY_CURRENT_THEME, json);
            }

            ScreenThemeDecoder decorder = ScreenThemeDecoder.getInstace(mContext);
            // The old theme is released before the new decode replaces it, so the previous theme
            // object should not be used after this call.
            if(mScreenTheme != null) mScreenTheme.release();
            mScreenTheme = decorder.decodeThemeDescript(theme);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void setInt(String key, int value) {
        if (key == null || key.length() < 1) {
            return;
        }

        PrefDB.getInstance(mContext).setValue(key, String.valueOf(value));
    }

    public synchronized void setString(String key, String value) {
        if (key == null || key.length() < 1) {
            return;
        }

        PrefDB.getInstance(mContext).setValue(key, value);
    }

    public void setThemeOpacity(int nOpacity) {
        PrefDB.getInstance(mContext).setInt(KEY_THEME_OPACITY, nOpacity);
    }
}
