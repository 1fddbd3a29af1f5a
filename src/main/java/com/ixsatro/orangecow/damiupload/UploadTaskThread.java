/*
 * Runs a background loop that, every two seconds, asks the local database for the next video
 * waiting to upload, puts its file into Qiniu storage and then registers it with the app server.
 * Control passes from run to startUpload, then to uploadVideo, where the server returns a token
 * and a switch value. From there it goes to upload, which calls UploadManager.put with resumable
 * records, progress and cancellation. mUpCompletionHandler then receives the result and hands off
 * to saveVideoData; a row that already holds a Qiniu key goes straight to saveVideoData. The
 * uploading flag keeps the loop from starting a second video, and callback end branches set it
 * false again so the next poll can proceed. Progress and status go both to DbManager and to
 * UploadCallBack.
 */
package com.ixsatro.orangecow.damiupload;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.PreferencesUtils;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.MD5Utils;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.Proxy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.damidb.DbManager;
import com.ixsatro.orangecow.damimodel.QiNiuToken;
import com.ixsatro.orangecow.damimodel.Video;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.LiveVideoResult;
import com.ixsatro.orangecow.http.rs.QiNiuResult;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class UploadTaskThread extends Thread {

    /**
     * Switch value taken from the token response and forwarded unchanged to saveVideoData. It
     * stays "1" when the token step is skipped for a row that already has a key.
     */
    String qiniu_swich = "1";

    private static final String TAG = "upload";

    protected String domain;
    protected String domain_prefix;
    DbManager mDbManager;
    /**
     * True while a video is between startUpload and a terminal callback. The polling thread reads
     * it, and the network and SDK callbacks write it.
     */
    boolean uploading = false;
    Context mContext;
    /**
     * The video being processed. Each poll that finds a waiting row while nothing is uploading
     * replaces it.
     */
    public Video uploadVideo;
    String qnKeyForVideoThumbnail;

    private Request mRequest;
    private User loginUser;
    private String activityID;
    private UploadOptions uploadOptions;
    UploadCallBack mCallBack;
    /**
     * Read by the SDK through the cancellation signal. run resets it to false before each new
     * upload, so a cancelUpload call made while idle does not affect the next video.
     */
    boolean cancelUpload;
    private UploadManager mUploadManager;
    private boolean mIsQuit = false;

    public UploadTaskThread(Context context, Request request, String activityID) {
        mContext = context;
        this.activityID = activityID;
        mDbManager = DbManager.getInstance();
        mRequest = request;
        loginUser = Controller.getInstance(mContext).getUser();
        try {
            // Resumable-upload records go under the app files dir. The record name joins the key
            // with the reversed absolute path, so one key used with two files keeps two records.
            // On IOException mUploadManager stays null. Uploads go to the upload host. The SDK's mkfile,
            // the last step of a block upload, drops the host's port, so a host with a port is the proxy too.
            ServiceAddress up = new ServiceAddress(Constants.UP_HOST);
            Proxy proxy = up.address.getPort() < 0 ? null
                    : new Proxy(up.address.getHost(), up.address.getPort(), "", "");
            // The same address serves as both the primary and the backup upload host of the zone.
            mUploadManager = new UploadManager(new Configuration.Builder().zone(new Zone(up, up)).proxy(proxy).recorder(
                    new FileRecorder(mContext.getFilesDir() + "/QiniuAndroid"), new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    // 断点记录名：上传 key 加上反转后的文件绝对路径
                    return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                }
            }).build());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The arguments are no custom params, no MIME type and no CRC check, followed by the
        // progress handler and the cancellation signal shared by every put made from this thread.
        uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Only ticks for the current video key are recorded. percent runs from 0.0 to 1.0
                // and is truncated to a whole percentage; for example, 0.456 becomes 45, which is
                // written to the database row, the Video object and the callback.
                if (key.equals(_qnKeyForVideo)) {
                    int p = (int) (100 * percent);
                    mDbManager.updataVideoProgress(uploadVideo.getVideoId(), "" + p);
                    uploadVideo.setUploadProgress(p);
                    if (null != mCallBack) {
                        mCallBack.updataVideoProgress(uploadVideo);
                    }
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // The SDK polls this during a put, and returning true makes the put finish with a
                // cancelled ResponseInfo.
                LogUtils.d(TAG, "isCancelled:" + cancelUpload);
                return cancelUpload;
            }
        });
    }

    public void setUploadCallBack(UploadCallBack callback) {
        mCallBack = callback;
    }

    @Override
    public void run() {
        // The loop has no exit other than an interrupt that arrives while mIsQuit is true.
        while (true) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt without quitTask is logged, and polling simply continues.
                if (mIsQuit)
                    return;
            }
            LogUtils.d(TAG, "run");
            // While there is no network, a toast is shown on every two-second cycle.
            if (checkNetwork()) {
                // While one video is in flight, polls do nothing, so only one upload runs at a
                // time.
                if (!uploading) {
                    uploadVideo = mDbManager.getNextPrepareUploadVideoInfo();
                    if (uploadVideo != null) {
                        LogUtils.d(TAG, "run uploading:" + uploading);
                        // Clears any earlier cancel request so that the newly picked video can
                        // upload.
                        cancelUpload = false;
                        startUpload();
                    }
                }
            } else {
                ToastUtil.showToast(mContext, "请检查你的网络", Toast.LENGTH_LONG);
            }
        }
    }

    public void startUpload() {
        uploading = true;
        LogUtils.d(TAG, "startUpload");
        String url = uploadVideo.getVideoIconUrl();
        // An empty Qiniu key means the file has not been put yet. If a key is present, saved by
        // updateDbWithUploadInfo after an earlier successful put, only the server save is
        // repeated, with an empty hash.
        if (TextUtils.isEmpty(uploadVideo.getQnKeyForVideo())) {
            uploadVideo();
        } else {
            saveVideoData(uploadVideo.getQnKeyForVideo(), "", uploadVideo.getQnPersistentID());
        }
    }

    /**
     * interrupt wakes a pending sleep so the loop returns. If the thread is busy instead, the
     * interrupt flag makes the next sleep throw at once.
     */
    public void quitTask() {
        mIsQuit = true;
        interrupt();
    }

    private void uploadVideoThumbnail() {
        mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.STARTUPLOADING.value());
        qnKeyForVideoThumbnail = MD5Utils.getMD5String(UUID.randomUUID().toString());
        mRequest.getImgToken(qnKeyForVideoThumbnail, new ResultCallback<QiNiuResult>() {
            @Override
            public void onCallback(QiNiuResult result) {
                if (result.isSuccess()) {
                    QiNiuToken data = result.getResult_data();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    uploading = false;
                }
            }
        });
    }

    /**
     * A single handler serves every put. It tells a thumbnail from a video by comparing the
     * returned key with the stored keys.
     */
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            if (info.isOK()) {
                try {
                    LogUtils.d(TAG, "mUploadManager complete");
                    // A reply missing "key", "hash" or "persistentId" throws. The catch then shows
                    // a toast and clears uploading, leaving the database row unchanged.
                    String name = res.getString("key");
                    if (name.equals(qnKeyForVideoThumbnail)) {
                        qnKeyForVideoThumbnail = name;
                        String thumbnail = String.format("http://%s.%s/%s?%s", domain_prefix, domain,
                                qnKeyForVideoThumbnail, com.ixsatro.orangecow.tools.DateUtil.getDateFormat(
                                        System.currentTimeMillis(), "yyyyMMddHHmmss"));
                        // A finished thumbnail stores its timestamped URL both in memory and in
                        // the database, then starts the video upload.
                        uploadVideo.setVideoIconUrl(thumbnail);
                        mDbManager.updataVideoThumbnailUrl(uploadVideo.getVideoId(), thumbnail);
                        uploadVideo();
                    } else {
                        if (name.equals(_qnKeyForVideo)) {
                            _qnKeyForVideo = name;
                            String hash = res.getString("hash");
                            String persistentId = res.getString("persistentId");
                            // The key and persistentId are written before the server save, so a
                            // later retry of this row skips the file upload; see startUpload.
                            mDbManager.updateDbWithUploadInfo(uploadVideo.getVideoId(), _qnKeyForVideo, persistentId);
                            saveVideoData(_qnKeyForVideo, hash, persistentId);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, "上传回复解析错误!", Toast.LENGTH_LONG);
                    uploading = false;
                }
            } else {
                // On cancel, the PAUSE state is set only on the in-memory Video. The database
                // status keeps whatever value was written before.
                if (info.isCancelled()) {
                    uploadVideo.setShareType(UploadType.PAUSE.value());
                    if (null != mCallBack) {
                        mCallBack.onCancelled(uploadVideo);
                    }
                    uploading = false;
                } else {
                    // Any other failure only logs and shows a toast, and the database status is
                    // left as it was.
                    LogUtils.d(TAG, "upload error:" + info.error);
                    ToastUtil.showToast(mContext, "上传文件失败!", Toast.LENGTH_LONG);
                    LogUtils.d(TAG, "uploadVideoThumbnail onFail");
                    uploading = false;
                }
            }
        }
    };

    /**
     * Qiniu key of the current video. uploadVideo sets it to the video id before requesting the
     * token, and the progress handler compares against it.
     */
    String _qnKeyForVideo;

    /**
     * Method Description: 上传视频文件
     */
    final void uploadVideo() {
        LogUtils.d(TAG, "uploadVideo");
        Video v = new Video();
        File localFile = new File(uploadVideo.getVideoUrl());
        long length = localFile.length();
        // The video id serves as the md5key parameter as well as the Qiniu key.
        String md5Key = uploadVideo.getVideoId();

        HashMap<String, String> params = new HashMap<>();
        params.put("name", localFile.getName());
        params.put("size", String.valueOf(length));
        // The whole file is declared as a single chunk. Its size comes from File.length(), which
        // is 0 if the file is absent.
        params.put("chunks", String.valueOf(1));
        params.put("uid", String.valueOf(loginUser.getUid()));
        params.put("title", String.valueOf(uploadVideo.getVideoTitle()));
        params.put("content", String.valueOf(uploadVideo.getVideoDesc()));
        params.put("md5key", md5Key);
        params.put("cid", uploadVideo.getCid());

        if (!"0".equals(uploadVideo.getCid())) {
            params.put("cid", uploadVideo.getCid());
        }

        // The app id is read from the shared preference "appId".
        params.put("app_id", PreferencesUtils.getString(mContext, "appId"));

        _qnKeyForVideo = uploadVideo.getVideoId();

        mRequest.getVideoToken(_qnKeyForVideo, params, new ResultCallback<QiNiuResult>() {
            @Override
            public void onCallback(QiNiuResult result) {
                if (result.isSuccess()) {
                    LogUtils.d(TAG, "getChunk onCallback");
                    // The status becomes STARTUPLOADING only after the server has granted a token.
                    mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.STARTUPLOADING.value());
                    QiNiuToken data = result.getResult_data();
                    String token = data.getQiniu_token();

                    qiniu_swich = data.getQiniu_switch();
                    upload(token, _qnKeyForVideo);
                } else {
                    // Result code 1061 marks the video FINISH without putting the file. Other
                    // failures show a toast and leave the database status unchanged.
                    if (result.getResult_code() == 1061) {
                        mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.FINISH.value());
                        uploading = false;
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                        uploading = false;
                    }
                }
            }
        });

    }

    /**
     * Method Description: 视频文件上传到七牛
     */
    final void upload(String token, String videoKey) {
        LogUtils.d(TAG, "upload");
        // Uploads by path. The recorder keys its records on this key plus the path, so an
        // interrupted put of the same video can resume. The result goes to mUpCompletionHandler.
        mUploadManager.put(uploadVideo.getVideoUrl(), videoKey, token, mUpCompletionHandler, uploadOptions);
    }

    /**
     * Method Description: 正式保存视频信息到服务器上
     *
     * @param key        七牛上的文件 key
     * @param hash       文件 hash（未使用）
     * @param persistent 转码用的persistentId
     */
    final void saveVideoData(String key, String hash, String persistent) {
        // Sends the key, persistentId, title, formatted duration, icon URL and size along with the
        // switch and activity id. The result decides the final status.
        mRequest.saveVideoData(qiniu_swich, uploadVideo.getVideoId(), key, persistent, uploadVideo.getVideoTitle(),
                String.valueOf(DateUtil.formatTime(uploadVideo.getVideoDuration())), uploadVideo.getVideoIconUrl(),
                String.valueOf(uploadVideo.getVideoSize()), "1", activityID, new ResultCallback<LiveVideoResult>() {

                    @Override
                    public void onCallback(LiveVideoResult result) {
                        if (result.isSuccess()) {
                            LogUtils.d(TAG, "save video success");
                            mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.FINISH.value());
                            uploadVideo.setShareType(UploadType.FINISH.value());
                            uploading = false;
                        } else {
                            // Result code 10034 is handled the same way as success, marking the
                            // video FINISH.
                            if (result.getResult_code() == 10034) {
                                mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.FINISH.value());
                                uploadVideo.setShareType(UploadType.FINISH.value());
                                uploading = false;
                            } else {
                                // Any other failure marks the video NOTUPLOAD both in memory and
                                // in the database.
                                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                                uploading = false;
                                uploadVideo.setShareType(UploadType.NOTUPLOAD.value());
                                mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.NOTUPLOAD.value());
                            }
                        }
                        // updateStatus is called after all three outcomes, success, 10034 and
                        // failure.
                        if (null != mCallBack) {
                            mCallBack.updateStatus(uploadVideo);
                        }
                    }
                });
    }

    /**
     * Returns true on either Wi-Fi or mobile data, and false when there is no context.
     */
    public boolean checkNetwork() {
        if (mContext != null)
            return AndroidUtils.isWifiConnected(mContext) || AndroidUtils.isMobileNetwork(mContext);
        return false;
    }

    /**
     * This only sets the flag. The running put stops the next time the SDK polls isCancelled, and
     * the completion handler then takes its cancelled branch.
     */
    public void cancelUpload() {
        cancelUpload = true;
    }

    /**
     * updateStatus follows each server save, updataVideoProgress follows each progress tick for
     * the video key, and onCancelled follows a cancelled put.
     */
    public interface UploadCallBack {
        void updateStatus(Video video);

        void updataVideoProgress(Video video);

        void onCancelled(Video video);
    }
}
