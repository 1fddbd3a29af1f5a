/*
 * TextView that always reports itself focused, so focus-dependent effects such as marquee
 * scrolling run without the view holding real focus.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使TextView进入后出现滚动字效,强制获取焦点
 */
public class AutoScrollTextView extends TextView {
	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/* 此方法总返回true,保证调用时可以获取焦点 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
