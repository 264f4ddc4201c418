/*
 * Every setting is one row of TB_SETTING keyed by name. getString and setString are the only paths
 * to the table, and all typed getters and setters convert to and from their text. Reads are cached
 * in stringMap after the first query and writes refresh it, so once a key is cached, rows changed
 * outside these methods are not seen. One shared instance comes from getDatabase; the constructor
 * opens the file under the app's files directory and makes sure the table exists. Missing or
 * unparsable values fall back to each getter's default instead of throwing.
 */
package com.ralvarel.english.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Settings database of the lock screen and notification bar (lock screen on/off, lock method and
 * password, notification bar options, theme, update state, ...), kept as key/value rows in its own
 * SQLite file. Values are text: "TRUE"/"FALSE" for flags, decimal numbers, JSON for lists.
 */
public class AppDatabase extends BaseSqliteDB {

    public static final String DB_FILE_NAME = "db_finead_screen_setting";
    public static final int DB_VERSION = 1;

    static final String TABLE_NAME = "TB_SETTING";
    static final String FIELD_KEY = "SET_KEY";
    static final String FIELD_VALUE = "SET_VALUE";
    private static final String WHERE_KEY = FIELD_KEY + " =? ";
    /**
     * Column order matters: getString reads the value as cursor column 1.
     */
    private static final String[] FIELD_SET = {FIELD_KEY, FIELD_VALUE};

    /**
     * There is no key constraint; keys stay unique only because setString updates an existing row
     * instead of inserting.
     */
    static final String[] DEF_TABLE_SQL = {
            "CREATE TABLE IF NOT EXISTS '" + TABLE_NAME + "'"
                    + " ('" + FIELD_KEY + "' TEXT  NOT NULL"
                    + ",  '" + FIELD_VALUE + "' TEXT "
                    + ")"
    };

    static final String KEY_DB_VERSION = "KEY_DB_VERSION";
    private static final String KEY_LOCK_SCREEN_ENABLED = "KEY_LOCK_SCREEN_ENABLED";
    private static final String KEY_NOTIFICATION_ENABLED = "KEY_NOTIFICATION_ENABLED";
    private static final String KEY_UPDATE_USER = "KEY_UPDATE_USER";
    private static final String KEY_UPDATE_DATE = "KEY_UPDATE_DATE";
    private static final String KEY_DARK_THEME = "KEY_DARK_THEME";
    private static final String KEY_NOTIBAR_THEME = "KEY_NOTIBAR_THEME";
    private static final String KEY_NOTIBAR_PRIORITY_MAX = "KEY_NOTIBAR_PRIORITY_MAX";
    private static final String KEY_NOTIBAR_WEATHER_ICON = "KEY_NOTIBAR_WEATHER_ICON";
    private static final String KEY_NOTIBAR_MENUS = "KEY_NOTIBAR_MENUS";
    private static final String KEY_CURTAIN_NEWS = "KEY_CURTAIN_NEWS";
    private static final String KEY_ONE_NEWS = "KEY_ONE_NEWS";
    private static final String KEY_BACKKEY_ENABLED = "KEY_BACKKEY_ENABLED";
    private static final String KEY_SMART_LOCK_MODE = "KEY_SMART_LOCK_MODE";
    private static final String KEY_SLIDE_ENABLED = "KEY_SLIDE_ENABLED";
    private static final String KEY_LOCK_SCREEN_BTN_LEFT = "KEY_LOCK_SCREEN_BTN_LEFT";
    private static final String KEY_SYSTEM_LOCK_FIRST = "KEY_SYSTEM_LOCK_FIRST";
    private static final String KEY_HIDE_MEAN = "KEY_HIDE_MEAN";
    private static final String KEY_FONT = "KEY_FONT";
    private static final String KEY_FONT_CLICK_PREFIX = "KEY_FONT_CLICK_";
    private static final String KEY_LOCK_ENABLE = "KEY_LOCK_ENABLE";
    private static final String KEY_LOCK_METHOD = "KEY_LOCK_METHOD";
    private static final String KEY_LOCK_PASSWORD = "KEY_LOCK_PASSWORD";
    private static final String KEY_PW_QUERY = "KEY_PW_QUERY";
    private static final String KEY_PW_ANSWER = "KEY_PW_ANSWER";
    private static final String KEY_LOCK_PATTERN_VIBE = "KEY_LOCK_PATTERN_VIBE";
    private static final String KEY_SHOW_LOCK_SCREEN_INFO = "KEY_SHOW_LOCK_SCREEN_INFO";
    private static final String KEY_RUN_LOCK_SCREEN_INFO = "KEY_RUN_LOCK_SCREEN_INFO";
    private static final String KEY_SERVICE_FOREGROUND_START = "KEY_SERVICE_FOREGROUND_START";
    private static final String KEY_DENY_SHOW_SYSTEM_OVERLAY_POPUP = "KEY_DENY_SHOW_SYSTEM_OVERLAY_POPUP";
    private static final String KEY_CHECK_BATTERY_IGNORE_DIALOG = "KEY_CHECK_BATTERY_IGNORE_DIALOG";
    /** Also reset by raw key from BatteryOptimizations.setCheckedUser. */
    private static final String KEY_BATTERY_IGNORE_DENY_DATE = "KEY_BATTERY_IGNORE_DENY_DATE";

    /** After "deny" the battery optimisation prompt stays quiet for this long. */
    private static final long BATTERY_IGNORE_QUIET_PERIOD_MS = 7L * 24 * 60 * 60 * 1000;

    /** Lock method -1 = none stored (0 password, 1 pattern, 2 button without password). */
    private static final int LOCK_METHOD_NONE = -1;

    /** Default notification bar toolbar: flash (0) and news (1). */
    private static final String DEFAULT_NOTIBAR_MENUS = "[0,1]";

    private static AppDatabase singletone;

    public AppDatabase(Context context, String filePath) {
        super(context, filePath);

        // The table is created only when the file opened; CREATE TABLE IF NOT EXISTS makes this a
        // no-op on later starts.
        if (!open())
            return;

        for (String sql : DEF_TABLE_SQL)
            execSQL(sql);
    }

    /**
     * Built from the application context so the singleton never holds an Activity.
     */
    public static AppDatabase getDatabase(Context context) {
        // The class-level lock means concurrent first calls build only one instance; the first
        // caller's context is kept.
        synchronized (AppDatabase.class) {
            if (singletone == null) {
                // Falls back to the given context only when it has no application context.
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                singletone = new AppDatabase(appContext, getDbFilePath(appContext));
            }
            return singletone;
        }
    }

    static String getDbFilePath(Context context) {
        // The database file sits directly in the app's files directory under DB_FILE_NAME.
        return context.getFilesDir().getAbsolutePath() + File.separator + DB_FILE_NAME;
    }

    /** True when millis falls on the current calendar day. */
    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Compares year and day of year in the default time zone, so 23:59 and 00:01 of the next
        // day differ.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /* ======================== key/value access ======================== */

    private void closeCursor(Cursor cursor) {
        if (cursor == null)
            return;
        // Close errors are logged and swallowed so that a failed close never hides the method's
        // result.
        try { cursor.close(); } catch (Exception e) { LogUtil.printStackTrace(e); }
    }

    /** Stored text of the key, or null when the key was never stored. */
    synchronized String getString(String key) {
        if (key == null)
            return null;
        synchronized (stringMap) {
            // A cached key, even one cached with a null value, is answered without touching the
            // database.
            if (stringMap.containsKey(key))
                return stringMap.get(key);
        }
        Cursor cursor = null;
        String value = null;
        try {
            // With limit "1", only the first matching row is read.
            cursor = mDb.query(TABLE_NAME, FIELD_SET, WHERE_KEY, new String[]{key}, null, null, null, "1");
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(1);
                // Only found keys are cached, so a key that was never stored is queried again on
                // every read.
                addToStringMap(key, value);
            }
        } catch (Exception e) {
            // A query error is logged and reads as null, the same as a missing key.
            LogUtil.printStackTrace(e);
        } finally {
            closeCursor(cursor);
        }
        return value;
    }

    /**
     * Synchronized on the instance like getString, so the existence check and the insert or update
     * cannot interleave with another write here.
     */
    synchronized boolean setString(String key, String value) {
        if (TextUtils.isEmpty(key))
            return false;
        Cursor cursor = null;
        try {
            boolean exists;
            cursor = mDb.query(TABLE_NAME, FIELD_SET, WHERE_KEY, new String[]{key}, null, null, null, "1");
            // moveToFirst is false for an empty result, so an absent key leads to an insert.
            exists = cursor != null && cursor.moveToFirst();
            closeCursor(cursor);
            // The lookup cursor is closed before writing; nulling it stops finally from closing it
            // a second time.
            cursor = null;

            ContentValues values = new ContentValues();
            // A null value is stored as SQL NULL; getString then returns null and the typed
            // getters fall back to their defaults.
            values.put(FIELD_VALUE, value);
            if (exists) {
                mDb.update(TABLE_NAME, values, WHERE_KEY, new String[]{key});
            } else {
                // The key column is set only for an insert; an update changes just the value.
                values.put(FIELD_KEY, key);
                mDb.insert(TABLE_NAME, null, values);
            }
            // The cache is updated only after the write succeeded; on an exception it keeps the
            // old value and false is returned.
            addToStringMap(key, value);
            return true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    private boolean getBoolean(String key, boolean def) {
        String value = getString(key);
        if (value == null)
            return def;
        // Any text other than TRUE in any case reads as false, for example yes or 1.
        return "TRUE".equalsIgnoreCase(value);
    }

    private void setBoolean(String key, boolean value) {
        setString(key, value ? "TRUE" : "FALSE");
    }

    public int getIntValue(String key, int def) {
        String value = getString(key);
        if (value == null)
            return def;
        try {
            // trim lets " 42 " parse as 42; text such as 4.2 or an overflowing number gives def.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public void setIntValue(String key, int value) {
        // Stored as plain decimal text, for example -1 for no lock method.
        setString(key, String.valueOf(value));
    }

    public long getLongValue(String key, long def) {
        String value = getString(key);
        if (value == null)
            return def;
        try {
            // Same rules as getIntValue, over the long range.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public void setLongValue(String key, long value) {
        setString(key, String.valueOf(value));
    }

    /* ======================== lock screen ======================== */

    public boolean isLockScreenEnabled() {
        return getBoolean(KEY_LOCK_SCREEN_ENABLED, false);
    }

    public void enableLockScreen(boolean enable) {
        setBoolean(KEY_LOCK_SCREEN_ENABLED, enable);
    }

    public boolean isSystemLockFirst() {
        return getBoolean(KEY_SYSTEM_LOCK_FIRST, false);
    }

    public void setSystemLockFirst(boolean first) {
        setBoolean(KEY_SYSTEM_LOCK_FIRST, first);
    }

    public boolean isBackkeyEnabled() {
        return getBoolean(KEY_BACKKEY_ENABLED, false);
    }

    public void enableBackkey(boolean enable) {
        setBoolean(KEY_BACKKEY_ENABLED, enable);
    }

    public boolean isSmartLockMode() {
        return getBoolean(KEY_SMART_LOCK_MODE, false);
    }

    public void setSmartLockMode(boolean enable) {
        setBoolean(KEY_SMART_LOCK_MODE, enable);
    }

    public boolean isSlideEnabled() {
        // Defaults differ per key: slide, notification and pattern vibration default to true, the
        // rest to false.
        return getBoolean(KEY_SLIDE_ENABLED, true);
    }

    public boolean isLockScreenBtnLeft() {
        return getBoolean(KEY_LOCK_SCREEN_BTN_LEFT, false);
    }

    public void setLockScreenBtnLeft(boolean left) {
        setBoolean(KEY_LOCK_SCREEN_BTN_LEFT, left);
    }

    public boolean isOneNewsEnabled() {
        return getBoolean(KEY_ONE_NEWS, false);
    }

    public void enableOneNews(boolean enable) {
        setBoolean(KEY_ONE_NEWS, enable);
    }

    public boolean isCurtainNewsEnabled() {
        return getBoolean(KEY_CURTAIN_NEWS, false);
    }

    public void enableCurtainNews(boolean enable) {
        setBoolean(KEY_CURTAIN_NEWS, enable);
    }

    public boolean isShowLockScreenInfo() {
        return getBoolean(KEY_SHOW_LOCK_SCREEN_INFO, false);
    }

    public void setShowLockScreenInfo(boolean show) {
        setBoolean(KEY_SHOW_LOCK_SCREEN_INFO, show);
    }

    public boolean isRunLockScreenInfo() {
        return getBoolean(KEY_RUN_LOCK_SCREEN_INFO, false);
    }

    public void setRunLockScreenInfo(boolean run) {
        setBoolean(KEY_RUN_LOCK_SCREEN_INFO, run);
    }

    /* ======================== lock (password / pattern / button) ======================== */

    /** True once a lock has been fully set up (method, password and recovery question). */
    public boolean isLockEnable() {
        return getBoolean(KEY_LOCK_ENABLE, false);
    }

    public void setLockEnableSetting(boolean enable) {
        setBoolean(KEY_LOCK_ENABLE, enable);
    }

    /** 0 when a lock is set (it must be passed before changing it), 1 when no lock is set yet. */
    public int getLockScreenStatus() {
        // Both the flag and a stored method are needed; a true flag with method -1 still gives 1.
        return (isLockEnable() && getLockMethod() != LOCK_METHOD_NONE) ? 0 : 1;
    }

    public int getLockMethod() {
        // -1 when no method was stored or its text is not a number.
        return getIntValue(KEY_LOCK_METHOD, LOCK_METHOD_NONE);
    }

    public void setLockMethod(int method) {
        setIntValue(KEY_LOCK_METHOD, method);
    }

    /** Display name of the stored lock method (string-array fassdk_lock_methods). */
    public String getLockMethodName() {
        int method = getLockMethod();
        try {
            int resId = RManager.r(mContext, "array", "fassdk_lock_methods");
            if (resId != 0) {
                String[] names = mContext.getResources().getStringArray(resId);
                // Example: method 1 with three names returns names[1]; -1, an index past the array
                // or a missing array gives "".
                if (method >= 0 && method < names.length)
                    return names[method];
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return "";
    }

    public String getLockPassword() {
        // Returned exactly as stored; null when never set.
        return getString(KEY_LOCK_PASSWORD);
    }

    public void setLockPassword(String password) {
        setString(KEY_LOCK_PASSWORD, password);
    }

    public String getPWQuery() {
        return getString(KEY_PW_QUERY);
    }

    public void setPWQuery(String query) {
        setString(KEY_PW_QUERY, query);
    }

    public String getPWAnswer() {
        return getString(KEY_PW_ANSWER);
    }

    public void setPWAnswer(String answer) {
        setString(KEY_PW_ANSWER, answer);
    }

    public boolean isSetPWQuery() {
        // Both question and answer must be non-empty; a question without an answer counts as not
        // set.
        return !TextUtils.isEmpty(getPWQuery()) && !TextUtils.isEmpty(getPWAnswer());
    }

    public boolean isLockMethodPatternVibe() {
        return getBoolean(KEY_LOCK_PATTERN_VIBE, true);
    }

    /* ======================== notification bar ======================== */

    public boolean isNotificationEnabled() {
        return getBoolean(KEY_NOTIFICATION_ENABLED, true);
    }

    public void enableNotification(boolean enable) {
        setBoolean(KEY_NOTIFICATION_ENABLED, enable);
    }

    /** 0 basic, 2 transparent, other values the weather theme. */
    public int getNotibarTheme() {
        return getIntValue(KEY_NOTIBAR_THEME, 0);
    }

    public boolean isNotibarPriorityMax() {
        return getBoolean(KEY_NOTIBAR_PRIORITY_MAX, false);
    }

    /** 1 shows the temperature as status-bar icon, other values the weather condition. */
    public int getNotibarWeatherIcon() {
        return getIntValue(KEY_NOTIBAR_WEATHER_ICON, 0);
    }

    /** Toolbar menu ids of the notification bar (0 flash, 1 news, 2 game, 3 shopping, 4 weather). */
    public ArrayList<Integer> getNotibarMenus() {
        ArrayList<Integer> menus = new ArrayList<>();
        String value = getString(KEY_NOTIBAR_MENUS);
        if (value == null)
            value = DEFAULT_NOTIBAR_MENUS;
        try {
            JSONArray array = new JSONArray(value);
            // getInt also accepts numeric strings such as "3".
            for (int i = 0; i < array.length(); i++)
                menus.add(array.getInt(i));
        } catch (Exception e) {
            // Bad JSON leaves the list empty, or holding the ids read before the failing entry.
            LogUtil.printStackTrace(e);
        }
        return menus;
    }

    public void setNotibarMenus(ArrayList<Integer> menus) {
        JSONArray array = new JSONArray();
        // A null list is stored as "[]", which then reads back as empty rather than the default.
        if (menus != null) {
            for (Integer id : menus)
                array.put(id);
        }
        // Example: the list 0, 4 is stored as the text [0,4].
        setString(KEY_NOTIBAR_MENUS, array.toString());
    }

    /* ======================== theme ======================== */

    public boolean isDarkTheme() {
        return getBoolean(KEY_DARK_THEME, false);
    }

    public void setDarkTheme(boolean dark) {
        setBoolean(KEY_DARK_THEME, dark);
    }

    /** True while the device itself is in night mode. */
    public boolean isSystemDarkMode() {
        int uiMode = mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Reads the context's live configuration on each call; nothing is stored.
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public void enableHideMean(boolean enable) {
        setBoolean(KEY_HIDE_MEAN, enable);
    }

    /* ======================== update / service / dialogs ======================== */

    public boolean isUpdateUser() {
        return getBoolean(KEY_UPDATE_USER, false);
    }

    /** Marks the user as one who updated the app (not a fresh install) and stores when. */
    public void setUpdateUser() {
        setBoolean(KEY_UPDATE_USER, true);
        // getUpdateDate returns this time in ms since the epoch; 0 there means no update was
        // recorded.
        setLongValue(KEY_UPDATE_DATE, System.currentTimeMillis());
    }

    public long getUpdateDate() {
        return getLongValue(KEY_UPDATE_DATE, 0);
    }

    public boolean isServiceForegroundStart() {
        return getBoolean(KEY_SERVICE_FOREGROUND_START, false);
    }

    public void setServiceForegroundStart(boolean start) {
        setBoolean(KEY_SERVICE_FOREGROUND_START, start);
    }

    public void setDenyShowSystemOverlayPopup(boolean deny) {
        setBoolean(KEY_DENY_SHOW_SYSTEM_OVERLAY_POPUP, deny);
    }

    public boolean isCheckBatteryIgnoreDialog() {
        return getBoolean(KEY_CHECK_BATTERY_IGNORE_DIALOG, false);
    }

    public void setCheckBatteryIgnoreDialog(boolean check) {
        setBoolean(KEY_CHECK_BATTERY_IGNORE_DIALOG, check);
    }

    /** Stores the end of the quiet period (now + quiet period) after the user denied the prompt. */
    public void setBatterIgnoreDialogDenyDate() {
        // Stores a deadline, not the denial time: denying at time t stores t + 604,800,000 ms.
        setLongValue(KEY_BATTERY_IGNORE_DENY_DATE, System.currentTimeMillis() + BATTERY_IGNORE_QUIET_PERIOD_MS);
    }

    public long getBatterIgnoreDialogDenyDate() {
        // 0 when never denied, which any current time is already past.
        return getLongValue(KEY_BATTERY_IGNORE_DENY_DATE, 0);
    }

    /* ======================== font ======================== */

    /** The system font entry (id -1, no file). */
    public FineFont getDefaultFont() {
        FineFont font = new FineFont();
        font.id = FineFont.SYSTEM_FONT_FILE_ID;
        // The name is null when the base_default_font_name string does not exist.
        font.name = RManager.getText(mContext, "base_default_font_name");
        return font;
    }

    /** Selected font, or null when none was ever selected. */
    public FineFont getFont() {
        String json = getString(KEY_FONT);
        // Empty or missing text means no font was ever chosen.
        if (TextUtils.isEmpty(json))
            return null;
        try {
            return new Gson().fromJson(json, FineFont.class);
        } catch (Exception e) {
            // Text that Gson cannot parse is logged and treated like no selection.
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    public void setFont(FineFont font) {
        // A null font is ignored, so the previous selection stays.
        if (font == null)
            return;
        // The whole FineFont is stored as Gson JSON, so getFont gets back its fields, id included.
        setString(KEY_FONT, new Gson().toJson(font));
    }

    /** Remembers that the user has opened this font (its "new" mark is not shown again). */
    public void setFontClick(FineFont font) {
        if (font == null)
            return;
        // One row per font id, for example id 12 uses the key KEY_FONT_CLICK_12; rows are never
        // removed here.
        setBoolean(KEY_FONT_CLICK_PREFIX + font.id, true);
    }

    public boolean isFontClick(FineFont font) {
        if (font == null)
            return false;
        // A font id that was never clicked has no row and reads as false.
        return getBoolean(KEY_FONT_CLICK_PREFIX + font.id, false);
    }
}
