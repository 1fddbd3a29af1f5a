/*
 * Builds two identical rows of tab items from parallel arrays, one for a fixed header and one for
 * a navigation bar, and keeps them in step. A click on an item in either row highlights that item
 * in both rows, resets every other item, shows or hides the sort views, then forwards the click to
 * the listener from setOnClickListener. Each item takes its id from ids, so each id exists once
 * per row, and findViewById on a row finds that row's copy. mSortItemEnable, set on each click,
 * also decides whether the two getters wrap a row in a fresh container.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.R;

public class VideoNavigationLayout implements View.OnClickListener {
	private View.OnClickListener mClickListener;

	private View mNavigationBarSortlayout, mFixedHeaderSortLayout;

	private int mShowSortId;
	private Context mContext;
	private int[] drawables, shapes, ids, buttonTexts;

	private LinearLayout mFixedHeaderLayout, mNavigationBarLayout;

	private boolean mSortItemEnable = true;

	/**
	 * Every later change must be applied to both rows to keep them alike; only buttonTexts and ids
	 * are checked for equal length, and each row gets one item per entry of ids.
	 */
	public VideoNavigationLayout(Context context, int[] drawables, int[] shapes, int[] buttonTexts, int[] ids) {
		this.mContext = context;
		this.drawables = drawables;
		this.shapes = shapes;
		this.ids = ids;
		this.buttonTexts = buttonTexts;

		if (buttonTexts.length != ids.length) {
			throw new RuntimeException("buttonTexts.length != ids.length !");
		}
		mFixedHeaderLayout = createNavigationBar(drawables, shapes, buttonTexts, ids);
		mNavigationBarLayout = createNavigationBar(drawables, shapes, buttonTexts, ids);
	}

	public void setSortItemEnable(boolean enable) {
		this.mSortItemEnable = enable;
	}

	public LinearLayout getFixedHeaderLayout() {
		// While the sort item is enabled, the row is returned inside a new vertical wrapper on
		// each call; a View can have only one parent, so the row is first removed from its current
		// parent, or addView would throw.
		if (mSortItemEnable) {
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			if (mFixedHeaderLayout.getParent() != null) {
				((ViewGroup) mFixedHeaderLayout.getParent()).removeView(mFixedHeaderLayout);
			}
			linearLayout.addView(mFixedHeaderLayout);
			return linearLayout;
		}
		return mFixedHeaderLayout;
	}

	/**
	 * Both rows get the same text, so getSortText, which reads only the navigation-bar copy,
	 * matches what the header shows.
	 */
	public void setSortText(String sortData) {
		((TextView) mNavigationBarSortlayout.findViewById(R.id.sort_view_type_item)).setText(sortData);
		((TextView) mFixedHeaderSortLayout.findViewById(R.id.sort_view_type_item)).setText(sortData);
	}

	public String getSortText() {
		return ((TextView) mNavigationBarSortlayout.findViewById(R.id.sort_view_type_item)).getText().toString();
	}

	/**
	 * Same wrapping rule as getFixedHeaderLayout, applied to the navigation-bar row.
	 */
	public LinearLayout getNavigationBarLayout() {
		if (mSortItemEnable) {
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			if (mNavigationBarLayout.getParent() != null) {
				((ViewGroup) mNavigationBarLayout.getParent()).removeView(mNavigationBarLayout);
			}
			linearLayout.addView(mNavigationBarLayout);

			return linearLayout;
		}
		return mNavigationBarLayout;
	}

	public void setOnClickListener(View.OnClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}

	/**
	 * The row is at least 35 dp high, and one WRAP_CONTENT by MATCH_PARENT params object is set on
	 * the row and passed for every item; items are added at index i, so child order follows ids.
	 */
	private LinearLayout createNavigationBar(int[] drawables, int[] shapes, int[] buttonTexts, int[] ids) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setMinimumHeight(AndroidUtils.dip2px(mContext, 35));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(layoutParams);

		LinearLayout linearLayout2;
		for (int i = 0; i < ids.length; i++) {
			linearLayout2 = createLinearLayout(buttonTexts[i]);
			linearLayout2.setId(ids[i]);
			linearLayout2.setOnClickListener(this);
			linearLayout2.setGravity(Gravity.CENTER);
			linearLayout.addView(linearLayout2, i, layoutParams);
			// Every item except the last gets a 1 dp by 20 dp black bar appended after its text,
			// inside the item itself, so four ids give three bars.
			if (i != ids.length - 1) {
				View mView = new View(mContext);
				mView.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtils.dip2px(mContext, 1), AndroidUtils
						.dip2px(mContext, 20)));
				mView.setPadding(0, 20, 0, 20);
				mView.setBackgroundColor(Color.BLACK);
				linearLayout2.addView(mView);
			}
		}

		return linearLayout;
	}

	private LinearLayout createLinearLayout(int buttonText) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// These margins are raw pixels, unlike the sizes passed through dip2px.
		layoutParams.setMargins(20, 0, 20, 0);
		DrawableCenterTextView tv = new DrawableCenterTextView(mContext);
		tv.setText(buttonText);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(mContext.getResources().getColor(R.color.color_969696));
		linearLayout.addView(tv, layoutParams);

		return linearLayout;
	}

	/**
	 * Runs a real click on the navigation-bar copy, so the whole onClick path runs: both rows
	 * update and the outer listener gets the event. checkId must be one of ids.
	 */
	public void setDefaultCheck(int checkId) {
		mNavigationBarLayout.findViewById(checkId).performClick();
	}

	/**
	 * Read only when a click arrives, so it must be set before setDefaultCheck for the first
	 * selection to show the sort views.
	 */
	public void setDefaultShowSort(int showSortId) {
		this.mShowSortId = showSortId;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Only indexes 0 to 3 of ids are compared, in order, and the matching index also picks the
		// icon from drawables and the divider from shapes.
		if (vId == ids[0]) {
			clickNavigation(mFixedHeaderLayout, vId, drawables[0], shapes[0]);
			clickNavigation(mNavigationBarLayout, vId, drawables[0], shapes[0]);
		} else if (vId == ids[1]) {
			clickNavigation(mFixedHeaderLayout, vId, drawables[1], shapes[1]);
			clickNavigation(mNavigationBarLayout, vId, drawables[1], shapes[1]);
		} else if (vId == ids[2]) {
			clickNavigation(mFixedHeaderLayout, vId, drawables[2], shapes[2]);
			clickNavigation(mNavigationBarLayout, vId, drawables[2], shapes[2]);
		} else if (vId == ids[3]) {
			clickNavigation(mFixedHeaderLayout, vId, drawables[3], shapes[3]);
			clickNavigation(mNavigationBarLayout, vId, drawables[3], shapes[3]);
		}

		// A click on the item given to setDefaultShowSort turns the sort views on and a click on
		// any other item turns them off; the flag also changes what the two getters return later.
		if (vId == mShowSortId) {
			mSortItemEnable = true;
		} else {
			mSortItemEnable = false;
		}

		// Resetting every other item in each row undoes the previous selection without having to
		// remember which item it was.
		for (int i = 0; i < mFixedHeaderLayout.getChildCount(); i++) {
			LinearLayout category = (LinearLayout) mFixedHeaderLayout.getChildAt(i);
			if (category.getId() != vId) {
				resetNavigation(mFixedHeaderLayout, category.getId());
			}
		}

		for (int i = 0; i < mNavigationBarLayout.getChildCount(); i++) {
			LinearLayout category = (LinearLayout) mNavigationBarLayout.getChildAt(i);
			if (category.getId() != vId) {
				resetNavigation(mNavigationBarLayout, category.getId());
			}
		}

		// Disabled sort views become GONE, so they take no space; each is touched only when it has
		// been set.
		int SortVisible = mSortItemEnable ? View.VISIBLE : View.GONE;
		if (mFixedHeaderSortLayout != null) {
			mFixedHeaderSortLayout.setVisibility(SortVisible);
		}
		if (mNavigationBarSortlayout != null) {
			mNavigationBarSortlayout.setVisibility(SortVisible);
		}

		// The outer listener runs last, after both rows already show the new selection.
		if (mClickListener != null) {
			mClickListener.onClick(v);
		}
	}

	/**
	 * Child 0 is the text view because createLinearLayout adds it first; the selected item shows
	 * the shape as a divider before it and the icon at its left, with its text cleared.
	 */
	private void clickNavigation(View mView, int vId, int drawableIds, int shapeIds) {
		LinearLayout linearLayout = (LinearLayout) mView.findViewById(vId);
		linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
		linearLayout.setDividerDrawable(mContext.getResources().getDrawable(shapeIds));
		linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
		DrawableCenterTextView tv = (DrawableCenterTextView) linearLayout.getChildAt(0);
		tv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(drawableIds), null, null, null);
		tv.setText(null);
	}

	/**
	 * Reverses clickNavigation for one item and restores its label by matching the id against the
	 * first four ids.
	 */
	private void resetNavigation(View mView, int vId) {
		LinearLayout linearLayout = (LinearLayout) mView.findViewById(vId);
		linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		linearLayout.setDividerDrawable(null);
		DrawableCenterTextView tv = (DrawableCenterTextView) linearLayout.getChildAt(0);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tv.setTextColor(mContext.getResources().getColor(R.color.color_969696));
		if (vId == ids[0]) {
			tv.setText(buttonTexts[0]);
		} else if (vId == ids[1]) {
			tv.setText(buttonTexts[1]);
		} else if (vId == ids[2]) {
			tv.setText(buttonTexts[2]);
		} else if (vId == ids[3]) {
			tv.setText(buttonTexts[3]);
		}
	}

	public void setSortCallBack(SortCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	private SortCallBack mCallBack;

	public interface SortCallBack {
		public void onShowSort(View v);
	}

}
