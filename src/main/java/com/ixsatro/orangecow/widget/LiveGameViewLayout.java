/*
 * Shows a horizontally scrolling row of live-video tiles under a header with a "see all" link.
 * Construction inflates the layout, works out tile size from the screen width and fills the row
 * with four empty tiles whose ids run from 1000 upward. setData adds tiles when the list is
 * longer, then finds each tile by the id 1000 + index to bind or clear it. Clicks either open the
 * full live list or the live bound to the tapped tile.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.ui.LiveAllActivity;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.view.LiveVideoView;

import java.util.List;

public class LiveGameViewLayout extends FrameLayout implements View.OnClickListener {

    private Context mContext;

    /**
     * Number of tiles created up front; setData also treats indexes 0 to 3 as these default slots.
     */
    private static final int DEFAULT_GAMES = 4;

    private HorizontalScrollView mHorizontalScrollView;

    private View mHotGameTitle;

    private TextView mTvLiveClick;

    private LinearLayout mContainer;

    /**
     * Tile image size in pixels, computed once from the display width and given to every tile.
     */
    private int videoWidth;

    private int videoHeight;

    /**
     * Five dp converted to pixels, used as padding on every side of each tile.
     */
    private int dp5;

    public LiveGameViewLayout(Context context) {
        this(context, null);
    }

    public LiveGameViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGameViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initialView();
    }

    public View getHorizontalScrollView() {
        return mHorizontalScrollView;
    }

    private void initialView() {
        LayoutInflater.from(mContext).inflate(R.layout.live_all, this);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hot_game_container);
        mHotGameTitle = findViewById(R.id.tv_all_live_text);
        mTvLiveClick = (TextView) findViewById(R.id.tv_live_click);
        mTvLiveClick.setOnClickListener(this);

        Resources res = mContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Half the screen width minus 20 dp and 30 px; for example, 1080 px wide where 20 dp is 60
        // px gives 540 - 60 - 30 = 450.
        videoWidth = dm.widthPixels / ((int) 2) - AndroidUtils.dip2px(mContext, 20.0F) - 30;
        // Integer division runs before the multiply, so 450 gives 450 / 16 = 28, then 28 * 9 =
        // 252, a little under a true 16:9 height.
        videoHeight = (videoWidth / 16) * 9;
        dp5 = AndroidUtils.dip2px(mContext, 5.0F);

        initContainer();
    }

    private void initContainer() {
        mContainer = new LinearLayout(mContext);

        LiveVideoView video;
        for (int i = 0; i < DEFAULT_GAMES; i++) {
            video = new LiveVideoView(mContext);
            // setData finds tiles by this id, so ids must stay contiguous from 1000 in index
            // order.
            video.setId(i + 1000);
            video.setTag(R.id.live_all_game_index, i);
            video.setPadding(dp5, dp5, dp5, dp5);
            video.setVideoImageSize(videoWidth, videoHeight);
            mContainer.addView(video);
            video.setOnClickListener(this);
        }
        // A HorizontalScrollView holds only one direct child, so any earlier child is removed
        // before the container is added.
        mHorizontalScrollView.removeAllViews();
        mHorizontalScrollView.addView(mContainer);
    }

    public void setData(List<LiveInfo> datas) {
        if (datas != null) {
            int childCount = mContainer.getChildCount();

            // Extra tiles needed; for example, 6 items against 4 tiles gives 2 new tiles with ids
            // 1004 and 1005.
            int count = datas.size() - childCount;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    LiveVideoView video = new LiveVideoView(mContext);
                    video.setId(childCount + 1000 + i);
                    video.setTag(R.id.live_all_game_index, childCount + i);
                    video.setPadding(dp5, dp5, dp5, dp5);
                    video.setVideoImageSize(videoWidth, videoHeight);
                    mContainer.addView(video);
                    video.setOnClickListener(this);
                }
            }

            LiveInfo liveinfo;
            for (int i = 0; i < datas.size(); i++) {
                liveinfo = datas.get(i);
                // Relies on the id scheme above; there is a tile for every index because the loop
                // above grew the row first.
                LiveVideoView video = (LiveVideoView) mContainer.findViewById(i + 1000);
                video.bindValue(liveinfo);
                video.setOnClickListener(this);
            }

            // clear the default slots that have no data
            for (int i = 3; i + 1 > datas.size(); i--) {
                LiveVideoView video = (LiveVideoView) mContainer.findViewById(i + 1000);
                video.cleanBindValue();
                video.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mTvLiveClick) {
            MobclickAgent.onEvent(mContext,"click_hot_game");
            LiveAllActivity.active(mContext, true);
        } else {
            // Any view other than the header link is a tile; a tile without bound info ignores the
            // click.
            LiveInfo liveInfo = ((LiveVideoView) view).getmLiveInfo();
            if(liveInfo!=null){
                LiveVideoActivity.active(mContext, liveInfo);
            }
        }

    }


}
