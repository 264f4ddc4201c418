/*
 * Stores string preferences as key/value rows in one SQLite table, in a database file under the
 * app's files directory, and shares them through a single lazily created instance. getInstance
 * builds that instance, and its constructor opens the database and creates the table if it is
 * missing. getValue answers from stringMap when the key is already there; otherwise it queries one
 * row and adds the value it finds to stringMap. setValue first calls getValue to learn whether the
 * key exists, then updates stringMap and either inserts or updates the row. contains is getValue's
 * result tested against null.
 */
package com.ralvarel.english.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.BaseSqliteDB;

import java.io.File;

public class ScreenPreferenceDB  extends BaseSqliteDB {

    private static final String DB_FILE_NAME = "db_finead_screen_preference";

    private static ScreenPreferenceDB singletone;

    private static final String TABLE_NAME = "TB_SCREEN_PREFERENCE";
    private static final String FIELD_KEY = "PREF_KEY";
    private static final String FIELD_VALUE = "PREF_VALUE";
    /**
     * Shared by the lookup and the update; the key is bound as the single argument rather than
     * placed into the SQL text.
     */
    private static final String WHERE_KEY = FIELD_KEY+" =? ";

    private static final String[] FIELD_SET  = {
        FIELD_KEY,
        FIELD_VALUE
    };

    /**
     * The key column has no uniqueness constraint, so setValue keeps one row per key by updating
     * instead of inserting whenever getValue finds the key.
     */
    private static final String[] DEF_TABLE_SQL = {
            "CREATE TABLE IF NOT EXISTS '"+TABLE_NAME+"'"
                    +" ('"+FIELD_KEY+"' TEXT  NOT NULL"
                    + ",  '"+FIELD_VALUE+"' TEXT "
                    + ")"
    };

    public ScreenPreferenceDB(Context mContext, String filePath){
        super(mContext, filePath);

        // If open reports failure, table creation is skipped but the constructor still completes
        // and the instance is still returned.
        if(!open())
            return;

        for (int i = 0, loopCnt = DEF_TABLE_SQL.length; i < loopCnt; i++)
            execSQL(DEF_TABLE_SQL[i]);

    }

    private void closeCursor(Cursor cursor){
        if(cursor==null)
            return;
        try{cursor.close();}catch(Exception e){ LogUtil.printStackTrace(e);}
    }


    public static ScreenPreferenceDB getInstance(Context mContext){
        // Locking on the class ensures concurrent first calls create just one instance; later
        // calls return it whatever Context they pass, and the database path comes from the first
        // caller's files directory.
        synchronized(ScreenPreferenceDB.class){
            if(singletone==null){
                String rootPath =  mContext.getFilesDir().getAbsolutePath()+File.separator;
                String  filePath = rootPath+DB_FILE_NAME;

                singletone = new ScreenPreferenceDB(mContext.getApplicationContext(), filePath);
            }
            return singletone;
        }
    }

    public boolean contains(String key){
        PrefItem item = getValue(key);
        return item!=null;
    }

    public PrefItem getValue(String key){
        if(key==null)
            return null;

        if(stringMap.containsKey(key)){
            String value = stringMap.get(key);
            LogUtil.e("ScreenPreferenceDB","cached "+key+" >> "+value);
            return new PrefItem(key, value);
        }

        Cursor cursor=null;
        PrefItem item = null;
        try {
            // The limit of "1" returns at most one row, and column index 1 read below is
            // PREF_VALUE because FIELD_SET lists the key first.
            cursor = mDb.query(TABLE_NAME, FIELD_SET,  WHERE_KEY,new String[]{key}, null, null, null, "1");

            if(cursor!=null&&cursor.moveToFirst()) {
                String value = cursor.getString(1);
                item  = new PrefItem(key, value);
                addToStringMap(key, value);
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }finally {
            closeCursor(cursor);
        }

        if(item!=null)
            LogUtil.e("ScreenPreferenceDB","DB GET VALUE :"+key+" / "+item.value);
        return item;
    }

    public boolean setValue(String key, String value){
        LogUtil.e(null,"DB SET VALUE :"+key+" / "+value);
        // Null or empty keys return false; a null value is still accepted and stored, after which
        // contains reports true for that key.
        if(TextUtils.isEmpty(key))
            return false;

        try {
            PrefItem item = getValue(key);

            ContentValues values = new ContentValues();
            values.put(FIELD_VALUE, value);
            addToStringMap(key,value);
            // Insert only when getValue found the key neither in stringMap nor in the table;
            // otherwise update every row matching the key.
            if(item==null) {
                values.put(FIELD_KEY, key);
                mDb.insert(TABLE_NAME, null, values);
            }else {
                mDb.update(TABLE_NAME, values, WHERE_KEY, new String[]{key});
            }
            return true;

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * Immutable pair returned by getValue; its value may be null if null was stored.
     */
    public static class PrefItem{
        public final String key;
        public final String value;

        public PrefItem(String key, String value){
            this.key = key;
            this.value = value;
        }
    }
}
