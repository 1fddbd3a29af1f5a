/*
 * Builds a horizontal tab bar from parallel arrays, where index i gives each tab's id, label,
 * selected icon and selected divider shape. Every tab click goes through onClick. It highlights
 * the clicked tab, resets the others to their labels on white, then forwards the view to the
 * listener from setOnClickListener. The constructor picks the default tab by simulating a click
 * before any listener can be set, so that first selection is never forwarded.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.AndroidUtils;

public class NavigationLayout implements View.OnClickListener {

	private int[] drawables;
	private int[] shapes;
	private int[] buttonTexts;
	private int[] ids;
	private LinearLayout mNavigationBar;
	private Context mContext;
	private View.OnClickListener mClickListener;
	private boolean mSortItemEnable;
	/**
	 * Invoked by the sort row from getSortItemView; while null, that row's clicks do nothing.
	 */
	SortCallBack mCallBack;

	public NavigationLayout(Context context, int[] drawables, int[] shapes,
			int[] buttonTexts, int[] ids, int defaultCheckId) {
		mContext = context;
		this.drawables = drawables;
		this.shapes = shapes;
		this.ids = ids;
		this.buttonTexts = buttonTexts;
		mNavigationBar = createNavigationBar(drawables, shapes, buttonTexts,
				ids);
		mNavigationBar.setMinimumHeight(AndroidUtils.dip2px(mContext, 35));
		setDefaultCheck(defaultCheckId);
	}

	private LinearLayout createNavigationBar(int[] drawables, int[] shapes,
			int[] buttonTexts, int[] ids) {

		LinearLayout mNavigationBar = new LinearLayout(mContext);
		mNavigationBar.setOrientation(LinearLayout.HORIZONTAL);

		// One params object is shared by all tabs. Width 0 with weight 1 splits the bar equally,
		// so four ids give each tab a quarter of the width.
		LinearLayout.LayoutParams nvLp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		for (int i = 0; i < ids.length; i++) {
			LinearLayout navigationItem = createLinearLayout(buttonTexts[i]);
			navigationItem.setId(ids[i]);
			navigationItem.setOnClickListener(this);
			navigationItem.setGravity(Gravity.CENTER);
			mNavigationBar.addView(navigationItem, i, nvLp);

		}

		return mNavigationBar;
	}

	private LinearLayout createLinearLayout(int resId) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		DrawableCenterTextView mTextView = new DrawableCenterTextView(mContext);
		mTextView.setText(resId);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(mContext.getResources().getColor(
				R.color.color_969696));
		layout.addView(mTextView, lp);

		return layout;
	}

	public void setDefaultCheck(int id) {

		// The id must belong to one of the tabs, otherwise findViewById returns null. The
		// simulated click runs onClick, which highlights this tab and resets the rest.
		mNavigationBar.findViewById(id).performClick();

	}

	public void setSortItemEnable(boolean enable) {
		mSortItemEnable = enable;
	}

	public void setSortCallBack(SortCallBack callBack) {
		mCallBack = callBack;
	}

	public LinearLayout getNavigationBar() {
		return mNavigationBar;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	private View getSortItemView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		TextView mTextView = new TextView(mContext);
		// Padding values are raw pixels, not converted through dip2px like the bar's minimum
		// height.
		mTextView.setPadding(20, 20, 0, 20);
		mTextView.setText("默认");
		mTextView.setTextSize(16);
		mTextView.setTextColor(Color.parseColor("#ff5215"));
		mTextView.setGravity(Gravity.LEFT);
		mTextView.setId(R.id.sort_view_type_item);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onShowSort(v);
				}

			}
		});
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(R.drawable.pull_arrow_icon);
		imageView.setPadding(15, 0, 0, 0);
		layout.addView(mTextView);
		layout.addView(imageView);
		return layout;
	}

	@Override
	public void onClick(View v) {
		int selectId = v.getId();
		// Only the first four ids are matched, by position into drawables and shapes. A tab past
		// the fourth gets no highlight but still runs the reset loop below.
		if (selectId == ids[0]) {
			clickNavigation(selectId, drawables[0], shapes[0]);
		} else if (selectId == ids[1]) {
			clickNavigation(selectId, drawables[1], shapes[1]);
		} else if (selectId == ids[2]) {
			clickNavigation(selectId, drawables[2], shapes[2]);
		} else if (selectId == ids[3]) {
			clickNavigation(selectId, drawables[3], shapes[3]);
		}
		// Every other tab is reset, so at most one tab stays highlighted after each click,
		// including repeated clicks on the same tab.
		for (int i = 0; i < mNavigationBar.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) mNavigationBar.getChildAt(i);
			int id = layout.getId();
			if (id != selectId) {
				resetNavigation(id);
			}
		}
		if (mClickListener != null) {
			mClickListener.onClick(v);
		}
	}

	private void clickNavigation(int id, int drawable, int shape) {
		LinearLayout navigation = (LinearLayout) mNavigationBar
				.findViewById(id);
		navigation.setBackgroundColor(mContext.getResources().getColor(
				R.color.color_f5f5f5));
		// The shape is drawn as a divider at the start of the tab, and only shows because
		// SHOW_DIVIDER_BEGINNING is set next.
		navigation.setDividerDrawable(mContext.getResources().getDrawable(shape));
		navigation.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
		DrawableCenterTextView mTextView = (DrawableCenterTextView) navigation
				.getChildAt(0);
		Drawable drawable1 = mContext.getResources().getDrawable(drawable);
		mTextView.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
		// The label is cleared so the selected tab shows only the icon; resetNavigation puts the
		// text back from buttonTexts.
		mTextView.setText(null);
	}

	private void resetNavigation(int id) {
		LinearLayout navigation = (LinearLayout) mNavigationBar
				.findViewById(id);
		navigation.setBackgroundColor(mContext.getResources().getColor(
				R.color.white));
		// Removing the divider drawable hides the highlight shape even though showDividers keeps
		// its beginning setting.
		navigation.setDividerDrawable(null);
		DrawableCenterTextView mTextView = (DrawableCenterTextView) navigation
				.getChildAt(0);
		mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		mTextView.setTextColor(mContext.getResources().getColor(
				R.color.color_969696));
		// The label is found by matching the id against the first four ids, the same positions
		// onClick uses.
		if (id == ids[0]) {
			mTextView.setText(buttonTexts[0]);
		} else if (id == ids[1]) {
			mTextView.setText(buttonTexts[1]);
		} else if (id == ids[2]) {
			mTextView.setText(buttonTexts[2]);
		} else if (id == ids[3]) {
			mTextView.setText(buttonTexts[3]);

		}
	}

	public interface SortCallBack {
		void onShowSort(View view);
	}

}
