/*
 * dataChanged keeps the pager, the adapter and the dot row in step, and every slider or mode
 * change runs it. It resets the page to startPosition, rebuilds one dot per slider, and
 * reschedules scrolling. Auto-scroll is one Runnable on a main-thread Handler that re-posts itself
 * after each step. scheduleAutoScroll always removes any pending post first, so at most one is
 * queued. It only posts while scrolling is enabled, the view is attached, no finger is down, and
 * there are at least two sliders.
 */
package com.ixsatro.orangecow.infiniteindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsatro.orangecow.R;

import java.util.ArrayList;

/**
 * A banner: a pager over slider views with a row of dots, turning to the next page every
 * INTERVAL while it is on screen. In infinite mode (the default) the pages repeat in both
 * directions, so the last page is followed by the first. Auto-scroll is on until stopAutoScroll,
 * and pauses while a finger is down.
 */
public class InfiniteIndicatorLayout extends RelativeLayout {
    /**
     * Delay in milliseconds between automatic page turns, passed to postDelayed.
     */
    private static final long INTERVAL = 4000;
    /** In infinite mode the pager holds each slider this many times on each side of the start. */
    private static final int LOOPS = 500;

    public enum IndicatorPosition {
        Center_Bottom, Right_Bottom, Left_Bottom, Center_Top, Right_Top, Left_Top
    }

    private final ArrayList<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
    private final SliderAdapter mAdapter = new SliderAdapter();
    /**
     * Bound to the main looper, so the scroll task runs on the UI thread, where the ViewPager may
     * be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    private boolean mInfinite = true;
    private boolean mAutoScroll = true;
    /**
     * Set only between onAttachedToWindow and onDetachedFromWindow, so no turns are scheduled for
     * a banner that is off screen.
     */
    private boolean mAttached;
    private boolean mTouching;

    /**
     * Steps one page forward with animation. Past the last adapter position it jumps back to
     * startPosition without animation. With 3 sliders in infinite mode, count is 3000 and the
     * start is 1500, so 2999 jumps to 1500, which still shows slider 0 because 1500 % 3 is 0. With
     * infinite off and 3 sliders, page 2 jumps to 0.
     */
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter.getCount();
            if (count > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next < count) {
                    mViewPager.setCurrentItem(next, true);
                } else {
                    mViewPager.setCurrentItem(startPosition(), false);
                }
            }
            // Always asks to reschedule; scheduleAutoScroll decides whether the next turn is
            // actually posted.
            scheduleAutoScroll();
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        this(context, null);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        // Keeps the highlighted dot in step with every page change, whether a swipe or an
        // automatic turn.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        mIndicator.setPadding(pad, pad, pad, pad);
        addView(mIndicator);
        setIndicatorPosition(IndicatorPosition.Center_Bottom);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. At density 1.5, 3 dp gives 4.5 + 0.5 = 5 pixels.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        dataChanged();
    }

    public void clearAll() {
        mSliders.clear();
        dataChanged();
    }

    /**
     * Infinite mode only takes effect with more than one slider.
     */
    public void setInfinite(boolean infinite) {
        // Going through dataChanged changes the adapter count and resets the current page to match
        // the new mode.
        mInfinite = infinite;
        dataChanged();
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        String name = position.name();
        // The side is read from the enum name, so a new IndicatorPosition must follow the _Top,
        // Left and Right naming, or it falls back to bottom and centered.
        lp.addRule(name.endsWith("_Top") ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        if (name.startsWith("Left")) {
            lp.addRule(ALIGN_PARENT_LEFT);
        } else if (name.startsWith("Right")) {
            lp.addRule(ALIGN_PARENT_RIGHT);
        } else {
            lp.addRule(CENTER_HORIZONTAL);
        }
        mIndicator.setLayoutParams(lp);
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        scheduleAutoScroll();
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        // Clears any queued turn at once; startAutoScroll is needed to resume.
        mHandler.removeCallbacks(mScrollTask);
    }

    private void scheduleAutoScroll() {
        mHandler.removeCallbacks(mScrollTask);
        if (mAutoScroll && mAttached && !mTouching && mSliders.size() > 1) {
            mHandler.postDelayed(mScrollTask, INTERVAL);
        }
    }

    /**
     * Starts in the middle of the repeated range, so the user can swipe backward too. n * LOOPS is
     * a multiple of n, so it always shows slider 0. For example, 4 sliders give 2000 out of 4000
     * pages.
     */
    private int startPosition() {
        int n = mSliders.size();
        return mInfinite && n > 1 ? n * LOOPS : 0;
    }

    private void dataChanged() {
        // The adapter is notified before setCurrentItem, so the pager checks the new page against
        // the new count.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(startPosition(), false);
        mIndicator.removeAllViews();
        // Dots appear only for two or more sliders. With zero or one, the indicator has no
        // children, so updateIndicator's loop never runs and never takes position % 0.
        if (mSliders.size() > 1) {
            int size = dp(6);
            for (int i = 0; i < mSliders.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = lp.rightMargin = dp(3);
                mIndicator.addView(dot, lp);
            }
        }
        updateIndicator(mViewPager.getCurrentItem());
        scheduleAutoScroll();
    }

    /**
     * Maps an adapter position to a dot by position % n. With 3 dots, page 1504 lights dot 1.
     */
    private void updateIndicator(int position) {
        int n = mIndicator.getChildCount();
        for (int i = 0; i < n; i++) {
            ((ImageView) mIndicator.getChildAt(i)).setImageResource(
                    i == position % n ? R.drawable.dot_focus : R.drawable.dot_nor);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finger down cancels the pending turn. Up or cancel posts a full new INTERVAL, not the
        // time left before the touch.
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            mHandler.removeCallbacks(mScrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            scheduleAutoScroll();
        }
        // The touch still reaches the pager, so swiping keeps working while scrolling is paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        // Removing the task here stops the Handler from running it after the view leaves the
        // window.
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    private class SliderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int n = mSliders.size();
            // Infinite mode repeats each slider LOOPS times on each side of the start, so 3
            // sliders give 3000 pages. Otherwise there is one page per slider.
            return mInfinite && n > 1 ? n * LOOPS * 2 : n;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Many positions share one slider, so a new view is asked for each page instead of
            // reusing one.
            View v = mSliders.get(position % mSliders.size()).getView();
            container.addView(v, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt after a change, since the sliders may all be new.
            return POSITION_NONE;
        }
    }
}
