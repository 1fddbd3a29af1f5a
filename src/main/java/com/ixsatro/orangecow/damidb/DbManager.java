/*
 * Serves as one shared entry point to the per-user video table. getInstance hands out a lazily
 * created singleton, initVideoDB builds the VideoDb for a given user and opens its database, and
 * the other methods pass reads and writes on to that VideoDb. Nearly every forwarding method first
 * checks that a VideoDb exists and otherwise does nothing or returns null, 0 or false. Calls made
 * before initVideoDB or after release therefore fall back to those defaults.
 */
package com.ixsatro.orangecow.damidb;

import android.content.Context;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.damimodel.User;
import com.ixsatro.orangecow.damimodel.Video;

import java.util.ArrayList;
import java.util.List;

public class DbManager {

	/**
	 * Number of auto-recorded videos to keep; it stays at Integer.MAX_VALUE until setAutoRecordNum
	 * is called.
	 */
	protected int mAutoRecordNum = Integer.MAX_VALUE;

	private VideoDb mVideoDb;

	/**
	 * Created on the first getInstance call and returned unchanged afterwards; release does not
	 * reset it and only drops the VideoDb.
	 */
	private static DbManager dbManager;

	public static DbManager getInstance() {
		if (dbManager == null) {
			dbManager = new DbManager();
		}
		return dbManager;
	}

    public VideoDb getVideoDb() {
        return mVideoDb;
    }
	
	/**
	 * A non-positive num is replaced by 6, so setAutoRecordNum(0) or setAutoRecordNum(-3) sets the
	 * limit to 6, while setAutoRecordNum(10) stores 10.
	 */
	public void setAutoRecordNum(int num) {
		if (num <= 0) {
			LogUtils.i("keep auto rec video num is invalid ,so num is default value : Integer.max");
			mAutoRecordNum = 6;
		} else {
			LogUtils.i("set keep auto rec video num successful: num == " + num);
			mAutoRecordNum = num;
		}
	}

	public int getAutoRecordNum() {
		return mAutoRecordNum;
	}

	/**
	 * 上传视频前入库
	 * @param path
	 * @param md5
	 * @param title
	 * @param desc
	 * @param cid
	 * @param ownerid
	 */
	public void updateDbBeforeUpload(String path,String md5,String title,String desc,String cid,String ownerid) {
		if (mVideoDb != null) {
			mVideoDb.updateDbBeforeUpload(path,md5, title, desc,cid,ownerid);
		}
	}

	public void updateDbForShareUrl(String oldpath, String path) {
		if (mVideoDb != null) {
			mVideoDb.updateDbForShareUrl(oldpath, path);
		}
	}

	/**
	 * Expects initVideoDB to have run already; only a null path is skipped.
	 */
	public void deleteAndUpdateDb(String path) {
		LogUtils.d("test", "deleteAndUpdateDb");
		if(path != null){
		mVideoDb.deleteDb(path);}
	}

	public int getNumWithAutoRecord() {
		int count = 0;
		// The query result is turned into its string form and parsed back, so it must read as a
		// decimal int or Integer.valueOf throws NumberFormatException.
		if (mVideoDb != null) {
			count = Integer.valueOf(String.valueOf(mVideoDb
					.quaryVideoWithAutoRecord()));
		}
		return count;
	}

	public void addDataToDb(Video videoInfo) {
		if (mVideoDb != null) {
			mVideoDb.insertVideoFromRecord(videoInfo);
		}
	}

	public void updateDbWithUpload(String path, int is_uploading) {
		if (mVideoDb != null) {
			mVideoDb.updateDbWithUpload(path, is_uploading);
		}
	}

	public void updateDbTitleAndThumb(String path, String title, String url,
			int is_uploading, String desc, String cid) {
		if (mVideoDb != null) {
			mVideoDb.updateDbTitleAndThumb(path, title, url, is_uploading,
					desc, cid);
		}
	}

	public void updateDbWithRecorded(Video videoInfo) {
		if (mVideoDb != null) {
			mVideoDb.updateDbWithRecorded(videoInfo);
		}
	}

	public List<String> deleteDataWithEarliest(int num) {
		List<String> videoPath = null;
		if (mVideoDb != null) {
			videoPath = mVideoDb.deleteEarliestAutoVideo(num);
			LogUtils.d("test", "videoPath.size === " + videoPath.size());
		}
		return videoPath;
	}

	public void renameAndUpdateDb(String path, String newName) {
		if (mVideoDb != null) {
			mVideoDb.updataVideoWithRename(path, newName);
		}
	}

	/**
	 * Has the same precondition as deleteAndUpdateDb but forwards to deleteDbByPath instead.
	 */
	public void deleteAndUpdateDbByPath(String path) {
		if(path!=null){
		mVideoDb.deleteDbByPath(path);
	}
	}

	public String getVideoName(String path) {
		String videoName = null;
		if (mVideoDb != null) {
			videoName = mVideoDb.quaryVideoName(path);
		}
		return videoName;
	}

	public void updateDbWithHandRecord() {
		if (mVideoDb != null) {
			mVideoDb.updateVideoWithHandRecord("0");
		}
	}

	public List<Video> getVideoFromDb() {
		List<Video> videoList = null;
		if (mVideoDb != null) {
			videoList = mVideoDb.quaryVideoForNative(0);
		}
		return videoList;
	}

	public Video getVideoInfo(String video_id) {
		Video videoInfo = null;
		if (mVideoDb != null) {
			videoInfo = mVideoDb.quaryVideoInfo(video_id);
		}
		return videoInfo;
	}

	public Video getVideoInfoWithPath(String path) {
		Video videoInfo = null;
		if (mVideoDb != null) {
			videoInfo = mVideoDb.quaryVideoInfoWithPath(path);
		}
		return videoInfo;
	}

	public Video getNextPrepareUploadVideoInfo() {
		Video videoInfo = null;
		if (mVideoDb != null) {
			videoInfo = mVideoDb.nextPrepareUploadVideoInfo();
		}
		return videoInfo;
	}

	public Video getLastVideo() {
		// Starting from an empty list means that with no VideoDb the size check finds nothing and
		// null is returned; otherwise the first element of the list queried with argument 1 is
		// returned, or null if that list is empty.
		List<Video> videoList = new ArrayList<Video>();
		Video video = null;
		if (mVideoDb != null) {
			videoList = mVideoDb.quaryVideoForNative(1);
		}
		if (videoList.size() > 0) {
			video = videoList.get(0);
		}
		return video;
	}

	public List<String> getShowNameOfVideo() {
		List<String> showVideoNames = null;
		if (mVideoDb != null) {
			showVideoNames = mVideoDb.quaryVideoNameForShow();
		}

		return showVideoNames;
	}

	public List<String> getVideoIds() {
		List<String> ids = null;
		if (mVideoDb != null) {
			ids = mVideoDb.quaryMd5();
		}
		return ids;

	}

	public void addVideoFormSDCard(Video videoInfo) {
		if (mVideoDb != null) {
			mVideoDb.insertVideoFormSDCard(videoInfo);
		}
	}

	public List<String> getVideoNames() {
		List<String> videoNames = null;
		if (mVideoDb != null) {
			videoNames = mVideoDb.quaryVideoNames();
		}
		return videoNames;
	}

	public List<String> getVideoUrls() {
		List<String> urls = null;
		if (mVideoDb != null) {
			urls = mVideoDb.quaryVideoUrls();
		}
		return urls;
	}

	public int getVideoUploadProgress(String path) {
		int progress = 0;
		if (mVideoDb != null) {
			progress = mVideoDb.quaryVideoUploadProgress(path);
		}
		return progress;
	}

	public void updataVideoStatus(String videoId, int is_uploading) {
		if (mVideoDb != null)
			mVideoDb.updateVideoUploadStatus(videoId, is_uploading);
	}

	public void updataVideoProgress(String videoId, String progress) {
		if (mVideoDb != null)
			mVideoDb.updataVideoProgress(videoId, progress);
	}

	public void updataVideoThumbnailUrl(String videoId, String url) {
		if (mVideoDb != null)
			mVideoDb.updataVideoThumbnailUrl(videoId, url);
	}

	public void updateDbWithUploadInfo(String videoPath, String videoId,
			String key_video) {
		if (mVideoDb != null) {
			mVideoDb.updateDbWithUploadInfo(videoPath, videoId, key_video);
		}
	}
	
	public boolean isVideoExist(String videoId){
		boolean isExist=false;
		if(mVideoDb!=null){
			isExist=mVideoDb.isExist(videoId);
		}
		return isExist;
	}	
	
	/**
	 * Must run before the other data methods have any effect. getReadableDatabase makes
	 * SQLiteOpenHelper open the file and run onCreate or onUpgrade as needed, so the schema is
	 * ready at once rather than on the first query.
	 */
	public void initVideoDB(Context context,User user) {
		mVideoDb = new VideoDb(context,user);
		mVideoDb.getVideoDbHelper(context, user).getReadableDatabase();
	}

	public List<Video> getUnFinishVideoList() {
		return mVideoDb != null ? mVideoDb.getUnFinishVideoList() : null;
	}

	public void release() {
		if (mVideoDb != null) {
			mVideoDb.closeDb();
			// With the field set to null, later calls return defaults instead of reaching a closed
			// database, until initVideoDB runs again.
			mVideoDb = null;
		}
	}

}
