/*
 * Shows a two-column, pull-to-refresh grid of live streams with a banner carousel above it. Pages
 * are counted from an index that starts at -1: each request asks for index + 1, and the index
 * advances only on a successful response. Page 0 replaces the adapter data and scrolls to the top,
 * while later pages are appended. Pulling down resets the game-list index, reloads the banner and
 * fetches page 0; pulling up fetches the next page. Only the game list is bound to the grid. The
 * area and distraction loaders fill their own adapters with their own indices. The grid view is
 * kept across onCreateView calls so loaded data survives view recreation.
 */
package com.ixsatro.orangecow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.BaseFragment;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.LiveListAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AnchorBannerResultList;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.infiniteindicator.BaseSliderView;
import com.ixsatro.orangecow.infiniteindicator.DefaultSliderView;
import com.ixsatro.orangecow.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.orangecow.model.LiveBanner;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class LiveFragment extends BaseFragment implements LiveListAdapter.LoginCallBack {

    InfiniteIndicatorLayout mBannerView;
    LiveListAdapter mLiveListAdater;
    LiveListAdapter mAreaListAdater;
    LiveListAdapter mDistractionListAdater;

    /**
     * -1 means nothing is loaded yet, so the first request asks for page 0.
     */
    int mGameLivePageIndex = -1;
    int mAreaLivePageIndex = -1;
    int mDistLivePageIndex = -1;
    /**
     * Uid recorded by getCommunityByUser, 0 when there is no user; onResume compares it with the
     * controller's current user.
     */
    private int userId;
    RefreshableGridView mGridView;
    private Controller mController;

    /**
     * 排行，关注
     */
    private ImageButton mIgbRanking, mIgbMyFocusLiving;
    private static final int REQUEST_TO_LOGIN = 5;
    /**
     * Used both as the request size and as the full-page test in hasMoreData.
     */
    private int PAGE_SIZE = 12;


    BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // getAnchorBanner tags each slider with its LiveBanner, so this cast holds; the tap
            // opens the video screen for that banner's live info.
            LiveBanner liveBanner = (LiveBanner) slider.getTag();
            LiveVideoActivity.active(mContext, liveBanner.getLiveInfo());
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 确保Request为可用
        ensureRequest();
        // An existing grid still attached to an old container is detached and returned with its
        // adapters intact. A null grid, or one with no parent, falls into the else branch and is
        // rebuilt together with all three adapters.
        if (null != mGridView && null != mGridView.getParent())
            ((ViewGroup) mGridView.getParent()).removeView(mGridView);
        else {
            mGridView = new RefreshableGridView(getActivity()) {
                @Override
                protected int getLayout() {
                    return R.layout.fragment_live;
                }
            };
            mGridView.setNoData("主播都在休息中~");
            // Three adapters are created, but initView binds only mLiveListAdater to the grid.
            mAreaListAdater = new LiveListAdapter(mContext, mRequest, false);
            mDistractionListAdater = new LiveListAdapter(mContext, mRequest, false);
            mLiveListAdater = new LiveListAdapter(mContext, mRequest, false);


            initView(mGridView);

        }
        return mGridView;
    }


    private void initView(View rootView) {
        //轮播View
        mBannerView = (InfiniteIndicatorLayout) rootView.findViewById(R.id.iil_live_banner);

        LinearLayout.LayoutParams bannerLParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics(); //获得屏幕的宽与高
        bannerLParams.width = metrics.widthPixels;//设置自定义控件的宽为屏幕的宽
        // Keeps a 16:9 banner: for a screen width of 1080 px, 1080 × 0.5625 = 607.5, truncated to
        // a height of 607 px.
        bannerLParams.height = (int) (bannerLParams.width * 0.5625f);//设置自定义控件的高为屏幕的宽*0.5625,(长宽比为16:9时,高=宽*0.5625)
        mBannerView.setLayoutParams(bannerLParams);

        mGridView.getRefreshableView().setNumColumns(2);
        // Stays hidden until getAnchorBanner returns a non-empty list.
        mBannerView.setVisibility(View.GONE);

        mIgbRanking = (ImageButton) rootView.findViewById(R.id.igb_ranking);//排行
        mIgbRanking.setOnClickListener(this);
        mIgbMyFocusLiving = (ImageButton) rootView.findViewById(R.id.igb_my_focus_living);//关注
        mIgbMyFocusLiving.setOnClickListener(this);
        mGridView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                mGridView.resetScroll();
                // Only the game-list index is reset here, so loadData asks for page 0.
                resetPageIndex();
                getAnchorBanner();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                loadData();
            }
        });


        mGridView.setAdapter(mLiveListAdater);
        mGridView.openHeader();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBannerView.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBannerView.startAutoScroll();
        mController = Controller.getInstance(mContext.getApplicationContext());
        User user = mController.getUser();
        if (userId > 0 && (user == null || user.getUid() <= 0)) {

        }else if (user == null || userId != user.getUid()) {

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIgbRanking) {
            RankActitivity.active(mContext);
        } else if (v == mIgbMyFocusLiving) {
            MyFousLiveUserActivity.active(mContext);
        }
    }

    @Override
    public void onDestroyView() {
        if (mGridView != null) {
            // Ends any loading state on the grid before the view is torn down; the grid itself is
            // kept for reuse.
            loadFinished();
        }
        super.onDestroyView();
    }

    /**
     * UI刷新逻辑控制
     */
    public void refreshData() {
        if (mGridView != null) {
            mGridView.openHeader();
        }
    }

    /**
     * Loads only the game list; the area and distraction loaders are not reached from here.
     */
    final void loadData() {
        getLiveList();
    }


    /**
     * 获取轮播数据
     */
    final void getAnchorBanner() {
        mRequest.loadAnchorBanner(new ResultCallback<AnchorBannerResultList>() {
            @Override
            public void onCallback(AnchorBannerResultList result) {
                // A successful empty result hides the banner. A non-empty result clears old slides
                // and enables infinite scrolling only for more than one slide. Each slide is
                // tagged with its banner and position. A failure shows a toast and leaves the
                // banner as it was.
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        mBannerView.setVisibility(View.GONE);
                    } else {
                        mBannerView.setVisibility(View.VISIBLE);
                        mBannerView.clearAll();
                        ArrayList<LiveBanner> anchorBannerList = result.getResult_data();
                        int len = anchorBannerList.size();
                        mBannerView.setInfinite(len > 1);
                        for (int i = 0; i < len; i++) {
                            LiveBanner liveBanner = anchorBannerList.get(i);
                            DefaultSliderView defaultSliderView = new DefaultSliderView(mContext, liveBanner.getImage_url());
                            defaultSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                            defaultSliderView.setTag(liveBanner);
                            defaultSliderView.setIndex(i);
                            defaultSliderView.setOnSliderClickListener(onPagerClickListener);
                            mBannerView.addSlider(defaultSliderView);
                        }
                        mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                    }
                } else {
                    ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });

    }


    /**
     * 查找圈子列表
     */
    private void getCommunityByUser() {
        User user = mController.getUser();
        // Uid 0 is sent when no user is logged in.
        int uid = user == null ? 0 : user.getUid();
        userId = uid;
        int currentIndex = mAreaLivePageIndex + 1;
        mRequest.loadCommunityByUser(uid, currentIndex, PAGE_SIZE,
                new ResultCallback<LiveResultList>() {
                    @Override
                    public void onCallback(LiveResultList result) {
                        // Here loadFinished runs before the detached-activity check, whereas
                        // getLiveList returns first when detached.
                        loadFinished();
                        if (getActivity() == null) {
                            return;
                        }
                        if (result.isSuccess()) {
                            mAreaLivePageIndex++;
                            ArrayList<LiveInfo> LiveInfoList = result.getList();
                            // A full page means more may follow; with PAGE_SIZE 12, 12 items gives
                            // true and 7 gives false.
                            mGridView.setHasMoreData(hasMoreData(LiveInfoList));
                            mGridView.checkOnePage(mAreaLivePageIndex);
                            // Page 0 replaces the data and scrolls to the top; later pages append.
                            if (mAreaLivePageIndex == 0) {
                                mAreaListAdater.changeData(LiveInfoList);
                                mGridView.resetScroll();
                            } else {
                                mAreaListAdater.addData(LiveInfoList);
                            }
                        }
                    }
                });
    }

    /**
     * 分心娱乐
     */
    private void getDistLiveShownList() {
        int currentIndex = mDistLivePageIndex + 1;
        // Same request as getLiveList except that 2 is passed where getLiveList passes 3.
        mRequest.loadLiveList(currentIndex, 2, PAGE_SIZE, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                loadFinished();
                if (getActivity() == null) {
                    return;
                }
                if (result.isSuccess()) {
                    mDistLivePageIndex++;
                    ArrayList<LiveInfo> LiveInfoList = result.getList();
                    mGridView.setHasMoreData(hasMoreData(LiveInfoList));
                    mGridView.checkOnePage(mDistLivePageIndex);
                    if (mDistLivePageIndex == 0) {
                        mDistractionListAdater.changeData(LiveInfoList);
                        mGridView.resetScroll();
                    } else {
                        mDistractionListAdater.addData(LiveInfoList);
                    }
                }
            }
        });
    }

    /**
     * 游戏直播
     */
    private void getLiveList() {
        int currentIndex = mGameLivePageIndex + 1;
        mRequest.loadLiveList(currentIndex, 3, PAGE_SIZE, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                // When the fragment is detached it returns before loadFinished, so the grid's
                // loading state is not ended by this response.
                if (getActivity() == null) {
                    return;
                }
                loadFinished();
                if (result.isSuccess()) {
                    mGameLivePageIndex++;
                    ArrayList<LiveInfo> LiveInfoList = result.getList();
                    mGridView.setHasMoreData(hasMoreData(LiveInfoList));
                    mGridView.checkOnePage(mGameLivePageIndex);
                    if (mGameLivePageIndex == 0) {
                        mLiveListAdater.changeData(LiveInfoList);
                        mGridView.resetScroll();
                    } else {
                        mLiveListAdater.addData(LiveInfoList);
                    }
                }
            }
        });
    }


    final void loadFinished() {
        mGridView.loadFinished();
    }

    public void resetPageIndex() {
        // Leaves the area and distraction indices unchanged.
        mGameLivePageIndex = -1;
    }

    /* 是否有更多数据 */
    final boolean hasMoreData(List<?> list) {
        // A null list counts as size 0, so it reports no more data.
        return (list == null ? 0 : list.size()) == PAGE_SIZE;
    }

    /**
     * Builds a centered, wrap-content TextView at 16sp with a minimum height of 60dp, converted to
     * pixels with dip2px.
     */
    public TextView createTips(String tips) {
        LinearLayout.LayoutParams params = getParams();
        TextView text = new TextView(mContext);
        text.setTextColor(getResources().getColor(R.color.c8c8c8));
        text.setTextSize(16);
        text.setText(tips);
        text.setLayoutParams(params);
        text.setMinHeight(AndroidUtils.dip2px(mContext, 60));

        return text;
    }

    public LinearLayout.LayoutParams getParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * The LiveInfo argument is ignored; LoginActivity starts with request code 5, and
     * onActivityResult below only calls super, so this class takes no action on the result.
     */
    @Override
    public void toLogin(LiveInfo mLiveInfo) {

        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivityForResult(intent, REQUEST_TO_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
