/*
 * Shows a paged, pull-to-refresh list of users from loadSuperiorList and opens a player page for
 * the tapped one. Pull-down resets pageIndex to 0, and pull-up advances it only while hasMoreData
 * holds. Failures on later pages step pageIndex back. The adapter is attached only when a first
 * page comes back non-empty, so until then the list has no adapter.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.MyPlayerAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.UserResultList;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class SuperiorPlayerActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private FrameLayout mContent;
    MyPlayerAdapter mAdapter;
    /**
     * Holds only the most recent page returned; the adapter keeps the rows accumulated across
     * pages.
     */
    ArrayList<User> mList;
    RefreshableListView mListView;
    int pageIndex = 0;
    private Controller mController;
    /**
     * Set from each successful response and 0 before one, which makes hasMoreData false.
     */
    protected int totalCount;


    public static void active(Context context){
        context.startActivity(new Intent(context,SuperiorPlayerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_common);
        mController = Controller.getInstance(getApplicationContext());
        initView();
    }

    private void initView() {
        setLeftTitleOnClick();
        setBarTitle(getResources().getString(R.string.superior_player_title));
        findViewById(R.id.ll_root_content).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        mContent = (FrameLayout) findViewById(R.id.fl_content);
        mListView = new RefreshableListView(this);
        mContent.addView(mListView);
        mAdapter = new MyPlayerAdapter(mContext,mRequest);
        mAdapter.setTopTip(true);
        mAdapter.setHideDivier(true);
        mListView.setOnItemClickListener(this);
        mListView.setup();
        mListView.setListViewDivider();
        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMoreData()) {
                    pageIndex++;
                    initData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });
        // initData is called only from the refresh listener here, so nothing loads until its
        // pull-down callback runs.
        mListView.openHeader();

    }
    public boolean hasMoreData() {
        // Ten rows per page: totalCount 15 at page 0 gives 15 > 10, so one more page; at page 1,
        // 15 > 20 is false.
        return totalCount > (pageIndex + 1) * 10;
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    final void initData() {
        User user = mController.getUser();
        // Without a signed-in user, uid 0 is sent with the request.
        int uid = user == null ? 0 : user.getUid();
        mRequest.loadSuperiorList(pageIndex, uid, new ResultCallback<UserResultList>() {
            @Override
            public void onCallback(UserResultList result) {
                // Dismisses the refresh indicator before the result is checked, whatever the
                // outcome.
                SuperiorPlayerActivity.this.loadFinished();
                if (result.isSuccess()) {
                    totalCount = result.getTotalCount();
                    mListView.setHasMoreData(hasMoreData());
                    mList = result.getList();
                    if (pageIndex == 0) {
                        if (result.isEmpty()) {
                            mListView.noData();
                        } else {
                            // This is the only place the adapter is attached; an empty first page
                            // leaves the no-data state and no adapter.
                            mListView.setAdapter(mAdapter);
                            mAdapter.changeData(mList);
                        }
                    } else {
                        mAdapter.addData(mList);
                    }
                } else if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    // Rolls back a failed later page so the next pull-up retries the same index;
                    // page 0 stays at 0.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(mContext),
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }

    final void networkErr(){
        // Later pages roll back here as well. On page 0 the full error state is used only when the
        // list shows nothing, so existing rows are never replaced by it.
        if(pageIndex>0){
            pageIndex--;
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }else if (mListView.isEmpty()) {
            mListView.networkErr();
        } else {
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the anchor id and uid from the tapped item and passes both to PlayerPageActivity1.
        User anchor = mAdapter.getItem(position);
        int as = anchor.getAnchor_id();
        PlayerPageActivity1.active(mContext, as, anchor.getUid());
    }
}
