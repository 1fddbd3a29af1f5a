/*
 * List version of RefreshableView. The inflated common_refreshable_listview supplies lv_content.
 * initView resolves the ListView, a required empty-tips TextView and an optional load-more footer.
 * onScroll stores whether the last row is visible. An idle stop there starts loading through
 * showLoadMore and the listener, while any scroll away from the end hides the footer. isEmpty
 * ignores header and footer views, so addHeaderView does not make the list look populated.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.AndroidUtils;

public class RefreshableListView extends RefreshableView implements AbsListView.OnScrollListener {

    protected ListView mListView;

    protected TextView mViewTips;
    protected TextView mViewLoadMore;

    /**
     * True when the last row was visible at the latest onScroll.
     */
    private boolean mLastItem = false;

    public RefreshableListView(Context context) {
        super(context);
        initView();
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected int getContentId() {
        return R.id.lv_content;
    }

    @Override
    protected int getLayout() {
        return R.layout.common_refreshable_listview;
    }

    public void initView() {
        // When the content is not a ListView, it must contain a ListView with id
        // android.R.id.list. A ScrollView content also gets a ListScrollTouchListener.
        if (mRefreshableView instanceof ListView) {
            mListView = (ListView) mRefreshableView;
        } else {
            if (mRefreshableView instanceof ScrollView) {
                final ScrollView scrollView = (ScrollView) mRefreshableView;
                scrollView.setOnTouchListener(new ListScrollTouchListener(this, scrollView));
            }

            mListView = (ListView) findViewById(android.R.id.list);
        }

        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setBackgroundDrawable(null);
        mListView.setSelector(R.color.transparent);
        mListView.setCacheColorHint(0);
        mViewTips = (TextView) findViewById(android.R.id.empty);
        // There is no null check: the layout must contain android.R.id.empty as a TextView, or
        // this throws.
        mViewTips.setText("呼~还是空空滴~");
        mViewLoadMore = (TextView) findViewById(android.R.id.custom);
        if (mViewLoadMore != null) {
            mViewLoadMore.setVisibility(View.GONE);
            mViewLoadMore.setText("上拉加载更多");
        }
        // Shown by the list in place of rows while the adapter is empty.
        mListView.setEmptyView(mViewTips);
        mListView.setOnScrollListener(this);
    }

    public ListView getRefreshableView() {
        return mListView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mLastItem && scrollState == SCROLL_STATE_IDLE) {
            if (mHasMoreData && !mIsLoading) {
                showLoadMore();
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onPullUpToRefresh();
                }
            }
        } else if (!mLastItem) {
            if (mViewLoadMore != null && mViewLoadMore.getVisibility() != View.GONE) {
                mViewLoadMore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Exact equality, e.g. 10 + 6 == 16. An empty list gives 0 + 0 == 0 and so also counts as
        // at the end.
        mLastItem = firstVisibleItem + visibleItemCount == totalItemCount;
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

    public void resetScroll() {
        if (this.mRefreshableView != null) {
            if ((this.mRefreshableView instanceof ScrollView))
                ((ScrollView) this.mRefreshableView).smoothScrollTo(0, 0);
        }
    }

    @Override
    public void loadFinished() {
        super.loadFinished();
        if (mViewLoadMore != null) {
            // Restores the footer text but, unlike setAdapter, leaves its visibility as is.
            mViewLoadMore.setText("上拉加载更多");
        }
    }

    /**
     * Divider from R.color.color_e9e9e9, with a height of 5 dp converted by AndroidUtils.dip2px.
     */
    public void setListViewDivider() {
        Drawable drawable = new ColorDrawable(getResources().getColor(R.color.color_e9e9e9));
        mListView.setDivider(drawable);
        mListView.setDividerHeight(AndroidUtils.dip2px(getContext(), 5.0F));
        mListView.setHeaderDividersEnabled(false);
    }

    public void setup() {
    }

    /**
     * 设置适配器
     */
    public void setAdapter(BaseAdapter adapter) {

        mListView.setAdapter(adapter);
        if (mViewLoadMore != null) {
            mViewLoadMore.setVisibility(View.GONE);
            mViewLoadMore.setText("上拉加载更多");
        }
    }

    public ListAdapter getAdapter() {
        return mListView.getAdapter();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mListView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public boolean isEmpty() {
        if (mListView.getAdapter() == null) {
            return true;
        } else if ((mListView.getCount() - (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        super.setHasMoreData(hasMoreData);
        if (mViewLoadMore != null) {
            if (hasMoreData) {
                mViewLoadMore.setText("加载更多");
            } else {
                mViewLoadMore.setText("没有更多数据");
                // Hides the footer when its on-screen bottom is more than 10 px above the list's
                // bottom or its top is more than 5 px below it; otherwise shows it. Example:
                // footer top 1010 against list bottom 1000 stays visible, since 1010 is not above
                // 1005.
                Rect rect = new Rect();
                mViewLoadMore.getGlobalVisibleRect(rect);

                Rect viewBound = new Rect();
                mListView.getGlobalVisibleRect(viewBound);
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

    /**
     * Empty or null text falls back to the default empty-list text.
     */
    public void setNoData(String text) {
        mViewTips.setText(TextUtils.isEmpty(text) ? "呼~还是空空滴~" : text);
    }

    public void networkErr() {
        mViewTips.setText("网络异常");
    }

    /**
     * Sets the drawable that will be drawn between each item in the list.
     *
     * @param divider the drawable to set
     */
    public void setDividerDrawable(Drawable divider) {
        mListView.setDivider(divider);
    }

    /**
     * Sets the height of the divider that will be drawn between each item in the list. Calling
     * this will override the intrinsic height as set by @see {@link #setDividerDrawable(Drawable)}
     *
     * @param height new height
     */
    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    /**
     * Headers added here are left out of isEmpty's count.
     */
    public void addHeaderView(View headerView) {
        mListView.addHeaderView(headerView);
    }
}
