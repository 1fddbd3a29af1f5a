/*
 * Builds the home feed: a pull-to-refresh recycler whose headers are a banner slider, an
 * original-comment block, a hot-commentary block and an empty placeholder, with the adapter
 * holding index recommend videos loaded page by page. Pull-down goes back to page 0 and also
 * fetches any side module whose count is still zero. Each module fetch replaces its local table
 * and then rebuilds its header from that table. A successful first page clears the adapter and
 * recounts the modules before adding rows, and later pages append. Failed loads roll pageIndex
 * back so the same page is requested again.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.BaseFragment;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.CommentaryListResult;
import com.ixsatro.orangecow.http.rs.IndexRecommendVideoResult;
import com.ixsatro.orangecow.http.rs.OriginalCommentListResult;
import com.ixsatro.orangecow.http.rs.RecommendActResult;
import com.ixsatro.orangecow.http.rs.RecommendVideoResult;
import com.ixsatro.orangecow.infiniteindicator.BaseSliderView;
import com.ixsatro.orangecow.infiniteindicator.DefaultSliderView;
import com.ixsatro.orangecow.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.orangecow.model.Commentray;
import com.ixsatro.orangecow.model.IndexRecommendVideo;
import com.ixsatro.orangecow.model.OriginalComment;
import com.ixsatro.orangecow.model.RecommendAct;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.recycler.adapter.HomeVideoRecyclerAdapter;
import com.ixsatro.orangecow.refresh.YRecyclerView;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.widget.HomeHotCommentaryViewLayout;
import com.ixsatro.orangecow.widget.wheel.HomeOriginalCommentViewLayout;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Home feed list. The banner, the original comment and the hot commentary blocks sit as list headers above the paged
 * recommend videos, and the side modules are rebuilt from their local tables on each first-page
 * load.
 */
public class VideoRecyclerFragment extends BaseFragment implements Handler.Callback {
    /**
     * Stored preference value for a module that is switched on; it is also the default passed to
     * getInt, so a missing key counts as open.
     */
    public static final int MODULE_SWITCH_OPEN = 1;

    View mEmpty;

    /**
     * Zero-based feed page: 0 means refresh, pull-up raises it before the request, and failures
     * lower it again.
     */
    int pageIndex = 0;

    private final String mPageName = "VideoFragment";
    private GameShowApp mApp;

    YRecyclerView mRootView;
    HomeVideoRecyclerAdapter mHomeVideoAdapter;

    /**
     * Added to mOtherDataCount in hasMoreData to get the total row count.
     */
    private int totalCount = 0;


    private InfiniteIndicatorLayout mBannerView;

    private HomeOriginalCommentViewLayout mOriginalComment;

    private HomeHotCommentaryViewLayout mHotCommentary;

    int mOtherDataCount;// 除了热门视频之外的其他数据的数量
    /**
     * Rows per page as assumed by hasMoreData.
     */
    private int PAGE_SIZE = 3;

    private boolean mHotGameSwitchOpened;
    private boolean mActSwitchOpened;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, including when the cached view is returned below.
        ensureRequest();
        // The list outlives onDestroyView; on re-creation it is detached from its old parent and
        // returned as is, since a View can have only one parent at a time.
        if (mRootView != null) {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }

        // Each switch is open only when the stored int equals MODULE_SWITCH_OPEN; an absent key
        // yields that default, so both start open.
        mHotGameSwitchOpened = GPreferencesUtils.getInt(mContext,
                "hot_game_module_switch", MODULE_SWITCH_OPEN) == MODULE_SWITCH_OPEN;
        mActSwitchOpened = GPreferencesUtils.getInt(mContext,
                "module_switch_2", MODULE_SWITCH_OPEN) == MODULE_SWITCH_OPEN;

        mRootView = new YRecyclerView(mContext);
        mRootView.setLayoutManager(new LinearLayoutManager(mContext));

        {
            mBannerView = new InfiniteIndicatorLayout(mContext);
            // The banner is a third of the screen width tall: for 1080 px, (int)(1080 * 0.33f) =
            // 356 px.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    screenWidth, (int) (screenWidth * 0.33f));
            mBannerView.setLayoutParams(lp);
            mRootView.addHeaderView(mBannerView);
        }

        {
            mOriginalComment = new HomeOriginalCommentViewLayout(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mOriginalComment.setLayoutParams(layoutParams);
            mRootView.addHeaderView(mOriginalComment);
            // Hidden until initOriginalComment finds stored rows.
            mOriginalComment.setVisibility(View.GONE);
        }


        {
            mHotCommentary = new HomeHotCommentaryViewLayout(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mHotCommentary.setLayoutParams(layoutParams);
            mRootView.addHeaderView(mHotCommentary);
            // Hidden until initHotCommentary finds stored rows.
            mHotCommentary.setVisibility(View.GONE);
        }


        mHomeVideoAdapter = new HomeVideoRecyclerAdapter(mContext);
        mRootView.setAdapter(mHomeVideoAdapter);


        // Inflated without a parent because it is added as a header below; the first successful
        // feed load removes it.
        mEmpty = inflater.inflate(R.layout.refreshable_empty, null);


        mRootView.addHeaderView(mEmpty);

        mRootView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));


        mRootView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // After resetting the page, a module is fetched only while its count is zero. The
                // init methods set those counts, so a module that has shown rows is not fetched
                // again on pull-down; it is only rebuilt from its table on the next first-page
                // load.
                pageIndex = 0;

                loadIndexRecommendVideo();
                if (mOriginalCount == 0) {
                    getOriginalComment();
                }
                if (mHotCommentaryCount == 0) {
                    getRecommendCommentray();
                }
                if (mRecommendVideoCount == 0) {
                    getRecommendVideo();
                }

            }

            @Override
            public void onPullUpToRefresh() {
                // The page is advanced before the request, and a failed load steps it back.
                pageIndex++;
                loadIndexRecommendVideo();
            }
        });

        mRootView.openHeader();

        return mRootView;
    }

    /**
     * The row total is compared with the rows the loaded pages can hold: with totalCount 0,
     * mOtherDataCount 3 and pageIndex 0, 3 > 3 is false.
     */
    private boolean hasMoreData() {

        return totalCount + mOtherDataCount
                > (pageIndex + 1) * PAGE_SIZE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onDestroyView() {
        // Ends any pending load state and stops banner scrolling. The fields stay set so
        // onCreateView can reuse mRootView.
        if (mRootView != null) {
            mRootView.loadFinished();
        }
        if (mBannerView != null) {
            mBannerView.stopAutoScroll();
        }

        super.onDestroyView();
    }

    private void loadFinished() {
        mRootView.loadFinished();
    }

    /**
     * Looks the id up inside the list view rather than in an Activity.
     */
    private View findViewById(int id) {
        return mRootView.findViewById(id);
    }


    @Override
    public void onPause() {
        super.onPause();
        f.b(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        f.a(mPageName);
        mRootView.refreshTab();
        if (getMainActivity() == null) {
        }
    }

    /**
     * Reads stored Video rows in ORDERINDEX order. With none, it returns before clearing, so the
     * current slides and counts stay. Otherwise it clears the banner and adds one slider per
     * video, tagged with the Video and its position for onPagerClickListener.
     */
    final void initBannerVideo() {

        List<Video> videos = Video.listAll(Video.class, "ORDERINDEX ASC ");
        if (videos == null || videos.isEmpty()) {
            return;
        }
        mBannerView.clearAll();

        // The banner counts as one item however many slides it has.
        mOtherDataCount++;
        mRecommendVideoCount = videos.size();
        int index = 0;
        for (Video video : videos) {
            DefaultSliderView sliderView = new DefaultSliderView(mContext,
                    video.getImage_url());
            sliderView.setTag(video);
            // Zero-based slide position, used in the click event key.
            sliderView.setIndex(index);
            sliderView.setOnSliderClickListener(onPagerClickListener);
            mBannerView.addSlider(sliderView);
            index++;
        }

        mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
    }


    /**
     * Unlike the banner, an empty table hides this block.
     */
    final void initOriginalComment() {
        List<OriginalComment> mList = OriginalComment.listAll(OriginalComment.class);

        if (!mList.isEmpty()) {
            mOtherDataCount++;
            mOriginalCount = mList.size();
            mOriginalComment.setData(mList);
            mOriginalComment.setVisibility(View.VISIBLE);
        } else {
            mOriginalComment.setVisibility(View.GONE);
        }
    }


    /**
     * Only when rows exist does it add the sentinel from getmCommentrayAll after counting them, so
     * the count leaves it out: 2 stored rows give mHotCommentaryCount 2 and 3 entries in the view.
     */
    final void initHotCommentary() {
        List<Commentray> cmList = Commentray.listAll(Commentray.class, "ORDERINDEX ASC ");


        if (!cmList.isEmpty()) {
            mOtherDataCount++;
            mHotCommentaryCount = cmList.size();

            cmList.add(getmCommentrayAll());
            mHotCommentary.setData(cmList);
            mHotCommentary.setVisibility(View.VISIBLE);
        } else {
            mHotCommentary.setVisibility(View.GONE);
        }
    }

    // 热门实况列表末尾的“全部”条目
    private Commentray getmCommentrayAll() {
        Commentray mCommentray = new Commentray();
        // Only the anchor id is set; the sentinel's other fields keep their defaults.
        mCommentray.setAnchor_id("-1");
        return mCommentray;
    }

    /**
     * Sends a request only while an activity is attached. The callback reads pageIndex when the
     * response arrives, both to pick which loading state to end and to choose between replacing
     * and appending.
     */
    final void loadIndexRecommendVideo() {
        if (getMainActivity() != null) {
            mRequest.loadIndexRecommendVideo(pageIndex, new ResultCallback<IndexRecommendVideoResult>() {
                @Override
                public void onCallback(IndexRecommendVideoResult result) {
                    if (pageIndex == 0) {//为零时刷新
                        mRootView.refreshComplete();
                    } else {
                        mRootView.loadMoreComplete();
                    }
                    if (result.isSuccess()) {
                        // The empty placeholder is removed once any load succeeds.
                        mRootView.removemHeaderView(mEmpty);
                        ArrayList<IndexRecommendVideo> list = result.getList();
                        // An empty or null page still falls through: on page 0 the adapter is
                        // cleared, the headers are rebuilt and addData receives that list.
                        if (list == null || list.isEmpty()) {
                            //没有更多数据
                            mRootView.noMoreLoading();
                        }
                        if (pageIndex == 0) {
                            // The count is reset before the three init calls recount it, so it
                            // ends between 0 and 3; a banner plus hot commentary without original
                            // comments gives 2.
                            mOtherDataCount=0;
                            mHomeVideoAdapter.removeData();
                            initBannerVideo();
                            initOriginalComment();
                            initHotCommentary();
                            mHomeVideoAdapter.addData(list);
                        } else {
                            mHomeVideoAdapter.addData(list);
                        }
                        mRootView.refreshTotalItemCount();
                    } else if (result.isNetworkErr()) {
                        networkErr();
                    } else {
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        LogUtils.e("get Recommend Video failed");
                    }
                }
            });
        }
    }

    /**
     * Does nothing once the fragment is detached or has no context. For a later page it steps
     * pageIndex back so the next pull-up asks for the same page, and shows a toast. For page 0 an
     * empty list shows its network-error state, while a filled list keeps its rows and shows only
     * a toast.
     */
    final void networkErr() {
        if (mContext == null || isDetached()) {
            return;
        }

        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(mContext.getApplicationContext(),
                    mContext.getString(R.string.not_active_network),
                    Toast.LENGTH_SHORT);

        } else {
            if (mRootView.isEmpty()) {
                mRootView.networkErr();
            } else {
                ToastUtil
                        .showToast(mContext.getApplicationContext(), mContext
                                        .getString(R.string.not_active_network),
                                Toast.LENGTH_SHORT);
            }
        }

    }

    /**
     * The hosting activity, or null while detached; callers use it as a guard before requesting or
     * navigating.
     */
    public Activity getMainActivity() {
        return getActivity();
    }

    /**
     * Returning false lets a Handler that uses this callback go on to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /**
     * Ignores slides without a Video tag and clicks made while detached. Type 2 opens
     * VideoInforActivity with the vid, type 3 opens ForumActivity with the activity url and title,
     * and any other type does nothing.
     */
    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {

            Object tag = slider.getTag();

            if (tag == null || !(tag instanceof Video)) return;

            if (getMainActivity() == null) return;
            int index = slider.getIndex();
            // The key ends with the slide index, so the third slide gives "click_home_video_2".
            f.b(mContext, "click_home_video_" + index);
            Video video = (Video) tag;
            int vid = video.getVid();
            int type = video.getType();
            if (type == 2) {
                VideoInforActivity.active(getMainActivity(), vid);
            } else if (type == 3) {
                Intent intent_photo = new Intent(getMainActivity(), ForumActivity.class);
                intent_photo.putExtra("url", video.getActivity_url());
                intent_photo.putExtra("title", video.getTitle());
                startActivity(intent_photo);
            }
        }
    };

    /**
     * On success the Video table is emptied and refilled only when the result has rows, then the
     * banner is rebuilt. With an empty result the table stays empty and initBannerVideo returns
     * early, so the slides on screen are kept.
     */
    public void getRecommendVideo() {
        mRequest.loadRecommentVideo(new ResultCallback<RecommendVideoResult>() {
            @Override
            public void onCallback(RecommendVideoResult result) {
                if (result.isSuccess()) {
                    Video.deleteAll(Video.class);
                    if (!result.isEmpty()) {
                        Video.saveInTx(result.getResult_data());
                    }

                    initBannerVideo();
                } else {
                    LogUtils.e("getRecommendVideo（Slide） failed.");
                }
            }
        });
    }


    /**
     * On success the table is emptied, but the block is rebuilt only when new rows arrive, so an
     * empty result leaves the displayed entries in place.
     */
    public void getRecommendCommentray() {
        mRequest.loadCommentrayList(1, 2, new ResultCallback<CommentaryListResult>() {
            @Override
            public void onCallback(CommentaryListResult result) {
                if (result.isSuccess()) {
                    Commentray.deleteAll(Commentray.class);
                    if (!result.isEmpty()) {
                        Commentray.saveInTx(result.getResult_data());

                        initHotCommentary();
                    }
                } else {
                    LogUtils.e("get Recommend Commentray failed");
                }
            }
        });
    }

    /**
     * Replaces the stored RecommendAct with the single returned record when there is one; nothing
     * on screen is updated here.
     */
    public void getRecommendAct() {
        mRequest.getRecommendAct(new ResultCallback<RecommendActResult>() {
            @Override
            public void onCallback(RecommendActResult result) {
                if (result.isSuccess()) {
                    RecommendAct.deleteAll(RecommendAct.class);
                    RecommendAct recommendAct = result.getResult_data();

                    if (recommendAct != null) {
                        recommendAct.save();
                    }

                } else {
                    LogUtils.e("get Recommend Act failed");
                }
            }
        });
    }

    /**
     * Saves the returned rows without an emptiness check, then rebuilds the block, which hides
     * itself when the table is empty. A network error goes through networkErr, which uses the
     * feed's current pageIndex to choose between a rollback and the first-page error display.
     */
    public void getOriginalComment() {
        mRequest.loadOriginalComment(
                new ResultCallback<OriginalCommentListResult>() {
                    @Override
                    public void onCallback(OriginalCommentListResult result) {
                        if (result.isSuccess()) {
                            OriginalComment.deleteAll(OriginalComment.class);
                            OriginalComment.saveInTx(result
                                    .getResult_data());

                            initOriginalComment();
                        } else if (result.isNetworkErr()) {
                            networkErr();
                        } else {
                            LogUtils.e("get getOriginalComment failed");
                        }
                    }
                });
    }

    /**
     * Sizes of the last non-empty module lists; zero makes pull-down fetch that module again.
     */
    int mOriginalCount = 0;
    int mHotCommentaryCount = 0;
    int mRecommendVideoCount = 0;
}
