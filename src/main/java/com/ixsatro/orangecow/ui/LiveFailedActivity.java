/*
 * Shows a dialog after a live broadcast fails and lets the user either resume the broadcast or end
 * it. The dialog's text depends on connectivity at creation time: a message looked up from the
 * "code" extra when online, or a generic network error when offline. Button presses go to the
 * nested LiveFailedCallback. Resuming sends a record stop and a live start for the current anchor
 * to RecorderService. Ending sends END_LIVE to GameShowService. A connectivity receiver is
 * registered in onCreate and unregistered in onDestroy, and it keeps mIsNetWork current so the
 * offline confirm button can tell when the network has returned.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.core.ErrorCode;
import com.dordero.core.RecorderService;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.widget.LiveFailedDialog;

public class LiveFailedActivity extends Activity {

    /**
     * The single failure dialog, created once in onCreate; every callback path calls recover() on
     * it before the activity finishes.
     */
    LiveFailedDialog mLiveDialog;

    /**
     * 发布视频对话框
     */
    LiveFailedDialog isPublishDialog;


    private LiveFailedCallback mLiveFailedCallback;

    private ConnectivityManager mConnMgr;

    /**
     * Set from AndroidUtils.isConnect in onCreate, then overwritten by checkNetWork on each
     * connectivity broadcast; confirmWithNoNetWork reads it.
     */
    boolean mIsNetWork;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 7 when the launching intent carries no "code" extra.
        int code = getIntent().getIntExtra("code", 7);
        mIsNetWork = AndroidUtils.isConnect(this);
        if (mLiveDialog == null) {
            mLiveDialog = new LiveFailedDialog(this);
        }
        // The dialog is told the network state before its text is set; when offline the error code
        // is ignored and only the network error string is shown.
        mLiveDialog.setNetWork(mIsNetWork);
        if (mIsNetWork) {
            String msg = ErrorCode.getRecorderCodeMsg(this, code);
            mLiveDialog.setTvMsgText(msg);
        } else {
            String msg=getString(R.string.live_network_error);
            mLiveDialog.setTvMsgText(msg);
        }

        mLiveDialog.setBtConfirmText(getString(R.string.continue_live));
        mLiveDialog.setBtCancleText(getString(R.string.cancel_live));
        mLiveDialog.show();
        mLiveFailedCallback = new LiveFailedCallback();
        mLiveDialog.setmLiveFailedCallback(mLiveFailedCallback);

        // Registration must stay paired with the unregisterReceiver in onDestroy, otherwise the
        // receiver leaks with the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mUploadReceiver, intentFilter);

    }


    /**
     * Both confirm paths restart the broadcast through RecorderService, and both cancel paths end
     * it through stopLive; every path finishes the activity except an offline confirm.
     */
    class LiveFailedCallback implements LiveFailedDialog.ILiveFailedCallback {

        @Override
        public void confirm() {
            mLiveDialog.recover();//回复正常情况下的dialog
            // Recording is stopped before a new live start is sent for the same anchor id, taken
            // from the app's current user.
            RecorderService.sendRecordStop(LiveFailedActivity.this);
            RecorderService.sendLiveStartForAnchor(LiveFailedActivity.this, GameShowApp.getInstance().getUser_2().getAnchor_id());
            dismissLiveDialog();
            finish();
        }

        @Override
        public void cancle() {
            dismissLiveDialog();
            stopLive();
            mLiveDialog.recover();//回复正常情况下的dialog
            finish();
        }

        @Override
        public void confirmWithNoNetWork() {
            // Uses the cached flag kept fresh by the receiver; while offline it only shows a
            // toast, and the dialog and activity stay open so the user can retry.
            if (!mIsNetWork) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.network_exception), Toast.LENGTH_SHORT);
            } else {
                mLiveDialog.recover();//恢复正常情况下的dialog
                dismissLiveDialog();
                RecorderService.sendRecordStop(LiveFailedActivity.this);
                RecorderService.sendLiveStartForAnchor(LiveFailedActivity.this, GameShowApp.getInstance().getUser_2().getAnchor_id());
                finish();

            }

        }

        @Override
        public void cancelWithNoNetWork() {
            dismissLiveDialog();
            // Re-checks connectivity directly instead of trusting the flag; END_LIVE is sent only
            // when connected, but the activity finishes either way.
            if (AndroidUtils.isConnect(LiveFailedActivity.this)) {
                stopLive();
            }
            mLiveDialog.recover();//恢复正常情况下的dialog
            finish();
        }

    }

    /**
     * Sends START_LIVE with the current user's anchor id to GameShowService.
     */
    public void startLive() {
        Intent intent = new Intent(this, GameShowService.class);
        intent.putExtra("command", GameShowService.START_LIVE);
        intent.putExtra("anchor_id", GameShowApp.getInstance().getUser_2().getAnchor_id());
        startService(intent);
    }

    /**
     * 直播失败对话框dismiss
     */
    public void dismissLiveDialog() {
        if (mLiveDialog != null) {
            mLiveDialog.dismiss();
        }
    }

    /**
     * Caches the ConnectivityManager on first use; returns true only for a connected active
     * network of type Wi-Fi or mobile, and false for no active network or any other type.
     */
    final boolean checkNetWork() {
        if (mConnMgr == null) {
            mConnMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo netWorkInfo = mConnMgr.getActiveNetworkInfo();
        if (netWorkInfo == null) {
            return false;
        }
        if (netWorkInfo.isConnected()) {
            int netType = netWorkInfo.getType();
            if (netType == ConnectivityManager.TYPE_WIFI
                    || netType == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }

        return false;
    }

    private BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every connectivity change replaces the flag, whatever the action string is.
            mIsNetWork = checkNetWork();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁网络状态通知广播
        unregisterReceiver(mUploadReceiver);
    }

    /**
     * Sends END_LIVE with the current user's anchor id to GameShowService.
     */
    public void stopLive() {
        Intent intent = new Intent(this, GameShowService.class);
        intent.putExtra("command", GameShowService.END_LIVE);
        intent.putExtra("anchor_id", GameShowApp.getInstance().getUser_2().getAnchor_id());
        startService(intent);
    }

    /**
     * 显示是否发布对话框
     */
    private void showPublishDialog() {
        // The publish dialog is built and wired only once and reused afterwards. Confirm sends
        // END_LIVE, finishes and shows a toast; cancel dismisses it and finishes. Both buttons
        // first call recover() on the failure dialog.
        if (isPublishDialog == null) {
            isPublishDialog = new LiveFailedDialog(this);
            isPublishDialog.setTvMsgText("是否发布视频");
            isPublishDialog.setBtConfirmText(getString(R.string.confirm));
            isPublishDialog.setBtCancleText(getString(R.string.cancel));
            //确定
            isPublishDialog.getmBtConfirm().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLiveDialog.recover();//恢复正常情况下的dialog
                    stopLive();
                    finish();
                    ToastUtil.showToast(getApplicationContext(), "已发布", Toast.LENGTH_SHORT);
                }
            });

            //取消
            isPublishDialog.getmBtCancle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLiveDialog.recover();//恢复正常情况下的dialog
                    isPublishDialog.dismiss();
                    finish();
                }
            });
        }
        isPublishDialog.show();
    }


}
