package net.lanvofen.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewInScrollView extends ListView {

	public ListViewInScrollView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	public ListViewInScrollView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public ListViewInScrollView(Context paramContext) {
		super(paramContext);
	}

	/**
	 * AT_MOST with the largest size a MeasureSpec holds makes the list measure all rows, so an
	 * enclosing ScrollView does the scrolling.
	 */
	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
	}
}
