/*
 * Builds a pull-to-refresh, single-column grid holding a banner carousel, a hot-game strip, a
 * live-all strip and an adapter of category titles followed by rows of two live entries. A
 * pull-down fetches the banner and then calls loadData; a pull-up calls only loadData. loadData
 * clears the adapter and starts three requests. Two of them, the top list and the paged other
 * list, add rows to the shared adapter. Each clears its own flag (topLoad or otherLoad) when sent
 * and sets it on return, and the adapter is notified only once both flags are set. The grid view
 * is kept in a field and reused when the fragment's view is created again.
 */
package com.ixsatro.orangecow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsatro.orangecow.BaseFragment;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.CatGameLiveAdapter;
import com.ixsatro.orangecow.adapter.LiveListAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AnchorBannerResultList;
import com.ixsatro.orangecow.http.rs.CatLiveResult;
import com.ixsatro.orangecow.http.rs.CatLiveResultList;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.infiniteindicator.BaseSliderView;
import com.ixsatro.orangecow.infiniteindicator.DefaultSliderView;
import com.ixsatro.orangecow.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.orangecow.model.CatGame;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.LiveBanner;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.widget.HomeHotGameViewLayout;
import com.ixsatro.orangecow.widget.LiveGameViewLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class LiveFragment1 extends BaseFragment implements LiveListAdapter.LoginCallBack {

    /**
     * Request code for the login screen opened by toLogin; onActivityResult only passes the result
     * on to super.
     */
    private static final int REQUEST_TO_LOGIN = 5;
    private HomeHotGameViewLayout mHotGame;
    LiveGameViewLayout mLiveAll;
    InfiniteIndicatorLayout mBannerView;
    private CatGameLiveAdapter mLiveListAdater;
    RefreshableGridView mGridView;
    private int userId;
    /**
     * Sent with pageIndex on every other-list request; hasMoreData compares a list's size against
     * it.
     */
    private int PAGE_SIZE = 12;
    /**
     * Advanced by one after each successful other-list response and passed as the next page to
     * request.
     */
    int pageIndex = 0;
    /**
     * topLoad and otherLoad are each cleared when their request is sent and set once its response
     * arrives. The adapter is notified only when both are true.
     */
    private boolean topLoad = false;
    private boolean otherLoad = false;


    /**
     * One listener shared by every banner slider; each slider's own tag tells it which banner was
     * clicked.
     */
    BaseSliderView.OnSliderClickListener onPagerClickListener = new PagerClickListener(this);

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ensureRequest runs first because the requests made later in this fragment go through
        // mRequest.
        ensureRequest();
        // A reused grid still attached to an old parent must be detached, since Android refuses to
        // add a view that already has a parent. If the grid exists but has no parent, the else
        // branch builds a new grid and a new adapter.
        if(mGridView != null && mGridView.getParent() != null){
            ViewGroup parent = (ViewGroup)mGridView.getParent();
            parent.removeView(mGridView);
        }else {
            mGridView = new RefreshableGridView(mContext) {
                @Override
                protected int getLayout() {
                    return R.layout.fragment_live1;
                }
            };
            mGridView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));
            mGridView.getRefreshableView().setNumColumns(1);

            mLiveListAdater = new CatGameLiveAdapter(mContext);
            mGridView.setAdapter(mLiveListAdater);
            initView(mGridView);
        }
        return mGridView;
    }

    private void initView(View view) {
        mBannerView = (InfiniteIndicatorLayout) view.findViewById(R.id.iil_live_banner);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // The banner fills the screen width at a 0.44 ratio; for example, 1080 px wide gives (int)
        // 475.2 = 475 px high.
        layoutParams.height = (int) (layoutParams.width * 0.44F);
        mBannerView.setLayoutParams(layoutParams);
        // Stays hidden until getAnchorBanner gets back a non-empty banner list.
        mBannerView.setVisibility(View.GONE);

        setmHotGame(view);
        mLiveAll = (LiveGameViewLayout) view.findViewById(R.id.liveall);

        mGridView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                mGridView.resetScroll();
                resetPageIndex();
                // A pull-down reloads the banner as well as the lists; a pull-up skips the banner.
                getAnchorBanner();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // pageIndex has already moved past the pages loaded so far, so this requests the
                // next page of the other list. loadData clears the adapter first, so that page
                // replaces the earlier rows.
                loadData();
            }
        });
        mGridView.openHeader();
    }

    private void setmHotGame(View view) {
        mHotGame = (HomeHotGameViewLayout) view.findViewById(R.id.ll_hotgame);
        // Hot games come from local storage, sorted by ORDERINDEX ascending.
        List<Game> games = Game.listAll(Game.class,"ORDERINDEX ASC ");
        mHotGame.setData(games);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is stopped while the fragment is paused and started again in onResume.
        mBannerView.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBannerView.startAutoScroll();

    }

    @Override
    public void onDestroyView() {
        if (mGridView != null) {
            loadFinished();
        }
        super.onDestroyView();
    }

    public void refreshData() {
        if (mGridView != null) {
            mGridView.openHeader();
        }
    }

    /**
     * removeData runs before any request starts, so the top-list and other-list responses add
     * their rows to an empty adapter.
     */
    final void loadData() {
        mLiveListAdater.removeData();
        getLiveAllList();
        loadAnchorTopList();
        loadAnchorOtherList();
    }


    private void getLiveAllList() {
        mRequest.loadLiveList(0, 3, 4, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList rs) {
                // loadFinished runs on every response, before the success check, so a failed
                // request also ends the refresh.
                loadFinished();
                if (rs.isSuccess()) {
                    ArrayList<LiveInfo> liveinfos = rs.getList();
                    mLiveAll.setData(liveinfos);
                }
            }
        });
    }

    /**
     * An empty banner list hides the carousel. Otherwise clearAll drops the old slides and one
     * slide is added per banner, tagged with its LiveBanner for the click listener. A failed
     * request shows the server message and leaves the carousel as it was.
     */
    final void getAnchorBanner() {
        mRequest.loadAnchorBanner(new ResultCallback<AnchorBannerResultList>() {
            @Override
            public void onCallback(AnchorBannerResultList rs) {
                if (rs.isSuccess()) {
                    if (rs.isEmpty()) {
                        mBannerView.setVisibility(View.GONE);
                    } else {
                        mBannerView.setVisibility(View.VISIBLE);
                        mBannerView.clearAll();
                        ArrayList<LiveBanner> liveBanners = rs.getResult_data();
                        int size = liveBanners.size();
                        // Looping is on only when there are at least two banners; a single banner
                        // does not wrap around.
                        mBannerView.setInfinite(size <= 1 ? false : true);
                        for (int i = 0; i < size; i++) {
                            LiveBanner bainfo = liveBanners.get(i);
                            DefaultSliderView defaultSliderView = new DefaultSliderView(mContext, bainfo.getImage_url());
                            defaultSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                            defaultSliderView.setTag(bainfo);
                            defaultSliderView.setIndex(i);
                            defaultSliderView.setOnSliderClickListener(onPagerClickListener);
                            mBannerView.addSlider(defaultSliderView);
                        }
                        mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                    }
                } else {
                    ToastUtil.showToast(mContext
                            .getApplicationContext(), rs.getMsg(mContext), 1);
                }
            }
        });
    }


    /**
     * Sorts categories by anchor count, fewest first, then adds each category's anchors as rows of
     * two. With 4 or more anchors, 4 are shown in two rows. With 2 or 3 anchors, 2 are shown in
     * one row, so with 3 the third is dropped. A category with 0 or 1 anchor, or a null list, gets
     * no rows and no title.
     */
    final void operator(ArrayList<CatGame> results) {
        //处理直播节目的排版
        Collections.sort(results, new SortByCount());
        for (int i = 0; i < results.size(); i++) {
            CatGame catGame = results.get(i);
            ArrayList<LiveInfo> result_data = catGame.getAnchor_list();
            int size = result_data == null ? 0 : result_data.size();
            int suportnum = 0;
            if (size >= 4) {
                suportnum = 4;
            }
            else if(size == 2  ||size ==3){
                suportnum = 2;
            }
            if(suportnum>0){
                mLiveListAdater.addTitle(catGame.getCat_name(), catGame.getCid());
                for (int j = 0; j < suportnum; j = j + 2) {
                    mLiveListAdater.addLive(result_data.get(j), result_data.get(j + 1));
                }
            }

        }
        topLoad = true;
        notifyDataSetChanged();
    }

    /**
     * topLoad and otherLoad can be set in either order, because whichever response comes back
     * second triggers the notify.
     */
    private void notifyDataSetChanged(){
        // A failed request still sets its flag, so the adapter is notified once both requests
        // have returned.
        if(otherLoad && topLoad){
            mLiveListAdater.notifyDataSetChanged();
        }
    }

    /**
     * Adds anchors in pairs and drops an odd last one; for example, 5 anchors become 4, which is
     * two rows. The title row uses "0" as its id, where top categories use their cid.
     */
    final void otherGame(CatGame ct, boolean showTitle) {
        if(showTitle) {
            mLiveListAdater.addTitle(ct.getCat_name(), "0");
        }
        ArrayList<LiveInfo> anchor = ct.getAnchor_list();
        int size = ct.getAnchor_list().size();
        if(size%2==1){
            size = size-1;
        }
        for (int k = 0; k < size; k = k + 2) {
            mLiveListAdater.addLive(anchor.get(k), anchor.get(k + 1));
        }
        otherLoad = true;
        notifyDataSetChanged();
    }

    final void loadFinished() {
        mGridView.loadFinished();
    }

    /**
     * A null anchor list counts as 0. Equal counts return 0, and because Collections.sort is
     * stable, ties keep the order the server sent.
     */
    class SortByCount implements Comparator {
        public int compare(Object o1, Object o2) {
            CatGame s1 = (CatGame) o1;
            CatGame s2 = (CatGame) o2;
            int ret = 0;
            int n1 = s1.getAnchor_list() == null ? 0 : s1.getAnchor_list().size();
            int n2 = s2.getAnchor_list() == null ? 0 : s2.getAnchor_list().size();
            if (n1 > n2) {
                ret = 1;
            } else if (n1 < n2) {
                ret = -1;
            }
            return ret;
        }
    }

    public void resetPageIndex() {
    }


    /**
     * 加载直播其他数据信息
     */
    private void loadAnchorOtherList() {
        otherLoad = false;
        mRequest.loadAnchorOtherList(pageIndex,PAGE_SIZE,new ResultCallback<CatLiveResult>() {
            @Override
            public void onCallback(CatLiveResult rs) {
                if(rs.isSuccess()){
                    // The increment comes before the check, so only the first successful page sees
                    // 1 and adds the title row.
                    pageIndex++;
                    if(pageIndex==1) {
                        otherGame(rs.getResult_data(),true);
                    }else {
                        otherGame(rs.getResult_data(),false);
                    }
                } else {
                    // A failure still sets the flag, so the top list's rows are not held back.
                    otherLoad = true;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 直播置顶数据
     */
    private void loadAnchorTopList() {
        topLoad = false;
        mRequest.loadAnchorList(new ResultCallback<CatLiveResultList>() {
            @Override
            public void onCallback(CatLiveResultList rs) {
                loadFinished();
                if(rs.isSuccess()){
                    ArrayList<CatGame> result_data = rs.getResult_data();
                    operator(result_data);
                } else {
                    topLoad = true;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * True only when the list holds exactly PAGE_SIZE items; null or a shorter list gives false.
     */
    private boolean hasMoreData(List<?> list) {
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        return size == PAGE_SIZE;
    }

    @Override
    public void toLogin(LiveInfo info) {
        // Opens the login screen no matter which LiveInfo was passed.
        startActivityForResult(new Intent(mContext,LoginActivity.class),REQUEST_TO_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 轮播图点击事件监听类
     */
    class PagerClickListener implements BaseSliderView.OnSliderClickListener {
        /**
         * Holds the fragment so that a click can reach its mContext.
         */
        final LiveFragment1 fragment;
        PagerClickListener(LiveFragment1 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSliderClick(BaseSliderView slider) {
            // The tag is the LiveBanner set in getAnchorBanner.
            LiveBanner bainfo = (LiveBanner) slider.getTag();
            LiveVideoActivity.active(fragment.mContext, bainfo.getLiveInfo());

        }
    }
}
