/*
 * Shows two pageable lists of users for the logged-in user, one per tab of a two-button navigation
 * bar, each backed by its own MyPlayerAdapter. A tab click stores the clicked view in
 * mCurrentClickView, and the paging helpers and loadData branch on that view's id to pick which
 * tab's page index and total count to use. Pull-down resets the current tab's page to 0 and
 * pull-up advances it before loadData sends the request. The callback fills or appends to that
 * tab's adapter, updates the tab label with the total, and rolls the page index back on failure.
 * Nothing loads until a tab has been clicked, and without a logged-in user loadData hands off to
 * LoginActivity.
 */
package com.ixsatro.orangecow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.MyPlayerAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.UserResultList;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.SyncNavigationBar;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

import java.util.ArrayList;

public class MyFriendsActivity extends BaseActivity implements View.OnClickListener {

    private Controller mController;

    RefreshableListView mListView;
    MyPlayerAdapter mWithFousAdapter;
    MyPlayerAdapter mFansAdapter;
    /**
     * Last tab view clicked; null until the first click. It decides which tab every paging helper
     * and load result applies to.
     */
    private View mCurrentClickView = null;

    private LinearLayout mNavigationBar;

    /**
     * Zero-based page index and server-reported total for the first tab; the fans pair below
     * mirrors them for the second tab. Totals start at 0, so tab labels show no count until a load
     * succeeds.
     */
    private int myFousPageIndex;
    int myFousTotalCount;
    private int myFansPageIndex;
    int myFansTotalCount;
    TextView mTvBtnFollow;
    TextView mTvBtnFans;

    private LinearLayout rootView = null;
    /**
     * The three arrays are index-aligned: entry 0 describes the first tab and entry 1 the second,
     * and code matches a view id against ids to learn which tab it belongs to.
     */
    final int[] buttonTexts = new int[] { R.string.my_with_fous, R.string.my_fans };
    final int[] ids = new int[] { R.id.navigation_bar_1, R.id.navigation_bar_2 };
    private final int[] textIds = new int[] { R.id.navigation_text_1, R.id.navigation_text_2 };

    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
        mController = Controller.getInstance(getApplicationContext());
        initView();
        mListView.openHeader();
    }

    private void initView() {
        setBarTitle("我的好友");
        setLeftTitleOnClick();
        rootView = (LinearLayout) findViewById(R.id.content);
        rootView.removeAllViews();
        SyncNavigationBar navigationbar = new SyncNavigationBar(mContext, buttonTexts, ids, true, textIds);
        navigationbar.setOnClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        mNavigationBar = navigationbar.getNavigationLayoutBar();
        rootView.addView(mNavigationBar, params);
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setListViewDivider();
        // When checkLogin returns false, the refresh listener and both adapters are not created;
        // onLoginRefresh calls initView again after a successful login if no tab has been clicked
        // yet.
        if (checkLogin()) {
            mListView.setup();
            mListView.setOnRefreshListener(new PullRefreshListener() {

                @Override
                public void onPullDownToRefresh() {
                    // Resetting before loadData makes the request fetch page 0, which the callback
                    // treats as a full replacement of the list.
                    resetPageIndex();
                    loadData();
                }

                @Override
                public void onPullUpToRefresh() {
                    // Advancing first means the request asks for the next page, which the callback
                    // appends; a failed load steps the index back.
                    pageIndexIncrease();
                    loadData();
                }

            });
            mWithFousAdapter = new MyPlayerAdapter(mContext, mRequest);
            mFansAdapter = new MyPlayerAdapter(mContext, mRequest);
            // Selects the second tab when the controller reports a new user, otherwise the first.
            if (mController.hasNewFoucusUser()) {
                navigationbar.check(R.id.navigation_bar_2);
            } else {
                navigationbar.check(R.id.navigation_bar_1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only a click on a different view switches tabs; tapping the tab already shown does
        // nothing, so it does not reload.
        if (mCurrentClickView == null) {
            mCurrentClickView = v;
            onNavigationBarClick(v.getId());
        } else if (mCurrentClickView != v) {
            mCurrentClickView = v;
            onNavigationBarClick(v.getId());
        }
    }

    private void onNavigationBarClick(int id) {
        setAdapter(id);
        // A tab whose list is empty opens the header; a tab that already has rows keeps them and
        // its page index.
        if (mListView.isEmpty()) {
            mListView.openHeader();
        }
    }

    /**
     * Attaches the adapter for the tab whose id matches and, when that tab's total is positive,
     * rewrites its label as its text plus the shortened count in parentheses. It also keeps the
     * label TextView so load callbacks can update it later. An id matching neither tab changes
     * nothing.
     */
    final void setAdapter(int id) {
        LinearLayout linearLayout;
        if (ids[0] == id) {
            mListView.setAdapter(mWithFousAdapter);
            linearLayout = (LinearLayout) mNavigationBar.findViewById(id);
            if (linearLayout != null && myFousTotalCount > 0) {
                mTvBtnFollow = (TextView) linearLayout.findViewById(textIds[0]);
                mTvBtnFollow.setText(getString(buttonTexts[0]) + "("
                                + StringUtils.getShortString(super.getBaseContext(), myFousTotalCount) + ")");
            }
        } else if (ids[1] == id) {
            mListView.setAdapter(mFansAdapter);
            linearLayout = (LinearLayout) mNavigationBar.findViewById(id);
            if (linearLayout != null && myFansTotalCount > 0) {
                mTvBtnFans = (TextView) linearLayout.findViewById(textIds[1]);
                mTvBtnFans.setText(getString(buttonTexts[1]) + "("
                                + StringUtils.getShortString(super.getBaseContext(), myFansTotalCount) + ")");
            }
        }
    }

    final void loadData() {
        if (mCurrentClickView != null) {
            // The user is read on every call; a missing user sends the screen to LoginActivity and
            // closes it, so no request is made.
            User user = mController.getUser();
            if (user == null) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
                return;
            } else {
                uid = user.getUid();
            }
            // The request goes out for whichever tab is current at send time; the callback checks
            // again because the user may switch tabs while it is in flight.
            int id = mCurrentClickView.getId();

            if (ids[0] == id) {
                // type 3: users this user follows
                mRequest.loadDataByUid(uid, uid, 3, myFousPageIndex, -1, new ResultCallback<UserResultList>() {
                    @Override
                    public void onCallback(UserResultList response) {
                        // Runs before any early return, so every response, even an ignored one,
                        // reaches mListView.loadFinished.
                        loadFinished();
                        // Another tab is shown now; step back so this page is asked for again later.
                        if (mCurrentClickView.getId() != ids[0]) {
                            if (myFousPageIndex > 0) {
                                --myFousPageIndex;
                            }
                            return;
                        }
                        if (response.isSuccess()) {
                            // The total is stored before hasMoreData runs, because that method
                            // compares it with the current page index.
                            myFousTotalCount = response.getTotalCount();
                            mListView.setHasMoreData(hasMoreData());
                            ArrayList<User> list = response.getList();
                            // Page 0 replaces the adapter contents, with an empty list and the
                            // list's no-data state when nothing came back; later pages are
                            // appended.
                            if (getPageIndex() == 0) {
                                if (response.isEmpty()) {
                                    mWithFousAdapter.changeData(new ArrayList<User>());
                                    mListView.noData();
                                } else {
                                    setAdapter(ids[0]);
                                    mWithFousAdapter.changeData(list);
                                }
                            } else {
                                mWithFousAdapter.addData(list);
                            }
                            if (mTvBtnFollow != null) {
                                mTvBtnFollow.setText(getString(buttonTexts[0]) + "("
                                        + StringUtils.getShortString(mContext, myFousTotalCount) + ")");
                            }
                        } else {
                            if (response.isNetworkErr()) {
                                networkErr();
                            } else {
                                // Any other failure rolls a later page back so the next pull-up
                                // asks for the same page again; page 0 stays at 0.
                                if (getPageIndex() > 0) {
                                    pageIndexDiscrease();
                                }
                                ToastUtil.showToast(getApplicationContext(), response.getMsg(mContext), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
            } else {
                // type 6: fans of this user
                mRequest.loadDataByUid(uid, uid, 6, myFansPageIndex, -1, new ResultCallback<UserResultList>() {
                    @Override
                    public void onCallback(UserResultList response) {
                        loadFinished();
                        // Same flow as the first tab's callback, but it uses the fans index,
                        // total, adapter and label, and shows a long toast on failure.
                        if (mCurrentClickView.getId() != ids[1]) {
                            if (myFansPageIndex > 0) {
                                --myFansPageIndex;
                            }
                            return;
                        }
                        if (response.isSuccess()) {
                            myFansTotalCount = response.getTotalCount();
                            mListView.setHasMoreData(hasMoreData());
                            ArrayList<User> list = response.getList();
                            if (getPageIndex() == 0) {
                                if (response.isEmpty()) {
                                    mFansAdapter.changeData(new ArrayList<User>());
                                    mListView.noData();
                                } else {
                                    setAdapter(ids[1]);
                                    mFansAdapter.changeData(list);
                                }
                            } else {
                                mFansAdapter.addData(list);
                            }
                            if (mTvBtnFans != null) {
                                mTvBtnFans.setText(getString(buttonTexts[1]) + "("
                                        + StringUtils.getShortString(mContext, myFansTotalCount) + ")");
                            }
                        } else {
                            if (response.isNetworkErr()) {
                                networkErr();
                            } else {
                                if (getPageIndex() > 0) {
                                    pageIndexDiscrease();
                                }
                                ToastUtil.showToast(getApplicationContext(), response.getMsg(mContext), Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the current tab's page index, or 0 before any tab click. Any id other than the first
     * tab's counts as the second tab.
     */
    final int getPageIndex() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                return myFousPageIndex;
            } else {
                return myFansPageIndex;
            }
        }
        return 0;
    }

    /**
     * An id matching neither tab leaves both indexes unchanged.
     */
    final void resetPageIndex() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                myFousPageIndex = 0;
            } else if (id == ids[1]) {
                myFansPageIndex = 0;
            }
        }
    }

    /**
     * Never lets an index go below 0.
     */
    final void pageIndexDiscrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0] && myFousPageIndex > 0) {
                --myFousPageIndex;
            } else if (id == ids[1] && myFansPageIndex > 0) {
                --myFansPageIndex;
            }
        }
    }

    final void pageIndexIncrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                ++myFousPageIndex;
            } else if (id == ids[1]) {
                ++myFansPageIndex;
            }
        }
    }

    /**
     * On a later page, steps the index back and shows a toast. On page 0, an empty list shows the
     * list's own network-error state, while a list that already has rows keeps them and only gets
     * the toast.
     */
    final void networkErr() {
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network,Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network,Toast.LENGTH_SHORT);
            }
        }
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Assumes 10 users per page: more data exists when the total exceeds the count covered by
     * pages 0 through pageIndex. For example, page index 1 covers 20 users, so a total of 25 gives
     * true and a total of 20 gives false. Before any tab click the total is 0, which gives false.
     */
    final boolean hasMoreData() {
        int id;
        int pageIndex = 0;
        int totalCount = 0;
        if (mCurrentClickView != null) {
            id = mCurrentClickView.getId();
            if (id == ids[0]) {
                pageIndex = myFousPageIndex;
                totalCount = myFousTotalCount;
            } else if (id == ids[1]) {
                pageIndex = myFansPageIndex;
                totalCount = myFansTotalCount;
            }
        }
        pageIndex += 1;
        if (totalCount > pageIndex * 10) {
            return true;
        }
        return false;
    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        LogUtils.i("tag", "isSuccess===================>>>>" + isSuccess);
        if (isSuccess) {
            // After a successful login, a screen that never got a tab click is rebuilt from
            // scratch; otherwise only the current tab reloads. A failed login closes the screen.
            if (mCurrentClickView == null) {
                initView();
            } else {
                loadData();
            }
        } else {
            finish();
        }
    }

}
