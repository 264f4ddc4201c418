/*
 * Stores SDK settings as string key/value rows in one SQLite table and turns them into typed
 * settings, schedules and decisions. Every getter and setter goes through getConfigValue and
 * setConfigValue. The server configuration is kept as one JSON string under a single key, and
 * helpers read or patch single fields inside it. Content categories are built from a nested
 * contentsCategoryConfig object, filtered by required permissions and merged with the user's
 * stored selection. The screen-on and network-work entry points chain these reads into notice
 * display, setup prompts, throttled configuration refreshes and a once-per-day request, using a
 * static timestamp shared by the whole process.
 */
package com.lantatix.fineadscreensdk.config;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lantatix.core.util.Logger;
import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.activity.ScreenEnablePromotionActivity;
import com.lantatix.fineadscreensdk.data.AppSearchUrl;
import com.lantatix.fineadscreensdk.data.CategoryDBInfo;
import com.lantatix.fineadscreensdk.data.ConfigNotibarShopping;
import com.lantatix.fineadscreensdk.data.ContentsCategory;
import com.lantatix.fineadscreensdk.data.DictionaryInfo;
import com.lantatix.fineadscreensdk.data.SetupInductionConfiguration;
import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.lantatix.fineadscreensdk.service.ScreenWorkManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.notice.FineNoticeManagerKotlin;
import com.lantatix.notice.data.AppNotice;
import com.lantatix.push.FineFCMManager;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.TNotificationManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Sqlite3, whose open, execSQL and getDB provide the connection that every accessor below
 * uses.
 */
public class ConfigManager extends Sqlite3 {

    private final Context mContext;

    /**
     * File name of the database; makeDBFilePath appends it to the app's private files directory.
     */
    private static final String DB_NAME = "db_server_sdk_config";
    private static final String TABLE_CONFIG = "tb_config";
    private static final String FIELD_KEY = "_key";
    private static final String FIELD_VAL = "_value";

    private static final String[] FIELDS_CONFIG = { FIELD_KEY, FIELD_VAL };

    /**
     * Schema for the only table. _key is the primary key, so setConfigValue must choose between
     * insert and update. IF NOT EXISTS lets the constructor run this on every start without error.
     */
    private static final String[] DEF_TABLE_SQL = { "CREATE TABLE IF NOT EXISTS 'tb_config' ('_key' VARCHAR(50) PRIMARY KEY  NOT NULL , '_value' TEXT)" };

    public static final String CONFIG_KEY_FIRST_START = "CONFIG_KEY_FIRST_START";
    private static final String CONFIG_VERSION  = "configVersion";
    public static final String CONFIG_UPDATE_DATE = "configUpdateDate";
    public static final String CONFIG_SCREEN_DAU = "CONFIG_SCREEN_DAU";
    public static final String CONFIG_SELECTED_CATEGORY_CONTENTS = "configSelectedCategoryContents";
    public static final String CONFIG_LAST_CATEGORY_CONTENTS_IDX = "configLastCategoryContentsIdx";
    public static final String CONFING_DEFAULT_SCREEN_ON_OFF = "DEFAULT_SCREEN_ON_OFF";

    // 설치 유도 처리
    public static final String CONFIG_SETUP_INSTRUCTION_NOTIBAR_DATE = "configSetupInstructionNotibarDate";
    /**
     * Option ids matched against the server's setupInductionConfigurations and returned by
     * getShowSetupInstruction; each one has its own last-shown date key.
     */
    public static final String CONFIG_SETUP_INSTRUCTION_NOTIBAR = "notibar";
    public static final String CONFIG_SETUP_INSTRUCTION_TERM = "setupInductionTerm";
    public static final String CONFIG_SETUP_INSTRUCTION_TURNON_DATE = "configSetupInstructionTurnOnDate";
    public static final String CONFIG_SETUP_INSTRUCTION_TURNON = "turnOn";

    public static final String CONFIG_SCREEN_DAILY_REQUEST_DATE = "CONFIG_SCREEN_DAILY_REQUEST_DATE";
    public static final String CONFIG_CATEGORY_DB_UPDATE_DATE = "CONFIG_CATEGORY_DB_UPDATE_DATE";
    public static final String CONFIG_CATEGORY_DB_FORCE_UPDATE_DATE = "CONFIG_CATEGORY_DB_FORCE_UPDATE_DATE";
    private static final String CONFIG_CATEGORY_DB_FORCE_UPDATE_COUNT = "CONFIG_CATEGORY_DB_FORCE_UPDATE_COUNT";
    private static final String LAUNCH_FS_DATE = "LAUNCH_FS_DATE";

    public static final String CONFIG_PRELOAD_AD = "preloadAd";
    public static final String CONFIG_CURRENT_CATEGORY = "CONFIG_CURRENT_CATEGORY";
    public static final String CONFIG_DICTIONARY_INFOS = "dictionaryInfos";
    public static final String CONFIG_USER_AGENT = "CONFIG_USER_AGENT";
    public static final String CONFIG_ASK_TO_LOCK = "CONFIG_ASK_TO_LOCK";
    private static final String CONFIG_NOTIBAR_SHOPPING = "CONFIG_NOTIBAR_SHOPPING";

    /**
     * Upper bound used by isAvailableDBForceUpdateCount, which is true only while the stored count
     * is below 5.
     */
    private static final int CONFIG_CATEGORY_DB_FORCE_UPDATE_COUNT_MAX = 5;

    public static final String ACTION_DO_PROCESS_NETWORK_WORK = "ACTION_DO_PROCESS_NETWORK_WORK";

    private static final String CONFING_DISABLE_HOME_BUTTON = "disableHomeButton";
    private static final String CONFING_FIRST_SCREEN_SETTING = "FIRST_SCREEN_SETTING";

    public static final String CONFIG_ENGLISH_VOLUME = "CONFIG_ENGLISH_VOLUME";

    public static final String CONFIG_CATEGORY_DB_INFO_SERVER = "categoryResources";

    /**
     * Prefix for per-category DB info keys, so category id english is stored under DB_english.
     */
    private static final String CONFIG_CATEORY_DB_PREFIX = "DB_";
    private static final String CONFIG_SERVER_VALUE = "configValue";
    /**
     * Minimum gap between forced category DB updates: 5 × 60 × 1000 = 300,000 ms.
     */
    private static final long CONFIG_CATEGORY_DB_FORCE_UPDATE_TERM = (5 * 60 * 1000L);

    /**
     * Calendar days added to the last category DB info save before isExpireCategoryDBInfo reports
     * expiry.
     */
    private static final int CONFIG_CATEGORY_DB_UPDATE_TERM = 7;
    private static final String CONFIG_AD = "configAD";
    private static final String CONFIG_SUSPENSION_AD = "adSuspensionSecOnInstall";

    /**
     * Results of getCheckedPermissionGroupStatus.
     */
    public static final int PERMISSION_STATUS_NOT_YET = 0;
    public static final int PERMISSION_STATUS_GRANTED = 1;
    public static final int PERMISSION_STATUS_DENIED = 2;

    /**
     * One hour in milliseconds (3,600,000), the minimum gap needToCheck enforces between network
     * runs.
     */
    private static final long CHECK_TERM = 1 * 60 * 60 * 1000L;

    private static final String TAG = "ConfigManager";

    /**
     * Stored value that means granted, and the attempt count at which a denied group stops being
     * reported as NOT_YET.
     */
    private final static int PERMCHCEK_TRY_MAX = 5;

    /**
     * Lazily created by getInstance; s_DBPath is computed once, on that same first call.
     */
    private static ConfigManager mInstance = null;
    private static String s_DBPath = null;

    /**
     * Time of the last accepted needToCheck in ms, 0 meaning none yet. It is static, so it is
     * shared process-wide, and onScreenOn resets it to 0 when a config version change is detected.
     */
    private static long checkTime = 0;

    private static final String CONFIG_EXCEPT_BATTERY_OPTIMIZATION = "exceptBatteryOptimization";

    /**
     * If open() fails, the schema statements are skipped; each accessor still checks getDB for
     * null before touching the database.
     */
    public ConfigManager(Context context, String path) {
        super(context, path, null);
        mContext = context;
        if (!open()) {
            return;
        }

        for (int i = 0; i < DEF_TABLE_SQL.length; i++) {
            execSQL(DEF_TABLE_SQL[i]);
        }

    }

    private String getCategoryDBConfigKey(String categoryID)
    {
        return CONFIG_CATEORY_DB_PREFIX+categoryID;
    }

    /**
     * Null-tolerant close whose failures are logged and swallowed, so it can run in a finally
     * block without masking the result.
     */
    private void closeCursor(Cursor c)
    {
        if(c == null) return;

        try {
            c.close();
        }catch(Exception e){ LogUtil.printStackTrace(e); }
    }

    /**
     * Parses a stored value as a long. A missing, empty or non-numeric value yields 0, so callers
     * treat 0 as never set.
     */
    public long getConfigLongValue(String key)
    {
        try {
            String value = getConfigValue(key);
            if(TextUtils.isEmpty(value)) return 0;
            return Long.valueOf(value);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Same contract as getConfigLongValue: missing, empty or non-numeric text gives 0.
     */
    private int getConfigIntegerValue(String key)
    {
        try {
            String value = getConfigValue(key);
            if(TextUtils.isEmpty(value)) return 0;
            return Integer.valueOf(value);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Looks up one row by key with a parameterized query. It returns the value, or null when the
     * database is unavailable, the key has no row or the query throws. The cursor is closed on
     * every path.
     */
    private String getConfigValue(String key)
    {
        String value = null;
        Cursor c = null;
        try {
            SQLiteDatabase db = getDB();
            if(db == null) return value;

            c = db.query(TABLE_CONFIG, FIELDS_CONFIG, FIELD_KEY + " = ?", new String[] { key }, null, null, null);
            if(c != null && c.moveToFirst())
            {
                value = c.getString(c.getColumnIndexOrThrow(FIELD_VAL));
            }
        }catch(Exception e){ LogUtil.printStackTrace(e); }
        finally {
            closeCursor(c);
        }
        return value;
    }

    /**
     * Writes are skipped for an empty key or value, so no key can be cleared through this method;
     * resetDAU and clearConfigUpdateDate store "0" instead. Reading the old value first decides
     * the operation: a missing row is inserted, an existing row is updated by key.
     */
    private void setConfigValue(String key, String value)
    {
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;

        String oldValue = getConfigValue(key);
        ContentValues values = new ContentValues();
        values.put(FIELD_KEY, key);
        values.put(FIELD_VAL, value);
        LogUtil.e(TAG,"setConfigValue )) key : "+key+" / value : "+value);
        try {
            SQLiteDatabase db = getDB();
            if(db != null)
            {
                if(TextUtils.isEmpty(oldValue)) {
                    db.insert(TABLE_CONFIG, null, values);
                }else{
                    db.update(TABLE_CONFIG, values, FIELD_KEY + " = ? ", new String[]{ key });
                }
            }
        }catch(Exception e){ LogUtil.printStackTrace(e); }
    }

    /**
     * Builds <files dir>/db_server_sdk_config on the first call and caches it in a static, so
     * later contexts cannot change the path.
     */
    private static String makeDBFilePath(Context context)
    {
        if(s_DBPath == null)
        {
            s_DBPath = context.getFilesDir().getAbsolutePath();
            s_DBPath = s_DBPath + File.separator;
            s_DBPath = s_DBPath + DB_NAME;
        }
        return s_DBPath;
    }

    /**
     * Creates the single instance on the first call. The context passed then is the one kept in
     * mContext for all later calls; contexts passed afterwards are ignored.
     */
    public static ConfigManager getInstance(Context context)
    {
        if(mInstance == null) {
            mInstance = new ConfigManager(context, makeDBFilePath(context));
        }
        return mInstance;
    }

    public int getLastCategoryContentsIdx()
    {
        // A missing value makes Integer.valueOf throw; the exception is swallowed and the result
        // is 0.
        String val = getConfigValue(CONFIG_LAST_CATEGORY_CONTENTS_IDX);

        int returnVal = 0;
        try {
            returnVal = Integer.valueOf(val);
        }catch(Exception ignore){}

        return returnVal;
    }

    public void setLastCategoryContentsIdx(int value)
    {
        setConfigValue(CONFIG_LAST_CATEGORY_CONTENTS_IDX, String.valueOf(value));
    }

    /**
     * Stores the ids as a JSON array string, so two ids x and y become ["x","y"]. A null or empty
     * list is ignored and leaves any earlier selection in place.
     */
    public void setSelectedContentsCategory(ArrayList<String> contentsCategoryList)
    {
        try {
            //콘텐츠 카테고리 선택은 항목이 있을때만
            if(contentsCategoryList == null || contentsCategoryList.size() == 0) return;
            JSONArray categoryArr = new JSONArray();
            for(String category : contentsCategoryList)
                categoryArr.put(category);
            setConfigValue(CONFIG_SELECTED_CATEGORY_CONTENTS, categoryArr.toString());
        }catch(Exception e){ LogUtil.printStackTrace(e); }
    }

    /**
     * Keeps only the given ids that still appear in getContentsCategory and returns them in that
     * list's group-sorted order, not in input order. Ids no longer present in the server config
     * are dropped. Null is returned only if an exception escapes.
     */
    private ArrayList<String> getOrderedCategoryList(ArrayList<String> categoryList)
    {
        try {
            ArrayList<String> arrayList = new ArrayList<>();
            ArrayList<ContentsCategory> allList = getContentsCategory();

            for(ContentsCategory category : allList)
            {
                if(categoryList.contains(category.category))
                    arrayList.add(category.category);
            }
            return arrayList;

        }catch(Exception e)
        {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    /**
     * When onboarding allows choosing content, the stored selection is used, falling back to
     * server defaults. Otherwise the single onboarding category is used. Both paths pass through
     * getOrderedCategoryList except the defaults path.
     */
    public ArrayList<String> getSelectedContentsCategory()
    {
        //콘텐츠 카테고리 선택
        if(OnBoardingManager.getInstance(mContext).isSelectContents()) {
            String categoryListStr = getConfigValue(CONFIG_SELECTED_CATEGORY_CONTENTS);
            try {
                ArrayList<String> arrayList = new ArrayList<>();
                //설정된 값이 없다면 추가한 카테고리의 기본 값에 대한 카테고리 설정을 가저온다.
                if(TextUtils.isEmpty(categoryListStr))
                {
                    // With no stored selection, every category flagged isDefaultSetting is
                    // collected and saved. If none is flagged, setSelectedContentsCategory ignores
                    // the empty list, so this branch runs again on the next call.
                    ArrayList<ContentsCategory> allList = getContentsCategory();
                    for(ContentsCategory category : allList) {
                        if(category.isDefaultSetting && !arrayList.contains(category.category))
                            arrayList.add(category.category);
                    }

                    setSelectedContentsCategory(arrayList);
                    return arrayList;

                }else {
                    // Duplicates in the stored array are dropped while the first occurrence is
                    // kept; getOrderedCategoryList then filters and orders the result.
                    JSONArray categoryArr = new JSONArray(categoryListStr);
                    for (int i = 0; i < categoryArr.length(); i++) {
                        String category = (String) categoryArr.get(i);
                        if (!arrayList.contains(category))
                            arrayList.add(category);
                    }
                    return getOrderedCategoryList(arrayList);
                }
            }catch(Exception e){ LogUtil.printStackTrace(e); }
        }
        //온보딩 선택값 가저오기
        else {
            ArrayList<String> arrayList = new ArrayList<>();
            // An empty onboarding id leaves the list empty, and the ordered result is then empty
            // too.
            String category_id = OnBoardingManager.getInstance(mContext).getCategoryID();
            if(!TextUtils.isEmpty(category_id))
                arrayList.add(category_id);
            return getOrderedCategoryList(arrayList);
        }
        // Reached only when reading or parsing the stored selection throws.
        return null;
    }

    public boolean isContainSelectedContentsCategory(String categoryID)
    {
        try {
            // A null result from getSelectedContentsCategory, or any exception, counts as not
            // selected.
            ArrayList<String> arrayList = getSelectedContentsCategory();
            if(arrayList != null)
                return arrayList.contains(categoryID);
        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return false;
    }

    public void setFirstLaunchedApp() {
        // Any non-empty value marks the app as launched. isFirstLaunchedApp only checks for
        // emptiness, so the stored "false" text is never parsed.
        setConfigValue(CONFIG_KEY_FIRST_START, String.valueOf(false));
    }

    public boolean isFirstLaunchedApp() {
        return TextUtils.isEmpty(getConfigValue(CONFIG_KEY_FIRST_START));
    }

    public void setConfigVersion(String version) {
        setConfigValue(CONFIG_VERSION, version);
    }

    public String getConfigVersion() {
        return getConfigValue(CONFIG_VERSION);
    }

    public void setConfigUpdateDate(String date) {
        LogUtil.e(null, "setConfigUpdateDate : "+date);
        setConfigValue(CONFIG_UPDATE_DATE, date);
    }

    public void clearConfigUpdateDate() {
        // Stores "0" rather than clearing, because setConfigValue skips empty values. With an
        // update date of 0, isNeedConfigUpdate sees the refresh term as expired on its next check.
        // The version is reset to a fixed value at the same time.
        setConfigValue(CONFIG_UPDATE_DATE, String.valueOf(0));
        setConfigVersion("19700101110002");
    }

    /**
     * Non-numeric stored text makes Long.valueOf throw to the caller; only a missing value is
     * mapped to 0.
     */
    public long getConfigUpdateDate() {
        String value = getConfigValue(CONFIG_UPDATE_DATE);
        if(TextUtils.isEmpty(value))
            return 0;
        return Long.valueOf(value);
    }

    public void setServerConfig(String config) {
        setConfigValue(CONFIG_SERVER_VALUE, config);
    }

    public String getServerConfig() {
        return getConfigValue(CONFIG_SERVER_VALUE);
    }

    /**
     * Reads one top-level field of the stored server JSON. getString returns non-string values as
     * their text, so a nested object such as contentsCategoryConfig comes back as JSON text. A
     * missing key, a missing config or bad JSON yields null.
     */
    public String getServerConfigValue(String key) {
        try {
            String value = getServerConfig();
            JSONObject jsonObject = new JSONObject(value);
            return jsonObject.getString(key);

        }catch(Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    /**
     * org.json getBoolean also accepts the strings "true" and "false". Any failure, including a
     * missing config, returns defValue.
     */
    public boolean getServerConfigBooleanValue(String key, boolean defValue) {
        try {
            String value = getServerConfig();
            JSONObject jsonObject = new JSONObject(value);
            return jsonObject.getBoolean(key);

        }catch(Exception e) {
            LogUtil.printStackTrace(e);
        }
        return defValue;
    }

    /**
     * A field holding 7 or "7" gives 7. An absent or non-numeric field gives defValue.
     */
    public int getServerConfigIntegerValue(String key, int defValue) {
        try {
            String value = getServerConfigValue(key);
            if(TextUtils.isEmpty(value))
                return defValue;
            return Integer.valueOf(value);
        }catch(Exception e) {
            LogUtil.printStackTrace(e);
        }
        return defValue;
    }

    /**
     * Re-serializes the whole server JSON with one field replaced by a string value. If no server
     * config is stored yet, the JSONObject constructor throws and nothing is written.
     */
    public void setServerConfigValue(String key, String value) {
        try {
            String configValue = getServerConfig();
            JSONObject jsonObject = new JSONObject(configValue);
            jsonObject.put(key, value);
            setServerConfig(jsonObject.toString());

        }catch(Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public boolean getConfigAskToLock()
    {
        // An unset value means false.
        String askToLock = getConfigValue(CONFIG_ASK_TO_LOCK);
        if(TextUtils.isEmpty(askToLock)) askToLock = "false";
        return Boolean.valueOf(askToLock);
    }
    public boolean getConfigDefaultScreenOnOff()
    {
        // An unset value means true, unlike the ask-to-lock default above.
        String defaultOnOff = getConfigValue(CONFING_DEFAULT_SCREEN_ON_OFF);
        if(TextUtils.isEmpty(defaultOnOff)) defaultOnOff = "true";
        return Boolean.valueOf(defaultOnOff);
    }

    public JSONObject getScreenInactiveInduction() {
        String serverConfig = getServerConfig();
        try {
            JSONObject configObj = new JSONObject(serverConfig);
            return configObj.getJSONObject("screenInactiveInduction");
        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return null;
    }

    /**
     * configForInstallation is applied on every call; initialSetup is applied only when firstStart
     * is true. Each block has its own try, so a failure in one does not skip the other. Within the
     * first block, however, a missing boolean stops that block's remaining write.
     */
    public void setInitialSetup(final JSONObject jsonObject, boolean firstStart)
    {
        if(!jsonObject.isNull("configForInstallation")) {
            try {
                String value = String.valueOf(jsonObject.getJSONObject("configForInstallation").getBoolean("defaulScreenOnOff"));
                setConfigValue(CONFING_DEFAULT_SCREEN_ON_OFF, value);

                value = String.valueOf(jsonObject.getJSONObject("configForInstallation").getBoolean("askToSetLocking"));
                setConfigValue(CONFIG_ASK_TO_LOCK, value);

            }catch(Exception e){ LogUtil.printStackTrace(e); }
        }

        if(firstStart && !jsonObject.isNull("configuration")) {
            try {
                JSONObject configJsonObject = jsonObject.getJSONObject("configuration");
                if(!configJsonObject.isNull("initialSetup")) {
                    JSONObject setup = configJsonObject.getJSONObject("initialSetup");
                    // The whole initialSetup object is saved before disableHomeButton is read, so
                    // getInitialSetup still works if that field is missing.
                    setConfigValue(CONFING_FIRST_SCREEN_SETTING, setup.toString());
                    setDisableHomeButton(setup.getBoolean("disableHomeButton"));
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    private void setDisableHomeButton(boolean value)
    {
        setConfigValue(CONFING_DISABLE_HOME_BUTTON, String.valueOf(value));
    }

    public boolean disableHomeButton()
    {
        try {
            // parseBoolean returns false for null or for any text other than "true" (case
            // ignored), so an unset value means the button stays enabled.
            return Boolean.parseBoolean(getConfigValue(CONFING_DISABLE_HOME_BUTTON));

        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return false;
    }

    public JSONObject getInitialSetup()
    {
        try {
            // new JSONObject(null) throws, so a setup that was never stored returns null.
            return new JSONObject(getConfigValue(CONFING_FIRST_SCREEN_SETTING));

        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return null;
    }

    /**
     * Reads this id's entry from the stored dictionaryInfos JSON. It then renames the short field
     * names a, b and c to the names DictionaryInfo parses, by plain text replacement over the
     * entry's JSON text. A missing id or bad JSON gives null.
     */
    private DictionaryInfo getDictionaryInfo(String dicID)
    {
        if(TextUtils.isEmpty(dicID)) return null;

        String dicInfoJSONStr = getConfigValue(CONFIG_DICTIONARY_INFOS);
        try {
            LogUtil.e("CategoryDB","CONFIG_DICTIONARY_INFOS : "+dicInfoJSONStr);
            JSONObject dicObject = new JSONObject(dicInfoJSONStr);
            String value = dicObject.getString(dicID);
            if(!TextUtils.isEmpty(value)) {
                value = value.replace("\"a\"", "\"dictionaryVersion\"")
                        .replace("\"b\"", "\"dictionaryDownloadUrl\"")
                        .replace("\"c\"", "\"headerInfo\"");
            }
            return new DictionaryInfo(value);
        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return null;
    }

    /**
     * Wraps the raw info in a CategoryDBInfo and stores Gson's serialization of it under DB_<id>.
     * An empty id or info is ignored.
     */
    public void setCategoryDBInfo(String categoryID, String categoryDBInfo)
    {
        if(TextUtils.isEmpty(categoryID) || TextUtils.isEmpty(categoryDBInfo)) return;
        try {
            setConfigValue(getCategoryDBConfigKey(categoryID), new Gson().toJson(new CategoryDBInfo(categoryID, categoryDBInfo)));
        }catch(Exception e){ LogUtil.printStackTrace(e); }
    }

    /**
     * The dictionaryInfos fallback applies only to english (case ignored) when no DB_ row exists.
     * In every other case, and when that fallback yields nothing, the stored text is handed to the
     * CategoryDBInfo constructor. Null is returned only when construction throws.
     */
    public CategoryDBInfo getCategoryDBInfo(String categoryID)
    {
        try {
            CategoryDBInfo dbInfo = null;
            String dicConfig = getConfigValue(getCategoryDBConfigKey(categoryID));

            //저장된 값이 없는 english 카테고리는 CONFIG_DICTIONARY_INFOS 값으로 구성
            if(TextUtils.isEmpty(dicConfig) && "english".equalsIgnoreCase(categoryID))
            {
                DictionaryInfo info = getDictionaryInfo(categoryID);
                if(info != null){

                    dbInfo = new CategoryDBInfo(categoryID);
                    dbInfo.setDBVersion(info.getDictionaryVersion());
                    dbInfo.setDBDownloadUrl(info.getDictionaryDownloadUrl());
                    dbInfo.setHeaderInfo(info.getHeaderInfo());
                }
            }

            if(dbInfo == null)
                dbInfo = new CategoryDBInfo(categoryID, dicConfig);

            return dbInfo;
        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return null;
    }

    /**
     * Looks up categoryID inside the categoryResources JSON saved by setCategoryDBInfoServer. A
     * missing entry or missing JSON throws and gives null.
     */
    public CategoryDBInfo getCategoryDBInfoServer(String categoryID)
    {
        try {
            String configValue = getConfigValue(CONFIG_CATEGORY_DB_INFO_SERVER);
            LogUtil.e("CategoryDB","CONFIG_CATEGORY_DB_INFO_SERVER("+configValue +")");
            JSONObject categoryObject = new JSONObject(configValue);
            String value = categoryObject.getJSONObject(categoryID).toString();
            return new CategoryDBInfo(categoryID, value);
        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return null;
    }

    /**
     * Returns null, never an empty list, when the input is null or empty or when no id yields
     * info.
     */
    public ArrayList<CategoryDBInfo> getCategoryDBInfos(String[] categoryList)
    {
        if(categoryList == null || categoryList.length == 0) return null;

        try {
            ArrayList<CategoryDBInfo> dbInfoList = new ArrayList<>();

            for(String categoryID : categoryList) {
                CategoryDBInfo dbInfo = getCategoryDBInfo(categoryID);
                if(dbInfo != null)
                    dbInfoList.add(dbInfo);
            }

            if(dbInfoList.size() == 0)
                return null;

            return dbInfoList;
        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return null;
    }

    public void setCategoryDBInfoServer(String configValue)
    {
        // Saving also stamps CONFIG_CATEGORY_DB_UPDATE_DATE with the current time, which restarts
        // the 7-day window of isExpireCategoryDBInfo. An empty value is not stored, but the date
        // is still updated.
        LogUtil.e("CategoryDB","setCategoryDBInfoServer("+configValue +")");
        //서버에서 받은 카테고리 DB정보를 저장한다.
        setConfigValue(CONFIG_CATEGORY_DB_INFO_SERVER, configValue);
        setConfigValue(CONFIG_CATEGORY_DB_UPDATE_DATE, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Marks the user active and then runs the daily request; that request resets the mark only
     * once it succeeds.
     */
    public void doProcessRetention()
    {
        setDAU();
        doProcessDailyRequest();
    }

    /**
     * Builds the visible category list from the keys of contentsCategoryConfig. Keys whose
     * required permissions are not defined are removed from storage, not just skipped. Names and
     * groups come from ScreenContentsManager. Any top-level failure returns what was collected so
     * far, still sorted.
     */
    public ArrayList<ContentsCategory> getContentsCategory() {

        ArrayList<ContentsCategory> categoryArrayList = new ArrayList<>();
        ScreenContentsManager contentsManager = ScreenContentsManager.getInstance(mContext);

        try {
            String configValue = getServerConfigValue("contentsCategoryConfig");
            JSONObject contentsObject = new JSONObject(configValue);
            Iterator<String> keys = contentsObject.keys();
            PermissionChecker permissionChecker = new PermissionChecker(mContext);

            while (keys.hasNext()) {
                String key = keys.next();

                //카테고리 정보에 따른 필수 Permission을 체크 한다.
                //필수 권한에 만족하지 못할경우 카테고리를 보여주지 않는다.
                if(!permissionChecker.isDefinedPermissionsForCategory(key))
                {
                    // Removal edits the stored server config and selection, so the category is
                    // dropped from storage as well as from this result.
                    removeContentsCategory(key);
                    continue;
                }

                ContentsCategory cat = null;
                try {
                    cat = new ContentsCategory();
                    cat.category = key;
                    cat.categoryName = contentsManager.getContentsCategoryName(key);
                    cat.group = contentsManager.getContentstCategoryGroup(key);
                    cat.categoryGroupName = contentsManager.getContentstCategoryGroupName(cat.group);
                    cat.confingStr = getContentsCategoryConfig(key);

                    //기본 선택 유/무
                    cat.isDefaultSetting = false;
                    // A category config without isDefaultSetting, or one that fails to parse,
                    // leaves the flag false.
                    try {
                        JSONObject categoryConfig = new JSONObject(cat.confingStr);
                        cat.isDefaultSetting = categoryConfig.getBoolean("isDefaultSetting");
                    }catch(Exception e){ LogUtil.printStackTrace(e); }
                }catch(Exception e){ LogUtil.printStackTrace(e); cat = null; }
                // Categories whose name lookup is empty are left out.
                if(cat != null && !TextUtils.isEmpty(cat.categoryName))
                categoryArrayList.add(cat);
            }
        }catch(Exception e){ LogUtil.printStackTrace(e); }

        //그룹별 정렬
        Collections.sort(categoryArrayList, new Comparator<ContentsCategory>() {
            // Sorts ascending by group. Collections.sort is stable, so categories within one group
            // keep the key order of the JSON object.
            @Override
            public int compare(ContentsCategory o1, ContentsCategory o2) {
                int value1 = o1.group;
                int value2 = o2.group;

                if(value1 > value2)
                    return 1;
                else if(value1 < value2)
                    return -1;
                else
                    return 0;
            }
        });

        return categoryArrayList;
    }

    /**
     * Deletes one category from contentsCategoryConfig and from the stored selection. Afterwards
     * contentsCategoryConfig is stored as a string field rather than a nested object;
     * getServerConfigValue still returns the same JSON text, so readers are unaffected.
     */
    public void removeContentsCategory(String key)
    {
        try {
            String configValue = getServerConfigValue("contentsCategoryConfig");
            JSONObject configObj = new JSONObject(configValue);
            configObj.remove(key);
            setServerConfigValue("contentsCategoryConfig", configObj.toString());

            //선택 카테고리에서 해당 정보를 삭제해 준다.
            {
                // The selected list is stored as a JSON array (see setSelectedContentsCategory).
                String contentsConfigValue = getConfigValue(CONFIG_SELECTED_CATEGORY_CONTENTS);
                if(!TextUtils.isEmpty(contentsConfigValue)) {
                    JSONArray contentsCategoryArr = new JSONArray(contentsConfigValue);
                    JSONArray remainArr = new JSONArray();
                    for(int i = 0; i < contentsCategoryArr.length(); i++)
                        if(!key.equals(contentsCategoryArr.getString(i))) remainArr.put(contentsCategoryArr.getString(i));
                    setConfigValue(CONFIG_SELECTED_CATEGORY_CONTENTS, remainArr.toString());
                }
            }

        }catch(Exception ex){LogUtil.printStackTrace(ex);}
    }

    /**
     * Returns the named category's entry as text. A missing config or entry gives null with a
     * warning; other failures are logged and also give null.
     */
    public String getContentsCategoryConfig(String category)
    {
        try {
            try {
                String configValue = getServerConfigValue("contentsCategoryConfig");
                JSONObject contentsObject = new JSONObject(configValue);
                return contentsObject.getString(category);

            }catch(JSONException e){ LogUtil.w("getContentsCategoryConfig", e.getMessage()); return null; }

        }catch(Exception e){LogUtil.printStackTrace(e);}
        return null;
    }

    @Nullable
    public ConfigNotibarShopping getConfigNotibarShopping(){
        try {
            // Gson returns null for a null input, so a value that was never stored gives null
            // rather than an exception.
            String configValue = getConfigValue(CONFIG_NOTIBAR_SHOPPING);
            return new Gson().fromJson(configValue, ConfigNotibarShopping.class);
        }catch(Exception e){LogUtil.printStackTrace(e);}
        return null;
    }

    /**
     * Sets expireDate to now + maxAgeSec × 1000 before saving; maxAgeSec 600 expires 600,000 ms
     * after the save. The object passed in is modified.
     */
    public void setConfigNotibarShopping(ConfigNotibarShopping notibarShopping){
        try {
            notibarShopping.expireDate = System.currentTimeMillis() + (notibarShopping.maxAgeSec * 1000L);
            setConfigValue(CONFIG_NOTIBAR_SHOPPING, new Gson().toJson(notibarShopping));
        }catch(Exception e){LogUtil.printStackTrace(e);}
    }

    /**
     * Tries the first manifest meta-data key and falls back to the second when the first is absent
     * or empty.
     */
    public String getAppKey()
    {
        String appKey = getAppKeyByMetaData("com.lantatix.finesdk.AppKey");
        if(TextUtils.isEmpty(appKey))
            appKey = getAppKeyByMetaData("com.lantatix.screen.sdk.AppKey");

        return appKey;
    }

    public AppSearchUrl getAppSearchUrl(){
        try {
            return new Gson().fromJson(getServerConfigValue("appSearchUrl"), AppSearchUrl.class);
        }catch(Exception e){LogUtil.printStackTrace(e);}
        return null;
    }

    public String getContentsHubAppKey(){
        return getServerConfigValue("contentsHubAppKey");
    }

    /**
     * A missing meta-data bundle throws and is caught, and a missing key returns null, so both end
     * in null.
     */
    private String getAppKeyByMetaData(String key)
    {
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getString(key);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    public void setPreloadAD(boolean isPreload)
    {
        setConfigValue(CONFIG_PRELOAD_AD, String.valueOf(isPreload));
    }

    /**
     * Only a stored "true" (case ignored) enables preloading; missing or other text means false.
     */
    public boolean isPreloadAD() {

        boolean isPreLoadAd = false;
        try {
            String preloadAd = getConfigValue(ConfigManager.CONFIG_PRELOAD_AD);
            LogUtil.e(TAG, "CONFIG_PRELOAD_AD : " + preloadAd);

            if (!TextUtils.isEmpty(preloadAd))
                isPreLoadAd = Boolean.valueOf(preloadAd);
        }catch(Exception e) {
            LogUtil.printStackTrace(e);
        }

        return isPreLoadAd;
    }

    public String getDefaultActivation()
    {
        try {
            return getServerConfigValue("defaultActivation");
        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return null;
    }

    public String getCurrentCategory() {
        return getConfigValue(CONFIG_CURRENT_CATEGORY);
    }

    public void setCurrentCategory(String currentCategory)
    {
        setConfigValue(CONFIG_CURRENT_CATEGORY, currentCategory);
    }

    public String getCurrentVersion()
    {
        try {
            return getServerConfigValue("currentAppVersion");
        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return null;
    }

    public void setUserAgent(String userAgent)
    {
        setConfigValue(CONFIG_USER_AGENT, userAgent);
    }

    public String getUserAgent()
    {
        return getConfigValue(CONFIG_USER_AGENT);
    }
    /*
     *      잠금화면 활성화 여부
     */

    public boolean getScreenActivation()
    {
        // The local lock-screen flag is the default. A screenActivation field in the server config
        // overrides it either way.
        boolean configvalue = AppDatabase.getDatabase(mContext).isLockScreenEnabled();
        try
        {
            configvalue = getServerConfigBooleanValue("screenActivation", configvalue);
            LogUtil.e(TAG, "getScreenActivation : "+configvalue);
        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return configvalue;
    }

    /*
     *      공통
     */
    public int getDAU()
    {
        // DAU is used as a 0/1 flag: setDAU raises 0 to 1, and resetDAU writes 0 after a
        // successful daily request.
        return getConfigIntegerValue(CONFIG_SCREEN_DAU);
    }

    public void resetDAU()
    {
        setConfigValue(CONFIG_SCREEN_DAU, String.valueOf(0));
    }

    public void setDAU()
    {
        try {
            if(getDAU() == 0)
                setConfigValue(CONFIG_SCREEN_DAU, String.valueOf(1));

        }catch(Exception e){ LogUtil.printStackTrace(e); }
    }

    public void setLaunchScreenActivityDate(){
        setConfigValue(LAUNCH_FS_DATE, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The first read stores the current time and returns it, so later reads report that first-read
     * moment.
     */
    public long getLaunchScreenActivityDate(){

        String value = getConfigValue(LAUNCH_FS_DATE);
        if(TextUtils.isEmpty(value)) {
            setLaunchScreenActivityDate();
            return System.currentTimeMillis();
        }
        return Long.valueOf(value);
    }

    public boolean isEnableFont()
    {
        return CommonUtil.isKoreanLocale();
    }

    public void setDBForceUpdateDate()
    {
        // Pairs with isAvailableDBForceUpdateTerm, which measures the 5-minute gap from this
        // stamp.
        setConfigValue(CONFIG_CATEGORY_DB_FORCE_UPDATE_DATE, String.valueOf(System.currentTimeMillis()));
    }

    public boolean isAvailableDBForceUpdateTerm()
    {
        // A date that was never set reads as 0, so the first forced update is always allowed.
        // After a stamp at time t, the result is true only after t + 300,000 ms.
        long updateTerm = getConfigLongValue(CONFIG_CATEGORY_DB_FORCE_UPDATE_DATE);
        return System.currentTimeMillis() > (updateTerm + CONFIG_CATEGORY_DB_FORCE_UPDATE_TERM);
    }

    public void addDBForceUpdateCount()
    {
        // A missing count reads as 0, so after five calls the count is 5 and
        // isAvailableDBForceUpdateCount turns false.
        int count = getConfigIntegerValue(CONFIG_CATEGORY_DB_FORCE_UPDATE_COUNT);
        count += 1;
        setConfigValue(CONFIG_CATEGORY_DB_FORCE_UPDATE_COUNT, String.valueOf(count));
    }

    public boolean isAvailableDBForceUpdateCount()
    {
        int count = getConfigIntegerValue(CONFIG_CATEGORY_DB_FORCE_UPDATE_COUNT);
        return count < CONFIG_CATEGORY_DB_FORCE_UPDATE_COUNT_MAX;
    }

    //마지막 카테고리 DB 정보 갱신 후 업데이트 주기가 지났는지 여부
    public boolean isExpireCategoryDBInfo()
    {
        // Adds 7 calendar days to the last save time. A date that was never saved (0) makes the
        // result true.
        Calendar calendar = Calendar.getInstance();
        LogUtil.e("CategoryDB", "getConfigLongValue(CONFIG_CATEGORY_DB_UPDATE_DATE) : " + getConfigLongValue(CONFIG_CATEGORY_DB_UPDATE_DATE));
        calendar.setTimeInMillis(getConfigLongValue(CONFIG_CATEGORY_DB_UPDATE_DATE));
        calendar.add(Calendar.DATE, CONFIG_CATEGORY_DB_UPDATE_TERM);
        return Calendar.getInstance().getTimeInMillis() > calendar.getTimeInMillis();
    }

    public void setEnglishVolume(int value)
    {
        setConfigValue(CONFIG_ENGLISH_VOLUME, String.valueOf(value));
    }

    public int getEnglishVolume()
    {
        // When unset, the default is half the music stream maximum, rounded; a maximum of 15 gives
        // round(7.5) = 8. The default is stored and then read back, so both paths parse the same
        // text.
        String value = getConfigValue(CONFIG_ENGLISH_VOLUME);
        if(TextUtils.isEmpty(value)) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            setEnglishVolume(Math.round((float) maxVolume / 2));
            value = getConfigValue(CONFIG_ENGLISH_VOLUME);
        }
        return Integer.valueOf(value);
    }

    /**
     * Chooses which setup prompt, if any, to show now. The result is null when the lock screen is
     * already enabled, before 11:00, inside the server's term since the last notibar prompt, or
     * when no option is eligible. A returned option has its date stamped, which also starts the
     * term for notibar.
     */
    public String getShowSetupInstruction()
    {
        try {
            if (AppDatabase.getDatabase(mContext).isLockScreenEnabled())
                return null;

            Calendar currentCalendar = Calendar.getInstance();

            // Nothing is suggested before 11:00 local time.
            if (currentCalendar.get(Calendar.HOUR_OF_DAY) < 11)
                return null;

            //마지막 노티바 유도 후 설정된 기간이 지나지 않았으면 유도하지 않는다.
            try {

                Calendar calendar = Calendar.getInstance();
                // Blocks while today's yyyy-MM-dd, packed by dateToInt, is before the last notibar
                // date plus setupInductionTerm days. Shown on day D with a term of 3, it blocks D,
                // D+1 and D+2. A date that was never set packs to -1 and never blocks. Errors here
                // are logged and the check is skipped.
                calendar.setTimeInMillis(getConfigLongValue(CONFIG_SETUP_INSTRUCTION_NOTIBAR_DATE));

                int setupInductionTerm = getServerConfigIntegerValue(CONFIG_SETUP_INSTRUCTION_TERM, 0);
                calendar.add(Calendar.DATE, setupInductionTerm);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date currentDate = new Date(currentCalendar.getTimeInMillis());
                Date lastDate = new Date(calendar.getTimeInMillis());

                int currentTimestamp = dateToInt(simpleDateFormat.format(currentDate));
                int lastTimestamp = dateToInt(simpleDateFormat.format(lastDate));

                if (currentTimestamp < lastTimestamp) {
                    return null;
                }
            }catch(Exception e){ LogUtil.printStackTrace(e); }

            // Options are tried in list order, and the first notibar or turnOn option eligible now
            // is returned. A null list throws into the outer catch and yields null.
            for(SetupInductionConfiguration configuration : getSetupInductionConfigurations()) {

                String setupInductionOptionId = configuration.getSetupInductionOptionId();

                if (!CONFIG_SETUP_INSTRUCTION_NOTIBAR.equals(setupInductionOptionId) &&
                        !CONFIG_SETUP_INSTRUCTION_TURNON.equals(setupInductionOptionId))
                    continue;

                String configKey = null;
                Calendar lastCalendar = Calendar.getInstance();
                lastCalendar.setTimeInMillis(0);

                if (setupInductionOptionId.equals(CONFIG_SETUP_INSTRUCTION_NOTIBAR)) {
                    lastCalendar.setTimeInMillis(getConfigLongValue(CONFIG_SETUP_INSTRUCTION_NOTIBAR_DATE));
                    configKey = CONFIG_SETUP_INSTRUCTION_NOTIBAR_DATE;

                    // The notibar option additionally needs 20:00 or later.
                    if (currentCalendar.get(Calendar.HOUR_OF_DAY) < 20)
                        continue;

                } else if (setupInductionOptionId.equals(CONFIG_SETUP_INSTRUCTION_TURNON)) {
                    lastCalendar.setTimeInMillis(getConfigLongValue(CONFIG_SETUP_INSTRUCTION_TURNON_DATE));
                    configKey = CONFIG_SETUP_INSTRUCTION_TURNON_DATE;

                    if (currentCalendar.get(Calendar.HOUR_OF_DAY) < 11)
                        continue;
                }

                //하루 동안 유효
                if (currentCalendar.get(Calendar.DAY_OF_YEAR) != lastCalendar.get(Calendar.DAY_OF_YEAR)) {
                    //설정값 업데이트
                    setConfigValue(configKey, String.valueOf(currentCalendar.getTimeInMillis()));
                    // Each option fires at most once per calendar day. The current time is saved
                    // under its own key before returning; an unset key compares against the day of
                    // the epoch.
                    return setupInductionOptionId;
                }
            }

        }catch(Exception e){ LogUtil.printStackTrace(e); }

        return null;
    }

    /**
     * Packs yyyy-MM-dd into one int as (year - 2016) << 16 | month << 8 | day, so later dates
     * compare greater. A year offset of 2, month 3 and day 15 give 131072 + 768 + 15 = 131855.
     * Years before 2016, months outside 1 to 12, days outside 1 to 31 or a wrong shape give -1.
     */
    private int dateToInt(String date)
    {
        int ret = -1;
        try {
            String[] data = date.split("-");
            if(data.length != 3) return ret;

            int year = Integer.valueOf(data[0]) - 2016;
            if(year < 0) return ret;

            int month = Integer.valueOf(data[1]);
            int day = Integer.valueOf(data[2]);

            if(month < 1 || month > 12) return ret;
            if(day < 1 || day > 31) return ret;

            ret = (year << 16) |  (month << 8) | day;

        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return ret;
    }

    /**
     * Ads are suppressed while now < firstInstallTime + adSuspensionSecOnInstall × 1000; a value
     * of 3600 covers the first hour after first install. LibraryConfig.ENABLE_FORCE_AD bypasses
     * the check, and failures return false.
     */
    public boolean isIgnoreADForRecentInstall()
    {
        try {
            if(LibraryConfig.ENABLE_FORCE_AD) return false;

            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            long installTime = pInfo.firstInstallTime;

            if(System.currentTimeMillis() < installTime + getAdSuspensionSecOnInstall() *1000L)
            {
                LogUtil.e("ADRequest", "return => adSuspensionSecOnInstall ignore");
                return true;
            }

        }catch(Exception ex){ LogUtil.printStackTrace(ex); }
        return false;
    }

    /**
     * The server value is in seconds. A missing or non-numeric value gives 0, which disables the
     * suppression window.
     */
    private long getAdSuspensionSecOnInstall()
    {
        try {
            String value = getServerConfigValue(CONFIG_SUSPENSION_AD);
            LogUtil.e(TAG, "getAdSuspensionSecOnInstall : "+value);
            if (TextUtils.isEmpty(value)) return 0;
            return Long.valueOf(value);

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return 0;
    }

    public ArrayList<SetupInductionConfiguration> getSetupInductionConfigurations()
    {
        try {
            Type type = new TypeToken<ArrayList<SetupInductionConfiguration>>(){}.getType();
            // A missing field gives null from Gson, so callers can receive null as well as a list.
            return new Gson().fromJson(getServerConfigValue("setupInductionConfigurations"), type);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    public boolean isExceptBatteryOptimization()
    {
        return getServerConfigBooleanValue(CONFIG_EXCEPT_BATTERY_OPTIMIZATION, false);
    }

    /**
     * Returns true on the first call after process start, or after onScreenOn resets checkTime.
     * Otherwise it returns true only once CHECK_TERM has fully passed: accepted at t, it is false
     * through t + 3,600,000 ms. Each true answer stores the current time, which starts the next
     * hour.
     */
    private static boolean needToCheck()
    {
        long curTime = System.currentTimeMillis();
        if(checkTime != 0 && checkTime + CHECK_TERM >= curTime)
            return false;

        checkTime = curTime;
        return true;
    }

    /**
     * Runs in a fixed order: refresh notices, compare the config version, show any pending app
     * notice, then schedule network work if the hourly gate allows it. Each step's failure is
     * logged and does not stop the following steps.
     */
    public void onScreenOn()
    {
        LogUtil.e(TAG, "call onScreenOn");

        FineNoticeManagerKotlin noticeManager = AppNoticeManager.getInstance(mContext);
        try {
            noticeManager.doNotifyUpdate();
        }catch(Exception e){LogUtil.printStackTrace(e);}

        //설정 버전 갱신이 필요하면 설정 갱신 일자와 체크 시간을 초기화한다.
        try {
            // Clearing the update date makes isNeedConfigUpdate true, and zeroing checkTime lets
            // needToCheck pass below, so a new config version is fetched on this same screen-on.
            if (noticeManager.needToConfigUpdate(getInstance(mContext).getConfigVersion())) {
                getInstance(mContext).clearConfigUpdateDate();
                checkTime = 0;
            }
        }catch(Exception e){LogUtil.printStackTrace(e);}

        doCheckAppNotiEvent();

        if(needToCheck())
            ScreenWorkManager.runNetworkProcess(mContext);
        else
            LogUtil.e(TAG, "onScreenOn needToCheck is false ::: return");
    }

    /**
     * Work scheduled from onScreenOn. It first offers a setup prompt when the lock screen is off.
     * It then refreshes config for an initialized SDK and, with the lock screen on, records
     * activity and the daily request.
     */
    public void doPorcessNetworkWork()
    {
        boolean isScreenEnabled = AppDatabase.getDatabase(mContext).isLockScreenEnabled();

        if(!isScreenEnabled) {
            String instruction = ConfigManager.getInstance(mContext).getShowSetupInstruction();
            if(ConfigManager.CONFIG_SETUP_INSTRUCTION_NOTIBAR.equals(instruction)) {
                TNotificationManager.showNotificationInstalPromotion(mContext);
            }
            else if(ConfigManager.CONFIG_SETUP_INSTRUCTION_TURNON.equals(instruction))
            {
                try {
                    // A NoClassDefFoundError is caught separately, since Error is not a subclass
                    // of the Exception caught below it.
                    ScreenEnablePromotionActivity.startActivity(mContext);
                }catch(NoClassDefFoundError err){ err.printStackTrace(); }
                catch(Exception e){ LogUtil.printStackTrace(e); }
            }
        }

        try {
            // The config refresh runs only once the SDK is initialized and passes no listener.
            if (OnBoardingManager.isInitializedSDK(mContext)) {
                LogUtil.e(TAG, "doCheckConfigAndUpdate");
                doCheckConfigAndUpdate(null);
            }

            // Daily activity is only recorded while the lock screen is enabled.
            if(isScreenEnabled) {
                setDAU();
                //daily request
                doProcessDailyRequest();
            }

        }catch(Exception e) {LogUtil.printStackTrace(e);}
    }

    public void doCheckAppNotiEvent()
    {
        LogUtil.e(TAG, "doCheckAppNotiEvent");
        try {
            // Returns early when ScreenPreference reports initialization not complete. If this
            // check itself throws, the method carries on to the notice step.
            boolean needToUpdate = AppDatabase.getDatabase(mContext).isUpdateUser();
            boolean needToUpdateCategory = ScreenPreference.getInstance(mContext).isInitComplete(needToUpdate);
            if(!needToUpdateCategory) {
                LogUtil.e(TAG, "just install  ::: return");
                return;
            }
        }catch(Exception e){LogUtil.printStackTrace(e);}

        try {
            ResourceLoader resourceLoader = ResourceLoader.createInstance(mContext);
            FineNoticeManagerKotlin noticeManager = AppNoticeManager.getInstance(mContext);
            AppNotice appNotice = noticeManager.getAppNotice(0);
            if(appNotice == null) {
                Logger.e(TAG, "appNotice is null ::: return");
                return;
            }

            // The same notification id 947350 goes to both the notice and its action intent. The
            // analytics event is written only when showNoticeNotification reports that it was
            // shown.
            if (noticeManager.showNoticeNotification(appNotice, 947350,
                    resourceLoader.getColor(mContext, "apps_theme_color"),
                    resourceLoader.drawable.get("fassdk_small_icon_96_sdk"),
                    TNotificationManager.getActionIntent(mContext, 947350, "APP_NOTICE_ACTION", appNotice.values.getAction()))) {
                FirebaseAnalyticsHelper.getInstance(mContext).writeLog("APP_NOTICE_NOTIFICATION_SHOW");
                LogUtil.e(TAG, "AppNoticeManager showNoticeNotification");
            }
        }catch(Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Returns true as soon as one category has no local info or has a version different from the
     * server's categoryResources entry. A category missing on the server side is skipped, and a
     * null array gives false.
     */
    public boolean needToUpdateCategoryDB(String[] categoryIDs)
    {
        if(categoryIDs == null) return false;

        for(String categoryID : categoryIDs)
        {
            //로컬 DB에 없으면 업데이트
            CategoryDBInfo curCategoryDBInfo = getCategoryDBInfo(categoryID);
            if(curCategoryDBInfo == null)
                return true;

            CategoryDBInfo updateCategoryDBInfo = getCategoryDBInfoServer(categoryID);
            if(updateCategoryDBInfo != null)
                if(!curCategoryDBInfo.getDBVersion().equalsIgnoreCase(updateCategoryDBInfo.getDBVersion()))
                    return true;
        }

        return false;
    }

    /**
     * When a refresh is due, it starts the configuration and shopping-notibar requests and
     * registers for push messages, forwarding each message to the notice manager. The listener
     * goes to ConfigClient. Otherwise the listener is told success right away.
     */
    public void doCheckConfigAndUpdate(OnRemoteConfigDataReceiveListener listener)
    {
        if(isNeedConfigUpdate()) {
            LogUtil.e(TAG, "isNeedConfigUpdate : true");
            ConfigClient client = new ConfigClient(mContext);
            client.doGetConfigurations(listener);
            client.getNotibarShopping();

            FineFCMManager.getInstance(mContext).registerFCM(new FineFCMManager.FCMConfigListener() {
                @Override
                public void onReceive(JsonObject jsonObj) {
                    AppNoticeManager.getInstance(mContext).handleFCMMessage(jsonObj.toString());
                }
            });


        }else {
            LogUtil.e(TAG, "isNeedConfigUpdate : false");
            if(listener != null) listener.onRemoteConfigDataReceived(true);
        }
    }

    /**
     * True when no server config is stored, or when last update + configUpdateTerm × 1000 is
     * before now. A term of 3600 with an update stamped at t expires after t + 3,600,000 ms, and
     * an update date of 0 expires at once. A config without configUpdateTerm, or bad JSON, lands
     * in the catch and gives false.
     */
    private boolean isNeedConfigUpdate()
    {
        String serverConfig = getServerConfig();

        if(TextUtils.isEmpty(serverConfig)) return true;

        try {
            JSONObject jsonObject = new JSONObject(serverConfig);
            long updateTerm = jsonObject.getLong("configUpdateTerm");
            updateTerm = updateTerm * 1000L;

            LogUtil.e(null, "updateTerm : " + updateTerm);

            long lastUpdateDate = getConfigUpdateDate() + updateTerm;
            LogUtil.e(null, "lastUpdateDate : " + lastUpdateDate);
            LogUtil.e(null, "System.currentTimeMillis() : " + System.currentTimeMillis());

            boolean isTTLExpired = lastUpdateDate < System.currentTimeMillis();

            if (isTTLExpired) {
                LogUtil.e(null, "isTTLExpired true");
                return true;
            }
            LogUtil.e(null, "isTTLExpired false");
        }catch(Exception e){ LogUtil.printStackTrace(e); }
        return false;
    }

    private boolean isNeedToDailyRequest()
    {
        // A day that was never saved reads as 0, which no DAY_OF_YEAR value (1 to 366) equals, so
        // the first call makes the request.
        int thisDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        return getConfigIntegerValue(CONFIG_SCREEN_DAILY_REQUEST_DATE) != thisDay;
    }

    /**
     * The day is saved only on success, so a failed request is retried on the next call. On
     * success the DAU flag is reset to 0 in the same callback.
     */
    public void doProcessDailyRequest()
    {
        LogUtil.e(TAG,"call doProcessDailyRequest");
        boolean isNeedToRequest = isNeedToDailyRequest();
        if(!isNeedToRequest) return;

        ConfigClient client = new ConfigClient(mContext);
        client.doDailyRequest(new OnRemoteConfigDataReceiveListener() {
            @Override
            public void onRemoteConfigDataReceived(boolean success) {
                if(success)
                {
                    resetDAU();

                    int thisDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    setConfigValue(CONFIG_SCREEN_DAILY_REQUEST_DATE, String.valueOf(thisDay));
                }
            }
        });

    }

    /**
     * For each key of additionalResourceInfos, it notifies ScreenContentsManager of a DB change
     * when resource is non-empty, then stores resourceVersion as that category's DB version. An
     * exception on one entry ends processing of the remaining entries.
     */
    public void setAdditionalResourceVersions(final JSONObject jsonObject)
    {
        LogUtil.e(TAG, "call setAdditionalResourceVersions");

        if(!jsonObject.isNull("additionalResourceInfos")) {
            try {
                JSONObject resourceObj = jsonObject.getJSONObject("additionalResourceInfos");
                if(resourceObj != null)
                {
                    Iterator<String> keys = resourceObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject tempObj = resourceObj.getJSONObject(key);
                        String resource = tempObj.getString("resource");
                        String resourceVersion = tempObj.getString("resourceVersion");

                        if(!TextUtils.isEmpty(resource))
                            ScreenContentsManager.getInstance(mContext).doNotifyDatabaseChanged("ACTION_SCREEN_CONTENTS_DB_UPDATE", resource);
                        CategoryDBInfo dbInfo = getCategoryDBInfo(key);
                        dbInfo.setDBVersion(resourceVersion);
                        setCategoryDBInfo(key, new Gson().toJson(dbInfo));
                    }
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }

    }

    //Permission 관련 정보 셋팅
    public void setCheckedPermissionGroup(String name, boolean checked)
    {
        // Uses the group name itself as the config key. Each denial adds one to the magnitude and
        // makes the sign negative, so 0 becomes -1, -1 becomes -2 and 3 becomes -4. A grant
        // overwrites the value with +5.
        String value = getConfigValue(name);
        int tryCount = 0;
        if(!TextUtils.isEmpty(value)) tryCount = Integer.valueOf(value);
        if(!checked)
        {
            tryCount = (Math.abs(tryCount) + 1)*-1;

        }else
            tryCount = PERMCHCEK_TRY_MAX;


        setConfigValue(name, String.valueOf(tryCount));
    }

    //해당 그룹권한을 체크 하였는지 여부
    public int getCheckedPermissionGroupStatus(String name)
    {
        // Uses PERMCHCEK_TRY_MAX as the limit, so a stored +5 reads as GRANTED.
        return getCheckedPermissionGroupStatus(name, PERMCHCEK_TRY_MAX);
    }

    /**
     * A permanent denial recorded in ScreenPreference wins over the stored count. Below
     * maxTryCount attempts, the group is NOT_YET whatever its sign, so -3 with a limit of 5 is
     * NOT_YET.
     */
    public int getCheckedPermissionGroupStatus(String name, int maxTryCount)
    {
        PermissionChecker checker = new PermissionChecker(mContext);
        ScreenPreference preference = ScreenPreference.getInstance(mContext);
        //사용자가 권한을 영구적으로 거부한 경우
        if(preference.isDeniedPermissionPermanent(checker.getGroupPermissions(name)))
        {
            return PERMISSION_STATUS_DENIED;
        }

        String value = getConfigValue(name);
        if(TextUtils.isEmpty(value)) return PERMISSION_STATUS_NOT_YET;

        int tryCount = Math.abs(Integer.valueOf(value));

        if(tryCount < maxTryCount) {
            return PERMISSION_STATUS_NOT_YET;
        }

        // A granted group is stored as +PERMCHCEK_TRY_MAX; a negative value at or past the limit
        // (e.g. -5) means denied. A stored +5 read with a larger maxTryCount is reported as NOT_YET.
        if(PERMCHCEK_TRY_MAX == Integer.valueOf(value))
            return PERMISSION_STATUS_GRANTED;

        return PERMISSION_STATUS_DENIED;

    }

    /**
     * Returns the signed stored value: negative values count denials, +5 means granted and 0 means
     * nothing recorded.
     */
    public int getCheckedCountPermissionGroup(String name)
    {
        String value = getConfigValue(name);
        if(TextUtils.isEmpty(value)) return 0;
        return Integer.valueOf(value);
    }

}
