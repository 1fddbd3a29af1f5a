/*
 * Hides the soft keyboard through AndroidUtils before each touch is dispatched, including touches
 * meant for child views, then delivers the event as a normal FrameLayout.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ixsatro.orangecow.tools.AndroidUtils;

public class HideKeyboardLayout extends FrameLayout {
	
	public HideKeyboardLayout(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		reset();
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Protected so subclasses can replace what happens on each touch.
	 */
	protected void reset(){
		AndroidUtils.hideKeyboard(this);
	}
}
