/*
 * Detects the soft keyboard by watching how far the layout's bottom edge drops below the tallest
 * bottom seen so far. The first layout pass after construction or a configuration change records
 * that baseline and reports INIT. Later passes report SHOW whenever the bottom sits more than a
 * fixed threshold below it. HIDE is reported once, when the bottom comes back within the
 * threshold. The listener is optional, and each report is skipped when none is set.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixsatro.orangecow.tools.AndroidUtils;

public class KeyboardListenRelativeLayout extends RelativeLayout {
    /**
     * These negative byte values reach the listener widened to int.
     */
    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    private boolean mHasInit;
    private boolean mHasKeyboard;
    private int mHeight;
    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
    private int mVirtualKeyboard;
    private static final String TAG = KeyboardListenRelativeLayout.class.getSimpleName();

    public KeyboardListenRelativeLayout(Context context) {
        this(context, null);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mHasInit = false;
        mHasKeyboard = false;
        // The threshold is 60 dp, converted to pixels for this screen before any comparison.
        mVirtualKeyboard = 60;
        mVirtualKeyboard = AndroidUtils.dip2px(getContext(), mVirtualKeyboard);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHasInit = false;
        mHasKeyboard = false;
        mVirtualKeyboard = 60;
        mVirtualKeyboard = AndroidUtils.dip2px(getContext(), mVirtualKeyboard);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing this makes the next layout pass take a fresh baseline, since rotation changes
        // the available height.
        mHasInit = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            // The baseline is the bottom coordinate b, not the measured height.
            mHeight = b;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            // Only a taller bottom replaces the baseline, so it tracks the largest bottom seen
            // since the last reset.
            mHeight = mHeight < b ? b : mHeight;
        }

        // The keyboard counts as shown when the layout shrank by more than the threshold
        if (mHasInit && mHeight - mVirtualKeyboard > b) {
            mHasKeyboard = true;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }

        // Clearing mHasKeyboard makes HIDE fire once per shown period. For example, with a
        // baseline of 1920 and a threshold of 180 px, a bottom of 1900 gives 1740 <= 1900, which
        // reports HIDE.
        if (mHasInit && mHasKeyboard && mHeight - mVirtualKeyboard <= b) {
            mHasKeyboard = false;
            if (onKeyboardStateChangedListener != null){
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
    }

    public static interface IOnKeyboardStateChangedListener{
        public void onKeyboardStateChanged(int keyboardState);
    }
}
