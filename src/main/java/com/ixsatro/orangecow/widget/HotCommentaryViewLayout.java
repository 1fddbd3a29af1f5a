/*
 * Shows one commentator as a head image with a shortened name and an optional anchor badge,
 * inflated from hot_commetray_item. The image loads through display options sized from 26 dp, and
 * setIsPlayer can swap these for original-image options.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;

public class HotCommentaryViewLayout extends LinearLayout {
	
	private Context mContext;

	private ImageView mIconImageView;

	private TextView mHotNameTextView;
	
	private ImageView iv_anchor;
	
	private boolean isPlayer = true;
	
	private DisplayImageOptions mOptions;

	public HotCommentaryViewLayout(Context context) {
		this(context, null);
		this.mContext = context;
	}

	public HotCommentaryViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		// The options are built before inflating. Every later setImageUrl call uses them until
		// setIsPlayer replaces them.
		mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 26));
		LayoutInflater.from(getContext()).inflate(R.layout.hot_commetray_item,
				this, true);
		mIconImageView = (ImageView) findViewById(R.id.hot_commentray_image);
		mHotNameTextView = (TextView) findViewById(R.id.hot_commentray_name);
		iv_anchor = (ImageView) findViewById(R.id.iv_anchor);
	}
	

	public void setIsPlayer(boolean isPlayer){
		// Only false has an effect. It switches to original-image options, displays the image
		// through them with an empty URL, and replaces the name with the original string.
		if(!isPlayer){
			mOptions = ImageUtils.getOriginalImgOptions(AndroidUtils.dip2px(mContext, 26));
			ImageUtils.getImageLoader().displayImage("", mIconImageView,mOptions);
			mHotNameTextView.setText(R.string.original);
		}
	}
	
	public void setAnchorIcon(int anchor){
		// Any value other than 1 removes the badge from layout with GONE.
		if(anchor == 1){
			iv_anchor.setVisibility(View.VISIBLE);
		}else{
			iv_anchor.setVisibility(View.GONE);
		}
	}
	
	public void setHotNameText(String text) {
		if (mHotNameTextView != null) {
			// Names longer than four characters keep three characters plus "...". For example,
			// "abcdef" becomes "abc...", while a four-character name is shown whole.
			if(text != null && text.length() > 4){
				text = text.substring(0,3) + "...";
			}
			
			mHotNameTextView.setText(text);
		}
	}

	/**
	 * color is a color resource id, resolved through the resources, not a color value.
	 */
	public void setNameTextColor(int color){
		mHotNameTextView.setTextColor(getResources().getColor(color));
	}
	
	public void setScaleType(ImageView.ScaleType scaleType) {
		if (mIconImageView != null) {
			mIconImageView.setScaleType(scaleType);
		}
	}
	

	
	public void setImageUrl(String url){
		if(mIconImageView != null){
			ImageUtils.getImageLoader().displayImage(url,mIconImageView,mOptions);
		}
	}
	public void setImageResource(int resId){
		if(mIconImageView != null){
			mIconImageView.setImageResource(resId);
		}
	}
}
