/*
 * Shows each Level's name as one text row; chageData swaps in the list and redraws.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Level;

import java.util.List;

public class LevelAdapter extends BaseAdapter {
	private List<Level> mList;
	public LevelAdapter(Context context) {
		super();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is not reached before chageData runs.
		return mList==null?0:mList.size();
	}

	@Override
	public Level getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	public void chageData(List<Level> list){
		this.mList=list;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// Inflates with the parent's context and never reuses convertView, so each call builds a
		// new row.
		Context context=arg2.getContext();
		View view=LayoutInflater.from(context).inflate(R.layout.item_level, null);
		TextView tv =(TextView )view.findViewById(R.id.text);
		tv.setText(getItem(arg0).getName());
		return view;
	}

}
