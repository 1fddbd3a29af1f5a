/*
 * Shows a list of games as tiles with an icon and a name; tapping a tile opens the games screen
 * for that game. changeData replaces the list and redraws, while addData appends and redraws only
 * when it is given items.
 */
package com.ixsatro.orangecow.recycler.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.ui.GamesRecyclerActivity;

import java.util.ArrayList;

public class HotGamesRecyclerAdapter extends RecyclerView.Adapter<HotGamesRecyclerAdapter.ViewHolder> {

    private DisplayImageOptions mHotGameImgOptions;

    /**
     * This may be the caller's own list. changeData and the first addData store the passed
     * reference rather than a copy, and later additions go into that same list.
     */
    private ArrayList<Game> mList;

    public HotGamesRecyclerAdapter() {
        mHotGameImgOptions = ImageUtils.getGameImgOptions();
    }

    public int getItemCount() {
        return mList==null ? 0 : mList.size();
    }

    public Game getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the list as given; passing null empties the view.
     */
    public void changeData(ArrayList<Game> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Game> list) {
        // Null or empty input is ignored, and no redraw happens.
        if (list != null && !list.isEmpty()) {
            if (mList == null) {
                mList = list;
            } else {
                mList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final Game itemValues = getItem(position);
        viewHolder.gameName.setText(itemValues.getCat_name());
        ImageUtils.getImageLoader().displayImage(itemValues.getCat_small_image(), viewHolder.gameIconw, mHotGameImgOptions);
        // The listener is set again on each bind so that a recycled tile opens its current game.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context comes from the item view itself, because the adapter holds none.
                GamesRecyclerActivity.active(viewHolder.itemView.getContext(), itemValues);
            }
        });
    }

    @Override
    public HotGamesRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hot_game_item_long, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView gameName;
        ImageView gameIconw;
        public ViewHolder(View itemView) {
            super(itemView);
            gameName = (TextView) itemView.findViewById(R.id.hot_game_name);
            gameIconw = (ImageView) itemView.findViewById(R.id.hot_game_image);
        }
    }
}
