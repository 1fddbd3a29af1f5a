/*
 * Stand-in for DanmakuFlameMaster's DanmakuView (DanmakuFlameMaster can't be had): a view that
 * keeps the danmaku added to it and, once started and while shown, scrolls each one from right to
 * left across a row over SCROLL_MILLIS. Under the shrunk names the app calls, h() is start, n()
 * show and o() hide. setCallback, prepare, addDanmaku and release are the real names.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {

    private static final long SCROLL_MILLIS = 4000;

    private final List<BaseDanmaku> mDanmakus = new ArrayList<BaseDanmaku>();
    private final List<BaseDanmaku> mShown = new ArrayList<BaseDanmaku>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private DrawHandler.Callback mCallback;
    private long mStartTime = -1;
    private boolean mShowing = true;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** Takes the parser's danmaku, then tells the callback the view is prepared. */
    public void prepare(BaseDanmakuParser parser) {
        synchronized (mDanmakus) {
            mDanmakus.addAll(parser.getDanmakus());
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    /** Keeps the danmaku; one without a time of its own is shown from now. */
    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku.time <= 0) {
            danmaku.time = currentTime();
        }
        synchronized (mDanmakus) {
            mDanmakus.add(danmaku);
        }
        postInvalidate();
    }

    /** start: the clock starts and drawing begins. */
    public void h() {
        if (mStartTime < 0) {
            mStartTime = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    /** show. */
    public void n() {
        mShowing = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    /** hide: the danmaku are kept, only not drawn. */
    public void o() {
        mShowing = false;
        setVisibility(INVISIBLE);
    }

    public void release() {
        mStartTime = -1;
        synchronized (mDanmakus) {
            mDanmakus.clear();
        }
        mShown.clear();
    }

    private long currentTime() {
        return mStartTime < 0 ? 0 : SystemClock.uptimeMillis() - mStartTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStartTime < 0 || !mShowing) {
            return;
        }
        long now = currentTime();
        mTimer.currMillisecond = now;
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        boolean moving = false;
        int row = 0;
        synchronized (mDanmakus) {
            for (BaseDanmaku danmaku : mDanmakus) {
                long elapsed = now - danmaku.time;
                if (elapsed < 0) {
                    // Not due yet: keep the frames coming until it is.
                    moving = true;
                    continue;
                }
                if (elapsed > SCROLL_MILLIS || danmaku.text == null) {
                    continue;
                }
                if (!mShown.contains(danmaku)) {
                    mShown.add(danmaku);
                    if (mCallback != null) {
                        mCallback.danmakuShown(danmaku);
                    }
                }
                mPaint.setColor(danmaku.textColor);
                mPaint.setTextSize(danmaku.textSize);
                String text = danmaku.text.toString();
                float width = mPaint.measureText(text);
                float x = getWidth() - (getWidth() + width) * elapsed / SCROLL_MILLIS;
                int rows = Math.max(1, (int) (getHeight() / (danmaku.textSize * 1.2f)));
                float y = (row % rows + 1) * danmaku.textSize * 1.2f;
                canvas.drawText(text, x, y, mPaint);
                row++;
                moving = true;
            }
        }
        if (moving) {
            postInvalidateOnAnimation();
        } else if (mCallback != null) {
            mCallback.drawingFinished();
        }
    }
}
