/*
 * Shows a user's profile page with three tabs (home details, photo album and gifts), each filled
 * by a request on mRequest that the refresh listener of that tab's pull-to-refresh view sends.
 * onCreate reads the anchor id and uid from the intent. initView then compares the logged-in uid
 * with mUid to choose between the viewer's own page (edit, share, wealth figures, editable album)
 * and someone else's page (follow, enter room, more menu). Album changes start in the bottom
 * dialog and go through a picker or camera activity. onActivityResult then resolves a file path
 * and either uploads a new photo or replaces the one held in mAlbum, depending on isLongClick.
 * Follow and unfollow requests share focusCallback, which advances mFocusStatus through
 * getNextState.
 */
package com.ixsatro.orangecow.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.AlBumAdapter;
import com.ixsatro.orangecow.adapter.AnchorGiftAdapter;
import com.ixsatro.orangecow.adapter.GuardianStarAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AlbumListResult;
import com.ixsatro.orangecow.http.rs.AlbumUploadResult;
import com.ixsatro.orangecow.http.rs.AnchorGiftResult;
import com.ixsatro.orangecow.http.rs.AnchorInfoResult;
import com.ixsatro.orangecow.http.rs.GuardianStarResult;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.Achieve;
import com.ixsatro.orangecow.model.AchieveList;
import com.ixsatro.orangecow.model.Album;
import com.ixsatro.orangecow.model.AlbumInfo;
import com.ixsatro.orangecow.model.AnchorGift;
import com.ixsatro.orangecow.model.AnchorInfo;
import com.ixsatro.orangecow.model.AnchorTag;
import com.ixsatro.orangecow.model.FunsPopularity;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.PopularityRanking;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.Blur;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ShareUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.AnchorBottomDialog;
import com.ixsatro.orangecow.view.AnchorFocusDialog;
import com.ixsatro.orangecow.view.FunsPopularityView;
import com.ixsatro.orangecow.view.IntegralLevelView;
import com.ixsatro.orangecow.view.NavigationLayout;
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
import net.lanvofen.pullrefresh.RefreshableListView;
import net.lanvofen.pullrefresh.RefreshableView;

public class AnchorPageActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AnchorBottomDialog.OnPhotoCallBack,
		AnchorFocusDialog.AnchorFocusCallBack {

	/**
	 * Intent extra keys written by active and read back in onCreate; both read as 0 when the extra
	 * is absent.
	 */
	private static final String EXTRA_UID = "uid";
	private static final String EXTRA_ANCHOR_ID = "anchor_id";

	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on
	 * ANCHOR_PAGE_TO_ALBUM, ANCHOR_PAGE_TO_CAMERA and ANCHOR_PAGE_TO_EDIT.
	 */
	private static final int ANCHOR_PAGE_TO_ALBUM = 1;
	private static final int ANCHOR_PAGE_TO_CAMERA = 2;
	private static final int ANCHOR_PAGE_TO_EDIT = 3;
	private static final int LIVE_TO_RECHARGE = 5;
	/**
	 * Passed to ReportActivity.active by reportAnchor.
	 */
	private static final int REPORT_ID = 6;

	/**
	 * Parallel arrays handed to NavigationLayout, so index i holds tab i's icon, underline shape,
	 * label and view id; all four must keep the same length and order because onClick switches
	 * tabs by matching clicked view ids against ids[0], ids[1] and ids[2].
	 */
	private final int[] drawables = { R.drawable.icon_home_page,
			R.drawable.icon_album, R.drawable.icon_gift };
	private final int[] shapes = { R.drawable.line_bg_home_shape,
			R.drawable.line_bg_album_shape, R.drawable.line_bg_gift_shape };
	private final int[] buttonTexts = { R.string.anchor_home_page,
			R.string.anchor_album, R.string.anchor_gift };
	private final int[] ids = { R.id.navigation_bar_1, R.id.navigation_bar_2,
			R.id.navigation_bar_3 };

	/** 头部 */
	private LinearLayout mLlAnchorHeader;
	private LinearLayout mLlFollowAndEnter, mLlUserWealth;
	private ImageButton mIbBack, mIbEdit, mIbShare, mIbMore;
	private ImageView mImgFirstAchieve, mImgSecondAchieve;
	TextViewStretch mTvsAnchorSignature;

	/** 底部tab */
	private LinearLayout mLlDetails;
	/** User Base */
	private LinearLayout mLlAchieve;
	TextView mTvTotalPopularity;
	private HorizontalScrollView mHsvFuns;
	private LinearLayout mLlFunsRanking;
	private TextView mTvNoRanking;// Not Ranking
	private LinearLayout mLlGiftDetails;
	RefreshableView mRvAnchorDetails;
	RefreshableGridView mRgvAlbumDetails;
	RefreshableListView mRLvGift;
	RadioGroup mRgGiftTab;

	/** User profile */
	TextView mTvAnchorNick, mTvAnchorSex, mTvAnchorBirth;
	TextView mTvAnchorHobby;

	/** anchor profile */
	ImageView mCvAnchorIcon;
	TextView mTvAnchorName, mTvFollowerCount;
	private TextView mTvFirstTag, mTvSecondTag;
	TextView mTvUserXd, mTvUserYb, mTvVideos;
	IntegralLevelView mLevelView;

	AlBumAdapter mAlbumAdapter;
	GuardianStarAdapter mStarAdapter;
	AnchorGiftAdapter mGiftAdapter;

	private TextView mTvFollow, mBtnEnterRoom;
	private LinearLayout mBtnFollow;

	/**
	 * mAnchorId is the id sent with the info, gift, guardian, album and report requests, while
	 * mUid is the user id used for follow requests and for the own-page check.
	 */
	private int mAnchorId;
	int mUid;

	private Controller mController;

	private AnchorBottomDialog mBottomDialog;
	private AnchorFocusDialog mAnchorFocusDialog;

	/**
	 * When this dialog is showing, onConfirmClick opens the login screen instead of cancelling the
	 * follow.
	 */
	private AnchorFocusDialog mLogindialog;
	
	/**
	 * MediaStore row created before the camera starts; onActivityResult deletes it when the
	 * capture is not OK, and otherwise uses it when the result intent carries no uri.
	 */
	private Uri photoUri;
	/**
	 * Chooses the branch in onActivityResult: true replaces the photo in mAlbum through
	 * editAnchorAlbum, false adds a new one through uploadAnchorAlbum.
	 */
	private boolean isLongClick;
	/**
	 * Photo targeted by edit and delete; only toEditPhoto assigns it.
	 */
	Album mAlbum;

	/**
	 * Starts the page; anchorId feeds the data requests and uid identifies the user for following
	 * and for the own-page check.
	 */
	public static void active(Context context, int anchorId, int uid) {
		Intent intent = new Intent(context, AnchorPageActivity.class);
		intent.putExtra(EXTRA_ANCHOR_ID, anchorId);
		intent.putExtra(EXTRA_UID, uid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_page);
		Intent intent = getIntent();
		// Missing extras leave both ids at 0.
		mAnchorId = intent.getIntExtra(EXTRA_ANCHOR_ID, 0);
		mUid = intent.getIntExtra(EXTRA_UID, 0);
		mController = Controller.getInstance(getApplicationContext());
		initView();
	}

	@Override
	protected boolean hasFileUploaded() {
		return true;
	}

	/**
	 * Views must be found by the init methods before visibility and adapters are set below, and
	 * mLoginUserId must be read before the own-page check further down.
	 */
	private void initView() {
		User user = mController.getUser();
		if (user != null) {
			mLoginUserId = user.getUid();
		}
		initAnchorHeader();
		initAnchorDetails();
		initAnchorAlbum();
		initAnchorGift();

		// The home tab is the one shown first; the album and gift panes are shown by onClick when
		// their tab is chosen.
		mRvAnchorDetails.setVisibility(View.VISIBLE);

		// 创建底部导航
		NavigationLayout navigationLayout = new NavigationLayout(mContext,
				drawables, shapes, buttonTexts, ids, R.id.navigation_bar_1);
		navigationLayout.setOnClickListener(this);
		LinearLayout navigationBar = navigationLayout.getNavigationBar();

		mLlDetails.addView(navigationBar);

		// Opens the home tab's refresh header; the pull-down listener set in initAnchorDetails
		// answers with getAnchorInfo.
		mRvAnchorDetails.openHeader();

		// Own page needs a logged-in user whose id is non-zero and equal to mUid; for example
		// login id 42 with mUid 42 shows edit, share, wealth and an editable album, and any other
		// pair shows follow, enter room and the more menu.
		if (mLoginUserId != 0 && mLoginUserId == mUid) {
			mIbShare.setVisibility(View.VISIBLE);
			mIbEdit.setVisibility(View.VISIBLE);
			mAlbumAdapter = new AlBumAdapter(this, true);
			mLlFollowAndEnter.setVisibility(View.GONE);
			mLlUserWealth.setVisibility(View.VISIBLE);
			
			// In own-page mode an album id of 0 is treated as the slot for adding a photo and
			// opens the add dialog; any other item opens full size.
			mRgvAlbumDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Album ab = mAlbumAdapter.getItem(position);
					if (ab.getAlbum_id() == 0) {
						toAddPhoto(ab, false);
					} else {
						toShowBigPhoto(ab);
					}
				}
			});
			
			// A long press on a real photo (non-zero id) opens the dialog with edit and delete;
			// returning true consumes the press so the item click does not also fire.
			mRgvAlbumDetails.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					Album abum = mAlbumAdapter.getItem(position);
					if (abum != null && abum.getAlbum_id() != 0) {
						toEditPhoto(abum, true);
					}
					return true;
				}
			});
			
		} else {
			mLlUserWealth.setVisibility(View.GONE);
			mIbMore.setVisibility(View.VISIBLE);
			mAlbumAdapter = new AlBumAdapter(this, false);
			mLlFollowAndEnter.setVisibility(View.VISIBLE);
			
			// Visitors can only view photos full size; no long-press listener is set in this mode.
			mRgvAlbumDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Album ablum = mAlbumAdapter.getItem(position);

					toShowBigPhoto(ablum);
				}
			});
		}

		// The adapter starts with an empty list, which getAlbumList replaces after a refresh.
		mRgvAlbumDetails.setAdapter(mAlbumAdapter);
		mAlbumAdapter.setData(new ArrayList<Album>());
	}

	private void initAnchorHeader() {
		mLlAnchorHeader = (LinearLayout) findViewById(R.id.ll_anchor_header);
		mIbBack = (ImageButton) findViewById(R.id.ibtn_back);
		mIbMore = (ImageButton) findViewById(R.id.ibtn_more);
		mIbShare = (ImageButton) findViewById(R.id.ibtn_share);
		mIbEdit = (ImageButton) findViewById(R.id.ibtn_edit);
		mLlFollowAndEnter = (LinearLayout) findViewById(R.id.ll_follow_or_enter);
		mBtnFollow = (LinearLayout) findViewById(R.id.ll_follow);
		mTvFollow = (TextView) findViewById(R.id.tv_follow);
		mBtnEnterRoom = (TextView) findViewById(R.id.tv_enter_room);

		mLevelView = (IntegralLevelView) findViewById(R.id.view_integral_level);
		mLlUserWealth = (LinearLayout) findViewById(R.id.ll_user_wealth);
		mTvUserXd = (TextView) findViewById(R.id.tv_xd);
		mTvUserYb = (TextView) findViewById(R.id.tv_yb);

		mCvAnchorIcon = (ImageView) findViewById(R.id.iv_user_icon);
		mCvAnchorIcon.setOnClickListener(this);
		mTvAnchorName = (TextView) findViewById(R.id.tv_anchor_name);

		mImgFirstAchieve = (ImageView) findViewById(R.id.iv_first_achieve);
		mImgSecondAchieve = (ImageView) findViewById(R.id.iv_second_achieve);
		mTvsAnchorSignature = (TextViewStretch) findViewById(R.id.tv_anchor_signature);
		mTvsAnchorSignature.setTextGravity(true);

		mIbBack.setOnClickListener(this);
		mIbMore.setOnClickListener(this);
		mIbEdit.setOnClickListener(this);
		mIbShare.setOnClickListener(this);
		mBtnFollow.setOnClickListener(this);

		mBtnEnterRoom.setOnClickListener(this);

		mTvFollowerCount = (TextView) findViewById(R.id.tv_num_of_follow);
		mTvFirstTag = (TextView) findViewById(R.id.tv_anchor_first_attr);
		mTvSecondTag = (TextView) findViewById(R.id.tv_anchor_last_attr);
		mLlDetails = (LinearLayout) findViewById(R.id.ll_details_tab);
	}

	/**
	 * One list view serves both gift sub-tabs; the radio group decides which adapter it shows, and
	 * each adapter is created on first use.
	 */
	private void initAnchorGift() {
		mLlGiftDetails = (LinearLayout) findViewById(R.id.ll_gift_details);

		mRLvGift = (RefreshableListView) findViewById(R.id.rlv_gift);
		mRLvGift.setup();
		// Alpha byte 0x00 makes the divider fully transparent.
		mRLvGift.setDividerDrawable(new ColorDrawable(0x00e5e5e5));

		mRgGiftTab = (RadioGroup) findViewById(R.id.rg_gift_tab);
		mRgGiftTab.setOnCheckedChangeListener(this);

		mRLvGift.setOnRefreshListener(new PullRefreshListener() {

			@Override
			public void onPullUpToRefresh() {
				// Only the gift list is paged; the guardian-star list arrives in a single request,
				// so pull-up does nothing on that sub-tab.
				if (mRgGiftTab.getCheckedRadioButtonId() != R.id.rb_star_of_anchor) {
					// The page is advanced before the request, and getGiftData rolls it back if
					// that page fails.
					mGiftPageIndex++;
					getGiftData();
				}
			}

			@Override
			public void onPullDownToRefresh() {
				// The adapter is created and attached before the request so the callbacks in
				// getGuardianStar and getGiftData always have one to fill.
				if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
					if (mStarAdapter == null) {
						mStarAdapter = new GuardianStarAdapter(mContext);
						mRLvGift.setAdapter(mStarAdapter);
					}
					getGuardianStar();
				} else {
					if (mGiftAdapter == null) {
						mGiftAdapter = new AnchorGiftAdapter(mContext);
						mRLvGift.setAdapter(mGiftAdapter);
					}
					// Page 0 makes getGiftData replace the list instead of appending to it.
					mGiftPageIndex = 0;
					getGiftData();
				}
			}
		});
	}

	/**
	 * Sets up the album as a 3-column grid with 5dp spacing and padding and a transparent
	 * selector.
	 */
	private void initAnchorAlbum() {
		mRgvAlbumDetails = (RefreshableGridView) findViewById(R.id.rgv_album_details);
		GridView gv = mRgvAlbumDetails.getRefreshableView();
		int hs = AndroidUtils.dip2px(mContext, 5);
		gv.setHorizontalSpacing(hs);
		gv.setVerticalSpacing(hs);
		gv.setPadding(hs, hs, hs, hs);
		gv.setBackgroundDrawable(null);
		gv.setSelector(R.color.transparent);
		gv.setCacheColorHint(0);
		gv.setNumColumns(3);

		// The album arrives in one request, so pull-up paging is off and only pull-down reloads it
		// through getAlbumList.
		mRgvAlbumDetails.setHasMoreData(false);

		mRgvAlbumDetails.setOnRefreshListener(new PullRefreshListener() {

			@Override
			public void onPullUpToRefresh() {
			}

			@Override
			public void onPullDownToRefresh() {
				getAlbumList();
			}
		});
	}

	/**
	 * Finds the home tab's views and attaches the refresh listener that loads the anchor info.
	 */
	private void initAnchorDetails() {
		mRvAnchorDetails = (RefreshableView) findViewById(R.id.rv_home_details);
		mLlAchieve = (LinearLayout) findViewById(R.id.ll_achieve_image);
		mTvTotalPopularity = (TextView) findViewById(R.id.tv_num_of_popularity);// popularity
		mTvVideos = (TextView) findViewById(R.id.tv_anchor_videos);
		mTvNoRanking = (TextView) findViewById(R.id.tv_no_ranking);
		mTvNoRanking.setVisibility(View.GONE);
		mHsvFuns = (HorizontalScrollView) findViewById(R.id.hsv_funs);
		mLlFunsRanking = (LinearLayout) findViewById(R.id.ll_funs_ranking);

		mTvAnchorNick = (TextView) findViewById(R.id.tv_anchor_nickname);
		mTvAnchorSex = (TextView) findViewById(R.id.tv_anchor_sex);
		mTvAnchorBirth = (TextView) findViewById(R.id.tv_anchor_birthday);
		mTvAnchorHobby = (TextView) findViewById(R.id.tv_anchor_hobby);

		// Shows a count of 0 until getAnchorInfo fills in the real number.
		mTvVideos.setText(getString(R.string.num_of_videos, 0));
		mTvVideos.setOnClickListener(this);

		mRvAnchorDetails.setOnRefreshListener(new PullRefreshListener() {

			@Override
			public void onPullUpToRefresh() {
			}

			@Override
			public void onPullDownToRefresh() {
				getAnchorInfo();
			}
		});
	}

	/**
	 * @param firstTag
	 * @param lastTag
	 *            第一个主播标签 第二个主播标签
	 */
	final void setDataForTag(String firstTag, String lastTag) {
		// A null or empty tag is shown as empty text.
		mTvFirstTag.setText(TextUtils.isEmpty(firstTag) ? "" : firstTag);
		mTvSecondTag.setText(TextUtils.isEmpty(lastTag) ? "" : lastTag);
	}

	// Fans Ranking
	final void setDataForRanking(PopularityRanking ranking) {
		// A null ranking or a count of 0 hides the scroller and shows the no-ranking text;
		// otherwise at most 10 fans are drawn, for example a count of 25 gives 10 views and a
		// count of 3 gives 3, so the result list must hold at least that many items.
		if(ranking != null) {
			int count = ranking.getCount();
			if(count == 0) {
				mHsvFuns.setVisibility(View.GONE);
				mTvNoRanking.setVisibility(View.VISIBLE);
				LogUtils.d("the Popularity Ranking count is 0");
			} else {
				count = count > 10 ? 10 : count;
				List<FunsPopularity> results = ranking.getResult();
				mHsvFuns.setVisibility(View.VISIBLE);
				mTvNoRanking.setVisibility(View.GONE);
				// Old views are cleared first so that a refresh does not duplicate the row.
				mLlFunsRanking.removeAllViews();
		    	for (int i = 0; i < count; i++) {
		    		FunsPopularityView fpv = new FunsPopularityView(this);
		    		fpv.setData(results.get(i));
		    		mLlFunsRanking.addView(fpv);
		    	}
			}
		} else {
			mHsvFuns.setVisibility(View.GONE);
			mTvNoRanking.setVisibility(View.VISIBLE);
			LogUtils.d("the Popularity Ranking is null");
		}
	}
	
	/**
	 * Layout params shared by every achievement image; setDataForAchieve rebuilds them on each
	 * call.
	 */
	private LinearLayout.LayoutParams mImageParams;
	
	final void setDataForAchieve(AchieveList achieveList) {
		int imageHeight = AndroidUtils.dip2px(this, 22);
		// Keeps a 146:46 width-to-height ratio; at a density of 3, the 22dp height is 66px and the
		// width is (int)(66 / 46 * 146) = 209px.
		int imageWidth = (int) (imageHeight / 46.f * 146.f);
		mImageParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		int leftMagrin = AndroidUtils.dip2px(this, 10);
		// 10dp margin on the left and half that (5dp) on the right between images.
		mImageParams.setMargins(leftMagrin, 0, leftMagrin / 2, 0);
		mImageParams.gravity = Gravity.CENTER_VERTICAL;
		// The row is cleared before the null check, so a null list leaves it empty.
		mLlAchieve.removeAllViews();
		if(achieveList != null) {
			List<Achieve> achieves = achieveList.getResult();
			for(int i = 0; i < achieves.size(); i++) {
				Achieve achieve = achieves.get(i);
				ImageView achieveImage = new ImageView(mContext);
				ImageUtils.getImageLoader().displayImage(achieve.getAchieve_image(), achieveImage);
				achieveImage.setPadding(0, 0, 0, 0);
				mLlAchieve.addView(achieveImage, mImageParams);
			}
		} else {
			LogUtils.d("the achieve_list is null");
		}
	}
	
	/**
	 * The base class handles the click first; views are then matched by identity, and the
	 * navigation tabs by their ids.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mIbBack) {
			finish();
			return;
		} else if(v == mIbEdit) {
			Intent editMyInfo = new Intent(this, EditMyInfoAcitivity.class);
			startActivityForResult(editMyInfo, ANCHOR_PAGE_TO_EDIT);
		} else if (v == mIbMore) {
			showBottomDialog(false, false);
		} else if (v == mIbShare) {
			this.share();
		} else if (v == mCvAnchorIcon) {
			if(mAnchorInfo != null) {
				new ShowBigAvatarDialog(this).showDialog(mAnchorInfo.getHead_image_url());
			}
		} else if (v == mBtnFollow) {
			if(mLoginUserId == 0) {
				startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			// Statuses 1 and 4 count as followed, as in setFocusStatus; otherwise a follow request
			// is sent, and when already followed a confirmation dialog comes before the cancel
			// request, both reporting to focusCallback.
			if((mFocusStatus != 1) && (mFocusStatus != 4)) {// unfocus
				mRequest.withFocusUser(mLoginUserId, mUid, focusCallback);
			} else {
				new YSXDialogFragment.Builder(mContext)
				.setCancelable(true)
				.setTitle("提示")
				.setContent("确定要取消关注么？")
				.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);
					}
				})
				.create().createDialog(mContext, v, false).show();
			}
		} else if (v == mBtnEnterRoom) {
			// The room opens only when the loaded info reports live == 1.
			if(mAnchorInfo == null || mAnchorInfo.getLive() != 1) {
				return;
			}
			
			LiveInfo liveInfo = createLiveInfo();
			LiveVideoActivity.active(mContext, liveInfo);
		} else if (v == mTvVideos) {
			MyVideoActivity.active(mContext, mUid, false);
		} else if (v.getId() == ids[0]) {
			mRvAnchorDetails.setVisibility(View.VISIBLE);
			mRgvAlbumDetails.setVisibility(View.GONE);
			mLlGiftDetails.setVisibility(View.GONE);
			if(mAnchorInfo == null) {
				mRvAnchorDetails.openHeader();
			}
		} else if (v.getId() == ids[1]) {
			mRvAnchorDetails.setVisibility(View.GONE);
			mRgvAlbumDetails.setVisibility(View.VISIBLE);
			mLlGiftDetails.setVisibility(View.GONE);
			// The album is reloaded only when empty. On the owner's page the adapter also holds
			// the add slot, so a count of 1 means no photos; ownership here compares mLoginUserId
			// as a string with the info's uid, for example 42 and "42".
			if (mAnchorInfo != null && mAlbumAdapter != null) {
				int albumSize = mAlbumAdapter.getCount();
				if (String.valueOf(mLoginUserId).equals(mAnchorInfo.getUid())) {
					if (albumSize == 1) {
						mRgvAlbumDetails.openHeader();
					}
				} else if (albumSize == 0) {
					mRgvAlbumDetails.openHeader();
				}

			}

		} else if (v.getId() == ids[2]) {
			mRvAnchorDetails.setVisibility(View.GONE);
			mRgvAlbumDetails.setVisibility(View.GONE);
			mLlGiftDetails.setVisibility(View.VISIBLE);

			// Gift tab: the current sub-list is reloaded only when its adapter is missing or
			// empty.
			if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
				if (mStarAdapter == null || mStarAdapter.getCount() == 0) {
					mRLvGift.openHeader();
				}
			} else {
				if (mGiftAdapter == null || mGiftAdapter.getCount() == 0) {
					mRLvGift.openHeader();
				}
			}

		}
	}

	/**
	 * Both the house id and the anchor id are mAnchorId and the nick fills both nick and name;
	 * without loaded info only the ids are set.
	 */
	private LiveInfo createLiveInfo() {
		AnchorInfo anchorInfo = mAnchorInfo;
		LiveInfo liveInfo = new LiveInfo();
		liveInfo.setAnchor_house_id(mAnchorId);
		liveInfo.setAnchor_id(mAnchorId);
		if (anchorInfo != null) {
			liveInfo.setHead_image_url(anchorInfo.getHead_image_url());
			liveInfo.setNick(anchorInfo.getNick());
			liveInfo.setName(anchorInfo.getNick());
		}
		return liveInfo;
	}

	/**
	 * @param url
	 *            下载图片，裁剪并模糊后作为头部背景
	 */
	final void setHeaderBackground(String url) {
		int fixedWidth = 480;
		int fixedHeight = 270;

		// An empty url returns at once and leaves the current background.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		URL bitmapUrl = null;
		try {
			bitmapUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}

		InputStream is = null;
		try {

			HttpURLConnection conn = (HttpURLConnection) bitmapUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// A stream that does not decode to a bitmap also leaves the background unchanged.
			if (bitmap == null) {
				return;
			}

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			w = w / 3;
			h = h / 2;

			if (w > fixedWidth) {
				w = fixedWidth;
			}
			if (h > fixedHeight) {
				h = fixedHeight;
			}

			final Bitmap cropped = Bitmap.createBitmap(bitmap,
					bitmap.getWidth() / 3, bitmap.getHeight() / 4, w, h);

			// The full image is recycled once the crop has been made; only the cropped bitmap is
			// used afterwards.
			bitmap.recycle();
			// This runs off the main thread, so the blur (radius 25) and the view update are
			// posted to the UI thread.
			mCvAnchorIcon.post(new Runnable() {
				@Override
				public void run() {
					BitmapDrawable bd = new BitmapDrawable(getResources(),
							Blur.fastblur(AnchorPageActivity.this, cropped, 25));
					setBackground(bd);
				}
			});

		} catch (IOException e) {
			// A network failure falls back to the bundled default header, also posted to the UI
			// thread.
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

	/**
	 * Same crop offsets as setHeaderBackground but without the size caps and with a blur radius of
	 * 15; for example a 300x200 image gives a 100x100 region at (100,50).
	 */
	final void setDefaultBackground() {
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.header_default_icon);
		int w = b.getWidth();
		int h = b.getHeight();
		LogUtils.d("test", "w = " + w + ", h = " + h + ", width / 2 = " + w / 2
				+ ", width / 3 = " + w / 3);
		b = Blur.fastblur(this,Bitmap.createBitmap(b, w / 3, h / 4, w / 3, h / 2), 15);
		BitmapDrawable bd = new BitmapDrawable(getResources(), b);
		setBackground(bd);
	}

	public void setBackground(Drawable background) {
		mLlAnchorHeader.setBackgroundDrawable(background);
	}

	/**
	 * Follow state from the server; 1 and 4 are shown as followed and every other value as not
	 * followed.
	 */
	private int mFocusStatus = 0;// 关注状态 unfocus

	// 关注按钮的状态更改
	final void setFocusStatus(int focusStatus) {
		mFocusStatus = focusStatus;
		if ((focusStatus == 1) || (focusStatus == 4)) {
			mTvFollow.setText(R.string.anchor_already_focus);// focus
		} else {
			mTvFollow.setText(R.string.anchor_add_focus);
		}

	}

	AnchorInfo mAnchorInfo;

	/**
	 * Sends the logged-in id, or 0 when logged out, with the request. The callback ends the
	 * refresh first, then fills every home view and the header; a failed result or null info
	 * leaves the previous contents in place.
	 */
	final void getAnchorInfo() {
		User user = mController.getUser();
		int login_user_id = user == null ? 0 : user.getUid();
		mRequest.getAnchorInfo(login_user_id, mAnchorId,
				new ResultCallback<AnchorInfoResult>() {

					@Override
					public void onCallback(AnchorInfoResult result) {
						mRvAnchorDetails.loadFinished();
						if (result.isSuccess()) {
							final AnchorInfo info = result.getResult_data();
							if (info != null) {
								mAnchorInfo = info;

								mTvAnchorName.setText(info.getNick());
								mTvAnchorNick.setText(info.getNick());
								mTvsAnchorSignature.setText(info.getSignature());
								mTvFollowerCount.setText(info.getF_count() + "");
								mTvTotalPopularity.setText(info.getTotal_popularity()
										+ "");
								mTvVideos.setText(String.format(
										getString(R.string.num_of_videos),
										info.getV_count()));
								if (info.getSex() == 0) {
									mTvAnchorSex.setText(R.string.lady);// lady
									mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.girl_icon), null);
								} else {
									mTvAnchorSex.setText(R.string.gentleman);// gentleman
									mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.boy_icon), null);
								}
								// The string amounts are parsed to doubles and shortened for
								// display.
								mTvUserXd.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(info.getXd())));
								mTvUserYb.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(info.getYb())));

								// The badge is only ever made visible here; a later result with
								// anchor != 1 does not hide it.
								if(info.getAnchor() == 1) {
									findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
								}
								
								mLevelView.setData(info.getUser_level(), info.getName_color(), info.getStyle(), true, info.getXd());

								mTvAnchorBirth.setText(DateUtil.formatDate(info
										.getBirthday(), "yyyy-MM-dd"));
								String hobby = info.getHobby();
								mTvAnchorHobby.setText(TextUtils
										.isEmpty(hobby) ? "未知" : hobby);

								final String userIconUrl = info
										.getHead_image_url();
								ImageUtils.getImageLoader().displayImage(
										userIconUrl,
										mCvAnchorIcon,
										ImageUtils
												.getHeaderImgOptions(AndroidUtils
														.dip2px(mContext, 30)));

								// setHeaderBackground performs blocking network IO, so it gets its
								// own thread.
								Thread thread = new Thread(new Runnable() {

									@Override
									public void run() {
										setHeaderBackground(userIconUrl);
									}
								});
								thread.start();

								setFocusStatus(info.getFocus_user_state());

								AnchorTag firstTag = info.getTag_one();
								AnchorTag lastTag = info.getTag_two();

								setDataForTag(firstTag == null ? "" : firstTag.getName(), lastTag == null ? "" : lastTag.getName());

								setDataForRanking(info.getPopularity_ranking());
								
								setDataForAchieve(info.getAchieve_list());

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

	/**
	 * Only 0 disables the button; any other value enables it, though onClick enters the room only
	 * when live == 1.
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

	// Fans Guardian and Star
	// Guardian:
	final void getGuardianStar() {
		mRequest.guardianStar(mAnchorId,
				new ResultCallback<GuardianStarResult>() {

					@Override
					public void onCallback(GuardianStarResult result) {
						mRLvGift.loadFinished();
						if (result.isSuccess()) {
							mStarAdapter.changeData(result.getResult_data());
						} else if (result.isNetworkErr()) {
							mStarAdapter.changeData(null);
						} else {
							mStarAdapter.changeData(null);
						}
						mStarAdapter.notifyDataSetChanged();

					}
				});
	}

	int mGiftPageIndex = 0;

	// http_gift
	// Gift:
	final void getGiftData() {
		// The page is captured so the callback knows which request it answers: page 0 replaces the
		// list and later pages append.
		final int pageIndex = mGiftPageIndex;
		mRequest.getAnchorGift(mAnchorId, mGiftPageIndex,
				new ResultCallback<AnchorGiftResult>() {

					@Override
					public void onCallback(AnchorGiftResult result) {
						mRLvGift.loadFinished();
						if (result.isSuccess()) {
							AnchorGift data = result.getResult_data();
							if (pageIndex > 0) {
								mGiftAdapter.addGiftData(data);
							} else {
								mGiftAdapter.setGiftData(data);
							}
						} else if (result.isNetworkErr()) {
							mRLvGift.networkErr();
						}
						// A failed later page rolls the index back only if no newer request has
						// moved it; for example page 2 failing while the index is still 2 sets it
						// to 1, so the next pull-up asks for page 2 again.
						if (!result.isSuccess() && pageIndex > 0 && mGiftPageIndex == pageIndex) {
							mGiftPageIndex--;
						}
						mGiftAdapter.notifyDataSetChanged();

					}
				});
	}

	int mLoginUserId = 0;

	/**
	 * An empty path only closes the wait dialog. On success the returned album's image url is
	 * replaced with the local file uri so the grid shows the file just picked, and on failure a
	 * toast is shown.
	 */
	private void uploadAnchorAlbum(final String imagePath) {
		if (!TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			mRequest.uploadAnchorAlbum(mAnchorId, file, new ResultCallback<AlbumUploadResult>() {

				@Override
				public void onCallback(AlbumUploadResult result) {
					hideWaitDialog();
					if (result.isSuccess()) {
						Album ad = result.getResult_data();
						ad.setImage_url(Uri.fromFile(new File(imagePath)).toString());
						mAlbumAdapter.addAlbum(ad);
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
	 * Success with album info replaces the grid's data; any other outcome leaves the grid as it
	 * was.
	 */
	final void getAlbumList() {
		mRequest.getAlbumList(mAnchorId, new ResultCallback<AlbumListResult>() {

			@Override
			public void onCallback(AlbumListResult result) {
				mRgvAlbumDetails.loadFinished();
				if (result.isSuccess()) {
					AlbumInfo ai = result.getAlbumInfo();
					if (ai != null) {
						mAlbumAdapter.setData(ai.getResult());
					}
				} else if (result.isNetworkErr()) {

				}
			}
		});
	}

	/**
	 * Sends the new file only when the album id is positive and the path is non-empty; on success
	 * changeAlbumUrl receives the server's album, and the wait dialog closes after every response.
	 */
	private void editAnchorAlbum(int albumId, final String imagePath, final String showImageUrl) {
		if (albumId > 0 && !TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			mRequest.editAnchorAlbum(mAnchorId, albumId, file, new ResultCallback<AlbumUploadResult>() {

				@Override
				public void onCallback(AlbumUploadResult result) {
					if (result.isSuccess()) {
						Album ad = result.getResult_data();
						mAlbumAdapter.changeAlbumUrl(ad);
					} else if (result.isNetworkErr()) {
					}
					hideWaitDialog();
				}
			});
		}
	}
	
	/**
	 * Only positive ids are sent; on success the album held in mAlbum is removed from the grid.
	 */
	private void deleteAnchorAlbum(int albumId) {
		if (albumId > 0) {
			mRequest.deleteAnchorAlbum(mAnchorId, albumId, new ResultCallback<IntegralResult>() {

				@Override
				public void onCallback(IntegralResult result) {
					if (result.isSuccess()) {
						mAlbumAdapter.removeAlbum(mAlbum);
					} else if (result.isNetworkErr()) {
					}
					hideWaitDialog();
				}
			});
		}
	}

	// http_Gift:
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedRadioBtnResId) {
		if (checkedRadioBtnResId == R.id.rb_star_of_anchor) {
			if (mStarAdapter == null) {
				mStarAdapter = new GuardianStarAdapter(mContext);
				mRLvGift.setAdapter(mStarAdapter);
				mRLvGift.openHeader();
			} else {
				mRLvGift.setAdapter(mStarAdapter);
			}
		} else {
			if (mGiftAdapter == null) {
				mGiftAdapter = new AnchorGiftAdapter(mContext);
				mRLvGift.setAdapter(mGiftAdapter);
				mRLvGift.openHeader();
			} else {
				mRLvGift.setAdapter(mGiftAdapter);
			}
		}
	}

	/**
	 * A new dialog is built on every call. The more button passes (false, false), adding a photo
	 * passes (true, true) to hide delete, and editing a photo passes (true, false).
	 */
	private void showBottomDialog(boolean showReport, boolean noDelete) {
		mBottomDialog = new AnchorBottomDialog(mContext, showReport);
		mBottomDialog.setCallback(this);
		if(noDelete) {
			mBottomDialog.setHideBtnDelete();
		}
		mBottomDialog.show();
	}

	/**
	 * Needs loaded info; the viewer counts as the anchor when the logged-in uid, as a string,
	 * equals the info's uid.
	 */
	@Override
	public void share() {
		hideBottomDialog();

		if (mAnchorInfo == null)
			return;

		User user = mController.getUser();
		boolean isAnchor = user == null ? false : mAnchorInfo.getUid().equals(
		        String.valueOf(user.getUid()));

		ShareUtils.shareHomepage(this,
		        mAnchorInfo.getNick(),
		        mAnchorInfo.getHead_image_url(),
		        mAnchorInfo.getShare_url(), isAnchor);
	}

	/**
	 * Leaves mAlbum untouched and only records isLongClick, which is false from the add slot, so
	 * the picked image is uploaded as a new photo.
	 */
	public void toAddPhoto(Album mAlbum, boolean isLongClick) {
		this.isLongClick = isLongClick;
		showBottomDialog(true, true);
	}

	/**
	 * Records the photo so a later edit or delete targets it.
	 */
	public void toEditPhoto(Album mAlbum, boolean isLongClick) {
		this.mAlbum = mAlbum;
		this.isLongClick = isLongClick;
		showBottomDialog(true, false);
	}

	@Override
	public void getPhotoFromAlbum() {
		// Lets the user pick any image; the result returns with ANCHOR_PAGE_TO_ALBUM.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, ANCHOR_PAGE_TO_ALBUM);
		hideBottomDialog();
	}

	private void hideBottomDialog() {
		if (mBottomDialog != null && mBottomDialog.isShowing()) {
			mBottomDialog.dismiss();
		}
	}

	@Override
	public void getPhotoFromCarema() {
		// A MediaStore row titled with the current time in yyyy_MM_dd_HH_mm_ss form is inserted
		// first, and EXTRA_OUTPUT tells the camera to write the picture into it.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String date_sdf = sdf.format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, date_sdf);
		photoUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, ANCHOR_PAGE_TO_CAMERA);
		hideBottomDialog();
	}

	@Override
	public void deletePhoto() {
		// With no mAlbum the id is 0, so deleteAnchorAlbum sends nothing.
		hideBottomDialog();
		showWaitDialog();
		deleteAnchorAlbum(mAlbum == null ? 0 : mAlbum.getAlbum_id());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera result that is not OK removes the pre-inserted row so no empty entry stays in
		// the media store.
		if (photoUri != null && requestCode == ANCHOR_PAGE_TO_CAMERA && resultCode != RESULT_OK) {
			getContentResolver().delete(photoUri, null, null);
			photoUri = null;
		}
		
		// A cancelled picker, camera or edit screen changes nothing else.
		if (resultCode != RESULT_OK)
		 	return;
		 	
		switch (requestCode) {
		case ANCHOR_PAGE_TO_EDIT:
			// Reloads the profile after the edit screen returns OK.
			getAnchorInfo();
			break;
		case ANCHOR_PAGE_TO_ALBUM:
		case ANCHOR_PAGE_TO_CAMERA:

			Uri uri;
			// A camera capture with EXTRA_OUTPUT may return no data intent or one without a uri, so
			// the uri inserted in getPhotoFromCarema is used instead.
			if (data != null && data.getData() != null) {
				uri = data.getData();
			} else {
				uri = photoUri;
			}
			LogUtils.w("onActivityResult uri == " + uri);
			if (uri != null) {
				String path = null;
				// Resolves the content uri to a file path through the DATA column; a missing
				// cursor or column leaves the path null.
				String[] pojo = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
				try {
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						path = cursor.getString(columnIndex);
					}
				} catch (Exception e) {
					// path stays null, nothing is uploaded
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				
				if(!TextUtils.isEmpty(path)) {
					final String imagePath = path;
					final String showImageUrl = Uri.fromFile(new File(imagePath)).toString();
					showWaitDialog();
					// isLongClick decides between replacing the photo in mAlbum and uploading a
					// new one; the wait dialog shown above is closed by their callbacks.
					if(isLongClick) {
						editAnchorAlbum(mAlbum == null ? 0 : mAlbum.getAlbum_id(), imagePath, showImageUrl);
					} else {
						uploadAnchorAlbum(imagePath);
					}
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void reportAnchor() {
		// Opens the report screen for this anchor and closes the bottom dialog.
		ReportActivity.active(this, mAnchorId, REPORT_ID);
		hideBottomDialog();
	}

	/**
	 * A null album only logs; otherwise the album's image url opens full size.
	 */
	public void toShowBigPhoto(Album ablum) {

		String url = "";

		if (ablum != null) {
			url = ablum.getImage_url();

			ShowBigImageAcitivity.active(mContext, url);
		} else {
			LogUtils.w("the album is null, so no big photo to show");
		}
	}

	/**
	 * Called when an AnchorFocusDialog is confirmed. If the login dialog is showing, the login
	 * screen opens; otherwise the follow is cancelled and mAnchorFocusDialog is dismissed.
	 */
	@Override
	public void onConfirmClick() {

		if (mLogindialog != null && mLogindialog.isShowing()) {
			startActivity(new Intent(mContext, LoginActivity.class));
			mLogindialog.dismiss();
		} else {// 取消关注
			mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);// 取消关注
			mAnchorFocusDialog.dismiss();
		}
	}

	/**
	 * Shared by the follow and unfollow requests. Success moves mFocusStatus to getNextState's
	 * value and updates the button text; failure shows the server's message and keeps the current
	 * state.
	 */
	ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {

		@Override
		public void onCallback(SimpleResult result) {
			if (result.isSuccess()) {
				int nextState = getNextState();
				setFocusStatus(nextState);
			} else {
				ToastUtil.showToast(getApplicationContext(), result.getMsg(AnchorPageActivity.this), Toast.LENGTH_SHORT);
			}
		}

	};

	/**
	 * 根据当前关注状态返回请求成功后的下一状态
	 * 
	 * @return 下一个要显示状态
	 */
	public int getNextState() {
		// Flips the state after a successful follow or cancel request. 1 becomes 3 and 4 becomes
		// 2, which show as not followed. 3, 0 and 5 become 1 and 2 becomes 4, which show as
		// followed. Any other state becomes 5, which setFocusStatus shows as not followed.
		int nextState = 5;
		switch (mFocusStatus) {
		case 0:
		case 5:
			nextState = 1;
			break;
		case 1:
			nextState = 3;
			break;
		case 2:
			nextState = 4;
			break;
		case 3:
			nextState = 1;
			break;
		case 4:
			nextState = 2;
			break;
		}
		return nextState;
	}

}
