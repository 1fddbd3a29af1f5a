/*
 * An empty LinearLayout subclass whose constructors both reach an init that adds nothing, so any
 * children come from its XML or from callers.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LiveItemView extends LinearLayout{
	public LiveItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LiveItemView(Context context) {
		this(context, null);
	}

	private void init() {
	}

}
