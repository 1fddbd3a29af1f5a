/*
 * Shows one user's avatar, nickname, signature, sex icon and follow button, filled by setData. A
 * tap on the follow button sends a follow or unfollow request through the Request from setRequest,
 * and on success moves the button and the stored User to the button's next state. Any other tap,
 * on the avatar or the view itself, opens PlayerPageActivity1 for that user. setData and
 * setRequest must both run before a tap, since onClick reads mUser and mRequest with no null
 * check.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.ui.LoginActivity;
import com.ixsatro.orangecow.ui.PlayerPageActivity1;
import com.ixsatro.orangecow.widget.WithFousButton;

public class WobbleGrilResultView extends LinearLayout implements View.OnClickListener {

	Context mContext;
	User mUser;
	private DisplayImageOptions mOptions;
	private ImageView header, sexImg;// 头像,男女性別图标
	private TextView nickTv, signTv;// 昵称，签名
	WithFousButton withFoursBt;// 关注按钮

	private Request mRequest;

	public WobbleGrilResultView(Context context) {
		super(context);
		this.mContext = context;
		// Inflated with this view as root and attached, so initView can find the layout's views
		// directly.
		LayoutInflater.from(context).inflate(R.layout.wobble_gril_result, this,
				true);
		mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(
				mContext, 40));
		initView();
	}

	public void setRequest(Request mRequest) {
		this.mRequest = mRequest;
	}

	private void initView() {
		header = (ImageView) findViewById(R.id.head_img);
		nickTv = (TextView) findViewById(R.id.nickNameTv);
		signTv = (TextView) findViewById(R.id.singTv);
		withFoursBt = (WithFousButton) findViewById(R.id.with_fous_bt);
		// The avatar and the whole view share this listener and both reach the else branch of
		// onClick.
		header.setOnClickListener(this);
		withFoursBt.setOnClickListener(this);
		sexImg = (ImageView) findViewById(R.id.sex_img);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == withFoursBt) {
			User user = Controller.getInstance(
					mContext.getApplicationContext()).getUser();
			// With no logged-in user the login screen opens, a toast explains why, and no request
			// is sent.
			if (user == null) {
				LoginActivity.active(mContext);
				ToastUtil.showToast(mContext.getApplicationContext(), mContext
						.getText(R.string.user_no_login).toString(),
						0);
				return;
			}
			// The state comes from the User stored by setData, which focusCallback updates on
			// success, so the next tap sees the new state.
			int state = mUser.getFocus_user_state();
			// 状态1和4表示已关注，再点击则取消关注
			if (state == 1 || state == 4) {
				mRequest.cancelFocusUser(user.getUid(), mUser.getUid(),
						focusCallback);
			} else {
				mRequest.withFocusUser(user.getUid(), mUser.getUid(),
						focusCallback);
			}
		} else {
			int anchorId = mUser.getAnchor_id();
			PlayerPageActivity1.active(mContext, anchorId, mUser.getUid());
		}
	}

	/**
	 * The new state is taken from the button, not from the reply; on failure neither the User nor
	 * the button changes and the reply's message is shown.
	 */
	private ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {
		@Override
		public void onCallback(SimpleResult result) {
			if (result.isSuccess()) {
				int state = withFoursBt.getNextState();
				mUser.setFocus_user_state(state);
				withFoursBt.changeState(state);
			} else {
				ToastUtil.showToast(mContext.getApplicationContext(),
						result.getMsg(mContext), 0);
			}

		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	public void setData(User user) {
		this.mUser = user;
		// The button starts from the stored state, so it and mUser agree from the first bind.
		withFoursBt.changeState(user.getFocus_user_state());
		withFoursBt.setShowWithFousBtn(true);
		nickTv.setText(user.getNick());
		String sign = user.getSignature();
		// A null or empty signature shows the default sign string instead.
		if (TextUtils.isEmpty(sign)) {
			signTv.setText(getResources().getString(R.string.sign));
		} else {
			signTv.setText(user.getSignature());
		}

		// The sex value picks a level of the icon's level-list drawable.
		sexImg.setImageLevel(user.getSex());
		ImageUtils.getImageLoader().displayImage(user.getHead_image_url(), header,
				mOptions);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
