/*
 * Wraps a pull-to-refresh list so that its inner ListView keeps one BaseListAdapter
 * (fdsamdsoiamd), built in setup(), while callers swap the real FixedHeaderListViewBaseAdapter in
 * behind it. The wrapper forwards counts, items and data-set notifications from whichever adapter
 * is current. Item clicks are filtered: header and footer rows are ignored, the clicked row is
 * tagged with the adapter type and its item, and clicks on NoDataAdapter content are dropped.
 * onScroll shows a separately supplied fixed header once the first row scrolls away. setNoData
 * swaps in a NoDataAdapter and clears the divider, which setAdapter restores later; setup must run
 * before any setAdapter call.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.orangecow.adapter.NoDataAdapter;
import com.ixsatro.orangecow.tools.UiUtil;

import net.lanvofen.pullrefresh.RefreshableListView;

public class FixedHeaderListView extends RefreshableListView {

    private BaseListAdapter fdsamdsoiamd;
    private View mFixedHeaderView;
    private FixedHeaderListViewBaseAdapter mCurrentAdapter;

    public FixedHeaderListView(Context context) {
        super(context);
    }
    
    AdapterView.OnItemClickListener mListener;

    /**
     * Replaces the inner ListView's click listener with one that filters before forwarding;
     * mListener is read at click time, so calling this again just changes the target.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        ListView mListView = super.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    ListAdapter adapter = mListView.getAdapter();
                    // When the list has headers or footers, ListView wraps its adapter in
                    // HeaderViewListAdapter, and click positions count the header rows; unwrapping
                    // gives the real adapter.
                    if (adapter instanceof HeaderViewListAdapter) {
                        adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                        if (adapter instanceof FixedHeaderListViewBaseAdapter) {
                            int headerCount = mListView.getHeaderViewsCount();
                            // Example: with 1 header and 5 items, position 0 (header) and
                            // positions 6 and up (footers) return early; position 3 maps to item
                            // 2.
                            if (position < headerCount||(position >= adapter.getCount() + headerCount)) {
                                return;
                            }
                            // The tags let the forwarded click handler read the row type and its
                            // data item straight from the view.
                            UiUtil.setViewTagValue(view, R.id.fixed_tag_type, ((FixedHeaderListViewBaseAdapter) adapter).getType());
                            UiUtil.setViewTagValue(view, R.id.fixed_tag_data, adapter.getItem(position - headerCount));
                        }
                        // Rows of a no-data placeholder never reach mListener; the second test
                        // catches a BaseListAdapter whose delegate is the NoDataAdapter.
                        if (!(adapter instanceof NoDataAdapter) && !(adapter instanceof BaseListAdapter && ((BaseListAdapter) adapter).mAdapter instanceof NoDataAdapter))
                            mListener.onItemClick(parent, view, position, id);
                    } else if (!(adapter instanceof NoDataAdapter) && !(adapter instanceof BaseListAdapter && ((BaseListAdapter) adapter).mAdapter instanceof NoDataAdapter))
                        mListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /**
     * Each fetch detaches and hides any empty view, so the ListView never hides itself in favour
     * of one; empty state is shown through NoDataAdapter rows instead.
     */
    public ListView getRefreshableView() {
        ListView mListView = super.getRefreshableView();
        View emptyView = mListView.getEmptyView();
        if (emptyView != null) {
            mListView.setEmptyView(null);
            emptyView.setVisibility(View.GONE);
        }
        return mListView;
    }

    /**
     * Only stores the view; its visibility is then driven entirely by onScroll.
     */
    public void addFixedHeaderView(View view) {
        mFixedHeaderView = view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mFixedHeaderView != null) {
            // At position 0 the header stays hidden until the first child's bottom edge reaches
            // the top (bottom <= 0); any later first position means that row is off screen. The
            // isShown checks skip redundant setVisibility calls.
            if (firstVisibleItem == 0) {
                View mFirstChildView = view.getChildAt(0);
                // 如果第一个child不可见
                if (mFirstChildView != null && mFirstChildView.getBottom() <= 0) {
                    if (!mFixedHeaderView.isShown())
                        mFixedHeaderView.setVisibility(View.VISIBLE);
                } else {
                    if (mFixedHeaderView.isShown())
                        mFixedHeaderView.setVisibility(View.GONE);
                }
            } else {
                if (!mFixedHeaderView.isShown())
                    mFixedHeaderView.setVisibility(View.VISIBLE);
            }
        }
        // Forwarded so the superclass's own scroll handling still runs.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void setup() {
        super.setup();
        // This adapter stays attached to the ListView for good; later setAdapter calls only change
        // its delegate, so they need setup to have run first.
        fdsamdsoiamd = new BaseListAdapter();
        super.setAdapter(fdsamdsoiamd);
        // Kept so the divider can be put back after a no-data adapter clears it.
        dividerTmp = getRefreshableView().getDivider();
    }

    @Override
    @Deprecated
    public void setAdapter(BaseAdapter adapter) {
        // Any other BaseAdapter subclass is ignored; this path also leaves mCurrentAdapter and the
        // divider untouched.
        if (adapter != null) {
            if (adapter instanceof FixedHeaderListViewBaseAdapter) {
                fdsamdsoiamd.setAdapter((FixedHeaderListViewBaseAdapter) adapter);
            }
        } else {
            fdsamdsoiamd.setAdapter(null);
        }
    }

    private Drawable dividerTmp;

    @SuppressWarnings("deprecation")
    public void setAdapter(FixedHeaderListViewBaseAdapter adapter) {
        // Passing the same adapter again is a no-op, so the divider and load-more view are not
        // reset.
        if (mCurrentAdapter != adapter) {
            if (adapter instanceof NoDataAdapter) {
                setDividerDrawable(null);
            } else {
                // Restores the saved divider only if one was saved and the list currently has
                // none.
                if (dividerTmp != null && getRefreshableView().getDivider() == null) {
                    setDividerDrawable(dividerTmp);
                }
            }
            // Each adapter change hides the load-more view and resets its label.
            if (mViewLoadMore != null) {
                mViewLoadMore.setVisibility(View.GONE);
                mViewLoadMore.setText("加载更多");
            }
            mCurrentAdapter = adapter;
            fdsamdsoiamd.setAdapter(adapter);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While set, every touch event is consumed here and never reaches the list or its
        // children.
        if (isIntercept) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isIntercept;

    public void setInterceptTouchEvent(boolean intercept) {
        this.isIntercept = intercept;
    }

    public void jumpToTop() {

        getRefreshableView().smoothScrollToPosition(0);

    }

    /**
     * Fixed adapter that delegates every call to the current mAdapter and relays its notifications
     * through observer.
     */
    final class BaseListAdapter extends FixedHeaderListViewBaseAdapter {

        public BaseListAdapter() {
            super(FixedHeaderListView.this.getContext());
        }

        private FixedHeaderListViewBaseAdapter mAdapter;

        public void setAdapter(FixedHeaderListViewBaseAdapter mAdapter) {
            // The observer moves from the old delegate to the new one so only the current adapter
            // triggers refreshes; a null delegate invalidates the list, giving a count of 0.
            if (this.mAdapter != mAdapter) {
                if (this.mAdapter != null) {
                    this.mAdapter.unregisterDataSetObserver(observer);
                }
                this.mAdapter = mAdapter;
                if (this.mAdapter != null) {
                    this.mAdapter.registerDataSetObserver(observer);
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        private DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        @Override
        public int getCount() {
            // With no delegate the list is empty: count 0, item null, id 0 and type 0.
            return mAdapter == null ? 0 : mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter == null ? null : mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter == null ? 0 : mAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is passed on only if its R.id.confirm tag matches the current type,
            // so rows built by an adapter of another type, e.g. list rows after a switch to
            // NoDataAdapter, get null and are rebuilt.
            boolean isChange = true;
            if (convertView != null) {
                int type = UiUtil.getViewTagIntegerValue(convertView, R.id.confirm);
                if (type == getType()) {
                    isChange = false;
                }
            }
            convertView = mAdapter.getView(position, isChange ? null : convertView, parent);
            // Records the type on the view for the check above on its next reuse.
            UiUtil.setViewTagValue(convertView, R.id.confirm, getType());
            return convertView;
        }

        @Override
        public int getType() {
            return mAdapter == null ? 0 : mAdapter.getType();
        }

    }

    // //////////////////////////////////增加nodata相关的处理////////////////////////////////////////
    public boolean isEmpty() {
        return super.isEmpty();
    }

    public void setHasMoreData(boolean hasMoreData) {
        super.setHasMoreData(hasMoreData);
    }

    public void setNoData(int noDataState) {
        // Calls setHasMoreData with false, clears the divider, routes a new NoDataAdapter through
        // the delegate, then reattaches fdsamdsoiamd via the superclass; noData passes 0 and
        // networkErr passes 1.
        setHasMoreData(false);
        setDividerDrawable(null);
        setAdapter(new NoDataAdapter(getContext(), noDataState));
        super.setAdapter(fdsamdsoiamd);
    }

    public void noData() {
        setNoData(0);
    }

    public void networkErr() {
        setNoData(1);
    }
}
