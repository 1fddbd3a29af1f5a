/*
 * Confirmation dialog that reuses the shared common_dialog layout, showing only its delete section
 * with the given title as the prompt. Confirm calls the AnchorFocusCallBack if set, and cancel
 * dismisses.
 */
package com.ixsatro.orangecow.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatro.orangecow.R;

/**
 * 关注
 */
public class AnchorFocusDialog extends Dialog implements View.OnClickListener {

	private AnchorFocusCallBack mCallBack;
	
	private TextView mTvTitle;
	
	private Button mBtnConfirm;
	private Button mBtnCancel;

	public AnchorFocusDialog(Context context, String title) {
		super(context, R.style.dialog);
		initUI(title);
	}

	public void setCallBack(AnchorFocusCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Public and callable again; each call re-inflates the layout and rebinds the title and both
	 * buttons.
	 */
	public void initUI(String title) {
		setContentView(R.layout.common_dialog);
		findViewById(R.id.rename_dialog_content).setVisibility(View.GONE);
		findViewById(R.id.delete_dialog_content).setVisibility(View.VISIBLE);
		mTvTitle = (TextView) findViewById(R.id.delete_dialog_tips_text);
		mTvTitle.setText(title);
		mBtnConfirm = (Button) findViewById(R.id.delete_dialog_confirm_btn);
		mBtnCancel = (Button) findViewById(R.id.delete_dialog_cancle_btn);
		
		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	/**
	 * A null or empty label keeps the button's current text, so one button can be renamed alone.
	 */
	public void setButtonName(String confirm, String cancel) {
		if (!TextUtils.isEmpty(confirm)) {
			mBtnConfirm.setText(confirm);

		}
		if (!TextUtils.isEmpty(cancel)) {
			mBtnCancel.setText(cancel);

		}

	}
	

	@Override
	public void onClick(View view) {
		// Confirm leaves the dialog open; the callback has to dismiss it.
		if (view == mBtnConfirm) {
			if (mCallBack != null) {
				mCallBack.onConfirmClick();
			}
		} else if (view == mBtnCancel) {
			dismiss();
		}

	}
	
	public interface AnchorFocusCallBack {
		void onConfirmClick();
	}
	
}
