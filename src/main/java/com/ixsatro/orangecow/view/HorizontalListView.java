/*
 * Shows a titled row of item views, one per element of a caller's list, inflated from
 * mItemResource and filled by CallBack.onViewHolder. Every add or remove updates mList and
 * mllContainer together, so list index i matches child i. Removed views go into mViewPool, and add
 * reuses them before inflating new ones. With the XML constructor, setCallBack and setItemResource
 * must run before setList or add.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListView extends LinearLayout {
	private View mView;
	private LinearLayout mllContainer;
	private LinearLayout mllTitle;
	private TextView mTxTitle;
	private CallBack mCallBack;
	private ArrayList<View> mViewPool;
	private Context mContext;
	private List mList;
	private int mItemResource;

	public interface CallBack {
		public void onViewHolder(View view, Object obj);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public HorizontalListView(Context context, int itemResource, CallBack callBack) {
		super(context);
		mContext = context;
		mItemResource = itemResource;
		mCallBack = callBack;
		initView();
	}

	private void initView() {
		// Inflated with no parent, then added, so the root's XML layout params are dropped and
		// default LinearLayout params apply.
		mView = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_view, null);
		addView(mView);

		mTxTitle = (TextView) mView.findViewById(R.id.tx_title);
		mllContainer = (LinearLayout) mView.findViewById(R.id.ll_container);
		mllTitle = (LinearLayout) mView.findViewById(R.id.ll_title);

		mViewPool = new ArrayList<View>();
	}

	public List getList() {
		return mList;
	}

	public void setList(List list) {
		if (mList != null) {
			// Size is read once because each removeViewAt shrinks mList; the previous list is
			// emptied in place, and refilled when the same list is passed again.
			List keep = list == mList ? new ArrayList(mList) : null;
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				removeViewAt(0);
			}
			if (keep != null) {
				list.addAll(keep);
			}
		}

		mList = list;

		// A null or empty list leaves the row empty but still replaces mList.
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				View itemView = LayoutInflater.from(mContext).inflate(mItemResource, null);
				mCallBack.onViewHolder(itemView, mList.get(i));
				mllContainer.addView(itemView);
			}
		}
	}

	/**
	 * i must lie between 0 and the list size, and a list must already be set. A pooled view keeps
	 * its old content until onViewHolder rebinds it.
	 */
	public void add(Object obj, int i) {
		View itemView = null;
		if (mViewPool.size() > 0) {
			itemView = mViewPool.remove(0);
		} else {
			itemView = LayoutInflater.from(mContext).inflate(mItemResource, null);
		}
		mCallBack.onViewHolder(itemView, obj);
		mllContainer.addView(itemView, i);
		mList.add(i, obj);
	}
	
	/**
	 * Overridden so the index counts mllContainer's items, not this layout's single inflated
	 * child.
	 */
	@Override
	public void removeViewAt(int index) {
		View view = mllContainer.getChildAt(index);
		if (view != null) {
			mllContainer.removeViewAt(index);
			mList.remove(index);
			mViewPool.add(view);
		}
	}

	@Override
	public void removeView(View view) {
		int index = mllContainer.indexOfChild(view);
		if (index >= 0) {
			mViewPool.add(view);
			mList.remove(index);
			mllContainer.removeView(view);
		}
	}

	public void setTitleVisibility(int visibility) {
		mllTitle.setVisibility(visibility);
	}

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	public void setItemResource(int itemResource) {
		mItemResource = itemResource;
	}

	public void setText(int resId) {
		mTxTitle.setText(resId);
	}
}
