/*
 * Opens one SQLite database file per user and defines its video table. getInstance keeps a single
 * shared helper and rebuilds it whenever the requested user id changes. onCreate builds the full
 * version-4 table in one statement, and onUpgrade adds the columns introduced since older
 * versions. close drops the shared instance, so the next getInstance builds a fresh one.
 */
package com.ixsatro.orangecow.damidb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsatro.orangecow.damimodel.User;

public class VideoDbHelper extends SQLiteOpenHelper {

	private static VideoDbHelper mVDBHelper;

	private static final int DATABASE_VERSION = 4;

	private static final String DATABASE_NAME = "damitv.db";

	/**
	 * Holds the uid of the user the current helper was built for, and each getInstance call
	 * compares against it.
	 */
	private static String currUid = "";

	protected static VideoDbHelper getInstance(Context context,User user) {
		String uid = "0";
		if (user == null) {
			uid = "0";
		} else {
			uid = user.getUid();
		}
		// A null user maps to uid "0". The file name is prefixed with the uid, so uid "123" gets
		// "123damitv.db", and a later call for another uid builds a new helper for a different
		// file.
		if (mVDBHelper == null || !uid.equals(currUid)) {
			currUid = uid;
			mVDBHelper = new VideoDbHelper(context, uid + DATABASE_NAME, null,
					DATABASE_VERSION);
		}
		return mVDBHelper;
	}

	private VideoDbHelper(Context context, String dbName,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, dbName, cursorFactory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table video("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "video_id varchar(10)," + "video_name varchar(100),"
				+ "video_path varchar(100)," + "video_icon_url varchar(100),"
				+ "video_create_time varchar(50)," + "video_duration varchar(100),"
				+ "video_size varchar(100)," + "is_uploading varchar(1),"
				+ "video_upload_pregress varchar(3)," + "is_rename varchar(1),"
				+ "video_new_name varchar(100)," + "video_title varchar(100),"
				+ "video_desc varchar(300)," + "video_share_path varchar(100),"
				+ "video_status varchar(10)," + "video_source varchar(1),"
				+ "video_cid varchar(10)," + "video_ownerid varchar(30),"
				+ "video_tag varchar(30)," 
				+ "qn_Key_video varchar(100)," 
				+ "qn_persistent_id varchar(100)," 
				+ "video_tag_name varchar(100))";
		db.execSQL(sql);
	}

	@Override
	public synchronized void close() {
		super.close();
		// Clearing the static field keeps getInstance from handing back a closed helper.
		mVDBHelper = null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The cases fall through on purpose. Version 1 gains all six columns, version 2 the tag
		// and upload-key columns, and version 3 only the upload-key columns.
		switch (oldVersion) {
		case 1:
			// Columns are added here without a declared type, which SQLite accepts.
			db.execSQL("ALTER TABLE video ADD COLUMN video_cid");
			db.execSQL("ALTER TABLE video ADD COLUMN video_ownerid");
			oldVersion++;
		case 2:
			db.execSQL("ALTER TABLE video ADD COLUMN video_tag");
			db.execSQL("ALTER TABLE video ADD COLUMN video_tag_name");
			oldVersion++;
		case 3:
			db.execSQL("ALTER TABLE video ADD COLUMN qn_Key_video");
			db.execSQL("ALTER TABLE video ADD COLUMN qn_persistent_id");
			oldVersion++;
		default:
			break;
		}
	}
}
