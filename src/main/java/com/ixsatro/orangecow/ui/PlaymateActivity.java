/*
 * Shows a paged, pull-to-refresh feed of the signed-in user's playmate videos. It switches to the
 * weekly hot-video list when nobody is signed in or when the first playmate page comes back empty.
 * onCreate builds both adapters and the list, then starts a refresh. Pull-down resets pageIndex to
 * 0 and goes through initData; pull-up raises pageIndex and loads whichever feed mCurrentType
 * names. The two load callbacks share pageIndex, totalCount and userId with the paging and error
 * helpers, replacing the adapter's data on page 0 and appending on later pages. onResume reloads
 * when the signed-in user no longer matches userId.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.PlaymateAdapter;
import com.ixsatro.orangecow.adapter.VideoForMateAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.VideoItemView;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

import java.util.ArrayList;

/****
 * 显示好友动态页面
 *
 */
public class PlaymateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    RefreshableListView mListView;
    PlaymateAdapter mAdapter;
    /**
     * Zero-based page last requested; pull-up raises it before loading, and failed later pages
     * lower it again so the same page is retried.
     */
    int pageIndex = 0;
    /**
     * Item count from the last successful response, compared against pages of ten in hasMoreData.
     */
    int totalCount = 0;
    VideoForMateAdapter vAdapter;
    private Controller mController;
    /**
     * Uid the shown data was loaded for, or 0 when it was loaded with nobody signed in.
     */
    int userId;
    public static void active(Context context) {
        context.startActivity(new Intent(context, PlaymateActivity.class));
    }
    /**
     * Read only when mAdapter is built in onCreate, so setCallBack must come before onCreate for
     * the callback to reach the list items.
     */
    public VideoItemView.CallBack mCallBack ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = Controller.getInstance(getApplicationContext());
        setContentView(R.layout.fragment_playmate);
        mAdapter = new PlaymateAdapter(mContext, mRequest, false);
        mAdapter.setHideDivier(true);
        mAdapter.isPlaymate(true);
        mAdapter.setCallBack(mCallBack);
        vAdapter = new VideoForMateAdapter(mContext, mRequest);
        initView();
        setBarTitle("好友动态");
        setAdapter();
        // Starts the first refresh only after initView has set the listener and setAdapter has
        // chosen mCurrentType.
        mListView.doPullRefreshing(true, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = mController.getUser();
        // Reload in two cases: the data belongs to a user who is now signed out (no user, or a uid
        // that is not positive), or a different uid is signed in. Example: userId 0 with hot
        // videos shown and uid 7 signs in, so the second branch reloads; userId 0 with nobody
        // signed in reloads nothing.
        if (userId > 0 && (user == null || user.getUid() <= 0)) {
            refreshData();
        } else if (user != null && userId != user.getUid()) {
            refreshData();
        }
    }

    public void setCallBack(VideoItemView.CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Only chooses the starting feed type; no adapter is attached until a response arrives.
     */
    private void setAdapter() {
        User mUser = mController.getUser();
        if (mUser != null) {
            mCurrentType = LOAD_PLAYMATE;
        } else {
            mCurrentType = LOAD_WEEK_HOT;
        }
    }

    public void refreshData() {
        // mListView is null until initView runs, so earlier calls do nothing.
        if (mListView != null) {
            mListView.openHeader();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends any refresh still shown on the list before the activity goes away.
        if (mListView != null) {
            mListView.loadFinished();
        }
        super.onDestroy();
    }

    private void initView() {
        setLeftTitleOnClick();
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setListViewDivider();
        mListView.setOnItemClickListener(this);
        mListView.setup();
        mListView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullUpToRefresh() {
                // Checked against the current page before it is raised. Example: totalCount 25 at
                // pageIndex 1 gives 25 > 20, so page 2 is requested.
                if (hasMoreData()) {
                    pageIndex++;
                    // After a fallback to hot videos, paging stays on the hot list; otherwise
                    // initData rechecks the user and loads the next playmate page.
                    if (mCurrentType == LOAD_WEEK_HOT) {
                        loadWeekHotVideo(pageIndex, 0,false);
                    } else {
                        initData();
                    }
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onPullDownToRefresh() {
                // Pull-down always restarts at page 0, so the response replaces the data instead
                // of appending.
                pageIndex = 0;
                initData();
            }
        });
    }

    int mCurrentType;

    /***
     * 加载数据
     */
    final void initData() {
        User user = mController.getUser();
        if (user != null) {
            // Recorded so onResume can tell when a different user signs in or the user signs out.
            userId = user.getUid();
            loadPlayMate(userId, userId, pageIndex);
        } else {
            userId = 0;
            loadWeekHotVideo(pageIndex, 0, false);
        }
    }

    /**
     * 判断是否有更多数据
     */
    final boolean hasMoreData() {
        // Assumes ten items per page: true while totalCount exceeds the items in pages 0 through
        // pageIndex. Example: totalCount 10 gives false at page 0, and 11 gives true.
        return totalCount > (pageIndex + 1) * 10;
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    /***
     * 网络错误
     */
    final void networkErr() {
        if (mContext != null) {
            // A failed later page is undone so the next pull-up asks for it again, and the items
            // already shown stay.
            if (pageIndex > 0) {
                pageIndex--;
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            } else if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows carry their Video as the view tag. A positive rid opens the forward detail page;
        // any other tagged row opens the video detail page by vid. Untagged rows use the row id as
        // a video id, ignored unless positive.
        Video v = (Video) view.getTag();
        if (v != null) {
            if (v.getRid() > 0) {
                ForwordInfoActivity.active(mContext, v);
            } else {
                VideoInforActivity.active(mContext, v.getVid());
            }
        } else {
            int vid = (int) id;
            if (vid > 0) {
                VideoInforActivity.active(mContext, vid);
            }
        }
    }

    static final int LOAD_PLAYMATE = 2;
    static final int LOAD_WEEK_HOT = 1;

    /**
     * 加载玩伴动态
     */
    public void loadPlayMate(int fcodeId, int uid, int page) {
        mCurrentType = LOAD_PLAYMATE;
        // The request is built from the userId and pageIndex fields.
        mRequest.loadPlayMate(userId, pageIndex, new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList callbackResult) {
                // Stops the refresh indicator whatever the outcome.
                loadFinished();
                if (callbackResult.isSuccess()) {
                    totalCount = callbackResult.getTotalCount();
                    mListView.setHasMoreData(hasMoreData());
                    ArrayList<Video> data = callbackResult.getList();
                    if (pageIndex == 0) {
                        // An empty first playmate page switches to hot videos, passing userId and
                        // asking for a blank header row; that call sets mCurrentType to
                        // LOAD_WEEK_HOT for later paging.
                        if (callbackResult.isEmpty()) {
                            pageIndex = 0;
                            loadWeekHotVideo(pageIndex, userId,true);
                        } else {
                            // Attached here because the list may still hold vAdapter from an
                            // earlier hot load.
                            mListView.setAdapter(mAdapter);
                            mAdapter.changeData(data);
                        }
                    } else {
                        mAdapter.addData(data);
                    }
                } else if (callbackResult.isNetworkErr()) {
                    networkErr();
                } else {
                    // Other failures undo a later page's advance and show the server's message;
                    // page 0 stays at 0.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), callbackResult.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }


    /***
     * 加载热门视频
     */
    public void loadWeekHotVideo(int page, final int userId, final boolean addHeader) {
        mCurrentType = LOAD_WEEK_HOT;
        // Sent with the pageIndex field and 0; the userId argument only decides whether vAdapter
        // shows its tips.
        mRequest.loadHotVideo(pageIndex, 0, new ResultCallback<VideoResultList>() {

            @Override
            public void onCallback(VideoResultList callbackResult) {
                loadFinished();
                if (callbackResult.isSuccess()) {
                    totalCount = callbackResult.getTotalCount();
                    mListView.setHasMoreData(hasMoreData());
                    ArrayList<Video> data = callbackResult.getList();
                    if (pageIndex == 0) {
                        if (callbackResult.isEmpty()) {
                            vAdapter.changeData(new ArrayList<Video>());
                            mListView.noData();
                        } else {
                            if (userId != 0) {
                                vAdapter.isShowTips(true);
                            } else {
                                vAdapter.isShowTips(false);
                            }
                            if (addHeader) {
                                // The blank Video goes first on page 0 only, so vAdapter holds one
                                // more item than the server returned.
                                data.add(0, new Video());
                            }
                            mListView.setAdapter(vAdapter);
                            vAdapter.changeData(data);
                        }
                    } else {
                        // Later pages are appended without a header row.
                        vAdapter.addData(data);
                    }
                } else if (callbackResult.isNetworkErr()) {
                    networkErr();
                } else {
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), callbackResult.getMsg(mContext),
                            Toast.LENGTH_SHORT);

                }
            }
        });
    }
}
