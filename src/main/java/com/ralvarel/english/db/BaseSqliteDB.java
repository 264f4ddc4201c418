/*
 * Keeps one SQLite connection for the given file path, for its subclasses to use. The constructor
 * only stores the context and path. open() lazily creates the parent folder and opens or creates
 * the file, and close() drops the handle so that a later open() reopens it. open and close lock on
 * the object, but execSQL takes no lock and relies on open() having succeeded first. stringMap has
 * its own lock, separate from the connection's.
 */
package com.ralvarel.english.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lantatix.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the small SQLite stores: opens (or creates) the database file at the given path and keeps
 * an in-memory cache of string values that subclasses fill with addToStringMap.
 */
public abstract class BaseSqliteDB {

    protected Context mContext;
    protected String mDbFilePath;
    protected SQLiteDatabase mDb;
    protected final Map<String, String> stringMap = new HashMap<>();

    public BaseSqliteDB(Context context, String dbFilePath) {
        mContext = context;
        mDbFilePath = dbFilePath;
    }

    /**
     * Opens the database file, creating it (and its folder) when missing. Returns false on failure.
     */
    public synchronized boolean open() {
        // An existing open handle is reused, while a closed one falls through and is replaced.
        if (mDb != null && mDb.isOpen())
            return true;
        try {
            File file = new File(mDbFilePath);
            File parent = file.getParentFile();
            // The result of mkdirs is not checked; if the folder is still missing,
            // openOrCreateDatabase throws and the catch returns false.
            if (parent != null && !parent.exists())
                parent.mkdirs();
            mDb = SQLiteDatabase.openOrCreateDatabase(file, null);
            return true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            // Clears the handle so that a failed open never leaves a stale connection for execSQL.
            mDb = null;
        }
        return false;
    }

    public synchronized void close() {
        try {
            if (mDb != null)
                mDb.close();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // Cleared even when close() throws, so the next open() always starts a new connection.
        mDb = null;
    }

    /**
     * Returns false and logs instead of throwing when the statement fails or the DB is not open.
     */
    public boolean execSQL(String sql) {
        try {
            mDb.execSQL(sql);
            return true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    protected void addToStringMap(String key, String value) {
        synchronized (stringMap) {
            stringMap.put(key, value);
        }
    }
}
