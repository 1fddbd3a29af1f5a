/*
 * Feeds a ranking list where the first row is a fixed "top three" block and each later row shows
 * one further entry. getCount and getItem shift positions by the three entries that the header
 * uses, so row 1 maps to list index 3. getView picks the layout by getItemViewType: 0 for the
 * header and 1 otherwise. changeData swaps in a new list and asks the ListView to redraw, and
 * crimpleNick shortens long nick names before they are shown.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.GuardianStar;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;

import java.util.ArrayList;

public class GuardianStarAdapter extends BaseAdapter {
	private Context mContext;
	private DisplayImageOptions mImageOptions;
	/**
	 * Read in ranking order; it is null until changeData runs, and getCount treats that as empty.
	 */
	ArrayList<GuardianStar> mList;

	public GuardianStarAdapter(Context context) {
		this.mContext = context;
		// Avatar options are built once for a 20dp size and shared by every row.
		mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(
				mContext, 20));
	}

	@Override
	public int getCount() {
		int count = mList == null ? 0 : mList.size();
		// One row covers up to three entries, then there is one row per extra entry: 0 entries
		// give 0 rows, 2 give 1, and 5 give 3 (the header plus indices 3 and 4).
		return count != 0 ? (count > 3 ? count - 3 + 1 : 1) : 0;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 has no single item; row n reads index n + 2, so row 1 gives the fourth entry.
		return position != 0 ? mList.get(position + 3 - 1) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void changeData(ArrayList<GuardianStar> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The header is inflated anew on every call and convertView is ignored, so it never reuses
		// a view. Its second and third slots are filled only when the list holds that many
		// entries.
		if (type == 0 && position == 0) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.rank_top_three, null);
			ImageView iv1 = (ImageView) convertView
					.findViewById(R.id.civ_header_top1);
			ImageView iv2 = (ImageView) convertView
					.findViewById(R.id.civ_header_top2);
			ImageView iv3 = (ImageView) convertView
					.findViewById(R.id.civ_header_top3);
			TextView tv_nick_top1 = (TextView) convertView
					.findViewById(R.id.tv_nick_top1);
			TextView tv_nick_top2 = (TextView) convertView
					.findViewById(R.id.tv_nick_top2);
			TextView tv_nick_top3 = (TextView) convertView
					.findViewById(R.id.tv_nick_top3);
			TextView tv_gift_top1 = (TextView) convertView
					.findViewById(R.id.tv_gift_top1);
			TextView tv_gift_top2 = (TextView) convertView
					.findViewById(R.id.tv_gift_top2);
			TextView tv_gift_top3 = (TextView) convertView
					.findViewById(R.id.tv_gift_top3);
			int colorYellow = mContext.getResources().getColor(
					R.color.color_ffad01);
			tv_gift_top1.setTextColor(colorYellow);
			tv_gift_top2.setTextColor(colorYellow);
			tv_gift_top3.setTextColor(colorYellow);
			// getCount is nonzero only for a non-empty list, so index 0 exists here.
			GuardianStar user = mList.get(0);
			imageLoader.displayImage(user.getHead_image_url(), iv1, mImageOptions);
			tv_nick_top1.setText(crimpleNick(user.getNick()));
			// The yb value is parsed to a double, shortened by StringUtils and placed into the
			// gifts_of_star text; the lower rows format it the same way.
			String text = StringUtils.getShortString(mContext,
					StringUtils.toDouble(user.getYb()));
			tv_gift_top1.setText(mContext.getString(R.string.gifts_of_star,
					text));
			int count = mList.size();
			if (count > 1) {
				user = mList.get(1);
				imageLoader.displayImage(user.getHead_image_url(), iv2, mImageOptions);
				tv_nick_top2.setText(crimpleNick(user.getNick()));
				text = StringUtils.getShortString(mContext,
						StringUtils.toDouble(user.getYb()));
				tv_gift_top2.setText(mContext.getString(R.string.gifts_of_star,
						text));
			}
			if (count > 2) {
				user = mList.get(2);
				imageLoader.displayImage(user.getHead_image_url(), iv3, mImageOptions);
				tv_nick_top3.setText(crimpleNick(user.getNick()));
				text = StringUtils.getShortString(mContext,
						StringUtils.toDouble(user.getYb()));
				tv_gift_top3.setText(mContext.getString(R.string.gifts_of_star,
						text));
			}
		} else if (type == 1) {
			ViewHolder vh = null;
			if (convertView != null) {
				// The holder is stored under the item_ranking key, so a header view passed in
				// gives null here and forces a fresh inflate below.
				vh = (ViewHolder) convertView.getTag(R.layout.item_ranking);
			}
			if (convertView == null || vh == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_ranking, null);
				vh = new ViewHolder();
				vh.noImg = (ImageView) convertView.findViewById(R.id.iv_no);
				vh.imageView = (ImageView) convertView
						.findViewById(R.id.iv_user_head);
				vh.nickTv = (TextView) convertView.findViewById(R.id.tv_nick);
				vh.totalTv = (TextView) convertView.findViewById(R.id.tv_total);
				vh.mCountTv = (TextView) convertView.findViewById(R.id.tv_count);
				vh.totalTv.setTextColor(mContext.getResources().getColor(
						R.color.color_ffad01));
				vh.mCountTv.setTextColor(mContext.getResources().getColor(
						R.color.color_969696));
				// The rank badge image stays hidden; the rank is shown as a number in mCountTv
				// instead.
				vh.noImg.setVisibility(View.INVISIBLE);
				convertView.setTag(R.layout.item_ranking, vh);
			}
			GuardianStar user = (GuardianStar) getItem(position);
			vh.nickTv.setText(crimpleNick(user.getNick()));
			if (position != 0) {
				// The rank is position + 3, so row 1, which holds the fourth entry, shows "4".
				vh.mCountTv.setText(String.valueOf(position + 3));
			}
			imageLoader.displayImage(user.getHead_image_url(), vh.imageView, mImageOptions);
			String text = StringUtils.getShortString(mContext,
					StringUtils.toDouble(user.getYb()));
			vh.totalTv.setText(mContext.getString(R.string.gifts_of_star, text));
		}
		return convertView;
	}

	/**
	 * Null or empty nicks are returned as they are. A nick longer than eight characters keeps its
	 * first and last four, so "abcdefghij" becomes "abcd...ghij".
	 */
	private String crimpleNick(String nick) {
		if (TextUtils.isEmpty(nick))
			return nick;
		int length = nick.length();
		if (length > 8) {
			return nick.substring(0, 4) + "..." + nick.substring(length - 4);
		} else {
			return nick;
		}
	}

	static class ViewHolder {
		private ImageView noImg;
		private ImageView imageView;
		private TextView nickTv;
		private TextView totalTv;
		private TextView mCountTv;
	}

}
