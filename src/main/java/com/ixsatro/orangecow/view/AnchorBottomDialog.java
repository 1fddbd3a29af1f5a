/*
 * Bottom-anchored action dialog with two button groups. isPhoto true hides the player group
 * (report, share), leaving the photo group (album, camera, delete). false hides the photo group
 * instead. Action clicks go to an optional OnPhotoCallBack, and only the cancel item closes the
 * dialog here.
 */
package com.ixsatro.orangecow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.R;

public class AnchorBottomDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private boolean isPhoto;

	/**
	 * The window sits at the bottom, 15 px up, at 80% opacity and 98% of the display width. For
	 * example, 1080 px gives (int) 1058.4 = 1058.
	 */
	public AnchorBottomDialog(Context context, boolean isPhoto) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		this.isPhoto = isPhoto;
		setCanceledOnTouchOutside(true);
		// initView must run before the window tweaks, since it sets the content view that every
		// findViewById below depends on.
		initView(isPhoto);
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

	private LinearLayout mLlPlayerController;

	private TextView mTvReport;
	private TextView mTvShare;

	private View mShareLine;

	private LinearLayout mLlPhotoController;
	private TextView mTvAddPhotoFromAlbum;
	private TextView mTvAddPhotoFromCarema;
	private View mLine;
	private TextView mTvDeletePhoto;

	private TextView mTvCancel;

	/**
	 * Optional; without it every action item does nothing and only cancel responds.
	 */
	private OnPhotoCallBack mCallBack;

	public void setCallback(OnPhotoCallBack callBack) {
		this.mCallBack = callBack;
	}

	public void setHideBtnGift() {
	}

	/**
	 * Hides the delete item together with its divider line.
	 */
	public void setHideBtnDelete(){
		mLine.setVisibility(View.GONE);
		mTvDeletePhoto.setVisibility(View.GONE);
	}

	/**
	 * Hides the share item together with its divider.
	 */
	public void setHideBtnShare() {
		mShareLine.setVisibility(View.GONE);
		mTvShare.setVisibility(View.GONE);
	}

	private void initView(boolean isPhoto) {
		setContentView(R.layout.dialog_anchor_photo);
		mLlPlayerController = (LinearLayout) findViewById(R.id.ll_player_controller);
		mTvReport = (TextView) findViewById(R.id.tv_report);
		mTvShare = (TextView) findViewById(R.id.tv_share);
		mShareLine = findViewById(R.id.line_share);
		mLlPhotoController = (LinearLayout) findViewById(R.id.ll_photo_controller);
		mTvAddPhotoFromAlbum = (TextView) findViewById(R.id.tv_add_from_album);
		mTvAddPhotoFromCarema = (TextView) findViewById(R.id.tv_add_from_carema);
		mLine = findViewById(R.id.view_dialog_line);
		mTvDeletePhoto = (TextView) findViewById(R.id.tv_delete_photo);


		// Only one group is hidden; the other keeps the visibility set in the layout.
		if(isPhoto){
			mLlPlayerController.setVisibility(View.GONE);
		}else{
			mLlPhotoController.setVisibility(View.GONE);
		}

		mTvCancel = (TextView) findViewById(R.id.tv_cancel);

		mTvReport.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		mTvAddPhotoFromAlbum.setOnClickListener(this);
		mTvAddPhotoFromCarema.setOnClickListener(this);
		mTvDeletePhoto.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);

	}




	@Override
	public void onClick(View v) {

		// Action items forward to the callback without dismissing, so the callback owner decides
		// when to close the dialog.
		if (v == mTvReport) {
			if (mCallBack != null) {
				mCallBack.reportAnchor();
			}
		} else if (v == mTvShare) {
			if (mCallBack != null) {
				mCallBack.share();
			}
		}
		else if (v == mTvAddPhotoFromAlbum) {
			if (mCallBack != null) {
				mCallBack.getPhotoFromAlbum();
			}
		}else if (v == mTvAddPhotoFromCarema) {
			if (mCallBack != null) {
				mCallBack.getPhotoFromCarema();
			}
		}else if (v == mTvDeletePhoto) {
			if (mCallBack != null) {
				mCallBack.deletePhoto();
			}
		} else if (v == mTvCancel) {
			dismiss();
		}

	}


	/**
	 * Implemented by the caller; each method matches one action item, and there is no method for
	 * cancel.
	 */
	public interface OnPhotoCallBack {
		void getPhotoFromAlbum();

		void getPhotoFromCarema();

		void deletePhoto();

		void reportAnchor();

		void share();

	}
}
