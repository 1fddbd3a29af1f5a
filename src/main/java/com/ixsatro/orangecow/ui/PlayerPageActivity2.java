/*
 * Profile screen for a streaming anchor or an ordinary user. active() packs an anchor id and a uid
 * into the Intent, onCreate reads them, and initView builds a two-column YRecyclerView whose two
 * header views hold the profile header and the video sort bar. It then loads anchor info when the
 * anchor id is non-zero, or user info when it is 0. Server calls go through mRequest, and their
 * ResultCallback objects write back into the header views and into shared state: the video and
 * gift page indices, the home/gift tab index, the follow state and the album strip. Pull gestures
 * on the list page the video grid, the gift list or the guardian rankings, depending on the chosen
 * tab. Album photos are changed through a bottom dialog that starts a gallery pick or a camera
 * capture; onActivityResult resolves the image to a file path and either uploads it as a new photo
 * or replaces the tile remembered by toEditPhoto, as chosen by isLongClick.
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
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixsatro.orangecow.view.AnchorFocusDialog;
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

public class PlayerPageActivity2 extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AnchorBottomDialog.OnPhotoCallBack,
		AnchorFocusDialog.AnchorFocusCallBack {

	/**
	 * Intent extra keys read back in onCreate; a missing anchor id reads as 0, which initView
	 * treats as the plain-user page.
	 */
	private static final String EXTRA_ANCHOR_ID = "anchor_id";
	private static final String EXTRA_UID = "uid";

	/**
	 * Passed to ReportActivity.active together with the anchor id when the bottom dialog's report
	 * action fires.
	 */
	private static final int REPORT_ID = 6;

	/**
	 * Starts this page for the given ids. With anchorId 0 the page loads user info for uid instead
	 * of anchor info, and the enter-room button is turned into a share button.
	 */
	public static void active(Context context, int anchorId, int uid) {
		Intent it = new Intent(context, PlayerPageActivity2.class);
		it.putExtra(EXTRA_ANCHOR_ID, anchorId);
		it.putExtra(EXTRA_UID, uid);
		context.startActivity(it);
	}

	/**
	 * The whole content view: the profile header and the video sort bar are added as header views
	 * above the video grid.
	 */
	YRecyclerView mAnchorList;

	/**
	 * Holds one PlayerPhotoView per album photo, plus a trailing "+" tile on the viewer's own page
	 * while fewer than 15 photos exist.
	 */
	LinearLayout mllArburm;// 相册布局

	/**
	 * Kept so the upload callback can remove the "+" tile and append it again after the new photo,
	 * keeping it last.
	 */
	PlayerPhotoView mAddPhoto;// 添加的图片
	/**
	 * Set by toEditPhoto and read by editAnchorAlbum and deleteAnchorAlbum, so it must point at
	 * the long-pressed tile before either runs.
	 */
	PlayerPhotoView mCurrentPhoto;// 当前选中的图片

	TextView mAnchor_arburm;// 查看相册
	/**
	 * Counts real photos only, without the "+" tile: set from the server count, incremented after
	 * an upload and decremented after a delete.
	 */
	int mArburmCount;// 相册的数量

	private LinearLayout mhsvArburm;
	private LinearLayout mHomeDetails;
	private LinearLayout mPersonDetails;
	private TextView mAnchor_notice;// 公告
	private TextView mRooms;
	/**
	 * User whose profile, follow state and videos are requested; getVideos fills it from the
	 * logged-in user when it is not positive.
	 */
	int mUid;
	/**
	 * Only one of these is filled by the load path initView picks; avatar, share and enter-room
	 * checks look at mAnchorInfo first.
	 */
	User mPlayer;// 查看非主播信息
	AnchorInfo mAnchorInfo;// 查看主播信息
	/**
	 * Selects the "my_" variants of the count strings and, in album code, adds the "+" tile and
	 * long-press editing.
	 */
	boolean mIsUser;

	private ImageButton mIbBack;
	private ImageButton mIbMore;
	private ImageButton mIbShare;

	private LinearLayout mLlFollowAndEnter;
	private LinearLayout mBtnFollow;
	private TextView mBtnEnterRoom;
	private TextView mTvFollow;

	private LinearLayout mLlUserWealth;
	TextView mTvUserXd;
	TextView mTvUserYb;

	private LinearLayout mLlDetails;
	private LinearLayout mLlAnchorHeader;
	private LinearLayout mLlScrollView;
	ImageView mCvAnchorIcon;
	TextView mTvAnchorName;
	TextViewStretch mTvsAnchorSignature;
	TextView mTvFollowerCount;
	private TextView mTvFirstTag;
	private TextView mTvSecondTag;
	TextView mTvVideos;
	IntegralLevelView mLevelView;
 	private ImageView mImgFirstAchieve;
	private ImageView mImgSecondAchieve;

	RadioGroup mRgGiftTab;
	LinearLayout mLlGiftWeekRanking;
	private RadioButton mGiftAnchor;
	LinearLayout mLlGiftAllRanking;
	TextView mTvWeekRank;
	TextView mTvTotalRank;
	private LinearLayout mLlGiftRankTab;
	private LinearLayout mNoVideos;
	private TextView mTvNoAlbum;
	/**
	 * Read in onActivityResult: true sends the chosen image to editAnchorAlbum to replace a photo,
	 * false sends it to uploadAnchorAlbum as a new one.
	 */
	private boolean isLongClick;
	private AnchorFocusDialog mAnchorFocusDialog;
	/**
	 * onConfirmClick tests whether this dialog is showing to choose between opening the login
	 * screen and unfollowing.
	 */
	private AnchorFocusDialog mLogindialog;
	private AnchorBottomDialog mBottomDialog;
	private RadioGroup mRgNavigation;

	/**
	 * Four parallel arrays for NavigationLayout: index 0 is the home tab and index 1 the gift tab,
	 * and onClick matches tab clicks against ids.
	 */
	private final int[] drawables = new int[] { R.drawable.icon_home_page,
			R.drawable.icon_gift };
	private final int[] shapes = new int[] { R.drawable.line_bg_home_shape,
			R.drawable.line_bg_gift_shape };
	private final int[] buttonTexts = new int[] { R.string.anchor_home_page,
			R.string.anchor_gift };
	private final int[] ids = new int[] { R.id.navigation_bar_1,
			R.id.navigation_bar_2 };

	private Controller mController;

	/**
	 * Follow state code: setFocusStatus shows 1 and 4 as followed, and getNextState picks the
	 * value stored after a successful follow or unfollow.
	 */
	private int mFocusStatus = 0;
	/**
	 * 0 means no logged-in user; a follow click then opens LoginActivity instead of sending a
	 * request.
	 */
	int mLoginUserId = 0;
	private int mAnchorId;
	private int mScrollY;
	/**
	 * When true, getVideos requests loadHotVideo with 0 instead of paging through getCloudVideo
	 * with the sort type.
	 */
	private boolean mHaszero = false;

	// 相机请求码
	private Uri photoUri;// 保存拍照后的图片路径
	/**
	 * Request codes matched in onActivityResult; photoUri above is the MediaStore row the camera
	 * writes into, created in getPhotoFromCarema.
	 */
	private static final int ANCHOR_PAGE_TO_ALBUM = 1;
	private static final int ANCHOR_PAGE_TO_CAMERA = 2;
	private static final int ANCHOR_PAGE_TO_EDIT = 3;

	/**
	 * Shared by both video requests in getVideos. It reads mVideoPageIndex when the reply arrives,
	 * not when the request was sent: at index 0 the grid is replaced (or shows no-data when
	 * empty), at index 2 the page is appended after the existing items.
	 */
	private ResultCallback<VideoResultList> mCallback = new ResultCallback<VideoResultList>() {
		@Override
		public void onCallback(VideoResultList videoResultList) {
			// Called before any branch, so success, network error and other failures each end the
			// pending pull on the list.
			mAnchorList.loadFinished();
			if (videoResultList.isSuccess()) {
				mTotalCount = videoResultList.getTotalCount();
				ArrayList<Video> videoList = videoResultList.getList();
				if (mVideoPageIndex == 0) {
					if (videoResultList.isEmpty()) {
						mAnchorList.noData(null);
					} else {
						mVideoAdapter.changeVideoData(videoList);
					}
				} else {
					mVideoAdapter.addVideoData(videoList);
				}
				if (videoList != null && videoList.size() > 0) {
				}
			} else if (videoResultList.isNetworkErr()) {
				// Same step-back as the branch below, but the list shows its network-error state
				// instead of a toast.
				if (mVideoPageIndex > 0) {
					mVideoPageIndex--;
				}
				mAnchorList.networkErr();
			} else {
				// On any failure, the page index is stepped back so the
				// next pull-up asks for the same page again. A failed page 2 returns the index to
				// 1, and the next pull-up requests 2.
				if (mVideoPageIndex > 0) {
					mVideoPageIndex--;
				}
				ToastUtil.showToast(mContext,
						videoResultList.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Chooses what the album label toggles in onClick: true toggles the no-album text, false
	 * toggles the album strip; getAlbumList sets it.
	 */
	boolean mAlbumTextVisible = true;

	/**
	 * Used for both follow and unfollow. On success the new state is derived from the current
	 * mFocusStatus, so that field must still hold the state from before the request.
	 */
	ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {
		@Override
		public void onCallback(SimpleResult result) {
			if (result.isSuccess()) {
				int nextState = getNextState();
				setFocusStatus(nextState);
			} else {
				ToastUtil.showToast(PlayerPageActivity2.this,
						result.getMsg(PlayerPageActivity2.this),
						Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * The list is created first and set as the content view so initView can add header views to
	 * it; missing extras default to 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAnchorList = new YRecyclerView(this);
		setContentView(mAnchorList);
		Intent it = getIntent();
		mAnchorId = it.getIntExtra(EXTRA_ANCHOR_ID, 0);
		mUid = it.getIntExtra(EXTRA_UID, 0);
		mController = Controller.getInstance(mContext);
		initView();
	}

	/**
	 * Overrides the BaseActivity hook to return true.
	 */
	@Override
	protected boolean hasFileUploaded() {
		return true;
	}

	PlayerVideoRecyclerAdapter mVideoAdapter;
	/**
	 * initCommmon relies on mLlAnchorHeader from initAnchorHeader, so the header must be built
	 * first. The logged-in uid is read before either load so focus state is requested relative to
	 * the viewer. With anchor id 0 the more button is hidden and the enter-room button becomes a
	 * share button, which onClick routes to share() when mPlayer is set.
	 */
	private void initView() {
		User user = mController.getUser();
		if (user != null) {
			mLoginUserId = user.getUid();
		}
		// Two columns for the video grid; the header views are added above it in this order:
		// profile header, then sort bar.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		mAnchorList.setLayoutManager(layoutManager);
		mAnchorList.setRefreshProgressStyle(22);
		mAnchorList.setLoadingMoreProgressStyle(7);
		mAnchorList.addHeaderView(initAnchorHeader());
		mAnchorList.addHeaderView(initNaivVideoHeader());
		anchorPull();
		mVideoAdapter = new PlayerVideoRecyclerAdapter(mContext);
		mAnchorList.setAdapter(mVideoAdapter);
		initCommmon();
		if (mAnchorId == 0) {
			mBtnEnterRoom.setEnabled(true);
			mBtnEnterRoom.setText(R.string.share);
			mIbMore.setVisibility(View.GONE);
			getUserInfo();
		} else {
			getAnchorInfo();
		}
	}

	/**
	 * The gift tab group starts hidden, so the home tab's content is what shows first.
	 */
	private void initCommmon() {
		// These sit in the anchor header, which the list holds only once it has laid out its rows,
		// so they are looked up in the header itself.
		View header = (View) mLlAnchorHeader.getParent();
		mRgGiftTab = (RadioGroup) header.findViewById(R.id.rg_gift_tab);
		mRgGiftTab.setVisibility(View.GONE);
		mNoVideos = (LinearLayout) header.findViewById(R.id.ll_no_videos);
		mHomeDetails = (LinearLayout) header.findViewById(R.id.rv_home_details);
		mLlGiftRankTab = (LinearLayout) header.findViewById(R.id.ll_gift_rank);
	}

	/**
	 * Creates the two guardian-ranking adapters and the gift adapter; the ranking and gift
	 * callbacks call into them, so this must run before those requests.
	 */
	private void initAdapters() {
		mStarWeekAdapter = new NewGuardianStarAdapter(mContext);
		mStarTotalAdapter = new NewGuardianStarAdapter(mContext);
		mGiftAdapter = new AnchorGiftAdapter(mContext);
	}

	/**
	 * Inflates the profile header, binds its views and registers this activity as click listener
	 * for back, more, share, follow, enter-room and the avatar. The navigation bar from
	 * NavigationLayout is appended at the end of mLlAnchorHeader.
	 */
	private View initAnchorHeader() {

		// Passing the content view as parent with attachToRoot false lets the layout's root params
		// resolve while the list adds the view itself.
		View view = getLayoutInflater().inflate(R.layout.activity_player_header,
				(ViewGroup) findViewById(android.R.id.content), false);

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

		// Tab clicks come back to this activity's onClick, which matches their view ids against
		// ids[0] and ids[1].
		NavigationLayout navigationLayout = new NavigationLayout(mContext,
				drawables, shapes, buttonTexts, ids, R.id.navigation_bar_1);
		navigationLayout.setOnClickListener(this);
		LinearLayout linearNavigationLayout = navigationLayout.getNavigationBar(); // 获取单个横向线性布局
		mLlAnchorHeader.addView(linearNavigationLayout);

		return view;
	}

	/**
	 * Wires the week/total ranking switch. Each button selects itself and deselects the other, and
	 * mTvWeekRank's selected state later decides which ranking a pull-down reloads. Week starts
	 * selected.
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
		mLlGiftWeekRanking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mLlGiftWeekRanking.setSelected(true);
				mLlGiftAllRanking.setSelected(false);
				mTvWeekRank.setSelected(true);
				mTvTotalRank.setSelected(false);
				viewChange();
				// When the list has no rows, the header is opened so the tab controls stay in view
				// after switching.
				if (mAnchorList.isEmpty()) {
					mAnchorList.openHeader();
				}
			}
		});
		mLlGiftAllRanking = (LinearLayout) mAnchorList.findViewById(R.id.ll_total_of_anchor);
		mLlGiftAllRanking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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

	final void viewChange(){
	}

	/**
	 * Fills the detail views with starting values: an empty room argument, a placeholder notice
	 * and album and video counts of 0, each count in the "my_" or plain wording chosen by mIsUser.
	 */
	private void initPlayerDetails() {
 		mHomeDetails = (LinearLayout) mAnchorList.findViewById(R.id.rv_home_details);
 		mRooms = (TextView) mAnchorList.findViewById(R.id.ll_rooms);
		mRooms.setText(getString(R.string.anchor_rooms, ""));
		mAnchor_notice = (TextView) mAnchorList.findViewById(R.id.anchor_notice);
		mAnchor_notice.setText(getString(R.string.anchor_notice, "暂无公告"));

		mAnchor_arburm = (TextView)mAnchorList.findViewById(R.id.tv_anchor_arburm);
		if (mIsUser) {
			mAnchor_arburm.setText(getString(R.string.my_num_of_arburms, 0));
		} else {
			mAnchor_arburm.setText(getString(R.string.num_of_arburms, 0));
		}

		mTvNoAlbum = (TextView) mAnchorList.findViewById(R.id.tv_no_album);
		mllArburm = (LinearLayout) mAnchorList.findViewById(R.id.ll_arburm);
		mGiftAnchor = (RadioButton) findViewById(R.id.rb_gift_of_anchor);
		initNaivVideoHeader();
		mAnchor_arburm.setOnClickListener(this);
		if (mIsUser) {
			mTvVideos.setText(getString(R.string.my_num_of_videos, 0));
		} else {
			mTvVideos.setText(getString(R.string.num_of_videos, 0));
		}
	}

	/**
	 * Inflates the sort bar. Each change resets the video page to 0 and maps the button to a sort
	 * type: rb_hot to 3, rb_area to 2, rb_distraction to 1. Any other id keeps the previous sort
	 * type but still reloads.
	 */
	private View initNaivVideoHeader(){
		View navigatin = getLayoutInflater().inflate(R.layout.video_navi_title,(ViewGroup) findViewById(android.R.id.content), false);
		mTvVideos = (TextView) navigatin.findViewById(R.id.tv_anchor_videos);
		mRgNavigation = (RadioGroup) navigatin.findViewById(R.id.rg_navigation);
		mRgNavigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reset before the request so mCallback replaces the grid instead of appending to
				// it.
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
		return navigatin;
	}


	/**
	 * Pull gestures dispatch on mChooseIndex. On the home tab pull-up pages videos and pull-down
	 * reloads page 0. On the gift tab pull-up pages gifts only when the star tab is not checked,
	 * and pull-down reloads the week or total ranking, or gift page 0.
	 */
	private void anchorPull() {
		mAnchorList.setOnRefreshListener(new PullRefreshListener() {
			@Override
			public void onPullUpToRefresh() {
				if (mChooseIndex == 0) {
					// The index moves before the request; mCallback steps it back if the page
					// fails.
					mVideoPageIndex++;
					getVideos();
				} else {
					int checkedId = mRgGiftTab.getCheckedRadioButtonId();
					if (checkedId != R.id.rb_star_of_anchor) {
						// getGiftData captures this index for its reply and steps it back on
						// failure.
						mGiftPageIndex++;
						getGiftData();
					}
				}
			}

			@Override
			public void onPullDownToRefresh() {
				if (mChooseIndex == 0) {
					mVideoPageIndex = 0;
					getVideos();
				} else {
					int checkedId = mRgGiftTab.getCheckedRadioButtonId();
					// The ranking shown follows mTvWeekRank's selected state, set by the
					// week/total buttons in initAnchorGift.
					if (checkedId == R.id.rb_star_of_anchor) {// 守护星
						if (mTvWeekRank.isSelected()) {
							getGuardianWeekStar();
						} else {
							getGuardianTotalStar();
						}
					} else {// 礼物
						mGiftPageIndex = 0;
						getGiftData();
					}
				}
			}
		});
	}

	/**
	 * Either argument may be null or empty; each then shows as blank text.
	 */
	final void setDataForTag(String first,String second){
		boolean isEmptyFirst = TextUtils.isEmpty(first);
		first = isEmptyFirst ? "" : first;
		boolean isEmptySecond = TextUtils.isEmpty(second);
		second = isEmptySecond ? "" : second;
		mTvFirstTag.setText(isEmptyFirst ? "" : first);
		mTvSecondTag.setText(isEmptySecond ? "" : second);
	}

	@Override
	protected void onPause() {
		super.onPause();
 	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * super.onClick runs first, then the view is matched by identity against the header controls;
	 * anything else is treated as a navigation tab and matched by id.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mIbBack) {
			finish();
		} else if (v == mIbMore) {
			// Opens the non-photo dialog; its share button is hidden when no anchor info has been
			// loaded.
			showBottomDialog(false, false, mAnchorInfo == null);
		} else if (v == mIbShare) {
			share();
		} else if (v == mCvAnchorIcon) {
			// Anchor info takes precedence over user info when choosing which avatar to enlarge.
			if (mAnchorInfo != null) {
				ShowBigAvatarDialog showBigAvatarDialog = new ShowBigAvatarDialog(this);
				showBigAvatarDialog.showDialog(mAnchorInfo.getHead_image_url());
			} else if (mPlayer != null) {
				ShowBigAvatarDialog showBigAvatarDialog = new ShowBigAvatarDialog(this);
				showBigAvatarDialog.showDialog(mPlayer.getHead_image_url());
			}
		} else if (v == mAnchor_arburm) {
			// The selected state of the label mirrors whether the toggled view is visible.
			if (mAlbumTextVisible) {// 如果为true则显示TextView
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
		} 
		else if (v == mBtnFollow) {
			// States 1 and 4 show as followed, so they ask for confirmation before unfollowing;
			// any other state follows at once. Both paths reply to focusCallback.
			if (mLoginUserId != 0) {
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
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
		} else if (v == mBtnEnterRoom) {
			// Enters the room only when the anchor's live flag is 1; on the user page the same
			// button shares the profile.
			if (mAnchorInfo != null && mAnchorInfo.getLive() == 1) {
				LiveInfo liveInfo = createLiveInfo();
				LiveVideoActivity.active(mContext, liveInfo);
			} else if (mPlayer != null) {
				share();
			}
		} else {
			// Home shows the details block and hides the gift tab and the rank strip. Gift shows
			// the rank strip only while the star tab is checked. mChooseIndex set here decides
			// what later pull gestures load.
			if (v.getId() == ids[0]) {// 主页
				mHomeDetails.setVisibility(View.VISIBLE);
				mRgGiftTab.setVisibility(View.GONE);
				mLlGiftRankTab.setVisibility(View.GONE);
				mChooseIndex = 0;
			} else if (v.getId() == ids[1]) {// 礼物
				int checkedId = mRgGiftTab.getCheckedRadioButtonId();
				if (checkedId == R.id.rb_star_of_anchor) {
					mLlGiftRankTab.setVisibility(View.VISIBLE);
				} else {
					mLlGiftRankTab.setVisibility(View.GONE);
				}
				mHomeDetails.setVisibility(View.GONE);
				mRgGiftTab.setVisibility(View.VISIBLE);
				mChooseIndex = 1;
			}
			viewChange();
			if (mAnchorList.isEmpty()){
				mAnchorList.openHeader();
			}
		}
	}

	/**
	 * The anchor id fills both the house id and the anchor id, and the nick fills both nick and
	 * name; without anchor info only the ids are set.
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
	 * 加载背景图片
	 */
	final void setHeaderBackground(String url) {
		// Does blocking network I/O, so callers run it on a new thread; only the post() calls
		// touch views, on the UI thread. It crops from x = width/3, y = height/4, with width
		// min(width/3, 480) and height min(height/2, 270). A 1080x1080 image gives x 360, y 270, a
		// 360x270 crop (540 capped to 270). A malformed URL or an undecodable stream returns
		// without changing the background; an IOException posts the default background.
		if (!TextUtils.isEmpty(url)) {
			URL fileUrl = null;
			try {
				fileUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			}
			InputStream is = null;
			Bitmap oldPbm = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) fileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				oldPbm = BitmapFactory.decodeStream(is);
				if (oldPbm == null) {
					return;
				}
				final int OLD_WIDTH = oldPbm.getWidth();
				final int OLD_HEIGHT = oldPbm.getHeight();
				int newWidth, newHeight;
				// Starting at a third of the width with at most a third of it, and at a quarter of
				// the height with at most half of it, keeps the crop inside the image.
				newWidth = OLD_WIDTH / 3;
				newWidth = newWidth <= 480 ? newWidth : 480;
				newHeight = (int) (OLD_HEIGHT / 2);
				newHeight = newHeight <= 270 ? newHeight : 270;
				final Bitmap newPbm = Bitmap.createBitmap(oldPbm,
						OLD_WIDTH / 3, OLD_HEIGHT / 4, newWidth, newHeight);
				// The full-size decoded image is released once cropped, so only the small crop is
				// held while the blur runs.
				oldPbm.recycle();
				oldPbm = null;
				mCvAnchorIcon.post(new Runnable() {
					@Override
					public void run() {
						setBackground(new BitmapDrawable(PlayerPageActivity2.this
								.getResources(), Blur.fastblur(PlayerPageActivity2.this, newPbm, 25)));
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
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						LogUtils.e(LogUtils.getStackTraceString(e));
					}
				}
			}
		}
	}

	/**
	 * Same crop shape as setHeaderBackground but on the bundled drawable, without the 480/270 caps
	 * and with a blur radius of 15. A 300x200 image gives x 100, y 50 and a 100x100 crop.
	 */
	final void setDefaultBackground() {
		Bitmap defaultPbm = BitmapFactory.decodeResource(getResources(),
				R.drawable.header_default_icon);
		int width = defaultPbm.getWidth();
		int height = defaultPbm.getHeight();
		LogUtils.d("test", "w = " + width + ", h = " + height
				+ ", width / 2 = " + (width / 2) + ", width / 3 = "
				+ (width / 3));
		Bitmap temp = Bitmap.createBitmap(defaultPbm, width / 3, height / 4,
				width / 3, height / 2);
		defaultPbm = Blur.fastblur(this, temp, 15);
		setBackground(new BitmapDrawable(getResources(), defaultPbm));
	}

	/**
	 * The blurred image becomes the background of the header's LinearLayout.
	 */
	public void setBackground(Drawable drawble) {
		mLlAnchorHeader.setBackgroundDrawable(drawble);
	}

	/**
	 * Stores the code for getNextState and updates the label; only 1 and 4 read as followed.
	 */
	final void setFocusStatus(int focusStatus) {
		mFocusStatus = focusStatus;
		if (focusStatus == 1 || focusStatus == 4) {
			mTvFollow.setText(R.string.anchor_already_focus);
		} else {
			mTvFollow.setText(R.string.anchor_add_focus);
		}
	}

	/**
	 * Total count from the last successful video reply; sort type defaults to 3, and both page
	 * indices start at page 0.
	 */
	int mTotalCount;
	int mSortType = 3;// 默认热门排序 3:热门 2:分区
	int mChooseIndex = 0;// 0: 主页, 1: 礼物
	int mGiftPageIndex = 0;
	int mVideoPageIndex = 0;

	/**
	 * A null user shows only the not-exist text and leaves every other view as it was. Otherwise
	 * the header is filled from the user, the avatar is loaded with a 30dp header option, the
	 * blurred background is fetched on a new thread, and the follow label is set from the user's
	 * focus state.
	 */
	final void setPlayerInfo(User player) {
		if (player == null) {
			mTvAnchorName.setText(R.string.user_not_exsit);
		} else {
			mTvAnchorName.setText(player.getNick());
			mTvsAnchorSignature.setText(player.getSignature());
			mTvFollowerCount.setText("" + player.getF_count());

			if (mIsUser) {
				mTvVideos.setText(String.format(
						getString(R.string.my_num_of_videos),
						player.getV_count()));
			} else {
				mTvVideos.setText(String.format(
						getString(R.string.num_of_videos), player.getV_count()));
			}
			noVideos(player.getV_count());

			if (player.getSex() == 0) {
			}

			// xd and yb are parsed to doubles and then shortened for display by StringUtils.
			mTvUserXd.setText(StringUtils.getShortString(
					mContext, StringUtils.toDouble(player.getXd())));
			mTvUserYb.setText(StringUtils.getShortString(
					mContext, StringUtils.toDouble(player.getYb())));
			AnchorTag tag_one = player.getTag_one();
			AnchorTag tag_two = player.getTag_two();
			setDataForTag(tag_one == null ? "" :tag_one
					.getName(), tag_two == null ? "" : tag_two
					.getName());
			// The anchor badge is found through the parent of the video-count text and is only
			// ever made visible here, never hidden.
			if (player.getAnchor() == 1) {
				((View) mTvVideos.getParent()).findViewById(R.id.iv_anchor).setVisibility(
						View.VISIBLE);
			}

			mLevelView.setData(player.getUser_level(), player.getName_color(),
					player.getStyle(), true, player.getXd());
			final String url = player.getHead_image_url();
			ImageUtils.getImageLoader().displayImage(url, mCvAnchorIcon, ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30.0F)));

			new Thread(new Runnable() {
				@Override
				public void run() {
					setHeaderBackground(url);
				}
			}).start();
			setFocusStatus(player.getFocus_user_state());

		}
	}

	/**
	 * Loads mUid as seen by mLoginUserId. On success mPlayer is stored before display so share and
	 * avatar clicks can use it; result code 1029 shows the not-exist text, and other failures show
	 * the server message.
	 */
	private void getUserInfo() {
		mRequest.loadUserInfo(mUid, mLoginUserId,
				new ResultCallback<UserResult>() {
					@Override
					public void onCallback(UserResult result) {
						LogUtils.d("test", "result == " + result.toString()
								+ " result.isSuccess = " + result.isSuccess());
						if (result.isSuccess()) {
							mPlayer = result.getUser();
							setPlayerInfo(mPlayer);
						} else {
							if (result.getResult_code() == 1029) {
								setPlayerInfo(null);
							} else {
								ToastUtil.showToast(mContext,
										result.getMsg(mContext),
										Toast.LENGTH_SHORT);
							}
						}
					}
				});
	}

	/**
	 * Reads the logged-in uid on each call, with 0 when logged out, because this also runs again
	 * when an edit screen returns. Success fills the header like setPlayerInfo and also sets the
	 * enter-room button from the live flag; failure and null data are only logged, leaving earlier
	 * values in place.
	 */
	private void getAnchorInfo() {
		User user = mController.getUser();
		int loginUid = user == null ? 0 : user.getUid();
		mRequest.getAnchorInfo(loginUid, mAnchorId,
				new ResultCallback<AnchorInfoResult>() {
					@Override
					public void onCallback(AnchorInfoResult result) {
						// Ends a pending pull on the list whatever the outcome.
						mAnchorList.loadFinished();
						if (result.isSuccess()) {
							AnchorInfo anchorInfo = result.getResult_data();
							if (anchorInfo != null) {
								// Stored before the views are filled so share, avatar and
								// createLiveInfo see the loaded anchor.
								mAnchorInfo = anchorInfo;
								mTvAnchorName.setText(anchorInfo.getNick());
								mTvsAnchorSignature.setText(anchorInfo.getSignature());
								mTvFollowerCount.setText(""+anchorInfo.getF_count());
								if (anchorInfo.getManifesto() != null && anchorInfo.getManifesto() != "") {
								}
								if (anchorInfo.getSex() == 0) {
								}
								mTvUserXd.setText(StringUtils
										.getShortString(
												mContext,
												StringUtils
														.toDouble(anchorInfo
																.getXd())));
								mTvUserYb.setText(StringUtils
										.getShortString(
												mContext,
												StringUtils
														.toDouble(anchorInfo
																.getYb())));
 								if (mIsUser) {
									mTvVideos.setText(String
											.format(getString(R.string.my_num_of_videos),
													anchorInfo
															.getV_count()));
								} else {
									mTvVideos.setText(String
											.format(getString(R.string.num_of_videos),
													anchorInfo
															.getV_count()));
								}
								noVideos(anchorInfo.getV_count());
								if (anchorInfo.getAnchor() == 1) {
									((View) mTvVideos.getParent())
											.findViewById(R.id.iv_anchor)
											.setVisibility(View.VISIBLE);
								}
								mLevelView.setData(anchorInfo.getUser_level(),anchorInfo.getName_color(),anchorInfo.getStyle(),true,anchorInfo.getXd());
								final String url = anchorInfo.getHead_image_url();
								ImageUtils.getImageLoader().displayImage(url, mCvAnchorIcon, ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30.0F)));

								new Thread(new Runnable() {
									@Override
									public void run() {
										setHeaderBackground(url);
									}
								}).start();
								setFocusStatus(anchorInfo.getFocus_user_state());
								AnchorTag tag_one = anchorInfo.getTag_one();
								AnchorTag tag_two = anchorInfo.getTag_two();
								setDataForTag(tag_one == null ? "" :tag_one
										.getName(), tag_two == null ? "" : tag_two
										.getName());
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

	final void noVideos(int vCount){
	}

	/**
	 * 0 disables the button with the not-live text; any other value enables it with the enter-room
	 * text.
	 */
	final void setEnterRoomEnable(int liveState) {
		if (liveState == 0) {// 0：非直播，1：在直播
			mBtnEnterRoom.setEnabled(false);
			mBtnEnterRoom.setText(R.string.no_living);
		} else {
			mBtnEnterRoom.setEnabled(true);
			mBtnEnterRoom.setText(R.string.enter_living_room);
		}
	}

	NewGuardianStarAdapter mStarTotalAdapter;
	NewGuardianStarAdapter mStarWeekAdapter;

	/**
	 * The week ranking has no paging. An empty reply shows no-data, a network error keeps the
	 * adapter's current rows, and any other failure clears them; the adapter is notified in every
	 * case.
	 */
	final void getGuardianWeekStar() {
		mRequest.guardianWeekStar(mAnchorId,
				new ResultCallback<GuardianStarResult>() {
					@Override
					public void onCallback(GuardianStarResult result) {
						mAnchorList.loadFinished();
						if (result.isSuccess()) {
							if (result.isEmpty()) {
								mAnchorList.noData(null);
							} else {
								mStarWeekAdapter.changeData(result.getResult_data());
							}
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
	 * Same handling as getGuardianWeekStar, applied to the total-ranking adapter.
	 */
	final void getGuardianTotalStar() {
		mRequest.guardianTotalStar(mAnchorId,
				new ResultCallback<GuardianStarResult>() {
					@Override
					public void onCallback(GuardianStarResult result) {
						mAnchorList.loadFinished();
						if (result.isSuccess()) {
							if (result.isEmpty()) {
								mAnchorList.noData(null);
							} else {
								mStarTotalAdapter.changeData(result.getResult_data());
							}
						} else if (result.isNetworkErr()) {
							mAnchorList.networkErr();
						} else {
							mStarTotalAdapter.changeData(null);
						}
 						mStarTotalAdapter.notifyDataSetChanged();
					}
				});
	}

	AnchorGiftAdapter mGiftAdapter;

	/**
	 * The page index is captured at request time so the reply replaces page 0 and appends later
	 * pages even if the field has moved since. On failure it steps back only when the field still
	 * equals the captured value: a failed page 2 returns it to 1, but if a pull-down reset it to 0
	 * meanwhile it stays 0.
	 */
	final void getGiftData() {
		final int pageIndex = mGiftPageIndex;
		mRequest.getAnchorGift(mAnchorId, mGiftPageIndex, new ResultCallback<AnchorGiftResult>() {
			@Override
			public void onCallback(AnchorGiftResult result) {
				mAnchorList.loadFinished();
				if (result.isSuccess()) {
					// An empty reply shows no-data on any page, including appended ones.
					if (result.isEmpty()) {
						mAnchorList.noData(null);
					} else {
						AnchorGift anchorGift = result.getResult_data();
						if (pageIndex > 0) {
							mGiftAdapter.addGiftData(anchorGift);
						} else {
							mGiftAdapter.setGiftData(anchorGift);
						}
					}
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
	 * When mUid is not positive it is taken from the logged-in user, so a user must be logged in
	 * for that case. The page and sort type are read here; mCallback reads the page again when the
	 * reply arrives.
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
	 * 上传图片到服务器
	 */
	private void uploadAnchorAlbum(final String path) {
		// The caller shows the wait dialog; an empty path only hides it. On success the returned
		// album's image URL is swapped for the local file URI so the new tile shows the file just
		// chosen. The "+" tile is removed, the photo appended, and "+" re-added while fewer than
		// 15 children remain. With 13 photos: remove "+" leaves 13, the new photo makes 14, so "+"
		// returns; with 14 photos the count reaches 15 and no "+" is added.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			mRequest.uploadAnchorAlbum(mAnchorId, file,
					new ResultCallback<AlbumUploadResult>() {
						@Override
						public void onCallback(AlbumUploadResult result) {
							hideWaitDialog();
							if (result.isSuccess()) {
								Album album = result.getResult_data();
								String url = Uri.fromFile(new File(path))
										.toString();
								album.setImage_url(url);
								mllArburm.removeView(mAddPhoto);
								addPhoto(false, album);
								// Taken before "+" is re-added, so the label below shows the
								// number of photo tiles.
								int count = mllArburm.getChildCount();
								// 加号图片一直保持在最后，相册数量达到15时不显示加号图片
								mArburmCount++;
								if (count < 15) {
									mllArburm.addView(mAddPhoto);
								}
								if (mIsUser) {
									mAnchor_arburm.setText(getString(
											R.string.my_num_of_arburms, count));
								} else {
									mAnchor_arburm.setText(getString(
											R.string.num_of_arburms, count));
								}
							} else {
								ToastUtil.showToast(mContext, "上传图片失败",
										Toast.LENGTH_LONG);
							}
						}
					});
		} else {
			hideWaitDialog();
		}
	}

	/**
	 * 获取该主播所有相册，无论是否为自己的页面，都拉取相册数据
	 */
	private void getAlbumList() {
		// Sets the album label from the server count. An empty album on another user's page stops
		// after marking the no-album text as the toggle target. Otherwise the strip is rebuilt: on
		// the viewer's own page with fewer than 15 photos one extra slot is added for "+", which
		// the loop fills last. Own page with 3 photos: count 4, slots 0-2 are photos and slot 3 is
		// "+". The list must hold at least getCount() entries, since it is indexed by that count.
		mRequest.getAlbumList(mAnchorId, new ResultCallback<AlbumListResult>() {
			@Override
			public void onCallback(AlbumListResult result) {
				mAnchorList.loadFinished();
				if (result.isSuccess()) {
					AlbumInfo albumInfo = result.getAlbumInfo();
					if (albumInfo != null) {
						if (mIsUser) {
							mAnchor_arburm.setText(getString(
									R.string.my_num_of_arburms, albumInfo
											.getCount()));
						} else {
							mAnchor_arburm.setText(getString(
									R.string.num_of_arburms, albumInfo
											.getCount()));
						}
						// On the viewer's own page an empty album does not return: the assignment
						// below switches the flag back to false, so the label toggles a strip that
						// holds only the "+" tile.
						if (albumInfo.getCount() == 0) {
							mAlbumTextVisible = true;
							// 如果是自己页面，则需要显示相册，即使相册为空
							if (!mIsUser) {
								return;
							}
						}
						mAlbumTextVisible = false;
						mllArburm.removeAllViews();
						List<Album> list = albumInfo.getResult();
						// 判断是否用添加按钮
						boolean addPhoto = false;
						int count = albumInfo.getCount();
						mArburmCount = count;
						if (mIsUser) {
							if (count < 15) {
								count++;
								addPhoto = true;
							}
						}
						boolean addPhotoTemp = false;
						for (int i = 0; i < count; i++) {
							if (addPhoto) {
								if (i == count - 1) {
									addPhotoTemp = true;
								}
								addPhoto(addPhotoTemp, addPhotoTemp ? null
										: list.get(i));
							} else {
								addPhoto(addPhotoTemp, list.get(i));
							}
						}
					}
				} else {
					// A network error leaves the toggle target unchanged; any other failure makes
					// the label toggle the no-album text.
					if (result.isNetworkErr()) {
					} else {
						mAlbumTextVisible = true;
					}
				}
			}
		});
	}

	/**
	 * 向相册布局添加一张图片，addPhoto 为 true 时添加“+”按钮
	 * 
	 * @param addPhoto 是否为“+”按钮
	 * @param album 图片对应的相册数据
	 */
	final void addPhoto(boolean addPhoto, Album album) {
		// Every tile is 140x105 dp and is appended to the end of the strip; a "+" tile is also
		// remembered in mAddPhoto. A click on a tile whose ismIsUser() is true opens the add
		// dialog for a new upload; any other tile opens its album image full-size. On the viewer's
		// own page a long press opens the edit dialog for that tile.
		final PlayerPhotoView addImage = new PlayerPhotoView(mContext,
				addPhoto);
		if (!addPhoto) {
			addImage.setmAlbum(album);
		} else {
			// 保存+号按钮PlayerPhotoView
			mAddPhoto = addImage;
		}
		// 生成控件的LayoutParams
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				com.ixsatro.orangecow.tools.AndroidUtils.dip2px(mContext, 140.0F),
				com.ixsatro.orangecow.tools.AndroidUtils.dip2px(mContext, 105.0F));
		// 设置margin
		params.setMargins(10, 24, 10, 20);
		// 添加到相册LinearLayout中
		mllArburm.addView(addImage, params);
		addImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerPhotoView addImage = (PlayerPhotoView) v;
				if (addImage.ismIsUser()) {
					toAddPhoto(false);
				} else {
					toShowBigPhoto(addImage.getmAlbum());
				}
			}
		});

		if (mIsUser) {
			addImage.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					PlayerPhotoView addImage = (PlayerPhotoView) v;
					toEditPhoto(addImage, true);
					return false;
				}
			});
		}
	}

	/**
	 * 编辑主播相册（其实是替换掉相册已有的图片）
	 */
	private void editAnchorAlbum(String path, final String uri) {
		// Replaces the image of mCurrentPhoto, which toEditPhoto must have set. A request is sent
		// only for a positive album id and a non-empty path; on success the tile takes the
		// returned album, and the reply hides the wait dialog.
		int album_id = mCurrentPhoto.getmAlbum().getAlbum_id();
		if (album_id > 0) {
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				mRequest.editAnchorAlbum(mAnchorId, album_id, file,
						new ResultCallback<AlbumUploadResult>() {
							@Override
							public void onCallback(AlbumUploadResult result) {
								if (result.isSuccess()) {
									Album album = result.getResult_data();
									mCurrentPhoto.setmAlbum(album);
								} else {
									if (result.isNetworkErr()) {
									}
								}
								hideWaitDialog();
							}
						});
			}
		}
	}

	/**
	 * 删除主播相册
	 */
	private void deleteAnchorAlbum() {
		// Deletes the album of mCurrentPhoto when its id is positive. On success the tile is
		// removed and the count drops; going from 15 photos to 14 appends a new "+" tile after the
		// remaining photos, since none was shown at 15. The label then shows the new count and the
		// wait dialog is hidden.
		int album_id = mCurrentPhoto.getmAlbum().getAlbum_id();
		if (album_id > 0) {
			mRequest.deleteAnchorAlbum(mAnchorId, album_id,
					new ResultCallback<IntegralResult>() {
						@Override
						public void onCallback(IntegralResult result) {
							if (result.isSuccess()) {
								mllArburm.removeView(mCurrentPhoto);
								mCurrentPhoto = null;
								mArburmCount--;
								if (mArburmCount == 14) {// 被删除照片前的照片数量为15
															// ，显示“+”而将“+”移动到最后一张照片的后面
									addPhoto(true, null);
								}
								if (mIsUser) {
									mAnchor_arburm.setText(getString(
											R.string.my_num_of_arburms,
											mArburmCount));
								} else {
									mAnchor_arburm.setText(getString(
											R.string.num_of_arburms,
											mArburmCount));
								}
							} else {
								if (result.isNetworkErr()) {
								}
							}
							hideWaitDialog();
						}
					});
		}
	}

	/**
	 * Gift tab change: the checked id is read from mRgGiftTab, and the rank strip shows only for
	 * the guardian-star tab.
	 */
	@Override
	public void onCheckedChanged(RadioGroup rg, int arg1) {
		int checkedId = mRgGiftTab.getCheckedRadioButtonId();
		if (checkedId == R.id.rb_star_of_anchor) {
			mLlGiftRankTab.setVisibility(View.VISIBLE);

		} else {
			mLlGiftRankTab.setVisibility(View.GONE);
		}
		viewChange();
		if (mAnchorList.isEmpty()){
			mAnchorList.openHeader();
		}
	}

	/**
	 * 底部弹出框
	 */
	private void showBottomDialog(boolean isPhoto, boolean hideDeleteBtn,
			boolean hideShareBtn) {
		// A new dialog is built on each call and replaces mBottomDialog, so hideBottomDialog
		// closes the latest one. Its actions come back through the OnPhotoCallBack methods below.
		// toAddPhoto opens the photo dialog without delete, toEditPhoto with delete, and the more
		// button the non-photo dialog.
		mBottomDialog = new AnchorBottomDialog(mContext, isPhoto);
		mBottomDialog.setCallback(this);
		if (hideDeleteBtn) {
			mBottomDialog.setHideBtnDelete();
		}
		if (hideShareBtn) {
			mBottomDialog.setHideBtnShare();
		}
		mBottomDialog.show();
	}

	/**
	 * Closes the dialog, then shares the anchor profile if loaded, else the user profile, else
	 * nothing. Ownership compares the anchor's uid string with the logged-in uid as text, so 42
	 * matches "42"; for a user the ints are compared. With no logged-in user the share is not
	 * marked as the owner's.
	 */
	@Override
	public void share() {
		hideBottomDialog();
		if (mAnchorInfo != null) {
			Controller controller = Controller.getInstance(this);
			User user = controller.getUser();
			boolean isOwner = false;
			if (user != null) {
				isOwner = mAnchorInfo.getUid().equals(String.valueOf(user.getUid()));
			}
			ShareUtils.shareHomepage(this, mAnchorInfo.getNick(),
					mAnchorInfo.getHead_image_url(), mAnchorInfo.getShare_url(),isOwner);
		} else if (mPlayer != null) {
			Controller controller = Controller.getInstance(this);
			User	user = controller.getUser();
			boolean	isOwner = false;
			if (user != null) {
				isOwner = mPlayer.getUid() == user.getUid();
			}
			ShareUtils.shareHomepage(this, mPlayer.getNick(),
					mPlayer.getHead_image_url(), mPlayer.getShare_url(),isOwner);
		}
	}

	/**
	 * 点击添加照片
	 */
	public void toAddPhoto(boolean islongClick) {
		// false here makes onActivityResult upload the chosen image as a new photo.
		isLongClick = islongClick;
		showBottomDialog(true, true, false);
	}

	/**
	 * 长按已经存在的照片进行编辑
	 */
	public void toEditPhoto(PlayerPhotoView view, boolean longClick) {
		// Remembers the tile for a later edit or delete; the photo dialog shows its delete button
		// in this case.
		mCurrentPhoto = view;
		isLongClick = longClick;
		showBottomDialog(true, false, false);
	}

	/**
	 * Gallery pick for any image type; the result comes back in onActivityResult under
	 * ANCHOR_PAGE_TO_ALBUM.
	 */
	@Override
	public void getPhotoFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, ANCHOR_PAGE_TO_ALBUM);
		hideBottomDialog();
	}

	/**
	 * Does nothing when no dialog has been created or it is not showing.
	 */
	private void hideBottomDialog() {
		if (mBottomDialog != null && mBottomDialog.isShowing()) {
			mBottomDialog.dismiss();
		}
	}

	/**
	 * A MediaStore row titled with the current time is inserted first and passed as EXTRA_OUTPUT,
	 * so the camera writes into it. onActivityResult deletes that row if the capture is not
	 * completed.
	 */
	@Override
	public void getPhotoFromCarema() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		String photoName = simpleDateFormat.format(new Date());

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, photoName);
		photoUri = this.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, ANCHOR_PAGE_TO_CAMERA);
		hideBottomDialog();
	}

	/**
	 * The wait dialog shown here is hidden by deleteAnchorAlbum's reply.
	 */
	@Override
	public void deletePhoto() {
		hideBottomDialog();
		showWaitDialog();
		deleteAnchorAlbum();
	}

	/**
	 * A cancelled camera capture deletes its placeholder row before the result check, and any
	 * non-OK result stops there. Gallery and camera share one path: the image's file path is read
	 * from the DATA column of its content Uri. If no path can be read nothing is uploaded;
	 * otherwise the wait dialog opens and the image is edited or uploaded per isLongClick. The
	 * edit code reloads anchor info.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (photoUri != null && requestCode == ANCHOR_PAGE_TO_CAMERA && resultCode != RESULT_OK) {
			getContentResolver().delete(photoUri, null, null);
			photoUri = null;
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case ANCHOR_PAGE_TO_ALBUM://跳转到相册
			case ANCHOR_PAGE_TO_CAMERA://跳转到相机
				String path = null;
				final String urlpath;
				Uri uri = null;
				// When EXTRA_OUTPUT is given the camera may return no Intent or one without data, so
				// the Uri saved in getPhotoFromCarema is used instead.
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					uri = photoUri;
				}
				LogUtils.w("onActivityResult uri == " + uri);
				if (uri != null) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = getContentResolver().query(uri, proj,
							null, null, null);
					try {
						if (actualimagecursor != null) {
							int actual_image_column_index = actualimagecursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// An empty cursor makes the read below throw; the catch leaves path
							// null, so nothing is uploaded.
							actualimagecursor.moveToFirst();
							path = actualimagecursor
									.getString(actual_image_column_index);
						}
					} catch (Exception e) {
						// 无法读取图片路径时不上传
					} finally {
						if (actualimagecursor != null) {
							actualimagecursor.close();
						}
					}
				}
				if (!TextUtils.isEmpty(path)) {
					urlpath = Uri.fromFile(new File(path)).toString();
					showWaitDialog();
					if(isLongClick){
						editAnchorAlbum(path, urlpath);
					}else {
						uploadAnchorAlbum(path);
					}
				}
				break;
			case ANCHOR_PAGE_TO_EDIT://跳转到编辑
				getAnchorInfo();
				break;
		}
	}

	/**
	 * Opens the report screen for this anchor, then closes the dialog.
	 */
	@Override
	public void reportAnchor() {
		ReportActivity.active(this, mAnchorId, REPORT_ID);
		hideBottomDialog();
	}

	/**
	 * 点击查看大图
	 */
	public void toShowBigPhoto(Album album) {
		// A null album is only logged; otherwise its image URL opens full-size.
		if (album != null) {
			String url = album.getImage_url();
			ShowBigImageAcitivity.active(mContext, url);
		} else {
			LogUtils.w("the album is null, so no big photo to show");
		}
	}

	/**
	 * If the login dialog is showing, it opens LoginActivity; otherwise it unfollows and closes
	 * mAnchorFocusDialog, which must exist in that case.
	 */
	@Override
	public void onConfirmClick() {
		if (mLogindialog != null && mLogindialog.isShowing()) {// 选择未登录状态
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			mLogindialog.dismiss();
		} else {
			mRequest.cancelFocusUser(mLoginUserId, mUid,
					focusCallback);
			mAnchorFocusDialog.dismiss();
		}
	}

	/**
	 * A successful follow or unfollow flips the state in pairs: 1 becomes 3 and 3 becomes 1, 2
	 * becomes 4 and 4 becomes 2, 0 and 5 become 1. Any other value becomes 5. setFocusStatus treats
	 * only 1 and 4 as followed, so 2 (not followed) turns into 4 (followed) after a follow, and 4
	 * returns to 2 after an unfollow. A follow from 0 or 5 lands on 1, which shows as followed.
	 */
	public int getNextState(){
		// Read once, so the whole mapping uses the state from before the request.
		final int focus_state = mFocusStatus;
		int nextState = 5;
		if (focus_state == 1) {
			nextState = 3;
		}else if (focus_state == 3 || focus_state == 0 || focus_state == 5) {
			nextState = 1;
		}else if (focus_state == 2) {
			nextState = 4;
		}else if (focus_state == 4) {
			nextState = 2;
		}else {
			nextState = 5;
		}
		return nextState;
	}

}
