/*
 * Opens the local SQLite database and, when it is first created, builds its single HomeRecommend
 * table; it is at version 1 with no upgrade steps.
 */
package com.ixsatro.orangecow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ZaldaTo.common.utils.LogUtils;

public class DBOpenHelper extends SQLiteOpenHelper{
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "gameshow.db";
	private static DBOpenHelper sDbOpenHelper;
	
	/**
	 * Lazily builds one shared helper; later calls return that same instance and ignore their
	 * context argument.
	 */
	protected static DBOpenHelper getInstance(Context context){
		if (sDbOpenHelper == null) {
			sDbOpenHelper = new DBOpenHelper(context);
		}
		return sDbOpenHelper;
	}
	
	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.d("create gameshow.db");
		// Each row holds a type label, a numeric section code in sort, and the JSON payload in
		// data.
		String createHomeRecommendTable = "create table HomeRecommend(_id INTEGER PRIMARY KEY AUTOINCREMENT, type varchar(30),sort int,data text)";
		db.execSQL(createHomeRecommendTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
