/*
 * Feeds an adapter view with Video rows, each drawn by a VideoItemView built from the shared
 * Request and the focus-button flag chosen at construction. Data comes in through changeData,
 * which replaces the list, or addData, which appends to it, and both notify the view. getView
 * recycles cells and reapplies the playmate flag, the item and the callback on every bind.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.view.VideoItemView;

import java.util.ArrayList;

public class PlaymateAdapter extends BaseAdapter {

	/**
	 * Null until data arrives, which getCount reports as zero rows; this is the caller's own list
	 * object, not a copy.
	 */
	private ArrayList<Video> mlist;
	private Request mRequest;
	private Context mContext;
	private boolean mShowFousBtn;
	private boolean mIsPlaymate;
	private boolean mHideDivier;

	public PlaymateAdapter(Context context, Request request,
			boolean showFousBtn) {
		super();
		mContext = context;
		mShowFousBtn = showFousBtn;
		mRequest = request;
		// Dividers start hidden; setHideDivier(false) must be called before rows are drawn to keep
		// them.
		mHideDivier = true;
	}

	public void setHideDivier(boolean hideDivier) {
		mHideDivier = hideDivier;
	}

	public void isPlaymate(boolean isPlaymate) {
		this.mIsPlaymate = isPlaymate;
	}

	public PlaymateAdapter(Context context, Request request) {
		this(context, request, true);
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Video getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getVid();
	}

	public void changeData(ArrayList<Video> list) {
		mlist = list;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Video> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		// With no list yet, the incoming list object is adopted as-is, so later addData calls
		// append into the caller's list.
		if (mlist == null) {
			mlist = list;
		} else {
			mlist.addAll(list);
		}
		notifyDataSetChanged();
	}

	public VideoItemView.CallBack mCallBack;

	public void setCallBack(VideoItemView.CallBack callBack) {
		this.mCallBack = callBack;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		if (convertView == null) {
			itemView = new VideoItemView(mContext, mRequest, mShowFousBtn);
		} else {
			itemView = convertView;
		}
		VideoItemView view = (VideoItemView) itemView;
		// When the flag is false, nothing is done to the divider, so the cell keeps whatever
		// visibility it already had.
		if (mHideDivier) {
			view.setListDivierVisibility(View.GONE);
		}

		view.isPlaymate(mIsPlaymate);
		view.bindValue(getItem(position));
		// A null callback leaves any callback set earlier on a recycled cell in place.
		if (mCallBack != null) {
			view.setCallBack(mCallBack);
		}
		return itemView;
	}

}
