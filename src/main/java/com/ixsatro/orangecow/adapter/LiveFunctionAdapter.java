/*
 * Lists LiveAuthroity entries, each with a name and one action button chosen by the entry's
 * affiliation string, and reports button taps to a FunctionItemCallBack. changeData and
 * cancelAdmin change affiliations on the items in place and refresh, so the next bind shows the
 * matching button. setFrom switches the name color and the truncation of long names.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.LiveAuthroity;

import java.util.ArrayList;
import java.util.List;

public class LiveFunctionAdapter extends BaseAdapter {
	private static final String ADMIN = "admin";
	private static final String OWNER = "owner";
	private static final String NONE = "none";
	private static final String TEMP = "temp";
	private static final String OUTCAST = "outcast";
	@SuppressWarnings("unused")
	private static final String SA = "sa";
	private Context mContext;
	private List<LiveAuthroity> items;
	private FunctionItemCallBack mCallBack;
	/**
	 * When true, names longer than 8 characters are shortened and drawn in color_00b7ee. Otherwise
	 * they are shown in full in color_ff5f5f.
	 */
	private boolean isFromAnchor = false;

	public LiveFunctionAdapter(Context context, FunctionItemCallBack callBack) {
		mContext = context;
		mCallBack = callBack;
		items = new ArrayList<LiveAuthroity>();
	}

	public void setFrom(boolean isAnchor) {
		this.isFromAnchor = isAnchor;
	}

	/**
	 * Keeps the caller's list by reference, so later removals and affiliation edits here also
	 * change the caller's list.
	 */
	public void setData(List<LiveAuthroity> list) {
		items = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends non-empty batches without calling notifyDataSetChanged, so the new rows appear only
	 * on the next refresh.
	 */
	public void addData(List<LiveAuthroity> list) {
		if (list != null && list.size() > 0) {
			items.addAll(list);
		}
	}

	/**
	 * Every entry whose username equals the given one is set to admin, duplicates included.
	 */
	public void changeData(String username) {
		for (LiveAuthroity item : items) {
			if (item.getUsername().equals(username)) {
				item.setAffiliation(ADMIN);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Only the upper bound is checked, so the position must also be non-negative. A position at or
	 * past the end only logs a warning.
	 */
	public void removeItemData(int position) {
		if (items != null && items.size() > position) {
			items.remove(position);
			notifyDataSetChanged();
		} else {
			LogUtils.w("position is up to items.size");
		}
	}

	/**
	 * Demotes the entry in place to none, so after the refresh its row offers the set-as-admin
	 * button.
	 */
	public void cancelAdmin(int position) {
		if (items != null && items.size() > position) {
			items.get(position).setAffiliation(NONE);
			notifyDataSetChanged();
		} else {
			LogUtils.w("position is up to items.size");
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public LiveAuthroity getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_live_house_authority, parent, false);
			holder = new ViewHolder();
			holder.mTvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.mBtnOrange = (Button) convertView
					.findViewById(R.id.btn_orange);
			holder.mBtnGreen = (Button) convertView.findViewById(R.id.btn_green);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiveAuthroity item = getItem(position);
		String username = item.getUsername();
		String username_in = username;
		// Example: with isFromAnchor set, a 12-character name abcdefghijkl becomes abcd...ijkl.
		// Names of 8 or fewer characters stay whole.
		if(isFromAnchor && !TextUtils.isEmpty(username_in) && username_in.length()>8){
			username_in = username_in.substring(0, 4)+"..."+username_in.substring(username_in.length()-4);
		}
		holder.mTvUserName.setText(username_in);
		if(isFromAnchor){
			holder.mTvUserName.setTextColor(mContext.getResources().getColor(R.color.color_00b7ee));
		}else {
			holder.mTvUserName.setTextColor(mContext.getResources().getColor(R.color.color_ff5f5f));
		}
		String affiliation = item.getAffiliation();
		// temp and outcast show the green button with a cancel-mute label, wired to onItemRestpose
		// with the position. none shows green with a set-as-admin label, wired to onItemBeAdamin.
		// admin shows orange with a cancel-admin label, wired to onItemRestpose. Any other value,
		// null included, hides both buttons and clears their listeners, so a recycled cell keeps
		// no stale action.
		if (TEMP.equals(affiliation) || OUTCAST.equals(affiliation)) {
			holder.mBtnGreen.setVisibility(View.VISIBLE);
			holder.mBtnOrange.setVisibility(View.GONE);
			holder.mBtnGreen.setText("取消禁言");
			holder.mBtnGreen.setOnClickListener(new onOrangeClickListener(item, position));
		} else if (NONE.equals(affiliation)) {
			holder.mBtnOrange.setVisibility(View.GONE);
			holder.mBtnGreen.setVisibility(View.VISIBLE);
			holder.mBtnGreen.setText("设为房管");
			holder.mBtnGreen.setOnClickListener(new onGreenClickListener(item));
		} else if (ADMIN.equals(affiliation)) {
			holder.mBtnGreen.setVisibility(View.GONE);
			holder.mBtnOrange.setVisibility(View.VISIBLE);
			holder.mBtnOrange.setText("取消房管");
			holder.mBtnOrange.setOnClickListener(new onOrangeClickListener(item, position));
		} else {
			holder.mBtnGreen.setVisibility(View.GONE);
			holder.mBtnOrange.setVisibility(View.GONE);
			holder.mBtnGreen.setOnClickListener(null);
			holder.mBtnOrange.setOnClickListener(null);
		}
		convertView.setBackgroundResource(R.color.transparent);
		return convertView;
	}

	public interface FunctionItemCallBack {
		void onItemRestpose(String username, int position);
		void onItemBeAdamin(String username);
	}

	static class ViewHolder {
		TextView mTvUserName;
		Button mBtnOrange;
		Button mBtnGreen;
	}

	private class onOrangeClickListener implements View.OnClickListener {
		private LiveAuthroity mItem;
		private int mPosition;

		public onOrangeClickListener(LiveAuthroity item, int position) {
			mItem = item;
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			if (mCallBack != null) {
				mCallBack.onItemRestpose(mItem.getUsername(), mPosition);
			}
		}
	}
	private class onGreenClickListener implements View.OnClickListener {
		private LiveAuthroity mItem;

		public onGreenClickListener(LiveAuthroity item) {
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			if (mCallBack != null) {
				mCallBack.onItemBeAdamin(mItem.getUsername());
			}
		}
	}
}
