/*
 * Keeps all local weather-library data in one SQLite database reached through a process-wide
 * singleton. Places are ordered by sortNo, and PLACE_ORDER forces the current-location row first,
 * so list positions include it. Weather is stored per place as Gson JSON text along with the time
 * it was stored, and getLastUpdateTime compares that time with UPDATE_INTERVAL_MS to decide on a
 * reload. Place and weather rows share placeKey but are inserted and deleted separately. Writes
 * use update first and insert only when no row matched.
 */
package com.valdavia.weatherlibrary.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lantatix.util.LogUtil;
import com.valdavia.weatherlibrary.data.StormInfo;
import com.valdavia.weatherlibrary.data.WeatherData;
import com.valdavia.weatherlibrary.data.WeatherDetailData;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.umbrella.UmbrellaResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather library's local database: the saved places (the current location under the key
 * "curPlaceKey", always listed first, then the user's places in their order), the last weather of
 * each place (screen data from weather/forecast and detail data from weather/forecast/detail, with
 * the time each was stored), and the keys of life notifications already shown.
 */
public class LocalDataStore extends SQLiteOpenHelper {

    /**
     * The same literal is written into PLACE_ORDER's SQL, so the two must change together.
     */
    public static final String CUR_PLACE_KEY = "curPlaceKey";
    /** Weather older than this is reloaded. */
    public static final long UPDATE_INTERVAL_MS = 30L * 60L * 1000L;

    /**
     * Holds only the application context, taken in getInstance; volatile makes the double-checked
     * locking below see a fully built instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile LocalDataStore sInstance;

    private final Gson gson = new Gson();
    private long nationwideUpdateTime = 0L;

    public static LocalDataStore getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocalDataStore.class) {
                // Checked again inside the lock, so two threads racing on the first call still
                // create only one store.
                if (sInstance == null) sInstance = new LocalDataStore(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    private LocalDataStore(Context context) {
        // Version 1 with no cursor factory; onCreate builds the tables the first time the file is
        // opened.
        super(context, "weatherlib_weather.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sortNo is left out of PLACE_COLUMNS and serves only for ordering; the current location
        // gets -1 from insertPlaceData.
        db.execSQL("CREATE TABLE place (placeKey TEXT PRIMARY KEY, address TEXT, placeName TEXT, placeType TEXT, latitude REAL, longitude REAL, timezone TEXT, isHome INTEGER, sortNo INTEGER)");
        // One row per place, holding both kinds of weather, each with its own millisecond store
        // time.
        db.execSQL("CREATE TABLE weather (placeKey TEXT PRIMARY KEY, screenJson TEXT, screenTime INTEGER, detailJson TEXT, detailTime INTEGER)");
        // Keys of life notifications already shown; the primary key allows one row per key.
        db.execSQL("CREATE TABLE life_notification (uniqueKey TEXT PRIMARY KEY, shownTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    // ---------------------------------------------------------------- places

    private PlaceData readPlace(Cursor c) {
        // Column indexes follow PLACE_COLUMNS, so both must change together. A null placeType or
        // timezone becomes "", and isHome is true only for 1.
        return new PlaceData(c.getString(0), c.getString(1), c.getString(2), c.getString(3) == null ? "" : c.getString(3),
                c.getDouble(4), c.getDouble(5), c.getString(6) == null ? "" : c.getString(6), c.getInt(7) == 1);
    }

    private static final String[] PLACE_COLUMNS = {"placeKey", "address", "placeName", "placeType", "latitude", "longitude", "timezone", "isHome"};
    /**
     * The CASE puts the current location first whatever its sortNo. For example, rows cur, A with
     * sortNo 1 and B with sortNo 0 list as cur, B, A.
     */
    private static final String PLACE_ORDER = "CASE WHEN placeKey = 'curPlaceKey' THEN 0 ELSE 1 END, sortNo ASC";

    public PlaceData getPlaceData(String placeKey) {
        if (placeKey == null) return null;
        // placeKey is the primary key, so at most one row matches; try-with-resources closes the
        // cursor.
        try (Cursor c = getReadableDatabase().query("place", PLACE_COLUMNS, "placeKey = ?", new String[]{placeKey}, null, null, null)) {
            return c.moveToFirst() ? readPlace(c) : null;
        }
    }

    /** Every saved place: the current location first, then the user's places in order. */
    public List<PlaceData> getAllPlaceData() {
        List<PlaceData> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("place", PLACE_COLUMNS, null, null, null, null, PLACE_ORDER)) {
            while (c.moveToNext()) list.add(readPlace(c));
        }
        return list;
    }

    /** The user's own places, without the current location. */
    public List<PlaceData> getUserPlaceData() {
        List<PlaceData> list = new ArrayList<>();
        // Same order as getAllPlaceData without the current location, so its index 0 is
        // getAllPlaceData's index 1 when a current location is stored.
        try (Cursor c = getReadableDatabase().query("place", PLACE_COLUMNS, "placeKey != ?", new String[]{CUR_PLACE_KEY}, null, null, "sortNo ASC")) {
            while (c.moveToNext()) list.add(readPlace(c));
        }
        return list;
    }

    public int getPlaceDataCount() {
        // Counts only user places; the current location is not included.
        return getUserPlaceData().size();
    }

    public boolean isExistCurPlaces() {
        return getPlaceData(CUR_PLACE_KEY) != null;
    }

    /** Position of the place in getAllPlaceData, or -1. */
    public int getPlacePosition(String placeKey) {
        List<PlaceData> list = getAllPlaceData();
        for (int i = 0; i < list.size(); i++) {
            // The scan walks the full list, so the result indexes the same list as
            // getAllPlaceData, current location included; an unknown key gives -1.
            if (list.get(i).getKey().equals(placeKey)) return i;
        }
        return -1;
    }

    /** Adds or updates a place. A new user place goes to the end of the list. */
    public void insertPlaceData(PlaceData place) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("placeKey", place.getKey());
        values.put("address", place.getAddress());
        values.put("placeName", place.getPlaceName());
        values.put("placeType", place.getPlaceType());
        values.put("latitude", place.getLatitude());
        values.put("longitude", place.getLongitude());
        values.put("timezone", place.getTimezone());
        values.put("isHome", place.isHome() ? 1 : 0);
        // For an existing row, values carry no sortNo, so the place keeps its position and only
        // its fields change.
        if (db.update("place", values, "placeKey = ?", new String[]{place.getKey()}) == 0) {
            int sortNo = -1;
            if (!CUR_PLACE_KEY.equals(place.getKey())) {
                try (Cursor c = db.rawQuery("SELECT MAX(sortNo) FROM place WHERE placeKey != ?", new String[]{CUR_PLACE_KEY})) {
                    // MAX over no user rows still returns one row, holding NULL, which gives 0.
                    // Otherwise the next number is used, e.g. a largest sortNo of 2 gives 3.
                    sortNo = c.moveToFirst() && !c.isNull(0) ? c.getInt(0) + 1 : 0;
                }
            }
            values.put("sortNo", sortNo);
            db.insert("place", null, values);
        }
    }

    /** Stores the order of the user's places as given. */
    public void updatePlaceOrder(List<String> placeKeys) {
        SQLiteDatabase db = getWritableDatabase();
        // The whole order is written in one transaction, so a failure part way leaves the old
        // order.
        db.beginTransaction();
        try {
            int sortNo = 0;
            for (String key : placeKeys) {
                // The current location is skipped because its place comes from PLACE_ORDER. User
                // places are numbered 0, 1, 2… in list order; keys with no row update nothing, and
                // rows missing from the list keep their old sortNo.
                if (CUR_PLACE_KEY.equals(key)) continue;
                ContentValues values = new ContentValues();
                values.put("sortNo", sortNo++);
                db.update("place", values, "placeKey = ?", new String[]{key});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteUserPlaceData(String placeKey) {
        // Only the place row is removed; its weather row stays until deleteWeatherData is called.
        getWritableDatabase().delete("place", "placeKey = ?", new String[]{placeKey});
    }

    /** Makes this place the home place (the place of the lock screen, notification and widgets). */
    public void updateHome(String placeKey) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues off = new ContentValues();
        off.put("isHome", 0);
        // Clearing every flag first keeps at most one home; an unknown key leaves no home at all.
        db.update("place", off, null, null);
        ContentValues on = new ContentValues();
        on.put("isHome", 1);
        db.update("place", on, "placeKey = ?", new String[]{placeKey});
    }

    /** The place shown on the lock screen and notification: the home place, else the current location, else the first place. */
    public String getScreenPlaceKey() {
        List<PlaceData> list = getAllPlaceData();
        // The first home in list order wins. Otherwise index 0 is taken, which is the current
        // location when one is stored, because of PLACE_ORDER. With no places the result is null.
        for (PlaceData p : list) if (p.isHome()) return p.getKey();
        return list.isEmpty() ? null : list.get(0).getKey();
    }

    public String getScreenAddress() {
        // A null key from an empty list makes getPlaceData return null, so the address is null
        // too.
        PlaceData place = getPlaceData(getScreenPlaceKey());
        return place == null ? null : place.getAddress();
    }

    // ---------------------------------------------------------------- weather

    private String[] weatherRow(String placeKey) {
        if (placeKey == null) return null;
        try (Cursor c = getReadableDatabase().query("weather", new String[]{"screenJson", "screenTime", "detailJson", "detailTime"},
                "placeKey = ?", new String[]{placeKey}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            // Both store times are turned into text so one array can carry the whole row: 0
            // screenJson, 1 screenTime, 2 detailJson, 3 detailTime.
            return new String[]{c.getString(0), String.valueOf(c.getLong(1)), c.getString(2), String.valueOf(c.getLong(3))};
        }
    }

    private void putWeather(String placeKey, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // Columns not in values keep their stored data, so saving screen weather leaves the detail
        // columns as they were.
        if (db.update("weather", values, "placeKey = ?", new String[]{placeKey}) == 0) {
            // placeKey is added only when a new row has to be inserted.
            values.put("placeKey", placeKey);
            db.insert("weather", null, values);
        }
    }

    /**
     * Stores the weather of a place. Detail data is stored as both screen and detail weather.
     * position (>= 0) moves the place in the list, isHome (0 or 1) sets its home flag and address
     * renames it; -1, -1 and null leave the place as it is.
     */
    public void insertScreenWeatherData(String placeKey, WeatherData data, int position, int isHome, String address) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        String json = gson.toJson(data);
        values.put("screenJson", json);
        values.put("screenTime", now);
        // Detail data also fills the detail columns with the same JSON and time, so both freshness
        // checks restart together.
        if (data instanceof WeatherDetailData) {
            values.put("detailJson", json);
            values.put("detailTime", now);
        }
        putWeather(placeKey, values);

        if (position >= 0) {
            List<String> keys = new ArrayList<>();
            for (PlaceData p : getUserPlaceData()) if (!p.getKey().equals(placeKey)) keys.add(p.getKey());
            // position counts among user places only and is clamped to the end. Example: with A,
            // B, C and B at position 0, the list becomes A, C and then B, A, C; position 5 instead
            // gives A, C, B.
            keys.add(Math.min(position, keys.size()), placeKey);
            updatePlaceOrder(keys);
        }
        // 1 makes this the only home, 0 clears only this place's flag, and any other value leaves
        // the flags alone.
        if (isHome == 1) {
            updateHome(placeKey);
        } else if (isHome == 0) {
            ContentValues off = new ContentValues();
            off.put("isHome", 0);
            getWritableDatabase().update("place", off, "placeKey = ?", new String[]{placeKey});
        }
        if (address != null) {
            ContentValues v = new ContentValues();
            v.put("address", address);
            // The address is renamed only when a place row exists for the key.
            getWritableDatabase().update("place", v, "placeKey = ?", new String[]{placeKey});
        }
    }

    /** The stored screen weather of a place, or null. */
    public WeatherData getWeatherData(String placeKey) {
        String[] row = weatherRow(placeKey);
        if (row == null || row[0] == null) return null;
        try {
            // The JSON may have been written from a WeatherDetailData; Gson ignores the extra
            // fields when reading it as WeatherData.
            return gson.fromJson(row[0], WeatherData.class);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        }
    }

    /** The stored detail weather of a place (the screen weather when no detail is stored); empty when nothing is stored. */
    public WeatherDetailData getDetailWeatherData(String placeKey) {
        String[] row = weatherRow(placeKey);
        // Detail JSON is preferred; screen JSON is parsed into WeatherDetailData only when no
        // detail is stored.
        String json = row == null ? null : (row[2] != null ? row[2] : row[0]);
        if (json != null) {
            try {
                WeatherDetailData data = gson.fromJson(json, WeatherDetailData.class);
                if (data != null) return data;
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        // Never null: no row, a parse error or a null parse result all give a new empty object.
        return new WeatherDetailData();
    }

    public void deleteWeatherData(String placeKey) {
        getWritableDatabase().delete("weather", "placeKey = ?", new String[]{placeKey});
    }

    /** True when the (detail or screen) weather of the place is missing or older than UPDATE_INTERVAL_MS. */
    public boolean getLastUpdateTime(boolean isDetail, String placeKey) {
        String[] row = weatherRow(placeKey);
        if (row == null) return true;
        String json = isDetail ? row[2] : row[0];
        // Index 3 or 1 picks the store time that matches the JSON checked.
        long time = Long.parseLong(isDetail ? row[3] : row[1]);
        // The boundary counts as old. With the time stored at 1,000,000 ms, a now of 2,800,000
        // differs by exactly 1,800,000 ms, the interval, and gives true, while 2,799,999 gives
        // false. A missing JSON, such as detail weather never stored, is always true.
        return json == null || System.currentTimeMillis() - time >= UPDATE_INTERVAL_MS;
    }

    /** True when the weather of the screen place should be reloaded for the notification and widgets. */
    public boolean isNotificationUpdateTime() {
        // When no place exists the key is null, weatherRow gives null, and the answer is true.
        return getLastUpdateTime(false, getScreenPlaceKey());
    }

    /** Marks every stored detail weather as old, so the next load asks again with the new bookmarked indices. */
    public void changeIndicesFavorites() {
        ContentValues values = new ContentValues();
        // A time of 0 makes every detail check true on the next call, while detailJson is kept, so
        // getDetailWeatherData still returns the old data until reloaded.
        values.put("detailTime", 0L);
        getWritableDatabase().update("weather", values, null, null);
    }

    public StormInfo getStormInfoItem(String placeKey) {
        String[] row = weatherRow(placeKey);
        // Reads only stored detail JSON, with no fallback to screen weather, unlike
        // getDetailWeatherData.
        if (row == null || row[2] == null) return null;
        try {
            WeatherDetailData data = gson.fromJson(row[2], WeatherDetailData.class);
            JsonObject storm = data == null ? null : data.getStorm();
            // A missing or empty storm object both give null.
            if (storm == null || storm.size() == 0) return null;
            return gson.fromJson(storm, StormInfo.class);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        }
    }

    /** The umbrella notice of the place's last weather (WeatherData.umbrellaNoti), or null. */
    public UmbrellaResponse getUmbrellaNotifyData(String placeKey) {
        WeatherData data = getWeatherData(placeKey);
        JsonObject noti = data == null ? null : data.getUmbrellaNoti();
        // A notice without a title member is treated as no notice.
        if (noti == null || !noti.has("title")) return null;
        try {
            return gson.fromJson(noti, UmbrellaResponse.class);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        }
    }

    /** Time (ms) of the nationwide map data last shown. */
    public long getNationwideUpdateTime() {
        // The value lives only in memory, not in the database, so it starts again at 0 whenever
        // the process creates the store.
        return nationwideUpdateTime;
    }

    public void setNationwideUpdateTime(long time) {
        nationwideUpdateTime = time;
    }

    /** The values of the screen place's weather that the status-bar notification shows. */
    public NotiWeatherData getNotiWeatherData(String placeKey) {
        WeatherData data = getWeatherData(placeKey);
        if (data == null) return null;
        NotiWeatherData noti = new NotiWeatherData();
        // Temperatures at or below -100 are all reported as exactly -100, e.g. -999 gives -100,
        // while -99.5 is kept.
        noti.curTemp = orMissing(data.getCurTemp());
        noti.minTemp = orMissing(data.getMinTemp());
        noti.maxTemp = orMissing(data.getMaxTemp());
        noti.tempChange = orMissing(data.getTemperatureChange());
        noti.pm10Value = data.getPm10Value();
        noti.pm25Value = data.getPm25Value();
        noti.pm10Grade = data.getPm10Grade();
        noti.pm25Grade = data.getPm25Grade();
        noti.weatherStateCode = data.getWeatherStateCode();
        noti.lunAge = data.getLunAge();
        JsonObject uv = data.getUvIndex();
        // Null-safe along the chain: with no uvIndex or no today object, uvGrade stays null and
        // uvGradeInt stays 0.
        JsonObject today = JsonConverter.getInstance().getAsJsonObject(uv, "today");
        if (today != null) {
            noti.uvGrade = JsonConverter.getInstance().getAsString(today, "grade");
            noti.uvGradeInt = JsonConverter.getInstance().getAsInt(today, "gradeInt");
        }
        return noti;
    }

    private static float orMissing(float value) {
        // -100 is the same marker the NotiWeatherData fields start with.
        return value <= -100f ? -100f : value;
    }

    /** Status-bar values of a place's weather; missing temperatures are -100. */
    public static class NotiWeatherData {
        /**
         * These defaults stay only when this object is built outside getNotiWeatherData, which
         * sets all four temperatures.
         */
        public float curTemp = -100f;
        public float minTemp = -100f;
        public float maxTemp = -100f;
        public float tempChange = -100f;
        public String uvGrade;
        public int uvGradeInt;
        public int pm10Value;
        public int pm25Value;
        public int pm10Grade;
        public int pm25Grade;
        public int weatherStateCode;
        public int lunAge;
    }

    // ---------------------------------------------------------------- life notifications

    public boolean isLifeNotificationShow(String uniqueKey) {
        try (Cursor c = getReadableDatabase().query("life_notification", new String[]{"uniqueKey"}, "uniqueKey = ?",
                new String[]{uniqueKey}, null, null, null)) {
            // Any stored row counts as shown; shownTime is never checked here.
            return c.getCount() > 0;
        }
    }

    public void insertEndLifeNotification(String uniqueKey) {
        ContentValues values = new ContentValues();
        values.put("uniqueKey", uniqueKey);
        values.put("shownTime", System.currentTimeMillis());
        // CONFLICT_REPLACE lets the same key be inserted again, replacing its row and refreshing
        // shownTime instead of failing on the primary key.
        getWritableDatabase().insertWithOnConflict("life_notification", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
