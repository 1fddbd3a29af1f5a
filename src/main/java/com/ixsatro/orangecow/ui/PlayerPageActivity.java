/*
 * Builds a profile page for either an anchor (non-zero anchor id extra) or a plain user (anchor id
 * zero). Everything sits inside one RefreshableGridView: its inflated layout holds every header
 * view, and the grid below switches between the user's videos and the anchor's gift list or
 * guardian rankings. onCreate creates that grid view first and reads the extras. initView then
 * looks up views, picks self or visitor mode by comparing the logged-in uid with the page uid, and
 * starts the info and album loads. mChooseIndex, the gift radio group and the selected week or
 * total label together decide which adapter viewChange attaches and which request the pull
 * listener sends. Album photos go from the bottom dialog through gallery or camera intents into
 * onActivityResult, which resolves a file path and then uploads a new photo or edits an existing
 * one.
 */
package com.ixsatro.orangecow.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.AnchorGiftAdapter;
import com.ixsatro.orangecow.adapter.NewGuardianStarAdapter;
import com.ixsatro.orangecow.adapter.PlayerPageVideoAdtapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AlbumListResult;
import com.ixsatro.orangecow.http.rs.AlbumUploadResult;
import com.ixsatro.orangecow.http.rs.AnchorGiftResult;
import com.ixsatro.orangecow.http.rs.AnchorInfoResult;
import com.ixsatro.orangecow.http.rs.GuardianStarResult;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.model.Album;
import com.ixsatro.orangecow.model.AlbumInfo;
import com.ixsatro.orangecow.model.AnchorGift;
import com.ixsatro.orangecow.model.AnchorInfo;
import com.ixsatro.orangecow.model.AnchorTag;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.Blur;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ShareUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.AnchorBottomDialog;
import com.ixsatro.orangecow.view.AnchorFocusDialog;
import com.ixsatro.orangecow.view.IntegralLevelView;
import com.ixsatro.orangecow.view.NavigationLayout;
import com.ixsatro.orangecow.view.PlayerPhotoView;
import com.ixsatro.orangecow.view.ShowBigAvatarDialog;
import com.ixsatro.orangecow.widget.TextViewStretch;
import com.ixsatro.orangecow.widget.YSXDialogFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class PlayerPageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        AnchorBottomDialog.OnPhotoCallBack, AnchorFocusDialog.AnchorFocusCallBack {
    /**
     * Intent extra keys written by active() and read in onCreate; a missing anchor id reads as 0,
     * which puts the page into plain user mode.
     */
    private static final String EXTRA_ANCHOR_ID = "anchor_id";

    private static final String EXTRA_UID = "uid";

    /**
     * Parallel to shapes, buttonTexts and ids: index 0 is the home tab and index 1 the gift tab,
     * so all four arrays must stay the same length and order for NavigationLayout.
     */
    private final int[] drawables = { R.drawable.icon_home_page, R.drawable.icon_gift };
    private final int[] shapes = { R.drawable.line_bg_home_shape, R.drawable.line_bg_gift_shape };
    private final int[] buttonTexts = { R.string.anchor_home_page, R.string.anchor_gift };
    private ImageButton mIbMore, mIbBack, mIbShare;
    private LinearLayout mLlFollowAndEnter;
    private LinearLayout mLlUserWealth;
    private LinearLayout mBtnFollow;
    private TextView mBtnEnterRoom;
    private TextView mTvFollow;
    private int mScrollY;
    /**
     * Follow state code from the server; setFocusStatus labels 1 and 4 as already followed, and
     * getNextState maps each code to the one expected after a follow or unfollow succeeds.
     */
    private int mFocusStatus = 0;
    private int mAnchorId;
    private int mUid;

    private AnchorInfo mAnchorInfo;
    private User mPlayer;
    private boolean mIsUser;
    /**
     * Stays 0 when nobody is logged in; the follow button and the self-mode check both test for 0.
     */
    int mLoginUserId = 0;

    private RefreshableGridView mAnchorList;

    private LinearLayout mNoVideos, mLlAnchorHeader, mHomeDetails, mPersonDetails, mLlDetails;
    private ImageView mCvAnchorIcon;
    private TextView mTvAnchorName;
    private IntegralLevelView mLevelView;
    private ImageView mImgFirstAchieve, mImgSecondAchieve;

    PlayerPageVideoAdtapter mVideoAdapter;

    private AnchorFocusDialog mLogindialog, mAnchorFocusDialog;

    private RadioGroup mRgNavigation, mRgGiftTab;
    private RadioButton mGiftAnchor;

    private Controller mController;

    TextView mAnchor_notice;

    TextView mTvFollowerCount;

    LinearLayout mllArburm;

    PlayerPhotoView mAddPhoto;

    TextView mAnchor_arburm;

    TextView mRooms, mTvVideos;

    private TextView mTvFirstTag, mTvSecondTag;

    private TextView mTvNoAlbum;
    private LinearLayout mhsvArburm;

    private LinearLayout mLlGiftRankTab;
    LinearLayout mLlGiftWeekRanking;
    LinearLayout mLlGiftAllRanking;
    TextView mTvWeekRank;
    TextView mTvTotalRank;
    TextView mTvUserXd, mTvUserYb;

    /**
     * Navigation bar button ids; onClick compares a clicked view's id with ids[0] and ids[1] to
     * switch between the home and gift tabs.
     */
    private int[] ids = new int[] { R.id.navigation_bar_1, R.id.navigation_bar_2, };

    /**
     * Passed to ReportActivity as the report type when the more menu's report entry is used.
     */
    private static final int REPORT_ID = 6;

    /**
     * Request codes matched in onActivityResult: the first two lead to a photo upload or edit, the
     * third reloads anchor info.
     */
    private static final int ANCHOR_PAGE_TO_ALBUM = 1;
    private static final int ANCHOR_PAGE_TO_CAMERA = 2;
    private static final int ANCHOR_PAGE_TO_EDIT = 3;

    private AnchorBottomDialog mBottomDialog;
    /**
     * Sort code sent to getCloudVideo; the navigation radio group sets 3 for rb_hot, 2 for rb_area
     * and 1 for rb_distraction, and 3 is the starting value.
     */
    int mSortType = 3;

    /**
     * Chooses what a tap on the album header toggles: true toggles the empty-album text, false
     * toggles the photo strip.
     */
    boolean mAlbumTextVisible = true;

    /**
     * Set by toAddPhoto (false) and toEditPhoto (true); onActivityResult reads it to decide
     * between editing mCurrentPhoto and uploading a new photo.
     */
    boolean isLongClick;
    /**
     * Photo tile targeted by edit and delete; set on long press and cleared after a successful
     * delete.
     */
    PlayerPhotoView mCurrentPhoto;
    /**
     * Number of real photos, excluding the add tile; deleteAnchorAlbum uses it to put the add tile
     * back when the count drops to 14.
     */
    int mArburmCount;

    TextViewStretch mTvsAnchorSignature;

    /**
     * 0 while the home (video) tab is shown, 1 on the gift tab; viewChange and the pull listener
     * branch on it.
     */
    int mChooseIndex = 0;

    int mGiftPageIndex = 0;
    NewGuardianStarAdapter mStarTotalAdapter;
    NewGuardianStarAdapter mStarWeekAdapter;
    AnchorGiftAdapter mGiftAdapter;
    /**
     * Zero-based video page sent to the server; page 0 replaces the grid and higher pages append.
     */
    int mVideoPageIndex = 0;
    /**
     * Server-side video total; viewChange compares it with the adapter count to decide whether
     * more pages exist.
     */
    int mTotalCount;
    private LinearLayout mLlScrollView;
    /**
     * MediaStore row created before the camera starts; used when the camera returns no data, and
     * deleted when the capture is not OK.
     */
    private Uri photoUri;
    /**
     * When true, getVideos requests hot videos instead of the sorted cloud list.
     */
    private boolean mHaszero = false;

    /**
     * Shared by both video requests in getVideos; it decides between replacing and appending using
     * mVideoPageIndex as it stands when the response arrives.
     */
    private ResultCallback<VideoResultList> mCallback = new ResultCallback<VideoResultList>() {

        @Override
        public void onCallback(VideoResultList result) {
            // loadFinished runs before the success check so the refresh indicator stops on every
            // outcome.
            mAnchorList.loadFinished();if (result.isSuccess()) {
            mTotalCount = result.getTotalCount(); // 服务器返回数据总数
            ArrayList<Video> data = result.getList();
            // Page 0 replaces the adapter contents and resets scrolling; an empty first page shows
            // the grid's no-data state instead.
            if (mVideoPageIndex == 0) {// 第一页
                if (result.isEmpty()) {
					mAnchorList.noData();
                } else {
                    mVideoAdapter.changeData(data);
                    mAnchorList.resetScroll();
                }
            } else {// 翻页数据
                mVideoAdapter.addData(data);
            }
            // A null list counts as 0 items. With 7 items more data is off; with exactly 10 it
            // stays on, so the next pull-up still sends a request for the following page.
            int dataSize = data == null ? 0 : data.size();
            // 满一页（10 条）时才可能还有下一页
            mAnchorList.setHasMoreData((dataSize == 10) ? true :
					false);
            mAnchorList.checkOnePage(mVideoPageIndex);
        } else {// 请求失败
            // A network error leaves the page index as it is and shows the grid's network state.
            // Other failures step the index back so the next pull-up asks for the same page again;
            // page 2 failing returns the index to 1.
            if (result.isNetworkErr()) {

                mAnchorList.networkErr();
            } else {
                if (mVideoPageIndex > 0) {
                    mVideoPageIndex--;
                }
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
            }
        }
        }
    };

    /**
     * Starts this page; passing anchorId 0 shows a plain user's profile for uid instead of an
     * anchor's.
     */
    public static void active(Context context, int anchorId, int uid) {
        Intent intent = new Intent(context, PlayerPageActivity.class);
        intent.putExtra(EXTRA_ANCHOR_ID, anchorId);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    /**
     * initPullGridView has to run before setContentView because the grid view is the content root
     * and owns the inflated layout, and later lookups go through mAnchorList. The extras and
     * controller are read before initView, which depends on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPullGridView();
        setContentView(mAnchorList);
        Intent intent = getIntent();
        mAnchorId = intent.getIntExtra(EXTRA_ANCHOR_ID, 0);
        mUid = intent.getIntExtra(EXTRA_UID, 0);
        mController = Controller.getInstance(getApplicationContext());
        initView();
    }

    /**
     * Closes the page when the login state becomes logged out.
     */
    @Override
    public void onLoginRefresh(boolean isLogin) {
        if (!isLogin) {
            finish();
        }
    }

    @Override
    protected boolean hasFileUploaded() {
        return true;
    }

    /**
     * 获取相关数据
     */
    private void initView() {
        // Order matters here: the header and detail views must be looked up before the mode branch
        // writes to them. initPlayerDetails runs while mIsUser is still false, so the self branch
        // below rewrites the album and video labels with the self-mode strings.
        User loginUser = mController.getUser();
        if (loginUser != null) {
            mLoginUserId = loginUser.getUid();
        }
        initAnchorHeader();
        initPlayerDetails();
        anchorPull();
        mPersonDetails.setVisibility(View.VISIBLE);
        NavigationLayout navigationHelper = new NavigationLayout(mContext, drawables, shapes, buttonTexts, ids,
                R.id.navigation_bar_1);
        navigationHelper.setOnClickListener(this);
        LinearLayout bar = navigationHelper.getNavigationBar();
        mLlDetails.addView(bar);

        mVideoAdapter = new PlayerPageVideoAdtapter(mContext);
        // Self mode applies only when someone is logged in and their uid equals the page uid:
        // share button shown, follow and enter row hidden, wealth row shown.
        if ((mLoginUserId != 0) && (mLoginUserId == mUid)) {
            mIbShare.setVisibility(View.VISIBLE);
            mLlFollowAndEnter.setVisibility(View.GONE);
            mLlUserWealth.setVisibility(View.VISIBLE);
            mIsUser = true;

            mAnchor_arburm.setText(getString(R.string.my_num_of_arburms, 0));
            mTvVideos.setText(getString(R.string.my_num_of_videos, 0));
            mGiftAnchor.setText("我的礼物");
        } else {
            mLlUserWealth.setVisibility(View.GONE);
            mLlFollowAndEnter.setVisibility(View.VISIBLE);
            mIsUser = false;
        }
        // Must run in both modes because viewChange and onClick read mRgGiftTab.
        initCommmon();
        // User mode hides the anchor details and tab bar, loads the user profile, and turns the
        // enter-room button into a share button; onClick then falls through to share because
        // mAnchorInfo stays null.
        if (mAnchorId == 0) {
            mPersonDetails.setVisibility(View.GONE);
            mLlDetails.setVisibility(View.GONE);
            getUserInfo();
            mBtnEnterRoom.setEnabled(true);
            mBtnEnterRoom.setText(R.string.share);
            mIbMore.setVisibility(View.GONE);
        } else {
            // The more menu is hidden on one's own anchor page and shown to visitors.
            if ((mLoginUserId != 0) && (mLoginUserId == mUid))
                mIbMore.setVisibility(View.GONE);
            else
                mIbMore.setVisibility(View.VISIBLE);
            getAnchorInfo();
            getAlbumList();// 获取相册信息
            initAnchorGift();
            initAdapters();
        }

        // Attaches the adapter for the starting tab; mChooseIndex is 0 here, so it is the video
        // adapter.
        viewChange();
        mAnchorList.openHeader();

    }

    /**
     * Looks up the gift radio group and the no-videos layout through the activity and hides the
     * gift tabs until the gift tab is chosen.
     */
    private void initCommmon() {
        mRgGiftTab = (RadioGroup) findViewById(R.id.rg_gift_tab);
        mRgGiftTab.setVisibility(View.GONE);
        mNoVideos = (LinearLayout) findViewById(R.id.ll_no_videos);
    }

    /**
     * Week and total rankings get separate adapters so each list keeps its own data when the user
     * switches between them.
     */
    private void initAdapters() {
        mStarWeekAdapter = new NewGuardianStarAdapter(mContext);// 周排行
        mStarTotalAdapter = new NewGuardianStarAdapter(mContext);// 总排行
        mGiftAdapter = new AnchorGiftAdapter(mContext);
    }

    /**
     * All header views live in the layout inflated by the grid view, so lookups go through
     * mAnchorList. The clickable ones use the activity as listener and are told apart by identity
     * in onClick.
     */
    private void initAnchorHeader() {
        mLlAnchorHeader = (LinearLayout) mAnchorList.findViewById(R.id.ll_anchor_header);

        mIbBack = (ImageButton) mAnchorList.findViewById(R.id.ibtn_back);
        mIbMore = (ImageButton) mAnchorList.findViewById(R.id.ibtn_more);
        mIbShare = (ImageButton) mAnchorList.findViewById(R.id.ibtn_share);
        mLlFollowAndEnter = (LinearLayout) mAnchorList.findViewById(R.id.ll_follow_or_enter);
        mBtnFollow = (LinearLayout) mAnchorList.findViewById(R.id.ll_follow);
        mTvFollow = (TextView) mAnchorList.findViewById(R.id.tv_follow);
        mBtnEnterRoom = (TextView) mAnchorList.findViewById(R.id.tv_enter_room);
        mLevelView = (IntegralLevelView) mAnchorList.findViewById(R.id.view_integral_level);

        mLlUserWealth = (LinearLayout) mAnchorList.findViewById(R.id.ll_user_wealth);
        mTvUserXd = (TextView) mAnchorList.findViewById(R.id.tv_xd);
        mTvUserYb = (TextView) mAnchorList.findViewById(R.id.tv_yb);

        mCvAnchorIcon = (ImageView) mAnchorList.findViewById(R.id.iv_user_icon);
        mCvAnchorIcon.setOnClickListener(this);
        mTvAnchorName = (TextView) mAnchorList.findViewById(R.id.tv_anchor_name);
        mImgFirstAchieve = (ImageView) mAnchorList.findViewById(R.id.iv_first_achieve);
        mImgSecondAchieve = (ImageView) mAnchorList.findViewById(R.id.iv_second_achieve);
        mTvsAnchorSignature = (TextViewStretch) mAnchorList.findViewById(R.id.tv_anchor_signature);
        mTvsAnchorSignature.setTextGravity(true);

        mIbBack.setOnClickListener(this);
        mIbMore.setOnClickListener(this);
        mIbShare.setOnClickListener(this);
        mBtnFollow.setOnClickListener(this);

        mBtnEnterRoom.setOnClickListener(this);
        mTvFollowerCount = (TextView) mAnchorList.findViewById(R.id.tv_num_of_follow);
        mTvFirstTag = (TextView) mAnchorList.findViewById(R.id.tv_anchor_first_attr);
        mTvSecondTag = (TextView) mAnchorList.findViewById(R.id.tv_anchor_last_attr);

        mLlDetails = (LinearLayout) mAnchorList.findViewById(R.id.ll_details_tab);
    }

    /**
     * Week ranking starts selected. Whether mTvWeekRank or mTvTotalRank is selected is the state
     * that viewChange and the pull-down listener read to pick between week and total data.
     */
    private void initAnchorGift() {
        mRgGiftTab.setOnCheckedChangeListener(this);

        mLlGiftRankTab = (LinearLayout) mAnchorList.findViewById(R.id.ll_gift_rank);
        mLlGiftWeekRanking = (LinearLayout) mAnchorList.findViewById(R.id.ll_week_of_anchor);
        mTvWeekRank = (TextView) mAnchorList.findViewById(R.id.tv_week_of_anchor);
        mTvTotalRank = (TextView) mAnchorList.findViewById(R.id.tv_total_of_anchor);

        mRgGiftTab.setVisibility(View.GONE);
        mTvWeekRank.setSelected(true);
        mLlGiftWeekRanking.setSelected(true);
        // Both ranking listeners keep the layout and label selection in step, then let viewChange
        // swap the adapter.
        mLlGiftWeekRanking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLlGiftWeekRanking.setSelected(true);
                mLlGiftAllRanking.setSelected(false);
                mTvWeekRank.setSelected(true);
                mTvTotalRank.setSelected(false);
                viewChange();
                if (mAnchorList.isEmpty()) {
                    mAnchorList.openHeader();
                }
            }
        });
        mLlGiftAllRanking = (LinearLayout) mAnchorList.findViewById(R.id.ll_total_of_anchor);
        mLlGiftAllRanking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLlGiftWeekRanking.setSelected(false);
                mLlGiftAllRanking.setSelected(true);
                mTvWeekRank.setSelected(false);
                mTvTotalRank.setSelected(true);

                viewChange();
                if (mAnchorList.isEmpty()) {
                    mAnchorList.openHeader();
                }
            }
        });
    }

    /**
     * Attaches the adapter that matches the visible tab and sets the grid's column count and empty
     * text. The video tab uses 2 columns. The gift tab uses 1 column and picks the week or total
     * star adapter when the star radio is checked, otherwise the gift list.
     */
    final void viewChange() {
        boolean foot;
        GridView gridView = mAnchorList.getRefreshableView();
        if (mChooseIndex == 0) {
            gridView.setNumColumns(2);

            mAnchorList.setAdapter(mVideoAdapter);
            // No loaded videos yet, so the header is opened rather than computing the more-data
            // flag from an empty adapter.
            if ((mVideoAdapter == null || mVideoAdapter.isEmpty())) {
                mAnchorList.openHeader();
            } else {
                // More data is assumed while the total count exceeds the number of videos already
                // shown.
                foot = mTotalCount > mVideoAdapter.getCount();
                // For example, a total of 25 with 20 loaded keeps the more-data footer on, while
                // 20 of 20 turns it off.
                mAnchorList.setHasMoreData(foot);
            }
            mAnchorList.setNoData("暂未上传任何视频哦~");

        } else {

            gridView.setNumColumns(1);
            // If neither ranking label is selected, the adapter currently attached stays in place.
            if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
                if (mTvWeekRank.isSelected()) {
                    mAnchorList.setAdapter(mStarWeekAdapter);
                } else if (mTvTotalRank.isSelected()) {
                    mAnchorList.setAdapter(mStarTotalAdapter);
                }

            } else {
                mAnchorList.setAdapter(mGiftAdapter);
            }
            mAnchorList.setNoData("主播还没收到过礼物哦，赶快给主播送礼物吧~");

        }

        mAnchorList.resetScroll();

    }

    /**
     * Fills placeholder text and wires the sort radio group; the count labels start at 0 and are
     * replaced once profile or album data arrives.
     */
    private void initPlayerDetails() {

        mHomeDetails = (LinearLayout) mAnchorList.findViewById(R.id.rv_home_details);
        mPersonDetails = (LinearLayout) mAnchorList.findViewById(R.id.person_info);

        mRooms = (TextView) mAnchorList.findViewById(R.id.ll_rooms);
        mRooms.setText(getString(R.string.anchor_rooms, ""));
        mAnchor_notice = (TextView) mAnchorList.findViewById(R.id.anchor_notice);
        mAnchor_notice.setText(getString(R.string.anchor_notice, "暂无公告"));

        mAnchor_arburm = (TextView) mAnchorList.findViewById(R.id.tv_anchor_arburm);
        if (mIsUser)
            mAnchor_arburm.setText(getString(R.string.my_num_of_arburms, 0));
        else
            mAnchor_arburm.setText(getString(R.string.num_of_arburms, 0));
        mTvNoAlbum = (TextView) mAnchorList.findViewById(R.id.tv_no_album);
        mhsvArburm = (LinearLayout) mAnchorList.findViewById(R.id.hsv_arburm);
        mllArburm = (LinearLayout) mAnchorList.findViewById(R.id.ll_arburm);
        mTvVideos = (TextView) mAnchorList.findViewById(R.id.tv_anchor_videos);
        mGiftAnchor = (RadioButton) findViewById(R.id.rb_gift_of_anchor);
        mRgNavigation = (RadioGroup) mAnchorList.findViewById(R.id.rg_navigation);
        mRgNavigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing the sort starts again from page 0 so the new order replaces the grid
                // instead of being appended.
                mVideoPageIndex = 0;
                switch (checkedId) {
                    case R.id.rb_hot:
                        mSortType = 3;

                        break;
                    case R.id.rb_area:
                        mSortType = 2;

                        break;
                    case R.id.rb_distraction:
                        mSortType = 1;

                        break;
                }
                getVideos();

            }
        });

        mAnchor_arburm.setOnClickListener(this);

        if (mIsUser)
            mTvVideos.setText(getString(R.string.my_num_of_videos, 0));
        else
            mTvVideos.setText(getString(R.string.num_of_videos, 0));

    }

    /**
     * Pull-up pages only the video list and the gift list; guardian rankings are fetched whole, so
     * pull-up does nothing on the star tab. Pull-down resets the matching page index to 0 before
     * reloading.
     */
    private void anchorPull() {
        mAnchorList.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpToRefresh() {
                if (mChooseIndex == 0) {// 视频
                    // The index is advanced before the request, and the video callback steps it
                    // back if the request fails for a reason other than the network.
                    mVideoPageIndex++;
                    getVideos();
                } else if (mRgGiftTab.getCheckedRadioButtonId() != R.id.rb_star_of_anchor) {
                    mGiftPageIndex++;
                    getGiftData();
                }

            }

            @Override
            public void onPullDownToRefresh() {
                if (mChooseIndex == 0) {// 视频
                    mVideoPageIndex = 0;
                    getVideos();

                } else if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
                    if (mTvWeekRank.isSelected()) {// 周
                        getGuardianWeekStar();
                    } else {// 总
                        getGuardianTotalStar();
                    }

                } else {
                    mGiftPageIndex = 0;
                    getGiftData();
                }

            }
        });
    }

    /**
     * Null or empty tags are shown as empty text rather than passed through.
     */
    final void setDataForTag(String firstTag, String secondTag) {
        mTvFirstTag.setText(TextUtils.isEmpty(firstTag) ? "" : firstTag);
        mTvSecondTag.setText(TextUtils.isEmpty(secondTag) ? "" : secondTag);
    }

    /**
     * Anonymous subclass that tells the refreshable grid which layout to inflate; that layout
     * contains all the header views looked up later.
     */
    private void initPullGridView() {
        mAnchorList = new RefreshableGridView(this) {

            @Override
            protected int getLayout() {
                return R.layout.activity_player_page;
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Resets the grid scroll each time the page returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAnchorList.resetScroll();

    }

    /**
     * Dispatches on view identity for header controls; any other click is treated as a navigation
     * bar button and matched by id against ids.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == mIbBack) {
            finish();
        } else if (view == mIbMore) {
            // Opens the menu without report mode and keeps delete visible; share is hidden while
            // anchor info has not loaded yet.
            showBottomDialog(false, false, mAnchorInfo == null);
        } else if (view == mIbShare) {
            share();
        } else if (view == mCvAnchorIcon) {
            // Shows the anchor avatar when anchor info exists, otherwise the plain user's avatar,
            // and does nothing if neither has loaded.
            if (mAnchorInfo != null) {
                new ShowBigAvatarDialog(this).showDialog(mAnchorInfo.getHead_image_url());
            } else if (mPlayer != null) {
                new ShowBigAvatarDialog(this).showDialog(mPlayer.getHead_image_url());
            }

        } else if (view == mAnchor_arburm) {// 点击相册
            // Toggles the empty-album text or the photo strip, depending on which one getAlbumList
            // chose, and keeps the header's selected state in step.
            if (mAlbumTextVisible) {
                if (mTvNoAlbum.getVisibility() == View.VISIBLE) {
                    mTvNoAlbum.setVisibility(View.GONE);
                    mAnchor_arburm.setSelected(false);
                } else {
                    mTvNoAlbum.setVisibility(View.VISIBLE);
                    mAnchor_arburm.setSelected(true);
                }

            } else {
                if (mhsvArburm.getVisibility() == View.VISIBLE) {
                    mhsvArburm.setVisibility(View.GONE);
                    mAnchor_arburm.setSelected(false);
                } else {
                    mhsvArburm.setVisibility(View.VISIBLE);
                    mAnchor_arburm.setSelected(true);
                }

            }
        } else if (view == mBtnFollow) {
            // Logged-out users go to login. States 1 and 4, shown as followed, ask for
            // confirmation before unfollowing; any other state follows at once. Both requests
            // report to focusCallback.
            if (mLoginUserId == 0) {
                startActivity(new Intent(mContext, LoginActivity.class));
            } else if ((mFocusStatus == 1) || (mFocusStatus == 4)) {
                new YSXDialogFragment.Builder(mContext).setCancelable(true).setTitle("提示").setContent("确定要取消关注么？")
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);
                            }
                        }).create().createDialog(mContext, view, false).show();
            } else {
                mRequest.withFocusUser(mLoginUserId, mUid, focusCallback);
            }
        } else if (view == mBtnEnterRoom) {
            // Only a live value of 1 opens the live room; otherwise, on a user page, the same
            // button shares the profile.
            if (mAnchorInfo != null && mAnchorInfo.getLive() == 1) {
                LiveInfo liveInfo = createLiveInfo();
                LiveVideoActivity.active(mContext, liveInfo);
            } else if (mPlayer != null) {
                share();
            }

        } else {
            // The home tab shows details and hides the gift controls. The gift tab shows the
            // week/total bar only when the star radio is checked. In both cases viewChange swaps
            // the adapter.
            int id = view.getId();
            if (id == ids[0]) {
                mHomeDetails.setVisibility(View.VISIBLE);

                mRgGiftTab.setVisibility(View.GONE);
                mLlGiftRankTab.setVisibility(View.GONE);
                mChooseIndex = 0;
            } else if (id == ids[1]) {
                if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
                    mLlGiftRankTab.setVisibility(View.VISIBLE);
                } else {
                    mLlGiftRankTab.setVisibility(View.GONE);
                }

                mHomeDetails.setVisibility(View.GONE);
                mRgGiftTab.setVisibility(View.VISIBLE);
                mChooseIndex = 1;
            }
            viewChange();
            if (mAnchorList.isEmpty()) {
                mAnchorList.openHeader();
            }

        }
    }

    /**
     * The anchor id is used as both the house id and the anchor id; nick and avatar are filled
     * only when anchor info has loaded.
     */
    private LiveInfo createLiveInfo() {
        LiveInfo liveInfo = new LiveInfo();
        liveInfo.setAnchor_house_id(mAnchorId);
        liveInfo.setAnchor_id(mAnchorId);
        if (mAnchorInfo != null) {
            liveInfo.setHead_image_url(mAnchorInfo.getHead_image_url());
            liveInfo.setNick(mAnchorInfo.getNick());
            liveInfo.setName(mAnchorInfo.getNick());
        }
        return liveInfo;
    }

    /**
     * Runs on a worker thread started by setPlayerInfo or getAnchorInfo because it downloads the
     * image with blocking I/O. A malformed URL or an undecodable image leaves the current
     * background unchanged, and an I/O error switches to the default background.
     */
    final void setHeaderBackground(final String urlpath) {

        if (!TextUtils.isEmpty(urlpath)) {
            URL url = null;
            try {
                url = new URL(urlpath);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                return;
            }

            InputStream is = null;

            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (bitmap == null) {
                    return;
                }
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // Crop starts at one third of the width and one quarter of the height, capped at
                // 480x270. Example: a 1080x1920 image gives origin (360, 480) and size min(360,
                // 480) = 360 by min(960, 270) = 270, which ends at 720x750 inside the bitmap.
                int width = w / 3;
                int height = h / 2;

                if (width > 480)
                    width = 480;

                if (height > 270)
                    height = 270;
                final Bitmap cropped = Bitmap.createBitmap(bitmap, w / 3, h / 4, width, height);
                // The full-size bitmap is freed right after cropping, since only the cropped copy
                // is blurred and shown.
                bitmap.recycle();
                // The blur and setBackground run through post so the view is changed on the main
                // thread, not on the download thread.
                mCvAnchorIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        setBackground(new BitmapDrawable(getResources(), Blur.fastblur(PlayerPageActivity.this,
                                cropped, 25)));
                    }
                });

            } catch (IOException e) {
                LogUtils.e("returnBitMap e == " + e.toString());
                mCvAnchorIcon.post(new Runnable() {

                    @Override
                    public void run() {
                        setDefaultBackground();
                    }
                });

                return;
            } finally {
                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    LogUtils.e(LogUtils.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * 设置默认头部背景
     */
    final void setDefaultBackground() {

        // Uses the same crop origin and size as setHeaderBackground, but without the 480x270 cap
        // and with blur radius 15 instead of 25; it reaches here through a post, so it runs on the
        // main thread.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header_default_icon);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        LogUtils.d("test", "w = " + w + ", h = " + h + ", width / 2 = " + (w / 2) + ", width / 3 = " + (w / 3));
        Bitmap cropped = Bitmap.createBitmap(bitmap, w / 3, h / 4, w / 3, h / 2);
        cropped = Blur.fastblur(PlayerPageActivity.this, cropped, 15);
        setBackground(new BitmapDrawable(getResources(), cropped));
    }

    /**
     * Every header background change goes through this method, which sets it on the header layout.
     */
    public void setBackground(Drawable bkg) {
        mLlAnchorHeader.setBackgroundDrawable(bkg);
    }

    /**
     * On success the new state is computed locally from the current code by getNextState, not
     * re-read from the server; failures only show the server message.
     */
    ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {

        @Override
        public void onCallback(SimpleResult result) {
            if (result.isSuccess()) {
                int nextState = getNextState();
                setFocusStatus(nextState);
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(PlayerPageActivity.this),
                        Toast.LENGTH_SHORT);
            }
        }

    };

    /**
     * Stores the code and picks the label: 1 and 4 read as followed, every other code as not
     * followed.
     */
    final void setFocusStatus(int status) {
        mFocusStatus = status;
        if ((status == 1) || (status == 4)) {
            mTvFollow.setText(R.string.anchor_already_focus);
        } else {
            mTvFollow.setText(R.string.anchor_add_focus);
        }
    }

    /**
     * Fills the header for user mode. A null player only changes the name to the not-found text.
     * Sex 0 shows the girl icon and any other value the boy icon. The blurred header background is
     * loaded on a new thread, and the follow state is applied last.
     */
    final void setPlayerInfo(User player) {
        if (player == null) {
            mTvAnchorName.setText(R.string.user_not_exsit);
            return;
        }

        mTvAnchorName.setText(player.getNick());
        mTvsAnchorSignature.setText(player.getSignature());
        mTvFollowerCount.setText("" + player.getF_count());

        if (mIsUser)
            mTvVideos.setText(String.format(getString(R.string.my_num_of_videos), player.getV_count()));
        else
            mTvVideos.setText(String.format(getString(R.string.num_of_videos), player.getV_count()));
        noVideos(player.getV_count());

        if (player.getSex() == 0) {// Sex (0 female 1 male)
            mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                    R.drawable.girl_icon), null);
        } else {
            mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                    R.drawable.boy_icon), null);
        }

        // xd and yb values are converted to doubles and shortened for display.
        mTvUserXd.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(player.getXd())));
        mTvUserYb.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(player.getYb())));

        AnchorTag tag1 = player.getTag_one();
        AnchorTag tag2 = player.getTag_two();
        setDataForTag((tag1 == null) ? "" : tag1.getName(), (tag2 == null) ? "" : tag2.getName());
        if (player.getAnchor() == 1) {
            mAnchorList.findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
        }
        mLevelView.setData(player.getUser_level(), player.getName_color(), player.getStyle(), true, player.getXd());
        final String urlPath = player.getHead_image_url();
        ImageUtils.getImageLoader().displayImage(urlPath, mCvAnchorIcon,
                ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                setHeaderBackground(urlPath);
            }
        }).start();
        setFocusStatus(player.getFocus_user_state());
    }

    /**
     * Loads the page user's profile with the viewer's uid, which is 0 when logged out, so the
     * server can return the viewer's follow state.
     */
    private void getUserInfo() {
        mRequest.loadUserInfo(mUid, mLoginUserId, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                LogUtils.d("test", "result == " + result.toString() + " result.isSuccess = " + result.isSuccess());
                if (result.isSuccess()) {
                    mPlayer = result.getUser();
                    setPlayerInfo(mPlayer);
                } else if (result.getResult_code() == 1029) {// 用户不存在
                    setPlayerInfo(null);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    final void noVideos(int count) {
    }

    /**
     * Sends the current login uid, or 0 when logged out, so the returned follow state matches the
     * viewer. On success it fills the header the same way setPlayerInfo does, adding room number,
     * notice and live state. A null payload or a failure is only logged.
     */
    private void getAnchorInfo() {
        User user = mController.getUser();
        int uid = user == null ? 0 : user.getUid();
        mRequest.getAnchorInfo(uid, mAnchorId, new ResultCallback<AnchorInfoResult>() {
            @Override
            public void onCallback(AnchorInfoResult result) {

                // loadFinished runs before the success check so the refresh indicator stops
                // whatever the result.
                mAnchorList.loadFinished();if (result.isSuccess()) {
                AnchorInfo anchorInfo = result.getResult_data();
                if (anchorInfo != null) {
                    mAnchorInfo = anchorInfo;
                    mTvAnchorName.setText(anchorInfo.getNick());
                    mTvsAnchorSignature.setText(anchorInfo.getSignature());
                    mTvFollowerCount.setText("" + anchorInfo.getF_count());
                    mRooms.setText(getString(R.string.anchor_rooms, anchorInfo.getAnchor_house_id()));

                    // An empty manifesto keeps the placeholder notice set in initPlayerDetails.
                    if (!TextUtils.isEmpty(anchorInfo.getManifesto())) {
                        mAnchor_notice.setText(getString(R.string.anchor_notice, anchorInfo.getManifesto()));
                    }

                    if (anchorInfo.getSex() == 0) {// Sex (0 female 1 male)
                        mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                                R.drawable.girl_icon), null);
                    } else {
                        mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                                R.drawable.boy_icon), null);
                    }

                    mTvUserXd.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(anchorInfo.getXd())));
                    mTvUserYb.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(anchorInfo.getYb())));

                    if (mIsUser)
                        mTvVideos.setText(String.format(getString(R.string.my_num_of_videos), anchorInfo.getV_count()));
                    else
                        mTvVideos.setText(String.format(getString(R.string.num_of_videos), anchorInfo.getV_count()));
                    noVideos(anchorInfo.getV_count());

                    if (anchorInfo.getAnchor() == 1) {
                        mAnchorList.findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
                    }
                    mLevelView.setData(anchorInfo.getUser_level(), anchorInfo.getName_color(), anchorInfo.getStyle(),
                            true, anchorInfo.getXd());
                    final String urlPath = anchorInfo.getHead_image_url();
                    ImageUtils.getImageLoader().displayImage(urlPath, mCvAnchorIcon,
                            ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30)));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            setHeaderBackground(urlPath);
                        }
                    }).start();
                    setFocusStatus(anchorInfo.getFocus_user_state());
                    AnchorTag tag1 = anchorInfo.getTag_one();
                    AnchorTag tag2 = anchorInfo.getTag_two();
                    setDataForTag((tag1 == null) ? "" : tag1.getName(), (tag2 == null) ? "" : tag2.getName());

                    setEnterRoomEnable(anchorInfo.getLive());
                } else {
                    LogUtils.w("the info of get_anchor_info is null");
                }
            } else {
                LogUtils.e("the result is failed for get anchor info!");
            }


            }
        });
    }

    /**
     * Only live == 0 disables the button; any other value enables it, though onClick opens the
     * live room only for exactly 1.
     */
    final void setEnterRoomEnable(int live) {
        if (live == 0) {
            mBtnEnterRoom.setEnabled(false);
            mBtnEnterRoom.setText(R.string.no_living);
        } else {
            mBtnEnterRoom.setEnabled(true);
            mBtnEnterRoom.setText(R.string.enter_living_room);
        }

    }

    /**
     * Week ranking is fetched whole, with no page index. An empty result shows the no-data state
     * but leaves the adapter's old rows untouched, and a non-network failure clears the adapter.
     */
    final void getGuardianWeekStar() {
        mRequest.guardianWeekStar(mAnchorId, new ResultCallback<GuardianStarResult>() {

            @Override
            public void onCallback(GuardianStarResult result) {
                mAnchorList.loadFinished();

                if (result.isSuccess()) {

                    if (result.isEmpty()) {
                        mAnchorList.noData();

                    } else {
                        ArrayList data = (ArrayList) result.getResult_data();
                        mStarWeekAdapter.changeData(data);
                    }
                    mAnchorList.resetScroll();

                } else if (result.isNetworkErr()) {
                    mAnchorList.networkErr();
                } else {
                    mStarWeekAdapter.changeData(null);
                }
                mStarWeekAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Same flow as the week ranking, using the total ranking request and adapter.
     */
    final void getGuardianTotalStar() {
        mRequest.guardianTotalStar(mAnchorId, new ResultCallback<GuardianStarResult>() {

            @Override
            public void onCallback(GuardianStarResult result) {
                mAnchorList.loadFinished();

                if (result.isSuccess()) {

                    if (result.isEmpty()) {
                        mAnchorList.noData();

                    } else {
                        ArrayList data = (ArrayList) result.getResult_data();
                        mStarTotalAdapter.changeData(data);
                    }
                    mAnchorList.resetScroll();

                } else if (result.isNetworkErr()) {
                    mAnchorList.networkErr();
                } else {
                    mStarTotalAdapter.changeData(null);
                }
                mStarTotalAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The page index is captured when the request is sent, so the callback decides between append
     * and replace for the page it asked for. The rollback applies only if the index has not
     * changed since; a failed page-2 request after a pull-down reset the index to 0 leaves it at
     * 0.
     */
    final void getGiftData() {
        final int pageIndex = mGiftPageIndex;
        mRequest.getAnchorGift(mAnchorId, mGiftPageIndex, new ResultCallback<AnchorGiftResult>() {

            @Override
            public void onCallback(AnchorGiftResult result) {

                mAnchorList.loadFinished();

                if (result.isSuccess()) {

                    if (result.isEmpty()) {
                        mAnchorList.noData();
                    } else {
                        AnchorGift giftInfo = result.getResult_data();
                        if (pageIndex > 0) {
                            mGiftAdapter.addGiftData(giftInfo);
                        } else {
                            mGiftAdapter.setGiftData(giftInfo);
                        }
                    }
                    mAnchorList.resetScroll();

                } else if (result.isNetworkErr()) {
                    mAnchorList.networkErr();
                }
                if (!result.isSuccess() && pageIndex > 0 && mGiftPageIndex == pageIndex) {
                    mGiftPageIndex--;
                }
                mGiftAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * A page uid of 0 or less falls back to the logged-in user's uid, and that value is kept in
     * mUid for later calls.
     */
    final void getVideos() {
        if (mUid <= 0) {
            mUid = mController.getUser().getUid();
        }
        if (mHaszero) {
            mRequest.loadHotVideo(0, mUid, mCallback);
        } else {
            mRequest.getCloudVideo(mUid, mSortType, mVideoPageIndex, mCallback);
        }
    }

    /**
     * Listener for the gift tab radio group: the week/total bar is visible only on the star tab,
     * then the matching adapter is attached.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
            mLlGiftRankTab.setVisibility(View.VISIBLE);
        } else {
            mLlGiftRankTab.setVisibility(View.GONE);

        }
        viewChange();
        if (mAnchorList.isEmpty()) {
            mAnchorList.openHeader();
        }

    }

    /**
     * report is passed to the dialog as is, isMine hides delete, and isShare hides share. The more
     * button passes (false, false, no anchor info), the add tile passes (true, true, false) and a
     * long-pressed photo passes (true, false, false).
     */
    private void showBottomDialog(boolean report, boolean isMine, boolean isShare) {
        mBottomDialog = new AnchorBottomDialog(mContext, report);
        mBottomDialog.setCallback(this);
        if (isMine)
            mBottomDialog.setHideBtnDelete();
        if (isShare)
            mBottomDialog.setHideBtnShare();
        mBottomDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already closed.
     */
    private void hideBottomDialog() {
        if (mBottomDialog != null && mBottomDialog.isShowing())
            mBottomDialog.dismiss();
    }

    /**
     * Gallery pick; the chosen image returns to onActivityResult under ANCHOR_PAGE_TO_ALBUM.
     */
    @Override
    public void getPhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");// 相片类型
        startActivityForResult(intent, ANCHOR_PAGE_TO_ALBUM);
        hideBottomDialog();
    }

    /**
     * A MediaStore row named after the current time is inserted first and passed as EXTRA_OUTPUT,
     * so the camera writes into it. photoUri is kept for the result handling and for deleting the
     * row on cancel.
     */
    @Override
    public void getPhotoFromCarema() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String filename = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, ANCHOR_PAGE_TO_CAMERA);
        hideBottomDialog();
    }

    /**
     * Anchor info is preferred over the plain profile. The anchor uid is compared as a string
     * against the login uid converted to a string, while the player uid is compared as an int.
     * Nothing is shared until one of them has loaded.
     */
    @Override
    public void share() {
        hideBottomDialog();
        if (mAnchorInfo != null) {
            User user = mController.getUser();
            boolean isSelf = user != null && mAnchorInfo.getUid().equals(String.valueOf(user.getUid()));
            ShareUtils.shareHomepage(PlayerPageActivity.this, mAnchorInfo.getNick(), mAnchorInfo.getHead_image_url(),
                    mAnchorInfo.getShare_url(), isSelf);
        } else if (mPlayer != null) {
            User user = mController.getUser();
            boolean isSelf = user != null && mPlayer.getUid() == user.getUid();
            ShareUtils.shareHomepage(PlayerPageActivity.this, mPlayer.getNick(), mPlayer.getHead_image_url(),
                    mPlayer.getShare_url(), isSelf);
        }
    }

    /**
     * Opens the report screen for this anchor id and closes the menu.
     */
    @Override
    public void reportAnchor() {
        ReportActivity.active(PlayerPageActivity.this, mAnchorId, REPORT_ID);
        hideBottomDialog();
    }

    /**
     * Called from the add tile; isLongClick false makes onActivityResult upload a new photo rather
     * than edit one.
     */
    public void toAddPhoto(boolean mIsLongClick) {
        isLongClick = mIsLongClick;
        showBottomDialog(true, true, false);
    }

    /**
     * Remembers the long-pressed tile as the target for edit or delete; isLongClick true routes
     * the chosen image to editAnchorAlbum.
     */
    public void toEditPhoto(PlayerPhotoView photoView, boolean mIsLongClick) {
        mCurrentPhoto = photoView;
        isLongClick = mIsLongClick;
        showBottomDialog(true, false, false);
    }

    /**
     * Opens the full-size viewer for the album image URL; a null album is only logged.
     */
    public void toShowBigPhoto(Album album) {
        if (album != null) {
            final String urlPath = album.getImage_url();
            ShowBigImageAcitivity.active(mContext,urlPath);
        } else {
            LogUtils.w("the album is null, so no big photo to show");
        }

    }

    /**
     * Acts on mCurrentPhoto, which toEditPhoto set; the wait dialog shown here is hidden by
     * deleteAnchorAlbum's callback.
     */
    @Override
    public void deletePhoto() {
        hideBottomDialog();
        showWaitDialog();
        deleteAnchorAlbum();
    }

    /**
     * On success the server URL is replaced with the local file URI, so the new tile shows the
     * picked image. The add tile is removed, the photo appended, and the tile re-added only while
     * the strip has fewer than 15 children. Example: 14 photos plus add tile becomes 15 photos
     * with no add tile.
     */
    private void uploadAnchorAlbum(final String path) {
        if (!TextUtils.isEmpty(path)) {

            File image = new File(path);
            mRequest.uploadAnchorAlbum(mAnchorId, image, new ResultCallback<AlbumUploadResult>() {

                @Override
                public void onCallback(AlbumUploadResult result) {
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        Album newAlbum = result.getResult_data();
                        newAlbum.setImage_url(Uri.fromFile(new File(path)).toString());
                        mllArburm.removeView(mAddPhoto);
                        addPhoto(false, newAlbum);
                        // count is read after the new photo is added but before the add tile
                        // returns, so it equals the number of photos shown in the label.
                        int count = mllArburm.getChildCount();
                        mArburmCount++;
                        if (count < 15) {
                            mllArburm.addView(mAddPhoto);
                        }
                        if (mIsUser) {
                            mAnchor_arburm.setText(getString(R.string.my_num_of_arburms, count));
                        } else {

                            mAnchor_arburm.setText(getString(R.string.num_of_arburms, count));
                        }

                    } else {

                        ToastUtil.showToast(getApplicationContext(), "上传图片失败", Toast.LENGTH_LONG);
                    }

                }
            });
        } else {
            // onActivityResult shows the wait dialog before calling here, so an empty path still
            // has to hide it.
            hideWaitDialog();
        }
    }

    /**
     * A count of 0 switches the header to the empty-album text; visitors stop there, while the
     * owner goes on to get a strip holding only the add tile. The owner's loop runs once more than
     * the count while fewer than 15 photos exist, and the extra last slot is the add tile: 3
     * photos build indices 0 to 2 as photos and index 3 as add tile.
     */
    private void getAlbumList() {
        mRequest.getAlbumList(mAnchorId, new ResultCallback<AlbumListResult>() {

            @Override
            public void onCallback(AlbumListResult result) {
                // loadFinished runs first so the refresh indicator stops even on failure.
                mAnchorList.loadFinished();if (result.isSuccess()) {
                AlbumInfo albumInfo = result.getAlbumInfo();
                if (albumInfo != null) {
                    if (mIsUser) {
                        mAnchor_arburm.setText(getString(R.string.my_num_of_arburms, albumInfo.getCount()));
                    } else {
                        mAnchor_arburm.setText(getString(R.string.num_of_arburms, albumInfo.getCount()));
                    }
                    if (albumInfo.getCount() == 0) {
                        mAlbumTextVisible = true;
                        // 自己的主页仍需显示添加按钮
                        if (!mIsUser) {
                            return;
                        }
                    }
                    mAlbumTextVisible = false;
                    // Clears any earlier tiles so a reload does not duplicate the strip.
                    mllArburm.removeAllViews();
                    List<Album> albums = albumInfo.getResult();

                    int count = albumInfo.getCount();
                    mArburmCount = count;
                    boolean isUser = false;
                    if (mIsUser && count < 15) {
                        count++;
                        isUser = true;
                    }

                    for (int i = 0; i < count; i++) {
                        boolean isAdd = false;
                        if (isUser && i == count - 1) {
                            isAdd = true;
                        }
                        addPhoto(isAdd, isAdd ? null : albums.get(i));
                    }
                }
            } else if (!result.isNetworkErr()) {
                // A network error keeps the current album mode; any other failure falls back to
                // the empty-album text.
                mAlbumTextVisible = true;
            }

            }
        });
    }

    /**
     * Here isUser means "this tile is the add tile": such a tile has no album and is stored in
     * mAddPhoto so uploads can move it to the end. Tiles are 140x105 dp, while the margins are raw
     * pixels.
     */
    final void addPhoto(boolean isUser, Album album) {
        PlayerPhotoView photoView = new PlayerPhotoView(mContext, isUser);
        if (!isUser) {
            photoView.setmAlbum(album);
        } else {
            mAddPhoto = photoView;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                com.ixsatro.orangecow.tools.AndroidUtils.dip2px(mContext, 140),
                com.ixsatro.orangecow.tools.AndroidUtils.dip2px(mContext, 105));
        params.setMargins(10, 24, 10, 20);
        mllArburm.addView(photoView, params);
        // A tap on the add tile starts adding a photo; a tap on a photo opens it full size.
        photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PlayerPhotoView photoView = (PlayerPhotoView) v;
                if (photoView.ismIsUser()) {
                    toAddPhoto(false);
                } else {
                    toShowBigPhoto(photoView.getmAlbum());
                }
            }
        });

        // Long-press editing is offered only on the owner's page, and it is attached to the add
        // tile as well.
        if (mIsUser)
            photoView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    PlayerPhotoView photoView = (PlayerPhotoView) v;
                    toEditPhoto(photoView, true);
                    return true;
                }
            });
    }

    /**
     * Needs a positive album id from the long-pressed tile and a non-empty path before sending. On
     * success the tile receives the returned album data, and the wait dialog is hidden once a
     * response arrives.
     */
    private void editAnchorAlbum(final String path, final String Uripath) {
        final int albumId = mCurrentPhoto.getmAlbum().getAlbum_id();

        if (albumId > 0 && !TextUtils.isEmpty(path)) {
            File image = new File(path);
            mRequest.editAnchorAlbum(mAnchorId, albumId, image, new ResultCallback<AlbumUploadResult>() {

                @Override
                public void onCallback(AlbumUploadResult result) {

                    if (result.isSuccess()) {
                        Album newAlbum = result.getResult_data();
                        mCurrentPhoto.setmAlbum(newAlbum);

                    } else {
                        if (result.isNetworkErr()) {// 网络异常，什么也不做
                        }
                    }
                    hideWaitDialog();
                }
            });
        }
    }

    /**
     * A tile without album data ends the wait at once. On success the tile is removed and the
     * count decremented. The add tile comes back only when the count falls to 14, the one case
     * where it was missing: 15 becomes 14 with the tile restored, while 10 becomes 9 with no
     * change.
     */
    private void deleteAnchorAlbum() {
        if (mCurrentPhoto.getmAlbum() == null) {
            hideWaitDialog();
            return;
        }
        int albumId = mCurrentPhoto.getmAlbum().getAlbum_id();
        if (albumId > 0) {
            mRequest.deleteAnchorAlbum(mAnchorId, albumId, new ResultCallback<IntegralResult>() {

                @Override
                public void onCallback(IntegralResult result) {
                    if (result.isSuccess()) {
                        mllArburm.removeView(mCurrentPhoto);
                        mCurrentPhoto = null;
                        mArburmCount--;
                        if (mArburmCount == 14) {
                            addPhoto(true, null);
                        }
                        if (mIsUser) {
                            mAnchor_arburm.setText(getString(R.string.my_num_of_arburms, mArburmCount));
                        } else {
                            mAnchor_arburm.setText(getString(R.string.num_of_arburms, mArburmCount));
                        }
                    } else {
                        if (result.isNetworkErr()) {// 网络异常，什么也不做

                        }

                    }
                    hideWaitDialog();

                }
            });
        }
    }

    /**
     * A camera result that is not OK deletes the MediaStore row made in getPhotoFromCarema. For an
     * OK pick or capture, the image's DATA column gives the file path that is uploaded or used for
     * the edit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photoUri is cleared only on this cancel path, so after a successful capture it still
        // points to the last photo.
        if (photoUri != null && requestCode == ANCHOR_PAGE_TO_CAMERA && resultCode != RESULT_OK) {
            getContentResolver().delete(photoUri, null, null);
            photoUri = null;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ANCHOR_PAGE_TO_CAMERA:
                case ANCHOR_PAGE_TO_ALBUM:
                    Uri uri = null;
                    // The camera was given EXTRA_OUTPUT and may return no Intent or one without
                    // data, so the MediaStore row created in getPhotoFromCarema is used instead.
                    if (data != null && data.getData() != null) {
                        // The gallery returns the picked image here as the Intent's data.
                        uri = data.getData();
                    } else {
                        uri = photoUri;
                    }

                    LogUtils.w("onActivityResult uri == " + uri);

                    String path = null;
                    if (uri != null) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        ContentResolver cr = getContentResolver();
                        Cursor cursor = cr.query(uri, filePathColumn, null, null, null);
                        try {
                            if (cursor != null) {
                                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);

                                // If the cursor has no rows, moveToFirst fails and getString
                                // throws; the catch leaves path null, so nothing is uploaded.
                                cursor.moveToFirst();

                                path = cursor.getString(columnIndex);

                            }
                        } catch (Exception e) {
                            // 读取路径失败时不上传
                        } finally {
                            if (cursor != null)
                                cursor.close();
                        }

                        if (!TextUtils.isEmpty(path)) {
                            // isLongClick, set when the menu opened, decides whether the image
                            // replaces the long-pressed photo or becomes a new one.
                            final String Uripath = Uri.fromFile(new File(path)).toString();
                            showWaitDialog();
                            if (isLongClick) {// update anchor album;
                                editAnchorAlbum(path, Uripath);
                            } else {// upload anchor album;
                                uploadAnchorAlbum(path);
                            }
                        }
                    }

                    break;

                // Reloads the header from the server after the edit screen returns OK.
                case ANCHOR_PAGE_TO_EDIT:// 编辑返回数据
                    getAnchorInfo();
                    break;
            }

        }

    }

    /**
     * Confirm handler for AnchorFocusDialog: while the login dialog is showing it opens login;
     * otherwise it sends an unfollow that reports to focusCallback and closes the follow dialog.
     */
    @Override
    public void onConfirmClick() {
        if ((mLogindialog != null) && (mLogindialog.isShowing())) {
            startActivity(new Intent(mContext, LoginActivity.class));
            mLogindialog.dismiss();
        } else {
            mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);
            mAnchorFocusDialog.dismiss();
        }
    }

    /**
     * 获取下一个状态
     */
    public int getNextState() {
        // Maps the current code to the one after a successful request: 1 goes to 3; 0, 3 and 5 go
        // to 1; 2 goes to 4; 4 goes to 2; any other code goes to 5. A follow from 0, 3 or 5
        // therefore lands on 1, and one from 2 lands on 4, the two codes setFocusStatus shows as
        // followed.
        int nextState;
        if (mFocusStatus == 1) {
            nextState = 3;
        } else if (mFocusStatus == 3 || mFocusStatus == 0 || mFocusStatus == 5) {
            nextState = 1;
        } else if (mFocusStatus == 2) {
            nextState = 4;
        } else if (mFocusStatus == 4) {
            nextState = 2;
        } else {
            nextState = 5;
        }
        return nextState;
    }
}
