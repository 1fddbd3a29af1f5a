/*
 * Lists guardian stars in rank order, one item_ranking row each, with a shortened nickname, a rank
 * mark, an avatar and a formatted total. changeData swaps in a new list and refreshes the view.
 * Rows read from that list by position, and their ids are simply positions. Row views are reused
 * through a ViewHolder kept under the item_ranking key in the view's tags. A recycled view without
 * that holder is replaced by a fresh inflation.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

/** 守护之星 ,数据实体GuardianStar **/
public class NewGuardianStarAdapter extends BaseAdapter {
	private Context mContext;

	private DisplayImageOptions mImageOptions;

	public NewGuardianStarAdapter(Context context) {
		mContext = context;
		// Avatar options are built once here with an 18dp size argument and reused for every row.
		mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 18));
	}

	ArrayList<GuardianStar> mList;

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<GuardianStar> list) {
		mList=list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder localViewHolder;
		ImageLoader mImageLoader = ImageLoader.getInstance();

		if (convertView != null) {
			// The holder is looked up under a keyed tag; a view without one yields null and
			// triggers the inflation below.
			localViewHolder = (ViewHolder) convertView.getTag(R.layout.item_ranking);
		} else {
			localViewHolder = null;
		}
		if (convertView == null || localViewHolder == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking, null);
			localViewHolder = new ViewHolder();
			localViewHolder.noImg = (ImageView) convertView.findViewById(R.id.iv_no);

			localViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_user_head);
			localViewHolder.nickTv = (TextView) convertView.findViewById(R.id.tv_nick);
			localViewHolder.totalTv = (TextView) convertView.findViewById(R.id.tv_total);
			localViewHolder.mCountTv = (TextView) convertView.findViewById(R.id.tv_count);

			// The total's colour and the hidden rank image are set once per inflated view, since
			// no bind changes them.
			localViewHolder.totalTv.setTextColor(mContext.getResources().getColor(R.color.color_ffad01));
			localViewHolder.noImg.setVisibility(View.GONE);
			convertView.setTag(R.layout.item_ranking, localViewHolder);
		}
		GuardianStar localGuardianStar = (GuardianStar) getItem(position);

		localViewHolder.nickTv.setText(crimpleNick(localGuardianStar.getNick()));
		// The first three rows show a medal drawable with empty text: position 0 gets rankno1,
		// position 1 gets rankno2, and position 2 keeps rankno3. From position 3 on, the drawable
		// is removed and the one-based rank is shown, so position 3 shows "4".
		if(position<3){
		int resId=R.drawable.rankno3;
		if(position==0){
			resId=R.drawable.rankno1;
		}else{
			if(position==1){
				resId=R.drawable.rankno2;
			}
		}
        Drawable drawable = mContext.getResources().getDrawable(resId);  
        localViewHolder.mCountTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);  
			localViewHolder.mCountTv.setText("");
		}else{
			localViewHolder.mCountTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		localViewHolder.mCountTv.setTextColor(mContext.getResources().getColor(R.color.color_969696));
			localViewHolder.mCountTv.setText(String.valueOf(position+1));
		}

		mImageLoader.displayImage(localGuardianStar.getHead_image_url(), localViewHolder.imageView, mImageOptions);
		// The yb value is parsed to a double, shortened by StringUtils.getShortString and placed
		// into the gifts_of_star text.
		String dayShang = StringUtils.getShortString(mContext,
				StringUtils.toDouble(localGuardianStar.getYb()));
		localViewHolder.totalTv.setText( mContext
				.getString(R.string.gifts_of_star, dayShang));

		localViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		localViewHolder.nickTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	/**
	 * Names longer than eight characters keep their first four and last four characters around
	 * "..."; "abcdefghij" becomes "abcd...ghij". Null, empty and short names are returned
	 * unchanged.
	 */
	private String crimpleNick(String nick) {
		if (!TextUtils.isEmpty(nick) && nick.length() > 8) {
			return nick.substring(0, 4) + "..." + nick.substring(nick.length() - 4);
		}
		return nick;
	}

	static class ViewHolder {
		private TextView nickTv;
		private TextView totalTv;
		private TextView mCountTv;
	
		private ImageView imageView;// 头像
		private ImageView noImg;
	}
}
