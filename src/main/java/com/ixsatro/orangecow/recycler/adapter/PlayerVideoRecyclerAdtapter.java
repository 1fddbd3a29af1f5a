/*
 * Shows a flat list of videos, one per row, in a RecyclerView. Each row loads the thumbnail, opens
 * the detail screen on tap when the video has a positive vid, and shows a colored 【label】 before
 * the title, plus play count and duration. The label is the category name when type is 0 and the
 * nick otherwise; setType does not refresh rows that are already bound.
 */
package com.ixsatro.orangecow.recycler.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.VideoInforActivity;

import java.util.List;

public class PlayerVideoRecyclerAdtapter extends RecyclerView.Adapter<PlayerVideoRecyclerAdtapter.ViewHolder> {

    private List<Video> mList;

    private int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the caller's list by reference rather than a copy, and redraws.
     */
    public void changeData(List<Video> list) {
        mList = list;
        notifyDataSetChanged();
    }


    /**
     * The first page is adopted by reference through changeData, so later addAll calls also grow
     * the caller's list; a null or empty page after that is ignored without a redraw.
     */
    public void addData(List<Video> list) {
        if (mList == null) {
            changeData(list);
        } else if (list != null && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }


    /**
     * Thumbnails are cached in memory and on disk as RGB_565, with default_icon for an empty or
     * failed URL.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.player_video_item, null));

    }

    /**
     * Has no null check; this holds during binding because getItemCount returns 0 while mList is
     * null.
     */
    public Video getItem(int position) {
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final View itemView = holder.itemView;
        final Context context = itemView.getContext();
        final Video child = getItem(position);

        // 配背景图
        ImageUtils.getImageLoader(context).displayImage(child.getImage_url(),
                holder.videoImg, options);

        // The whole row is the click target; a non-positive vid clears the listener so a recycled
        // row cannot open its previous video.
        if (child.getVid() > 0) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoInforActivity.active(context, child.getVid());
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }

        SpannableStringBuilder style = new SpannableStringBuilder();
        String game = "";
        if (type == 0) {
            game = child.getCat_name();
            if (TextUtils.isEmpty(game)) {
                game = "其他游戏";
            }
        } else {
            game = child.getNick();
            if (TextUtils.isEmpty(game)) {
                game = "";
            }
        }
        // The span covers game.length() + 2 characters, meaning the two brackets plus the label;
        // for example, a label of length 4 colors indices 0 to 5.
        style.append("【").append(game).append("】")
                .append(child.getTitle());
        // 设置指定位置文字的颜色
        style.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.color_home_title)), 0,
                game.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.gameExplain.setText(style);
        holder.playNumTv.setText("播放" + ":" + StringUtils.getShortString(context, child.getClick_num()));
        holder.durationTv.setText(StringUtils.formatDurtion(child.getDuration()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoImg;
        TextView gameExplain;
        TextView playNumTv;
        TextView durationTv;

        public ViewHolder(View view) {
            super(view);
            videoImg = (ImageView) view.findViewById(R.id.network_video_img);
            gameExplain = (TextView) view.findViewById(R.id.game_explain);
            playNumTv = (TextView) view.findViewById(R.id.play_num_tv);
            durationTv = (TextView) view.findViewById(R.id.duration_tv);
        }
    }

}
