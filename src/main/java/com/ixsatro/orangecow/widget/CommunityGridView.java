/*
 * A GridView that asks for the full height of its items, so an enclosing scroll view handles all
 * scrolling.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CommunityGridView extends GridView {

	public CommunityGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // The AT_MOST bound lets the grid take its full content height.
		 int expandSpec = MeasureSpec.makeMeasureSpec(
	                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
