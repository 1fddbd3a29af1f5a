package com.ixsatro.orangecow.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Covers a gift cell while the gift cools down between two sends: a dimmed sweep that shrinks
 * over the max seconds, with the seconds left in the middle.
 */
public class GiftWatingBar extends View {

	private long mMax;

	private long mStartTime;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF mOval = new RectF();

	public GiftWatingBar(Context context) {
		this(context, null);
	}

	public GiftWatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * The cool-down in seconds; 0 means none.
	 */
	public void setMax(long max) {
		mMax = max;
	}

	/**
	 * Shows the bar and counts the cool-down down; it hides itself at the end.
	 */
	public void start() {
		if (mMax <= 0) {
			setVisibility(GONE);
			return;
		}
		mStartTime = SystemClock.uptimeMillis();
		setVisibility(VISIBLE);
		invalidate();
	}

	public boolean isWaiting() {
		return getVisibility() == VISIBLE && left() > 0;
	}

	private long left() {
		return mMax * 1000 - (SystemClock.uptimeMillis() - mStartTime);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long left = left();
		if (mMax <= 0 || left <= 0) {
			setVisibility(GONE);
			return;
		}
		float size = Math.max(getWidth(), getHeight());
		mOval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
				(getHeight() + size) / 2);
		mPaint.setColor(Color.argb(150, 0, 0, 0));
		canvas.drawArc(mOval, -90, 360f * left / (mMax * 1000), true, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(getHeight() / 5f);
		canvas.drawText(String.valueOf((left + 999) / 1000), getWidth() / 2f, getHeight() / 2f, mPaint);
		postInvalidateDelayed(100);
	}
}
