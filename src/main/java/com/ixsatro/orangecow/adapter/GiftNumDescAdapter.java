/*
 * Lists gift quantity descriptions and builds a fresh row from item_gift_number_desc for each
 * position. Items with a positive id show their number with a suffix next to right-aligned grey
 * text. All other items show only their text, centered in red.
 */
package com.ixsatro.orangecow.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.GiftNumberDesc;

import java.util.List;

public class GiftNumDescAdapter extends BaseAdapter {

	/**
	 * Must not be null, because getCount calls size on it directly.
	 */
	private List<GiftNumberDesc> mList;
	public GiftNumDescAdapter(List<GiftNumberDesc> giftNumberDescs) {
		this.mList = giftNumberDescs;
	}

	@Override
	public int getCount() {
		return (mList.size() == 0) ? 0 : mList.size();
	}

	@Override
	public GiftNumberDesc getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {
		// convertView is ignored, so each call inflates a new row and no state carries over
		// between rows.
		View v =LayoutInflater.from(arg2.getContext()).inflate(R.layout.item_gift_number_desc, null);
		TextView tv_count = (TextView) v.findViewById(R.id.tv_count);
		TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
		GiftNumberDesc gnd = getItem(postion);
		// Only ids above 0 count as numbered options; an id of 0 or below gets the centered red
		// style with the count hidden.
		if(gnd.getId()>0){
			tv_count.setVisibility(View.VISIBLE);
			// The count text is the number followed by "个"; for example, 10 gives "10个".
			tv_count.setText(gnd.getNumber()+"个");
			tv_desc.setText(gnd.getText());
			tv_desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			tv_desc.setTextColor(Color.parseColor("#969696"));
		}else{
			tv_count.setVisibility(View.GONE);
			tv_desc.setText(gnd.getText());
			tv_desc.setGravity(Gravity.CENTER);
			tv_desc.setTextColor(Color.RED);
		}
		return v;
	}

}
