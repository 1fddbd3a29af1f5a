/*
 * Shows one image full screen from a URL handed over by active, and closes when the image is
 * tapped. The URL is read in onCreate before initView so the loader can use it; with no URL the
 * view keeps whatever the layout gives it.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.ImageUtils;

public class ShowBigImageAcitivity extends BaseActivity {
    private static final String IMAGE_URL = "image_url";

    private ImageView avatar;
    private String mImageUrl;

    protected static void active(Context context, String imageUrl) {
        Intent intent = new Intent(context, ShowBigImageAcitivity.class);
        intent.putExtra(IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_hd_avatar);
        mImageUrl = getIntent().getStringExtra(IMAGE_URL);
        initView();
    }

    private void initView() {
        avatar = (ImageView) findViewById(R.id.hd_avatar_iv);
        avatar.setOnClickListener(this);
        // Moves the image above its sibling views so it draws on top and receives the taps that
        // close the screen.
        avatar.bringToFront();
        if (mImageUrl != null) {
            ImageUtils.getImageLoader(this).displayImage(mImageUrl, avatar);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
