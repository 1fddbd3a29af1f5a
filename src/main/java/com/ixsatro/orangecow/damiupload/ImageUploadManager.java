/*
 * Uploads one local file to Qiniu storage in two asynchronous steps. First it asks the app server,
 * through Request.getImgToken, for an upload token for the given key. Then it puts the file under
 * that key and reports the stored name and a timestamped URL through UploadCallBack. getInstance
 * keeps one shared instance, but it overwrites the static context and request on every call. The
 * path, key, callback and token live in instance fields, so a second upload call made before the
 * first token arrives replaces them.
 */
package com.ixsatro.orangecow.damiupload;

import android.content.Context;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.MD5Utils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.QiNiuResult;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ixsatro.orangecow.tools.ToastUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

public class ImageUploadManager {

    protected String domain;
    protected String domain_prefix;
    private UploadManager mUploadManager;

    private String Key;
    private String mFilePath;
    protected String upToken;
    static Context mContext;
    UploadCallBack mCallBack;
    private static Request mRequest;

    private static ImageUploadManager instance;

    /**
     * Each call replaces the static context and request, even when the instance already exists.
     * Later uploads therefore use whichever Request the most recent caller passed.
     */
    public static ImageUploadManager getInstance(Context context, Request request) {
        mContext = context;
        mRequest = request;
        if (instance == null) {
            instance = new ImageUploadManager();
        }
        return instance;
    }

    /**
     * This public constructor also writes the static context and request, which the singleton
     * returned by getInstance shares.
     */
    public ImageUploadManager(Context context, Request request) {
        mContext = context;
        mRequest = request;
        mUploadManager = new UploadManager();
    }

    private ImageUploadManager() {
        mUploadManager = new UploadManager();
    }

    /**
     * Hashes "filename_yyyy-MM-dd_HH-mm-ss_uuid.png". Because of the time and the random UUID, the
     * same filename gives a different key on each call.
     */
    public String getVideoThumbnailMd5Key(String filename) {
        String key = String.format("%s_%s_%s.png", filename, DateUtil.getDateFormat(System.currentTimeMillis(),
                "yyyy-MM-dd_HH-mm-ss"), UUID.randomUUID().toString());
        return MD5Utils.getMD5String(key);

    }

    /**
     * Unlike the thumbnail key, this one is deterministic: the same name and path, for example
     * "a.png" and "/sdcard/a.png", always hash "a.png_/sdcard/a.png" to the same key.
     */
    public String getAvatarMd5Key(String fileName, String filePath) {
        return MD5Utils.getMD5String(String.format("%s_%s", fileName, filePath));
    }

    /**
     * The fields are stored before the asynchronous token request, because the callback reaches
     * them only through the no-argument upload(). If the token request fails, only a toast is
     * shown and the callback is not told.
     */
    public void upload(String filePath, String key, UploadCallBack callBack) {
        mFilePath = filePath;
        Key = key;
        mCallBack = callBack;
        mRequest.getImgToken(Key, new ResultCallback<QiNiuResult>() {

            @Override
            public void onCallback(QiNiuResult result) {
                if (result.isSuccess()) {
                    // The token is kept in a field because the second step reads upToken rather
                    // than taking it as an argument.
                    upToken = result.getResult_data().getQiniu_token();
                    upload();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Second step. It relies on mFilePath, Key and upToken having been set by upload(String,
     * String, UploadCallBack).
     */
    final void upload() {
        File file = new File(mFilePath);
        if (!file.exists()) {
            ToastUtil.showToast(mContext, "文件不存在!", Toast.LENGTH_LONG);
            if (mCallBack != null) {
                mCallBack.onFail();
            }
        } else {
            LogUtils.d("xx", "upload key:" + Key);
            // The final null passes no UploadOptions, so this put reports no progress and cannot
            // be cancelled.
            mUploadManager.put(file, Key, upToken, new UpCompletionHandler() {

                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        try {
                            // The name comes from the "key" field of the server reply. If that
                            // field is missing, a JSONException is raised, and the catch below
                            // turns it into onFail.
                            String name = response.getString("key");
                            // The yyyyMMddHHmmss time is appended as a query string, so two
                            // completions in different seconds give different URLs for the same
                            // name.
                            String url = String.format("http://%s.%s/%s?%s", domain_prefix, domain, name, DateUtil
                                    .getDateFormat(System.currentTimeMillis(), "yyyyMMddHHmmss"));
                            if (mCallBack != null) {
                                mCallBack.onComplete(name, url);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(mContext, "上传回复解析错误!", Toast.LENGTH_LONG);
                            if (mCallBack != null) {
                                mCallBack.onFail();
                            }
                        }
                    } else {
                        LogUtils.d("upload", "upload error:" + info.error);
                        ToastUtil.showToast(mContext, "上传文件失败!", Toast.LENGTH_LONG);
                        if (mCallBack != null) {
                            mCallBack.onFail();
                        }
                    }
                }
            }, null);
        }
    }

    public interface UploadCallBack {
        void onComplete(String name, String update_url);

        void onFail();
    }
}
