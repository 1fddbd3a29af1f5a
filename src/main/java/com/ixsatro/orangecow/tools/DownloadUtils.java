/*
 * Builds a request from a DownloadInfo's URL, title, the Downloads directory name and the APK MIME
 * type, passes it to an a_2 bound to the app's content resolver and package name, and reads the
 * status or local_uri column back for a given id. Each method creates its own a_2, so calls share
 * no state. The two receiver helpers attach and detach a listener for the DOWNLOAD_COMPLETE action
 * and must be used as a pair.
 */
package com.ixsatro.orangecow.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.mozillaonline.providers.a_2;
import com.ixsatro.orangecow.R;

import java.io.File;

public class DownloadUtils {
	private static final String TAG = DownloadUtils.class.getSimpleName();

	/**
	 * Returns -1 with no toast when url is null or empty; otherwise the toast shows first and the
	 * result is whatever dmMgr.a returns for the request.
	 */
	public static long startDownloadApk(Context context, DownloadInfo downloadInfo)
			throws IllegalArgumentException {
		long ret = -1;
		LogUtils.d(TAG, "---------downloadInfo : " + downloadInfo.toString());
		if (!TextUtils.isEmpty(downloadInfo.url)) {
			ToastUtil.showToast(context.getApplicationContext(), "开始下载", Toast.LENGTH_LONG);
            a_2 dmMgr = new a_2(context.getContentResolver(), context.getPackageName());
			a_2.c request = new a_2.c(Uri.parse(downloadInfo.url));
			// A null title falls back to the download_default_title string resource.
			request.a((CharSequence) (downloadInfo.title == null ? context
					.getString(R.string.download_default_title) : downloadInfo.title));
			request.a(Environment.DIRECTORY_DOWNLOADS,
					File.separator);
			request.a("application/vnd.android.package-archive");
			ret = dmMgr.a(request);
		}
		return ret;
	}

	/**
	 * Returns 0 when no row matches or a SQLiteException is caught; other exceptions propagate,
	 * but the finally block still closes the cursor.
	 */
	public static int queryDownloadStatus(Context context, long downloadId) {
        a_2 dmMgr = new a_2(context.getContentResolver(), context.getPackageName());
		Cursor cursor = null;
		int result = 0;
		try {
			a_2.b query = new a_2.b();
			query.a(downloadId);
			cursor = dmMgr.a(query);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getInt(cursor
						.getColumnIndex("status"));
			}
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * A null result means no matching row, a caught SQLiteException or a null local_uri value.
	 */
	public static String queryDownloadPath(Context context, long downloadId) {
        a_2 dmMgr = new a_2(context.getContentResolver(), context.getPackageName());
		Cursor cursor = null;
		String result = null;

		try {
			a_2.b query = new a_2.b();
			query.a(downloadId);
			cursor = dmMgr.a(query);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getString(cursor
						.getColumnIndex("local_uri"));
			}
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static class DownloadInfo {

		private String title;

		private String content;

		private String url;

		public DownloadInfo(String title, String content, String url) {
			this.title = title;
			this.content = content;
			this.url = url;
		}

		@Override
		public String toString() {
			return "DownloadInfo [title=" + title + ", content=" + content
					+ ", url=" + url + "]";
		}

	}

	/**
	 * 注册 DOWNLOAD_COMPLETE 广播
	 * 
	 * @param receiver
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(
                "android.intent.action.DOWNLOAD_COMPLETE"));
	}
	/**
	 * 解除注册
	 * 
	 * @param context
	 * @param receiver
	 */
	public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
		      // Android throws IllegalArgumentException if the receiver is not currently
		      // registered on this context.
		      context.unregisterReceiver(receiver);
	}
}
