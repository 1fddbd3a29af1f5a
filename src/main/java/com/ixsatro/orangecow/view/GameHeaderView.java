/*
 * Builds the header of a game page. It shows the game image, its name, video and fan counts and a
 * publicity image. It also has a follow toggle, an optional download button, and back and more
 * buttons. setData must run before any button is used, since every handler reads mGame. Follow and
 * download calls go through mRequest, which comes from the first constructor or from setmRequest.
 * The logged-in user and the download-button switch come from the shared Controller. Each started
 * download id is saved in preferences under the game id, so a later tap can tell that a download
 * is already running.
 */
package com.ixsatro.orangecow.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.mozillaonline.providers.DownloadManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.DownloadUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.ui.GamesMoreActivity;
import com.ixsatro.orangecow.ui.LoginActivity;
import com.ixsatro.orangecow.widget.YSXDialogFragment;

public class GameHeaderView extends LinearLayout implements OnClickListener {

	/**
	 * Display options with the game_head_nor placeholder, used for the publicity image.
	 */
	private DisplayImageOptions mOptions;

	/**
	 * Display options for the small game image.
	 */
	private DisplayImageOptions mImageOptions;

	private ImageView mGameImg;

	private TextView mGameNameTv;

	private TextView mGameNameTv2;

	private TextView mVideoCountTv;

	private TextView mFansCountTv;

	/**
	 * Filled by the setOnClickListener override below and not by this view's own click handling.
	 */
	private OnClickListener mOnClickListener;

	/**
	 * Set by setData. It is read by every click handler and by the download confirm listener.
	 */
	Game mGame;

	private TextView mTvSortDefault;
	
	Controller mController;
	/**
	 * Sends follow, unfollow and download-report calls. It is null after the XML constructor until
	 * setmRequest is called.
	 */
	Request mRequest;

	private ImageView backImg;
	private ImageView moreImg;
	private ImageView publicImg;
	private RelativeLayout gamePublicBgLayout;
	
	private long mDownId;
	TextView mTxattention;
	private TextView mTxDown;
	private DownloadManager mDownloadManager;

	public GameHeaderView(Context context, Request request) {
		super(context);
		mRequest = request;
		mController = Controller.getInstance(context.getApplicationContext());
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating into this vertical layout puts the header content first, so views added later
		// by addNavigationBar appear below it.
		inflater.inflate(R.layout.game_header, this, true);
		initView();
	}

	public GameHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mController = Controller.getInstance(context.getApplicationContext());
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.game_header, this, true);
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Overriding this means a listener passed in is only stored and never registered on the view
	 * itself; the inner buttons still use this class's onClick.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	private void initView() {
		mOptions = ImageUtils.getImgOptions(R.drawable.game_head_nor);
		mGameImg = (ImageView) findViewById(R.id.hot_game_image);

		mGameNameTv = (TextView) findViewById(R.id.tv_game_name);
		mGameNameTv2 = (TextView) findViewById(R.id.tv_game_name2);
		mVideoCountTv = (TextView) findViewById(R.id.tv_video_count);
		mFansCountTv = (TextView) findViewById(R.id.tv_fans_count);

		backImg = (ImageView) findViewById(R.id.back_img);
		moreImg = (ImageView) findViewById(R.id.more_img);
		publicImg = (ImageView) findViewById(R.id.iv_game_public);
		backImg.setOnClickListener(this);
		moreImg.setOnClickListener(this);

		mTxDown = (TextView) findViewById(R.id.tx_downloadBt);

		mTxattention = (TextView) findViewById(R.id.tx_attentionBt);
		
		// The follow button gets its own listener, which passes the current game and the button to
		// withFocus.
		mTxattention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				withFocus(mGame, mTxattention);
			}
		});

		mTxDown.setOnClickListener(this);

		mImageOptions = ImageUtils.getGameImgOptions();

	}

	public void setVideoCount(int videoCount) {
	}

	public void setData(Game game) {
		mGame = game;

		String cat_small_image = game.getCat_small_image();

		ImageLoader loader = ImageUtils.getImageLoader(getContext());

		loader.displayImage(cat_small_image, mGameImg, mImageOptions);

		String gameName = game.getCat_name();

		// Names whose measured size is over 8 go to mGameNameTv; shorter ones go to mGameNameTv2.
		// Only one of the two is visible at a time.
		if (StringUtils.calcTextSize(gameName) > 8) {
			mGameNameTv2.setVisibility(View.GONE);
			mGameNameTv.setVisibility(View.VISIBLE);
			mGameNameTv.setText(gameName);
		} else {
			mGameNameTv.setVisibility(View.GONE);
			mGameNameTv2.setVisibility(View.VISIBLE);
			mGameNameTv2.setText(gameName);
		}

		// 视频数量
		int videos = game.getV_count();
		// The count is shortened by StringUtils.getShortString and shown after a leading space.
		mVideoCountTv.setText(" " + StringUtils.getShortString(super.getContext(), videos));

		// 粉丝数量
		int focusGames = game.getFocus_game_count();
		mFansCountTv.setText(" " + StringUtils.getShortString(super.getContext(), focusGames));

		String publicImgUrl = game.getPublicity_image();

		ImageUtils.getImageLoader().displayImage(publicImgUrl, publicImg, mOptions);

		// Focus state 4 is treated as already followed; setState picks the button icon and text
		// from it.
		int code = mGame.getFocus_game_state();
		setState(code);

		String downloadURL = mGame.getAndroid_download_url();

		boolean isShowDowBtn = mController.isShowDownloadBtn();

		// The download button appears only when the Controller allows it and the game has an
		// Android download URL.
		if (isShowDowBtn && !TextUtils.isEmpty(downloadURL)) {
			mTxDown.setVisibility(VISIBLE);
		} else {
			mTxDown.setVisibility(GONE);
		}
	}

	/**
	 * The back branch casts the context to Activity and finishes it, so this view must be hosted
	 * in an Activity.
	 */
	@Override
	public void onClick(View v) {
		if (v == mTxDown) {

			if (mGame != null) {
				String downloadId = mGame.getId() + "";
				// The key is the game id as a string, for example "12", which is the same key
				// mConfirmListener writes after starting a download.
				long id = PreferencesUtils.getLong(getContext(), downloadId);

				int state = DownloadUtils.queryDownloadStatus(getContext(), id);
				// Status values 1 and 2 are treated as a download already in progress and only
				// show a toast. Any other status, including an id never saved, opens the confirm
				// dialog.
				if (state == 1 || state == 2) {
					ToastUtil.showToast(getContext().getApplicationContext(), "正在下载，不能重复下载", Toast.LENGTH_LONG);
				} else {
					showDownloadConfirmDialog(v);
				}
			}
		} else if (v == backImg) {
			((Activity) getContext()).finish();
		} else if (v == moreImg) {
			GamesMoreActivity.active(getContext(), mGame);
		}
	}

	/**
	 * Runs when the user confirms the dialog. It starts the APK download, saves the returned
	 * download id under the game id, and reports the download to the server.
	 */
	private OnClickListener mConfirmListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String android_downlaodway_url = mGame.getAndroid_download_url();
			String name = mGame.getCat_name();
			// The download is labelled with the game name; the second DownloadInfo argument is
			// null.
			long id = DownloadUtils.startDownloadApk(getContext(), new DownloadUtils.DownloadInfo(name, null, android_downlaodway_url));

			LogUtils.d("cmm", "videoHeaderView downloadId=" + id + ",status=" + DownloadUtils.queryDownloadStatus(getContext(), id));

			long game_id = mGame.getId();
			PreferencesUtils.putLong(getContext(), game_id + "", id);
			int uid = 0;
			User user = mController.getUser();
			if (user != null) {
				uid = user.getUid();
			}
			// When no user is logged in, uid is sent as 0. The null callback means the response is
			// not handled.
			mRequest.loadGameURL(game_id, uid, null);

		}
	};

	private void showDownloadConfirmDialog(View v) {

		YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(getContext());
		// The dialog content asks whether to download the game named in mGame, and confirming runs
		// mConfirmListener.
		YSXDialogFragment dialog = builder.setTitle("提示").setContent("确定下载游戏《" + mGame.getCat_name() + "》？").setConfirmListener(mConfirmListener).create();

		dialog.createDialog(getContext(), v, false).show();

	}

	/**
	 * 关注游戏
	 * 
	 * @param game
	 */
	final void withFocus(final Game game, TextView view) {
		// Follows or unfollows the game. If no user is logged in, checkUserLogin opens the login
		// screen and nothing is sent.
		final User user = checkUserLogin();
		if (user != null) {
			// The state is read before the request and the callback computes from it. For example,
			// state 4 sends cancelFocusGame, and on success the state becomes 2; any other state
			// sends withFocusGame and becomes 4.
			final int code = game.getFocus_game_state();
			final boolean selected = view.isSelected();
			ResultCallback<SimpleResult> callback = new ResultCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult simpleResult) {
					if (simpleResult.isSuccess()) {
						int state = code == 4 ? 2 : 4;
						game.setFocus_game_state(state);
						setState(state);
					} else {
						// On failure the game state and button stay unchanged and only the server
						// message is shown.
						ToastUtil.showToast(getContext().getApplicationContext(), simpleResult.getMsg(getContext()), Toast.LENGTH_SHORT);
					}
				}
			};
			if (code == 4) {
				mRequest.cancelFocusGame(user.getUid(), game.getId(), callback);
			} else {
				mRequest.withFocusGame(user.getUid(), game.getId(), callback);
			}
		}
	}

	final void setState(int code) {
		// State 4 shows the already-followed icon and text; every other value shows the follow
		// icon and text.
		int resourceId = code == 4 ? R.drawable.game_already_follow : R.drawable.game_follow;
		Drawable attentionDrawable = getResources().getDrawable(resourceId);
		mTxattention.setCompoundDrawablesWithIntrinsicBounds(attentionDrawable, null, null, null);
		
		resourceId = code == 4 ? R.string.game_ready_status : R.string.game_fous_status;
		mTxattention.setText(resourceId);
	}

	public void addNavigationBar(View view) {
		if (view != null) {
			// Added views span the full width and wrap their height.
			LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			addView(view, layoutParams);
		}
	}

	/**
	 * Returns the Controller's current user, or null after starting LoginActivity and showing a
	 * not-logged-in toast.
	 */
	private User checkUserLogin() {
		Context c = getContext();
		User user = mController.getUser();

		if (user == null) {
			LoginActivity.active(c);
			CharSequence text = c.getText(R.string.user_no_login);
			ToastUtil.showToast(c.getApplicationContext(), text.toString(), Toast.LENGTH_SHORT);
		}
		return user;
	}

	public Game getGame() {
		return mGame;
	}

	public Request getmRequest() {
		return mRequest;
	}


	public void setmRequest(Request mRequest) {
		this.mRequest = mRequest;
	}
}
