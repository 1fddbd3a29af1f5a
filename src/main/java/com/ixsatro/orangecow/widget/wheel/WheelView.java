/*
 * Scrolls a vertical list of adapter items past a fixed middle slot and settles on one of them.
 * The views of the items near currentItem are built into a detached LinearLayout and drawn shifted
 * by scrollingOffset. doScroll turns a growing offset into a change of currentItem plus a smaller
 * offset. Finger drags feed doScroll directly, while flings, taps and settling run a Scroller that
 * the animation runnable polls each frame; when a fling ends, justify starts one more animated
 * scroll that lands on a whole item. isScrollingPerformed makes each scroll report its start and
 * end once.
 */
package com.ixsatro.orangecow.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ixsatro.orangecow.widget.wheel.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's items stacked around the current item, which sits between
 * two lines in the middle. Dragging or flinging scrolls it; when it stops it settles on the
 * nearest item. Changing listeners hear every change of the current item, scrolling listeners the
 * start and end of each scroll.
 */
public class WheelView extends View {
    /**
     * Rows shown when the height is not fixed, and the divisor for the item height before any item
     * is measured.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Length in milliseconds of each settling or tap scroll.
     */
    private static final int SCROLL_DURATION = 400;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int itemHeight = 0;
    /** Pixels the items are shifted down from the rest position of currentItem. */
    private int scrollingOffset = 0;
    /**
     * True from startScrolling to finishScrolling, so scroll listeners hear one start and one end
     * per scroll.
     */
    private boolean isScrollingPerformed;
    /**
     * True while the running animation is a settling scroll from scrollBy; false during a fling,
     * so the end of a fling runs justify.
     */
    private boolean justifying;
    /**
     * The Scroller's y at the previous frame; each frame applies only the difference.
     */
    private int lastScrollY;

    /** Holds the views of the items firstItem..lastItem, drawn translated; it is never attached. */
    private final LinearLayout itemsLayout;
    /**
     * -1 makes buildItems rebuild on its next call.
     */
    private int firstItem = -1, lastItem = -1;
    /**
     * Views taken out on a rebuild and offered back to the adapter as convertView.
     */
    private final LinkedList<View> recycledItems = new LinkedList<View>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    /**
     * Any change from the adapter drops the cached item height and item range and lays the wheel
     * out again.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Without long press, a finger held still and then moved still yields scroll events.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        linePaint.setColor(Color.parseColor("#30c0a7"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistering keeps the old adapter from resetting this wheel after the swap.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Views made by the old adapter are not handed to the new one.
        recycledItems.clear();
        itemsLayout.removeAllViews();
        invalidateItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item at once. An index outside the adapter's items is ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // The new item is shown at rest; doScroll overwrites this offset right after calling here.
        scrollingOffset = 0;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void invalidateItems() {
        int count = getItemsCount();
        // A shorter list keeps the current item in range, without telling the listeners.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        // Cleared so the next buildItems rebuilds and the next getItemHeight measures again.
        firstItem = lastItem = -1;
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    /**
     * The height of one item, taken from the first built item; until one is built, a fifth of the
     * wheel's height.
     */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        // Cached only once a measured child exists, so the fallback value is never stored.
        if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            return itemHeight;
        }
        return Math.max(1, getHeight() / DEF_VISIBLE_ITEMS);
    }

    /**
     * Puts into itemsLayout the items that can show around the current item, and measures them.
     */
    private void buildItems(int width) {
        // Rows on each side of the middle, plus one for the row scrolling into view. With height
        // 500 and item height 100 that is 500 / 100 / 2 + 1 = 3, so current item 10 builds items 7
        // to 13; with no item height yet it is 5 / 2 + 1 = 3.
        int half = (itemHeight > 0 && getHeight() > 0 ? getHeight() / itemHeight / 2 : DEF_VISIBLE_ITEMS / 2) + 1;
        int first = Math.max(0, currentItem - half);
        int last = Math.min(getItemsCount() - 1, currentItem + half);
        // Same range and width: the views built last time still fit.
        if (first == firstItem && last == lastItem && itemsLayout.getWidth() == width) {
            return;
        }
        // Every old child goes to the recycle list; poll below hands them out again from its head,
        // one per item, and gives null once the list is empty.
        for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
            recycledItems.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        for (int i = first; i <= last; i++) {
            View item = viewAdapter.getItem(i, recycledItems.poll(), itemsLayout);
            if (item != null) {
                itemsLayout.addView(item, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        firstItem = first;
        lastItem = last;
        // An unspecified height lets each item take its own wrap_content height; layout gives the
        // children positions so the detached layout can be drawn.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height;
        // An exact height or an empty adapter needs no measuring of items; otherwise the wheel
        // asks for DEF_VISIBLE_ITEMS rows, such as 5 * 48 = 240 pixels.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY || getItemsCount() == 0) {
            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        } else {
            buildItems(width);
            height = resolveSize(getItemHeight() * DEF_VISIBLE_ITEMS, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        buildItems(getWidth());
        int h = getItemHeight();
        int centerTop = (getHeight() - h) / 2;
        canvas.save();
        // Moves the current item's row to centerTop. With height 500 and item height 100,
        // centerTop is 200; current 10 and first 7 put that row at 300 in the layout, so the shift
        // is -100, plus the scroll offset.
        canvas.translate(0, centerTop - (currentItem - firstItem) * h + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // Returns true even when disabled or empty, so the wheel keeps every event of the
            // gesture.
            return true;
        }
        // Stops a scrolling parent from taking a vertical drag.
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // A release that was neither a fling nor a tap settles the wheel where it is.
        int action = event.getAction();
        if (!gestureDetector.onTouchEvent(event) && isScrollingPerformed
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops any fling or settle at once, so the finger takes the wheel where it
            // is.
            scroller.forceFinished(true);
            removeCallbacks(animation);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the old y minus the new one, so its negation shifts items down as the
            // finger moves down.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            justifying = false;
            // The fling starts at 0 with wide bounds; the animation runnable reads only the change
            // in y each frame.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            post(animation);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on another row scrolls that row into the middle.
            int items = Math.round((e.getY() - getHeight() / 2f) / getItemHeight());
            int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + items));
            if (target != currentItem) {
                startScrolling();
                // Subtracting the current offset lands the target exactly in the middle; a target
                // two rows down at offset 0 needs -200.
                scrollBy((currentItem - target) * getItemHeight() - scrollingOffset);
            } else if (isScrollingPerformed) {
                justify();
            }
            return true;
        }
    };

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Shifts the items by delta pixels (down when positive); whole items passed make the item
     * above or below current. The wheel stops at its first and last items.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight();
        scrollingOffset += delta;
        // Whole rows passed, with division truncating toward zero. With item height 100, current 5
        // and offset 0, a delta of -130 gives offset -130, pos 5 - (-1) = 6 and a remaining offset
        // of -130 + 100 = -30.
        int pos = Math.max(0, Math.min(count - 1, currentItem - scrollingOffset / h));
        int offset = scrollingOffset - (currentItem - pos) * h;
        // At the first or last item the wheel cannot move past the end, so the offset is dropped
        // and any fling stops.
        if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
            offset = 0;
            scroller.forceFinished(true);
        }
        // setCurrentItem zeroes scrollingOffset, so the remainder must be stored after it.
        setCurrentItem(pos);
        scrollingOffset = offset;
        invalidate();
    }

    /**
     * Animates a shift of dist pixels, then the wheel is settled and scrolling ends.
     */
    private void scrollBy(int dist) {
        removeCallbacks(animation);
        lastScrollY = 0;
        // Marks this as a settling scroll, so its end zeroes the offset and finishes instead of
        // justifying again.
        justifying = true;
        scroller.startScroll(0, 0, 0, dist, SCROLL_DURATION);
        post(animation);
    }

    /**
     * Scrolls to the nearest whole item.
     */
    private void justify() {
        int h = getItemHeight();
        int dist;
        // More than half a row moved: the move onto the neighbour is completed. With height 100
        // and offset 60 the wheel scrolls 40 more, and doScroll then makes the previous item
        // current with offset 0. At the first or last item, or under half a row, it returns to
        // offset 0.
        if (scrollingOffset > h / 2 && currentItem > 0) {
            dist = h - scrollingOffset;
        } else if (scrollingOffset < -h / 2 && currentItem < getItemsCount() - 1) {
            dist = -h - scrollingOffset;
        } else {
            dist = -scrollingOffset;
        }
        // Already at rest, so the scroll simply ends.
        if (dist != 0) {
            scrollBy(dist);
        } else {
            finishScrolling();
        }
    }

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the Scroller to the current time and returns false once
            // it has finished.
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!justifying) {
                // A fling has ended somewhere between rows, so the wheel settles onto one.
                justify();
            } else {
                // A settle has ended; the wheel is left exactly at rest.
                scrollingOffset = 0;
                finishScrolling();
            }
        }
    };
}
