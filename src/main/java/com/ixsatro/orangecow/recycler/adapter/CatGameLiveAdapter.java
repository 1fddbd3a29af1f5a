/*
 * RecyclerView adapter that shows a flat list of two kinds of rows: section title rows and rows
 * holding two live videos side by side. Callers fill the list through addTitle and addLive, or
 * hand one over with setData. getItemViewType reports each row's Data.type, onCreateViewHolder
 * builds the matching view, and onBindViewHolder fills it and wires clicks that open the section
 * or video screens. None of these methods calls notifyDataSetChanged, so callers refresh the
 * RecyclerView themselves after changing data.
 */
package com.ixsatro.orangecow.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.ui.GamesRecyclerActivity;
import com.ixsatro.orangecow.ui.LiveAllActivity;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.view.LiveVideoView;

import java.util.ArrayList;

public class CatGameLiveAdapter extends RecyclerView.Adapter<CatGameLiveAdapter.ViewHolder> {
    Context mContext;
    /**
     * Holds the rows in display order; a title row and a live row are both Data objects told apart
     * by type.
     */
    private ArrayList<Data> mDataList;
    private int screenWidth;
    private int videoWidth;
    private int videoHeight;
    private LinearLayout.LayoutParams mLpLeft, mLpRight, mLpTitle;

    public CatGameLiveAdapter(Context ctx) {
        this.mContext = ctx;
        mDataList = new ArrayList<Data>();
        screenWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
        videoWidth = screenWidth / 2 - (AndroidUtils.dip2px(ctx, 5) + 10);
        videoHeight = videoWidth / 16 * 9;

        // Width 0 with weight 1 splits the row evenly between the two cells; -2 is WRAP_CONTENT
        // and -1 is MATCH_PARENT. Margins are 10dp on the outer edges and 5dp on the inner ones,
        // so there is a 10dp gap between the cells.
        mLpLeft = new LinearLayout.LayoutParams(0, -2, 1);
        mLpLeft.setMargins(AndroidUtils.dip2px(this.mContext, 10), 0, AndroidUtils.dip2px(this.mContext, 5), 0);
        mLpTitle = new LinearLayout.LayoutParams(-1, -2);
        mLpRight = new LinearLayout.LayoutParams(0, -2, 1);
        mLpRight.setMargins(AndroidUtils.dip2px(this.mContext, 5), 0, AndroidUtils.dip2px(this.mContext, 10), 0);
    }

    @Override
    public int getItemCount() {
        // The null check keeps a null list passed to setData from crashing the count.
        return (mDataList == null) ? 0 : mDataList.size();
    }

    public Data getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across inserts or removals.
        return position;
    }

    /**
     * Stores the caller's list itself, so later addTitle or addLive calls append into that same
     * list.
     */
    public void setData(ArrayList<Data> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    /**
     * Swaps in a new empty list rather than clearing, so a list given to setData is left
     * untouched.
     */
    public void removeData() {
        getItemCount();
        this.mDataList = new ArrayList<Data>();
    }

    /**
     * A cid of "0" opens the all-lives screen on click. Any other cid is parsed as a long, and a
     * non-numeric value throws NumberFormatException at click time.
     */
    public void addTitle(String title, String cid) {
        CatGameLiveAdapter.Data data = new CatGameLiveAdapter.Data();
        data.type = Data.TITLE;
        data.title = title;
        data.cid = cid;
        mDataList.add(data);
    }

    /**
     * Adds one row for two lives; cat is passed to setType on both cells when the row is bound.
     */
    public void addLive(LiveInfo live1, LiveInfo live2, int cat) {
        CatGameLiveAdapter.Data data = new CatGameLiveAdapter.Data();
        data.type = Data.LIVE;
        data.live1 = live1;
        data.live2 = live2;
        data.cat = cat;
        mDataList.add(data);
    }


    /**
     * One row of the list: title rows use cid and title, and live rows use live1, live2 and cat.
     */
    static class Data {
        static final int LIVE = 10;
        static final int TITLE = 11;
        String cid;
        int type;
        String title;
        LiveInfo live1;
        LiveInfo live2;
        int cat = 0;

        private Data() {}
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {

        final ViewHolder viewHolder;
        // Any view type other than TITLE gets the two-cell video row.
        if (viewType == Data.TITLE) {
            // Inflated without a parent, so the layout params are set explicitly to give the title
            // full width.
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.live_title, null);
            view.setLayoutParams(mLpTitle);
            viewHolder = new ViewHolder(view);
        } else {
            LinearLayout video = new LinearLayout(this.mContext);
            video.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            LiveVideoView videoView1 = new LiveVideoView(this.mContext, 1);
            LiveVideoView videoView2 = new LiveVideoView(this.mContext, 1);
            video.addView(videoView1, mLpLeft);
            video.addView(videoView2, mLpRight);
            viewHolder = new ViewHolder(video, videoView1, videoView2);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int pos) {
        final Data item = getItem(pos);
        if (getItemViewType(pos) == Data.TITLE) {
            holder.mTitle.setText(item.title);
            holder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The literal goes first, so a null cid skips this branch instead of throwing
                    // here.
                    if ("0".equals(item.cid)) {
                        LiveAllActivity.active(mContext, false);
                    } else {
                        GamesRecyclerActivity.active(mContext, Long.parseLong(item.cid));
                    }
                }


            });

        } else {
            // Both cells take the row's cat before their values are bound.
            holder.video1.setType(item.cat);
            holder.video1.bindValue(item.live1);
            holder.video2.setType(item.cat);
            holder.video2.bindValue(item.live2);
            // Listeners are set again on every bind, so a recycled holder opens the lives of the
            // row it now shows.
            holder.video1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext, item.live1);
                }
            });

            holder.video2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext, item.live2);
                }
            });

        }

    }

    /**
     * Built by one of two constructors: a title holder has only mTitle, and a video holder has
     * only video1 and video2, with the other fields left null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        int itemType;
        TextView mTitle;
        LiveVideoView video1, video2;

        public ViewHolder(View view, LiveVideoView video1, LiveVideoView video2) {
            super(view);
            itemType = Data.LIVE;
            this.video1 = video1;
            this.video2 = video2;
        }

        public ViewHolder(View view) {
            super(view);
            itemType = Data.TITLE;
            mTitle = (TextView) view.findViewById(R.id.tv_video_title_text);
        }
    }

}
