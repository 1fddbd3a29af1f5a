/*
 * Builds a fixed-width confirm/cancel dialog from the luyou_dialog layout. The title and content
 * are set directly, cancel only dismisses, and confirm runs the caller's listener and then
 * dismisses.
 */
package com.ixsatro.orangecow.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.R;

public class LuyouDialog extends Dialog {

	public LuyouDialog(Context context, String title, String content,
			String confirmTxt, String cancleTxt, final View.OnClickListener listener) {
		super(context, R.style.dialog);

		// 实例化 Dialog View
		View dialogview = LayoutInflater.from(context).inflate(
				R.layout.luyou_dialog, null, false);
		TextView titleTv = (TextView) dialogview.findViewById(R.id.title);
		TextView contentTv = (TextView) dialogview.findViewById(R.id.content);
		titleTv.setText(title);
		contentTv.setText(content);
		Button cancleBtn = (Button) dialogview.findViewById(R.id.cancel);
		// Null or empty cancel text keeps the button's text from the layout.
		if (!TextUtils.isEmpty(cancleTxt)) {
			cancleBtn.setText(cancleTxt);
		}
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button confirmBtn = (Button) dialogview.findViewById(R.id.confirm);
		// Without confirm text the confirm button is hidden, which leaves cancel as the only
		// action.
		if (!TextUtils.isEmpty(confirmTxt)) {
			confirmBtn.setText(confirmTxt);
		} else {
			confirmBtn.setVisibility(View.GONE);
		}
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it still sees the dialog showing. It must
				// be non-null whenever confirm is visible.
				listener.onClick(v);
				dismiss();
			}
		});
		setContentView(dialogview,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		Window localWindow = getWindow();
		// The width is AndroidUtils.dip2px of 280 and the height wraps the content; this overrides
		// the MATCH_PARENT sizes given to setContentView.
		localWindow.setLayout(AndroidUtils.dip2px(context, 280),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		localWindow.setGravity(Gravity.CENTER_VERTICAL);

	}

}
