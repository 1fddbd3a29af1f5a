/*
 * Shows one video's detail page: it plays the stream through the inherited player and offers
 * praise, collect, share and a header menu. Below the player, a list switches between three tabs:
 * comments, videos of the same game, and videos by the same author. Each tab keeps its own
 * zero-based page index and server total, and the tab selected in mCurrentClickView decides which
 * pair the paging helpers touch. The detail request fills mVideoDetail and starts playback. The
 * first duration report then reads or creates the local watch-history record, whose exit time is
 * saved when the page is left or reused by onNewIntent.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.umeng.analytics.f;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.CommentAdapter;
import com.ixsatro.orangecow.adapter.VideoAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.CommentListResult;
import com.ixsatro.orangecow.http.rs.GameResult;
import com.ixsatro.orangecow.http.rs.IntegralNodeResult;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.http.rs.VideoDetailResult;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.model.Comment;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.Integral;
import com.ixsatro.orangecow.model.MyHistoryVideo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.model.VideoDetail;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.tools.ShareUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.UiUtil;
import com.ixsatro.orangecow.view.AutoScrollTextView;
import com.ixsatro.orangecow.view.BottomDialog;
import com.ixsatro.orangecow.view.CommentTextView2;
import com.ixsatro.orangecow.view.GameItemView;
import com.ixsatro.orangecow.view.NavigationLayout;
import com.ixsatro.orangecow.view.SyncNavigationBar;
import com.ixsatro.orangecow.view.UserItemView;
import com.ixsatro.orangecow.widget.CommentLayout;
import com.ixsatro.orangecow.widget.FixedHeaderListView;
import com.ixsatro.orangecow.widget.RatioFrameLayout;
import com.ixsatro.orangecow.widget.WithFousButton;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered in initView as the list's item-click listener, so row taps on any tab arrive in
 * onItemClick.
 */
public class VideoInforActivity extends BasePlayerActivity implements AdapterView.OnItemClickListener
     {

    /**
     * Intent extra asking refreshData to open the comment dialog once, after the first detail
     * arrives.
     */
    private static final String EXTRA_IS_COMMENT = "is_comment";

    /**
     * Intent extra holding the numeric video id; processIntentData falls back to a string
     * "videoId" extra when this is missing or not positive.
     */
    private static final String EXTRA_ID = "id";

    /**
     * Intent extra holding the md5 key; loadData uses it only while mVideoId is still not
     * positive.
     */
    private static final String EXTRA_MD5 = "md5";

    public static final String IS_NOT_NETWORK = "is_not_network";

    public boolean mNoHideFlag;

    Controller mController;

    ImageButton mVideoCollect;

    /**
     * Any LiveVideoActivity caller has its player stopped first, so two streams never play at
     * once. The REORDER_TO_FRONT and SINGLE_TOP flags bring an existing instance forward, which
     * then gets the new id through onNewIntent rather than a second copy being created.
     */
    public static void active(Context context, int id) {
        Intent intent = new Intent(context, VideoInforActivity.class);
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).stopPlayer();
        }
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra("firstDelay",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Only the md5 extra is set, so mVideoId stays 0 and loadData requests the detail by md5; the
     * numeric id is learned from the detail response.
     */
    public static void active(Context context, String md5) {
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).stopPlayer();
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(EXTRA_MD5, md5);
        intent.putExtra("firstDelay",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as the id variant but reads the id from the Video; the video must not be null.
     */
    public static void active(Context context, Video video) {
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).stopPlayer();
        }
        Intent i = new Intent(context, VideoInforActivity.class);
        i.putExtra(EXTRA_ID, video.getVid());
        i.putExtra("firstDelay",true);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Unlike the other entry points, no "firstDelay" extra is put here, and the comment flag makes
     * refreshData pop the comment dialog after the first detail.
     */
    public static void active(Context context, Video video, boolean isComment) {
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).stopPlayer();
        }
        Intent i = new Intent(context, VideoInforActivity.class);
        i.putExtra(EXTRA_ID, video.getVid());
        i.putExtra(EXTRA_IS_COMMENT, isComment);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * The order matters: intent data and mUid are read before the adapters are built, and the
     * adapters exist before initView, so any navigation click can hand one to the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("cmm", "--------onCreate-------");
        setIsLive(false);
        mController = Controller.getInstance(getApplicationContext());
        // Starts in portrait; onMax and the header back button switch between portrait and
        // landscape later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        processIntentData(getIntent());
        // Captured once as 0 when logged out; list requests use this value, while loadData's
        // detail request reads the current user afresh.
        mUid = mController.getUser() == null ? 0 : mController.getUser()
                .getUid();

        mVideoCommentAdapter = new CommentAdapter(this, mRequest);
        mVideoCommentAdapter.setUpType(6);
        mVideoCommentAdapter.setOnCommentTextClick(mCommentTextClick);
        mVideoOwnerAdapter = new VideoAdapter(this, mRequest);
        mVideoOwnerAdapter.setHideDivier(false);
        mGameOwnerAdapter = new VideoAdapter(this, mRequest);
        mGameOwnerAdapter.setHideDivier(false);
        initView();
    }

    /**
     * Tolerates a null intent by leaving all fields as they are. With no positive "id" extra, a
     * numeric string "videoId" is parsed, for example "123" gives 123, while "abc" or a failed
     * parse leaves 0.
     */
    private void processIntentData(Intent intent) {
        if (intent != null) {
            mFromComment = intent.getBooleanExtra(EXTRA_IS_COMMENT, false);
            mVideoId = intent.getIntExtra(EXTRA_ID, 0);
            if (mVideoId <= 0) {
                String videoIdStr = intent.getStringExtra("videoId");
                if (videoIdStr != null
                        && StringUtils.isNummber(videoIdStr)) {
                    try {
                        mVideoId = StringUtils.toInt(videoIdStr);
                    } catch (Exception e) {
                        mVideoId = 0;
                    }
                }
            }
            // Read unconditionally and may be null; it only matters when no positive id was found.
            md5Key = intent.getStringExtra(EXTRA_MD5);
        }
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_video_info;
    }

    /**
     * The saved position belongs to the previous video, so it is written before clearAll drops
     * myHistoryVideo.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The last video's position is saved as onDestroy saves it, before super clears the times.
        if (myHistoryVideo != null && getCurrentTime() > 0.1f) {
            myHistoryVideo.setExit_time(getCurrentTime());
            myHistoryVideo.save();
        }
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new video, not the one that
        // first created the page.
        setIntent(intent);
        GPreferencesUtils.removeDownloadInfo(VideoInforActivity.this);
        // clearAll runs before processIntentData, so the new ids are not wiped by the reset.
        clearAll();
        processIntentData(intent);
        // Re-selects the comments tab after clearAll has set mCurrentClickView to null, so the
        // next navigation click is not ignored as a repeat.
        mNavigationLayout.setDefaultCheck(R.id.navigation_bar_1);
    }

    /**
     * User id taken at creation; 0 when logged out.
     */
    int mUid;

    /**
     * Null until the detail callback runs and again after clearAll; most handlers check it and
     * either skip or show a wait message.
     */
    VideoDetail mVideoDetail;

    /**
     * Positive when opened by id; 0 when opened by md5 until the detail callback copies the vid
     * in.
     */
    int mVideoId;

    /**
     * Category id taken from the detail in refreshData; the same-game tab requests with it, so it
     * is 0 before the detail arrives.
     */
    private int mGameId;

    String md5Key;

    /**
     * Author uid taken from the detail in refreshData and used by the same-author tab.
     */
    private int userId;

    /**
     * Consumed once by refreshData, which clears it after opening the comment dialog.
     */
    private boolean mFromComment;

    /**
     * Currently selected navigation tab, matched by id against ids; null means no tab is selected,
     * and then the paging helpers do nothing.
     */
    View mCurrentClickView = null;

    CommentAdapter mVideoCommentAdapter;

    VideoAdapter mGameOwnerAdapter;

    VideoAdapter mVideoOwnerAdapter;

    CommentLayout mCommentLayout;

    /**
     * Game bound into mGameView by the game-info callback; the game header opens it only when set.
     */
    Game mGame;

    GameItemView mGameView;

    ImageButton mShareBtn;

    private ImageButton mCrop;

    private UserItemView user_layout;

    ImageView mVideoHeaderLeftImg, mVideoHeaderRightImg;

    TextView reportTv, countTv, backHomeTv,mRelayTv;

    /**
     * Local collected state set from the detail and from collect callbacks; collectVideo uses it
     * to choose between adding and removing.
     */
    boolean mIsCollect;

    /**
     * 更多
     */
    private PopupWindow mPopupWindow;

    private FrameLayout rootView;

    private RatioFrameLayout mVideoFrameLayout;

    private AutoScrollTextView videoTv;

    private LinearLayout mOperateBarLayout, mVideoHeaderLayout;
    
    private LinearLayout mRootLayout;   

    /***
     * 点赞按钮
     */
    ImageView praise_img;

    TextView up_tv;

    /***
     * 点赞按钮背景布局
     */
    private LinearLayout up_layout;

    private TextView plerCountTv;

    private int sr_count;

    FixedHeaderListView mListView;

    /**
     * Page size used by hasMoreData to compare the loaded rows with the server total.
     */
    static final int PAGE_SIZE = 10;

    /**
     * Comment last tapped in the list; the reply listener uses it to fill the reply hint.
     */
    protected Comment comment;

    /**
     * Zero-based page index of the comments tab, paired with mVideoCommentTotalCount.
     */
    int mVideoCommentPageIndex = 0;

    int mVideoCommentTotalCount = 0;

    /**
     * Zero-based page index of the same-game tab, paired with mGameOwnerTotalCount.
     */
    int mGameOwnerPageIndex = 0;

    int mGameOwnerTotalCount = 0;

    /**
     * Zero-based page index of the same-author tab, paired with mVideoOwnerTotalCount.
     */
    int mVideoOwnerPageIndex = 0;

    int mVideoOwnerTotalCount = 0;

    /**
     * Banner offering to resume from the last watched position; hidden by its close button, by the
     * continue button or 8 seconds after showing.
     */
    LinearLayout mlhistory;

    private TextView mTxcontinue;

    /**
     * Local history record of the current video for the current user; null until durationChanged
     * finds or creates one, and saved with the exit time on destroy or on a new intent.
     */
    MyHistoryVideo myHistoryVideo;

    private TextView mTxtHistory;

    private ImageButton mhistoryclose;

    /**
     * Ensures durationChanged handles history only once per playback start; it is set there and
     * cleared whenever playback of a new url starts.
     */
    boolean mIsPlayd = false;

    /**
     * Url last handed to the player; the detail callback restarts playback only when the url
     * changes. clearAll empties it so the next video always starts.
     */
    String mVideoUrl = "";

    /**
     * Becomes false in onPause when no player exists; while false, detail results are dropped, and
     * onResume sets it back and refreshes the list.
     */
    boolean isInited=true;

    /**
     * drawables, shapes, buttonTexts and ids are parallel arrays, so index i describes one tab: 0
     * comments, 1 same game, 2 same author.
     */
    private final int[] drawables = new int[]{R.drawable.comment_check,
            R.drawable.game_check, R.drawable.more_check,};

    private final int[] shapes = new int[]{R.drawable.ll_line_bg_green_shape,
            R.drawable.ll_line_bg_blue_shape, R.drawable.ll_line_bg_yellow_shape,};

    private final int[] buttonTexts = new int[]{R.string.comment_str,
            R.string.game_str, R.string.ta_str,};

    private NavigationLayout mNavigationLayout;

    private SyncNavigationBar mSyncBar;

    /**
     * Tab ids that every paging helper and callback compares against mCurrentClickView.getId().
     */
    final int[] ids = new int[]{R.id.navigation_bar_1,
            R.id.navigation_bar_2, R.id.navigation_bar_3,};

    /**
     * Praise only goes one way: nothing is sent when the detail already shows praised. On success
     * the count and icon are updated locally without reloading the detail.
     */
    private View.OnClickListener upLayoutClickLitener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            User user = checkUserLogin();
            if (user != null && mVideoDetail != null) {
                if (mVideoDetail.getPraised() <= 0) {
                    mRequest.praise(2, user.getUid(),
                            mVideoDetail.getVid(),
                            new ResultCallback<IntegralResult>() {

                                @Override
                                public void onCallback(IntegralResult result) {
                                    if (result.isSuccess()) {
                                        IntegralNodeResult<Integral> result_data = result
                                                .getResult_data();
                                        // Without result data there is no reward to show, but the
                                        // video is still marked as praised below.
                                        if (result_data != null) {
                                            GameShowService
                                                    .refreshUserInfo(mContext);
                                            Integral i = result_data
                                                    .getIntegral();
                                            String rewardInfo = i.getReward_info();
                                            if (!TextUtils.isEmpty(rewardInfo)) {
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        rewardInfo,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                            String promote_tip = i
                                                    .getPromote_tip();
                                            if (i.getIs_promote() == 1
                                                    && !TextUtils
                                                    .isEmpty(promote_tip)) {
                                                ToastUtil.showToast(
                                                        getApplicationContext(),
                                                        promote_tip, 1);
                                            }

                                        }

                                        // Marks the video praised and adds one to the count
                                        // locally, for example 41 becomes 42, keeping the header
                                        // in step without another request.
                                        mVideoDetail.setPraised(1);
                                        mVideoDetail.setUp_count(mVideoDetail
                                                .getUp_count() + 1);
                                        up_tv.setText(StringUtils
                                                .getShortString(mContext,
                                                        mVideoDetail
                                                                .getUp_count()));
                                        if (mVideoDetail.getPraised() > 0) {
                                            praise_img
                                                    .setBackgroundResource(R.drawable.uped);
                                        } else {
                                            praise_img
                                                    .setBackgroundResource(R.drawable.nor_up);
                                        }
                                    } else {
                                        ToastUtil.showToast(
                                                getApplicationContext(),
                                                result.getMsg(mContext),
                                                Toast.LENGTH_SHORT);
                                    }
                                }
                            });

                }
            }
        }
    };

    private OnClickListener commentLayoutClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mController.getUser() == null) {
                LoginActivity.active(mContext);
            } else {
                mCommentLayout.showCommentDialog(1);
            }
        }
    };

    /**
     * Sends the text typed in mCommentLayout. With a cached comment the request carries its id as
     * the replied-to comment; otherwise it passes 0 for a top-level comment.
     */
    private OnClickListener mCommentConfirmClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Comment comment = mCommentLayout.getCacheComment();
            User user = checkUserLogin();
            if (user != null) {
                AndroidUtils.hideKeyboard(v);
                // Disabled to stop double submits; mCommentCallback enables it again whether the
                // request succeeds or fails.
                mCommentLayout.setCommentBtnEnabled(false);
                if (comment != null) {
                    mRequest.comment(2, user.getUid(),
                            mVideoId, mCommentLayout.getText().toString(),
                            comment.getId(), mCommentCallback);
                } else {
                    mRequest.comment(2, user.getUid(),
                            mVideoId, mCommentLayout.getText().toString(), 0,
                            mCommentCallback);
                }
            }
        }
    };

    /**
     * After a successful post the input is cleared. The comments restart from page 0 only when the
     * comments tab is selected, because loadData follows whichever tab is current.
     */
    ResultCallback<IntegralResult> mCommentCallback = new ResultCallback<IntegralResult>() {
        @Override
        public void onCallback(IntegralResult result) {
            if (result.isSuccess()) {
                IntegralNodeResult<Integral> result_data = result
                        .getResult_data();
                if (result_data != null) {
                    GameShowService.refreshUserInfo(mContext);
                    Integral i = result_data.getIntegral();
                    String rewardInfo = i.getReward_info();
                    if (!TextUtils.isEmpty(rewardInfo)) {
                        Toast.makeText(getApplicationContext(), rewardInfo,
                                Toast.LENGTH_LONG).show();
                    }

                    String promote_tip = i.getPromote_tip();
                    if (i.getIs_promote() == 1
                            && !TextUtils.isEmpty(promote_tip)) {
                        ToastUtil.showToast(getApplicationContext(),
                                promote_tip, 1);
                    }

                }
                mCommentLayout.clear();
                if (mCurrentClickView != null) {
                    if (ids[0] == mCurrentClickView.getId()) {
                        mVideoCommentPageIndex = 0;
                        loadData();
                    }
                }

            } else {
                ToastUtil.showToast(getApplicationContext(),
                        result.getMsg(VideoInforActivity.this), Toast.LENGTH_SHORT);
            }
            mCommentLayout.setCommentBtnEnabled(true);
        }
    };


    /**
     * 用於 日志统计
     */
    private int mNavigationBar1ClickCount;

    /**
     * A click on the tab that is already selected is ignored. onNavigationBarClick runs before
     * mCurrentClickView is updated, so its guard still sees the previous tab, or null on the first
     * click.
     */
    private OnClickListener mNavigationListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (mCurrentClickView == null || mCurrentClickView != v) {
                onNavigationBarClick(viewId);
                mCurrentClickView = v;
            }
        }
    };

    /**
     * Results are dropped when the page was paused without a player or has already been destroyed.
     * Otherwise the header is filled, playback starts for a new url, a video opened by md5 gets
     * its numeric id, and the game info is requested.
     */
    private ResultCallback<VideoDetailResult> mVideoDetailCallback = new ResultCallback<VideoDetailResult>() {

        @SuppressWarnings("null")
        @Override
        public void onCallback(VideoDetailResult result) {

            if (result.isSuccess()) {
                if(!isInited||isActDestroy()){
                    return ;
                }
                // Reward toasts come from an integral block carried inside the detail itself.
                VideoDetail videoDetail = result.getVideoDetail();
                Integral integral = videoDetail.getIntegral();
                if (integral != null) {
                    GameShowService.refreshUserInfo(mContext);
                    String rewardInfo = integral.getReward_info();
                    if (!TextUtils.isEmpty(rewardInfo)) {
                        Toast.makeText(getApplicationContext(), rewardInfo,
                                Toast.LENGTH_LONG).show();
                    }

                    String promote_tip = integral.getPromote_tip();
                    if (integral.getIs_promote() == 1
                            && !TextUtils.isEmpty(promote_tip)) {
                        ToastUtil.showToast(getApplicationContext(),
                                promote_tip, 1);
                    }

                }
                refreshData(videoDetail);
                // Time labels are reset before the new stream reports its own progress.
                txtcurTime.setText("0:00");
                txtAllTime.setText("0:00");
                // The same url is not played again, so a repeated detail load, such as after
                // login, does not restart playback.
                if (!mVideoUrl.equals(videoDetail.getVideo_url())) {
                    mVideoUrl = videoDetail.getVideo_url();
                    // On a mobile network playback starts only when the "3gcanplayvideo"
                    // preference is true; otherwise a tip explains it can be enabled in settings,
                    // and the url is still stored.
                    if(AndroidUtils.isMobileNetwork(mContext)){
                        if(GPreferencesUtils.getBoolean(VideoInforActivity.this, "3gcanplayvideo")){
                            setPlayerTips("加载中...",true);
                            if (mStreamingPlayer != null) {
                                mStreamingPlayer.play(videoDetail.getVideo_url(),false,mPlayerLogPath);
                            }
                            mIsPlayd=false;
                        }else{
                            setPlayerTips("当前为2G/3G/4G网络,可以到设置页里开启允许哦!",true);
                        }
                    }else{
                        setPlayerTips("加载中...",true);
                        if (mStreamingPlayer != null) {
                            mStreamingPlayer.play(videoDetail.getVideo_url(),false,mPlayerLogPath);
                        }
                        mIsPlayd=false;
                    }
                    LogUtils.d("devtag","mVideoUrl="+mVideoUrl);
                    initSeekBarDura();
                }
                // Only the md5 path reaches here. The vid from the response becomes mVideoId and,
                // when positive, the first comment page is requested, because loadData's md5
                // branch asked only for the detail.
                if(mVideoId <= 0){
                    mVideoId = videoDetail.getVid();
                    if(mVideoId > 0 && !TextUtils.isEmpty(md5Key)){
                        mRequest.loadComment(mVideoId, mUid,
                                mVideoCommentPageIndex, mCommentsCallback);
                    }else{
                        mListView.noData();
                        loadFinished();
                        LogUtils.d("videoId is null");
                    }
                }
                // The game header is filled from the detail's category id, which refreshData also
                // stored as mGameId.
                int gid = videoDetail.getCid();
                mRequest.loadGameInfo(gid, mUid, mGameInfoCallback);
            } else {
                // Codes 1081 and 1171 each show their own message and close the page; any other
                // failure only shows the server message and leaves the page open.
                if(result.getResult_code()==1081){
                    Toast.makeText(getApplicationContext(), "该视频已被删除", Toast.LENGTH_SHORT).show();
                    finish();
                }else if(result.getResult_code()==1171){
                    Toast.makeText(getApplicationContext(), "该视频正在审核", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), result.getMsg(VideoInforActivity.this), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Stops the refresh indicator first. On success, page 0 either shows the empty state or
     * replaces the adapter data, and later pages append. hasMoreData reads the counters of the tab
     * selected when the response arrives.
     */
    private ResultCallback<VideoResultList> mSameGameVideoCallback = new ResultCallback<VideoResultList>() {

        @Override
        public void onCallback(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mGameOwnerTotalCount = result.getTotalCount();
                ArrayList<Video> videoList = result.getList();
                mListView.setHasMoreData(hasMoreData());
                if (mGameOwnerPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else {
                        mListView.setAdapter(mGameOwnerAdapter);
                        mGameOwnerAdapter.changeData(videoList);
                    }
                } else {
                    mGameOwnerAdapter.addData(videoList);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    // A failed later page is undone so the next pull-up asks for the same page
                    // again; page 0 has nothing to undo.
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Same flow as the same-game callback, using the author counters and adapter.
     */
    private ResultCallback<VideoResultList> mSameAuthorVideoCallback = new ResultCallback<VideoResultList>() {

        @Override
        public void onCallback(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mVideoOwnerTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<Video> videoList = result.getList();
                if (mVideoOwnerPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else {
                        mListView.setAdapter(mVideoOwnerAdapter);
                        mVideoOwnerAdapter.changeData(videoList);
                    }
                } else {
                    mVideoOwnerAdapter.addData(videoList);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Hot comments come from a separate request; the full list holds the most recently loaded
     * page.
     */
    ArrayList<Comment> mHotCommentlist;
    ArrayList<Comment> mAllCommentlist;

    /**
     * Fills the count line from the detail's play count, or "0" before the detail arrives, and the
     * server comment total. Page 0 replaces the adapter data with the hot list, which may still be
     * null, plus the new comments. Later pages append plain comments only.
     */
    ResultCallback<CommentListResult> mCommentsCallback = new ResultCallback<CommentListResult>() {
        @Override
        public void onCallback(CommentListResult result) {
            loadFinished();
            if (result.isSuccess()) {
                mAllCommentlist = result.getList();
                mVideoCommentTotalCount = result.getTotalCount();
                String countTvValue = "当前共 <font color='#ff5215'>"+ (mVideoDetail == null ? "0" :  StringUtils.getShortString(mContext, mVideoDetail.getClick_num()))
                        + "</font> 播放&nbsp;&nbsp;&nbsp<font color='#ff5215'>"
                        + StringUtils.getShortString(mContext,mVideoCommentTotalCount)+"</font> 条评论";
                countTv.setText(Html.fromHtml(countTvValue));
                mListView.setHasMoreData(hasMoreData());
                if (mVideoCommentPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else {
                        mListView.setAdapter(mVideoCommentAdapter);
                        mVideoCommentAdapter.changeData(mHotCommentlist,
                                mAllCommentlist);
                    }
                    // Hot comments are requested only when there are more than three comments, for
                    // example a total of 4 but not 3; their callback then adds them to the
                    // adapter.
                    if(mVideoCommentTotalCount > 3){
                        mRequest.loadVideoHotComment(mVideoId, mUid,
                                mHotCommentsCallback);
                    }
                } else {
                    mVideoCommentAdapter.addData(null, mAllCommentlist);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Adds the hot list on its own with null for the full list, leaving the plain comments already
     * shown.
     */
    ResultCallback<CommentListResult> mHotCommentsCallback = new ResultCallback<CommentListResult>() {
        @Override
        public void onCallback(CommentListResult result) {
            loadFinished();
            if (result.isSuccess()) {
                mHotCommentlist = result.getList();
                mVideoCommentAdapter.addData(mHotCommentlist, null);
            }
        }
    };

    /**
     * A tap on the nickname part of the text is left to the text view. Otherwise the comment
     * stored in the view's tag is cached with this video's id, and showDialog offers the reply
     * option.
     */
    private OnClickListener mCommentTextClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentTextView2 textView = (CommentTextView2) v;
            if (!textView.isClickNick()) {
                comment = (Comment) UiUtil.getViewTagValue(v, R.id.content);
                if (comment != null) {
                    comment.setVid(mVideoId);
                    mCommentLayout.cacheComment(comment);
                }
                showDialog();
            }
        }
    };

    /**
     * Switches the input to reply mode and re-caches the comment, so mCommentConfirmClickListener
     * sends its id as the replied-to comment.
     */
    private OnClickListener mReplyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            User user = checkUserLogin();
            if (user != null && comment != null) {
                mCommentLayout.showCommentLayout(2);
                mCommentLayout.cacheComment(comment);
                mCommentLayout.setHint("回复@" + comment.getNick() + ":");
            }
        }
    };
    private OnClickListener mReplyCancelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private OnClickListener mUserLayoutClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mVideoDetail != null) {
                String anchor_id = mVideoDetail.getAnchor_id();
                if (TextUtils.isEmpty(anchor_id)
                        || StringUtils.toInt(anchor_id) <= 0) {
                    PlayerInfoActivity.active(mContext,
                            mVideoDetail.getUid());
                } else {
                    PlayerPageActivity1.active(mContext,
                            StringUtils.toInt(anchor_id), mVideoDetail.getUid());
                }
            }
        }
    };

    private OnClickListener mGameLayoutClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mGame != null) {
                GamesRecyclerActivity.active(mContext, mGame);
            }
        }
    };

    /**
     * Only the header view is bound; the same-game tab still requests by mGameId from the detail.
     */
    ResultCallback<GameResult> mGameInfoCallback = new ResultCallback<GameResult>() {
        @Override
        public void onCallback(GameResult result) {
            if (result.isSuccess()) {
                mGame = result.getGame();
                mGameView.bindValue(mGame);
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        result.getMsg(VideoInforActivity.this), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * One listener serves several views and dispatches by identity. Collect and share wait for the
     * detail, and the left header image leaves landscape before it closes the page.
     */
    private OnClickListener videoListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mVideoCollect) {
                if (mVideoDetail != null) {
                    collectVideo(mVideoDetail);
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            "请等待视频数据返回", Toast.LENGTH_SHORT);
                }
            } else if (v == mShareBtn) {
                if (mVideoDetail != null) {
                    share(mVideoDetail);
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            "请等待视频数据返回", Toast.LENGTH_SHORT);
                }
            } else if (v == mVideoHeaderLeftImg) {
                if (isScreenChange()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
            } else if (v == mVideoHeaderRightImg) {
                showDialog(mVideoHeaderRightImg);
            } else if (v == backHomeTv) {
                // Closes this page and starts MainActivity with CLEAR_TOP and SINGLE_TOP, so an
                // existing main screen is reused and the screens above it are removed.
                finish();
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else if (v == reportTv) {
                if (mVideoDetail!= null){
                    ReportActivity.active(VideoInforActivity.this,mVideoId,0);
                }
            }else if(v == mRelayTv){
                RepeatActivity.active(mContext, mVideoDetail);
            }

        }
    };

    /**
     * The Handler is created on the calling thread, the main thread here, so hiding the banner
     * 8000 ms later runs on the UI thread.
     */
    private void historyDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mlhistory.setVisibility(View.GONE);

            }
        }, 8000);
    }

    /**
     * True when rows remain beyond the page after the current one: totalCount > (pageIndex + 1) *
     * PAGE_SIZE. For example, total 25 at page 1 gives 25 > 20, so there is more; at page 2 it
     * gives 25 > 30, so there is not. With no tab selected, 0 > 10 returns false.
     */
    final boolean hasMoreData() {
        int pageIndex = 0;
        int totalCount = 0;
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            if (viewId == ids[0]) {
                pageIndex = mVideoCommentPageIndex;
                totalCount = mVideoCommentTotalCount;
            } else if (viewId == ids[1]) {
                pageIndex = mGameOwnerPageIndex;
                totalCount = mGameOwnerTotalCount;
            } else if (viewId == ids[2]) {
                pageIndex = mVideoOwnerPageIndex;
                totalCount = mVideoOwnerTotalCount;
            }
        }
        return totalCount > (++pageIndex) * PAGE_SIZE;
    }

    /**
     * Returns the selected tab's page index, or 0 when no tab is selected or the id matches none
     * of the three.
     */
    final int getPageIndex() {
        int pageIndex = 0;
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            if (viewId == ids[0]) {
                pageIndex = mVideoCommentPageIndex;
            } else if (viewId == ids[1]) {
                pageIndex = mGameOwnerPageIndex;
            } else if (viewId == ids[2]) {
                pageIndex = mVideoOwnerPageIndex;
            }
        }
        return pageIndex;
    }

    /**
     * Called by pull-down refresh, so loadData then fetches page 0 of the selected tab only.
     */
    final void resetPageIndex() {
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            if (viewId == ids[0]) {
                mVideoCommentPageIndex = 0;
            } else if (viewId == ids[1]) {
                mGameOwnerPageIndex = 0;
            } else if (viewId == ids[2]) {
                mVideoOwnerPageIndex = 0;
            }
        }
    }

    /**
     * Undoes pageIndexIncrease after a failed page load and never goes below 0.
     */
    final void pageIndexDiscrease() {
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            if (viewId == ids[0]) {
                if (mVideoCommentPageIndex > 0) {
                    mVideoCommentPageIndex--;
                }
            } else if (viewId == ids[1]) {
                if (mGameOwnerPageIndex > 0) {
                    mGameOwnerPageIndex--;
                }
            } else if (viewId == ids[2]) {
                if (mVideoOwnerPageIndex > 0) {
                    mVideoOwnerPageIndex--;
                }
            }
        }
    }

    /**
     * Only pull-up refresh calls this, after hasMoreData returned true, and loadData follows right
     * after.
     */
    final void pageIndexIncrease() {
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            if (viewId == ids[0]) {
                mVideoCommentPageIndex++;
            } else if (viewId == ids[1]) {
                mGameOwnerPageIndex++;
            } else if (viewId == ids[2]) {
                mVideoOwnerPageIndex++;
            }
        }
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * A failed later page is stepped back and reported by toast. On page 0, the list's
     * network-error state is shown only when the list has no rows; otherwise the rows stay and a
     * toast is shown.
     */
    final void networkErr() {
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(getApplicationContext(),
                    R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * The guard lets the first selection through even when mVideoId is 0, which is the md5 case.
     * Later switches need a known video id. Each tab shows its own header parts: count line,
     * author view or game view. The comment input is visible only on the comments tab.
     */
    final void onNavigationBarClick(int viewId) {
        if (mVideoId > 0 || mCurrentClickView == null) {
            if (ids[0] == viewId) {
                if (countTv.getVisibility() == View.GONE) {
                    countTv.setVisibility(View.VISIBLE);
                }
                mGameView.setVisibility(View.GONE);
                user_layout.setVisibility(View.VISIBLE);
                mCommentLayout
                        .showCommentLayout(1);
                // The first comments-tab selection, the default one, skips the call below; later
                // selections of that tab make it.
                if (mNavigationBar1ClickCount > 0) {
                    f.b(mContext, "click_video_comment_list");
                }
                mNavigationBar1ClickCount++;
                mListView.setAdapter(mVideoCommentAdapter);
            } else if (ids[1] == viewId) {
                mGameView.setVisibility(View.VISIBLE);
                user_layout.setVisibility(View.GONE);
                countTv.setVisibility(View.GONE);
                f.b(mContext, "click_video_same_game_list");
                mListView.setAdapter(mGameOwnerAdapter);
                mCommentLayout.hideCommentLayout();
            } else if (ids[2] == viewId) {
                countTv.setVisibility(View.GONE);
                mGameView.setVisibility(View.GONE);
                user_layout.setVisibility(View.GONE);
                f.b(mContext, "click_video_smae_video_list");
                mListView.setAdapter(mVideoOwnerAdapter);
                mCommentLayout.hideCommentLayout();
            }
            // An empty list opens its header; the pull-down listener in initView then resets the
            // page and calls loadData.
            if (mListView.isEmpty()) {
                mListView.openHeader();
            }
        }
    }

    /**
     * Requests the selected tab's current page. For comments opened by id, the detail is fetched
     * only while mVideoDetail is null, but the comments always are. Opened by md5, only the detail
     * is fetched, and its callback requests the comments.
     */
    final void loadData() {
        if (mCurrentClickView != null) {
            int viewId = mCurrentClickView.getId();
            if (ids[0] == viewId) {
                User user = mController.getUser();
                int uid = 0;
                if (user != null) {
                    uid = user.getUid();
                }
                if(mVideoId > 0){
                    if (mVideoDetail == null) {
                        mRequest.loadVideoDetail(mVideoId, uid, mVideoDetailCallback);
                    }
                    mRequest.loadComment(mVideoId, mUid, mVideoCommentPageIndex,
                            mCommentsCallback);
                }else{
                    mRequest.loadVideoDetail(md5Key, uid, mVideoDetailCallback);
                }
            } else if (ids[1] == viewId) {
                // mGameId and userId come from refreshData, so these tabs request with 0 until the
                // detail has arrived.
                mRequest.loadVideoBySameGame(mGameId, mUid,
                        mGameOwnerPageIndex, mSameGameVideoCallback);
            } else if (ids[2] == viewId) {
                mRequest.loadVideoByAuthor(userId, mUid, mVideoOwnerPageIndex,
                        mSameAuthorVideoCallback);
            }
        }
    }

    /**
     * Fills the header from a non-null detail and stores it as mVideoDetail. The author and
     * category ids used by the other tabs are also taken here. The comment-dialog request from the
     * intent is consumed here, so it fires only once.
     */
    final void refreshData(VideoDetail videoDetail) {
        if (videoDetail != null) {
            videoTv.setText(videoDetail.getSub_title());
            String countTvValue = "当前共 <font color='#ff5215'>"
                    + StringUtils.getShortString(mContext,
                            videoDetail.getClick_num())
                    + "</font> 播放&nbsp;&nbsp;&nbsp<font color='#ff5215'>"
                    + StringUtils.getShortString(mContext,
                            videoDetail.getComment_count()) + "</font> 条评论";
            countTv.setText(Html.fromHtml(countTvValue));
            if (videoDetail.getCollected() > 0) {
                mIsCollect = true;
                mVideoCollect.setImageResource(R.drawable.btn_collected);
            } else {
                mIsCollect = false;
                mVideoCollect.setImageResource(R.drawable.btn_nor_collect);
            }
            if (mFromComment) {
                mFromComment = false;
                mCommentLayout.showCommentDialog(1);
            }
            mVideoDetail = videoDetail;

            up_tv.setText(StringUtils.getShortString(mContext,
                    mVideoDetail.getUp_count()));
            mGameId = mVideoDetail.getCid();
            userId = mVideoDetail.getUid();
            if (mVideoDetail.getPraised() > 0) {
                praise_img.setBackgroundResource(R.drawable.uped);
            } else {
                praise_img.setBackgroundResource(R.drawable.nor_up);
            }

            splitTitle(mVideoDetail);

            user_layout.bindValue(videoDetail.getUid(), videoDetail.getAnchor_id(),
                    videoDetail.getHead_image_url(), videoDetail.getNick(),
                    videoDetail.getSex(), videoDetail.getSignature(),
                    videoDetail.getF_count(), videoDetail.getVideo_count());
            user_layout.setFocusState(videoDetail.getFocus_user_state());
            // Both video adapters learn the author's uid from the detail.
            mVideoOwnerAdapter.setOwnerId(videoDetail.getUid());
            mGameOwnerAdapter.setOwnerId(videoDetail.getUid());
        }
    }

    /**
     * Looks up local records matching this video and user. The last match is kept as
     * myHistoryVideo, and the resume banner appears only when its exit time is at least 20
     * seconds. For example, 95 seconds shows the banner, 12 seconds does not. With no detail or no
     * record the banner stays hidden.
     */
    @SuppressWarnings({"NullArgumentToVariableArgMethod"})
    private void watchHistory(int uid) {
        if (mVideoDetail == null) {
            mlhistory.setVisibility(View.GONE);
            return;
        }
        List<MyHistoryVideo> oldVideos = MyHistoryVideo.find(MyHistoryVideo.class,
                "VIDEOID = ? and USERID = ?", String.valueOf(mVideoDetail.getVid()), String.valueOf(uid));
        if (oldVideos.size() > 0) {
            for (int i = 0; i < oldVideos.size(); i++) {
                myHistoryVideo = oldVideos.get(i);
            }
            float secs = myHistoryVideo.getExit_time();
            if (secs >= 20) {
                mlhistory.setVisibility(View.VISIBLE);
                mTxtHistory.setText(mContext.getString(
                        R.string.video_history_time, com.ixsatro.streamingplayer.Utils.secToString(secs)));
                historyDelay();
            }
        } else {
            mlhistory.setVisibility(View.GONE);
        }
    }

    /**
     * Runs its body once per playback start; mIsPlayd blocks repeats and a missing detail skips
     * it. A logged-out viewer uses uid -100, so anonymous history is stored apart from any
     * account.
     */
    @Override
    protected void durationChanged(String duration) {
        if (mVideoDetail == null || mIsPlayd == true) {
            return ;
        }
        mIsPlayd = true;
        int uid = -100;
        User user = mController.getUser();
        if (user != null) {
            uid = user.getUid();
        }
        // 查询该视频是否是本地历史视频
        watchHistory(uid);
        // With no record for this video, the user's list is trimmed before a new entry is added.
        // Indexes 29 and above are deleted from the end, keeping 29. For example, 32 records lose
        // indexes 31, 30 and 29.
        if (myHistoryVideo == null) {
            List<MyHistoryVideo> oldcontacts = MyHistoryVideo.find(MyHistoryVideo.class, "USERID = ?", String.valueOf(uid));
            if (oldcontacts.size() > 29) {
                for (int i = oldcontacts.size() - 1; i > 28; i--) {
                    MyHistoryVideo.delete(oldcontacts.get(i));
                }
            }
        }
        if (myHistoryVideo == null) {
            // The new record starts with exit time 0 and is only written by onDestroy or
            // onNewIntent, once playback has passed 0.1 seconds.
            myHistoryVideo = new MyHistoryVideo(uid, mVideoDetail.getUid(), mVideoDetail.getVid(), 2, System.currentTimeMillis(), mVideoDetail.getHead_image_url(), mVideoDetail.getNick(), mVideoDetail.getSex(), mVideoDetail.getImage_url(), mVideoDetail.getTitle(), duration, mVideoDetail.getClick_num(), 0);
        } else {
            myHistoryVideo.setLook_time(System.currentTimeMillis());
            // Set when "continue" was tapped before playback had started. The seek waits 100 ms
            // and is given in milliseconds, for example an exit time of 95.5 s becomes 95500.
            if(mskip){
                Message message = mPlayerHandler.obtainMessage(EVENT_SEEK);
                message.arg1 = (int)(myHistoryVideo.getExit_time()* 1000);
                mPlayerHandler.sendMessageDelayed(message, 100);
            }
        }
    }

    /**
     * Set by the continue button; it tells durationChanged to seek to the saved position once
     * playback reports its duration.
     */
    boolean mskip=false;
    private TextView mTvNetworkFeedback;

    /**
     * Prefers the subtitle, then the title, then the fixed fallback. When a "***" marker is
     * present, only the text after the first marker is kept, cut at the next marker. For example,
     * "A***B***C" gives "B", "A***B" gives "B", and "AB" stays "AB".
     */
    private String splitTitle(VideoDetail videoDetail) {
        String title = videoDetail.getSub_title();
        if (TextUtils.isEmpty(title)) {
            title = videoDetail.getTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = "橙牛TV";
        } else {
            int index = title.indexOf("***");
            if (index != -1) {
                title = title.substring(index + "***".length());
                index = title.indexOf("***");
                if (index != -1) {
                    title = title.substring(0, index);
                }
            }
        }
        return title;
    }

    /**
     * Uses the type and data tags that the adapters set on each row. Type 1 carries a Video: the
     * current player is stopped and the page reopens with that id, reaching onNewIntent through
     * the flags in active. Type 4 carries comment data, and only real comments open the reply
     * dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        LogUtils.d("tag", "onItemClick");
        int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
        Object videoObj = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        if (1 == type) {
            LogUtils.d("tag", "onItemClick");
            Video video = (Video) videoObj;
            if (mStreamingPlayer != null) {
                mStreamingPlayer.stop();
            }
            VideoInforActivity.active(this, video.getVid());
        }  else if (4 == type) {
            CommentAdapter.Data cData = (CommentAdapter.Data) videoObj;
            if (cData.isComment()) {
                comment = (Comment) cData.data;
                comment.setVid(mVideoId);
                mCommentLayout.cacheComment(comment);
                showDialog();
            }
        }
    }

    /**
     * Does nothing unless a comment has been cached. The dialog gets the viewer's uid, or 0 when
     * logged out, along with the comment's author and id. Its reply button then runs
     * mReplyClickListener.
     */
    final void showDialog() {
        Comment comment = mCommentLayout.getCacheComment();
        if (comment == null) {
            return;
        }
        BottomDialog bottomDialog = new BottomDialog(mContext);
        bottomDialog.show();
        User user = mController.getUser();
        int uid = user != null ? user.getUid() : 0;
        int cid = comment.getId();
        bottomDialog.setReplyCommentParams(true, uid,
                comment.getUid(), cid, 1);

        bottomDialog.setOnClickListener(mReplyClickListener);
        bottomDialog.setCancelListener(mReplyCancelListener);
    }

    /**
     * Requires a logged-in user and a loaded detail. Focus states 1 and 4 send a cancel, and any
     * other state sends a follow. Only on success does the button move to its next state, which is
     * also copied into the detail so the next tap chooses correctly.
     */
    final void focus(final WithFousButton button) {
        User user = checkUserLogin();
        if (user != null && mVideoDetail != null) {
            ResultCallback<SimpleResult> callback = new ResultCallback<SimpleResult>() {

                @Override
                public void onCallback(SimpleResult result) {
                    if (result.isSuccess()) {
                        int state = button.getNextState();
                        mVideoDetail.setFocus_user_state(state);
                        button.changeState(state);
                    }
                }
            };
            int state = mVideoDetail.getFocus_user_state();
            if (state == 1
                    || state == 4) {
                mRequest.cancelFocusUser(user.getUid(), mVideoDetail.getUid(),
                        callback);
            } else {
                mRequest.withFocusUser(user.getUid(), mVideoDetail.getUid(),
                        callback);
            }
        }
    }

    /**
     * A login reloads the current tab, using the same rules as loadData, while a logout closes the
     * page.
     */
    @Override
    public void onLoginRefresh(boolean isLogined) {
        if (isLogined) {
            loadData();
        } else {
            finish();
        }
    }

    /**
     * Logged-out users only get a hint. Otherwise the wait dialog is shown and the request is
     * chosen by mIsCollect. If the uid is not positive or the detail is null, nothing is sent and
     * no dialog appears.
     */
    public void collectVideo(VideoDetail videoDetail) {
        if (!checkLogin()) {
            ToastUtil.showToast(getApplicationContext(),
                    getString(R.string.str_hint_login), Toast.LENGTH_SHORT);
        } else {
            f.b(mContext, "click_my_games");
            User user = mController.getUser();
            if (user != null && user.getUid() > 0 && videoDetail != null) {
                showWaitDialog();
                if (!mIsCollect) {
                    collectVideo(videoDetail, user);
                } else {
                    removeCollectVideo(videoDetail, user);
                }

            }
        }
    }

    /**
     * Each result hides the wait dialog. Only success clears mIsCollect and swaps the icon, so a
     * failure keeps the current state.
     */
    private void removeCollectVideo(VideoDetail videoDetail, User user) {
        mRequest.removeCollectVideo(user.getUid(), videoDetail.getVid(),
                2, new ResultCallback<SimpleResult>() {

                    @Override
                    public void onCallback(SimpleResult result) {
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            mIsCollect = false;
                            mVideoCollect.setImageResource(R.drawable.btn_nor_collect);
                            ToastUtil.showToast(getApplicationContext(),
                                    getString(R.string.str_cancel_collect_success), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getApplicationContext(),
                                    result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Mirror of removeCollectVideo: success sets mIsCollect and shows the collected icon.
     */
    private void collectVideo(VideoDetail videoDetail, User user) {
        mRequest.collectVideo(user.getUid(), videoDetail.getVid(),
                2, new ResultCallback<SimpleResult>() {

                    @Override
                    public void onCallback(SimpleResult result) {
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            mIsCollect = true;
                            mVideoCollect.setImageResource(R.drawable.btn_collected);
                            ToastUtil.showToast(getApplicationContext(),
                                    getString(R.string.str_collect_success), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getApplicationContext(),
                                    result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * The owner flag passed to sharing is true only for a logged-in viewer whose uid equals the
     * author's, since mUid 0 is excluded.
     */
    public void share(VideoDetail video) {
        if (video != null) {
            ShareUtils.shareVideo(this, video.getVid(), video.getNick(),
                    splitTitle(video), video.getImage_url(),
                    video.getShare_url(), video.getCat_name(),
                    (video.getUid() == mUid && mUid != 0), mShareListener);
        }
    }

    private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
            ToastUtil.showToast(getApplicationContext(),
                    "开始分享", Toast.LENGTH_SHORT);
        }

        // Only code 200 reports the share to the server, with the chosen platform and this video
        // id, under the current uid or 0.
        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, n entity) {
            if (eCode == 200) {
                int uid = mController.getUser() == null ? 0 :  mController.getUser().getUid();
                mRequest.addShareInfo(2,uid,platform,mVideoId,mAddShareCallback);
                ToastUtil.showToast(getApplicationContext(),
                        "分享成功", Toast.LENGTH_SHORT);
            }
        }
    };

    ResultCallback<IntegralResult> mAddShareCallback = new ResultCallback<IntegralResult>() {
        @Override
        public void onCallback(IntegralResult result) {
            if (result.isSuccess()) {
                IntegralNodeResult<Integral> result_data = result.getResult_data();
                if (result_data != null) {
                    GameShowService.refreshUserInfo(mContext);
                    Integral i = result_data.getIntegral();
                    String rewardInfo = i.getReward_info();
                    if (!TextUtils.isEmpty(rewardInfo)) {
                        Toast.makeText(getApplicationContext(),rewardInfo,Toast.LENGTH_LONG).show();
                    }
                    String promote_tip = i.getPromote_tip();
                    if (i.getIs_promote() == 1
                            && !TextUtils.isEmpty(promote_tip)) {
                        ToastUtil.showToast(getApplicationContext(),
                                promote_tip, 1);
                    }
                }
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        result.getMsg(mContext), 1);
            }
        }
    };

    /**
     * Only landscape counts as changed; portrait and any other orientation value return false.
     */
    public boolean isScreenChange() {
        Configuration mConfiguration = getResources().getConfiguration();
        int ort = mConfiguration.orientation;
        if (ort == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ort == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * The popup is built once and reused, 35% of the display width wide, for example 378 px on a
     * 1080 px screen. Each time it opens, the report entry is hidden for the video's own author.
     * The download divider shows only when downloads are enabled and the detail has an Android
     * download url.
     */
    private void showDialog(View parent) {
        if (mPopupWindow == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_player_header, null);
            int width = (int) (getWindowManager().getDefaultDisplay().getWidth()*0.35);
            mPopupWindow = new PopupWindow(contentView,width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Outside touches and focus are set on the popup, and a drawable is given as the
            // background.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());

            reportTv = (TextView) contentView.findViewById(R.id.tv_report);
            mRelayTv = (TextView)contentView.findViewById(R.id.tv_relay);
            mRelayTv.setVisibility(View.GONE);

            lineView1 = contentView.findViewById(R.id.view_line1);
            lineView2 = contentView.findViewById(R.id.view_line2);
            lineView2.setVisibility(View.GONE);

            lineView3 = contentView.findViewById(R.id.view_line3);
            lineView3.setVisibility(View.GONE);

            mTvNetworkFeedback = (TextView)contentView.findViewById(R.id.tv_feedback_network);
            mTvNetworkFeedback.setVisibility(View.GONE);
            backHomeTv = (TextView) contentView.findViewById(R.id.tv_back_home);
            backHomeTv.setOnClickListener(videoListener);
            reportTv.setOnClickListener(videoListener);
            mRelayTv.setOnClickListener(videoListener);

            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);

        }
        mPopupWindow.showAsDropDown(parent, -10, 0);
        mPopupWindow.update();

        User user = mController.getUser();
        if (user != null){
            if(mVideoDetail != null && user.getUid() == mVideoDetail.getUid()){
                reportTv.setVisibility(View.GONE);
                lineView1.setVisibility(View.GONE);
            }else{
                reportTv.setVisibility(View.VISIBLE);
                lineView1.setVisibility(View.VISIBLE);
            }
        }else{
            reportTv.setVisibility(View.VISIBLE);
            lineView1.setVisibility(View.VISIBLE);
        }

        if(mController.isShowDownloadBtn() &&
                mVideoDetail != null && !TextUtils.isEmpty(mVideoDetail.getAndroid_download_url())){
            lineView2.setVisibility(View.VISIBLE);
        }else{
            lineView2.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the video toggles the controls: when the panel is visible they are hidden, otherwise
     * the base class shows them.
     */
    @Override
    protected void showControls() {
        if (mControlPannel.getVisibility() == View.VISIBLE) {
            showControls(false);
        } else {
            super.showControls();
        }
    }

    /**
     * The header and operating bar follow the base controls' visibility, and the header is kept
     * above the video. Hiding the controls also closes the menu popup, so it never floats without
     * its anchor.
     */
    @Override
    public void showControls(boolean bl) {
        super.showControls(bl);
        int visibility = bl ? View.VISIBLE : View.GONE;
        mVideoHeaderLayout.setVisibility(visibility);
        mOperateBarLayout.setVisibility(visibility);
        mVideoHeaderLayout.bringToFront();
        if (!bl) {
            if (mPopupWindow != null) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }

        }
    }

    /**
     * In landscape, back goes through the left header image, which returns to portrait instead of
     * closing the page.
     */
    @Override
    public void onBackPressed() {
        if (isScreenChange()) {

            mVideoHeaderLeftImg.performClick();
        }else {

            super.onBackPressed();
        }
    }

    /**
     * Toggles between landscape and portrait. The layout change itself happens in
     * onConfigurationChanged.
     */
    @Override
    protected void onMax(){
        if(!isScreenChange()){

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private View lineView1,lineView2,lineView3;
    /**
     * In landscape, the window goes fullscreen, the list area below the video is hidden, and the
     * video frame takes the full display height. Portrait restores wrap-content height, the list
     * area and the window decorations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mVideoFrameLayout.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            int screenHeightPx = display.getHeight();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mMax.setImageResource(R.drawable.video_zoom_icon);
            rootView.setVisibility(View.GONE);

            mLayoutParams.height = screenHeightPx;
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            rootView.setVisibility(View.VISIBLE);
            mMax.setImageResource(R.drawable.video_old_full_screen);
        }
        mVideoFrameLayout.setLayoutParams(mLayoutParams);
    }

    /**
     * When the player has stopped and the detail is known, this restarts the current url instead
     * of resuming. If the current time label equals the total, playback had ended, so the label
     * goes back to "0:00" first. Otherwise pausing and resuming are left to the base class.
     */
    @Override
    protected void onPlayPause() {
        LogUtils.d("onPlayPause son. isPlayerStoped ="+isPlayerStoped());
        if(isPlayerStoped()){
            if(mVideoDetail != null){
                if(txtcurTime.getText().equals(txtAllTime.getText())){
                    txtcurTime.setText("0:00");
                }
                mVideoUrl = mVideoDetail.getVideo_url();
                if (mStreamingPlayer != null) {
                    mStreamingPlayer.play(mVideoUrl,false,mPlayerLogPath);
                }
                initSeekBarDura();

            }
        }else {
            super.onPlayPause();
        }

    }

    @Override
    public void onConnecting() {

        super.onConnecting();
    }

    /**
     * Once connected, playback jumps to the base class's resume time when it is positive; a time
     * of 0 starts from the beginning.
     */
    @Override
    public void onConnected() {

        super.onConnected();
        float  time = getResumeTime();
        LogUtils.d("test","time == "+time+" ,"+mStreamingPlayer.isPlaying());
        if (mStreamingPlayer != null && time > 0) {
            mStreamingPlayer.seek((float) time);
        }

    }

    @Override
    public void onStoppedByError() {

        super.onStoppedByError();
    }

    @Override
    public void onPlayTimeChanged(float time) {

        super.onPlayTimeChanged(time);
    }

    @Override
    protected void setPlayerTips(String tips, boolean show) {

        super.setPlayerTips(tips, show);
    }

    @Override
    public void onStoppedByEOF() {

        super.onStoppedByEOF();
    }

    /**
     * Returns the page to its state before any video is loaded, so onNewIntent can load another
     * one. Counters and lists are reset and fresh adapters are made, which drops the previous
     * video's rows. The url, detail, history record and pending skip are cleared as well.
     */
    private void clearAll() {
        mCurrentClickView = null;
        mVideoCommentPageIndex = 0;
        mVideoCommentTotalCount = 0;
        mGameOwnerPageIndex = 0;
        mGameOwnerTotalCount = 0;
        mVideoOwnerPageIndex = 0;
        mVideoOwnerTotalCount = 0;
        if (mHotCommentlist != null)
            mHotCommentlist.clear();
        if (mAllCommentlist != null)
            mAllCommentlist.clear();
        mVideoCommentAdapter = new CommentAdapter(this, mRequest);
        mVideoCommentAdapter.setUpType(6);
        mVideoCommentAdapter.setOnCommentTextClick(mCommentTextClick);
        mVideoOwnerAdapter = new VideoAdapter(this, mRequest);
        mGameOwnerAdapter = new VideoAdapter(this, mRequest);
        mVideoUrl = "";
        mVideoDetail = null;
        myHistoryVideo = null;
        mskip = false;
        setPlayerTips("加载中...",true);
    }

    /**
     * After the base class allows playback, onPlayPause starts the stored video if the player is
     * stopped.
     */
    @Override
    public void allowPlay() {

        super.allowPlay();
        onPlayPause();
    }

    /**
     * After a pause that happened without a player, the page is marked ready again and a pull
     * refresh reloads the selected tab. This runs before super.onResume.
     */
    @Override
    protected void onResume() {

        if(!isInited){
            isInited=true;
            mListView.doPullRefreshing(true,200);
        }
        super.onResume();
    }

    /**
     * Marks the page as not ready only when no player exists, which makes the detail callback drop
     * results until onResume.
     */
    @Override
    protected void onPause() {

        if(mStreamingPlayer==null){
            isInited=false;
        }
        super.onPause();
    }

    /**
     * The exit position is saved only when playback passed 0.1 seconds, before super.onDestroy.
     * The popup is dismissed so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {

        if (myHistoryVideo != null) {
            float secs = getCurrentTime();
            if (secs > 0.1f) {
                myHistoryVideo.setExit_time(secs);
                myHistoryVideo.save();
            }
        }
        super.onDestroy();
        if (mPopupWindow != null){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Builds the page in code. The list replaces the children of the content frame, and a header
     * holds the game view, author view, a divider and the count line. The refresh listeners drive
     * paging, and a navigation bar of three tabs starts on comments.
     */
    private void initView() {
        mlhistory = (LinearLayout) findViewById(R.id.ll_history);
        mhistoryclose = (ImageButton) findViewById(R.id.hs_close);
        mhistoryclose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mlhistory.setVisibility(View.GONE);
            }
        });
        mTxtHistory = (TextView) findViewById(R.id.tx_history);
        mTxtHistory.setText(mContext.getString(R.string.video_history_time, com.ixsatro.streamingplayer.Utils.secToString(0)));
        mTxcontinue = (TextView) findViewById(R.id.tx_continue);
        // Sets mskip so durationChanged seeks later when playback has not started yet. When it has
        // already started, the seek is sent now.
        mTxcontinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mskip=true;
                mlhistory.setVisibility(View.GONE);
                if (mIsPlayd) {
                    Message message = mPlayerHandler.obtainMessage(EVENT_SEEK);
                    message.arg1 = (int)(myHistoryVideo.getExit_time()* 1000);
                    mPlayerHandler.sendMessageDelayed(message, 100);

                }
            }
        });
        up_layout = (LinearLayout) findViewById(R.id.ll_up);
        up_tv = (TextView) findViewById(R.id.up_tv);
        praise_img = (ImageView) findViewById(R.id.praise_img);
        up_layout.setOnClickListener(upLayoutClickLitener);


        mCommentLayout = (CommentLayout) findViewById(R.id.comment);
        mCommentLayout.setOnClickListener(mCommentConfirmClickListener);
        rootView = (FrameLayout)findViewById(R.id.content);
        mVideoFrameLayout = (RatioFrameLayout) findViewById(R.id.video_frame_layout);
        mOperateBarLayout = (LinearLayout) findViewById(R.id.ll_operate_bar);
        plerCountTv = (TextView) findViewById(R.id.plerCountTv);
        mShareBtn = (ImageButton) findViewById(R.id.ib_share);
        mVideoCollect = (ImageButton) findViewById(R.id.ib_collect);
        mVideoHeaderLeftImg = (ImageView) findViewById(R.id.video_header_left_img);
        videoTv = (AutoScrollTextView) findViewById(R.id.video_header_mid_title_tv);
        mVideoHeaderRightImg = (ImageView) findViewById(R.id.video_header_right_img);
        mVideoHeaderLayout = (LinearLayout) findViewById(R.id.video_header_layout);

        // The author header is built in code with a follow button that runs focus.
        user_layout = new UserItemView(mContext);
        user_layout.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        // Vertical padding for the game view, 10 dp converted to pixels.
        final int margin5 = AndroidUtils.dip2px(mContext, 10);
        user_layout.setWithFousClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                focus((WithFousButton) v);
            }
        });
        mListView = new FixedHeaderListView(this);

        // The content frame's layout children are discarded so the list fills the frame alone.
        rootView.removeAllViews();
        rootView.addView(mListView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        user_layout.setFoucsBtn(R.drawable.user_fous_c_btn);
        user_layout.setUserSignTvHide(false);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        mGameView = new GameItemView(this);
        mGameView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        mGameView.setPadding(0, margin5, 0, margin5);
        mGameView.setListDivierVisibility(View.GONE);
        mGameView.setOnClickListener(mGameLayoutClickListener);
        // The game icon inside the header is resized to 40 by 40 dp.
        ImageView img = (ImageView) mGameView.findViewById(R.id.img);
        ViewGroup.LayoutParams gameImgViewParams = img.getLayoutParams();
        gameImgViewParams.width = AndroidUtils.dip2px(mContext, 40);
        gameImgViewParams.height = AndroidUtils.dip2px(mContext, 40);
        img.setLayoutParams(gameImgViewParams);
        mGameView.setRequest(mRequest);
        mGameView.setFousCountTvColor(Color.rgb(196, 196, 196));
        LinearLayout.LayoutParams lpGameView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpGameView.leftMargin = AndroidUtils.dip2px(mContext, 8);
        ll.addView(mGameView, lpGameView);


        user_layout.setListDivierVisibility(View.GONE);
        ll.addView(user_layout);
        View divide = new View(this);
        divide.setBackgroundColor(Color.rgb(220, 220, 220));
        LinearLayout.LayoutParams divideLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AndroidUtils.dip2px(mContext, 1));
        ll.addView(divide, divideLp);
        user_layout.setPadding(0, AndroidUtils.dip2px(mContext, 13), 0,
                AndroidUtils.dip2px(mContext, 13));

        countTv = new TextView(mContext);
        countTv.setGravity(Gravity.CENTER);
        countTv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        countTv.setPadding(0, AndroidUtils.dip2px(mContext, 13), 0,0);
        countTv.setTextSize(12);
        ll.addView(countTv);
        mListView.getRefreshableView().setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
        mListView.addHeaderView(ll);
        mListView.setup();
        mListView.setOnItemClickListener(this);
        // Pull-down restarts the selected tab at page 0. Pull-up moves to the next page only when
        // hasMoreData allows; otherwise it stops the indicator and shows a no-more-data toast.
        mListView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMoreData()) {
                    pageIndexIncrease();
                    loadData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(),
                            R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });

        // Download info is cleared on creation, as it is again in onNewIntent.
        GPreferencesUtils.removeDownloadInfo(this);
        mNavigationBar1ClickCount = 0;
        mVideoCollect.setOnClickListener(videoListener);
        mShareBtn.setOnClickListener(videoListener);
        mVideoHeaderLeftImg.setOnClickListener(videoListener);
        mVideoHeaderRightImg.setOnClickListener(videoListener);
        // Tapping the video area toggles the controls through the overridden showControls.
        mVideoFrameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
                LogUtils.d("devtag","showControls");
            }
        });

        // Calls the base version directly, so the controls start shown without the toggle in the
        // override.
        super.showControls();

        mRootLayout = (LinearLayout) findViewById(R.id.ll_navigation);
        mNavigationLayout = new NavigationLayout(mContext, drawables,
                shapes, buttonTexts, ids, R.id.navigation_bar_1);
        LinearLayout navigationBar = mNavigationLayout.getNavigationBar();
        mRootLayout.addView(navigationBar);
        mNavigationLayout.setOnClickListener(mNavigationListener);
        // Starts on the comments tab; onNewIntent repeats this after clearAll.
        mNavigationLayout.setDefaultCheck(R.id.navigation_bar_1);
    }
}
