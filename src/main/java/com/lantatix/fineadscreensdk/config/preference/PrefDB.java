/*
 * Stores string settings as key/value rows in one SQLite table, in a database file under the app's
 * files directory, reached through one shared instance. getInstance builds that instance on first
 * use under a class lock, and the constructor opens the database and creates the table if it is
 * absent. getValue reads at most one row for a key. setValue first calls getValue to decide
 * between insert and update, then writes inside a transaction. Both methods lock the instance, so
 * on one object a setValue lookup and its write are not interleaved with another getValue or
 * setValue call.
 */
package com.lantatix.fineadscreensdk.config.preference;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.config.Sqlite3;
import com.lantatix.util.LogUtil;

import java.io.File;

/**
 * 
 * Configuration DB 클래스
 *
 */
public class PrefDB extends Sqlite3{
	
	private static final String FIELD_KEY = "PREF_KEY";
	private static final String FIELD_VALUE = "PREF_VALUE";
	
	private static final String TABLE_NAME = "TB_FS_PREFERENCE";
	private static final String WHERE_KEY = FIELD_KEY + " =? ";
	
	//select 시 사용하게 될 column set 
	private static final String[] FIELD_SET = { FIELD_KEY, FIELD_VALUE };

	/**
	 * The key column is NOT NULL but not declared unique, so one row per key is kept only by
	 * setValue looking the key up before it inserts.
	 */
	private static final String[] DEF_TABLE_SQL = new String[] {
		/* preference table */
		"CREATE TABLE IF NOT EXISTS '" + TABLE_NAME + "' ('"
				+ FIELD_KEY + "' TEXT  NOT NULL, "
				+ " '" + FIELD_VALUE + "' TEXT " 
				+ ")"
	};
	
	/**
	 * DB 이름
	 */
	public final static String DB_FILE_NAME = "db_first_screen_preference";
	
	/**
	 * single tone
	 */
	private static PrefDB singleton = null;
	
	/**
	 * constructor
	 * @param context
	 * @param dbPath
	 */
	public PrefDB(Context context, String dbPath) {
		// The table is created only when open() returns true; otherwise the object is still built
		// and returned, without running this statement.
		super(context, dbPath, null);

		//DB open
		if( open() ){
			//table 생성 
			for( int i = 0; i < DEF_TABLE_SQL.length; i++ ){
				execSQL( DEF_TABLE_SQL[i] );
			}
		}
	}

	/**
	 * DB instance get
	 * @param context
	 */
	public static PrefDB getInstance( Context context  ){
		
		// Only the first call builds the instance and fixes the path; later calls ignore their
		// context. The application context is stored so that a passed-in Activity is not kept
		// alive by the singleton.
		synchronized(PrefDB.class){
			if( singleton == null ){
				String dbPath = getDBPath( context );
				singleton = new PrefDB( context.getApplicationContext(), dbPath );
			}
			return singleton;
		}
		
	}
	
	private static String getDBPath( Context context ){	
		// Gives a path of the form <filesDir>/db_first_screen_preference.
		return context.getFilesDir().getAbsolutePath()
				+ File.separator
				+ DB_FILE_NAME;
	}
	
	public boolean contains( String key ){
		// A key stored with a null value still counts as present, because getValue returns an item
		// whose value is null; only a missing row or a query exception gives false.
		return getValue(key) != null;
	}

	private void closeCursor( Cursor cursor ){
		// Close errors are printed and dropped, so the finally blocks that call this never throw.
		if( cursor == null )return;
		
		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Preference item 
	 *
	 */
	public static class PrefItem{
		public final String key;
		public final String value;
		
		public PrefItem( String key , String value ){
			this.key = key;
			this.value = value;
		}
	}
	
	public synchronized PrefItem getValue( String key ){
		
		if( key == null ) return null;
		
		Cursor cursor = null;
		PrefItem item = null;
		
		try { 
			// The key is bound to the "?" placeholder, and the limit "1" returns at most one row
			// even if duplicate keys exist.
			cursor = mDb.query( TABLE_NAME 
					, FIELD_SET
					, WHERE_KEY
					, new String[] { key }
					, null
					, null
					, null
					, "1");
			if( cursor != null && cursor.moveToFirst() ){
				// value
				String value = cursor.getString( 1 );
				
				item = new PrefItem( key, value );
			}
								

		} catch (Exception e) {
			// A query failure is printed and then treated like a missing key, so the method
			// returns null.
			e.printStackTrace();
		} finally{
			closeCursor( cursor );
		}
		
		return item;
	}
	
	/**
	 * Returns false for a null or empty key, or when the lookup or write throws; true means no
	 * exception reached this method.
	 */
	public synchronized boolean setValue( String key , String value  ){
		LogUtil.e( null, "DB SET VALUE :" + key );
		//key 는 필수 
		if( TextUtils.isEmpty( key )){
			return false;
		}
		
		try {
			//기존 정보가 있는지 확인한다.
			PrefItem curItem = getValue( key );
			
			// Only the value goes in at first, because update matches the row through WHERE_KEY;
			// the key is added only on the insert path.
			ContentValues values = new ContentValues();
			
			//value
			values.put( FIELD_VALUE, value );
			
			//db transaction start
			mDb.beginTransactionNonExclusive();
			// The transaction begun above commits only if setTransactionSuccessful is reached; on
			// an exception endTransaction in finally rolls the write back.
			try {
				//기존 값이 없으면 insert 수행
				if( curItem == null ){
					//key
					values.put( FIELD_KEY, key );
					
					mDb.insert( TABLE_NAME , null, values );
					
				} else {
					//기존 내역 update
					mDb.update( TABLE_NAME
								, values
								, WHERE_KEY
								, new String[] { key } );
					
				}
				
				mDb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally{
				mDb.endTransaction();
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			 return false;
		}
		
		
		return true;
	}
	
	
	
}
