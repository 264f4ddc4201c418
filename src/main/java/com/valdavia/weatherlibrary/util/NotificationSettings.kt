/*
 * Keeps the weather library's settings in one SQLite file through a single shared
 * SQLiteOpenHelper. unit_setting and notify_setting each hold at most one row, always id 1, and
 * are read column by column through unitValue and notifySetting. indices_favorite is keyed by
 * indexId and rewritten as a whole. notify_item rows get autoincrement ids, which callers keep as
 * the schedule key. Every getter queries the database on each access, so no value is cached in
 * memory.
 */
package com.valdavia.weatherlibrary.util

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.data.IndexFavorite
import com.valdavia.weatherlibrary.data.NotifyScheduleInfo

/**
 * SQLite store of the weather settings: the chosen units (stored as the localized unit texts),
 * the bookmarked lifestyle indices, the weather-notification schedules per place, and the sound
 * and type of the weather notification.
 */
class NotificationSettings private constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "weatherlib_settings.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE unit_setting (id INTEGER PRIMARY KEY, unitGroup TEXT, temperatureUnit TEXT, speedUnit TEXT, lengthUnit TEXT, distanceUnit TEXT, atmosphericPressureUnit TEXT)")
        db.execSQL("CREATE TABLE indices_favorite (indexId TEXT PRIMARY KEY, sortNo INTEGER)")
        db.execSQL("CREATE TABLE notify_item (id INTEGER PRIMARY KEY AUTOINCREMENT, placeKey TEXT, hour INTEGER, minute INTEGER, isEnable INTEGER)")
        db.execSQL("CREATE TABLE notify_setting (id INTEGER PRIMARY KEY, isSound INTEGER, notifyType INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Returns null when the row with id 1 has not been written yet or when its column is null.
     */
    private fun unitValue(column: String): String? {
        readableDatabase.query("unit_setting", arrayOf(column), "id = ?", arrayOf("1"), null, null, null).use { c ->
            return if (c.moveToFirst()) c.getString(0) else null
        }
    }

    val unitGroup: String? get() = unitValue("unitGroup")
    val temperatureUnit: String? get() = unitValue("temperatureUnit")
    val speedUnit: String? get() = unitValue("speedUnit")
    val lengthUnit: String? get() = unitValue("lengthUnit")
    val distanceUnit: String? get() = unitValue("distanceUnit")
    val atmosphericPressureUnit: String? get() = unitValue("atmosphericPressureUnit")

    /** Stores the unit row {unitGroup, temperatureUnit, speedUnit, lengthUnit, distanceUnit, atmosphericPressureUnit}. */
    fun insertWeatherUnitSetting(values: ContentValues) {
        // Copied so that the caller's ContentValues does not gain the id column.
        val row = ContentValues(values)
        row.put("id", 1)
        // CONFLICT_REPLACE swaps the whole row, so a unit left out of values reads back as null
        // afterwards.
        writableDatabase.insertWithOnConflict("unit_setting", null, row, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Bookmarked indices in bookmark order. */
    val indicesIndexFavorites: ArrayList<IndexFavorite>
        get() {
            val list = ArrayList<IndexFavorite>()
            // IndexFavorite receives sortNo first and indexId second, matching the column order of
            // this query.
            readableDatabase.query("indices_favorite", arrayOf("sortNo", "indexId"), null, null, null, null, "sortNo ASC").use { c ->
                while (c.moveToNext()) list.add(IndexFavorite(c.getInt(0), c.getString(1)))
            }
            return list
        }

    /** Replaces the bookmarks with the rows {indexId, sortNo}. */
    fun updateFavorites(list: ArrayList<ContentValues?>) {
        val db = writableDatabase
        // The delete and the inserts run in one transaction. If any step throws, the exception is
        // only logged, and endTransaction without setTransactionSuccessful rolls back, so the
        // previous bookmarks stay.
        db.beginTransaction()
        try {
            db.delete("indices_favorite", null, null)
            for (values in list) {
                // Null entries are skipped. Two entries with the same indexId leave only the later
                // one, because indexId is the primary key.
                if (values != null) db.insertWithOnConflict("indices_favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            db.endTransaction()
        }
    }

    /** Schedules of the weather notification, in time order. */
    val notifyItems: ArrayList<NotifyScheduleInfo>
        get() {
            val list = ArrayList<NotifyScheduleInfo>()
            readableDatabase.query("notify_item", arrayOf("id", "placeKey", "hour", "minute", "isEnable"), null, null, null, null, "hour ASC, minute ASC").use { c ->
                while (c.moveToNext()) {
                    // isEnable is stored as 1 or 0; any value other than 1 reads as disabled.
                    list.add(NotifyScheduleInfo(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4) == 1))
                }
            }
            return list
        }

    /** Stores a schedule (key -1 adds a new one, any other key updates that row); returns its key. */
    fun saveNotifyItem(info: NotifyScheduleInfo): Int {
        val values = ContentValues()
        values.put("placeKey", info.placeKey)
        values.put("hour", info.hour)
        values.put("minute", info.minute)
        values.put("isEnable", if (info.isEnable) 1 else 0)
        // insert returns the new autoincrement row id, or -1 if the insert fails.
        return if (info.key < 0) {
            writableDatabase.insert("notify_item", null, values).toInt()
        } else {
            // An update whose key matches no row changes nothing, yet the given key is still
            // returned.
            writableDatabase.update("notify_item", values, "id = ?", arrayOf(info.key.toString()))
            info.key
        }
    }

    /** Removes every notification schedule of a deleted place. */
    fun deleteNotifyItemPlace(key: String) {
        writableDatabase.delete("notify_item", "placeKey = ?", arrayOf(key))
    }

    /** True while an enabled schedule exists for this place and time. */
    fun checkActivateNotify(placeKey: String, hour: Int, minute: Int): Boolean {
        // Only enabled rows match, so a disabled schedule at the same place and time gives false.
        readableDatabase.query(
            "notify_item", arrayOf("id"), "placeKey = ? AND hour = ? AND minute = ? AND isEnable = 1",
            arrayOf(placeKey, hour.toString(), minute.toString()), null, null, null
        ).use { c -> return c.count > 0 }
    }

    /**
     * Returns the default both when no settings row exists and when this column of it is still
     * null.
     */
    private fun notifySetting(column: String, default: Int): Int {
        readableDatabase.query("notify_setting", arrayOf(column), "id = ?", arrayOf("1"), null, null, null).use { c ->
            return if (c.moveToFirst() && !c.isNull(0)) c.getInt(0) else default
        }
    }

    private fun putNotifySetting(column: String, value: Int) {
        val db = writableDatabase
        val values = ContentValues()
        values.put(column, value)
        // Updates the single row when it exists. Otherwise it inserts the row with id 1 and only
        // this column, so the other setting stays null and its getter keeps its default. E.g.
        // setting isSound first leaves notifyType reading 0.
        if (db.update("notify_setting", values, "id = ?", arrayOf("1")) == 0) {
            values.put("id", 1)
            db.insert("notify_setting", null, values)
        }
    }

    /** Weather notifications with sound and vibration (default on). */
    var isSound: Boolean
        get() = notifySetting("isSound", 1) == 1
        set(value) = putNotifySetting("isSound", if (value) 1 else 0)

    /** 0 = every day, 1 = specific weather only. */
    var notifyType: Int
        get() = notifySetting("notifyType", 0)
        set(value) = putNotifySetting("notifyType", value)

    /**
     * Double-checked locking on the volatile instance builds the helper once; it passes only the
     * application context to SQLiteOpenHelper.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: NotificationSettings? = null

        @JvmStatic
        fun getInstance(context: Context): NotificationSettings =
            instance ?: synchronized(this) {
                instance ?: NotificationSettings(context).also { instance = it }
            }
    }
}
