/*
 * Brings the settings database up to date before it is used. It opens the shared AppDatabase
 * instance and reads the stored schema version, treating a missing value as 0. Only when that
 * version is below AppDatabase.DB_VERSION does it replay every DEF_TABLE_SQL statement and then
 * store the new version. Because the version is written last, an interrupted run repeats the
 * statements next time. Every failure is only logged.
 */
package com.ralvarel.english.db;

import android.content.Context;

import com.lantatix.util.LogUtil;

/**
 * Checks the settings database (AppDatabase) before the SDK starts: makes sure its file and table
 * exist and records the current schema version.
 */
public class SettingDbUpdater {

    private static final String TAG = "SettingDbUpdater";

    private final Context mContext;

    public SettingDbUpdater(Context context) {
        mContext = context;
    }

    public void doDBCheckAndUpdateSettingDB() {
        try {
            AppDatabase db = AppDatabase.getDatabase(mContext);
            if (!db.open()) {
                LogUtil.e(TAG, "settings db open failed");
                return;
            }
            int version = db.getIntValue(AppDatabase.KEY_DB_VERSION, 0);
            if (version < AppDatabase.DB_VERSION) {
                for (String sql : AppDatabase.DEF_TABLE_SQL)
                    db.execSQL(sql);
                db.setIntValue(AppDatabase.KEY_DB_VERSION, AppDatabase.DB_VERSION);
                LogUtil.e(TAG, "settings db updated " + version + " -> " + AppDatabase.DB_VERSION);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
