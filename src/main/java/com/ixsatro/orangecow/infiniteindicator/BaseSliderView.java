package com.ixsatro.orangecow.infiniteindicator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.R;

/**
 * One page of an InfiniteIndicatorLayout. Callers keep their data in the tag and the page's
 * position in the index, and read them back in onSliderClick.
 */
public abstract class BaseSliderView {
    private static DisplayImageOptions sOptions;

    protected Context mContext;
    private int mIndex;
    private Object mTag;
    private ScaleType mScaleType = ScaleType.Fit;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    /**
     * Builds a new view for the page on each call: an infinite pager may show the same slider at
     * two positions at once.
     */
    public abstract View getView();

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
    }

    /**
     * Makes a click on v report this slider, and loads url into target with the scale type.
     */
    protected void bindEventAndShow(View v, ImageView target, String url) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        switch (mScaleType) {
            case CenterCrop:
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case CenterInside:
                target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            default:
                target.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
        }
        if (sOptions == null) {
            sOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_tag_banner)
                    .showImageForEmptyUri(R.drawable.default_tag_banner)
                    .showImageOnFail(R.drawable.default_tag_banner)
                    .cacheInMemory(true).cacheOnDisk(true).build();
        }
        ImageLoader.getInstance().displayImage(url, target, sOptions);
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    public enum ScaleType {
        CenterCrop, CenterInside, Fit
    }
}
