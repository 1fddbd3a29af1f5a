/*
 * Shows a text with a toggle area that expands it to all its lines or folds it back, and shows the
 * toggle only when the text was cut off. setText sets the text and registers this view for one
 * global layout pass. onGlobalLayout then reads how signTv was laid out, decides whether the
 * toggle and its icons are shown, and removes itself. Taps on the toggle area go to onClick, which
 * flips mState between the two states, swaps the icons, and then forwards the tap to the listener
 * stored by setOnClickListener.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.StringUtils;

public class TextViewStretch extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private FrameLayout showLayout;

    private ImageView mImageSpread;
    private ImageView mImageShrinkUp;

    private TextView signTv;

    /**
     * Kept here instead of being given to the frame, because setOnClickListener never calls super.
     * It runs only after a tap on the toggle area, with this whole view as the source.
     */
    private OnClickListener mClickListener;

    //收缩状态
    private static final int SHRINK_UP_STATE = 1;

    //展开状态
    private static final int SPREAD_STATE = 2;

    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 1;

    private int mState = SHRINK_UP_STATE;//当前状态

    private boolean isFromAnchorPage = false;

    /**
     * Despite its constant-like name this is a mutable flag. It becomes 1 once any layout pass
     * finds an ellipsized last line and is never reset, which keeps the toggle visible from then
     * on.
     */
    private int SHOW_CONTENT_NONE_STATE = 0;

    public TextViewStretch(Context context) {
        this(context, null);
    }

    public TextViewStretch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewStretch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
    }

    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.textview_expand, this, true);
        signTv = (TextView) v.findViewById(R.id.signTv);
        showLayout = (FrameLayout) v.findViewById(R.id.show_more);
        mImageSpread = (ImageView) v.findViewById(R.id.pull_img);
        mImageShrinkUp = (ImageView) v.findViewById(R.id.pack_img);
        showLayout.setOnClickListener(this);
    }

    public void setTextColor(int color) {
        signTv.setTextColor(color);
    }

    /**
     * Only stores the choice. It takes effect in onGlobalLayout, which aligns left for true and
     * centers for false, and only on a pass where the text fits and no earlier pass saw it cut
     * off.
     */
    public void setTextGravity(boolean fromAnchorPage) {
        isFromAnchorPage = fromAnchorPage;
    }

    @Override
    public void onClick(View v) {
        // Both branches call requestLayout after changing the line limit, so the text is measured
        // again with the new limit. The outer listener is called after either branch.
        if (mState == SPREAD_STATE) {
            f.b(getContext(), "click_sign_icon");
            //收缩
            signTv.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
            signTv.requestLayout();
            mImageShrinkUp.setVisibility(View.GONE);
            mImageSpread.setVisibility(View.VISIBLE);
            mState = SHRINK_UP_STATE;
        } else if (mState == SHRINK_UP_STATE) {
            // 展开
            signTv.setMaxLines(Integer.MAX_VALUE);
            signTv.requestLayout();
            mImageShrinkUp.setVisibility(View.VISIBLE);
            mImageSpread.setVisibility(View.GONE);
            mState = SPREAD_STATE;
        }
        if (mClickListener != null) {
            mClickListener.onClick(this);
        }
    }

    public void setText(String text) {
        signTv.setText(StringUtils.getUserSignature(getContext(), text));
        // The listener is added on every call and removes itself in onGlobalLayout, so ellipsis is
        // checked once, on the first layout after the new text.
        signTv.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Layout layout = signTv.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                // Only the last line is checked, because ellipsis there means the line limit cut
                // the text short.
                if (layout.getEllipsisCount(lines - 1) > 0) {//表示文本折叠了
                    LogUtils.i("tag", "Text is ellipsized");
                    showLayout.setVisibility(VISIBLE);
                    mImageShrinkUp.setVisibility(View.GONE);
                    mImageSpread.setVisibility(View.VISIBLE);
                    SHOW_CONTENT_NONE_STATE = 1;
                } else {
                    LogUtils.i("tag", "Text is not ellipsized");
                    // Example: a long text is cut at one line and sets the flag, then the user
                    // expands it and setText runs again. This pass finds no ellipsis under the
                    // unlimited line count, but the flag keeps the toggle shown so the text can
                    // still be folded.
                    if (SHOW_CONTENT_NONE_STATE != 1) {
                        if (isFromAnchorPage) {
                            signTv.setGravity(Gravity.LEFT);
                        } else {
                            signTv.setGravity(Gravity.CENTER);
                        }
                        showLayout.setVisibility(GONE);
                    }

                }
            }
        }
        // The listener is removed on every branch, including when getLayout returned null, so the
        // check does not repeat until the next setText.
        signTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
