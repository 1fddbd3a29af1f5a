/*
 * Lists hot search keywords as one text row per entry, from a list given through changeData; a
 * null list shows no rows.
 */
package com.ixsatro.orangecow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.HotSreachKey;

import java.util.List;

public class  SearchHotKeyAdapter extends BaseAdapter{

	private List<HotSreachKey> list;
	
	
	

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HotSreachKey getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the list and redraws so the rows match the new keywords.
	 */
	public void changeData(List<HotSreachKey> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so the holder is never
		// stored in a tag or reused.
		ViewHolder holder = new ViewHolder();
		View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.search_tips_item, null);
		holder.mTextView = (TextView)v.findViewById(R.id.tips_text);
		holder.mTextView.setText(getItem(position).getKeyword());
		return v;
	}
	
	public static class ViewHolder{
		private TextView mTextView;
		
	}

}
