/*
 * Shows the logged-in user's games in a pull-to-refresh list, ten rows per page. A pull down
 * resets pageIndex to 0 and a pull up advances it, and both then call loadData. The loadData
 * callback replaces the adapter's rows for page 0 and appends rows for later pages. Until a user
 * is logged in no load runs, and onLoginRefresh either starts the first load or closes the screen.
 */
package com.ixsatro.orangecow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.MyGamesAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.GameResultList;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.UiUtil;
import com.ixsatro.orangecow.widget.FixedHeaderListView;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * 我的游戏: the games the logged-in user follows, paged; a row opens the game's page.
 */
public class MyGamesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    FixedHeaderListView mListView;
    MyGamesAdapter mAdapter;
    /**
     * Zero-based page of the last request. It steps back by one when a later page fails, so the
     * next pull up asks for the same page again.
     */
    int pageIndex = 0;
    /**
     * Total reported by the server. With ten rows per page, more data exists while it exceeds
     * (pageIndex + 1) * 10: a total of 25 passes on page 1 (25 > 20) but fails on page 2 (25 >
     * 30).
     */
    int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_common);
        setBarTitle("我的游戏");
        setLeftTitleOnClick();
        mAdapter = new MyGamesAdapter(mContext, mRequest);
        mListView = new FixedHeaderListView(this);
        mListView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        ((FrameLayout) findViewById(R.id.fl_content)).addView(mListView);
        mListView.setOnItemClickListener(this);
        mListView.setup();
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                pageIndex++;
                loadData();
            }
        });
        // openHeader starts the pull-down refresh, which loads page 0. If no user is logged in
        // yet, onLoginRefresh opens the header once a login succeeds.
        if (checkLogin()) {
            mListView.openHeader();
        }
    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        if (isSuccess) {
            mListView.openHeader();
        } else {
            finish();
        }
    }

    final void loadData() {
        User user = checkUserLogin();
        // Without a user the refresh is ended at once, so the header does not stay in its loading
        // state.
        if (user == null) {
            mListView.loadFinished();
            return;
        }
        // The user's uid is passed both as the owner of the list and as the viewer.
        mRequest.loadDataByUid(user.getUid(), user.getUid(), 4, pageIndex, -1, new ResultCallback<GameResultList>() {
            @Override
            public void onCallback(GameResultList result) {
                // The refresh state ends before either branch, so both success and failure stop
                // the header or footer.
                mListView.loadFinished();
                if (result.isSuccess()) {
                    totalCount = result.getTotalCount();
                    mListView.setHasMoreData(totalCount > (pageIndex + 1) * 10);
                    // Page 0 replaces the rows so that a pull down does not duplicate them; later
                    // pages append.
                    if (pageIndex == 0) {
                        if (result.isEmpty()) {
                            mListView.noData();
                        } else {
                            mListView.setAdapter(mAdapter);
                            mAdapter.changeData(result.getList());
                        }
                    } else {
                        mAdapter.addData(result.getList());
                    }
                } else {
                    // A failed later page is rolled back, so that page is requested again on the
                    // next pull up.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    // The error view replaces the list only when it has no rows yet; otherwise the
                    // rows stay and a toast gives the message.
                    if (result.isNetworkErr() && mListView.isEmpty()) {
                        mListView.networkErr();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry their Game in the fixed_tag_data tag; any other tag value is ignored.
        Object data = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        if (data instanceof Game) {
            GamesRecyclerActivity.active(mContext, (Game) data);
        }
    }
}
