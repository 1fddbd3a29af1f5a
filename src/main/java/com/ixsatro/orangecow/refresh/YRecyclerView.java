/*
 * Extends the XRecyclerView pull-to-refresh list with preset progress styles, an empty-state text
 * tip, and helpers for ending loads and showing no-data or network-error states. Callers register
 * a PullRefreshListener, which is adapted to the library's LoadingListener so that pulling down or
 * up reaches the listener. After each refresh or load-more, callers invoke loadFinished to stop
 * the indicators. noData and networkErr only change the tip text when an empty view was present at
 * construction.
 */
package com.ixsatro.orangecow.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.ToastUtil;

import net.lanvofen.pullrefresh.PullRefreshListener;

public class YRecyclerView extends XRecyclerView {

    private TextView mViewTips;

    private PullRefreshListener onRefreshListener;

    public YRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public YRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public YRecyclerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setRefreshProgressStyle(22);
        setLoadingMoreProgressStyle(22);
        // The empty view is read once here and cast to TextView; if none is set yet, mViewTips
        // stays null and later tip updates are skipped.
        mViewTips = (TextView) getEmptyView();
        if (null != mViewTips) {
            mViewTips.setText("呼~还是空空滴~");
            setEmptyView(mViewTips);
        }
    }

    public boolean isEmpty() {
        // Counts items of the adapter returned by the superclass, so it needs an adapter set
        // before being called.
        return super.getAdapter().getItemCount() == 0;
    }

    public void openHeader() {
        setRefreshing(true);
    }

    public void setOnRefreshListener(final PullRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        // The anonymous listener calls the method parameter, not the field, so both pull
        // directions reach the listener given here.
        setLoadingListener(new LoadingListener() {
            @Override
            public void onRefresh() {
                onRefreshListener.onPullDownToRefresh();
            }

            @Override
            public void onLoadMore() {
                onRefreshListener.onPullUpToRefresh();
            }
        });
    }

    /**
     * Ends both load-more and refresh, so whichever indicator is active stops.
     */
    public void loadFinished() {
        loadMoreComplete();
        refreshComplete();
    }

    public void noData(String msg) {
        if (null != mViewTips) {
            // A null or empty message falls back to the default tip text.
            mViewTips.setText(TextUtils.isEmpty(msg) ? "呼~还是空空滴~" : msg);
        }
    }

    public void networkErr() {
        if (null != mViewTips) {
            mViewTips.setText("网络异常");
        }

        // The toast is shown even when there is no tip view.
        ToastUtil.showToast(getContext().getApplicationContext(), R.string.not_active_network, 0);
    }

    public void removemHeaderView(View v){
        removeHeaderView(v);
    }

}
