/*
 * Grid version of RefreshableView. The superclass constructor inflates common_refreshable_gridview
 * and looks up gv_content. initView then takes that view, or the android.R.id.list child inside
 * it, as the GridView and finds the optional empty-tips and load-more footer TextViews. Scroll
 * callbacks track the end of the visible range. An idle stop there shows the footer, which also
 * marks loading, and asks the listener for the next page. loadFinished, setAdapter and
 * setHasMoreData reset the footer text and visibility.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.ToastUtil;

public class RefreshableGridView extends RefreshableView implements AbsListView.OnScrollListener {

    private GridView mGridView;
    private TextView mViewTips;
    TextView mViewLoadMore;
    /**
     * -1 until the first onScroll, which blocks the load-more check.
     */
    private int mLastItem = -1;

    public RefreshableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RefreshableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshableGridView(Context context) {
        this(context, null);

    }

    @Override
    protected int getContentId() {
        return R.id.gv_content;
    }

    @Override
    protected int getLayout() {
        return R.layout.common_refreshable_gridview;
    }

    public void initView() {
        // When the content is not a grid, it must hold a GridView with id android.R.id.list, or
        // initView throws. A ScrollView content also gets a GridScrollTouchListener.
        if (mRefreshableView instanceof GridView) {
            mGridView = (GridView) mRefreshableView;
        } else {
            if (mRefreshableView instanceof ScrollView) {
                final ScrollView scrollView = (ScrollView) mRefreshableView;
                scrollView.setOnTouchListener(new GridScrollTouchListener(this, scrollView));
            }
            mGridView = (GridView) findViewById(android.R.id.list);
        }
        mGridView.setBackgroundDrawable(null);
        mGridView.setSelector(R.color.transparent);
        mGridView.setCacheColorHint(0);
        mViewTips = (TextView) findViewById(android.R.id.empty);
        if (mViewTips != null) {
            mViewTips.setText("呼~还是空空滴~");
            // The grid then swaps in the tips view whenever its adapter is empty.
            mGridView.setEmptyView(mViewTips);
        }

        mViewLoadMore = (TextView) findViewById(android.R.id.custom);
        if (mViewLoadMore != null) {
            mViewLoadMore.setVisibility(View.GONE);
            mViewLoadMore.setText("加载更多");
        }

        mGridView.setOnScrollListener(this);
    }

    public void resetScroll() {
        if (this.mRefreshableView != null) {
            if ((this.mRefreshableView instanceof ScrollView))
                ((ScrollView) this.mRefreshableView).smoothScrollTo(0, 0);
        }
    }

    public GridView getRefreshableView() {
        return mGridView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires once the visible range reaches the item count and scrolling has stopped, e.g. 12 +
        // 8 = 20 of 20.
        if (mLastItem > 0 && mLastItem >= view.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // showLoadMore sets mIsLoading, so further idle events do nothing until loadFinished
            // clears it.
            if (mHasMoreData && !mIsLoading) {
                showLoadMore();
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onPullUpToRefresh();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mLastItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void showLoadMore() {
        super.showLoadMore();
        if (mViewLoadMore != null) {
            mViewLoadMore.setText("正在加载");
            if (mViewLoadMore.getVisibility() != View.VISIBLE) {
                mViewLoadMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置适配器
     */
    public void setAdapter(BaseAdapter adapter) {

        // A new adapter hides the footer and restores its default text.
        mGridView.setAdapter(adapter);
        if (mViewLoadMore != null) {
            mViewLoadMore.setVisibility(View.GONE);
            mViewLoadMore.setText("加载更多");
        }
    }

    public ListAdapter getAdapter() {
        return mGridView.getAdapter();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mGridView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public boolean isEmpty() {
        if (mGridView.getAdapter() == null) {
            return true;
        } else if (mGridView.getCount() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void loadFinished() {
        super.loadFinished();
        if (mViewLoadMore != null) {
            mViewLoadMore.setText("加载更多");
            mViewLoadMore.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the footer only when it exists, no more data is expected and pageIndex is 0.
     */
    public void checkOnePage(int pageIndex) {
        if ((this.mViewLoadMore == null) || (mHasMoreData) || (pageIndex != 0))
            return;
        this.mViewLoadMore.setVisibility(View.GONE);
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        super.setHasMoreData(hasMoreData);
        if (mViewLoadMore != null) {
            if (hasMoreData) {
                mViewLoadMore.setText("加载更多");
            } else {
                mViewLoadMore.setText("没有更多数据");
                // When no more data is expected, this compares global on-screen rectangles. The
                // footer is hidden if its bottom is more than 10 px above the grid's bottom or its
                // top is more than 5 px below it; otherwise it is shown. Example: footer bottom
                // 900 and grid bottom 1000 give 910 < 1000, so it is hidden.
                Rect rect = new Rect();
                mViewLoadMore.getGlobalVisibleRect(rect);

                Rect viewBound = new Rect();
                mGridView.getGlobalVisibleRect(viewBound);
                if (rect.bottom + 10 < viewBound.bottom) {
                    mViewLoadMore.setVisibility(View.GONE);
                } else if (rect.top > viewBound.bottom + 5) {
                    mViewLoadMore.setVisibility(View.GONE);
                } else {
                    mViewLoadMore.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    public void setNoData(String text) {
        // Empty or null text falls back to the default empty-list text.
        if (mViewTips != null)
            mViewTips.setText(TextUtils.isEmpty(text) ? "呼~还是空空滴~" : text);
    }

    /**
     * Sets the tips to a network-error text and shows a toast with R.string.not_active_network.
     */
    public void networkErr() {
        if (mViewTips != null)
            mViewTips.setText("网络异常");
        ToastUtil.showToast(getContext().getApplicationContext(), R.string.not_active_network, 0);
    }

}
