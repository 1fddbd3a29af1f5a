/*
 * Shows games as rows with an image, a title and a follower count. It reuses the item_my_games
 * layout with the attention button, the download icon and the download count hidden. changeDate
 * replaces the list, and addDate appends to it; both refresh the view. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.tools.ArrayUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.widget.WithFousButton;

import java.util.ArrayList;

public class SelectGamesAdapter extends BaseAdapter {

    static class ViewHolder {
        ImageView img;

        TextView titleTv, downConnttv, withFousCountTv;

        WithFousButton attentionBt;

        ImageView downloadBt;

    }

    private ArrayList<Game> mList;

    /**
     * Nothing is kept from the context; inflation uses the parent's context instead.
     */
    public SelectGamesAdapter(Context context) {
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Game getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void changeDate(ArrayList<Game> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addDate(ArrayList<Game> list) {
        // While no list is set, an incoming batch is dropped, so the first batch has to go through
        // changeDate. An empty batch also causes no refresh.
        if (mList != null && !ArrayUtils.isEmpty(list)) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_games, null);

            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            viewHolder.downConnttv = (TextView) convertView.findViewById(R.id.downCountTv);
            viewHolder.withFousCountTv = (TextView) convertView.findViewById(R.id.withFousCountTv);
            viewHolder.attentionBt = (WithFousButton) convertView.findViewById(R.id.attentionBt);
            // These two controls are hidden once, when the row is inflated. Binding never shows
            // them again, so recycled rows keep them hidden.
            viewHolder.attentionBt.setVisibility(View.GONE);
            viewHolder.downloadBt = (ImageView) convertView.findViewById(R.id.download_iv);
            viewHolder.downloadBt.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Game game = mList.get(position);

        viewHolder.titleTv.setText(game.getCat_name());

        // The follow count is joined directly to a fixed label suffix; a count of 12 is shown as
        // "12" followed by that label.
        viewHolder.withFousCountTv.setText(game.getF_count() + "关注");
        // Unlike the buttons above, the download count is hidden again on every bind.
        viewHolder.downConnttv.setVisibility(View.GONE);
        ImageUtils.getImageLoader().displayImage(game.getCat_small_image(), viewHolder.img,
                ImageUtils.getVideoImgOptions());
        return convertView;
    }
}
