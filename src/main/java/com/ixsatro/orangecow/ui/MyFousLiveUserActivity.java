/*
 * Shows the streamers the current user follows in a four-column pull-to-refresh grid. Pull-down
 * resets pageIndex to 0 and calls loadData, whose callback replaces the adapter's data on page 0
 * and appends it on later pages. Pull-up only ends the refresh, so nothing in this class raises
 * pageIndex. Requests use uid 0 when the controller has no user.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.LiveFousUserAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

/**
 * 我喜欢的 主播
 */
public class MyFousLiveUserActivity extends BaseActivity {

    private RefreshableGridView mGridView;

    LiveFousUserAdapter mAdapter;

    /**
     * Starts this screen from any Context with an explicit Intent.
     */
    public static void active(Context context) {
        Intent intent = new Intent(context, MyFousLiveUserActivity.class);
        context.startActivity(intent);
    }

    int pageIndex;

    protected int totalCount;

    /**
     * Items per page in the hasMoreData calculation.
     */
    private int PAGE_SIZE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fous_live_user_gridview);
        setBarTitle("我喜欢的");
        setLeftTitleOnClick();
        mGridView = (RefreshableGridView) findViewById(R.id.gridview);
        // Text the grid shows when it has nothing to list.
        mGridView.setNoData("你还没有关注任何主播哦~");
        mAdapter = new LiveFousUserAdapter(mContext);
        mGridView.getRefreshableView().setAdapter(mAdapter);
        mGridView.getRefreshableView().setNumColumns(4);
        // A fully transparent selector, so tapped cells show no highlight.
        mGridView.getRefreshableView().setSelector(new ColorDrawable(0x00000000));
        mGridView.getRefreshableView().setHorizontalSpacing(AndroidUtils.dip2px(mContext, 10f));
        mGridView.getRefreshableView().setVerticalSpacing(AndroidUtils.dip2px(mContext, 10f));
        mGridView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // Pull-up loads nothing and only ends the refresh state.
                loadFinished();
            }
        });
        mGridView.doPullRefreshing(true, 200);
    }

    final void loadData() {
        Controller controller = Controller
                .getInstance(getApplicationContext());
        User user = controller.getUser();
        // Falls back to uid 0 when no user is logged in, and the request is still sent.
        int uid = user != null ? user.getUid() : 0;
        mRequest.loadLiveFocusList(pageIndex, uid, 0x270f, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList r) {
                // Called before any branch so the grid leaves its refresh state whatever the
                // result.
                loadFinished();
                if (r.isSuccess()) {
                    totalCount = r.getTotalCount();
                    ArrayList<LiveInfo> resultList = r.getList();
                    // Page 0 replaces the grid's items, so a pull-down never duplicates entries.
                    if (pageIndex == 0) {
                        mAdapter.changeData(resultList);
                    } else {
                        mAdapter.addData(r.getList());
                    }
                } else if (r.isNetworkErr()) {
                    networkErr();
                } else {
                    // Steps an advanced page back so a retry asks for the same page.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), r.getMsg(mContext), 0);
                }
            }
        });
    }

    final void networkErr() {
        // On page 0 a network failure shows nothing beyond the ended refresh; only later pages
        // step back and toast.
        if (mContext != null && pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(getApplicationContext(),
                    R.string.not_active_network, 0);
        }
    }

    final void loadFinished() {
        mGridView.loadFinished();
    }

    private boolean hasMoreData() {
        // Example: totalCount 7 at pageIndex 1 gives 7 > 6, so at least one more item lies beyond
        // the loaded pages.
        return totalCount > (pageIndex + 1) * PAGE_SIZE;
    }
}
