/*
 * Draws a two-thumb range slider and lets the user drag either thumb along it. Every setter stores
 * its value and calls clamp, which keeps min <= low, low + duration <= high and high <= max as far
 * as the bounds allow. xOf and valueOf convert between values and pixel positions on the padded
 * track, and both onDraw and onTouchEvent use them. A drag picks a thumb on ACTION_DOWN, keeps
 * that choice in mState until the finger lifts, and reports each move to the listener.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs choosing a range [low, high] of min..max, with at least duration
 * between them (the clip range of the video editor; values are in milliseconds there).
 */
public class SeekBarPressure extends View {
    /** The listener's state: which thumb the user moved. */
    public static final int STATE_LOW = 1;
    public static final int STATE_HIGH = 2;
    /**
     * No thumb is held, so moves are ignored until the next ACTION_DOWN picks one.
     */
    private static final int STATE_NONE = 0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mTrackHeight;

    private double mMin = 0;
    private double mMax = 100;
    /**
     * Smallest allowed gap between low and high; 0 lets the thumbs meet.
     */
    private double mDuration = 0;
    private double mLow = 0;
    private double mHigh = 100;
    private int mState = STATE_NONE;
    private OnSeekBarChangeListener mListener;

    public SeekBarPressure(Context context) {
        this(context, null);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 10 * density;
        mTrackHeight = 4 * density;
    }

    /**
     * Each setter clamps at once against the current bounds, so set min, max and duration before
     * the progress values: setProgressHigh(5000) while max is still 100 leaves high at 100.
     */
    public void setMin(int min) {
        mMin = min;
        clamp();
    }

    public void setMax(long max) {
        mMax = max;
        clamp();
    }

    /**
     * The shortest range the thumbs may enclose.
     */
    public void setDuration(int duration) {
        mDuration = duration;
        clamp();
    }

    public void setProgressLow(long low) {
        mLow = low;
        clamp();
    }

    public void setProgressHigh(long high) {
        mHigh = high;
        clamp();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * High is fitted into min..max first, then low is kept below high minus duration, and high is
     * raised again only when low hit min. For example, min 0, max 100, duration 10, low 5 and high
     * 8: high stays 8, low becomes max(min(5, -2), 0) = 0, the gap of 8 is too short, so high
     * becomes 10.
     */
    private void clamp() {
        mHigh = Math.max(Math.min(mHigh, mMax), mMin);
        mLow = Math.max(Math.min(mLow, mHigh - mDuration), mMin);
        if (mHigh - mLow < mDuration) {
            mHigh = Math.min(mLow + mDuration, mMax);
        }
        invalidate();
    }

    /**
     * Pixel x of min; the thumb radius is inset so a thumb at either end is drawn whole.
     */
    private float left() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackWidth() {
        // The floor of 1 keeps valueOf from dividing by zero before the view has a width.
        return Math.max(1, getWidth() - getPaddingRight() - mThumbRadius - left());
    }

    private float xOf(double value) {
        double range = mMax - mMin;
        // With min 0, max 100, left 30 and track width 600, value 25 maps to 30 + 0.25 * 600 =
        // 180; an empty range puts every value at the left end.
        return (float) (left() + (range <= 0 ? 0 : (value - mMin) / range * trackWidth()));
    }

    private double valueOf(float x) {
        // The ratio is cut to 0..1, so a finger past either end gives min or max.
        double ratio = Math.max(0, Math.min(1, (x - left()) / trackWidth()));
        return mMin + ratio * (mMax - mMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for a thumb's full diameter plus padding; the width comes from the parent.
        int height = (int) (2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float lowX = xOf(mLow);
        float highX = xOf(mHigh);
        mPaint.setColor(Color.LTGRAY);
        // Grey full track, then the chosen range in the accent colour, then white thumbs with
        // accent centres drawn last so they lie on top.
        canvas.drawRect(left(), cy - mTrackHeight / 2, left() + trackWidth(), cy + mTrackHeight / 2, mPaint);
        mPaint.setColor(Color.parseColor("#30c0a7"));
        canvas.drawRect(lowX, cy - mTrackHeight / 2, highX, cy + mTrackHeight / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(lowX, cy, mThumbRadius, mPaint);
        canvas.drawCircle(highX, cy, mThumbRadius, mPaint);
        mPaint.setColor(Color.parseColor("#30c0a7"));
        canvas.drawCircle(lowX, cy, mThumbRadius / 2, mPaint);
        canvas.drawCircle(highX, cy, mThumbRadius / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; a touch farther than two radii from both is ignored.
                float dLow = Math.abs(x - xOf(mLow));
                float dHigh = Math.abs(x - xOf(mHigh));
                if (Math.min(dLow, dHigh) > 2 * mThumbRadius) {
                    mState = STATE_NONE;
                    return false;
                }
                // On a tie, as when the thumbs overlap, a touch left of the low thumb takes the
                // low one and any other touch the high one, so overlapping thumbs can be pulled
                // apart either way.
                mState = dLow < dHigh || (dLow == dHigh && x < xOf(mLow)) ? STATE_LOW : STATE_HIGH;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture while a thumb is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_NONE) {
                    return false;
                }
                double value = valueOf(x);
                if (mState == STATE_LOW) {
                    // Low stays at least min and at least duration below high; high likewise stays
                    // at most max and at least duration above low.
                    mLow = Math.max(mMin, Math.min(value, mHigh - mDuration));
                } else {
                    mHigh = Math.min(mMax, Math.max(value, mLow + mDuration));
                }
                invalidate();
                if (mListener != null) {
                    int padTo = (int) xOf(mState == STATE_LOW ? mLow : mHigh);
                    mListener.onProgressChanged(this, mLow, mHigh, mState, padTo, mMin, mMax);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mState = STATE_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnSeekBarChangeListener {
        /**
         * Called while the user drags a thumb.
         *
         * @param state STATE_LOW or STATE_HIGH, the thumb that moved
         * @param padTo the moved thumb's x position in pixels
         */
        void onProgressChanged(SeekBarPressure view, double low, double high, int state, int padTo,
                               double minValue, double maxValue);
    }
}
