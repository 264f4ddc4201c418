/*
 * Passes a null cursor factory, so SQLiteOpenHelper uses its default cursors and subclasses give
 * only context, database name and schema version.
 */
package com.lantatix.fineadscreensdk.common;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the contents databases that hold a study list (passed to
 * ScreenContentsLoader.setStudyList).
 */
public abstract class SQLiteHelper extends SQLiteOpenHelper
{
	public SQLiteHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}
}
