/*
 * An image button whose state number sets its drawable level, decides whether it shows, and
 * decides how a tap is handled. Callers read getCurrentState or getNextState and apply a state
 * with changeState. A tap in state 1 or 4 opens a confirmation dialog built with
 * YSXDialogFragment, which calls the caller's listener on confirm. A tap in state 2 or 3 calls
 * that listener at once.
 */
package com.ixsatro.orangecow.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class WithFousButton extends ImageView implements View.OnClickListener {

    public WithFousButton(Context context) {
        super(context);
    }

    public WithFousButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithFousButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //状态值同时用作图片 level
    private int mCurrentState = 5;

    private Dialog mConfirmDialog;

    private OnClickListener mClickListener;
    private boolean isShow;
    private int pullImageViewState;

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Registers this view as the real listener and keeps the caller's, so every tap goes
        // through the state checks in onClick first.
        super.setOnClickListener(this);
        mClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // 状态 1、4 取消关注前需确认
        if (mCurrentState == 1
                || mCurrentState == 4) {
            // Passing this view as clickView makes the dialog's confirm button call the listener
            // with this button instead of its own. Passing false makes the dialog close itself
            // directly rather than through a fragment.
            mConfirmDialog = new YSXDialogFragment.Builder(getContext())
                    .setCancelable(true)
                    .setTitle("提示")
                    .setContent("确定要取消关注么？")
                    .setConfirmListener(mClickListener)
                    .create()
                    .createDialog(getContext(), this, false);
            mConfirmDialog.show();
        } else if (mCurrentState <= 4
                && mCurrentState >= 1 && mClickListener != null) {
            mClickListener.onClick(v);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Pairs 1 with 3 and 2 with 4, in both directions. Any other state, including 0 and 5, maps to
     * 5.
     */
    public int getNextState() {
        if(mCurrentState == 1){
            return 3;
        }else if(mCurrentState == 4){
            return 2;
        }else if(mCurrentState == 3){
            return 1;
        }else if(mCurrentState == 2){
            return 4;
        }
        return 5;
    }

    public void changeState(int state) {
        mCurrentState = state;
        setImageLevel(state);
        if (mCurrentState == 0 || mCurrentState == 5) {
            setVisibility(View.GONE);
        } else if (getVisibility() == View.GONE && pullImageViewState == View.GONE) {
            setVisibility(View.VISIBLE);
        } else if (getVisibility() == View.GONE && isShow) {
            setVisibility(View.VISIBLE);
        }
    }

    public void setShowWithFousBtn(boolean show) {
        isShow = show;
    }

    public void setPullImageViewState(int pullImageViewState) {
        this.pullImageViewState = pullImageViewState;
    }
}
