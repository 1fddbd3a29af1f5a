/*
 * Reads and writes the rows of the "video" table for one user, through the helper that
 * VideoDbHelper.getInstance returns for that context and user; each operation asks it for the
 * writable database again. The inserts turn a Video into columns with values, then add the source
 * and upload columns. The updates change chosen columns of the rows that match a path or a video
 * id. The queries read rows newest first by _id, and video turns each row back into a Video.
 * Numbers are stored as text and read back through l, so a missing or bad number reads as 0.
 */
package com.ixsatro.orangecow.damidb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixsatro.orangecow.damimodel.User;
import com.ixsatro.orangecow.damimodel.Video;
import com.ixsatro.orangecow.damiupload.UploadType;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded videos of one user in the "video" table of VideoDbHelper. video_source is "1" for
 * a video the recorder kept on its own (auto), "0" for one the user kept or brought from the SD
 * card; is_uploading holds an UploadType value.
 */
public class VideoDb {

	private static final String TABLE = "video";
	private static final String AUTO = "1";
	private static final String HAND = "0";

	private Context mContext;
	private User mUser;

	public VideoDb(Context context, User user) {
		mContext = context;
		mUser = user;
	}

	/**
	 * VideoDb keeps no database of its own; closeDb closes the same helper that db uses.
	 */
	public VideoDbHelper getVideoDbHelper(Context context, User user) {
		return VideoDbHelper.getInstance(context, user);
	}

	private SQLiteDatabase db() {
		return getVideoDbHelper(mContext, mUser).getWritableDatabase();
	}

	public void closeDb() {
		getVideoDbHelper(mContext, mUser).close();
	}

	public void insertVideoFromRecord(Video video) {
		insert(video, AUTO);
	}

	public void insertVideoFormSDCard(Video video) {
		insert(video, HAND);
	}

	/**
	 * A new row starts with progress "0" and is_rename "0"; is_uploading comes from the video's
	 * share type, so a row can be inserted already in an upload state.
	 */
	private void insert(Video video, String source) {
		ContentValues values = values(video);
		values.put("video_source", source);
		values.put("is_uploading", String.valueOf(video.getShareType()));
		values.put("video_upload_pregress", "0");
		values.put("is_rename", "0");
		db().insert(TABLE, null, values);
	}

	/**
	 * Shared by both inserts; numbers go in as decimal text, e.g. a size of 1048576 as "1048576".
	 */
	private static ContentValues values(Video video) {
		ContentValues values = new ContentValues();
		values.put("video_id", video.getVideoId());
		values.put("video_name", video.getVideoName());
		values.put("video_path", video.getVideoUrl());
		values.put("video_icon_url", video.getVideoIconUrl());
		values.put("video_create_time", String.valueOf(video.getVideoCreateTime()));
		values.put("video_duration", String.valueOf(video.getVideoDuration()));
		values.put("video_size", String.valueOf(video.getVideoSize()));
		values.put("video_title", video.getVideoTitle());
		values.put("video_desc", video.getVideoDesc());
		values.put("video_cid", video.getCid());
		return values;
	}

	/**
	 * The recorder has finished the file: its length, size and thumbnail are written to its row.
	 */
	public void updateDbWithRecorded(Video video) {
		ContentValues values = new ContentValues();
		values.put("video_duration", String.valueOf(video.getVideoDuration()));
		values.put("video_size", String.valueOf(video.getVideoSize()));
		values.put("video_icon_url", video.getVideoIconUrl());
		// Matched by path: every row with this file path gets the new values, and none changes
		// when no row has it.
		update(values, "video_path = ?", video.getVideoUrl());
	}

	public void deleteDb(String videoId) {
		db().delete(TABLE, "video_id = ?", new String[] { videoId });
	}

	public void deleteDbByPath(String path) {
		db().delete(TABLE, "video_path = ?", new String[] { path });
	}

	/**
	 * Keeps the newest keepNum auto-recorded videos and deletes the rows of the others, returning
	 * their file paths so the caller can remove the files.
	 */
	public List<String> deleteEarliestAutoVideo(int keepNum) {
		List<String> paths = new ArrayList<String>();
		// Rows come newest first, so the first keepNum are skipped and the rest are collected;
		// e.g. with 5 auto rows and keepNum 3 the two oldest paths come back, and a keepNum of 0
		// or less returns them all.
		Cursor c = db().query(TABLE, new String[] { "video_path" }, "video_source = ?",
				new String[] { AUTO }, null, null, "_id DESC");
		try {
			int i = 0;
			while (c.moveToNext()) {
				if (i++ >= keepNum) {
					paths.add(c.getString(0));
				}
			}
		} finally {
			c.close();
		}
		// The rows are deleted by path after the cursor is closed.
		for (String path : paths) {
			deleteDbByPath(path);
		}
		return paths;
	}

	public void updateDbBeforeUpload(String path, String md5, String title, String desc,
			String cid, String ownerId) {
		ContentValues values = new ContentValues();
		values.put("video_id", md5);
		values.put("video_title", title);
		values.put("video_desc", desc);
		values.put("video_cid", cid);
		values.put("video_ownerid", ownerId);
		// PREPARED puts the row in line for nextPrepareUploadVideoInfo and getUnFinishVideoList;
		// md5 replaces the video id, so later updates by id must use it.
		values.put("is_uploading", String.valueOf(UploadType.PREPARED.value()));
		update(values, "video_path = ?", path);
	}

	public void updateDbForShareUrl(String path, String shareUrl) {
		ContentValues values = new ContentValues();
		values.put("video_share_path", shareUrl);
		update(values, "video_path = ?", path);
	}

	public void updateDbWithUpload(String path, int isUploading) {
		ContentValues values = new ContentValues();
		values.put("is_uploading", String.valueOf(isUploading));
		update(values, "video_path = ?", path);
	}

	public void updateDbTitleAndThumb(String path, String title, String thumbUrl,
			int isUploading, String desc, String cid) {
		ContentValues values = new ContentValues();
		values.put("video_title", title);
		values.put("video_icon_url", thumbUrl);
		values.put("is_uploading", String.valueOf(isUploading));
		values.put("video_desc", desc);
		values.put("video_cid", cid);
		update(values, "video_path = ?", path);
	}

	public void updataVideoWithRename(String path, String newName) {
		ContentValues values = new ContentValues();
		values.put("is_rename", "1");
		values.put("video_new_name", newName);
		update(values, "video_path = ?", path);
	}

	/**
	 * The auto-recorded videos become the user's own (source), so they are no longer trimmed.
	 */
	public void updateVideoWithHandRecord(String source) {
		ContentValues values = new ContentValues();
		values.put("video_source", source);
		// All auto rows change in one statement; afterwards deleteEarliestAutoVideo and
		// quaryVideoWithAutoRecord no longer see them, unless source is AUTO itself.
		update(values, "video_source = ?", AUTO);
	}

	public void updateVideoUploadStatus(String videoId, int isUploading) {
		ContentValues values = new ContentValues();
		values.put("is_uploading", String.valueOf(isUploading));
		update(values, "video_id = ?", videoId);
	}

	public void updataVideoProgress(String videoId, String progress) {
		ContentValues values = new ContentValues();
		values.put("video_upload_pregress", progress);
		update(values, "video_id = ?", videoId);
	}

	public void updataVideoThumbnailUrl(String videoId, String url) {
		ContentValues values = new ContentValues();
		values.put("video_icon_url", url);
		update(values, "video_id = ?", videoId);
	}

	/**
	 * Stores the upload's key and persistent id on the video, found by its id or its path.
	 */
	public void updateDbWithUploadInfo(String video, String key, String persistentId) {
		ContentValues values = new ContentValues();
		values.put("qn_Key_video", key);
		values.put("qn_persistent_id", persistentId);
		// The same string is tried as an id and as a path, so any row matching either one is
		// updated.
		db().update(TABLE, values, "video_id = ? OR video_path = ?", new String[] { video, video });
	}

	private void update(ContentValues values, String where, String arg) {
		db().update(TABLE, values, where, new String[] { arg });
	}

	/**
	 * The new name when the video was renamed, else its name; null for an unknown path.
	 */
	public String quaryVideoName(String path) {
		Video video = quaryVideoInfoWithPath(path);
		if (video == null) {
			return null;
		}
		return video.getVideoNewName() != null ? video.getVideoNewName() : video.getVideoName();
	}

	/**
	 * The newest videos first: all of them for 0, else at most num.
	 */
	public List<Video> quaryVideoForNative(int num) {
		// A null limit returns every row; a positive num becomes the LIMIT text, e.g. 10 gives the
		// 10 rows with the highest _id.
		return query(null, null, num > 0 ? String.valueOf(num) : null);
	}

	public Video quaryVideoInfo(String videoId) {
		// With LIMIT 1 and _id DESC, the newest row wins when several share this id.
		List<Video> list = query("video_id = ?", new String[] { videoId }, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public Video quaryVideoInfoWithPath(String path) {
		List<Video> list = query("video_path = ?", new String[] { path }, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The oldest video that waits for its upload.
	 */
	public Video nextPrepareUploadVideoInfo() {
		// Ascending _id, unlike the other queries, so prepared uploads are taken in the order
		// their rows were made.
		Cursor c = db().query(TABLE, null, "is_uploading = ?",
				new String[] { String.valueOf(UploadType.PREPARED.value()) }, null, null, "_id ASC", "1");
		try {
			return c.moveToFirst() ? video(c) : null;
		} finally {
			c.close();
		}
	}

	public List<String> quaryVideoNameForShow() {
		List<String> names = new ArrayList<String>();
		for (Video video : quaryVideoForNative(0)) {
			names.add(video.getVideoNewName() != null ? video.getVideoNewName() : video.getVideoName());
		}
		return names;
	}

	public List<String> quaryMd5() {
		return column("video_id");
	}

	public List<String> quaryVideoNames() {
		return column("video_name");
	}

	public List<String> quaryVideoUrls() {
		return column("video_path");
	}

	public int quaryVideoUploadProgress(String path) {
		Video video = quaryVideoInfoWithPath(path);
		// The stored progress is truncated to an int; an unknown path reads as 0.
		return video == null ? 0 : (int) video.getUploadProgress();
	}

	public long quaryVideoWithAutoRecord() {
		// count(*) with no grouping returns one row, so the 0 fallback covers only a cursor
		// without one.
		Cursor c = db().query(TABLE, new String[] { "count(*)" }, "video_source = ?",
				new String[] { AUTO }, null, null, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public boolean isExist(String videoId) {
		return quaryVideoInfo(videoId) != null;
	}

	/**
	 * Videos whose upload was prepared, started, paused or failed but has not finished.
	 */
	public List<Video> getUnFinishVideoList() {
		// One placeholder per status value; a row in any other state is left out.
		return query("is_uploading IN (?, ?, ?, ?, ?)", new String[] {
				String.valueOf(UploadType.PREPARED.value()), String.valueOf(UploadType.STARTUPLOADING.value()),
				String.valueOf(UploadType.PROGRESS.value()), String.valueOf(UploadType.ERROR.value()),
				String.valueOf(UploadType.PAUSE.value()) }, null);
	}

	private List<String> column(String name) {
		List<String> list = new ArrayList<String>();
		// Newest first like the other lists; a null cell comes through as a null entry.
		Cursor c = db().query(TABLE, new String[] { name }, null, null, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private List<Video> query(String where, String[] args, String limit) {
		List<Video> list = new ArrayList<Video>();
		// A null projection reads every column, which video needs.
		Cursor c = db().query(TABLE, null, where, args, null, null, "_id DESC", limit);
		try {
			while (c.moveToNext()) {
				list.add(video(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static Video video(Cursor c) {
		Video video = new Video(s(c, "video_icon_url"), s(c, "video_name"), s(c, "video_path"),
				l(c, "video_create_time"), l(c, "video_duration"), l(c, "video_size"));
		video.setVideoId(s(c, "video_id"));
		video.setShareType((int) l(c, "is_uploading"));
		video.setUploadProgress(l(c, "video_upload_pregress"));
		// The new name is read only when is_rename is "1", which updataVideoWithRename sets;
		// otherwise the Video keeps whatever it has by default.
		if ("1".equals(s(c, "is_rename"))) {
			video.setVideoNewName(s(c, "video_new_name"));
		}
		video.setVideoTitle(s(c, "video_title"));
		video.setVideoDesc(s(c, "video_desc"));
		video.setVideoShareUrl(s(c, "video_share_path"));
		video.setOwnerId((int) l(c, "video_ownerid"));
		// The cid is set only when stored, so a null cell leaves the Video's own value.
		if (s(c, "video_cid") != null) {
			video.setCid(s(c, "video_cid"));
		}
		video.setTag(s(c, "video_tag"));
		video.setTagName(s(c, "video_tag_name"));
		video.setQnKeyForVideo(s(c, "qn_Key_video"));
		video.setQnPersistentID(s(c, "qn_persistent_id"));
		return video;
	}

	private static String s(Cursor c, String column) {
		// Columns are looked up by name on each read, so the row mapping does not depend on column
		// order.
		return c.getString(c.getColumnIndex(column));
	}

	/**
	 * Numbers stored as text; an empty or non-numeric value reads as 0.
	 */
	private static long l(Cursor c, String column) {
		String value = s(c, column);
		try {
			// The text is parsed as a double and truncated, so "12.7" reads as 12, and "" or "abc"
			// reads as 0 through the exception.
			return value == null ? 0 : (long) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
