/*
 * Typed getters and setters over the inherited PreferencesUtils store, each bound to one string
 * key, with many boolean getters passing their own default. The flags cover first-run guide
 * layers, upload over non-Wi-Fi, share permission, the float view side and live room details.
 * Download ids per anchor are kept as one JSON object, a Map<Integer, Long> that Gson reads and
 * rewrites whole under the download key. saveDownloadInfo adds to it, getDownloadID reads it and
 * removeDownloadInfo prunes it against the system DownloadManager. The user name, password and
 * nickname getters take no Context and return fixed strings.
 */
package com.ixsatro.orangecow.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GPreferencesUtils extends PreferencesUtils {
	/**
	 * Keys into the inherited store; changing a value here orphans data already saved under the
	 * old key.
	 */
	private static final String ANCHOR_ID = "anchor_id";
	private static final String SHOW_3G_TIPS = "show_3g_tips";
	private static final String LIVE_CAT_ID = "live_cat_id";
	private static final String LIVE_CAT_NAME = "live_cat_name";
	private static final String LIVE_ROOM_TITLE = "live_room_title";
	private static final String IS_FIRST_REGISTER = "is_first_register";
	private static final String IS_FIRST_LOGIN = "is_first_login";
	/**
	 * Holds JSON mapping anchor id to download id, such as {"12":345}, since Gson writes Integer
	 * map keys as strings.
	 */
	private static final String DOWNLOAD_INFO = "download";
	private static final String FLOAT_VIEW_LOCATION = "float_view_location";
	private static final String NOT_WIFI_ALLOW_UPLOAD = "not_wifi_allow_upload";
	private static final String AUTO_UPLOAD_UNFINISHED_FILE = "auto_upload_unfinished_file";

	private static final String IS_FIRST_SHOW_FLOAT_LAYER = "is_first_show_float_layer";
    private static final String IS_FIRST_SHOW_HOME_LAYER = "is_first_show_home_layer";
    private static final String IS_FIRST_SET_RECORD_QUALITY_LAYER = "is_first_set_record_quality_layer";
	private static final String IS_FIRST_SHOW_ANTHROITY_LAYER = "is_first_show_anthroity_layout";
	/**
	 * share_protocol is a literal key here rather than a constant, and it reads as true until set
	 * otherwise.
	 */
	public static void setSharePermission(Context context, boolean permission) {
		putBoolean(context, "share_protocol", permission);
	}

	public static boolean isSharePermission(Context context) {
		return getBoolean(context, "share_protocol", true);
	}

	public static boolean isNotWifiCanUpload(Context context) {
		return getBoolean(context, NOT_WIFI_ALLOW_UPLOAD, false);
	}

	public static void setNotWifiCanUpload(Context context, boolean notWifiToUpload) {
		putBoolean(context, NOT_WIFI_ALLOW_UPLOAD, notWifiToUpload);
	}

	public static boolean isAutoUploadUnfinishedFile(Context context) {
		return getBoolean(context, AUTO_UPLOAD_UNFINISHED_FILE, true);
	}

	public static void setAutoUploadUnfinishedFile(Context context, boolean autoUploadUnfinishedFile) {
		putBoolean(context, AUTO_UPLOAD_UNFINISHED_FILE, autoUploadUnfinishedFile);
	}

	/**
	 * The flag reads as true until this writes false; nothing in this class sets it back to true.
	 */
	public static void firstRegister(Context context) {
		putBoolean(context, IS_FIRST_REGISTER, false);
	}

	public static boolean isFirstRegister(Context context) {
		return getBoolean(context, IS_FIRST_REGISTER, true);
	}

    /**
     * Same one-way pattern as firstRegister, for the login flag.
     */
    public static void firstLogin(Context context) {
		putBoolean(context, IS_FIRST_LOGIN, false);
	}

	public static boolean isFirstLogin(Context context) {
		return getBoolean(context, IS_FIRST_LOGIN, true);
	}

	public static void saveFloatViewLocation(Context context, boolean isRight) {
		putBoolean(context, FLOAT_VIEW_LOCATION, isRight);
	}

	public static boolean getFloatViewLocation(Context context) {
		return getBoolean(context, FLOAT_VIEW_LOCATION, false);
	}

	/**
	 * Read-modify-write of the whole map: a second save for the same anchorID replaces its earlier
	 * download id.
	 */
	public static void saveDownloadInfo(Context context, long downloadID,
			int anchorID) {
		Gson gson = new Gson();
		Map<Integer, Long> map = gson.fromJson(getString(context, DOWNLOAD_INFO),
				new TypeToken<Map<Integer, Long>>() {
				}.getType());
		// A null parse result starts a fresh map, so the first save still succeeds.
		if (map == null) {
			map = new HashMap<Integer, Long>();
		}
		map.put(anchorID, downloadID);
		putString(context, DOWNLOAD_INFO, gson.toJson(map));
	}

	public static long getDownloadID(Context context, int anchorID) {
		Gson gson = new Gson();
		Map<Integer, Long> map = gson.fromJson(getString(context, DOWNLOAD_INFO),
				new TypeToken<Map<Integer, Long>>() {
				}.getType());
		// Returns 0 when no map is stored or the anchor has no entry; the Long result and the int
		// 0 are both promoted to long.
		return map != null && map.containsKey(anchorID) ? map.get(anchorID) : 0;
	}

	/**
	 * Keeps only entries whose download still has a row with a status other than STATUS_FAILED or
	 * STATUS_SUCCESSFUL. Entries with no row, a finished status, or a query that throws are left
	 * out of newMap.
	 */
	public static void removeDownloadInfo(Context context) {
		DownloadManager dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Gson gson = new Gson();
		Map<Integer, Long> map = gson.fromJson(getString(context, DOWNLOAD_INFO),
				new TypeToken<Map<Integer, Long>>() {
				}.getType());
		Map<Integer, Long> newMap = new HashMap<Integer, Long>();
		if (map != null) {
			Set<Integer> keyset = map.keySet();
			Iterator<Integer> it = keyset.iterator();
			while (it.hasNext()) {
                DownloadManager.Query query = new DownloadManager.Query();
				Integer key = it.next();
				query.setFilterById(map.get(key));
				Cursor c = null;

				try {
					c = dm.query(query);
					// A zero-count cursor means DownloadManager knows no such id, so the entry is
					// dropped.
					if (c.getCount() > 0) {
						c.moveToNext();
						int status = c.getInt(c
								.getColumnIndex(DownloadManager.COLUMN_STATUS));
						if (status == DownloadManager.STATUS_FAILED
								|| status == DownloadManager.STATUS_SUCCESSFUL) {

						} else {
							newMap.put(key, map.get(key));
						}
					}
				} catch (Exception e) {
					LogUtils.e(LogUtils.getStackTraceString(e));
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
		// The filtered map is written even when nothing was stored, which leaves an empty JSON
		// object under the key.
		putString(context, DOWNLOAD_INFO, gson.toJson(newMap));
	}

	// Live info
	public static void setVisible3GTips(Context context, boolean permission) {
		putBoolean(context, SHOW_3G_TIPS, permission);
	}

	/**
	 * Tips read as visible until set to false.
	 */
	public static boolean isVisible3GTips(Context context) {
		return getBoolean(context, SHOW_3G_TIPS, true);
	}

	public static void setLiveRoomTitle(Context context, String title) {
		putString(context, LIVE_ROOM_TITLE, title);
	}

	public static String getLiveRoomTitle(Context context) {
		return getString(context, LIVE_ROOM_TITLE);
	}

	public static void setLiveCatName(Context context, String catName) {
		putString(context, LIVE_CAT_NAME, catName);
	}

	public static String getLiveCatName(Context context) {
		return getString(context, LIVE_CAT_NAME);
	}

	public static void saveLiveCatId(Context context, long catId) {
		putLong(context, LIVE_CAT_ID, catId);
	}

	public static long getLiveCatId(Context context) {
		return getLong(context, LIVE_CAT_ID);
	}

	public static void saveAnchorId(Context context, int anchorId) {
		putInt(context, ANCHOR_ID, anchorId);
	}

	public static int getAnchorId(Context context) {
		return getInt(context, ANCHOR_ID);
	}

	/**
	 * Returns a constant, so nothing saved in preferences affects the result.
	 */
	public static String getUsername() {
        return "demo_user";
	}

	public static String getPwd() {
        return "PASSWORD_PLACEHOLDER";
	}

	public static String getUserNickName() {
        return "demo_user";
	}

	public static void setFirstAnthroityGuideLayer(Context context, boolean show){
		putBoolean(context, IS_FIRST_SHOW_ANTHROITY_LAYER ,show);
	}

	/**
	 * Uses the two-argument getBoolean from PreferencesUtils, so the default for an unset key
	 * comes from that class; the three guide-layer getters below follow the same pattern.
	 */
	public static boolean isFirstAnthroityGuideLayer(Context context){
		return getBoolean(context ,IS_FIRST_SHOW_ANTHROITY_LAYER);
	}

	public static void setFirstShowFlortLayer(Context context, boolean show){
		putBoolean(context, IS_FIRST_SHOW_FLOAT_LAYER ,show);
	}

	public static boolean isFirstShowFlortLayer(Context context){
		return getBoolean(context ,IS_FIRST_SHOW_FLOAT_LAYER);
	}

    public static void setFirstHomeShowFlortLayer(Context context, boolean show){
        putBoolean(context, IS_FIRST_SHOW_HOME_LAYER ,show);
    }

    public static boolean isFirstHomeShowFlortLayer(Context context){
        return getBoolean(context ,IS_FIRST_SHOW_HOME_LAYER);
    }

    public static void setFirstSetRecordQualityLayer(Context context, boolean show){
        putBoolean(context, IS_FIRST_SET_RECORD_QUALITY_LAYER ,show);
    }

    public static boolean isFirstSetRecordQualityLayer(Context context){
        return getBoolean(context ,IS_FIRST_SET_RECORD_QUALITY_LAYER);
    }
}
