/*
 * Clickable text span that hands its own text to a callback when tapped and paints it in a fixed
 * teal-green.
 */
package com.ixsatro.orangecow.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * @Description:点击@用户名的超链接实现类
 */
public class AtClickSpan extends ClickableSpan {

	private CharSequence msg;
	private Callback callback;

	public AtClickSpan(CharSequence msg, Callback callback) {
		this.msg = msg;
		this.callback = callback;
	}

	@Override
	public void onClick(View widget) {
		if (callback != null) {
			// The text is converted with toString at click time; a null callback makes the tap a
			// no-op.
			callback.onCallback(msg.toString());
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Only the colour is set, without calling super, so the default link underline is not
		// applied.
		ds.setColor(Color.rgb(48, 192, 167));
	}

	public static interface Callback {
		void onCallback(String msg);
	}
}
