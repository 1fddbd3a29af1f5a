/*
 * Full-width banner for one recommended activity. bindValue stores the act, loads its image
 * through the shared image loader and sizes the view to the image's aspect ratio. A tap opens
 * ForumActivity with the act's URL and category name. The view hides itself when no act is bound
 * or when loading fails or is cancelled, and becomes visible only once a bitmap arrives.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ZaldaTo.common.utils.PreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.RecommendAct;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.ui.ForumActivity;

public class RecommendActView extends FrameLayout {
    ImageView mActivityView;
    RecommendAct mRecommendAct;

    /**
     * Sets placeholder images for loading, empty URI and failure. Also turns on memory and disk
     * caching and decodes to RGB_565, which uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_activity).
            showImageForEmptyUri(R.drawable.default_activity).showImageOnFail(R.drawable.default_activity)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    public RecommendActView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mActivityView = new ImageView(getContext());
        mActivityView.setBackgroundColor(Color.TRANSPARENT);
        mActivityView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mActivityView, params);

        // The listener reads mRecommendAct at tap time, so a tap always uses the act from the
        // latest bindValue call.
        mActivityView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ForumActivity.class);
                intent.putExtra("url", mRecommendAct.getUrl());
                intent.putExtra("title", mRecommendAct.getCat_name());
                getContext().startActivity(intent);
            }
        });
    }


    public void bindValue(RecommendAct mRecommendAct) {
        this.mRecommendAct = mRecommendAct;
        // A null act hides the whole view. A view hidden this way stays hidden until a later bind
        // finishes loading an image.
        if (this.mRecommendAct == null) {
            setVisibility(View.GONE);
        } else {
            // The act's cid is stored under "ar_gameId" before the image loads.
            PreferencesUtils.putInt(getContext(), "ar_gameId", mRecommendAct.getCid());
            // loadImage hands the bitmap to the listener rather than to a target view. The bitmap
            // and the matching height are therefore applied by hand in onLoadingComplete.
            ImageUtils.getImageLoader(getContext()).loadImage(mRecommendAct.getImage_url(), options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    setVisibility(View.VISIBLE);
                    float imageWidth = bitmap.getWidth();
                    int imageHeight = bitmap.getHeight();
                    LayoutParams params = (LayoutParams) mActivityView.getLayoutParams();
                    // The bitmap is scaled to the screen width. For a 720 px wide screen and a 360
                    // by 200 bitmap: 720 / 360 * 200 = 400 px tall, which FIT_XY then fills.
                    params.height = (int) (((float) getResources().getDisplayMetrics().widthPixels / imageWidth) * imageHeight);
                    mActivityView.setLayoutParams(params);
                    mActivityView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    setVisibility(View.GONE);
                }
            });
        }
    }
}
