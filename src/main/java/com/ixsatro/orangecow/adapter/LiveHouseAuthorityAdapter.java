/*
 * Lists a_2.e entries, each with a shortened name and one green button whose label and callback
 * depend on the string form of item.c(). The orange button is hidden on every bind. Taps report
 * item.b() to an AuthorityItemCallBack, along with the position captured at bind time on the
 * unmute path.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.R;

import java.util.ArrayList;

import tigase.d.a.a.g.b.f.a_2;

public class LiveHouseAuthorityAdapter extends BaseAdapter {
	private static final String ADMIN = "admin";
	private static final String OWNER = "owner";
	private static final String NONE = "none";
	private static final String TEMP = "temp";
	private static final String OUTCAST = "outcast";
	@SuppressWarnings("unused")
	private static final String SA = "sa";
	private Context mContext;
	/**
	 * setData swaps in the caller's list by reference, so removals here also change that list.
	 */
	private ArrayList<a_2.e> items;
	private AuthorityItemCallBack mCallBack;

	public LiveHouseAuthorityAdapter(Context context, AuthorityItemCallBack callBack) {
		mContext = context;
		mCallBack = callBack;
		items = new ArrayList<a_2.e>();
	}

	public void setData(ArrayList<a_2.e> list) {
		items = list;
		notifyDataSetChanged();
	}

	/**
	 * Removes by index after an upper-bound check. A position at or past the end only logs a
	 * warning instead of throwing.
	 */
	public void removeItemData(int position) {
		if (items != null && items.size() > position) {
			items.remove(position);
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
	public a_2.e getItem(int position) {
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
		a_2.e item = getItem(position);
		String username = item.b();
		String username_in = username;
		// Names over 8 characters keep the first four and last four around an ellipsis: abcdefghij
		// becomes abcd...ghij. Null or shorter values are shown as they are.
		if(username != null && username.length() > 8){
			username_in = username_in.substring(0, 4)+"..."+username_in.substring(username_in.length()-4);
		}
		holder.mTvUserName.setText(username_in);
		holder.mBtnOrange.setVisibility(View.GONE);
		holder.mBtnGreen.setVisibility(View.VISIBLE);
		// c() must return non-null here, because toString is called on it directly.
		String affiliation = item.c().toString();
		// Only temp and outcast set a label. For any other value, the green button keeps the text
		// from the layout or from the item last bound into this recycled cell.
		if (TEMP.equals(affiliation) ) {
			holder.mBtnGreen.setText(R.string.remove_gag);
		} else if(OUTCAST.equals(affiliation)) {
			holder.mBtnGreen.setText(R.string.cancel_black);
		}
		holder.mBtnOrange.setOnClickListener(new onOrangeClickListener(item, position));
		// outcast taps go to onItemUnBlock. Every other affiliation, temp included, goes to
		// onItemUnMute with the position.
		if (OUTCAST.equals(affiliation)) {
			holder.mBtnGreen.setOnClickListener(new onGreenClickListener(item));
		} else {
			holder.mBtnGreen.setOnClickListener(new onOrangeClickListener(item, position));
		}
		return convertView;
	}

	public interface AuthorityItemCallBack {
		void onItemUnBlock(String username);
		void onItemUnMute(String username, int position);
		void onItemBlock(String username);
	}

	static class ViewHolder {
		TextView mTvUserName;
		Button mBtnOrange;
		Button mBtnGreen;
	}

	/**
	 * Reports b() with the position captured at bind time. After removeItemData, that position is
	 * current again only once the row binds again.
	 */
	private class onOrangeClickListener implements View.OnClickListener {
		private a_2.e mItem;
		private int mPosition;

		public onOrangeClickListener(a_2.e item, int position) {
			mItem = item;
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			if (mCallBack != null) {
				mCallBack.onItemUnMute(mItem.b(), mPosition);
			}
		}
	}
	private class onGreenClickListener implements View.OnClickListener {
		private a_2.e mItem;

		public onGreenClickListener(a_2.e item) {
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			if (mCallBack != null) {
				mCallBack.onItemUnBlock(mItem.b());
			}
		}
	}
}
