/*
 * Live camera screen built on IPCameraActivity. A caller opens it through active with a stream
 * URL, which onCreate stores and getLiveUrl hands back, and onPreview starts playback at once. The
 * remaining overrides react to stream callbacks and mostly just log. Disconnection and errors show
 * long toasts on the UI thread.
 */
package com.ixsatro.orangecow.damiui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

public class CameraLiveActivity extends IPCameraActivity {

    private String mLiveUrl;

    private static final String EXTRA_LIVE_URL = "live_url";

    /**
     * Use this launcher rather than a bare Intent, because onCreate reads the URL only from the
     * live_url extra; a missing extra leaves mLiveUrl null.
     */
    public static void active(Context context, String liveUrl) {
        Intent intent = new Intent(context, CameraLiveActivity.class);
        intent.putExtra(EXTRA_LIVE_URL, liveUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLiveUrl = getIntent().getStringExtra(EXTRA_LIVE_URL);
        setIpCamera(true, false, "");
    }

    @Override
    public void onPreview() {
        // Starts as soon as the preview callback arrives, with no user action.
        start();
    }

    protected static final String TAG = "IPCamera";

    @Override
    protected int getMainLayout() {
        return R.layout.activity_camera_living;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getLiveUrl() {
        return mLiveUrl;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        LogUtils.d(TAG, "onStoped");
    }

    @Override
    public void onConnected() {
        LogUtils.d(TAG, "onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.d(TAG, "onDisconnected");
        // Shows a toast only when AndroidUtils.isConnect reports no connectivity; a disconnection
        // while the network is still up is only logged.
        if (!AndroidUtils.isConnect(mContext)) {
            // runOnUiThread posts the toast to the main thread, whichever thread delivers the
            // callback.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.showToast(mContext, "网络中断", Toast.LENGTH_LONG);
                }
            });
        }
    }

    @Override
    public void onError() {
        LogUtils.d(TAG, "onError");
        // Unlike onDisconnected, every error shows a toast.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtil.showToast(mContext, "播放错误", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void onStreaming() {
        LogUtils.d(TAG, "onStreaming");
    }

    @Override
    public void onRecordOrLiveTime() {
        super.onRecordOrLiveTime();
    }

    /**
     * Left empty, so recording-time updates are ignored on this screen.
     */
    @Override
    public void onRecordTime(String time) {

    }
}
