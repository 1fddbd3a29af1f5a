/*
 * Lists live streams in a two-column pull-refresh grid, loaded from one of two endpoints chosen by
 * the static isAll flag that active sets before launching. Both pull directions call getList,
 * which asks for page index + 1 with 12 items per page. Each index starts at -1 and rises only on
 * success, so a failed load asks for the same page again. Pull-down resets both indexes first, so
 * its reply is page 0, which replaces the adapter data; later pages are appended.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.LiveListAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.CatLiveResult;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class LiveAllActivity extends BaseActivity {

    private static final int REQUEST_TO_LOGIN = 5;

    /**
     * Static, so it is shared by every instance and keeps the value set by the most recent active
     * call in this process.
     */
    private static boolean isAll = true;

    public static void active(Context context, boolean isAll) {
        LiveAllActivity.isAll = isAll;
        context.startActivity(new Intent(context, LiveAllActivity.class));
    }

    /**
     * -1 means nothing loaded yet; the first request therefore asks for page -1 + 1 = 0.
     */
    int mGameLivePageIndex = -1;

    int mOtherLivePageIndex = -1;

    LiveListAdapter mLiveListAdater;

    RefreshableGridView mGridView;

    private TextView mHeadTitle;

    private TextView mIvBack;

    private int userId;

    private int PAGE_SIZE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_all);
        mGridView = (RefreshableGridView) findViewById(R.id.rgv_video);
        mGridView.getRefreshableView().setNumColumns(2);
        mGridView.setNoData("主播都在休息中~");
        mLiveListAdater = new LiveListAdapter(mContext, mRequest, false);
        initView();
    }

    private void initView() {
        mHeadTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        int res = isAll ? R.string.live_all : R.string.other_live;
        mHeadTitle.setText(res);

        mIvBack = (TextView) findViewById(R.id.tv_header_left);
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // The scroll is reset before reloading from the first page.
                mGridView.resetScroll();
                resetPageIndex();
                getList();
            }

            @Override
            public void onPullUpToRefresh() {
                // Asks for the page after the last loaded one, since the index moves only when a
                // load succeeds.
                getList();

            }
        });
        mGridView.setAdapter(mLiveListAdater);
        // The refresh header is opened when the screen starts.
        mGridView.openHeader();
    }

    final void getList() {
        if (isAll) {
            getLiveList();
        } else {
            loadAnchorOtherList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        if (mGridView != null) {
            // Stops any running refresh indicator before the activity is destroyed.
            loadFinished();
        }
        super.onDestroy();
    }

    private void getLiveList() {
        // On success the index moves up by one, and a full page of 12 keeps paging on.
        // checkOnePage receives the new index, and page 0 replaces the rows and resets the scroll.
        // A failure only stops the indicator and leaves the index unchanged.
        mRequest.loadLiveList(mGameLivePageIndex + 1, 3, PAGE_SIZE, new ResultCallback<LiveResultList>() {

            @Override
            public void onCallback(LiveResultList result) {
                loadFinished();
                if (result.isSuccess()) {
                    mGameLivePageIndex++;
                    ArrayList<LiveInfo> reList = result.getList();
                    mGridView.setHasMoreData(hasMoreData(reList));
                    mGridView.checkOnePage(mGameLivePageIndex);
                    if (mGameLivePageIndex == 0) {
                        mLiveListAdater.changeData(reList);
                        mGridView.resetScroll();
                    } else {
                        mLiveListAdater.addData(reList);
                    }
                }
            }
        });
    }

    private void loadAnchorOtherList() {
        // Same flow as getLiveList, using its own index; the rows come from the result's anchor
        // list.
        mRequest.loadAnchorOtherList(mOtherLivePageIndex + 1, PAGE_SIZE, new ResultCallback<CatLiveResult>() {
            @Override
            public void onCallback(CatLiveResult result) {
                loadFinished();
                if (result.isSuccess()) {
                    mOtherLivePageIndex++;
                    ArrayList<LiveInfo> reList = result.getResult_data().getAnchor_list();

                    mGridView.setHasMoreData(hasMoreData(reList));
                    mGridView.checkOnePage(mOtherLivePageIndex);
                    if (mOtherLivePageIndex == 0) {
                        mLiveListAdater.changeData(reList);
                        mGridView.resetScroll();
                    } else {
                        mLiveListAdater.addData(reList);
                    }
                }
            }
        });

    }

    final void loadFinished() {
        mGridView.loadFinished();
    }


    public void resetPageIndex() {
        // Both indexes are reset, whichever list is shown, so the next request asks for page 0.
        mGameLivePageIndex = -1;
        mOtherLivePageIndex = -1;
    }

    /**
     * A page counts as full only at exactly PAGE_SIZE: 12 rows gives true, 7 gives false, and null
     * counts as 0 and gives false. After a last page of exactly 12, the next pull returns fewer
     * rows and ends paging.
     */
    final boolean hasMoreData(List<?> list) {
        int pageSize = list == null ? 0 : list.size();
        return pageSize == PAGE_SIZE;
    }
}
