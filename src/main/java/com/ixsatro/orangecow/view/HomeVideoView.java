/*
 * Shows one video tile, filled from a Video by bindValue: cover image, duration, play count, title
 * and a live marker. Tapping the tile opens VideoInforActivity. setVideoImageSize sets the cover
 * height and builds the image options. Until it runs, options is null and the image loader falls
 * back to its configured defaults. A tap first logs an event named from two integer tags on this
 * view, then opens the activity.
 */
package com.ixsatro.orangecow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.UiUtil;
import com.ixsatro.orangecow.ui.VideoInforActivity;

public class HomeVideoView extends LinearLayout implements View.OnClickListener {
	private TextView duration_tv;
	private TextView play_num_tv;
	private TextView video_title;
	private ImageView video_img;
	private int mVideoId;
	private Video mVideo;
	private DisplayImageOptions options;
	private Context mContext;
    private View mLiveIcon;
    private ImageView mPlayBt;


	public HomeVideoView(Context context) {
		super(context);
		createView();
	}

	@SuppressLint("NewApi")
	public HomeVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}

	public HomeVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	/**
	 * The play button starts hidden, and the whole tile rather than any child receives clicks.
	 */
	private void createView() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.home_video_view, this, true);
		video_img = (ImageView) findViewById(R.id.video_img);
		duration_tv = (TextView) findViewById(R.id.duration_tv);
		play_num_tv = (TextView) findViewById(R.id.play_num_tv);
		video_title = (TextView) findViewById(R.id.video_title_tv);
        mLiveIcon = findViewById(R.id.live_icon);
        mPlayBt = (ImageView) findViewById(R.id.playBt);
        mPlayBt.setVisibility(GONE);
		setOnClickListener(this);
	}

	/**
	 * Casts to FrameLayout.LayoutParams, so video_img must sit directly inside a FrameLayout in
	 * home_video_view.
	 */
	public void setVideoImageSize(int width, int height){
		if (video_img != null){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video_img.getLayoutParams();
			params.width = FrameLayout.LayoutParams.MATCH_PARENT;
			params.height = height;
			video_img.setLayoutParams(params);
			// Empty URIs and failed loads show default_icon; RGB_565 uses two bytes per pixel
			// instead of four and drops alpha.
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon).cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	@Override
	public void onClick(View v) {
		// For example, tags 2 and 0 produce the event name click_home_recommend_game_2_child_0.
		int index1 = UiUtil.getViewTagIntegerValue(this,
				R.id.recommend_video_index);
		int index2 = UiUtil.getViewTagIntegerValue(this,
				R.id.recommend_video_index_child_index);

		f.b(mContext,
				"click_home_recommend_game_" + index1 + "_child_" + index2);

		// Falls back to mVideoId only when no Video has been bound.
		if (mVideo != null) {
			VideoInforActivity.active(mContext, mVideo);
		} else {
			VideoInforActivity.active(mContext, mVideoId);
		}
	}

	/**
	 * video is dereferenced at once, so it must not be null.
	 */
	public void bindValue(Video video) {
		mVideo = video;
		ImageUtils.getImageLoader(mContext).displayImage(video.getImage_url(), video_img, options);
		
		duration_tv.setText(StringUtils.formatDurtion(mVideo.getDuration()));
		play_num_tv.setText("播放 "
				+ StringUtils.getShortString(mContext, mVideo.getClick_num()));
		video_title.setText(video.getTitle());
        // Any value other than 1 hides the live icon.
        if(video.getIs_live() == 1){//直播中
            mLiveIcon.setVisibility(View.VISIBLE);
        }else{
            mLiveIcon.setVisibility(View.GONE);
        }
	}
}
