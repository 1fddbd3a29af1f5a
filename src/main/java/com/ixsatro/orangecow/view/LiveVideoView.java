/*
 * Shows one live-stream entry as an inflated card. bindValue fills the cover image, nick,
 * popularity, sex icon, star badge and title from a LiveInfo, and cleanBindValue blanks them.
 * createView picks the layout once from layoutType, so the two-argument constructor must store
 * layoutType before calling it. The type field, set through setType before bindValue, decides
 * whether the title gets a coloured category prefix.
 */
package com.ixsatro.orangecow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.widget.RatioFrameLayout;

public class LiveVideoView extends LinearLayout {

	private Context mContext;
	private View mView;
	private TextView userNickTv;
	private TextView mPopularityCountTv;
	private TextView title;
	private LiveInfo mLiveInfo;
	private DisplayImageOptions options;
	private ImageView live_img;
	private ImageView img_sex;
	private ImageView iv_star;
	private RatioFrameLayout mContain;
	private View frame_layout;
	private ImageView mLivePhoneImg;
	/**
	 * 0 makes bindValue prefix the title with the bracketed category; any other value shows the
	 * bare name.
	 */
	private int type = 0;
	private int layoutType = 0;

	public LiveVideoView(Context context) {
		super(context);
		// Missing or failed cover images fall back to the default banner; RGB_565 uses two bytes
		// per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_tag_banner)
				.showImageOnFail(R.drawable.default_tag_banner).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		createView();
	}

	public LiveVideoView(Context context, int layoutType) {
		super(context);
		// Must be assigned before createView, which reads it to choose between live_video_view and
		// live_video_view2.
		this.layoutType = layoutType;
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_tag_banner)
				.showImageOnFail(R.drawable.default_tag_banner).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		createView();
	}

	public LiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	@SuppressLint("NewApi")
	public LiveVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();

	}

	private void createView() {
		mContext = getContext();
		if (layoutType == 0) {
			mView = LayoutInflater.from(mContext).inflate(
					R.layout.live_video_view, this, true);
		} else {
			mView = LayoutInflater.from(mContext).inflate(
					R.layout.live_video_view2, this, true);
		}
		frame_layout = findViewById(R.id.frame_layout);
		// Drawable alpha runs from 0 to 255, so 150 leaves the background about 59 percent opaque.
		frame_layout.getBackground().setAlpha(150);
		live_img = (ImageView) findViewById(R.id.live_img);
		userNickTv = (TextView) findViewById(R.id.tv_user_nick);
		mPopularityCountTv = (TextView) findViewById(R.id.tv_popularity_count);
		title = (TextView) findViewById(R.id.tv_live_titile);
		img_sex = (ImageView) findViewById(R.id.img_sex);
		mLivePhoneImg = (ImageView) findViewById(R.id.iv_live_phone);
		iv_star = (ImageView) findViewById(R.id.iv_star);
		mContain = (RatioFrameLayout) findViewById(R.id.rf_contain);
		mLivePhoneImg.setVisibility(View.GONE);
	}

	public void bindValue(LiveInfo mLiveInfo) {
		this.mLiveInfo = mLiveInfo;
		ImageUtils.getImageLoader(mContext).displayImage(mLiveInfo.getImage_url(),
				live_img, options);
		userNickTv.setText(mLiveInfo.getNick());

		int count = mLiveInfo.getPopularity();
		// Counts under 100 show the literal text "<100". For example, 99 gives "<100", while 100
		// and above go through StringUtils.getShortString.
		mPopularityCountTv.setText(count < 100 ? "<100"
				: StringUtils.getShortString(mContext, count));
		// The sex value becomes the drawable level, so the level ranges in the image resource
		// decide which icon each value shows.
		img_sex.setImageLevel(mLiveInfo.getSex());
		if (mLiveInfo.getIs_award()) {
			iv_star.setVisibility(View.VISIBLE);
		} else {
			iv_star.setVisibility(View.GONE);
		}
		String videoName = mLiveInfo.getName();
		if (type == 0) {

			String category = mLiveInfo.getCat_name();
			// With category "Game", the title becomes "【Game】 name". The span covers indices 0 to
			// 6, the brackets and category only, so the space and video name keep the default
			// colour. A null name shows as "(无)".
			if (!TextUtils.isEmpty(category)) {
				category = "【" + category + "】";
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append(category).append(" ").append(videoName == null ? "(无)" : videoName);
				builder.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.color_dashen)), 0, category.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				title.setText(builder);
			} else {
				if (videoName == null) {
					videoName = "(无)";
				}
				title.setText(videoName);
			}
		} else {

			// Non-zero type skips both the prefix and the "(无)" placeholder and passes the name as
			// it is.
			title.setText(videoName);
		}

	}

	public void cleanBindValue() {
		// An empty URI makes the image loader show the options' empty-URI banner in place of the
		// last cover.
		ImageUtils.getImageLoader(mContext).displayImage("", live_img, options);
		userNickTv.setText("");
		mPopularityCountTv.setText("");
		iv_star.setVisibility(View.GONE);
		title.setText("");
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public LiveInfo getmLiveInfo() {
		return mLiveInfo;
	}

	public void setVideoImageSize(int width, int height) {

		if (mContain != null) {

			// The cast requires mContain's parent in the inflated layout to be a LinearLayout.
			// setLayoutParams is called again so the new size is applied on the next layout pass.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContain
					.getLayoutParams();
			lp.width = width;
			lp.height = height;
			mContain.setLayoutParams(lp);
		}
	}
}
