/*
 * Opens a category's contents database by its file name and adds two tables of its own beside the
 * server's "contents" table. contents_list fixes the paging order, with an automatically assigned
 * position and a seen flag for each id; contents_info is a key/value store for the saved position,
 * the notification item and the list flags. createListTable must run before the list is read;
 * until then getCount is 0 and lookups return -1 or null. getItem goes from a list position to an
 * id, then reads that item's row by id.
 */
package com.lantatix.fineadscreensdk.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;

/**
 * The installed contents database of one category (<id>.edb, as the contents server sends it, with
 * its items in the table "contents"). Beside the items it keeps the list the lock screen pages
 * through (its order, and which items were seen) and the saved position.
 */
public class ContentsSQLite extends SQLiteHelper {

    private static final String TABLE_CONTENTS = "contents";
    private static final String TABLE_LIST = "contents_list";
    private static final String TABLE_INFO = "contents_info";

    private static final String KEY_ORDER = "order";
    private static final String KEY_NOTI_ID = "noti_id";
    private static final String KEY_CHANGED_LIST = "changed_list";
    private static final String KEY_SEEING_ALL = "seeing_all";

    public ContentsSQLite(Context context, String category) {
        // The path is the app's database directory joined with the category's file name, so each
        // category has its own file.
        super(context, context.getDatabasePath(ScreenContentsManager.getDBFileName(category)).getPath(), 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static void createTables(SQLiteDatabase db) {
        // IF NOT EXISTS lets these statements run on every call, including on a database that was
        // built without these tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LIST + " (position INTEGER PRIMARY KEY, id INTEGER, is_seen INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_INFO + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    /**
     * Builds the list afresh from the items, in id order, none seen yet.
     */
    public void createListTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The tables are created here as well, so the list can be built even if onCreate never
            // ran for this file.
            createTables(db);
            // The delete and the insert share one transaction, so a failed insert leaves the old
            // list in place.
            db.delete(TABLE_LIST, null, null);
            // A NULL position lets SQLite number rows 1, 2, 3 in insert order, and is_seen takes
            // its default of 0; for example, ids 7, 3 and 9 get positions 1, 2 and 3 for ids 3, 7
            // and 9.
            db.execSQL("INSERT INTO " + TABLE_LIST + " (position, id) SELECT NULL, id FROM " + TABLE_CONTENTS + " ORDER BY id");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Number of items in the list. */
    public int getCount() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_LIST, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Id of the item at the list position (from 0), or -1. */
    public int getIdFromPosition(int position) {
        // Positions are stored from 1 but read by rank: OFFSET counts rows in position order, so
        // position 0 is the first row, and a position past the end finds no row and gives -1.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id FROM " + TABLE_LIST + " ORDER BY position LIMIT 1 OFFSET ?",
                new String[]{String.valueOf(position)})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** The item at the list position, or null. */
    public CommonsenseModel getItem(int position) {
        int id = getIdFromPosition(position);
        // With id -1 no row matches, so an out-of-range position gives null.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_CONTENTS + " WHERE id = ?", new String[]{String.valueOf(id)})) {
            if (!c.moveToFirst()) return null;
            CommonsenseModel model = new CommonsenseModel();
            // No holds the list position, not the item id.
            model.setNo(position);
            model.setId(id);
            model.setTitle(text(c, "title"));
            model.setSubTitle(text(c, "sub_title"));
            model.setExplain(text(c, "explain"));
            model.setOrigin(text(c, "origin"));
            model.setCategory(text(c, "category"));
            model.setSound_means(text(c, "sound_means"));
            return model;
        }
    }

    private static String text(Cursor c, String column) {
        // A column missing from this file's contents table reads as null instead of throwing.
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    /** The item the notification shows. */
    public void setNotiData(int id) {
        setInfo(KEY_NOTI_ID, String.valueOf(id));
    }

    /**
     * Updates every list row with that id; shown is stored exactly as given.
     */
    public void setShownData(int id, int shown) {
        ContentValues values = new ContentValues();
        values.put("is_seen", shown);
        getWritableDatabase().update(TABLE_LIST, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Saves the list position the lock screen shows next time. */
    public void setOrder(int position) {
        setInfo(KEY_ORDER, String.valueOf(position));
    }

    public int getOrderForCompare() {
        try {
            // A key that was never saved gives parseInt(null), which throws NumberFormatException,
            // so an unsaved order reads as 0.
            return Integer.parseInt(getInfo(KEY_ORDER));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setIsChangedList(boolean changed) {
        // Boolean flags are stored as the text "true" or "false".
        setInfo(KEY_CHANGED_LIST, String.valueOf(changed));
    }

    public void setIsSeeingAll(boolean seeingAll) {
        setInfo(KEY_SEEING_ALL, String.valueOf(seeingAll));
    }

    private void setInfo(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // Replacing on conflict with the key primary key makes each set an upsert, keeping one row
        // per key.
        getWritableDatabase().insertWithOnConflict(TABLE_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String getInfo(String key) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT value FROM " + TABLE_INFO + " WHERE key = ?", new String[]{key})) {
            // Returns null when the key was never set.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
