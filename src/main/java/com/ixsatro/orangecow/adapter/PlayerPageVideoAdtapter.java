/*
 * Lists videos, each row showing a thumbnail, a coloured bracketed tag before the title, a play
 * count and a duration. The tag is the category name when type is 0 and the author's nick for any
 * other type. changeData replaces the list. addData appends to it, or adopts the given list as is
 * when none is held yet. Rows with a positive vid open VideoInforActivity for that video on click;
 * others are made non-clickable.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.VideoInforActivity;

import java.util.List;

public class PlayerPageVideoAdtapter extends BaseAdapter {
    private List<Video> mList;
    Context mContext;
    private int type = 0; // 0为相关游戏,1为更多作者
    private DisplayImageOptions options;

    public PlayerPageVideoAdtapter(Context context) {
        this.mContext = context;
        // Thumbnails fall back to default_icon for an empty URI or a failed load, are cached in
        // memory and on disk, and are decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Video getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are video ids.
        return mList == null ? -1 : mList.get(position).getVid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.player_video_item, null);
            holder = new ViewHolder();
            holder.videoImg = (ImageView) convertView.findViewById(R.id.network_video_img);
            holder.gameExplain = (TextView) convertView.findViewById(R.id.game_explain);
            holder.playNumTv = (TextView) convertView.findViewById(R.id.play_num_tv);
            holder.durationTv = (TextView) convertView.findViewById(R.id.duration_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Video item = getItem(position);
        // If the holder has no image view, it is looked up again in the row before the thumbnail
        // is loaded.
        if (holder.videoImg == null) {
            holder.videoImg = (ImageView) convertView.findViewById(R.id.network_video_img);
        }

        ImageLoader mImageLoader = ImageUtils.getImageLoader(mContext);

        mImageLoader.displayImage(item.getImage_url(), holder.videoImg, options);
        if (item.getVid() > 0) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoInforActivity.active(mContext, item.getVid());
                }
            });
        } else {
            // A recycled view may still carry the listener of the video it showed before, so the
            // listener is cleared and the row made non-clickable.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String tag = "";
        if (type == 0) {
            String cat_name = item.getCat_name();
            // An empty category name is shown as "其他游戏"; an empty nick becomes an empty tag.
            if (TextUtils.isEmpty(cat_name)) {
                cat_name = "其他游戏";
            }
            tag = cat_name;
        } else {
            String nick = item.getNick();
            if (TextUtils.isEmpty(nick)) {
                nick = "";
            }
            tag = nick;
        }
        spannableString.append("【").append(tag).append("】");
        spannableString.append(item.getTitle());
        // The colour span covers the tag plus its two brackets, leaving the title in the default
        // colour. For tag "RPG" it runs from 0 to 5, over "【RPG】".
        spannableString.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.color_home_title)), 0, tag.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.gameExplain.setText(spannableString);
        holder.playNumTv.setText("播放:" + StringUtils.getShortString(mContext, item.getClick_num()));
        holder.durationTv.setText(StringUtils.formatDurtion(item.getDuration()));
        return convertView;
    }

    public void changeData(List<Video> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * With no list held, the given list is adopted even when it is null or empty. Otherwise null
     * or empty input is ignored, and other lists are appended to the held list object.
     */
    public void addData(List<Video> list) {
        if (mList == null) {
            changeData(list);
            return;
        }
        if (list == null || list.size() <= 0) {
            return;
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    /**
     * Does not refresh the list; the new type applies to rows bound afterwards.
     */
    public void setType(int type) {
        this.type = type;
    }

    class ViewHolder {
        ImageView videoImg;
        TextView gameExplain;
        TextView playNumTv;
        TextView durationTv;
    }
}
