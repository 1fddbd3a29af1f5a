/*
 * Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, in the app's modified build, can't be
 * had): a RecyclerView that shows header views above the adapter's items and a load-more footer
 * below them. Scrolling to the last row asks the LoadingListener for more; setRefreshing(true)
 * asks it to refresh. The progress styles are kept but not drawn.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the app's adapter in WrapAdapter, which shows the header views first, then the adapter's
 * rows, then one footer row while loading more is enabled. The data observer and each state setter
 * call refreshTotalItemCount, which updates the footer text and the empty view and redraws the
 * whole list. Load-more is checked only when scrolling comes to rest at the bottom. The
 * mLoadingMore, mNoMore and mRefreshing flags block a second request until loadMoreComplete,
 * noMoreLoading, refreshComplete or setRefreshing(false) clears them.
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_FOOTER = -1000;
    private static final int TYPE_HEADER_BASE = -2000;

    private final List<View> mHeaderViews = new ArrayList<View>();
    private final WrapAdapter mWrapAdapter = new WrapAdapter();
    private Adapter mAdapter;
    private TextView mFooterView;
    private View mEmptyView;
    private LoadingListener mLoadingListener;
    private boolean mLoadingMoreEnabled = true;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private boolean mRefreshing;
    private int mRefreshProgressStyle;
    private int mLoadingMoreProgressStyle;

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshTotalItemCount();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            refreshTotalItemCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshTotalItemCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshTotalItemCount();
        }
    };

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the library, this stub has no pull-down refresh header and no touch handling, so a
     * refresh starts only through setRefreshing(true).
     */
    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, 20, 0, 20);
        mFooterView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        mLoadingMoreProgressStyle = style;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        refreshTotalItemCount();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        refreshTotalItemCount();
    }

    /** true starts a refresh and tells the listener; false only ends the refreshing state. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && !mRefreshing && mLoadingListener != null) {
            mRefreshing = true;
            mNoMore = false;
            mLoadingListener.onRefresh();
        } else if (!refreshing) {
            mRefreshing = false;
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
        refreshTotalItemCount();
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
        refreshTotalItemCount();
    }

    public void noMoreLoading() {
        mLoadingMore = false;
        mNoMore = true;
        refreshTotalItemCount();
    }

    public void addHeaderView(View view) {
        if (!mHeaderViews.contains(view)) {
            mHeaderViews.add(view);
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (mHeaderViews.remove(view)) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** Redraws the headers, the items and the footer. */
    public void refreshTab() {
        mWrapAdapter.notifyDataSetChanged();
    }

    /** Takes in a new item count: the footer text, the empty view and the rows follow it. */
    public void refreshTotalItemCount() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(count == 0 ? VISIBLE : GONE);
        }
        mFooterView.setText(mNoMore ? "没有更多了" : mLoadingMore ? "正在加载..." : "");
        mWrapAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        super.setAdapter(mWrapAdapter);
        refreshTotalItemCount();
    }

    /** The adapter the app set, without the headers and footer. */
    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup items = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int item = position - mHeaderViews.size();
                    return item < 0 || mAdapter == null || item >= mAdapter.getItemCount()
                            ? grid.getSpanCount() : items.getSpanSize(item);
                }
            });
        }
    }

    private void checkLoadMore() {
        if (mLoadingListener == null || !mLoadingMoreEnabled || mLoadingMore || mNoMore
                || mRefreshing || mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        if (!canScrollVertically(1)) {
            mLoadingMore = true;
            refreshTotalItemCount();
            mLoadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            int items = mAdapter == null ? 0 : mAdapter.getItemCount();
            return mHeaderViews.size() + items + (mLoadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaderViews.size()) {
                return TYPE_HEADER_BASE - position;
            }
            int item = position - mHeaderViews.size();
            if (mAdapter != null && item < mAdapter.getItemCount()) {
                return mAdapter.getItemViewType(item);
            }
            return TYPE_FOOTER;
        }

        @Override
        @SuppressWarnings("unchecked")
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(detach(mFooterView));
            }
            if (viewType <= TYPE_HEADER_BASE && TYPE_HEADER_BASE - viewType < mHeaderViews.size()) {
                return new FixedHolder(detach(mHeaderViews.get(TYPE_HEADER_BASE - viewType)));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof FixedHolder) {
                return;
            }
            mAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }
    }
}
