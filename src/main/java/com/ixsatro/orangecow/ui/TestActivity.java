/*
 * Builds a list screen whose headers are a large text line followed by a horizontal row. The row
 * pairs a text view with a VideoNavigationLayout bar. The screen then starts a background thread
 * that calls getDnLive.
 */
package com.ixsatro.orangecow.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.view.VideoNavigationLayout;

public class TestActivity extends BaseActivity {
    private ListView mLv;
    /**
     * Passed with shapes, buttonTexts and ids to VideoNavigationLayout; all four hold three
     * entries in the same order.
     */
    private final int[] drawables={R.drawable.icon_home_page,R.drawable.icon_album,R.drawable.icon_gift};
    private final int[] shapes = {R.drawable.line_bg_home_shape,R.drawable.line_bg_album_shape,R.drawable.line_bg_gift_shape};
    private final int[] buttonTexts = {R.string.anchor_home_page,R.string.anchor_album,R.string.anchor_gift};
    /** View ids of the navigation bar buttons. */
    private final int[] ids={R.id.navigation_bar_1,R.id.navigation_bar_2,R.id.navigation_bar_3};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mLv = (ListView)findViewById(R.id.lv);


        LinearLayout layView = new LinearLayout(mContext);
        layView.setOrientation(LinearLayout.HORIZONTAL);
        VideoNavigationLayout vnl = new VideoNavigationLayout(mContext, drawables, shapes, buttonTexts, ids);
        LinearLayout navigationBar = vnl.getNavigationBarLayout();

        TextView tv1 = new TextView(mContext);
        tv1.setText("!1");
        // Width 0 with weight 1 lets tv1 fill whatever width the navigation bar leaves in the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layView.addView(tv1, lp);
        layView.addView(navigationBar);

        TextView tvHead = new TextView(mContext);
        tvHead.setText("111111111111111");
        tvHead.setTextSize(30.0f);
        // Header views are shown in the order they are added, so tvHead sits above the navigation
        // row.
        mLv.addHeaderView(tvHead);
        mLv.addHeaderView(layView);

        // getDnLive runs on this new thread rather than the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getDnLive();
            }
        }).start();
    }

    public void getDnLive(){
    }


}
