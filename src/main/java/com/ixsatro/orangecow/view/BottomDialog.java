/*
 * Bottom action sheet with follow/reply, report, delete-video and cancel items. setFocusState or
 * setReplyCommentParams chooses which items show and what the first item means. onClick then
 * routes each item: in reply mode the first item goes straight to the listener. Otherwise it goes
 * through a login check, then either an unfollow confirmation or a direct forward. Report opens
 * ReportActivity with the stored id and type.
 */
package com.ixsatro.orangecow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.ui.LoginActivity;
import com.ixsatro.orangecow.ui.ReportActivity;
import com.ixsatro.orangecow.widget.YSXDialogFragment;

public class BottomDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private Controller mController;

	/**
	 * Same window geometry as the other bottom dialogs: bottom gravity, 15 px offset, 0.8 alpha,
	 * 98% of display width.
	 */
	public BottomDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		mController = Controller.getInstance(mContext.getApplicationContext());
		setCanceledOnTouchOutside(true);
		initView();
		Window win = getWindow();

		WindowManager m = win.getWindowManager();
		Display d = m.getDefaultDisplay();

		WindowManager.LayoutParams p = win.getAttributes();

		p.gravity = Gravity.BOTTOM;
		p.alpha = 0.8f;
		p.y = 15;
		p.width = (int) (d.getWidth() * 0.98);
		win.setAttributes(p);
	}

	/**
	 * Follow states; the value 2 has no constant, so changeState leaves the label unchanged for
	 * it, and onClick still forwards it.
	 */
	private static final int HIDE_WITH_FOUS_STATUS = 0;
	private static final int EACH_OTHER_WITH_FOUS_STATUS = 1;
	private static final int NOT_WITH_FOUS_STATUS = 3;
	private static final int HAVE_WITH_FOUS_STATUS = 4;
	private static final int OWN_WITH_FOUS_STATUS = 5;

	private TextView cancelTv;
	/**
	 * Logged-in uid captured at construction; setFocusState's userId parameter shadows it, so that
	 * method compares against the caller's value.
	 */
	private int userId;

	private TextView withFousTv, reportTv, deleteVideoTv;
	private View lineView, lineView2;

	private boolean isReply;

	/**
	 * Passed unchanged to ReportActivity when report is tapped.
	 */
	private int reportId, type;

	private int mCurrentState;
	private View.OnClickListener mClickListener;
	private View.OnClickListener mCancelListener;

	private void initView() {
		setContentView(R.layout.dialog_btn);
		lineView = findViewById(R.id.view_dialog_line);

		lineView2 = findViewById(R.id.view_dialog_line2);
		withFousTv = (TextView) findViewById(R.id.tv_with_fous);
		reportTv = (TextView) findViewById(R.id.tv_report);
		deleteVideoTv = (TextView) findViewById(R.id.tv_delete_video);
		cancelTv = (TextView) findViewById(R.id.tv_cancel);

		reportTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		withFousTv.setOnClickListener(this);
		deleteVideoTv.setOnClickListener(this);

		User user = mController.getUser();
		if (user != null) {
			userId = user.getUid();
		}
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		this.mCancelListener = listener;
	}

	/**
	 * Checks run in order. An owner video viewed by its owner shows only delete, then the self
	 * check hides follow, and a negative state also hides it. Otherwise delete is hidden, and
	 * follow is hidden when friendId is the logged-in user; else the label comes from changeState.
	 * When friendId equals userId but the video is not the owner's, delete keeps its layout
	 * visibility.
	 */
	public void setFocusState(int friendId, int userId, int state, int ID, int type, boolean hideFollow, boolean isOwnerVideo) {
		reportId = ID;
		this.type = type;
		this.mCurrentState = state;
		if (isOwnerVideo && friendId == userId) {
			deleteVideoTv.setVisibility(View.VISIBLE);
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			reportTv.setVisibility(View.GONE);
			lineView2.setVisibility(View.GONE);
		}
		if (friendId == userId) {
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		} else if (state < 0) {
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		} else {
			deleteVideoTv.setVisibility(View.GONE);
			User user = mController.getUser();
			if (user != null && user.getUid() == friendId) {
				withFousTv.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			} else {
				changeState(state);
			}
		}
	}

	/**
	 * Only hides; passing false never re-shows the follow item.
	 */
	public void setIswithFous(boolean hideFollow) {
		if (hideFollow) {
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置直播间回复评论的dialog显示样式
	 * 
	 * @param isReply
	 *            是否是回复评论
	 * @param friendId
	 *            被回复人的id
	 * @param userId
	 *            回复人的id
	 * @param ID
	 *            举报的id
	 * @param type
	 *            举报的类型
	 */
	public void setReplyCommentParams(boolean isReply, int friendId, int userId, int ID, int type) {
		// Replying to oneself hides report. The first item is relabelled as reply, and isReply
		// reroutes its click to the listener.
		if (friendId == userId) {
			reportTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		this.isReply = isReply;
		reportId = ID;
		this.type = type;
		withFousTv.setText(getContext().getResources().getString(R.string.reply_commit));
	}

	/**
	 * Example: 3 shows the follow label, 1 or 4 the unfollow label, 0 or 5 hide the item and its
	 * divider, and any other value changes nothing.
	 */
	public void changeState(int state) {
		if (state == NOT_WITH_FOUS_STATUS) {
			withFousTv.setText(getContext().getResources().getString(R.string.with_fous_status));
		} else if (state == HAVE_WITH_FOUS_STATUS || state == EACH_OTHER_WITH_FOUS_STATUS) {
			withFousTv.setText(getContext().getResources().getString(R.string.cancel_with_fous_status));
		} else if (state == HIDE_WITH_FOUS_STATUS || state == OWN_WITH_FOUS_STATUS) {
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == withFousTv) {
			if (isReply) {// 回复评论
				if (mClickListener != null) {
					mClickListener.onClick(v);
				}
			} else {// 点击关注事件
				// A null user has already started LoginActivity inside checkUserLogin; this dialog
				// then closes without acting.
				User user = checkUserLogin();
				if (user == null) {
					cancel();
					return;
				}
				// For followed states the listener becomes the confirm action of a second dialog,
				// and this sheet is cancelled right after showing it.
				if (mCurrentState == EACH_OTHER_WITH_FOUS_STATUS || mCurrentState == HAVE_WITH_FOUS_STATUS) {
					new YSXDialogFragment.Builder(getContext())
							.setCancelable(true)
							.setTitle("提示")
							.setContent("确定要取消关注么？")
							.setConfirmListener(mClickListener)
							.create()
							.createDialog(getContext(), v, false).show();
				} else {
					// states outside the follow range leave the dialog open
					if (mCurrentState > HAVE_WITH_FOUS_STATUS || mCurrentState < EACH_OTHER_WITH_FOUS_STATUS) {
						return;
					}
					// Reached for states 2 and 3, which forward the click directly as a follow.
					if (mClickListener != null) {
						mClickListener.onClick(v);
					}
				}
			}
			// Runs after reply, confirmation or forward; the out-of-range return above skips it.
			cancel();
		} else if (v == reportTv) {
			// Report does not check login here and always closes the sheet.
			ReportActivity.active(mContext, reportId, type);
			cancel();
		} else if (v == cancelTv) {
			// The sheet is cancelled before the cancel listener runs.
			cancel();
			if (mCancelListener != null)
				mCancelListener.onClick(v);
		} else if (v == deleteVideoTv) {
			// Delete forwards without closing; the listener must dismiss.
			if (mClickListener != null) {
				mClickListener.onClick(v);
			}
		}

	}

	/**
	 * Returns the current user, or null after starting LoginActivity and showing a not-logged-in
	 * toast.
	 */
	protected User checkUserLogin() {
		User user = mController.getUser();
		if (user == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext.getApplicationContext(), mContext.getText(R.string.user_no_login).toString(),
					Toast.LENGTH_SHORT);
		}
		return user;
	}

}
