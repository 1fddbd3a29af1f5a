/*
 * Shows the home video feed as a pull-to-refresh list backed by HomeVideoAdapter. onCreateView
 * builds the list once and returns the same view on later calls. Pulling down resets pageIndex to
 * 0, and that page's callback rebuilds the adapter: first the sections read from local storage
 * (banners, original comments, hot commentaries, activity), then the fetched videos. Pulling up
 * increments pageIndex and appends, and failed pages roll pageIndex back. The public get* methods
 * fetch from the server and replace the stored tables that the next page-0 rebuild reads, so new
 * content appears only on a later refresh.
 */
package com.ixsatro.orangecow.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ixsatro.orangecow.BaseFragment;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.HomeVideoAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.CommentaryListResult;
import com.ixsatro.orangecow.http.rs.HotGameRecommendResult;
import com.ixsatro.orangecow.http.rs.IndexRecommendVideoResult;
import com.ixsatro.orangecow.http.rs.OriginalCommentListResult;
import com.ixsatro.orangecow.http.rs.RecommendActResult;
import com.ixsatro.orangecow.http.rs.RecommendVideoResult;
import com.ixsatro.orangecow.infiniteindicator.BaseSliderView;
import com.ixsatro.orangecow.model.Commentray;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.IndexRecommendVideo;
import com.ixsatro.orangecow.model.OriginalComment;
import com.ixsatro.orangecow.model.RecommendAct;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

import com.ZaldaTo.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class VideoFragment extends BaseFragment implements Handler.Callback {

    /**
     * Preference value meaning a module is enabled; both switches read in onCreateView default to
     * it when the key is unset.
     */
    public static final int MODULE_SWITCH_OPEN = 1;

    /**
     * Zero-based page of recommended videos last requested; it is changed before the request is
     * sent and stepped back when that page fails.
     */
    int pageIndex = 0;

    HomeVideoAdapter mHomeVideoAdapter;

    /**
     * Counts the non-video sections added during the current page-0 rebuild, from 0 to 4, and is
     * added to the video count in hasMoreData.
     */
    int mOtherDataCount;

    RefreshableListView mRootView;

    public VideoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ensureRequest();
        // The list view outlives onDestroyView, so a later onCreateView returns the same instance;
        // it must be detached from its old parent first, because Android refuses to add a view
        // that already has one.
        if (mRootView != null) {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        } else {
            boolean isRecommendAppOpened = (GPreferencesUtils.getInt(mContext, "hot_game_module_switch", 1) == MODULE_SWITCH_OPEN);
            // Read only when the view is first built, while initActivity checks it on every page-0
            // rebuild, so a changed preference takes effect only after the fragment is recreated.
            mActSwitchOpened = (GPreferencesUtils.getInt(mContext, "module_switch_2", 1) == MODULE_SWITCH_OPEN);
            initView(inflater);
            setAdapter();
        }
        return mRootView;
    }

    @SuppressLint("NewApi")
    private void initView(LayoutInflater inflater) {
        mRootView = new RefreshableListView(mContext);
        mRootView.setDividerDrawable(null);
        mRootView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));
        mRootView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Restarting at page 0 makes the callback clear and rebuild the whole adapter
                // instead of appending.
                pageIndex = 0;
                loadIndexRecommendVideo();
            }

            @Override
            public void onPullUpToRefresh() {
                // Incremented before the request so the callback sees the new page; the failure
                // paths undo this.
                pageIndex++;
                loadIndexRecommendVideo();
            }
        });
        mRootView.openHeader();
    }

    private void setAdapter() {
        mHomeVideoAdapter = new HomeVideoAdapter(mContext);
        mRootView.setAdapter(mHomeVideoAdapter);
    }

    private int PAGE_SIZE = 3;

    /**
     * Compares videos plus extra sections with the capacity of the pages loaded so far, e.g.
     * totalCount 5 and mOtherDataCount 2 give 7 > 6 at pageIndex 1 but 7 > 9 is false at pageIndex
     * 2.
     */
    private boolean hasMoreData() {
        return (totalCount + mOtherDataCount) > ((pageIndex + 1) * PAGE_SIZE);
    }

    /**
     * Handles taps on banner slides whose tag is a Video: type 2 opens the video detail by vid,
     * type 3 opens ForumActivity with the video's url and title, and other types are ignored after
     * the analytics event.
     */
    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            Object data = slider.getTag();
            if (data != null && data instanceof Video && getMainActivity() != null) {
                int position = slider.getIndex();
                // The slide index becomes part of the event name, so each banner position is
                // counted separately.
                MobclickAgent.onEvent(mContext, "click_home_video_" + position);
                Video video = (Video) data;
                int vid = video.getVid();
                int type = video.getType();
                if (type == 2) {
                    VideoInforActivity.active(getMainActivity(), vid);
                } else if (type == 3) {
                    Intent intent = new Intent(getMainActivity(), ForumActivity.class);
                    intent.putExtra("url", video.getActivity_url());
                    intent.putExtra("title", video.getTitle());
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Ends any pending loading state on the retained list so it does not reappear mid-refresh
        // when the view is attached again.
        if (mRootView != null) {
            mRootView.loadFinished();
        }
        super.onDestroyView();
    }

    /**
     * Only valid after onCreateView has created mRootView; network callbacks call it without a
     * null check.
     */
    final void loadFinished() {
        mRootView.loadFinished();
    }

    private View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    private final String mPageName = "VideoFragment";

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name so Umeng can measure time on
        // this page.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        if (getMainActivity() == null) {
        }
    }
    
    @SuppressWarnings("unchecked")
	final void initBannerVideo() {
        // Reads the banner slides that getRecommendVideo stored, ordered by their ORDERINDEX
        // column.
        List<Video> banners = Video.listAll(Video.class, "ORDERINDEX ASC ");
        if (null != banners && !banners.isEmpty()) {
            // Each section adds one to the count however many items it holds.
            mOtherDataCount++;
            mHomeVideoAdapter.addBannerData(banners);
        }
    }
    
    private void initActivity() {
        // Only the most recently stored activity is shown, and only while the activity switch is
        // on.
        RecommendAct recommendAct = RecommendAct.last(RecommendAct.class);
        if (recommendAct != null) {
            if (mActSwitchOpened) {
                mOtherDataCount++;
                mHomeVideoAdapter.addActivityData(recommendAct);
            }
        }
    }

    @SuppressWarnings("unchecked")
	final void initOriginalComment() {
        final List<OriginalComment> originalComments = OriginalComment.listAll(OriginalComment.class);
        if (!originalComments.isEmpty()) {
            mOtherDataCount++;
            mHomeVideoAdapter.addOriginalData(originalComments);
        }
    }
    
    @SuppressWarnings("unchecked")
	final void initHotCommentary() {
        List<Commentray> commentaries = Commentray.listAll(Commentray.class, "ORDERINDEX ASC ");
        if (!commentaries.isEmpty()) {
            mOtherDataCount++;
            mHomeVideoAdapter.addHotCommentaryData(commentaries);
        }
    }

    private int totalCount = 0;

    @SuppressWarnings("unchecked")
	final void loadIndexRecommendVideo() {
        // Without an attached activity the request is skipped, so no callback touches the views.
        if (getMainActivity() == null) {
            return;
        }
        mRequest.loadIndexRecommendVideo(pageIndex, new ResultCallback<IndexRecommendVideoResult>() {
            @Override
            public void onCallback(IndexRecommendVideoResult response) {
                // The loading indicator is ended before the response is examined, whatever the
                // outcome.
                loadFinished();
                if (response.isSuccess()) {
                    ArrayList<IndexRecommendVideo> result = response.getList();
                    // A null or empty page turns off further pull-up loading.
                    mRootView.setHasMoreData(!(null==result || result.isEmpty()));
                    // On page 0 the counter is reset before the init methods run so it counts only
                    // this rebuild; the order of the add calls sets the section order above the
                    // videos.
                    if (pageIndex == 0) {
                        mOtherDataCount = 0;
                        mHomeVideoAdapter.removeData();
                        initBannerVideo();
                        initOriginalComment();
                        initHotCommentary();
                        initActivity();
                        mHomeVideoAdapter.addData(result);
                        mRootView.resetScroll();
                    } else {
                        mHomeVideoAdapter.addData(result);
                    }
                } else if(response.isNetworkErr()){
                    networkErr();
                }else{
                	LogUtils.e("get Recommend Video failed");
                	if (pageIndex > 0) {
                	    --pageIndex;
                	}
                }
            }
        });
    }
    
    /**
     * Returns early without a context or when detached. On a later page it steps pageIndex back
     * and shows a toast; on page 0 an empty list shows the list's own network error state, while a
     * list with content keeps it and only shows a toast.
     */
    final void networkErr() {
        if (mContext == null || isDetached()) {
            return;
        }
        if(pageIndex>0){
        	--pageIndex;
			ToastUtil.showToast(mContext.getApplicationContext(), mContext.getString(R.string.not_active_network),
					Toast.LENGTH_SHORT);
        }else{
        	if(mRootView.isEmpty()){
        		mRootView.networkErr();
        	}else{
        		ToastUtil.showToast(mContext.getApplicationContext(), mContext.getString(R.string.not_active_network),
    					Toast.LENGTH_SHORT);
        	}
        }
    }

    public Activity getMainActivity() {
        return getActivity();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private boolean mActSwitchOpened;
    private GameShowApp mApp;

    public void getRecommendVideo() {

        // On success the stored banners are deleted before saving, so a successful but empty
        // response clears them; on failure the old banners stay.
        mRequest.loadRecommentVideo(new ResultCallback<RecommendVideoResult>() {
            @Override
            public void onCallback(RecommendVideoResult response) {
                if (response.isSuccess()) {
                    Video.deleteAll(Video.class);
                    if (!response.isEmpty()) {
                        Video.saveInTx(response.getResult_data());
                    }
                } else {
                	LogUtils.e("getRecommendVideo（Slide） failed.");
                }
            }
        });
    }

    public void getRecommendCommentray() {
        // Same replace-on-success pattern as the banners, applied to the stored commentary list
        // that initHotCommentary reads.
        mRequest.loadCommentrayList(1, 2, new ResultCallback<CommentaryListResult>() {
            @Override
            public void onCallback(CommentaryListResult response) {
                if (response.isSuccess()) {
                    Commentray.deleteAll(Commentray.class);
                    if (!response.isEmpty()) {
                        Commentray.saveInTx(response.getResult_data());
                    }
                } else {
                	LogUtils.e("get Recommend Commentray failed");
                }
            }
        });
    }

    public void getRecommendAct() {
        // Keeps at most one stored activity; a successful response with no data leaves the table
        // empty, so initActivity then adds nothing.
        mRequest.getRecommendAct(new ResultCallback<RecommendActResult>() {
            @Override
            public void onCallback(RecommendActResult response) {
                if (response.isSuccess()) {
                    RecommendAct.deleteAll(RecommendAct.class);
                    RecommendAct recommendAct = response.getResult_data();
                    if (recommendAct != null) {
                        recommendAct.save();
                    }
                } else {
                	LogUtils.e("get Recommend Act failed");
                }
            }
        });
    }

    public void getRecmmondGame() {
        // Replaces the stored game list on success and keeps the old one on failure.
        mRequest.loadRecommentGame(new ResultCallback<HotGameRecommendResult>() {
            @Override
            public void onCallback(HotGameRecommendResult response) {
                if (response.isSuccess()) {
                    Game.deleteAll(Game.class);
                    if (!response.isEmpty()) {
                        Game.saveInTx(response.getResult_data());
                    }
                } else {
                	LogUtils.e("getRecmmondGame failed");
                }
            }
        });
    }

    public void getOriginalComment() {
        mRequest.loadOriginalComment(new ResultCallback<OriginalCommentListResult>() {
            @Override
            public void onCallback(OriginalCommentListResult response) {
                // Unlike the other fetchers this one ends the loading state and sends network
                // errors to networkErr, which may step pageIndex back or show a toast, so it also
                // needs mRootView to exist.
                loadFinished();
                if (response.isSuccess()) {
                    OriginalComment.deleteAll(OriginalComment.class);
                    if (!response.isEmpty()) {
                        OriginalComment.saveInTx(response.getResult_data());
                    }
                } else if(response.isNetworkErr()){
                    networkErr();
                }else{
                	LogUtils.e("get getOriginalComment failed");
                }
            }
        });
    }
}
