/*
 * Fills a leaderboard list from Ranking entries, switching the layout and the value text by the
 * ranking type set in changeData. Rows use item_ranking_wealth for TYPE_WEALTH and item_ranking
 * otherwise, and their holders are stored under tag keys for each layout. The first three rows
 * show medal images, later rows show their 1-based rank, and setValue builds a two-colour amount
 * line from the field that matches the type.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Ranking;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;

import java.util.ArrayList;

public class RankingAdapter extends BaseAdapter {

	private Context mContext;

	public static final int TYPE_GIFT = 1;

	public static final int TYPE_POPULARITY = 2;

	public static final int TYPE_RACHMAN = 3;

	public static final int TYPE_WEALTH = 4;

	/**
	 * Set only by changeData; before that it is 0, which selects item_ranking and leaves
	 * setValue's value part empty.
	 */
	private int mType;

	ArrayList<Ranking> mList;

	private DisplayImageOptions mImageOptions;

	/**
	 * Resolved once here and applied to each newly inflated total line.
	 */
	private int mColor;

	public RankingAdapter(Context context) {
		super();
		this.mContext = context;
		// Head-image display options are built once, with 18dp converted to pixels for the current
		// screen.
		mImageOptions = ImageUtils
				.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 18.0F));
		mColor = mContext.getResources().getColor(R.color.color_323232);

	}

	@Override
	public int getCount() {
		int count = mList == null ? 0 : mList.size();
		return count == 0 ? 0 : count;
	}

	@Override
	public Object getItem(int location) {
		return mList.get(location);
	}

	@Override
	public long getItemId(int location) {
		// Row ids are just positions, so they change whenever the list is replaced.
		return location;
	}

	public void changeData(ArrayList<Ranking> list, int type) {
		mList = list;
		mType = type;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row reports the same view type, so a recycled view may come from either layout;
		// getView checks the layout-keyed tag before reusing it.
		return 1;
	}

	private int mTopWidth;

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		ImageLoader imageLoader = ImageLoader.getInstance();

		// holders are tagged per layout so a view from the other layout is not reused
		if (view != null) {
			if (mType == TYPE_WEALTH) {
				holder = (ViewHolder) view
						.getTag(R.layout.item_ranking_wealth);
			} else {
				holder = (ViewHolder) view.getTag(R.layout.item_ranking);
			}
		}
		// A null holder means the recycled view was inflated for the other layout (no tag under
		// this key), so a fresh view of the right layout is inflated.
		if (view == null || holder == null) {
			if (mType == TYPE_WEALTH) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_ranking_wealth, null);
			} else {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_ranking, null);
			}
			holder = new ViewHolder();
			holder.noImg = (ImageView) view.findViewById(R.id.iv_no);
			holder.imageView = (ImageView) view.findViewById(R.id.iv_user_head);
			holder.nickTv = (TextView) view.findViewById(R.id.tv_nick);
			holder.totalTv = (TextView) view.findViewById(R.id.tv_total);
			holder.mCountTv = (TextView) view.findViewById(R.id.tv_count);
			if (mType == TYPE_WEALTH) {
				view.setTag(R.layout.item_ranking_wealth, holder);
			} else {
				view.setTag(R.layout.item_ranking, holder);
			}
			holder.mCountTv
					.setTextColor(mContext.getResources().getColor(
							R.color.color_969696));
			holder.totalTv.setTextColor(mColor);
		}
		Ranking item = (Ranking) getItem(position);
		holder.nickTv.setText(chatName(item.getNick()));
		// Positions 0, 1 and 2 get rankno1, rankno2 and rankno3; position 5 instead shows the text
		// "6".
		if (position < 3) {
			int rechid = R.drawable.rankno3;
			if (position == 0) {
				rechid = R.drawable.rankno1;
			} else if (position == 1) {
				rechid = R.drawable.rankno2;
			}
			holder.mCountTv.setVisibility(View.GONE);
			holder.noImg.setImageResource(rechid);
			holder.noImg.setVisibility(View.VISIBLE);
			// Width is 0 until the medal image has been laid out, so only a measured width is
			// remembered.
			if (holder.noImg.getWidth() > 0) {
				mTopWidth = holder.noImg.getWidth();
			}
		} else {
			holder.mCountTv.setVisibility(View.VISIBLE);
			holder.mCountTv.setText(String.valueOf(position + 1));
			holder.noImg.setVisibility(View.GONE);
			// Number cells take the medal's width so that ranks line up with the top three; until
			// a medal has been measured, they keep their own width.
			if (mTopWidth > 0) {
				holder.mCountTv.setWidth(mTopWidth);
			}
		}
		imageLoader
				.displayImage(item.getHead_image_url(), holder.imageView, mImageOptions);
		setValue(holder.totalTv, item);
		return view;
	}

	/**
	 * Nicknames longer than 8 characters keep their first and last 4: "abcdefghij" becomes
	 * "abcd...ghij"; shorter, empty or null nicknames pass through unchanged.
	 */
	private String chatName(String nick) {
		if (!TextUtils.isEmpty(nick) && nick.length() > 8) {
			nick = nick.substring(0, 4) + "..."
					+ nick.substring(nick.length() - 4);
		}
		return nick;
	}

	/**
	 * The wealth layout hides the total line. TYPE_GIFT reads total_use_yb, TYPE_POPULARITY reads
	 * total_popularity and TYPE_RACHMAN reads yb, each shortened by StringUtils.getShortString.
	 */
	private void setValue(TextView view, Ranking ranking) {
		if (mType == TYPE_WEALTH) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			String value = "";
			if (mType == TYPE_GIFT) {
				value = mContext.getString(R.string.ranking_yb,
						getShortString(ranking.getTotal_use_yb()));
			} else if (mType == TYPE_POPULARITY) {
				value = mContext.getString(
						R.string.ranking_popularity_total,
						StringUtils.getShortString(mContext, ranking.getTotal_popularity()));
			} else if (mType == TYPE_RACHMAN || mType == TYPE_WEALTH) {
				value = mContext.getString(R.string.ranking_yb,
						getShortString(ranking.getYb()));
			}
			SpannableStringBuilder builder = new SpannableStringBuilder();
			String prefix = mContext.getResources().getString(
					R.string.send_spend);
			builder.append(prefix).append(value);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext
					.getResources().getColor(R.color.color_ffad01));
			// Only the value after the send_spend prefix is coloured: for a 3-character prefix and
			// a 5-character value, the span covers offsets 3 to 8.
			int spano = prefix.length();
			int spane = spano + value.length();
			builder.setSpan(colorSpan, spano, spane,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			view.setText(builder);
		}
	}

	/**
	 * A null amount shows "0"; any other string is parsed with Double.valueOf, which throws for
	 * non-numeric text.
	 */
	private String getShortString(String num) {
		return num == null ? "0" : StringUtils.getShortString(mContext,
				Double.valueOf(num));
	}

	static class ViewHolder {
		private ImageView noImg;
		private ImageView imageView;
		private TextView nickTv;
		private TextView totalTv;
		private TextView mCountTv;
	}

}
