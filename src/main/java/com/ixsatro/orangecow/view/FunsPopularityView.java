/*
 * Renders one fan entry as an avatar and a nickname, and opens that fan's player page on click.
 * Both constructors inflate the layout straight into this view and register this object as the
 * click handler. setData stores the FunsPopularity, which onClick later reads for the uid and
 * anchor id. Until setData receives a non-null entry, clicks do nothing.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.FunsPopularity;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.ui.PlayerPageActivity1;

public class FunsPopularityView extends LinearLayout implements OnClickListener{
	private Context mContext;
	private ImageView mCvFunsIcon;
	private TextView mTvFunsName;
	private FunsPopularity mFuns;
	public FunsPopularityView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public FunsPopularityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		// attachToRoot is true, so the layout's children become children of this view and the
		// findViewById calls below can find them.
		LayoutInflater.from(mContext).inflate(R.layout.layout_funs_popularity, this, true);
		setOnClickListener(this);
		mCvFunsIcon = (ImageView) findViewById(R.id.iv_funs_icon);
		mTvFunsName = (TextView) findViewById(R.id.tv_funs_name);
		// The icon gets the listener too, because a clickable child consumes its own touches and
		// the parent would not see them.
		mCvFunsIcon.setOnClickListener(this);
	}
	
	public void setData( FunsPopularity funs) {
		mFuns = funs;
		// A null entry leaves the previous avatar and name on screen, and onClick then ignores
		// clicks.
		if(mFuns != null) {
			final String imgUrl = mFuns.getHead_image_url();
			// An empty or null URL shows the default header icon, so no earlier avatar stays
			// visible.
			if (!TextUtils.isEmpty(imgUrl)) {
				ImageLoader loader = ImageUtils.getImageLoader();
				loader.displayImage(imgUrl, mCvFunsIcon, ImageUtils.getHeaderImgOptions());
			} else {
				mCvFunsIcon.setImageResource(R.drawable.header_default_icon);
			}
			String name = mFuns.getNick();
			mTvFunsName.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		if(mFuns != null) {
			int uid = mFuns.getUid();
			// A non-empty anchor id such as "57" is parsed to 57; an empty or null id gives 0.
			int vid = !TextUtils.isEmpty(mFuns.getAnchor_id())?Integer.valueOf(mFuns.getAnchor_id()):0;
			PlayerPageActivity1.active(mContext, vid, uid);
		}
	}
}
