/*
 * Shows a horizontally scrolling row of tiles, one per OriginalComment, under a title set to the
 * original-column string. The constructors inflate the layout and put one inner LinearLayout into
 * the scroll view. setData then grows that row and binds each item to its tile. A tap on a bound
 * tile passes the tile's position to f.b and opens PlayerPageActivity1 for the item's anchor.
 */
package com.ixsatro.orangecow.widget.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.OriginalComment;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.PlayerPageActivity1;
import com.ixsatro.orangecow.widget.HotCommentaryViewLayout;

import java.util.List;

public class HomeOriginalCommentViewLayout extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	private HorizontalScrollView mHorizontalScrollView;

	private View mHotCommentrayTitle;
	
	private TextView mMainpage;

	private LinearLayout mContainer;

	private static final int DEFAULT_COMMENTARY = 0;

	public HomeOriginalCommentViewLayout(Context context) {
		this(context, null);
	}

	public HomeOriginalCommentViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public HomeOriginalCommentViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initialView();
	}

	public View getHorizontalScrollView() {
		return mHorizontalScrollView;
	}

	private void initialView() {
		LayoutInflater.from(mContext).inflate(
				R.layout.hot_commentary_layout, this);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hot_commentray_container);
		mHotCommentrayTitle = findViewById(R.id.hot_commentray_title_layout);
		mMainpage=(TextView)findViewById(R.id.mainpage_hot_game);
		mMainpage.setText(R.string.original_column);
	
		initContainer();
	}

	
	private void initContainer() {
		mContainer = new LinearLayout(mContext);
		// A HorizontalScrollView may hold only one direct child, so whatever the layout placed
		// there is cleared before the row container is added.
		mHorizontalScrollView.removeAllViews();
		mHorizontalScrollView.addView(mContainer);
	}


	public void setData(List<OriginalComment> data) {
		// Tiles are only added, never removed. With 3 tiles and 5 items, newCounts is 2 and tiles
		// 3 and 4 are created. With 2 items, newCounts is negative, nothing is created, and tiles
		// past index 1 keep their earlier binding.
		int lastIndex = mContainer.getChildCount();
		int newCounts = data.size() - lastIndex;
		if (newCounts > 0) {
			for (int index = 0; index < newCounts; index++) {
				HotCommentaryViewLayout hcv = new HotCommentaryViewLayout(
						mContext);
				hcv.setIsPlayer(false);
				// The id 2000 + position is how the binding loop below finds each tile. The keyed
				// tag keeps the position apart from the plain tag, which later holds the item.
				hcv.setId(2000 + lastIndex + index);
				hcv.setTag(R.id.home_original_comment_index, lastIndex + index);
				hcv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mContainer.addView(hcv);
			}
		}

		for (int i = 0; i < data.size(); i++) {
			OriginalComment hc = data.get(i);
			HotCommentaryViewLayout hcv = (HotCommentaryViewLayout) mContainer
					.findViewById(2000 + i);
			// An item whose id has no tile in the container is skipped.
			if (hcv != null) {
				hcv.setTag(hc);
				hcv.setAnchorIcon(hc.getAnchor());
				hcv.setImageUrl(hc.getHead_image_url());
				hcv.setHotNameText(hc.getNick());
				hcv.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only tiles bound by setData carry an OriginalComment, so other taps are ignored.
		OriginalComment hotCommentary = (OriginalComment) v.getTag();
		if (null != hotCommentary) {
			f.b(mContext,
					"click_home_"
							+ (Integer) v
									.getTag(R.id.home_original_comment_index));
			String anchorId = hotCommentary.getAnchor_id();
			// The uid string becomes the second argument to PlayerPageActivity1.active. If the
			// anchor id is empty nothing opens, although f.b has already been called.
			int gameId = StringUtils.toInt(hotCommentary.getUid());
			if (!TextUtils.isEmpty(anchorId)) {
				PlayerPageActivity1.active(mContext, StringUtils.toInt(anchorId),
						gameId);
			}
		}
	}

}
