/*
 * Keeps one SQLite table of saved recordings, keyed by video id, in the database "recplay.db" at
 * schema version 1. addVideo writes a Video as a row, getVideoInfo rebuilds a Video from its row,
 * and deleteAndUpdateDb removes it. Each method opens the database through the helper's own
 * getReadableDatabase or getWritableDatabase.
 */
package com.ZaldaTo.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsatro.orangecow.damimodel.Video;

/**
 * The recorder's store of the videos it has saved, one row per file, in "recplay.db".
 */
public class SdkDbManager extends SQLiteOpenHelper {

    private static final String TABLE = "video";

    SdkDbManager(Context context) {
        super(context, "recplay.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + "(video_id TEXT PRIMARY KEY, video_name TEXT, video_path TEXT,"
                + " video_icon_url TEXT, video_create_time INTEGER, video_duration INTEGER, video_size INTEGER,"
                + " share_type INTEGER)");
    }

    /**
     * Does nothing, so raising the version number past 1 would leave the existing table exactly as
     * it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addVideo(Video video) {
        ContentValues values = new ContentValues();
        values.put("video_id", video.getVideoId());
        values.put("video_name", video.getVideoName());
        values.put("video_path", video.getVideoUrl());
        values.put("video_icon_url", video.getVideoIconUrl());
        values.put("video_create_time", video.getVideoCreateTime());
        values.put("video_duration", video.getVideoDuration());
        values.put("video_size", video.getVideoSize());
        values.put("share_type", video.getShareType());
        // CONFLICT_REPLACE makes a second add with the same video_id replace the earlier row
        // rather than fail, so saving the same file name twice keeps one row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Null when no video has this id.
     */
    public Video getVideoInfo(String id) {
        Cursor c = getReadableDatabase().query(TABLE, null, "video_id = ?", new String[] { id }, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // The Video constructor takes the icon url first, then name, path, create time,
            // duration and size. RecPlay.stopRecording passes null as that first argument.
            Video video = new Video(c.getString(c.getColumnIndex("video_icon_url")), c.getString(c.getColumnIndex("video_name")),
                    c.getString(c.getColumnIndex("video_path")), c.getLong(c.getColumnIndex("video_create_time")),
                    c.getLong(c.getColumnIndex("video_duration")), c.getLong(c.getColumnIndex("video_size")));
            video.setVideoId(id);
            video.setShareType(c.getInt(c.getColumnIndex("share_type")));
            return video;
        } finally {
            // Closing in finally releases the cursor on both the empty-result return and the
            // normal return.
            c.close();
        }
    }

    /**
     * Removes the row only; callers delete the file themselves.
     */
    public void deleteAndUpdateDb(String id) {
        getWritableDatabase().delete(TABLE, "video_id = ?", new String[] { id });
    }
}
