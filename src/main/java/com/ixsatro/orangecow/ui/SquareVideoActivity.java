/*
 * Shows a paged, pull-to-refresh list of square videos and opens a video's detail page on tap.
 * Pulling down resets pageIndex to 0 and reloads; pulling up advances it only while hasMoreData
 * reports more rows on the server. initData's callback replaces the adapter data for page 0 and
 * appends for later pages. When a later page fails it steps pageIndex back so the next pull-up
 * retries that page.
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

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class SquareVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private FrameLayout mContent;
    RefreshableListView mListView;
    VideoAdapter vAdapter;
    /**
     * Zero-based page of the latest request, shared by the refresh listener, initData, hasMoreData
     * and networkErr.
     */
    int pageIndex = 0;
    /**
     * Total reported by the last successful response; it stays 0 until one arrives, so hasMoreData
     * is false before the first load.
     */
    int totalCount = 0;

    public static void active(Context context){
        context.startActivity(new Intent(context,SquareVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_common);
        vAdapter = new VideoAdapter(mContext,mRequest);
        initView();
    }

    private void initView() {
        setLeftTitleOnClick();
        setBarTitle(getResources().getString(R.string.square_video_title));
        findViewById(R.id.ll_root_content).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        mContent = (FrameLayout) findViewById(R.id.fl_content);

        mListView = new RefreshableListView(this);
        mListView.setListViewDivider();
        mContent.addView(mListView);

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
        // In this class initData runs only from the refresh listener, so the first page loads only
        // after its pull-down callback fires.
        mListView.openHeader();
    }

    final void initData(){
        User user = Controller.getInstance(getApplicationContext()).getUser();
        // Without a signed-in user, uid 0 is sent.
        int uid = user != null ? user.getUid() : 0;
        mRequest.loadSquareVideo(pageIndex, uid,new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                // Runs before the result is examined, so the refresh indicator is dismissed on
                // every outcome.
                loadFinished();
                if (result.isSuccess()) {
                    totalCount = result.getTotalCount();
                    mListView.setHasMoreData(hasMoreData());
                    ArrayList<Video> videos = result.getList();
                    // Page 0 replaces the adapter's rows so a refresh does not duplicate them; an
                    // empty first page shows the no-data state instead.
                    if(pageIndex==0) {
                        if (result.isEmpty()) {
                            mListView.noData();
                        } else {
                            vAdapter.changeData(videos);
                        }
                    }else{
                        vAdapter.addData(videos);
                    }
                } else if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if(pageIndex>0){
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext),Toast.LENGTH_SHORT);
                }
            }
        });
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    final boolean hasMoreData() {
        // Assumes ten rows per page: with totalCount 25, page 1 gives 25 > 20 (more to load) and
        // page 2 gives 25 > 30 (none).
        return totalCount > (pageIndex + 1)* 10;
    }

    final void networkErr(){
        // A failed later page is rolled back so the next pull-up asks for it again. On page 0 the
        // full error state appears only when nothing is listed; otherwise a toast leaves the old
        // rows visible.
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
        // The adapter's row id is narrowed to int and passed on as the video id.
        VideoInforActivity.active(mContext,(int) id);
    }
}
