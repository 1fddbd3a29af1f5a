/*
 * Builds two dialogs. One docks a CommentLayout as a full-width strip at the bottom of the screen,
 * and the other is a fixed-size alert with a title, content text and a close button. A touch
 * outside either dialog cancels it.
 */
package com.ixsatro.orangecow.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.R;

public class CommentDialog {

	public Dialog createDialog(Context context, CommentLayout layout) {
		return createDialog(context, layout, R.style.reply_comment_dialog);
	}

	/**
	 * The layout is detached from any current parent first, because a view can have only one
	 * parent. setContentView would throw if the layout were still attached elsewhere, for example
	 * on a second call.
	 */
	public Dialog createDialog(Context context, CommentLayout layout, int themeStyle) {
		Dialog commentDialog = new Dialog(context, themeStyle);
		ViewGroup parent = (ViewGroup) layout.getParent();
		if (parent != null) {
			parent.removeView(layout);
		}
		commentDialog.setContentView(layout);
		commentDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = commentDialog.getWindow();
		int dialogGravity = Gravity.BOTTOM;
		dialogWindow.setGravity(dialogGravity);
		// The strip is 45dp tall and as wide as the screen. The themeStyle argument lets callers
		// swap the theme, and the bottom placement stays the same.
		int layoutHeight = AndroidUtils.dip2px(context, 45);
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
		return commentDialog;
	}

	public Dialog createAlertDialog(Context context, String title, String content) {
		final Dialog alertDialog = new Dialog(context, R.style.dialog);
		alertDialog.setContentView(R.layout.alert_dialog);
		alertDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = alertDialog.getWindow();
		// The alert uses a fixed 280×150dp window centred vertically, so long content is limited
		// to that box.
		dialogWindow.setLayout(AndroidUtils.dip2px(context, 280), AndroidUtils.dip2px(context, 150));
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		alertDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		TextView titleTv = (TextView) alertDialog.findViewById(R.id.title);
		titleTv.setText(title);
		TextView contentTv = (TextView) alertDialog.findViewById(R.id.content);
		contentTv.setText(content);
		return alertDialog;
	}

}
