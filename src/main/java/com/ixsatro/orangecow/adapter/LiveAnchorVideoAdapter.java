/*
 * Shows a list of Video items in recycled HomeVideoView cells, giving even and odd positions
 * mirrored padding so that each gets a doubled outer edge.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.view.HomeVideoView;

import java.util.ArrayList;

public class LiveAnchorVideoAdapter extends BaseAdapter {
	private ArrayList<Video> mList;
	private Context mContext;

	private int padding;
	public LiveAnchorVideoAdapter(Context context) {
		mContext = context;
		// Converts 5dp to pixels once. This is the base unit for all cell padding.
		padding = AndroidUtils.dip2px(mContext, 5.0F);
	}

	@Override
	public int getCount() {
		return mList == null? 0 : mList.size();
	}

	@Override
	public Video getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getVid();
	}

	/**
	 * Replaces the list reference outright. A null list makes getCount return 0.
	 */
	public void changeData(ArrayList<Video> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends only when changeData has already set a list and the new batch is non-empty.
	 * Otherwise nothing changes and no refresh happens.
	 */
	public void addData(ArrayList<Video>slist){
		if(mList != null && slist != null && slist.size()>0){
			mList.addAll(slist);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if (convertView == null) {
			item = new HomeVideoView(mContext);
		}
		
		// Even positions double the left padding and odd positions double the right. With padding
		// 10px, position 0 gets 20,10,10,10 and position 1 gets 10,10,20,10.
		if (position % 2 == 0) {
			item.setPadding(padding*2, padding, padding, padding);
		} else {
			item.setPadding(padding, padding, padding*2, padding);
		}
		
		Video video = getItem(position);
		((HomeVideoView)item).bindValue(video);

		return item;
	}
}
