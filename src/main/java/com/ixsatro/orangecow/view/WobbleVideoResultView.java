/*
 * Shows one video result: thumbnail, duration, a caption built from the title and nickname and cut
 * to fit, and play and like counts. setData stores the video id and hands the Request to the
 * caption view. Taps on the play button or anywhere on the view open VideoInforActivity with that
 * id, which stays 0 until setData runs.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.VideoInforActivity;

public class WobbleVideoResultView extends LinearLayout implements
		View.OnClickListener {

	private Context mContext;
	private Button playBtn;
	private ImageView video_img;
	private TextView duration_tv;
	private CommentTextView contentTv;
	private TextView play_tv;
	private DisplayImageOptions mOptions;
	private int vid;

	public WobbleVideoResultView(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(context)
				.inflate(R.layout.wobble_video_result, this, true);
		mOptions = ImageUtils.getVideoImgOptions();
		initView();
	}

	private void initView() {
		video_img = (ImageView) findViewById(R.id.video_img);
		duration_tv = (TextView) findViewById(R.id.duration_tv);
		contentTv = (CommentTextView) findViewById(R.id.transmitTv);
		play_tv = (TextView) findViewById(R.id.play_tv);
		playBtn = (Button) findViewById(R.id.play_btn);
		playBtn.setOnClickListener(this);
		setOnClickListener(this);
	}
	
	public void setData(Video video,Request request) {
		vid = video.getVid();
		String imgUrl = video.getImage_url();
		ImageUtils.getImageLoader().displayImage(imgUrl, video_img, mOptions);
		duration_tv.setText(StringUtils.formatDurtion(video.getDuration()));
		String content = StringUtils.getAtAndNickByContent(video.getTitle(),
				video.getNick());
		// The caption is shortened here before the CommentTextView receives it.
		measureTextWidth(contentTv, content);
		
		play_tv.setText(video.getClick_num() + "  播放    "+video.getUp_count()+" 赞");
		contentTv.setRequest(request);
	}

	private void measureTextWidth(CommentTextView textView, String content) {
		Paint paint = textView.getPaint();
		// getWidth is 0 on a view not yet laid out, so the width is then estimated as the screen
		// width less 170 dp.
		int textWidth = textView.getWidth();
		if (textWidth == 0) {
			textWidth = getResources().getDisplayMetrics().widthPixels
					- AndroidUtils.dip2px(mContext, 170);
		}
		// Example: a 500 px text view with 40 px text gives 500 * 5 - 40 = 2460 px; content wider
		// than that on one line is cut at the end with an ellipsis, leaving roughly five lines.
		int ellipsizeWidth = textWidth * 5 - (int) paint.getTextSize();// 作ellipsize的范围宽度

		CharSequence text = TextUtils.ellipsize(content, (TextPaint) paint,
				ellipsizeWidth, TextUtils.TruncateAt.END);
		textView.setCommentText((String) text);
	}

	@Override
	public void onClick(View v) {
		VideoInforActivity.active(mContext, vid);
	}
}
