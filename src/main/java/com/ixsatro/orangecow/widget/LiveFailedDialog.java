/*
 * Shows a message with confirm and cancel buttons and forwards each click to a caller-supplied
 * callback. Which callback method runs depends on a network flag set through setNetWork. The flag
 * defaults to false, so the no-network variants run until it is set to true. The views are bound
 * in the constructor, so the text and enable setters work right after construction. The buttons
 * never dismiss the dialog themselves; the callback must call dismiss when it wants the dialog
 * closed.
 */
package com.ixsatro.orangecow.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatro.orangecow.R;

public class LiveFailedDialog extends Dialog {
    private Context mContext;
    private Handler mHandler;
    private Button mBtConfirm;
    private Button mBtCancle;
    private TextView mTvMsg;
    ILiveFailedCallback mLiveFailedCallback;
    /**
     * While this is false, clicks go to confirmWithNoNetWork and cancelWithNoNetWork instead of
     * confirm and cancle.
     */
    boolean mIsNetWork;

    public LiveFailedDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        initUI();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void initUI() {
        // The view lookups below depend on this layout being set first; otherwise they would
        // return null.
        setContentView(R.layout.live_failed_dialog);
        mBtConfirm = (Button) findViewById(R.id.live_failed_dialog_confirm_btn);
        mBtCancle = (Button) findViewById(R.id.live_failed_dialog_cancle_btn);
        mTvMsg = (TextView) findViewById(R.id.live_failed_msg);

        // A click does nothing when no callback is set. The flag is read at click time, so
        // changing it while the dialog is shown takes effect on the next click.
        mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLiveFailedCallback != null) {
                    if (!mIsNetWork) {
                        mLiveFailedCallback.confirmWithNoNetWork();
                    } else {
                        mLiveFailedCallback.confirm();
                    }
                }
            }
        });

        mBtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLiveFailedCallback != null) {
                    if (!mIsNetWork) {
                        mLiveFailedCallback.cancelWithNoNetWork();
                    } else {
                        mLiveFailedCallback.cancle();
                    }
                }
            }
        });

    }

    public void setBtCancleText(String text) {
        mBtCancle.setText(text);
    }

    public void setBtConfirmText(String text) {
        mBtConfirm.setText(text);
    }


    public void setTvMsgText(String text) {
        mTvMsg.setText(text);
    }

    /**
     * Replacing the callback or passing null takes effect on the next click.
     */
    public void setmLiveFailedCallback(ILiveFailedCallback liveFailedCallback) {
        this.mLiveFailedCallback = liveFailedCallback;
    }

    public Button getmBtConfirm() {
        return mBtConfirm;
    }

    public Button getmBtCancle() {
        return mBtCancle;
    }

    public void recover() {
    }

    /**
     * Disabling the button stops it from delivering click events, so neither confirm variant
     * fires.
     */
    public void setBtConfirmEnabled(boolean enabled) {
        mBtConfirm.setEnabled(enabled);
    }

    public void setNetWork(boolean isNetWork) {
        this.mIsNetWork = isNetWork;
    }

    public interface ILiveFailedCallback {
        public void confirm();

        public void cancle();

        public void confirmWithNoNetWork();

        public void cancelWithNoNetWork();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // The animation is applied before super.show() so the window uses it when it appears.
        getWindow().setWindowAnimations(R.style.AnimBottom);
        super.show();
    }


}
