/*
 * Shows a horizontally scrolling row of commentator items, each a HotCommentaryViewLayout, inside
 * a LinearLayout that becomes the inflated scroll view's only child. setData grows the row to the
 * list size and binds entry i to the item whose id is 2000 + i. onClick reads that entry back from
 * the item's plain tag to open a page. An entry whose anchor id is "-1" is drawn and handled as
 * the link to all commentators.
 */
package com.ixsatro.orangecow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Commentray;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.PlayerPageActivity1;
import com.ixsatro.orangecow.ui.SuperiorPlayerActivity;

import java.util.List;

public class HomeHotCommentaryViewLayout extends LinearLayout implements
		View.OnClickListener {

	private Context mContext;

	private HorizontalScrollView mHorizontalScrollView;

	private LinearLayout mContainer;

	private View mHotCommentrayTitle;

	private static final int DEFAULT_COMMENTARY = 0;

	public HomeHotCommentaryViewLayout(Context context) {
		this(context, null);
	}

	public HomeHotCommentaryViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, DEFAULT_COMMENTARY);
	}

	/**
	 * NewApi is suppressed because this calls the three-argument LinearLayout constructor. The
	 * two-argument constructor passes DEFAULT_COMMENTARY, which is 0, as defStyle.
	 */
	@SuppressLint("NewApi")
	public HomeHotCommentaryViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;

		initialView();
	}

	public View getHorizontalScrollView() {
		return mHorizontalScrollView;
	}

	private void initialView() {
		LayoutInflater.from(mContext).inflate(R.layout.hot_commentary_layout,
				this);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hot_commentray_container);
		mHotCommentrayTitle = findViewById(R.id.hot_commentray_title_layout);

		initContainer();
	}

	/**
	 * 初始化 添加 LinearLayout
	 */
	private void initContainer() {
		mContainer = new LinearLayout(mContext);

		// HorizontalScrollView accepts only one child, so clearing it first keeps the new
		// container as that child.
		mHorizontalScrollView.removeAllViews();
		mHorizontalScrollView.addView(mContainer);
	}

	/**
	 * 设置数据
	 * 
	 * @param commentaryList
	 *            数据列表
	 */
	public void setData(List<Commentray> commentaryList) {
		// The row only grows. With 3 children and 5 entries, items with ids 2003 and 2004 and
		// index tags 3 and 4 are added. Children past the list size stay in place.
		int old_size = mContainer.getChildCount();
		int new_size = commentaryList.size();
		int change_size = new_size - old_size;

		HotCommentaryViewLayout item = null;
		if (change_size > 0) {
			for (int i = 0; i < change_size; i++) {
				item = new HotCommentaryViewLayout(mContext);
				item.setId(old_size + 2000 + i);
				item.setTag(R.id.home_hot_commentary_index, old_size + i);
				item.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mContainer.addView(item);
			}
		}

		for (int i = 0; i < commentaryList.size(); i++) {
			Commentray entry = commentaryList.get(i);
			// Lookup by id i + 2000 matches the ids given when items were added, so entry i goes
			// to the i-th item.
			item = (HotCommentaryViewLayout) mContainer.findViewById(i + 2000);
			if(item != null){
				item.setTag(entry);
				item.setAnchorIcon(entry.getAnchor());
				if("-1".equals(entry.getAnchor_id())){
					item.setImageResource(R.drawable.more_commentray);
					item.setHotNameText(mContext.getString(R.string.commentary_all));
					item.setNameTextColor(R.color.color_dashen);
				}else{
					item.setImageUrl(entry.getHead_image_url());
					item.setHotNameText(entry.getNick());
				}
				item.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The plain tag stays null until setData binds an entry, so earlier clicks do nothing. The
		// index lives under a separate keyed tag.
		Commentray commentray = (Commentray) v.getTag();
		if (commentray == null)
			return;
		f.b(mContext,
				"click_home_hot_game_"
						+ (Integer) v.getTag(R.id.home_hot_commentary_index));

		String sAnchorId = commentray.getAnchor_id();

		if("-1".equals(sAnchorId)){
			SuperiorPlayerActivity.active(getContext());
		}else{
			int uid = StringUtils.toInt(commentray.getUid());
			// An entry that is not "-1" but has an empty anchor id opens nothing.
			if (!TextUtils.isEmpty(sAnchorId)) {
				int anchorId = StringUtils.toInt(sAnchorId);
				PlayerPageActivity1.active(mContext, anchorId, uid);
			}
		}

	}

}
