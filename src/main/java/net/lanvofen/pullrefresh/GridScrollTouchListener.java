/*
 * When the finger lifts with the ScrollView at its bottom, a RefreshableGridView that has more
 * data and is not loading shows its load-more footer, and its listener is asked for the next page.
 */
package net.lanvofen.pullrefresh;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * The grid twin of ListScrollTouchListener.
 */
class GridScrollTouchListener implements View.OnTouchListener {

    final RefreshableGridView target;

    final ScrollView scrollView;

    GridScrollTouchListener(RefreshableGridView target, ScrollView scrollView) {
        this.target = target;
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && ListScrollTouchListener.atBottom(scrollView)
                && target.mHasMoreData && !target.mIsLoading) {
            target.showLoadMore();
            if (target.mOnRefreshListener != null) {
                target.mOnRefreshListener.onPullUpToRefresh();
            }
        }
        // Returns false so the ScrollView still receives the event and keeps scrolling normally.
        return false;
    }
}
