/*
 * Home-page section that shows up to three live tiles under a titled header. It starts hidden and
 * becomes visible only when initData gets a non-empty result. The number of items picks the
 * layout: one item fills the large tile, two fill the pair of smaller tiles, and three or more
 * fill all three. The header arrow and its link to the area list appear only when there are more
 * than three items. showTip swaps the tiles for a message.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.tools.UiUtil;
import com.ixsatro.orangecow.ui.AreaLiveActivity;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.view.LiveVideoView;

import java.util.ArrayList;

public class LivingShowLayout extends FrameLayout {
    private View mTitleLayout;
    private TextView mTvTip;
    private LiveVideoView mHomeVideoViewMain;
    private LiveVideoView mHomeVideoViewOne;
    private LiveVideoView mHomeVideoViewTwo;
    private TextView videoTitleArrowImg;
    private LinearLayout mOneChildLayout;


    public LivingShowLayout(Context context) {
        this(context,null);
    }

    public LivingShowLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LivingShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.living_show_layout,this);
        mTitleLayout = findViewById(R.id.video_title);
        TextView videoTitleText = (TextView) findViewById(R.id.video_title_text);
        videoTitleArrowImg = (TextView) findViewById(R.id.video_title_arrow);
        mTvTip = (TextView) findViewById(R.id.tv_tip);

        // The header's icon, text and violet color are set in code instead of in the layout.
        videoTitleText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_amuse), null, null, null);
        videoTitleText.setText("娱乐秀场");

        int color = Color.parseColor("#cd86ee");
        videoTitleText.setTextColor(color);

        videoTitleArrowImg.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_arrow_violet), null);
        videoTitleArrowImg.setTextColor(color);

        mOneChildLayout = (LinearLayout) findViewById(R.id.child_layout_one);
        mHomeVideoViewMain = (LiveVideoView) findViewById(R.id.home_video_view_main);
        mHomeVideoViewOne = (LiveVideoView) findViewById(R.id.home_video_view_one);
        mHomeVideoViewTwo = (LiveVideoView) findViewById(R.id.home_video_view_two);

        // Hidden until initData gets data.
        setVisibility(GONE);

    }

    /**
     * Uses Resources.getDrawable(int), the form without a theme argument.
     */
    private Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }


    public void initData(LiveResultList result) {
        if (result == null || result.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ArrayList<LiveInfo> list = result == null ? null : result.getList();
        int size = list == null ? 0 : list.size();
        // Hides any message left by showTip.
        mTvTip.setVisibility(View.GONE);
        // One item goes to the large tile, and the two-tile row is hidden.
        if (size == 1) {
            mOneChildLayout.setVisibility(GONE);
            mHomeVideoViewMain.setVisibility(View.VISIBLE);
            final LiveInfo info0 = list.get(0);
            bindValue(mHomeVideoViewMain, info0, 0);
        } else if (size == 2) {
            mOneChildLayout.setVisibility(View.VISIBLE);
            mHomeVideoViewMain.setVisibility(GONE);
            final LiveInfo info1 = list.get(0);
            bindValue(mHomeVideoViewOne, info1, 1);

            final LiveInfo info2 = list.get(1);
            bindValue(mHomeVideoViewTwo, info2, 2);
        } else {
            mOneChildLayout.setVisibility(View.VISIBLE);
            mHomeVideoViewMain.setVisibility(View.VISIBLE);
            final LiveInfo info0 = list.get(0);
            bindValue(mHomeVideoViewMain, info0, 0);

            final LiveInfo info1 = list.get(1);
            bindValue(mHomeVideoViewTwo, info1, 1);

            final LiveInfo info2 = list.get(2);
            bindValue(mHomeVideoViewOne, info2, 2);
        }
        // Four or more items show the arrow; with three the listener is set to null, so a link set
        // by an earlier call does not stay active.
        if (size > 3) {
            videoTitleArrowImg.setVisibility(View.VISIBLE);
            mTitleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AreaLiveActivity.active(getContext(), 2);
                }
            });
        } else {
            videoTitleArrowImg.setVisibility(View.GONE);
            mTitleLayout.setOnClickListener(null);
        }
    }

    /**
     * Tags the tile with its index and binds the info only when it is non-null. The click listener
     * is set in either case and passes the info on as given.
     */
    private void bindValue(LiveVideoView videoView, final LiveInfo info, int index) {
        UiUtil.setViewTagValue(videoView, R.id.recommend_video_index_child_index, index);
        if(info != null){
            videoView.bindValue(info);
        }
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveVideoActivity.active(getContext(), info);
            }
        });
    }

    /**
     * Changes neither this layout's own visibility nor the header, so the tip is seen only after
     * initData has made the section visible.
     */
    public void showTip(String tip) {
        mTvTip.setText(tip);
        mTvTip.setVisibility(View.VISIBLE);
        mHomeVideoViewMain.setVisibility(View.GONE);
        mOneChildLayout.setVisibility(View.GONE);
    }
}
