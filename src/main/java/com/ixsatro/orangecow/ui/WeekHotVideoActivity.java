/*
 * Shows hot videos in a pull-to-refresh list inside the shared info layout. Pull-down reloads page
 * 0, and pull-up moves to the next page only while hasMoreData says rows remain. Each response
 * stores the total count; page 0 replaces the adapter rows and later pages append to them. Failed
 * loads step pageIndex back, and a row click opens VideoInforActivity with that row's id.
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
import com.ixsatro.orangecow.adapter.VideoAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ToastUtil;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

import java.util.ArrayList;

/**
 * 本周热门视频页面
 */
public class WeekHotVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    int pageIndex = 0;
    VideoAdapter vAdapter;

    /**
     * The frame in the shared layout that receives the list built in initView.
     */
    private FrameLayout mContent;

    RefreshableListView mListView;

    /**
     * Row total from the latest successful response, used by hasMoreData.
     */
    int totalCount = 0;


    public static void active(Context context) {
        context.startActivity(new Intent(context, WeekHotVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_common);
        // Created before initView, which attaches it to the list.
        vAdapter = new VideoAdapter(mContext, mRequest);
        initView();
    }

    private void initView() {
        setLeftTitleOnClick();
        setBarTitle(getResources().getString(R.string.hot_video_title));
        findViewById(R.id.ll_root_content).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        mContent = (FrameLayout) findViewById(R.id.fl_content);
        mListView = new RefreshableListView(this);
        mListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        mListView.setListViewDivider();
        mContent.addView(mListView);
        mListView.setOnItemClickListener(this);
        mListView.setup();

        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // A refresh always starts at page 0, whatever page was reached.
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh() {
                // The page advances only when more rows remain; otherwise the loading state is
                // ended and a no-more-data toast is shown.
                if (hasMoreData()) {
                    pageIndex++;
                    initData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });

        mListView.setAdapter(vAdapter);
        mListView.openHeader();

    }

    final void initData() {
        User user = Controller.getInstance(getApplicationContext()).getUser();
        // Sends uid 0 when no user is logged in.
        int uid = 0;
        if (user != null) {
            uid = user.getUid();
        }
        mRequest.loadHotVideo(pageIndex, uid, new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList mVideoResultList) {
                // The loading state ends first, whatever the outcome.
                loadFinished();
                if (mVideoResultList.isSuccess()) {

                    totalCount = mVideoResultList.getTotalCount();
                    // Uses the page just loaded: with total 25, page 1 gives 25 > 20 (more rows),
                    // and page 2 gives 25 > 30 (none).
                    mListView.setHasMoreData(hasMoreData());
                    ArrayList<Video> mList = mVideoResultList.getList();
                    if (pageIndex == 0) {
                        // An empty first page clears the adapter's old rows and shows the no-data
                        // view.
                        if (mVideoResultList.isEmpty()) {
                            vAdapter.changeData(new ArrayList<Video>());
                            mListView.noData();
                        } else {
                            vAdapter.changeData(mList);
                        }
                    } else {
                        // Later pages are appended to the rows already shown.
                        vAdapter.addData(mList);
                    }

                } else if (mVideoResultList.isNetworkErr()) {
                    networkErr();
                } else {
                    // A non-network failure rolls the page back and shows the server message.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), mVideoResultList.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Assumes 10 rows per page: total 10 on page 0 gives 10 > 10, so no more rows.
     */
    final boolean hasMoreData() {
        return totalCount > (pageIndex + 1) * 10;
    }

    /**
     * For a later page it steps back and toasts. For page 0 an empty list shows its network-error
     * state and a filled list keeps its rows.
     */
    final void networkErr() {
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(getApplicationContext(),
                    R.string.not_active_network,
                    Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil
                        .showToast(getApplicationContext(),
                                R.string.not_active_network,
                                Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row id reported by the list is cast to int and passed on as the video id.
        VideoInforActivity.active(mContext, (int) id);
    }
}
