/*
 * Shows the logged-in user's collected videos in a pull-to-refresh list, loaded page by page
 * through mRequest. Pull-down resets pageIndex to 0 and reloads. Pull-up advances pageIndex only
 * while hasMoreData reports that more items exist. initData keeps mList as the running copy of
 * every loaded page, while the adapter receives each page directly. The adapter's removal callback
 * edits mList on mHandler's thread and then pushes a copy back to the adapter through message 100.
 * A login refresh that reports failure finishes the activity.
 */
package com.ixsatro.orangecow.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.MyCollectVideoAdtapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.CollectVideoResult;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.CollectVideo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

/**
 * 我的收藏界面
 */
public class MyCollectVideoActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * 我的收藏
     */
    RefreshableListView mListView;

    /**
     * Every item loaded so far across pages, in load order. It is null until the first successful
     * load, and it is the list that removals search by getTop_id.
     */
    ArrayList<CollectVideo> mList;

    MyCollectVideoAdtapter mCollectVideoAdtapter;

    private int userId;

    /**
     * Total item count the server reported on the last successful load; hasMoreData compares it
     * with the items the loaded pages cover.
     */
    protected int totalCount;

    /**
     * Zero-based page number of the request in flight or the last one loaded. Pull-up increments
     * it before requesting, and the failure paths step it back.
     */
    protected int pageIndex;

    /**
     * Runs on the main thread, so the removal code below hands the adapter refresh over through
     * message 100. Other message codes are ignored, and so is 100 while mList is still null.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 100 && mList != null) {
                mCollectVideoAdtapter.changeData(new ArrayList<CollectVideo>(mList));
            }
        }

    };

    private Controller mController;

    private CollectCallBack mCollectCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        mController = Controller.getInstance(getApplicationContext());
        initView();
        mListView.openHeader();
    }

    private void initView() {
        setBarTitle("我的收藏");
        setLeftTitleOnClick();
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mCollectCallBack = new CollectCallBack();
        mCollectVideoAdtapter = new MyCollectVideoAdtapter(this);
        mCollectVideoAdtapter.setmCollectCallBack(mCollectCallBack);
        // Without a login the list gets no setup, no refresh or click listener and no divider, so
        // nothing on the list triggers initData.
        if (checkLogin()) {
            mListView.setup();
            mListView.setOnRefreshListener(new PullRefreshListener() {
                @Override
                public void onPullDownToRefresh() {
                    pageIndex = 0;
                    initData();
                }

                @Override
                public void onPullUpToRefresh() {
                    // Example: with totalCount 25 at pageIndex 1, 25 > 20, so page 2 is requested;
                    // at pageIndex 2, 25 > 30 fails and only the no-more-data toast appears.
                    if (hasMoreData()) {
                        pageIndex++;
                        initData();
                    } else {
                        // Ends the pull-up state here because no request runs whose callback would
                        // end it.
                        loadFinished();
                        ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, 0);
                    }
                }
            });
            mListView.setOnItemClickListener(this);
            setListViewDivider();
        }
    }

    /**
     * 初始化我的收藏数据
     */
    final void initData() {
        if (checkLogin()) {
            User user = mController.getUser();
            // userId is read from the controller on every load, so the next request uses whichever
            // user is current.
            userId = user.getUid();
            mRequest.loadCollectVideoList(pageIndex, userId, new ResultCallback<CollectVideoResult>() {
                @Override
                public void onCallback(CollectVideoResult r) {
                    // Called before any branch so the list leaves its loading state on success and
                    // on every error.
                    loadFinished();
                    if (r.isSuccess()) {
                        totalCount = r.getTotalCount();
                        // Uses the new totalCount with the current pageIndex, so the list knows
                        // whether a further pull-up can load more.
                        mListView.setHasMoreData(hasMoreData());
                        // Page 0 discards earlier pages, so a pull-down replaces the data instead
                        // of appending to it.
                        if (pageIndex == 0 || mList == null) {
                            mList = new ArrayList<CollectVideo>();
                        }
                        if (r.getList() != null) {
                            mList.addAll(r.getList());
                        }
                        if (pageIndex == 0) {
                            // An empty first page shows the list's no-data state and leaves the
                            // adapter unset.
                            if (r.isEmpty()) {
                                mListView.noData();
                            } else {
                                // The adapter receives the page's own list, while mList holds the
                                // items separately for removals.
                                mListView.setAdapter(mCollectVideoAdtapter);
                                mCollectVideoAdtapter.changeData(r.getList());
                            }
                        } else {
                            mCollectVideoAdtapter.addData(r.getList());
                        }
                    } else if (r.isNetworkErr()) {
                        networkErr();
                    } else {
                        // Steps pageIndex back so the next pull-up asks for the page that failed
                        // instead of skipping it.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        ToastUtil.showToast(getApplicationContext(), r.getMsg(mContext), 0);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    final boolean hasMoreData() {
        // Pages hold 10 items, so more exist while totalCount exceeds the items covered by pages 0
        // to pageIndex. For example, totalCount 10 at pageIndex 0 gives 10 > 10, which is false.
        return totalCount > (pageIndex + 1) * 10;
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    final void networkErr() {
        // A failed later page undoes the pageIndex increment and only toasts. A failed first page
        // shows the list's network-error state when the list is empty; otherwise a toast keeps the
        // existing rows visible.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(getApplicationContext(),
                    R.string.not_active_network, 0);
        } else if (mListView.isEmpty()) {
            mListView.networkErr();
        } else {
            ToastUtil.showToast(getApplicationContext(),
                    R.string.not_active_network, 0);
        }

    }

    @Override
    public void onLoginRefresh(boolean isLoginSuccess) {
        // A successful login loads data for the current pageIndex; a failed one closes the screen.
        if (isLoginSuccess) {
            initData();
        } else {
            finish();
        }
    }

    /**
     * 设置listview分隔线的样式
     */
    private void setListViewDivider() {
        // Light grey divider 0.3dp high, converted to pixels; dividers after header views are
        // switched off.
        ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(0xf0, 0xf0,
                0xf0));
        ListView listView = mListView.getRefreshableView();
        listView.setDivider(colorDrawable);
        listView.setDividerHeight(AndroidUtils.dip2px(this, 0.3f));
        listView.setHeaderDividersEnabled(false);
    }

    /**
     * Receives removal requests from the adapter and sends them to the server with the given type,
     * video id and user id.
     */
    class CollectCallBack implements MyCollectVideoAdtapter.ICollectCallBack {
        /**
         * 取消收藏的回调
         */
        @Override
        public void removeCollectVideo(int type, final int vid, int uid, int position) {
            mRequest.removeCollectVideo(type, vid, uid, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult r) {
                    if (r.isSuccess()) {
                        // When mList is null, nothing is removed and no toast appears, even though
                        // the server call succeeded.
                        if (mList != null) {
                            // The edit of mList is posted to mHandler's thread, so the removal and
                            // the message-100 refresh it sends run in order there.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int size = mList.size();
                                    for (int i = 0; i < size; i++) {
                                        // Only the first item whose getTop_id equals vid is
                                        // removed. If none matches, mList is unchanged, but
                                        // message 100 still refreshes the adapter.
                                        if (mList.get(i).getTop_id() == vid) {
                                            mList.remove(i);
                                            break;
                                        }
                                    }
                                    mHandler.sendEmptyMessage(100);
                                }
                            });
                            // Shown right away, before the posted removal has run.
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.str_cancel_collect_success), 0);
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), r.getMsg(mContext), 0);
                    }
                }
            });

        }
    }

}
