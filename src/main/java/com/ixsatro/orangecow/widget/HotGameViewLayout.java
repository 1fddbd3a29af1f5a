/*
 * Shows one game as an icon, a shortened name and an optional hot or new badge, inflated from
 * hot_game_item by every constructor. Callers pass in the image loader and its options, so the
 * view keeps no image settings of its own.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.R;

public class HotGameViewLayout extends LinearLayout {

	private Context mContext;

	private ImageView mGameIconImageView;

	private TextView mGameNameTextView;

	private ImageView mTips;
	
	private View mView;

	public HotGameViewLayout(Context context) {
		super(context);
		initView();
	}

	public HotGameViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public HotGameViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.hot_game_item, this);
		mGameNameTextView = (TextView) findViewById(R.id.hot_game_name);
		mGameIconImageView = (ImageView) findViewById(R.id.hot_game_image);
		mTips = (ImageView) findViewById(R.id.tips);

	}

	public TextView getGameNameTextView() {
		return mGameNameTextView;
	}
	
	public void setNewOrHot(int tag){
		// Tag 1 shows the hot badge and tag 2 the new badge. Any other value hides the badge with
		// INVISIBLE, so it still takes up its space and the item keeps its size.
		if(tag == 1){
			mTips.setImageResource(R.drawable.hot);
			mTips.setVisibility(View.VISIBLE);
		}else if(tag == 2){
			mTips.setImageResource(R.drawable.new2);
			mTips.setVisibility(View.VISIBLE);
		}else{
			mTips.setVisibility(View.INVISIBLE);
		}
	}

	public void setText(String text) {
		if (mGameNameTextView != null) {
			// Names longer than six characters keep five characters plus "...". A seven-character
			// name becomes five characters and "...", while a six-character name is shown whole.
			if(text != null && text.length() > 6){
				text = text.substring(0,5) + "...";
			}
			
			mGameNameTextView.setText(text);
		}
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		if (mGameIconImageView != null) {
			mGameIconImageView.setScaleType(scaleType);
		}
	}

	public void setImageUrl(String url, ImageLoader loader, DisplayImageOptions options) {
		if (mGameIconImageView != null) {
			loader.displayImage(url, mGameIconImageView, options);
		}
	}

	public ImageView getGameIconImageView() {
		return mGameIconImageView;
	}

}
