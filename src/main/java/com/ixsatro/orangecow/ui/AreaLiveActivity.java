/*
 * Shows a two-column, pull-to-refresh grid of live streams in one of two modes chosen by an intent
 * extra: a per-user community list or a general live list. Pulling down resets pageIndex to 0 and
 * reloads. Pulling up moves to the next page only while totalCount says more items remain.
 * loadData sends the request for the current mode. Its callback replaces the adapter's items on
 * page 0 and appends them on later pages; on an error for a later page it steps pageIndex back so
 * the next pull asks for the same page again. The refresh listener, the callback and hasMoreData
 * all share pageIndex and totalCount.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.LiveListAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

import java.util.ArrayList;

public class AreaLiveActivity extends BaseActivity {

    /**
     * Intent key that carries the mode from active() to onCreate.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    private static final int TYPE_AREA = 1;

    private static final int TYPE_SHOW = 2;

    RefreshableGridView mGridView;

    LiveListAdapter mAdapter;

    int pageIndex;

    private int mType;

    protected int totalCount;

    /**
     * Sent as the page size with each request and used by hasMoreData to count how many items the
     * loaded pages cover.
     */
    private int PAGE_SIZE = 10;

    /**
     * Callers pass TYPE_AREA (1) or TYPE_SHOW (2). Any other value gets the second title, and
     * loadData then sends no request.
     */
    public static void active(Context context, int type) {
        Intent intent = new Intent(context, AreaLiveActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets mRequest and mContext, which the adapter construction below depends on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fous_live_user_gridview);
        setLeftTitleOnClick();
        // A missing intent or extra falls back to 1, the area mode.
        mType = getIntent() == null ? 1 : getIntent().getIntExtra(EXTRA_TYPE, 1);
        if (TYPE_AREA == mType) {
            setBarTitle("专区直播");
        } else {
            setBarTitle("娱乐秀场");
        }

        mGridView = (RefreshableGridView) findViewById(R.id.gridview);
        mAdapter = new LiveListAdapter(mContext, mRequest);
        mGridView.getRefreshableView().setAdapter(mAdapter);
        mGridView.getRefreshableView().setNumColumns(2);
        mGridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.getRefreshableView().setHorizontalSpacing(AndroidUtils.dip2px(mContext, 10));
        mGridView.getRefreshableView().setVerticalSpacing(AndroidUtils.dip2px(mContext, 10));

        mGridView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // A pull-down always restarts from the first page, so the callback will replace
                // the whole list rather than append.
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // Checked before the increment, so it asks whether any item lies beyond the pages
                // already loaded.
                if (hasMoreData()) {
                    pageIndex++;
                    loadData();
                } else {
                    // No request is sent here, so the pull-up indicator must be closed directly.
                    loadFinished();

                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });

        // onCreate never calls loadData directly, so the first page is requested only through the
        // listener above once the widget starts refreshing.
        mGridView.doPullRefreshing(true, 200);
    }

    final void loadData() {
        Controller controller = Controller.getInstance(getApplicationContext());
        User user = controller.getUser();
        // With no logged-in user the request carries uid 0.
        int userId = 0;
        if (user != null) {
            userId = user.getUid();
        }

        ResultCallback<LiveResultList> callback = new ResultCallback<LiveResultList>() {

            @Override
            public void onCallback(LiveResultList result) {
                // Runs first in every outcome so the refresh indicator never stays open.
                loadFinished();
                if (result.isSuccess()) {
                    // totalCount is refreshed on each successful page and drives both the widget's
                    // more-data flag and later pull-ups.
                    totalCount = result.getTotalCount();
                    mGridView.setHasMoreData(hasMoreData());
                    ArrayList<LiveInfo> data = result.getList();
                    // Page 0 means a fresh load from pull-down, so old items are replaced.
                    if (pageIndex == 0) {
                        // An empty first page clears the previous items and shows a toast.
                        if (result.isEmpty()) {
                            mAdapter.changeData(new ArrayList<LiveInfo>());
                            ToastUtil.showToast(getApplicationContext(), "没有数据", Toast.LENGTH_LONG);
                        } else {
                            mAdapter.changeData(data);
                        }
                    } else {
                        // Later pages are appended after the items already shown.
                        mAdapter.addData(result.getList());
                    }
                } else {
                    if (result.isNetworkErr()) {
                        networkErr();
                    } else {
                        // Undoes the increment made by the pull-up, so a retry asks for the same
                        // page; page 0 stays at 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            }
        };
        if (mType == TYPE_AREA) {
            // Area mode loads the community list for the current uid.
            mRequest.loadCommunityByUser(userId, pageIndex, PAGE_SIZE, callback);
        } else if (mType == TYPE_SHOW) {
            // Show mode loads the general live list, passing 2 as the second argument.
            mRequest.loadLiveList(pageIndex, 2, PAGE_SIZE, callback);
        }
    }

    /**
     * The mContext check skips the rollback and the widget call if onCreate has not yet set the
     * context.
     */
    final void networkErr() {
        if (mContext != null) {
            if (pageIndex > 0) {
                pageIndex--;
            }
            mGridView.networkErr();
        }
    }

    final void loadFinished() {
        mGridView.loadFinished();
    }

    /**
     * Example with PAGE_SIZE 10 and totalCount 25: at pageIndex 1, 25 > 20 is true; at pageIndex
     * 2, 25 > 30 is false, so pull-up stops.
     */
    final boolean hasMoreData() {
        return totalCount > (pageIndex + 1) * PAGE_SIZE;
    }
}
