/*
 * Sizes a banner container from its width. Unless the parent fixes the height exactly, the height
 * becomes ratio × width and both sides are passed on as exact sizes.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ZaldaTo.common.utils.LogUtils;

public class BannerFrameLayout extends FrameLayout {
    private float ratio = 0.56f;
    public BannerFrameLayout(Context context) {
        super(context);
    }

    public BannerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            LogUtils.d("banner", "banner framelayout width=" + width + ",height=" + height);
			// With ratio 0.56 and width 1080, 604.8 is cast down to 604 pixels.
			height = (int) (ratio * width);
			LogUtils.e("banner", "banner framelayout height=" + height);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

	/**
	 * The new ratio is used only at the next measure pass, because this method does not request a
	 * new layout.
	 */
	public void setRatio(float r) {
		ratio = r;
	}

}
