/*
 * Shows one video thumbnail tile with duration, play count, comment count and a live badge,
 * inflated from a layout whose root is a RatioFrameLayout. bindValue with a Video fills every
 * field and keeps the Video; bindValue with an id, image URL and duration string fills only the
 * image and duration. A click opens VideoInforActivity with the kept Video when there is one,
 * otherwise with the stored id.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.VideoInforActivity;
import com.ixsatro.orangecow.widget.RatioFrameLayout;

public class VideoView extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	private Video mVideo;

	private int mVideoId;

	private ImageView video_img;
	private TextView duration_tv;
	private TextView playCountTv;
	private TextView mCommentCountTv;
	private View mLiveIcon;
	private DisplayImageOptions mOptions;

	public VideoView(Context context) {
		super(context);
		createView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	/**
	 * All three constructors run this right after super, so the child views exist before any
	 * bindValue call.
	 */
	private void createView() {
		mContext = getContext();

		mOptions = ImageUtils.getImgOptions(R.drawable.default_icon);

		// Inflated without a parent, so the root's layout attributes from XML are dropped and
		// addView gives it this LinearLayout's default params.
		View view = LayoutInflater.from(mContext).inflate(R.layout.video_view, null);
		RatioFrameLayout videoLayout = (RatioFrameLayout) view;
		videoLayout.setRatio(0.56f);
		addView(view);

		video_img = (ImageView) findViewById(R.id.video_img);
		duration_tv = (TextView) findViewById(R.id.duration_tv);
		playCountTv = (TextView) findViewById(R.id.tv_play_count);
		mCommentCountTv = (TextView) findViewById(R.id.tv_comment_count);
		mLiveIcon = findViewById(R.id.live_icon);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The id-based bindValue never clears mVideo, so once a Video has been bound, later
		// id-only binds still open that Video.
		if (mVideo != null) {
			VideoInforActivity.active(mContext, mVideo);
		} else {
			VideoInforActivity.active(mContext, mVideoId);
		}
	}

	public void bindValue(Video video) {
		mVideo = video;
		ImageUtils.getImageLoader().displayImage(mVideo.getImage_url(), video_img, mOptions);
		duration_tv.setText(StringUtils.formatDurtion(mVideo.getDuration()));
		playCountTv.setText(StringUtils.getShortString(mContext, mVideo.getClick_num()));
		mCommentCountTv.setText(StringUtils.getShortString(mContext, mVideo.getComment_count()));
		// Only the value 1 shows the badge; any other value hides it, which also clears a badge
		// left from an earlier bind.
		if (video.getIs_live() == 1) {
			mLiveIcon.setVisibility(View.VISIBLE);
		} else {
			mLiveIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Play count, comment count and live badge keep whatever they showed before.
	 */
	public void bindValue(int vid, String imageUrl, String duration_str) {
		mVideoId = vid;
		ImageUtils.getImageLoader().displayImage(imageUrl, video_img, mOptions);
		duration_tv.setText(duration_str);
	}
}
