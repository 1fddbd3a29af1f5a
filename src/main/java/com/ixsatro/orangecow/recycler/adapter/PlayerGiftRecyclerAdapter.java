/*
 * Shows a ranking of GuardianStar entries, one row per entry in list order. Each row shows a
 * shortened nickname, a rank marker, an avatar loaded through ImageLoader and a formatted gift
 * total. changeData stores the caller's list itself and refreshes the whole list, so later changes
 * to that list show after the next notify.
 */
package com.ixsatro.orangecow.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class PlayerGiftRecyclerAdapter extends RecyclerView.Adapter<PlayerGiftRecyclerAdapter.ViewHolder> {

    private ArrayList<GuardianStar> mList;

    private Context mContext;

    private DisplayImageOptions mImageOptions;
    private ImageLoader imageLoader;

    public PlayerGiftRecyclerAdapter(Context context) {
        mContext = context;
        // Built once and reused for every avatar this adapter loads.
        mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 18));
        imageLoader = ImageLoader.getInstance();
    }

    public void changeData(ArrayList<GuardianStar> memberList) {
        this.mList = memberList;
        notifyDataSetChanged();
    }

    public GuardianStar getItem(int position) {
        return mList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        View view = holder.itemView;
        GuardianStar guardianStar = getItem(i);
        holder.nickTv.setText(crimpleNick(guardianStar.getNick()));
        // Every position below 3 overwrites this default, so it never shows on its own.
        int resId = R.drawable.rankno1;
        if (i == 0) {
            resId = R.drawable.rankno1;
        } else if (i == 1) {
            resId = R.drawable.rankno2;
        } else if (i == 2) {
            resId = R.drawable.rankno3;
        }

        // The top three show a medal drawable with empty text; other rows clear the drawable
        // because a recycled holder may still carry one, and show a 1-based rank, so position 3
        // shows "4".
        if (i < 3) {
            holder.mCountTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(resId), null);
            holder.mCountTv.setText("");
        } else {
            holder.mCountTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.mCountTv.setTextColor(mContext.getResources().getColor(R.color.color_969696));
            holder.mCountTv.setText(String.valueOf(i + 1));
        }

        imageLoader.displayImage(guardianStar.getHead_image_url(), holder.imageView, mImageOptions);

        // The raw getYb string is parsed to a double and shortened by getShortString, then
        // inserted into the gifts_of_star format.
        String total = StringUtils.getShortString(mContext, StringUtils.toDouble(guardianStar.getYb()));
        holder.totalTv.setText(mContext.getString(R.string.gifts_of_star, total));

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.nickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Null or empty nicknames come back unchanged; names longer than 8 characters keep their first
     * and last four, so "abcdefghij" becomes "abcd...ghij", while an 8-character name is kept
     * whole.
     */
    private String crimpleNick(String nick) {
        if (TextUtils.isEmpty(nick)) {
            return nick;
        }

        if (nick.length() > 8) {
            return nick.substring(0, 4) + "..." + nick.substring(nick.length() - 4);
        }
        return nick;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until changeData supplies a list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView noImg;
        private TextView nickTv;
        private TextView totalTv;
        private TextView mCountTv;

        public ViewHolder(View itemView) {
            super(itemView);
            noImg = (ImageView) itemView.findViewById(R.id.iv_no);
            imageView = (ImageView) itemView.findViewById(R.id.iv_user_head);
            nickTv = (TextView) itemView.findViewById(R.id.tv_nick);
            totalTv = (TextView) itemView.findViewById(R.id.tv_total);
            mCountTv = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }

}
