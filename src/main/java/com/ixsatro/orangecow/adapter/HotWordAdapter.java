/*
 * Shows a list of hot search words, one TextView per HotWords name, with white text when
 * full-screen mode is set.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.HotWords;

import java.util.List;

public class HotWordAdapter extends BaseAdapter {
	private List<HotWords> mList;
	private Context mContext;
	private boolean mIsFullScreen;

	public HotWordAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The flag is only read in getView, so rows change color only after the list redraws, for
	 * example through chageData.
	 */
	public void isFullScreen(boolean isFullScreen) {
		this.mIsFullScreen = isFullScreen;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is not reached before chageData runs.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public HotWords getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void chageData(List<HotWords> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		// convertView is ignored and each call inflates a new row, so the full-screen color never
		// carries over into a reused view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.hot_words_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_hot_word);
		if (mIsFullScreen) {
			tv.setTextColor(Color.WHITE);
		}

		HotWords hotWords = getItem(arg0);
		tv.setText(hotWords.getName());
		return view;
	}

}
