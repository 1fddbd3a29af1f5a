/*
 * A list-row view that shows one user's avatar, nickname, sex icon, signature and level badge,
 * with either a date or fan and upload counts. It also has a follow button and a pull icon. The
 * constructors inflate the layout and look up the child views. Callers then set flags, level,
 * colour and style before calling a bindValue overload; every overload ends in the seven-argument
 * one, which stores the user and room ids. Those ids drive the later behaviour: a click on the row
 * opens the player page, and the follow button is hidden for the signed-in user. Follow and pull
 * clicks go to listeners the caller supplies, and a follow click first requires a logged-in user.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Util;
import com.ixsatro.orangecow.ui.LoginActivity;
import com.ixsatro.orangecow.ui.PlayerPageActivity1;
import com.ixsatro.orangecow.widget.WithFousButton;

public class UserItemView extends LinearLayout implements View.OnClickListener {

	private Controller mController;

	private OnClickListener mWithFousClickListener;

	private OnClickListener mDialogClickListener;

	/**
	 * Starts true, so setFocusState can show the follow button until setFocusStateEnable(false) is
	 * called.
	 */
	private boolean mFocusStateEnable = true;

	private String mAnchorId;

	private int mUserId;

	private ImageView top, new_icon;
	private TextView nickNameTv;
	private TextView userSignTv, tv_reply, tv_live;
	private IntegralLevelView mIntegralLevelView;

	private TextView datetimeTv;

	private ImageView headImg;

	private ImageView pull_img;

	protected WithFousButton with_fous_bt;

	private Context mContext;

	private ImageView sex_img;

	private TextView fans_upvideo_count_Tv;

	private DisplayImageOptions hearImageOptions;

	private View listDivier;

	/**
	 * Read only inside the dateTime bindValue overload, so it must be set before that call to have
	 * an effect.
	 */
	private boolean isHide;// 是否隐藏pull_img

	private String mUserLevel;

	private String mNameColor;

	private String mStyle;

	/**
	 * Read only inside the dateTime bindValue overload, so it must be set before binding.
	 */
	private boolean mIsPlaymate;
	
	private boolean mIsDynamic;

	public UserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public UserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UserItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mContext = this.getContext();
		// Controller.getInstance receives the application context rather than the view's own
		// context.
		Context ctx = mContext.getApplicationContext();
		mController = Controller.getInstance(ctx);

		// The layout is attached to this view, so root is this view itself. A layout returned by
		// an overridden getLayout must contain every id looked up below; the follow button and
		// pull icon are dereferenced at once.
		View root = LayoutInflater.from(mContext).inflate(getLayout(), this, true);
		// The dimension is cast to int, so a fractional pixel size is truncated before the avatar
		// options are built.
		hearImageOptions = ImageUtils.getHeaderImgOptions((int) getResources().getDimension(R.dimen.head_img_height_width));

		top = (ImageView) root.findViewById(R.id.top);
		headImg = (ImageView) root.findViewById(R.id.headImg);
		mIntegralLevelView = (IntegralLevelView) root.findViewById(R.id.view_level);
		listDivier = root.findViewById(R.id.list_divier);
		nickNameTv = (TextView) root.findViewById(R.id.nickNameTv);
		sex_img = (ImageView) root.findViewById(R.id.sex_img);
		new_icon = (ImageView) root.findViewById(R.id.new_icon);
		userSignTv = (TextView) root.findViewById(R.id.user_sign_Tv);
		pull_img = (ImageView) root.findViewById(R.id.ib_pull);
		with_fous_bt = (WithFousButton) root.findViewById(R.id.with_fous_bt);
		with_fous_bt.setOnClickListener(this);
		pull_img.setOnClickListener(this);
		fans_upvideo_count_Tv = (TextView) root.findViewById(R.id.fans_upvideo_count_Tv);
		datetimeTv = (TextView) root.findViewById(R.id.datetimeTv);
		tv_reply = (TextView) root.findViewById(R.id.tv_reply);
		tv_live = (TextView) root.findViewById(R.id.tv_live);

		// The whole row is its own click target; onClick tells it apart from the follow button and
		// pull icon by reference.
		setOnClickListener(this);
	}

	public void setHeadImgOnClickListener(OnClickListener onClickListener) {
		headImg.setOnClickListener(onClickListener);
	}

	public void setNickNameOnClickListener(OnClickListener onClickListener) {
		nickNameTv.setOnClickListener(onClickListener);
	}

	/**
	 * Only ranks 0, 1 and 2 get a badge (top1 to top3). Any other id, such as -1 or 3, hides the
	 * badge.
	 */
	public void setTopTip(int topID) {
		if (topID == 0) {
			top.setImageResource(R.drawable.top1);
			top.setVisibility(View.VISIBLE);
		} else if (topID == 1) {
			top.setImageResource(R.drawable.top2);
			top.setVisibility(View.VISIBLE);
		} else if (topID == 2) {
			top.setImageResource(R.drawable.top3);
			top.setVisibility(View.VISIBLE);
		} else {
			top.setVisibility(View.GONE);
		}
	}

	protected int getLayout() {
		return R.layout.user_info_layout;
	}

	/**
	 * The level badge reads mUserLevel and mNameColor here, so setUserLevel and setNameColor must
	 * come first.
	 */
	public void bindValue(int userId, String anchorId, String headImgURL, String nickName, int sex, long dateTime) {
		mIntegralLevelView.setData(getUserLevel(), getNameColor());
		with_fous_bt.setVisibility(View.GONE);
		// An empty description plus dateTime selects the seven-argument overload. That call sets
		// mUserId, which the comparisons below depend on.
		bindValue(userId, anchorId, headImgURL, nickName, sex, "", dateTime);
		userSignTv.setVisibility(View.GONE);
		User user = mController.getUser();
		if (user == null) {
			pull_img.setVisibility(View.VISIBLE);
		} else {
			// If the signed-in user is the bound user, both controls are hidden when that user is
			// a playmate or hiding was requested, or when the row is not in dynamic mode. Example:
			// the own user with isDynamic true and neither flag set still gets the pull icon.
			if (user.getUid() == mUserId && (mIsPlaymate || isHide)) {
				with_fous_bt.setVisibility(View.GONE);
				pull_img.setVisibility(View.GONE);
			} else if (user.getUid() == mUserId && !mIsDynamic) {
				with_fous_bt.setVisibility(View.GONE);
				pull_img.setVisibility(View.GONE);
			} else {
				pull_img.setVisibility(View.VISIBLE);
			}

		}
		with_fous_bt.setPullImageViewState(0);
	}

	/**
	 * 绑定主播VALUE
	 * 
	 * @param userId
	 *            主播ID
	 * @param anchorId
	 *            房间ID
	 * @param headImgURL
	 *            头像
	 * @param nickName
	 *            主播名字
	 * @param sex
	 * @param desc
	 *            个人介绍
	 * @param fans_count
	 *            粉丝
	 * @param video_count
	 *            上传
	 */
	public void bindValue(int userId, String anchorId, String headImgURL, String nickName, int sex, String desc, long fans_count, long video_count) {
		 // The level badge gets new wrap-content params with a 6dp left margin, converted to
		 // pixels for this screen.
		 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 layoutParams.leftMargin=AndroidUtils.dip2px(mContext, 6);
		 mIntegralLevelView.setLayoutParams(layoutParams);
		 mIntegralLevelView.setData(getUserLevel(), getNameColor(), this.getStyle(), true, "0");
		bindValue(userId, anchorId, headImgURL, nickName, sex, desc);
		datetimeTv.setVisibility(View.GONE);
		fans_upvideo_count_Tv.setVisibility(View.VISIBLE);
		// Both counts go through StringUtils.getShortString, and the spaces between them set the
		// on-screen gap.
		fans_upvideo_count_Tv.setText("粉丝 " + StringUtils.getShortString(mContext, fans_count) + "       上传视频 " + StringUtils.getShortString(mContext, video_count));

	}

	/**
	 * 绑定主播VALUE
	 * 
	 * @param userId
	 *            主播ID
	 * @param anchorId
	 *            房间ID
	 * @param headImgURL
	 *            头像
	 * @param nickName
	 *            主播名字
	 * @param sex
	 * @param desc
	 *            个人介绍
	 */
	public void bindValue(int userId, String anchorId, String headImgURL, String nickName, int sex, String desc) {
		bindValue(userId, anchorId, headImgURL, nickName, sex, desc, 0);
	}

	/**
	 * Every bindValue path ends here, so this is the only place mUserId and mAnchorId are stored
	 * for onClick and setFocusState.
	 */
	public void bindValue(int userId, String anchorId, String headImgURL, String nickName, int sex, String desc, long newtime) {
		mUserId = userId;
		mAnchorId = anchorId;
		ImageUtils.getImageLoader().displayImage(headImgURL, headImg, hearImageOptions);
		nickNameTv.setText(Util.urlDecode(nickName));
		// The sex value is used as the drawable level, so which image appears depends on the level
		// ranges of sex_img's drawable.
		sex_img.setImageLevel(sex);
		userSignTv.setText(StringUtils.getUserSignature(mContext, desc));//内容
		// A newtime of 0 or less hides the date line.
		if (newtime > 0) {
			datetimeTv.setVisibility(View.VISIBLE);
			datetimeTv.setText(StringUtils.getDateString(newtime));
		} else {
			datetimeTv.setVisibility(View.GONE);
		}

	}

	/**
	 * Only a positive state with focus enabled can show the button. Even then it stays hidden when
	 * the signed-in user is the bound user.
	 */
	public void setFocusState(int state) {
		if (state > 0 && mFocusStateEnable) {
			User user = mController.getUser();
			if (user != null && user.getUid() == mUserId) {
				with_fous_bt.setVisibility(View.GONE);
			} else {
				with_fous_bt.setVisibility(View.VISIBLE);
				with_fous_bt.changeState(state);
			}
		} else {
			with_fous_bt.setVisibility(View.GONE);
		}
	}

	public void setFocusStateEnable(boolean enable) {
		mFocusStateEnable = enable;
	}

	public void setFoucsBtn(int resid) {
		with_fous_bt.setImageResource(resid);
	}

	/**
	 * This compares the given id with the bound user rather than the signed-in one, and hides the
	 * button when they match.
	 */
	public void setFocusState(int userid, int state) {
		if (mUserId == userid) {
			with_fous_bt.setVisibility(View.GONE);
		} else {
			setFocusState(state);

		}
	}

	@Override
	public void onClick(View view) {
		if (view == this) {
			// The stored room id string is converted with StringUtils.toInt before the player page
			// is opened.
			PlayerPageActivity1.active(mContext, StringUtils.toInt(mAnchorId), mUserId);
		} else if (view == with_fous_bt) {
			// A follow click reaches the listener only when a user is signed in; otherwise
			// checkUserLogin opens the login screen. Pull clicks have no login check.
			if (checkUserLogin() != null) {
				if (mWithFousClickListener != null) {
					mWithFousClickListener.onClick(view);
				}
			}
		} else if (view == pull_img) {
			if (mDialogClickListener != null) {
				mDialogClickListener.onClick(view);
			}
		}
	}

	/**
	 * When no user is signed in, this opens LoginActivity, shows the not-logged-in toast and
	 * returns null.
	 */
	protected User checkUserLogin() {
		User user = mController.getUser();
		if (user == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext.getApplicationContext(), mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		}
		return user;
	}

	public void setNewUser(boolean newUser) {
		if (newUser) {
			new_icon.setVisibility(VISIBLE);
		} else {
			new_icon.setVisibility(GONE);
		}
	}

	public void setListDivierVisibility(int visibility) {
		listDivier.setVisibility(visibility);
	}

	public void setWithFousClickListener(OnClickListener withFousClickListener) {
		mWithFousClickListener = withFousClickListener;
	}

	public void setDialogClickListener(OnClickListener dialogClickListener) {
		this.mDialogClickListener = dialogClickListener;
	}

	public void setHidePullImageView(boolean ishide) {
		isHide = ishide;
	}

	/**
	 * 控制个人签名的显示
	 */
	public void setUserSignTvHide(boolean ishide) {
		// Passing true shows the signature and false hides it.
		if (ishide) {
			userSignTv.setVisibility(View.VISIBLE);
		} else {
			userSignTv.setVisibility(View.GONE);
		}
	}

	public void isPlaymate(boolean isMate) {
		mIsPlaymate = isMate;
	}
	
	public void isDynamic(boolean isDynamic){
		mIsDynamic = isDynamic;
	}

	public void setPullImgVisibility(int visibility) {
		pull_img.setVisibility(visibility);
	}

	public void setTvReplyVisibility(int visibility) {
		tv_reply.setVisibility(visibility);
	}
	
	public void setTvLiveVisibility(int visibility) {
		tv_live.setVisibility(visibility);
	}
	
	public void setWithFousVisibility(int visibility){
		with_fous_bt.setVisibility(visibility);
	}

	public void setTvReplyCliecked(OnClickListener clicked) {
		tv_reply.setOnClickListener(clicked);
	}

	/**
	 * Lets the signature wrap over several lines instead of staying on one.
	 */
	public void setUserSignTvMoreLine() {
		userSignTv.setSingleLine(false);
	}

	public void setUserLevel(String level) {
		mUserLevel = level;

	}

	public String getUserLevel() {
		return mUserLevel;
	}

	public void setNameColor(String color) {
		mNameColor = color;

	}

	public String getNameColor() {
		return mNameColor;
	}

	public void setStyle(String style) {
		mStyle = style;

	}

	public String getStyle() {
		return mStyle;
	}

}
