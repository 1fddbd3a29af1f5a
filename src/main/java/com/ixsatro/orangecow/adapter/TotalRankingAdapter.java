/*
 * Turns a ranking list into ListView rows: row 0 is one header that shows the first three entries
 * side by side, and each later row shows one entry from the fourth place on, with its rank number.
 * The ranking type given to changeData picks the row layout and the figure setValue prints under
 * each name. getCount and getItem share a fixed offset of three, so row n (n ≥ 1) maps to list
 * index n + 2. Rows are read from mList only when drawn, so changeData must be called before the
 * adapter is asked for views.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class TotalRankingAdapter extends BaseAdapter {

    /**
     * Full ranking in order, index 0 being first place; null until changeData is called, in which
     * case getCount reports zero rows.
     */
    ArrayList<Ranking> mList;
    private Context mContext;
    private DisplayImageOptions mImageOptions;
    /**
     * Text colour for the value fields, read once in the constructor so getView does not look it
     * up per row.
     */
    private int mColor;
    /**
     * One of the TYPE_ constants; TYPE_WEALTH switches rows to the wealth layout and hides the
     * value text, and each other type picks which Ranking field setValue formats.
     */
    private int mType;

    public static final int TYPE_GIFT = 1;
    public static final int TYPE_POPULARITY = 2;
    public static final int TYPE_RACHMAN = 3;
    public static final int TYPE_WEALTH = 4;

    public TotalRankingAdapter(Context mContext) {
        this.mContext = mContext;
        // Avatar display options are built for a size of 23dp converted to pixels for this screen.
        mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 23));
        mColor = mContext.getResources().getColor(R.color.color_323232);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mList != null) {
            count = mList.size();
        }
        // The first three entries share the header row, so the row count is size minus three plus
        // one, or one for one to three entries; for example 10 entries give 8 rows and 2 entries
        // give 1. An empty or null list gives 0 rows, so no header is drawn.
        if (count != 0) {
            if (count > 3) {
                count = count - 3 + 1;
            } else {
                count = 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Ranking ranking = null;
        // Row 0 is the header and has no single item, so it returns null; row 1 maps to index 3
        // (fourth place), row 7 to index 9.
        if (position != 0) {
            ranking = mList.get(position + 3 - 1);
        }
        return ranking;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * List and type are replaced together before notifying, so the redraw lays out rows with the
     * matching type.
     */
    public void changeData(ArrayList<Ranking> list, int type) {
        mList = list;
        mType = type;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 a regular row; keeping them apart stops the ListView
        // from handing a header view to a regular row or the reverse.
        int type = 1;
        if (position == 0) {
            type = 0;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        ImageLoader imageLoader = ImageLoader.getInstance();

        if (viewType == 0 && position == 0) {
            // The header ignores convertView and is inflated anew on every call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rank_top_three, null);

            ImageView headerTop1 = (ImageView) convertView.findViewById(R.id.civ_header_top1);
            ImageView headerTop2 = (ImageView) convertView.findViewById(R.id.civ_header_top2);
            ImageView headerTop3 = (ImageView) convertView.findViewById(R.id.civ_header_top3);
            TextView tvNickTop1 = (TextView) convertView.findViewById(R.id.tv_nick_top1);
            TextView tvNickTop2 = (TextView) convertView.findViewById(R.id.tv_nick_top2);
            TextView tvNickTop3 = (TextView) convertView.findViewById(R.id.tv_nick_top3);
            TextView tvGiftTop1 = (TextView) convertView.findViewById(R.id.tv_gift_top1);
            TextView tvGiftTop2 = (TextView) convertView.findViewById(R.id.tv_gift_top2);
            TextView tvGiftTop3 = (TextView) convertView.findViewById(R.id.tv_gift_top3);
            tvGiftTop1.setTextColor(mColor);
            tvGiftTop2.setTextColor(mColor);
            tvGiftTop3.setTextColor(mColor);
            // Safe to read index 0 here because getCount returns zero for an empty list, so row 0
            // exists only when there is at least one entry.
            Ranking ranking = mList.get(0);
            imageLoader.displayImage(ranking.getHead_image_url(), headerTop1, mImageOptions);
            tvNickTop1.setText(chatName(ranking.getNick()));
            setValue(tvGiftTop1, ranking);

            int count = mList.size();
            // With fewer than three entries the second and third slots are left as the layout
            // inflated them.
            if (count > 1) {
                ranking = mList.get(1);
                imageLoader.displayImage(ranking.getHead_image_url(), headerTop2, mImageOptions);
                tvNickTop2.setText(chatName(ranking.getNick()));
                setValue(tvGiftTop2, ranking);
            }

            if (count > 2) {
                ranking = mList.get(2);
                imageLoader.displayImage(ranking.getHead_image_url(), headerTop3, mImageOptions);
                tvNickTop3.setText(chatName(ranking.getNick()));
                setValue(tvGiftTop3, ranking);
            }
        } else {
            ViewHolder holder = null;
            if (convertView != null) {
                // The holder is stored under a tag keyed by the layout id, so a recycled view from
                // the other layout (after the type changed between wealth and another type) yields
                // null and is inflated again below.
                if (mType == TYPE_WEALTH) {
                    holder = (ViewHolder) convertView.getTag(R.layout.item_ranking_wealth);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.layout.item_ranking);
                }
            }

            if (convertView == null || holder == null) {
                convertView = mType == TYPE_WEALTH ? LayoutInflater.from(mContext).inflate(R.layout.item_ranking_wealth, null) : LayoutInflater.from(mContext).inflate(R.layout.item_ranking, null);
                holder = new ViewHolder();
                holder.noImg = (ImageView) convertView.findViewById(R.id.iv_no);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_user_head);
                holder.nickTv = (TextView) convertView.findViewById(R.id.tv_nick);
                holder.totalTv = (TextView) convertView.findViewById(R.id.tv_total);
                holder.mCountTv = (TextView) convertView.findViewById(R.id.tv_count);

                // The rank image is always hidden; the place is shown as text in mCountTv instead.
                holder.noImg.setVisibility(View.GONE);
                if (mType == TYPE_WEALTH) {
                    convertView.setTag(R.layout.item_ranking_wealth, holder);
                } else {
                    convertView.setTag(R.layout.item_ranking, holder);
                }
                holder.mCountTv.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                holder.totalTv.setTextColor(mColor);
            }
            Ranking ranking = (Ranking) getItem(position);
            holder.nickTv.setText(chatName(ranking.getNick()));
            if (position != 0) {
                // Displayed rank is position + 3 because row 1 holds fourth place; for example row
                // 5 shows "8", matching list index 7.
                holder.mCountTv.setText(String.valueOf(position + 3));
                holder.mCountTv.setWidth(AndroidUtils.dip2px(mContext, 38));
            }
            imageLoader.displayImage(ranking.getHead_image_url(), holder.imageView, mImageOptions);
            setValue(holder.totalTv, ranking);
        }
        return convertView;
    }

    /**
     * Names over eight characters keep their first four and last four around "..."; "abcdefghij"
     * (10 characters) becomes "abcd...ghij". Null, empty or short names are returned unchanged.
     */
    private String chatName(String name) {
        String chatName = name;
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 8) {
                chatName = name.substring(0, 4) + "..." + name.substring(name.length() - 4);
            }
        }
        return chatName;
    }

    /**
     * Builds the value text as a fixed prefix string followed by the formatted figure, colouring
     * only the figure; wealth rankings hide the field instead.
     */
    private void setValue(TextView tv, Ranking ranking) {

        if (mType == TYPE_WEALTH) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            String value = "";
            if (mType == TYPE_GIFT) {
                value = mContext.getString(R.string.ranking_yb, getShortString(ranking.getTotal_use_yb()));
            } else if (mType == TYPE_POPULARITY) {
                // Popularity is parsed as an int, so a null or non-numeric value throws here.
                value = mContext.getString(R.string.ranking_popularity_total, StringUtils.getShortString(mContext, Integer.valueOf(ranking.getTotal_popularity()).intValue()));
            } else if (mType == TYPE_RACHMAN) {
                value = mContext.getString(R.string.ranking_yb, getShortString(ranking.getYb()));
            } else if (mType == TYPE_WEALTH) {
                value = mContext.getString(R.string.ranking_yb, getShortString(ranking.getYb()));
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String spend = mContext.getResources().getString(R.string.send_spend);
            ssb.append(spend).append(value);

            ForegroundColorSpan safeSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ffad01));
            int spendLength = spend.length();
            int spanLength = spendLength + value.length();
            // The span runs from the end of the prefix to the end of the text; with a 2-character
            // prefix and a 5-character value it covers indices 2 to 7.
            ssb.setSpan(safeSpan, spendLength, spanLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv.setText(ssb);
        }
    }

    private String getShortString(String yb) {
        // A null amount is shown as "0"; otherwise it is parsed as a double, so a non-numeric
        // string throws NumberFormatException.
        return yb == null ? "0" : StringUtils.getShortString(mContext, Double.valueOf(yb).doubleValue());
    }

    /**
     * Caches the row's child views so a recycled row is rebound without repeated findViewById
     * calls.
     */
    static class ViewHolder {
        private ImageView imageView;
        private TextView nickTv;
        private TextView totalTv;
        private ImageView noImg;
        private TextView mCountTv;
    }

}
