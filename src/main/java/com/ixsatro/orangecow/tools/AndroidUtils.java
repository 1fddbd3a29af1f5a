/*
 * Stateless static helpers for Android screens: density-based unit conversion, the soft keyboard,
 * checks on the active network, external storage space, JSON shape tests, the app version, media
 * duration and thumbnails, list height measurement, and handing an APK or text to the system. Each
 * method works only on what it is passed plus system services, so calls can come in any order.
 * Each media method opens its own MediaMetadataRetriever and releases it in a finally block.
 */
package com.ixsatro.orangecow.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ZaldaTo.common.utils.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen, keyboard, network, storage and media helpers.
 */
public class AndroidUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 rather than the truncated 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the keyboard is
        // hidden either way.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideInput(Activity activity, EditText editText) {
        hideKeyboard(editText != null ? editText : activity.getWindow().getDecorView());
    }

    public static void showKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network check goes through here; a missing ConnectivityManager or no active
        // network yields null, and all three checks then answer false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free space on external storage, in MB.
     */
    public static float getSDAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // getAvailableBytes gives bytes, divided twice by 1024 for megabytes: 524288000 bytes
        // becomes 500.0.
        return stat.getAvailableBytes() / 1024f / 1024f;
    }

    /**
     * True for a JSON object or array.
     */
    public static boolean isJson(String text) {
        try {
            JsonElement element = new JsonParser().parse(text);
            // A JSON primitive such as a bare number parses but returns false; malformed text or
            // null input throws a RuntimeException that the catch turns into false.
            return element.isJsonObject() || element.isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Milliseconds; 0 when the file can't be read.
     */
    public static int getMediaDuration(String path) {
        // The int cast holds durations up to Integer.MAX_VALUE milliseconds, about 24.8 days;
        // longer ones wrap.
        return (int) getMediaDurationTime(path);
    }

    public static long getMediaDurationTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration key gives 0; a non-numeric value throws NumberFormatException,
            // which the catch also turns into 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            LogUtils.w(LogUtils.getStackTraceString(e));
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * Saves the first frame as a JPEG in the cache folder and returns its path, or null.
     */
    public static String getVideoThumbnail(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // A negative time lets the platform return any frame it considers representative,
            // snapped to a sync frame.
            Bitmap frame = retriever.getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) return null;
            // The name comes from the video's file name alone, so the same video, or another with
            // that name in a different folder, overwrites the same cache file.
            File thumb = new File(context.getCacheDir(), new File(videoPath).getName() + ".jpg");
            FileOutputStream out = new FileOutputStream(thumb);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closing in finally releases the file even when compress throws; an IOException
                // from close reaches the outer catch and yields null.
                out.close();
            }
            return thumb.getAbsolutePath();
        } catch (RuntimeException | IOException e) {
            LogUtils.w(LogUtils.getStackTraceString(e));
            return null;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // Release errors are logged and swallowed so that, called from a finally block, they
            // cannot replace the result already being returned.
            LogUtils.w(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * The height all rows and dividers need.
     */
    public static int getTotalHeightofListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return 0;
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build every row afresh, so the cost grows with
            // the row count.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        // Dividers sit only between rows: 5 rows take 4 dividers, and an empty adapter takes
        // max(0, -1) = 0.
        return total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    /**
     * Makes a list inside a scrolling parent as tall as all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list not yet given layout params, as before it is added to a parent, is left
        // unchanged.
        if (params == null) return;
        params.height = getTotalHeightofListView(listView) + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * path is a file path or, as the download manager's "local_uri" column gives it, a file:// URI.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A path already starting with file: is parsed as it stands; anything else is treated as a
        // filesystem path and wrapped.
        Uri uri = path.startsWith("file:") ? Uri.parse(path) : Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a non-Activity context such as a service or the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
