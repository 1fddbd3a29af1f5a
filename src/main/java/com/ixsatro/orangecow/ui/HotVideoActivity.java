/*
 * Shows a pull-to-refresh list of hot videos, counted as ten per page, inside the common info
 * layout, and opens a video's detail screen on tap. initView places a RefreshableListView in the
 * content frame and routes pull-down and pull-up to initData, with pageIndex reset or advanced
 * first. The callback stops the loading indicator and sets whether more pages exist from the
 * server's total. It then replaces or appends the adapter data, and on failure steps pageIndex
 * back. The listener, the callback and hasMoreData all share pageIndex and totalCount.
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
 * 热门视频
 */
public class HotVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    RefreshableListView mListView;
    VideoAdapter vAdapter;
    private FrameLayout mContent;

    public static void active(Context context) {
        context.startActivity(new Intent(context,HotVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_common);
        vAdapter = new VideoAdapter(mContext,mRequest);
        initView();
    }

    private void initView(){
        this.setLeftTitleOnClick();
        this.setBarTitle(getResources().getString(R.string.hot_video_title));
        findViewById(R.id.ll_root_content).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        mContent = (FrameLayout) findViewById(R.id.fl_content);
        // The list is built in code and added to the fl_content frame of the shared layout.
        mListView = new RefreshableListView(this);
        mContent.addView(mListView);
        mListView.setListViewDivider();
        mListView.setOnItemClickListener(this);
        mListView.setup();
        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh() {
                pageIndex++;
                initData();
            }
        });

        mListView.setAdapter(vAdapter);
        mListView.openHeader();
    }

    int pageIndex = 0;
    int totalCount = 0;


    final void initData(){
        User user = Controller.getInstance(getApplicationContext()).getUser();
        int uid = 0;
        if (user!=null){
            uid = user.getUid();
        }
        // loadHotVideo takes the page before the uid, and the uid is 0 when no user is logged in.
        mRequest.loadHotVideo(pageIndex, uid, callback);
    }

    final void loadFinished() {
        mListView.loadFinished();
    }
    private ResultCallback<VideoResultList> callback = new ResultCallback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            // The indicator is stopped before the outcome is checked, so it ends on both success
            // and failure.
            loadFinished();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                // Computed with pageIndex still equal to the page just loaded.
                mListView.setHasMoreData(hasMoreData());

                ArrayList<Video> list = result.getList();
                if (pageIndex == 0){
                    if (result.isEmpty()){
                        mListView.noData();
                    }else{
                        vAdapter.changeData(list);
                    }
                }else {
                    vAdapter.addData(list);
                }

            } else {
                if (result.isNetworkErr()){
                    networkErr();
                }else{
                    // Steps back so a retry requests the same page, for example from 3 back to 2.
                    if (pageIndex>0){
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(),result.getMsg(mContext),Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Assumes ten items per page. With totalCount 25, pages 0 and 1 report more data (25 > 10, 25
     * > 20), while page 2 does not (25 > 30 is false).
     */
    final boolean hasMoreData() {
        return totalCount > (pageIndex + 1) * 10;
    }

    /**
     * On a later page, it steps pageIndex back and shows a toast. On page 0 with an empty list, it
     * shows the list's network-error state instead. On page 0 with items, it shows the toast only.
     */
    final void networkErr() {
        boolean tip = true;
        if (pageIndex > 0) {
            pageIndex--;
        } else if (mListView.isEmpty()) {
            mListView.networkErr();
            tip = false;
        }
        if (tip) {
            ToastUtil.showToast(getApplicationContext(),R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's row id is narrowed to int and passed as the video to open.
        VideoInforActivity.active(mContext,(int)id);
    }
}
