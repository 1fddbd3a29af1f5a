/*
 * Shows a loading layout on a transparent background in a dialog styled by loading_dialog.
 */
package com.ixsatro.orangecow.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.ixsatro.orangecow.R;

public class WaitDialog extends Dialog {

	public WaitDialog(Context context) {
		super(context, R.style.loading_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.loading_activity, null, false);
		view.setBackgroundColor(Color.TRANSPARENT);
		// Taps outside do not dismiss it; the back key follows Dialog's default cancelable
		// setting.
		setCanceledOnTouchOutside(false);
		setContentView(view);
	}
}
