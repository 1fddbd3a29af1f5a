/*
 * Slider that builds a fresh ImageView on every getView call. The same view serves as the click
 * target and shows the image loaded from the URL.
 */
package com.ixsatro.orangecow.infiniteindicator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A slider showing one image from a URL.
 */
public class DefaultSliderView extends BaseSliderView {
    private String mUrl;

    public DefaultSliderView(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    public View getView() {
        ImageView v = new ImageView(mContext);
        bindEventAndShow(v, v, mUrl);
        return v;
    }
}
