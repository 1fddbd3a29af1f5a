/*
 * Turns recommendation groups into a flat list of rows for a home-page RecyclerView. Each group
 * that has videos becomes a title row followed by rows holding two videos side by side. addData
 * flattens the groups into Data records, and getItemViewType reads each record's type.
 * onCreateViewHolder and onBindViewHolder then build and fill either a title view or a pair of
 * HomeVideoView cells. Tapping a title row opens a category or tag screen, depending on the
 * group's recommend type.
 */
package com.ixsatro.orangecow.recycler.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Commentray;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.IndexRecommendVideo;
import com.ixsatro.orangecow.model.RecommendAct;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.ui.GamesRecyclerActivity;
import com.ixsatro.orangecow.ui.LablesActivity;
import com.ixsatro.orangecow.view.HomeVideoView;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoRecyclerAdapter extends RecyclerView.Adapter<HomeVideoRecyclerAdapter.ViewHolder>{

    /**
     * Flattened rows in display order. The list is null until the first add, and getItemCount
     * reports that as zero.
     */
    private ArrayList<Data> mDataList;

    Context mContext;

    private int screenWidth;

    private int videoWidth;

    private int videoHeight;

    private LinearLayout.LayoutParams mLpLeft;

    private LinearLayout.LayoutParams mLpRight;

    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public Data getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public HomeVideoRecyclerAdapter(Context c) {
        mContext = c;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Each cell is half the screen minus 5dp and a further 10 raw pixels. For example, 1080px
        // with dip2px returning 15 gives 540 - 25 = 515, and the height is 515 / 16 * 9 = 32 * 9 =
        // 288 after integer truncation.
        videoWidth = screenWidth / 2 - (AndroidUtils.dip2px(c, 5) + 10);
        videoHeight = (videoWidth / 16 * 9);

        // Width 0 with weight 1 on both cells makes the two halves share the row equally. The
        // margins give 10dp at the outer edges and 5dp on each side of the centre gap.
        mLpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);

        mLpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);
    }

    public void addData(ArrayList<IndexRecommendVideo> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // Groups whose video list is null or empty are skipped entirely, so no title appears
        // without videos below it.
        if (list != null && !list.isEmpty()) {
                for(int i=0; i < list.size(); i++){
                    IndexRecommendVideo listData = list.get(i);
                    ArrayList<Video> videoList = listData.getVideo_list();
                    if(videoList != null && !videoList.isEmpty()){
                        Data titleData = new Data();
                        titleData.type = Data.TITLE;
                        titleData.recommend_id = listData.getId();
                        titleData.recommend_type = listData.getRecommend_type();
                        titleData.title = listData.getName();
                        mDataList.add(titleData);
                        int videoSize = videoList.size();
                        // Videos are taken two at a time. Five videos make three rows, and the
                        // last row holds only video1, with video2 left null.
                        for (int j = 0; j < videoSize; j += 2){
                            Data data = new Data();
                            data.type = Data.VIDEO;
                            data.recommend_type = listData.getRecommend_type();
                            data.video1 = videoList.get(j);
                            if (j + 1 < videoSize){
                                data.video2 = videoList.get(j + 1);
                            }
                            mDataList.add(data);
                        }
                    }
                }
            }
        // Notifies even when nothing was added, for example when the list is null or empty.
        notifyDataSetChanged();
    }

    /**
     * Drops all rows without notifying.
     */
    public void removeData() {
        mDataList = new ArrayList<>();
    }

    /**
     * Replaces the rows; addData then rebuilds them and notifies once.
     */
    public void changeData(ArrayList<IndexRecommendVideo> list) {
        mDataList = new ArrayList<>();
        addData(list);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns TITLE (0) or VIDEO (1), which onCreateViewHolder uses to pick the kind of row.
        return getItem(position).type;
    }

    public HomeVideoRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder;
        // A video row is built in code: a white LinearLayout holding two HomeVideoView cells sized
        // videoWidth by videoHeight.
        if (Data.VIDEO == viewType) {
            LinearLayout ll = new LinearLayout(mContext);
            ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            HomeVideoView leftView = new HomeVideoView(mContext);
            leftView.setVideoImageSize(videoWidth, videoHeight);
            HomeVideoView rightView = new HomeVideoView(mContext);
            rightView.setVideoImageSize(videoWidth, videoHeight);
            ll.addView(leftView, mLpLeft);
            ll.addView(rightView, mLpRight);
            viewHolder = new ViewHolder(ll, leftView, rightView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mainpage_video_title_layout, null);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        final Data itemValues = getItem(position);
        if (type == Data.TITLE){
            (viewHolder).mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Classify groups open the games screen with the id, and tag groups open the
                    // labels screen with the id narrowed to int. Any other type does nothing.
                    if(itemValues.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY){
                        GamesRecyclerActivity.active(mContext,itemValues.recommend_id);
                    }else if(itemValues.recommend_type == Data.RECOMMEND_TYPE_TAG){
                        LablesActivity.active(mContext,(int)itemValues.recommend_id);
                    }
                }
            });

            (viewHolder).mTitle.setText(itemValues.title);

            // The drawable stays null for any other recommend type, which clears an icon left by a
            // recycled title row.
            Drawable drawable = null;
            if(itemValues.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY){
                drawable = mContext.getResources().getDrawable(R.drawable.other_video_iocn);
            }else if(itemValues.recommend_type == Data.RECOMMEND_TYPE_TAG){
                drawable = mContext.getResources().getDrawable(R.drawable.game_video_iocn);
            }
            // This padding is 15 raw pixels, not dp.
            viewHolder.mTitle.setCompoundDrawablePadding(15);
            viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }else{
            if (itemValues.video1 != null) {
                viewHolder.video1.bindValue(itemValues.video1);
            }
            if (itemValues.video2 != null) {
                viewHolder.video2.setVisibility(View.VISIBLE);
                viewHolder.video2.bindValue(itemValues.video2);
            } else {
                // INVISIBLE rather than GONE keeps the right cell's space, so a lone left video
                // still takes only half the row.
                viewHolder.video2.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * One flattened row. Title rows use recommend_id, recommend_type and title; video rows use
     * recommend_type, video1 and video2.
     */
    static class Data {
        static final int RECOMMEND_TYPE_CLASSIFY = 1;
        static final int RECOMMEND_TYPE_TAG = 2;
        /**
         * These values also serve as the adapter's view types.
         */
        static final int TITLE = 0;
        static final int VIDEO = 1;
        int type;
        int recommend_type;
        long recommend_id;
        String title;

        RecommendAct act;
        List<Video> banner_video;
        List<Game> hotGames;
        Video video1;
        Video video2;
        List<Commentray> hotCommentrays;

        private Data() {
        }
    }

    /**
     * The one-argument constructor is for title rows and leaves the video cells null. The
     * three-argument constructor is for video rows and leaves mTitle null, so binding relies on
     * the view type matching the holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTitle;
        int itemType = 0;
        HomeVideoView video1;
        HomeVideoView video2;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.video_title_text);
        }

        public ViewHolder(View itemView, HomeVideoView leftView, HomeVideoView rightView) {
            super(itemView);
            itemType = Data.VIDEO;
            video1 = leftView;
            video2 = rightView;
        }
    }
}
