/*
 * Fills a list with one placeholder row whose text depends on the reason passed to the
 * constructor. The row is a TextView with an image above its text; it is built once and reused
 * through convertView, and only the text is set on each bind.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.orangecow.R;

public class LiveNoDataAdapter extends BaseAdapter {

	public static final int REASON_NO_DATA = 0;
	public static final int REASON_NO_NETWORK = 1;

	private int mNoDataReason;

	private Context mContext;

	public LiveNoDataAdapter(Context context, int reason) {
		mNoDataReason = reason;
		mContext = context;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	/**
	 * Every row is disabled, so the placeholder can't be clicked or selected.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			TextView retV = new TextView(mContext);
			convertView = retV;
			retV.setTextColor(0xff888888);
			retV.setGravity(Gravity.CENTER);
			retV.setTextSize(18);
			// The drawable goes in the top slot, so the image sits above the text.
			retV.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.no_anchor_live_img), null, null);
		}
		TextView textV = (TextView) convertView;

		if (mNoDataReason == REASON_NO_NETWORK) {
			textV.setText("\u7f51\u7edc\u4e0d\u7ed9\u529b, \u518d\u5237\u65b0\u4e00\u4e0b\u5427");
		} else if (mNoDataReason == REASON_NO_DATA) {
			textV.setText("\u5927\u5bb6\u90fd\u5728\u4f11\u606f\u4e2d,\u5148\u53bb\u5176\u4ed6\u5730\u65b9\u770b\u770b\u5427!");
		} else {
			textV.setText("");
		}

		return convertView;
	}

}
