package com.ixsatro.orangecow;

import android.content.Context;

import com.ZaldaTo.common.utils.MD5Utils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ZaldaTo.core.RecPlay;
import com.ixsatro.orangecow.damidb.DbManager;
import com.ixsatro.orangecow.damimodel.Video;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;

import java.io.File;

/**
 * The session as the screens see it: the logged-in user from the local store, the app flags, and
 * the store of the videos recorded with the camera.
 */
public class Controller {

	/**
	 * Preference the start screen writes from WelcomeInfoResult.isShowDownload(); shown until then.
	 */
	public static final String KEY_SHOW_DOWNLOAD = "show_download_btn";

	/**
	 * Preference the version check writes when a newer version is out.
	 */
	public static final String KEY_UPGRADE = "has_upgrade";

	private static Controller sController;

	private Context mContext;

	/**
	 * One per process; it keeps the application context of the latest caller.
	 */
	public static synchronized Controller getInstance(Context context) {
		if (sController == null) {
			sController = new Controller();
		}
		sController.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return sController;
	}

	/**
	 * The logged-in user, or null when nobody is.
	 */
	public User getUser() {
		return User.last(User.class);
	}

	public int getAnchorId() {
		User user = getUser();
		return user == null ? 0 : user.getAnchor_id();
	}

	public boolean hasNewFoucusUser() {
		User user = getUser();
		return user != null && user.getNew_focus() > 0;
	}

	public boolean isShowDownloadBtn() {
		return PreferencesUtils.getBoolean(mContext, KEY_SHOW_DOWNLOAD, true);
	}

	public boolean isUpgrade() {
		return PreferencesUtils.getBoolean(mContext, KEY_UPGRADE, false);
	}

	/**
	 * The logged-in user as the recorded-video store keys it (uid "0" when nobody is).
	 */
	public com.ixsatro.orangecow.damimodel.User getDaMiUser() {
		User user = getUser();
		com.ixsatro.orangecow.damimodel.User daMiUser = new com.ixsatro.orangecow.damimodel.User();
		daMiUser.setUid(String.valueOf(user == null ? 0 : user.getUid()));
		daMiUser.setHead_image_url(user == null ? null : user.getHead_image_url());
		return daMiUser;
	}

	/**
	 * Opens the video store of the logged-in user and makes the video folder.
	 */
	public void initialize() {
		new File(getVideoDir()).mkdirs();
		DbManager.getInstance().initVideoDB(mContext, getDaMiUser());
	}

	public String getVideoDir() {
		return RecPlay.getVideoDir();
	}

	/**
	 * Adds a finished recording to the store; its id is the MD5 of its path.
	 */
	public void addVideoToDb(File file) {
		DbManager dbManager = DbManager.getInstance();
		if (dbManager.getVideoDb() == null) {
			initialize();
		}
		String path = file.getAbsolutePath();
		Video video = new Video(null, file.getName(), path, file.lastModified(),
				AndroidUtils.getMediaDurationTime(path), file.length());
		video.setVideoId(MD5Utils.getMD5String(path));
		dbManager.addVideoFormSDCard(video);
	}
}
