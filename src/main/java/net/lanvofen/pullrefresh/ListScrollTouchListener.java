package net.lanvofen.pullrefresh;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * For a list inside a ScrollView: lifting the finger with the ScrollView at its bottom loads the
 * next page, once until loadFinished.
 */
class ListScrollTouchListener implements View.OnTouchListener {

    final RefreshableListView target;

    final ScrollView scrollView;

    ListScrollTouchListener(RefreshableListView target, ScrollView scrollView) {
        this.target = target;
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && atBottom(scrollView)
                && target.mHasMoreData && !target.mIsLoading) {
            target.showLoadMore();
            if (target.mOnRefreshListener != null) {
                target.mOnRefreshListener.onPullUpToRefresh();
            }
        }
        return false;
    }

    static boolean atBottom(ScrollView scrollView) {
        View child = scrollView.getChildAt(0);
        return child != null && scrollView.getScrollY() + scrollView.getHeight() >= child.getMeasuredHeight();
    }
}
