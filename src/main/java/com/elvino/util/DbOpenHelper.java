/*
 * Opens the SQLite database file through SQLiteOpenHelper, which runs onCreate to build the one
 * sqlitetable table the first time the file is created.
 */
package com.elvino.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, not onCreate, on an existing database.
	 */
	private static final int DATABASVERSION=1;
	private static final String DATABASENAME="ccairport.db";

	public DbOpenHelper(Context context) {
		super(context, DATABASENAME, null, DATABASVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql="create table sqlitetable(id integer primary key autoincrement,name varchar(20))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	
}
