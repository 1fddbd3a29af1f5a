/*
 * Shows a profile page for either an anchor or a plain user. The page has a header with avatar,
 * name, follow button and wealth, an info header with room, notice and a horizontal photo album,
 * and one pull-to-refresh list. That list's adapter switches between paged videos, gift records,
 * and weekly or total guardian rankings. onCreate reads the ids, builds both headers through
 * initView, prepares shared callbacks, then initData asks for anchor info and album when an anchor
 * id is present, or user info otherwise. Shared fields mSortType, mChooseIndex and the per-sort
 * page indexes decide which request a refresh sends and whether its result replaces or extends the
 * adapter data. Album photos come from picking or capturing an image, whose path onActivityResult
 * either uploads or sends as a replacement for the long-pressed photo.
 */
package com.ixsatro.orangecow.ui;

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
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.HorizontalScrollView;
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
import com.ixsatro.orangecow.recycler.adapter.PlayerVideoRecyclerAdapter;
import com.ixsatro.orangecow.refresh.YRecyclerView;
import com.ixsatro.orangecow.tools.Blur;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ShareUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.AnchorBottomDialog;
import com.ixsatro.orangecow.view.IntegralLevelView;
import com.ixsatro.orangecow.view.NavigationLayout;
import com.ixsatro.orangecow.view.PlayerPhotoView;
import com.ixsatro.orangecow.view.ShowBigAvatarDialog;
import com.ixsatro.orangecow.widget.TextViewStretch;
import com.ixsatro.orangecow.widget.YSXDialogFragment;

import net.lanvofen.pullrefresh.PullRefreshListener;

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

/**
 * The activity listens to the gift tab radio group itself and is handed to every bottom dialog as
 * its callback. Header views register it with setOnClickListener(this), so their taps reach
 * onClick, which tells them apart by identity or by id.
 */
public class PlayerPageActivity1 extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AnchorBottomDialog.OnPhotoCallBack {
    /**
     * Intent key for the anchor id; a missing value reads as 0, which initData treats as a plain
     * user page.
     */
    private static final String EXTRA_ANCHOR_ID = "anchor_id";//主播的主键ID
    /**
     * Intent key for the profile owner's uid; it is compared with the logged-in uid to decide
     * owner mode and is the uid used for the video and follow requests.
     */
    private static final String EXTRA_UID = "uid"; //主播的UID
    /**
     * Passed to ReportActivity as the second argument, next to mAnchorId, when the dialog's report
     * action fires.
     */
    private static final int REPORT_ID = 6;

    /**
     * onActivityResult treats this code and ANCHOR_PAGE_TO_CAMERA the same way: both resolve an
     * image path and then upload or edit.
     */
    private static final int ANCHOR_PAGE_TO_ALBUM = 1;//主播详情页点击相册，调用系统的相册
    private static final int ANCHOR_PAGE_TO_CAMERA = 2;//主播详情页点击相册，调用系统的照相
    /**
     * A result under this code only reloads the anchor info in onActivityResult.
     */
    private static final int ANCHOR_PAGE_TO_EDIT = 3;//主播相册图片编辑
    /**
     * A new dialog replaces this field on every showBottomDialog call, so hideBottomDialog can
     * only dismiss the most recent one.
     */
    private AnchorBottomDialog mBottomDialog;
    LinearLayoutManager layoutManager;
    private ImageButton mIbBack;
    private ImageButton mIbMore;
    private ImageButton mIbShare;
    private LinearLayout mLlPersonInfo;//个人信息
    private LinearLayout mLlBottomGiftClassify;//礼物
    private LinearLayout mLlGiftRanking;//礼物排行
    /**
     * Sits in the info header, not over the list; showEmptyView and hideEmptyView toggle it, and
     * its text depends on mChooseIndex.
     */
    private TextView mTvEmpty;

    private LinearLayout mLlFollowAndEnter;//关注和进入房间

    PlayerVideoRecyclerAdapter mPlayerAdapter;
    YRecyclerView mAnchorList;
    private Controller mController;
    private LinearLayout mLlUserWealth;

    TextView mTvUserXd;
    TextView mTvUserYb;
    ImageView mCvAnchorIcon;
    TextView mTvAnchorName;
    private ImageView mImgFirstAchieve;
    private ImageView mImgSecondAchieve;
    TextViewStretch mTvsAnchorSignature;
    TextView mTvFollowerCount;
    TextView mTvVideos;
    private LinearLayout mBtnFollow;
    private TextView mTvFollow;
    private TextView mBtnEnterRoom;
    private TextView mTvFirstTag;
    private TextView mTvSecondTag;
    IntegralLevelView mLevelView;

    /**
     * MediaStore row created just before the camera opens. onActivityResult deletes it if the
     * capture does not return RESULT_OK, and uses it as the image uri when the camera returns no
     * data.
     */
    private Uri photoUri;
    private TextView mRooms;
    TextView mAnchorNotice;
    TextView mAnchorArburm;
    private HorizontalScrollView mHsvalbum;
    PlayerPhotoView mAddPhoto;
    LinearLayout mllArburm;
    private LinearLayout mLlAnchorAlbum;    //相册Layout
    private LinearLayout mLlGiftWeekRanking;//礼物周排行
    private LinearLayout mLlGiftAllRanking; //礼物总排行
    private TextView mTvTotalRank;//总排行
    TextView mTvWeekRank;//周排行

    private RadioButton mGiftAnchor;
    //主播头部区域
    private LinearLayout mLlAnchorHeader;
    private LinearLayout navigationBar;
    private RadioGroup mRgNavigation;
    private LinearLayout mLlAnchorVideos;
    RadioGroup mRgGiftTab;
    private TextView mTvNoAlbum;


    /**
     * The four arrays are parallel: index 0 is the home page tab and index 1 is the gift tab.
     * NavigationLayout builds its buttons from them, and onClick matches a view's id against ids
     * to learn which tab was hit.
     */
    private final int[] drawables = {R.drawable.icon_home_page, R.drawable.icon_gift};
    private final int[] shapes = {R.drawable.line_bg_home_shape, R.drawable.line_bg_gift_shape};
    private final int[] buttonTexts = {R.string.anchor_home_page, R.string.anchor_gift};
    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2};

    /**
     * Set by toAddPhoto (false) and toEditPhoto (true) before the dialog opens. onActivityResult
     * reads it to choose between editing the pressed photo and uploading a new one.
     */
    private boolean isLongClick;

    /**
     * True only when a logged-in user is viewing their own page. It is set in onCreate after
     * initView, so code inside initView still sees false.
     */
    boolean mIsUser;
    /**
     * 0 means nobody is logged in; initView fills it from the controller's current user.
     */
    int mLoginUserId = 0;
    private int mAnchorId;
    int mUid;

    /**
     * Zero-based page indexes, one per video sort type, so switching sort tabs keeps each tab's
     * position. Pull-down resets the current one to 0, pull-up increments it, and a failed
     * non-network request steps it back by one.
     */
    int mGiftPageIndex = 0;
    int mHotVideoPageIndex = 0;
    int mNewVideoPageIndex = 0;
    int mPlayVideoPageIndex = 0;
    /**
     * Total count from the latest successful video page.
     */
    int mVideoTotalCount;
    /**
     * 1, 2 and 3 come from rb_distraction, rb_area and rb_hot; 3 is the starting tab. It picks
     * which page index loadFinished, setDataToAdapter and getVideos use, and it is also sent as
     * the request's sort parameter.
     */
    int mSortType = 3;
    /**
     * When true, getVideos sends loadHotVideo with page 0 instead of the paged cloud request.
     */
    private boolean mHaszero = false;

    /**
     * 0 while the home page tab with videos is shown, 1 on the gift tab; the refresh listener and
     * showEmptyView branch on it.
     */
    int mChooseIndex = 0;
    /**
     * mPlayer is filled by getUserInfo and mAnchorInfo by getAnchorInfo. Which one is set depends
     * on mAnchorId, so share, the avatar click and the enter-room button check them in turn.
     */
    User mPlayer;
    AnchorInfo mAnchorInfo;
    /**
     * A single callback is shared by every video request. It reads mSortType and the page indexes
     * when the reply arrives, not when the request was sent.
     */
    private ResultCallback<VideoResultList> mVideosCallback;

    /**
     * True while the album has nothing to show, so a tap on the album title toggles the no-album
     * text instead of the photo strip.
     */
    boolean mAlbumTextVisible = true;
    /**
     * Follow state as reported by the server or by getNextState. States 1 and 4 count as followed
     * for both the button label and the unfollow confirmation.
     */
    private int mFocusStatus = 0;

    /**
     * Static launcher that packs both ids into the intent this activity reads in onCreate.
     */
    public static void active(Context ctx, int anchor_id, int uid) {
        Intent intent = new Intent(ctx, PlayerPageActivity1.class);
        intent.putExtra(EXTRA_ANCHOR_ID, anchor_id);
        intent.putExtra(EXTRA_UID, uid);
        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_page_1);
        mAnchorList = (YRecyclerView) findViewById(R.id.yrv_player);
        mLlBottomGiftClassify = (LinearLayout) findViewById(R.id.diliver_view);
        mRgGiftTab = (RadioGroup) findViewById(R.id.rg_gift_tab);

        // The gift tab group lives in the activity layout, and its changes go to this activity's
        // onCheckedChanged.
        mRgGiftTab.setOnCheckedChangeListener(this);

        Intent intent = getIntent();
        mAnchorId = intent.getIntExtra(EXTRA_ANCHOR_ID, 0);
        mUid = intent.getIntExtra(EXTRA_UID, 0);

        // The controller must exist before initView, which reads the logged-in user from it.
        mController = Controller.getInstance(mContext);

        // initView creates the header views used below and sets mLoginUserId, so the owner check
        // must come after it.
        initView();

        // Owner mode needs a logged-in user whose uid equals the page uid. It shows the share
        // button and wealth row and hides follow and enter.
        if (mLoginUserId != 0 && mLoginUserId == mUid) {
            mIbShare.setVisibility(View.VISIBLE);
            mLlFollowAndEnter.setVisibility(View.GONE);
            mLlUserWealth.setVisibility(View.VISIBLE);
            mIsUser = true;
            // These texts overwrite the non-owner defaults that initInfoHeader set, because
            // mIsUser was still false when the headers were built.
            mAnchorArburm.setText("我的相册（0）");
            mTvVideos.setText("我的视频（0）");
            mGiftAnchor.setText("我的礼物");
        } else {
            mLlUserWealth.setVisibility(View.GONE);
            mLlFollowAndEnter.setVisibility(View.VISIBLE);
            mIsUser = false;
        }
        // The callbacks are created before any request or refresh can use them, because the video
        // and follow requests refer to these fields.
        initResultCallback();
        initData();
        // Both pull directions branch first on the tab. Videos page per sort type; gifts page
        // through mGiftPageIndex; the guardian rankings reload as a whole.
        mAnchorList.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullDownToRefresh() {


                // Only the current sort type's index is reset, so loadFinished and
                // setDataToAdapter see page 0 and replace the data instead of appending.
                if (mChooseIndex == 0) {
                    if (mSortType == 1) {
                        mPlayVideoPageIndex = 0;
                    } else if (mSortType == 2) {
                        mNewVideoPageIndex = 0;
                    } else if (mSortType == 3) {
                        mHotVideoPageIndex = 0;
                    }
                    getVideos();

                } else {
                    // Rankings are not paged, so a pull-down just reloads the weekly or total
                    // list, whichever title is selected.
                    if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
                        if (mTvWeekRank.isSelected()) {
                            getGuardianWeekStar();
                        } else {
                            getGuardianTotalStar();
                        }
                    } else {
                        mGiftPageIndex = 0;
                        getGiftData();
                    }
                }
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onPullUpToRefresh() {

                // Example: on the hot tab showing page 2, a pull-up raises mHotVideoPageIndex to 3
                // and asks for page 3. If that fails with a server error, the callback steps the
                // index back to 2.
                if (mChooseIndex == 0) {
                    LogUtils.i("test", "mSortType = " + mSortType + ", mHotVideoPageIndex = " + mHotVideoPageIndex);
                    if (mSortType == 1) {
                        mPlayVideoPageIndex++;
                    } else if (mSortType == 2) {
                        mNewVideoPageIndex++;
                    } else if (mSortType == 3) {
                        mHotVideoPageIndex++;
                    }
                    getVideos();
                } else {
                    // Rankings have a single page, so a pull-up only ends the loading state.
                    if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
                        mAnchorList.loadMoreComplete();
                    } else {
                        mGiftPageIndex++;
                        getGiftData();
                    }
                }
            }
        });
        // getVideos is called only from the refresh listener above, so the first video page
        // depends on this header opening a refresh.
        mAnchorList.openHeader();
    }

    private void initView() {
        User player = mController.getUser();

        if (player != null) {
            mLoginUserId = player.getUid();
        }

        // The layout manager is kept in a field so the video callback can log its item count next
        // to the adapter's.
        layoutManager = new LinearLayoutManager(mContext);

        mAnchorList.setLayoutManager(layoutManager);
        mAnchorList.setRefreshProgressStyle(22);//设置下拉刷新箭头
        mAnchorList.setLoadingMoreProgressStyle(7);//设置上拉刷新箭头

        // The common header is added before the info header, so the list shows profile and
        // navigation first and then room, notice, album and tabs.
        mCommonHeader = initCommonHeader();
        mAnchorList.addHeaderView(mCommonHeader);
        mInfoHeader = initInfoHeader();
        mInfoHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mAnchorList.addHeaderView(mInfoHeader);

        // The page starts on the home tab, so the empty text, the ranking switch and the gift
        // classify bar all start hidden.
        mTvEmpty.setVisibility(View.GONE);

        mLlGiftRanking.setVisibility(View.GONE);
        mLlBottomGiftClassify.setVisibility(View.GONE);
        mPlayerAdapter = new PlayerVideoRecyclerAdapter(mContext);
        mAnchorList.setAdapter(mPlayerAdapter);
    }

    private View mCommonHeader;
    private View mInfoHeader;


    private View initCommonHeader() {

        // Inflated without a parent because the list attaches it as a header view.
        View view = getLayoutInflater().inflate(R.layout.player_page_header1, null, false);
        mLlAnchorHeader = (LinearLayout) view.findViewById(R.id.ll_anchor_header);
        mIbBack = (ImageButton) view.findViewById(R.id.ibtn_back);
        mIbMore = (ImageButton) view.findViewById(R.id.ibtn_more);
        mIbShare = (ImageButton) view.findViewById(R.id.ibtn_share);
        mLlFollowAndEnter = (LinearLayout) view.findViewById(R.id.ll_follow_or_enter);
        mBtnFollow = (LinearLayout) view.findViewById(R.id.ll_follow);
        mTvFollow = (TextView) view.findViewById(R.id.tv_follow);
        mBtnEnterRoom = (TextView) view.findViewById(R.id.tv_enter_room);
        mLevelView = (IntegralLevelView) view.findViewById(R.id.view_integral_level);
        mLlUserWealth = (LinearLayout) view.findViewById(R.id.ll_user_wealth);
        mTvUserXd = (TextView) view.findViewById(R.id.tv_xd);
        mTvUserYb = (TextView) view.findViewById(R.id.tv_yb);
        mCvAnchorIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        // Every header control sends its clicks to this activity's onClick, which compares the
        // clicked view with these fields.
        mCvAnchorIcon.setOnClickListener(this);
        mTvAnchorName = (TextView) view.findViewById(R.id.tv_anchor_name);

        mImgFirstAchieve = (ImageView) view.findViewById(R.id.iv_first_achieve);
        mImgSecondAchieve = (ImageView) view.findViewById(R.id.iv_second_achieve);

        mTvsAnchorSignature = (TextViewStretch) view.findViewById(R.id.tv_anchor_signature);
        mTvsAnchorSignature.setTextGravity(true);

        mIbBack.setOnClickListener(this);
        mIbMore.setOnClickListener(this);
        mIbShare.setOnClickListener(this);
        mBtnFollow.setOnClickListener(this);
        mBtnEnterRoom.setOnClickListener(this);

        mTvFollowerCount = (TextView) view.findViewById(R.id.tv_num_of_follow);
        mTvFirstTag = (TextView) view.findViewById(R.id.tv_anchor_first_attr);
        mTvSecondTag = (TextView) view.findViewById(R.id.tv_anchor_last_attr);

        // navigation_bar_1, the home page tab, starts checked. Its clicks also go to onClick,
        // whose last branch tells the tabs apart by id.
        NavigationLayout navigationLayout = new NavigationLayout(mContext, drawables, shapes, buttonTexts, ids, R.id.navigation_bar_1);
        navigationLayout.setOnClickListener(this);
        navigationBar = navigationLayout.getNavigationBar();
        // The bar is appended inside the anchor header, so setBackground's blurred avatar image
        // also lies behind the tabs.
        mLlAnchorHeader.addView(navigationBar);

        return view;
    }

    private View initInfoHeader() {

        View view = getLayoutInflater().inflate(R.layout.player_page_info_layout, null, false);

        mRooms = (TextView) view.findViewById(R.id.ll_rooms); //房间的主键ID
        // The room text starts with an empty value; setRoomHouse replaces it once the anchor info
        // arrives.
        mRooms.setText(getString(R.string.anchor_rooms, ""));
        mAnchorNotice = (TextView) view.findViewById(R.id.anchor_notice); //公告
        mAnchorNotice.setText(getString(R.string.anchor_notice, "暂无公告"));

        mLlAnchorAlbum = (LinearLayout) view.findViewById(R.id.ll_anchor_arburm);
        mAnchorArburm = (TextView) view.findViewById(R.id.tv_anchor_arburm);
        mAnchorArburm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // mIsUser is still false here, so this always sets the non-owner text; onCreate changes it
        // afterwards for the owner.
        if (mIsUser) {
            mAnchorArburm.setText(getString(R.string.my_num_of_arburms, 0));
        } else {
            mAnchorArburm.setText(getString(R.string.num_of_arburms, 0));
        }
        mAnchorArburm.setOnClickListener(this);
        mHsvalbum = (HorizontalScrollView) view.findViewById(R.id.hsv_arburm);
        mTvNoAlbum = (TextView) view.findViewById(R.id.tv_no_album);
        mllArburm = (LinearLayout) view.findViewById(R.id.ll_arburm);
        // Looked up in the activity's own layout rather than in this header, because that is where
        // the gift tab radio group lives.
        mGiftAnchor = (RadioButton) findViewById(R.id.rb_gift_of_anchor);
        mTvVideos = (TextView) view.findViewById(R.id.tv_anchor_videos);//主播视频

        mLlPersonInfo = (LinearLayout) view.findViewById(R.id.person_info);
        //视频专区
        mRgNavigation = (RadioGroup) view.findViewById(R.id.rg_navigation);
        // The video sort tabs switch mSortType and then let the adapter show that type's list.
        // Each type keeps its own data and page index.
        mRgNavigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                hideEmptyView();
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

                // getItemCount is read after setShowVideoType, so the check looks at the list for
                // the new sort type. Example: the first switch to rb_area finds 0 items, opens the
                // header, the pull-down resets mNewVideoPageIndex and getVideos asks for sort 2,
                // page 0.
                mAnchorList.refreshTab();
                mPlayerAdapter.setShowVideoType(mSortType);
                mPlayerAdapter.notifyDataSetChanged();
                if (0 == mPlayerAdapter.getItemCount()) {
                    mAnchorList.openHeader();
                }
            }
        });

        mLlGiftRanking = (LinearLayout) view.findViewById(R.id.ll_gift_rank);
        mLlGiftWeekRanking = (LinearLayout) view.findViewById(R.id.ll_week_of_anchor);
        mLlGiftAllRanking = (LinearLayout) view.findViewById(R.id.ll_total_of_anchor);
        mLlGiftWeekRanking.setOnClickListener(this);
        mLlGiftAllRanking.setOnClickListener(this);
        mTvWeekRank = (TextView) view.findViewById(R.id.tv_week_of_anchor);
        mTvTotalRank = (TextView) view.findViewById(R.id.tv_total_of_anchor);
        // Weekly ranking starts selected. The refresh listener and the tab handlers read
        // mTvWeekRank.isSelected() to choose weekly or total, so this starting state matters.
        mLlGiftWeekRanking.setSelected(true);
        mTvWeekRank.setSelected(true);

        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        return view;
    }


    private void initResultCallback() {
        // Every branch first calls loadFinished so the refresh or load-more spinner stops,
        // whatever the result.
        mVideosCallback = new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                loadFinished();
                if (result.isSuccess()) {
                    mVideoTotalCount = result.getTotalCount();
                    // The data goes to the adapter before refreshTotalItemCount, so the list
                    // counts the new rows.
                    setDataToAdapter(result);
                    mAnchorList.refreshTotalItemCount();
                } else if (result.isNetworkErr()) {
                    // A network error leaves the page index as it is and hands the error to the
                    // list.
                    mAnchorList.networkErr();
                } else {
                    // Steps back the current sort type's page index so a failed page is asked for
                    // again on the next pull-up.
                    if (mSortType == 1) {
                        if (mPlayVideoPageIndex > 0) {
                            mPlayVideoPageIndex--;
                        }
                    } else if (mSortType == 2) {
                        if (mNewVideoPageIndex > 0) {
                            mNewVideoPageIndex--;
                        }
                    } else if (mSortType == 3) {
                        if (mHotVideoPageIndex > 0) {
                            mHotVideoPageIndex--;
                        }
                    }
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
                // Logs the layout manager's and the adapter's item counts side by side after each
                // reply.
                LogUtils.e("test" , "L count = " + layoutManager.getItemCount() + ", A count = " + mPlayerAdapter.getItemCount());
            }
        };

        // Shared by follow and unfollow. On success the local state flips through getNextState
        // instead of being fetched again; on failure it stays as it was and the server message is
        // shown.
        focusCallback = new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    int state = getNextState();
                    setFocusStatus(state);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        };
    }

    private void initData() {
        // Anchor id 0 means a plain user page. The enter button becomes a share button, the more
        // button and all anchor-only sections are hidden, and only the user info is loaded.
        if (mAnchorId == 0) {
            mBtnEnterRoom.setEnabled(true);
            mBtnEnterRoom.setText(R.string.share);
            mIbMore.setVisibility(View.GONE);
            getUserInfo();
            navigationBar.setVisibility(View.GONE);
            mRooms.setVisibility(View.GONE);
            mAnchorNotice.setVisibility(View.GONE);
            mLlAnchorAlbum.setVisibility(View.GONE);
            mTvNoAlbum.setVisibility(View.GONE);
        } else {
            // The owner gets no more menu, so there is no report action on their own page.
            if ((mLoginUserId != 0 && mLoginUserId == mUid)) {
                mIbMore.setVisibility(View.GONE);
            } else {
                mIbMore.setVisibility(View.VISIBLE);
            }
            getAnchorInfo();
            getAlbumList();
        }
    }

    /**
     * Page index 0 means the reply answered a pull-down, so refreshComplete runs; any higher index
     * means load-more. The check uses the sort type current when the reply lands.
     */
    final void loadFinished() {
        switch (mSortType) {
            case 1: {
                if (mPlayVideoPageIndex == 0) {
                    mAnchorList.refreshComplete();
                } else {
                    mAnchorList.loadMoreComplete();
                }
            }
            break;
            case 2: {
                if (mNewVideoPageIndex == 0) {
                    mAnchorList.refreshComplete();
                } else {
                    mAnchorList.loadMoreComplete();
                }
            }
            break;
            case 3: {
                if (mHotVideoPageIndex == 0) {
                    mAnchorList.refreshComplete();
                } else {
                    mAnchorList.loadMoreComplete();
                }
            }
            break;
        }
    }

    /**
     * On page 0 an empty result shows the empty view and leaves the adapter's old data, while a
     * non-empty result replaces it. Later pages always append, even when empty.
     */
    public void setDataToAdapter(VideoResultList result) {
        ArrayList<Video> video = result.getList();
        switch (mSortType) {
            case 1: {
                if (mPlayVideoPageIndex == 0) {
                    if (result.isEmpty()) {
                        showEmptyView();
                    } else {
                        mPlayerAdapter.changeVideoData(video);
                    }
                } else {
                    mPlayerAdapter.addVideoData(video);
                }
            }
            break;
            case 2: {
                if (mNewVideoPageIndex == 0) {
                    if (result.isEmpty()) {
                        showEmptyView();
                    } else {
                        mPlayerAdapter.changeVideoData(video);
                    }
                } else {
                    mPlayerAdapter.addVideoData(video);
                }
            }
            break;
            case 3: {
                if (mHotVideoPageIndex == 0) {
                    if (result.isEmpty()) {
                        showEmptyView();
                    } else {
                        mPlayerAdapter.changeVideoData(video);
                    }
                } else {
                    mPlayerAdapter.addVideoData(video);
                }
            }
            break;
        }
    }

    final void showEmptyView() {
        mTvEmpty.setVisibility(View.VISIBLE);
        // mChooseIndex picks the message: the video tab gets the no-videos text, and every other
        // state gets the no-gifts text, the rankings included.
        if (mChooseIndex == 0) {
            mTvEmpty.setText("暂未上传任何视频哦~");
        } else {
            mTvEmpty.setText("主播还没收到过礼物哦~");
        }
    }

    final void hideEmptyView() {
        mTvEmpty.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below then match by identity, so
        // each header view needs its own field.
        super.onClick(v);
        if (v == mIbBack) {
            finish();
        } else if (v == mIbMore) {
            // The more dialog opens in non-upload mode with delete left visible; share is hidden
            // until the anchor info has loaded.
            showBottomDialog(false, false, mAnchorInfo != null ? false : true);
        } else if (v == mIbShare) {
            //顶部分享
            share();
        } else if (v == mCvAnchorIcon) {
            // The anchor avatar wins over the plain user's; if neither has loaded, the tap does
            // nothing.
            if (mAnchorInfo != null) {
                new ShowBigAvatarDialog(PlayerPageActivity1.this).showDialog(mAnchorInfo.getHead_image_url());
            } else if (mPlayer != null) {
                new ShowBigAvatarDialog(PlayerPageActivity1.this).showDialog(mPlayer.getHead_image_url());
            }
        } else if (v == mBtnFollow) {
            // A guest is sent to login. A followed state (1 or 4) asks for confirmation before
            // unfollowing; any other state follows straight away. Both requests end in
            // focusCallback.
            if (mLoginUserId == 0) {
                startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                if (mFocusStatus == 1 || mFocusStatus == 4) {
                    new YSXDialogFragment.Builder(mContext)
                            .setCancelable(true)
                            .setTitle("提示")
                            .setContent("确定要取消关注么？")
                            .setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);
                                }
                            }).create().createDialog(mContext, v, false).show();
                } else {
                    mRequest.withFocusUser(mLoginUserId, mUid, focusCallback);
                }
            }
        } else if (v == mBtnEnterRoom) {
            // Only a live anchor opens the live room. On a plain user page the button reads share
            // and shares instead. For an anchor who is not live, setEnterRoomEnable has already
            // disabled the button.
            if (mAnchorInfo != null && mAnchorInfo.getLive() == 1) {
                LiveInfo liveInfo = createLiveInfo();
                LiveVideoActivity.active(mContext, liveInfo);
            } else if (mPlayer != null) {
                share();
            }
        } else if (v == mAnchorArburm) {
            // The title toggles whichever album element is in use, the photo strip or the no-album
            // text, and keeps its selected state in step as an open or closed marker.
            if (mAlbumTextVisible == false) {
                if (mHsvalbum.getVisibility() == View.VISIBLE) {
                    mHsvalbum.setVisibility(View.GONE);
                    mAnchorArburm.setSelected(false);
                } else {
                    mHsvalbum.setVisibility(View.VISIBLE);
                    mAnchorArburm.setSelected(true);
                }
            } else {
                if (mTvNoAlbum.getVisibility() == View.VISIBLE) {
                    mTvNoAlbum.setVisibility(View.GONE);
                    mAnchorArburm.setSelected(false);
                } else {
                    mTvNoAlbum.setVisibility(View.VISIBLE);
                    mAnchorArburm.setSelected(true);
                }
            }
        } else if (v == mLlGiftWeekRanking) {
            //本周排行
            hideEmptyView();
            // Both the layout and the text get the selected state, but other code reads only
            // mTvWeekRank's.
            mPlayerAdapter.setShowViewType(1);
            mLlGiftWeekRanking.setSelected(true);
            mLlGiftAllRanking.setSelected(false);
            mTvWeekRank.setSelected(true);
            mTvTotalRank.setSelected(false);
            refreshData();
        } else if (v == mLlGiftAllRanking) {
            hideEmptyView();
            //总排行
            mPlayerAdapter.setShowViewType(2);
            mLlGiftWeekRanking.setSelected(false);
            mLlGiftAllRanking.setSelected(true);
            mTvWeekRank.setSelected(false);
            mTvTotalRank.setSelected(true);
            refreshData();
        } else {
            // Any other view that reaches this branch refreshes the tab. Only ids[0] and ids[1]
            // change the mode, so a view with another id gets just the tab refresh and
            // refreshData.
            hideEmptyView();
            //NavigationLayout
            int id = v.getId();
            mAnchorList.refreshTab();
            if (id == ids[0]) {
                mChooseIndex = 0;

                // Show type 0 is the video list. The gift tab uses 1 or 2 for the weekly or total
                // ranking and 3 for the gift records, chosen from the gift radio group's current
                // check.
                mPlayerAdapter.setShowViewType(0);
                mLlPersonInfo.setVisibility(View.VISIBLE);
                mLlGiftRanking.setVisibility(View.GONE);
                mLlBottomGiftClassify.setVisibility(View.GONE);
            } else if (id == ids[1]) {
                mLlPersonInfo.setVisibility(View.GONE);
                mLlBottomGiftClassify.setVisibility(View.VISIBLE);
                if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
                    mLlGiftRanking.setVisibility(View.VISIBLE);
                    if (mTvWeekRank.isSelected()) {
                        mPlayerAdapter.setShowViewType(1);
                    } else {
                        mPlayerAdapter.setShowViewType(2);
                    }
                } else {
                    mLlGiftRanking.setVisibility(View.GONE);
                    mPlayerAdapter.setShowViewType(3);
                }

                mChooseIndex = 1;
            }
            // refreshData opens the header only when the new view type has no items, so a tab that
            // already holds data is not reloaded.
            refreshData();
        }
    }

    /**
     * The anchor id doubles as the house id. The nick fills both the nick and the name, and stays
     * empty when the anchor info has not loaded yet.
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
     * isUpload is passed to the dialog's constructor, while hideDelete and hideShare each hide one
     * button; every call builds a fresh dialog.
     */
    @SuppressWarnings("ConstantConditions")
    private void showBottomDialog(boolean isUpload, boolean hideDelete, boolean hideShare) {
        mBottomDialog = new AnchorBottomDialog(mContext, isUpload);
        mBottomDialog.setCallback(this);
        if (hideDelete) {
            mBottomDialog.setHideBtnDelete();
        }
        if (hideShare) {
            mBottomDialog.setHideBtnShare();
        }
        mBottomDialog.show();
    }

    private void hideBottomDialog() {
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
    }

    /**
     * The dialog is dismissed first because share can also be started from it. isMyHome compares
     * the anchor's uid as a string and the plain user's uid as an int with the logged-in uid.
     */
    @Override
    public void share() {
        hideBottomDialog();
        boolean isMyHome = false;
        if (mAnchorInfo != null) {
            User user = Controller.getInstance(this).getUser();
            if (user != null && mAnchorInfo.getUid().equals(String.valueOf(user.getUid()))) {
                //我的主页
                isMyHome = true;
            }

            ShareUtils.shareHomepage(this, mAnchorInfo.getNick(), mAnchorInfo.getHead_image_url(), mAnchorInfo.getShare_url(), isMyHome);
        } else if (mPlayer != null) {
            User user = Controller.getInstance(this).getUser();
            if (user != null && mPlayer.getUid() == user.getUid()) {
                //我的主页
                isMyHome = true;
            }

            ShareUtils.shareHomepage(this, mPlayer.getNick(), mPlayer.getHead_image_url(), mPlayer.getShare_url(), isMyHome);
        }


    }

    @Override
    public void reportAnchor() {
        // The anchor id, not the uid, goes to the report screen.
        ReportActivity.active(this, mAnchorId, REPORT_ID);
        hideBottomDialog();
    }

    @Override
    public void getPhotoFromAlbum() {
        // The picked image returns under ANCHOR_PAGE_TO_ALBUM; onActivityResult reads its uri from
        // the returned intent.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ANCHOR_PAGE_TO_ALBUM);
        hideBottomDialog();
    }

    @Override
    public void getPhotoFromCarema() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 开启相机的Action
        //设置拍照后保存图片的图片名
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String picName = dateFormat.format(new Date());
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, picName);
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, ANCHOR_PAGE_TO_CAMERA);
        hideBottomDialog();

    }

    @Override
    public void deletePhoto() {
        // The wait dialog stays up until deleteAnchorAlbum hides it, either at once when there is
        // nothing to delete or in its request callback.
        hideBottomDialog();
        showWaitDialog();
		/*调用删除接口*/
        deleteAnchorAlbum();
    }

    /**
     * Assigned in initResultCallback before any follow click can use it.
     */
    ResultCallback<SimpleResult> focusCallback;


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        hideEmptyView();
        mAnchorList.refreshTab();
        if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
            mLlGiftRanking.setVisibility(View.VISIBLE);
            if (mTvWeekRank.isSelected()) {
                mPlayerAdapter.setShowViewType(1);
            } else {
                mPlayerAdapter.setShowViewType(2);
            }
        } else {
            mLlGiftRanking.setVisibility(View.GONE);
            mPlayerAdapter.setShowViewType(3);
        }
        refreshData();
    }

    /**
     * Fills the header from a plain user record. A null user only changes the name to the
     * not-exist text and leaves the other fields as they were.
     */
    final void setPlayerInfo(User player) {
        if (player == null) {
            mTvAnchorName.setText(R.string.user_not_exsit);
        } else {
            mTvAnchorName.setText(player.getNick());
            mTvsAnchorSignature.setText(player.getSignature());
            mTvFollowerCount.setText(StringUtils.getShortString(mContext, player.getF_count()));
            if (mIsUser) {
                mTvVideos.setText(String.format(getString(R.string.my_num_of_videos), StringUtils.getShortString(mContext, player.getV_count())));
            } else {
                mTvVideos.setText(String.format(getString(R.string.num_of_videos), StringUtils.getShortString(mContext, player.getV_count())));
            }
            // Sex 0 gets the girl icon; every other value gets the boy icon.
            if (player.getSex() == 0) {
                mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.girl_icon), null);
            } else {
                mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.boy_icon), null);
            }
            mTvUserXd.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(player.getXd())));
            mTvUserYb.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(player.getYb())));
            AnchorTag tagone = player.getTag_one();
            AnchorTag tagtwo = player.getTag_two();
            // A missing tag becomes an empty string, so setDataForTag clears that label instead of
            // keeping old text.
            String tag_one = tagone == null ? "" : tagone.getName();
            String tag_two = tagtwo == null ? "" : tagtwo.getName();
            setDataForTag(tag_one, tag_two);
            if (player.getAnchor() == 1) {
                // iv_anchor sits inside the info header, which the list holds only once it has
                // laid out its rows, so it is searched for through the header itself.
                mInfoHeader.findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
            }
            //用户等级和头像装饰
            mLevelView.setData(player.getUser_level(), player.getName_color(), player.getStyle(), true, player.getXd());
            final String head_image_url = player.getHead_image_url();
            ImageUtils.getImageLoader().displayImage(head_image_url, mCvAnchorIcon, ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30.0F)));
            // The blurred background needs a network download, so it runs on a worker thread. An
            // empty URL posts the default background back through mCvAnchorIcon so that the view
            // change happens on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(head_image_url)) {
                        setHeaderBackground(head_image_url);
                    } else {

                        mCvAnchorIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                setDefaultBackground();
                            }
                        });
                    }
                }
            }).start();

            // Updates mFocusStatus so the follow button and getNextState work from the server's
            // state.
            int x = player.getFocus_user_state();
            setFocusStatus(x);
        }
    }

    final void setDataForTag(String tag_one, String tag_two) {
        mTvFirstTag.setText(TextUtils.isEmpty(tag_one) ? "" : tag_one);
        mTvSecondTag.setText(TextUtils.isEmpty(tag_two) ? "" : tag_two);
    }

    /**
     * Keeps the state for getNextState and onClick, and labels the button followed only for 1 and
     * 4.
     */
    final void setFocusStatus(int state) {
        mFocusStatus = state;
        if (state == 1 || state == 4) {
            mTvFollow.setText(R.string.anchor_already_focus);
        } else {
            mTvFollow.setText(R.string.anchor_add_focus);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void uploadAnchorAlbum(final String iconPath) {
        // An empty path does no request but still hides the wait dialog that onActivityResult
        // opened.
        if (!TextUtils.isEmpty(iconPath)) {
            File upload = new File(iconPath);
            mRequest.uploadAnchorAlbum(mAnchorId, upload, new ResultCallback<AlbumUploadResult>() {
                @Override
                public void onCallback(AlbumUploadResult result) {
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        Album album = result.getResult_data();
                        // The tile is given the local file uri in place of the server's image_url,
                        // so it shows the image just chosen.
                        album.setImage_url(Uri.fromFile(new File(iconPath)).toString());
                        // The add tile is taken out so the new photo comes before it. Example with
                        // 13 photos: remove tile (13), add photo (14); count 14 is under 15, so
                        // the tile returns and the label reads 14. With 14 photos the count
                        // reaches 15 and the tile stays out.
                        mllArburm.removeView(mAddPhoto);
                        addPhoto(false, album);
                        int count = mllArburm.getChildCount();
                        mArburmCount++;
                        if (count < 15) {
                            mllArburm.addView(mAddPhoto);
                        }
                        if (mIsUser) {
                            mAnchorArburm.setText(getString(R.string.my_num_of_arburms, count));
                        } else {
                            mAnchorArburm.setText(getString(R.string.num_of_arburms, count));
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "上传图片失败", Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            hideWaitDialog();
        }
    }

    /**
     * Builds the album strip from the server list. A visitor looking at an empty album gets only
     * the count and the no-album text, while the owner always gets at least the add tile.
     */
    private void getAlbumList() {
        mRequest.getAlbumList(mAnchorId, new ResultCallback<AlbumListResult>() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onCallback(AlbumListResult result) {
                if (result.isSuccess()) {
                    AlbumInfo albumInfo = result.getAlbumInfo();
                    if (albumInfo != null) {
                        if (mIsUser) {
                            mAnchorArburm.setText(getString(R.string.my_num_of_arburms, albumInfo.getCount()));
                        } else {
                            mAnchorArburm.setText(getString(R.string.num_of_arburms, albumInfo.getCount()));
                        }
                        // A visitor returns here with mAlbumTextVisible true. The owner falls
                        // through, so even an empty album shows the add tile in the strip.
                        if (albumInfo.getCount() == 0) {
                            mAlbumTextVisible = true;
                            if (!mIsUser) {
                                return;
                            }
                        }
                        mAlbumTextVisible = false;
                        //主播相册的数据
                        mllArburm.removeAllViews();
                        List<Album> albumList = albumInfo.getResult();
                        int length = albumInfo.getCount();
                        mArburmCount = length;
                        boolean addImage = false;
                        // The owner gets one extra slot for the add tile while under 15 photos.
                        // Example: 3 photos make length 4, so indices 0 to 2 are photos and index
                        // 3 is the add tile; with 15 photos no tile is added.
                        if (mIsUser && length < 15) {
                            length++;
                            addImage = true;
                        }
                        for (int i = 0; i < length; i++) {
                            boolean isUser = false;
                            if (addImage && (i == length - 1)) {
                                isUser = true;
                            }
                            Album album = isUser ? null : albumList.get(i);
                            addPhoto(isUser, album);
                        }
                    }
                } else {
                    // A network error leaves mAlbumTextVisible unchanged; any other failure
                    // switches the title to toggling the no-album text.
                    if (!(result.isNetworkErr())) {
                        mAlbumTextVisible = true;
                    }
                }
            }
        });
    }

    /**
     * Adds one tile, either a photo or the add tile, which is kept in mAddPhoto so upload can move
     * it to the end.
     */
    final void addPhoto(boolean is_user, final Album album) {
        final PlayerPhotoView photoView = new PlayerPhotoView(mContext, is_user);
        if (!is_user) {
            photoView.setmAlbum(album);
        } else {
            mAddPhoto = photoView;
        }
        // The tile size is given in dp through dip2px, but the margins are raw pixel values.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(com.ixsatro.orangecow.tools.AndroidUtils.dip2px(mContext, 140.0F), com.ixsatro.orangecow.tools.AndroidUtils.dip2px(mContext, 105.0F));
        layoutParams.setMargins(10, 24, 10, 20);
        mllArburm.addView(photoView, layoutParams);
        // A tap on the add tile starts a new upload (isLongClick false); a tap on a photo opens it
        // full size.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerPhotoView photoView1 = (PlayerPhotoView) v;
                if (photoView1.ismIsUser()) {
                    toAddPhoto(false);
                } else {
                    toShowBigPhoto(photoView1.getmAlbum());
                }
            }
        });
        if (mIsUser) {
            // Long press is wired only on the owner's page. It returns true, so the press is
            // consumed and the normal click does not fire on release.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PlayerPhotoView photoView2 = (PlayerPhotoView) v;
                    toEditPhoto(photoView2, true);
                    return true;
                }
            });
        }
    }


    @SuppressWarnings("ConstantConditions")
    private void editAnchorAlbum(final String iconPath, String iconUri) {
        int album_id = mCurrentPhoto.getmAlbum().getAlbum_id();
        if (album_id > 0 && !TextUtils.isEmpty(iconPath)) {
            File edit = new File(iconPath);
            mRequest.editAnchorAlbum(mAnchorId, album_id, edit, new ResultCallback<AlbumUploadResult>() {
                @Override
                public void onCallback(AlbumUploadResult result) {
                    if (result.isSuccess()) {
                        Album album = result.getResult_data();
                        mCurrentPhoto.setmAlbum(album);
                    } else if (result.isNetworkErr()) {
                    }
                    hideWaitDialog();
                }
            });
        }
    }

    private void deleteAnchorAlbum() {
        // A tile without an album has nothing to delete on the server, so only the wait dialog is
        // closed.
        if (mCurrentPhoto.getmAlbum() == null) {
            hideWaitDialog();
            return;
        }
        int album_id = mCurrentPhoto.getmAlbum().getAlbum_id();
        if (album_id > 0) {
            mRequest.deleteAnchorAlbum(mAnchorId, album_id, new ResultCallback<IntegralResult>() {
                @Override
                public void onCallback(IntegralResult result) {
                    if (result.isSuccess()) {
                        // The tile leaves the strip only after the server confirms. The count
                        // drops, and at exactly 14 the add tile returns, since it was left out at
                        // 15.
                        mllArburm.removeView(mCurrentPhoto);
                        mCurrentPhoto = null;
                        mArburmCount--;
                        if (mArburmCount == 14) {
                            addPhoto(true, null);
                        }
                        if (mIsUser) {
                            mAnchorArburm.setText(getString(R.string.my_num_of_arburms, mArburmCount));
                        } else {
                            mAnchorArburm.setText(getString(R.string.num_of_arburms, mArburmCount));
                        }
                    } else if (result.isNetworkErr()) {
                    }
                    hideWaitDialog();
                }
            });
        }

    }


    /**
     * Photo count without the add tile. getAlbumList sets it, and upload and delete move it up and
     * down by one.
     */
    int mArburmCount;

    /**
     * 往相册添加图片
     *
     * @param islong
     */
    public void toAddPhoto(boolean islong) {
        isLongClick = islong;
        // Upload mode with delete hidden, because no photo is selected yet.
        showBottomDialog(true, true, false);
    }

    PlayerPhotoView mCurrentPhoto;

    /**
     * 编辑相册图片
     *
     * @param photoView
     */
    public void toEditPhoto(PlayerPhotoView photoView, boolean islong) {
        // The pressed tile is kept so editAnchorAlbum and deleteAnchorAlbum know which photo to
        // change. Delete and share stay visible.
        mCurrentPhoto = photoView;
        isLongClick = islong;
        showBottomDialog(true, false, false);
    }

    /**
     * 显示大的原始照片
     *
     * @param album
     */
    public void toShowBigPhoto(Album album) {
        if (album != null) {
            // Opens the album's image_url, which after an upload is the local file uri set in
            // uploadAnchorAlbum.
            String bigImagePath = album.getImage_url();
            ShowBigImageAcitivity.active(mContext, bigImagePath);
        } else {
            LogUtils.w("the album is null, so no big photo to show");
        }
    }


    private void getUserInfo() {
        // Passes the viewer's id as well, so the result can carry the follow state that
        // setPlayerInfo reads.
        mRequest.loadUserInfo(mUid, mLoginUserId, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                LogUtils.d("test", "result == " + result.toString() + " result.isSuccess = " + result.isSuccess());
                if (result.isSuccess()) {
                    mPlayer = result.getUser();
                    setPlayerInfo(mPlayer);
                } else if (result.getResult_code() == 1029) {
                    setPlayerInfo(null);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Colors only the last room_house.length() characters of the formatted text. Example: a
     * formatted string of 10 characters with a 4-character room value gets the color span from 6
     * to 10.
     */
    final void setRoomHouse(String room_house) {
        String roomRoom = getString(R.string.anchor_rooms, room_house);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(roomRoom);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_dashen)), roomRoom.length() - room_house.length(),
                roomRoom.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mRooms.setText(style);
    }

    @SuppressWarnings("ConstantConditions")
    private void getAnchorInfo() {
        // The viewer's uid, or 0 for a guest, is sent so the reply can include the follow state.
        User user = mController.getUser();
        int login_user_id = user == null ? 0 : user.getUid();
        mRequest.getAnchorInfo(login_user_id, mAnchorId, new ResultCallback<AnchorInfoResult>() {
            @Override
            public void onCallback(AnchorInfoResult resp_anchor_info) {
                if (resp_anchor_info.isSuccess()) {
                    final AnchorInfo info = resp_anchor_info.getResult_data();
                    if (info != null) {
                        mAnchorInfo = info;
                        mTvAnchorName.setText(info.getNick());
                        mTvsAnchorSignature.setText(info.getSignature());
                        // Shown as a raw number here, unlike setPlayerInfo, which shortens it with
                        // getShortString.
                        mTvFollowerCount.setText("" + info.getF_count());
                        setRoomHouse(info.getAnchor_house_id());
                        // The placeholder notice stays unless the manifesto is non-null and
                        // non-empty.
                        if (info.getManifesto() != null && !"".equals(info.getManifesto())) {
                            mAnchorNotice.setText(getString(R.string.anchor_notice, info.getManifesto()));
                        }
                        if (info.getSex() == 0) {
                            mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.girl_icon), null);
                        } else {
                            mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.boy_icon), null);
                        }
                        mTvUserXd.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(info.getXd())));
                        mTvUserYb.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(info.getYb())));
                        if (mIsUser) {
                            mTvVideos.setText(String.format(getString(R.string.my_num_of_videos), StringUtils.getShortString(mContext, info.getV_count())));
                        } else {
                            mTvVideos.setText(String.format(getString(R.string.num_of_videos), StringUtils.getShortString(mContext, info.getV_count())));
                        }
                        if (info.getAnchor() == 1) {
                            mInfoHeader.findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
                        }

                        //用户等级和头像装饰
                        mLevelView.setData(info.getUser_level(), info.getName_color(), info.getStyle(), true, info.getXd());
                        final String head_image_url = info.getHead_image_url();
                        ImageUtils.getImageLoader().displayImage(head_image_url, mCvAnchorIcon, ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30.0F)));
                        // Same background approach as setPlayerInfo: download and blur on a worker
                        // thread, with the default background posted to the UI thread when there
                        // is no URL.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(head_image_url)) {
                                    setHeaderBackground(head_image_url);
                                } else {
                                    mCvAnchorIcon.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setDefaultBackground();
                                        }
                                    });

                                }
                            }
                        }).start();
                        int x = info.getFocus_user_state();
                        setFocusStatus(x);

                        AnchorTag tagone = info.getTag_one();
                        AnchorTag tagtwo = info.getTag_two();
                        String tag_one = tagone == null ? "" : tagone.getName();
                        String tag_two = tagtwo == null ? "" : tagtwo.getName();
                        setDataForTag(tag_one, tag_two);


                        //直播状态控制
                        setEnterRoomEnable(info.getLive());
                    } else {
                        LogUtils.w("the info of get_anchor_info is null");
                    }
                } else {
                    LogUtils.e("the result is failed for get anchor info!");
                }
            }
        });
    }

    final void setEnterRoomEnable(int live) {
        // 0 disables the button and shows not living; any other value enables it and shows enter.
        if (live == 0) {
            mBtnEnterRoom.setEnabled(false);
            mBtnEnterRoom.setText(R.string.no_living);
        } else {
            mBtnEnterRoom.setEnabled(true);
            mBtnEnterRoom.setText(R.string.enter_living_room);
        }
    }

    /**
     * Blocking download, so it runs only on a worker thread. A malformed URL or an undecodable
     * image returns without changing the background; an IOException posts the default one.
     */
    final void setHeaderBackground(String avatar) {
        if (!TextUtils.isEmpty(avatar)) {
            URL imgUrl = null;
            try {
                imgUrl = new URL(avatar);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            InputStream in = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                in = conn.getInputStream();
                Bitmap b = BitmapFactory.decodeStream(in);
                if (b == null) {
                    return;
                }
                int width = b.getWidth();
                int height = b.getHeight();
                // Crops from (w/3, h/4) a region w/3 wide and h/2 high, capped at 480 by 270.
                // Example: 1200x900 gives 400 by 450, capped to 400 by 270, taken from (400, 225).
                int cropWidth = width / 3;
                int cropHeight = height / 2;
                if (cropWidth > 480) {
                    cropWidth = 480;
                }
                if (cropHeight > 270) {
                    cropHeight = 270;
                }
                Bitmap bitmap = Bitmap.createBitmap(b, width / 3, height / 4, cropWidth, cropHeight);
                // The source bitmap is recycled once the crop is made; the blur then works on the
                // crop only.
                b.recycle();

                final Bitmap bitmap1 = bitmap;
                // The blur and setBackground run in a post to mCvAnchorIcon, so the view is
                // changed on the UI thread.
                mCvAnchorIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        //处理图片模糊化，并设置给View的背景图片
                        setBackground(new BitmapDrawable(getResources(), Blur.fastblur(mContext, bitmap1, 25)));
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
            } finally {
                // The stream is closed whether decoding succeeded, returned early or failed.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    LogUtils.e(LogUtils.getStackTraceString(e));
                }
            }
        }
    }

    public void setBackground(Drawable bitmap) {
        // Sets the image on the anchor header layout, so it sits behind the avatar, the name and
        // the navigation bar.
        mLlAnchorHeader.setBackgroundDrawable(bitmap);
    }

    final void setDefaultBackground() {
        setBackground(getResources().getDrawable(R.drawable.my_head_bg));
    }

    final void getVideos() {
        // A uid of 0 or less falls back to the logged-in user's uid.
        if (mUid <= 0) { // 再重新判断一下
            User player = mController.getUser();
            mUid = player.getUid();
        }
        // Each paged request sends the index of the current sort type, so the reply matches what
        // loadFinished and setDataToAdapter expect.
        if (mHaszero) {
            mRequest.loadHotVideo(0, mUid, mVideosCallback);
        } else if (mSortType == 1) {
            mRequest.getCloudVideo(mUid, mSortType, mPlayVideoPageIndex, mVideosCallback);
        } else if (mSortType == 2) {
            mRequest.getCloudVideo(mUid, mSortType, mNewVideoPageIndex, mVideosCallback);
        } else {
            mRequest.getCloudVideo(mUid, mSortType, mHotVideoPageIndex, mVideosCallback);
        }
    }


    /**
     * The ranking replies stop the loading state with the list's own loadFinished. A non-network
     * failure shows the list's no-data state instead of a toast.
     */
    final void getGuardianWeekStar() {
        mRequest.guardianWeekStar(mAnchorId, new ResultCallback<GuardianStarResult>() {
            @Override
            public void onCallback(GuardianStarResult result) {
                mAnchorList.loadFinished();
                if (result.isSuccess()) {
                    // An empty ranking shows the empty view and leaves the adapter's previous
                    // ranking as it was.
                    if (result.isEmpty()) {
                        showEmptyView();
                    } else {
                        mPlayerAdapter.changeWeekStarData(result.getResult_data());
                    }
                } else if (result.isNetworkErr()) {
                    mAnchorList.networkErr();
                } else {
                    mAnchorList.noData(null);
                }
            }
        });
    }

    /**
     * Same flow as the weekly ranking, but it fills the adapter's total ranking through
     * changeAllStarData.
     */
    final void getGuardianTotalStar() {
        mRequest.guardianTotalStar(mAnchorId, new ResultCallback<GuardianStarResult>() {
            @Override
            public void onCallback(GuardianStarResult result) {
                mAnchorList.loadFinished();
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        showEmptyView();
                    } else {
                        mPlayerAdapter.changeAllStarData(result.getResult_data());
                    }
                } else if (result.isNetworkErr()) {
                    mAnchorList.networkErr();
                } else {
                    mAnchorList.noData(null);
                }
            }
        });
    }

    final void getGiftData() {
        // Gift records are paged through mGiftPageIndex; a pull-down resets it to 0 and a pull-up
        // increments it.
        mRequest.getAnchorGift(mAnchorId, mGiftPageIndex, new ResultCallback<AnchorGiftResult>() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onCallback(AnchorGiftResult result) {
                mAnchorList.loadFinished();
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        showEmptyView();
                    } else {
                        AnchorGift resultEntity = result.getResult_data();
                        // A null entity or an empty list shows the empty view on any page, not
                        // only the first.
                        if (resultEntity != null && resultEntity.getResult() != null && resultEntity.getResult().size() != 0) {
                            // The first gift page replaces the list; later pages are added to it.
                            if (mGiftPageIndex == 0) {
                                if (result.isEmpty()) {
                                    showEmptyView();
                                } else {
                                    mPlayerAdapter.changeGiftData(resultEntity.getResult());
                                    mAnchorList.refreshTotalItemCount();
                                }
                            } else {
                                mPlayerAdapter.addGiftData(resultEntity.getResult());
                            }
                        } else {
                            showEmptyView();
                        }
                    }
                    // The list's total item count is refreshed after every successful reply,
                    // including an empty one.
                    mAnchorList.refreshTotalItemCount();
                } else if (result.isNetworkErr()) {
                    mAnchorList.networkErr();
                } else {
                    mAnchorList.noData(null);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture deletes the empty MediaStore row made before the camera
        // opened, so no blank entry is left.
        if (photoUri != null && requestCode == ANCHOR_PAGE_TO_CAMERA && resultCode != RESULT_OK) {
            getContentResolver().delete(photoUri, null, null);
            photoUri = null;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ANCHOR_PAGE_TO_CAMERA:
                case ANCHOR_PAGE_TO_ALBUM:
                    String realPathFromURI = null;

                    // Picker replies carry the uri in the intent; camera replies may not, so
                    // photoUri fills in.
                    Uri uri = data != null && data.getData() != null ? data.getData() : photoUri;
                    LogUtils.w("onActivityResult uri == " + uri);



                    if (uri != null) {
                        // The uri is turned into a file path through the DATA column, because
                        // upload and edit need a File.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        try {
                            if (cursor != null) {
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                realPathFromURI = cursor.getString(column_index);
                            }
                        } catch (Exception e) {
                            // no readable path, nothing gets uploaded
                        } finally {
                            if(cursor != null){
                                cursor.close();
                            }
                        }
                        // With no path nothing is sent and no wait dialog opens; otherwise
                        // isLongClick picks editing the pressed photo or uploading a new one.
                        if (!TextUtils.isEmpty(realPathFromURI)) {
                            String url = Uri.fromFile(new File(realPathFromURI)).toString();
                            showWaitDialog();
                            if (isLongClick) {
                                editAnchorAlbum(realPathFromURI, url);
                            } else {
                                uploadAnchorAlbum(realPathFromURI);
                            }
                        }
                    }

                    break;
                case ANCHOR_PAGE_TO_EDIT:
                    getAnchorInfo();
                    break;

            }
        }
    }

    /**
     * Opens the header only when the adapter's current view type has no items; that header is what
     * ends in a refresh.
     */
    private void refreshData() {
        if (0 == mPlayerAdapter.getItemCount()) {
            mAnchorList.openHeader();
        }
    }

    /**
     * 获取关注操作后的状态
     *
     * @return
     */
    public int getNextState() {
        // Flips the follow state after a successful follow or unfollow: 1 and 3 swap, and 2 and 4
        // swap. 0 and 5 become 1. Any other state becomes 5, which shows as not followed.
        int state = 5;
        if (mFocusStatus == 1) {
            state = 3;
        } else if (mFocusStatus == 3 || mFocusStatus == 0 || mFocusStatus == 5) {
            state = 1;
        } else if (mFocusStatus == 2) {
            state = 4;
        } else if (mFocusStatus == 4) {
            state = 2;
        }
        return state;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAnchorList !=null){
            mAnchorList.loadFinished();
        }

    }
}
