/*
 * Caches the home page's recommendation sections in the HomeRecommend table, with one section code
 * per kind in the sort column: 0 activity, 1 games, 2 commentrays, 3 videos, 4 slides. Insert
 * methods serialize model objects to JSON with Gson and add rows, delete methods remove every row
 * with a given code, and query methods return raw cursors ordered by code. Each method fetches the
 * database again from the shared DBOpenHelper before use, and release closes that shared helper.
 */
package com.ixsatro.orangecow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ZaldaTo.common.utils.LogUtils;
import com.google.gson.Gson;
import com.ixsatro.orangecow.model.Commentray;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.IndexRecommendVideo;
import com.ixsatro.orangecow.model.RecommendAct;
import com.ixsatro.orangecow.model.Video;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommend {
	public static final String RECOMMEND_TYPE = "type";
	public static final String RECOMMEND_SORT = "sort";
	public static final String RECOMMEND_DATA = "data";

	private DBOpenHelper mHelper;
	/**
	 * Holds only the most recently opened handle; every method overwrites it, so it carries no
	 * state between calls.
	 */
	private SQLiteDatabase mSQLDB;
	protected static final String TABLE_NAME = "HomeRecommend";

	public HomeRecommend(Context context) {
		mHelper = DBOpenHelper.getInstance(context);
	}

	/**
	 * The whole activity object becomes one JSON row with code 0, and earlier code 0 rows stay
	 * until deleteRecommendAct runs. Insert failures are logged, not rethrown.
	 */
	protected void insertRecommendAct(RecommendAct recommendAct) {
		mSQLDB = mHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		String data = gson.toJson(recommendAct);
		values.put(RECOMMEND_TYPE, "RecommentAct");
		values.put(RECOMMEND_SORT, 0);
		values.put(RECOMMEND_DATA, data);
		try {
			mSQLDB.insert(TABLE_NAME, null, values);
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		}

	}

	/**
	 * The full game list is serialized as one JSON array in a single code 1 row.
	 */
	protected void insertRecommendGame(List<Game> games) {
		mSQLDB = mHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		String data = gson.toJson(games);
		values.put(RECOMMEND_TYPE, "RecommendGame");
		values.put(RECOMMEND_SORT, 1);
		values.put(RECOMMEND_DATA, data);
		try {
			mSQLDB.insert(TABLE_NAME, null, values);
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		}
	}

	/**
	 * Uses the same single-row layout as the game list, under code 2.
	 */
	protected void insertCommentrays(List<Commentray> commentrays) {
		mSQLDB = mHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		String data = gson.toJson(commentrays);
		values.put(RECOMMEND_TYPE, "Commentray");
		values.put(RECOMMEND_SORT, 2);
		values.put(RECOMMEND_DATA, data);
		try {
			mSQLDB.insert(TABLE_NAME, null, values);
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		}

	}

	/**
	 * Unlike the other sections, each video gets its own code 3 row, so a list of five adds five
	 * rows and an empty list adds none.
	 */
	protected void insertRecommendVideos(List<IndexRecommendVideo> recommendVideos) {
		mSQLDB = mHelper.getReadableDatabase();
		for (int i = 0; i < recommendVideos.size(); i++) {
			ContentValues values = new ContentValues();
			IndexRecommendVideo video = recommendVideos.get(i);
			Gson gson = new Gson();
			String data = gson.toJson(video);
			values.put(RECOMMEND_TYPE, "RecommendVideo");
			values.put(RECOMMEND_SORT, 3);
			values.put(RECOMMEND_DATA, data);
			try {
				mSQLDB.insert(TABLE_NAME, null, values);
			} catch (SQLiteException e) {
				LogUtils.e(LogUtils.getStackTraceString(e));
			}
		}
	}

	protected void insertSlides(List<Video> slide) {
		mSQLDB = mHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		String data = gson.toJson(slide);
		values.put(RECOMMEND_TYPE, "Slide");
		values.put(RECOMMEND_SORT, 4);
		values.put(RECOMMEND_DATA, data);
		try {
			mSQLDB.insert(TABLE_NAME, null, values);
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		}
	}

	/**
	 * Deletion matches on the sort code only, not the type label, so any row with code 0 is
	 * removed.
	 */
	protected void deleteRecommendAct() {
		mSQLDB = mHelper.getReadableDatabase();
		mSQLDB.delete(TABLE_NAME, RECOMMEND_SORT + " = ?",
				new String[] { String.valueOf(0) });
	}

	protected void deleteRecommendGame() {
		mSQLDB = mHelper.getReadableDatabase();
		mSQLDB.delete(TABLE_NAME, RECOMMEND_SORT + " = ?",
				new String[] { String.valueOf(1) });
	}

	protected void deleteCommentrays() {
		mSQLDB = mHelper.getReadableDatabase();
		mSQLDB.delete(TABLE_NAME, RECOMMEND_SORT + " = ?",
				new String[] { String.valueOf(2) });
	}

	protected void deleteRecommendVideos() {
		mSQLDB = mHelper.getReadableDatabase();
		mSQLDB.delete(TABLE_NAME, RECOMMEND_SORT + " = ?",
				new String[] { String.valueOf(3) });
	}

	protected void deleteSlide() {
		mSQLDB = mHelper.getReadableDatabase();
		mSQLDB.delete(TABLE_NAME, RECOMMEND_SORT + " = ?",
				new String[] { String.valueOf(4) });
	}

	protected List<Video> quarySlide() {
		mSQLDB = mHelper.getReadableDatabase();
		Cursor cursor = null;
		List<Video> slides = new ArrayList<Video>();
		try {
			cursor = mSQLDB.rawQuery("select * from HomeRecommend", null);
			while (cursor.moveToNext()) {

			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return slides;
	}

	/**
	 * The two flags choose the section codes: both true gives 0 to 3, games only gives 1 to 3,
	 * activity only gives 0, 2 and 3, and neither gives 2 and 3. Slides (code 4) are never
	 * included. The caller owns the returned cursor and must close it.
	 */
	protected Cursor quaryRecommendCursor(boolean isGame, boolean isAct) {
		mSQLDB = mHelper.getReadableDatabase();
		if (isGame && isAct)
			return mSQLDB.rawQuery("select * from HomeRecommend where "
					+ RECOMMEND_SORT + " in ('0','1','2','3') order by "
					+ RECOMMEND_SORT + " ASC", null);
		else if (isGame)
			return mSQLDB.rawQuery("select * from HomeRecommend where "
					+ RECOMMEND_SORT + " in ('1','2','3')  order by "
					+ RECOMMEND_SORT + " ASC", null);
		else if (isAct)
			return mSQLDB.rawQuery("select * from HomeRecommend where "
					+ RECOMMEND_SORT + " in ('0','2','3')  order by "
					+ RECOMMEND_SORT + " ASC", null);
		else
			return mSQLDB.rawQuery("select * from HomeRecommend where "
					+ RECOMMEND_SORT + " in ('2','3')  order by "
					+ RECOMMEND_SORT + " ASC", null);
	}

	/**
	 * Returns only slide rows (code 4), and the caller must close the cursor.
	 */
	protected Cursor quaryRecommendSlideCursor() {
		mSQLDB = mHelper.getReadableDatabase();
		return mSQLDB.rawQuery("select * from HomeRecommend where "
				+ RECOMMEND_SORT + " = ?", new String[] { "4" });
	}

	/**
	 * Closing the singleton helper affects every HomeRecommend that shares it; a later
	 * getReadableDatabase call reopens the database.
	 */
	protected void release() {
		if (mHelper != null) {
			mHelper.close();
		}
	}
}
