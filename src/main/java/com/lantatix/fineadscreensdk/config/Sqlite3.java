/*
 * Base helper around one SQLite file. The subclass supplies the file name and the statements run
 * when the file is first created, and may override prepareStatements to fill mStmts. Callers use
 * open or getDB first, because the other helpers read mDb directly. They catch every exception,
 * log it and return false, 0 or null instead of throwing.
 */
package com.lantatix.fineadscreensdk.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lantatix.util.LogUtil;

/**
 * @class  Sqlite3
 * @brief  database control
 */
public abstract class Sqlite3 extends SQLiteOpenHelper {

    /* ===================================== */
    /* =========  Member Variables ========= */
    /* ===================================== */

    private final static int DATABASE_VERSION = 2;
    protected Context mContext;
    /**
     * Null until open succeeds and again after close; isOpen reports only this.
     */
    protected SQLiteDatabase mDb;
    protected String[] mDefaultQueries ;
    /**
     * Filled by subclasses in prepareStatements and indexed by getStatement.
     */
    protected  SQLiteStatement[] mStmts;

    /* ===================================== */
    /* =========  Constructors &Initializers & Releasers ========= */
    /* ===================================== */
    public Sqlite3(Context ctx, String szFileName, String[] szaDefaultQueries)
    {
        super(ctx, szFileName, null, DATABASE_VERSION);
        mContext = ctx;
        mDefaultQueries = szaDefaultQueries;
    }
    /* ===================================== */
    /* =========  Static Functions ========= */
    /* ===================================== */
    public static String makeStringForSQL( String szSTR )
    {
        // Doubles single quotes for literal SQL text, so it's becomes it''s; null and empty
        // strings come back unchanged.
        if( !TextUtils.isEmpty( szSTR ) )
            return szSTR.replaceAll("'", "''" );
        return szSTR;
    }

    /* ======================================== */
    /* =========  Overriding Functions ========= */
    /* ======================================== */
    @Override
    public synchronized void close()
    {
        // If mDb is already null, closing it throws, and that is only logged.
        super.close();
        try {
            mDb.close();
            mDb = null;
        } catch( Exception e ) {
            LogUtil.printStackTrace( e );
        }
    }

    public void deleteFrom( String szTable, String szWhere, String[] szaWhereArgs ) {
        try{
            mDb.delete( szTable, szWhere, szaWhereArgs );
        } catch( Exception e ) {
            LogUtil.printStackTrace( e );
        }

    }

    public void deleteFrom( String szTable, String szWhere ) {
        deleteFrom( szTable, szWhere, null );
    }

    public boolean execSQL( String szSQL )
    {
        try{
            mDb.execSQL( szSQL );
        } catch( Exception e ) {
            LogUtil.printStackTrace( e );
            return false;
        }
        return true;
    }

    public boolean prepareStatements()
    {
        return true;
    }

    public SQLiteDatabase getDB()
    {
        // Opens lazily on first use and returns null when open fails.
        return mDb == null ? (open() ? mDb : null ) : mDb;
    }

    public int getRowCount( String szFrom, String szWhere, String[] args )
    {
        try {
            // count(*) yields one row, read as an int; any failure, including no open database,
            // returns 0.
            Cursor cCount = mDb.query(
                    szFrom, new String[] { "count(*) as cnt" }, szWhere, args, null, null, null );
            cCount.moveToFirst();
            int result = cCount.getInt( 0 );
            cCount.close();
            return result;
        } catch( Exception e ) {
            LogUtil.printStackTrace( e );
            return 0;
        }
    }

    public int getRowCount( String szFrom, String szWhere )
    {
        return getRowCount( szFrom, szWhere, null );
    }

    /** get SQLiteStatement */
    public SQLiteStatement getStatement( int nID )
    {
        try{
            // Bindings are cleared before reuse. An index out of range or a null mStmts gives
            // null.
            mStmts[nID].clearBindings();
            return mStmts[nID];
        }catch( Exception e ){
            LogUtil.printStackTrace( e );
            return null;
        }

    }

    public boolean isOpen()
    {
        return mDb != null;
    }

    /**
     * A table exists when sqlite_master holds a row of type table with that name.
     */
    public boolean isTableExists( String szTableName )
    {
        // check existence of table
        return getRowCount( "sqlite_master", "type=  ? and name= ?", new String[] { "table", szTableName } ) > 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try {
            // Runs once, when the file is first created. Each query runs on its own, so one
            // failing statement does not stop the rest.
            if( mDefaultQueries != null ) {
                for( String szQuery : mDefaultQueries )
                    try {
                        db.execSQL( szQuery );
                    } catch ( Exception e) {
                        LogUtil.printStackTrace( e );
                    }
            }
        } catch( Exception e ) {
            LogUtil.printStackTrace( e );
        }
    }

    /**
     * Upgrades from an older version leave the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
    }
    public boolean open()
    {
        try {
            mDb = getWritableDatabase();
        } catch( Exception e ) {
            LogUtil.printStackTrace( e );
            mDb = null;
        }
        // An open counts only if prepareStatements also succeeds; otherwise everything is closed
        // and mDb is reset.
        boolean bOpened = mDb != null ? prepareStatements() : false;
        if( bOpened == false ) {    // open failed, make a roll-back
            try {
                close();
            } catch( Exception e ) {
                LogUtil.printStackTrace( e );
            } finally {
                mDb = null;
            }
        }
        return bOpened;
    }

}
