/*
 * Shows videos in a RecyclerView two to a row: addData packs the incoming Video list into
 * VideoData pairs, and each pair becomes one adapter position. Every row is a horizontal
 * LinearLayout holding two HomeVideoView cells. The cells share the sizes and layout params
 * computed once in the constructor. None of addData, changeData or removeData notifies the
 * adapter, so callers must call a notify method themselves after changing data for the list to
 * redraw.
 */
package com.ixsatro.orangecow.recycler.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.view.HomeVideoView;

import java.util.ArrayList;

/**
 * 直播(主播)视频列表, 每行两个视频
 */
public class LiveAnchorVideoRecyclerAdapter extends RecyclerView.Adapter<LiveAnchorVideoRecyclerAdapter.ViewHolder> {
    private ArrayList<VideoData> mVideoDataList;

    private Context mContext;
    private int screenWidth, videoWidth, videoHeight;
    private LinearLayout.LayoutParams mLpLeft, mLpRight;

    private DisplayImageOptions options;

    public LiveAnchorVideoRecyclerAdapter(Context context) {
        mContext = context;

        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Each cell gets half the screen minus the margin allowance; for example, a width of 1080
        // and a dip2px(5) result of 15 give 540 - 25 = 515.
        videoWidth = screenWidth / 2 - (AndroidUtils.dip2px(context, 5) + 10);
        // Integer division runs before the multiplication, so 515 / 16 = 32 and 32 * 9 = 288,
        // slightly under an exact 16:9 height.
        videoHeight = videoWidth / 16 * 9;

        // Zero width with weight 1 makes the two cells split the row equally; these two param
        // objects are shared by every row this adapter creates.
        mLpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);
        mLpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_activity).showImageForEmptyUri(R.drawable.default_activity).showImageOnFail(R.drawable.default_activity).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Appends to any existing rows instead of replacing them; a null or empty list only ensures
     * the backing list exists.
     */
    public void addData(ArrayList<Video> videoList) {
        if (mVideoDataList == null) {
            mVideoDataList = new ArrayList<>();
        }

        if (videoList == null || videoList.isEmpty()) {
            return;
        }

        int size = videoList.size();
        // Steps by two so five videos become rows (0,1), (2,3) and (4, none); a batch's leftover
        // odd video is not merged with the next batch.
        for (int i = 0; i < size; i = i + 2) {
            VideoData videoData = new VideoData();
            videoData.video1 = videoList.get(i);
            if ((i + 1) < size) {
                videoData.video2 = videoList.get(i + 1);
            }
            mVideoDataList.add(videoData);
        }
    }

    /**
     * Discards the old rows, then reuses addData to pair the new list.
     */
    public void changeData(ArrayList<Video> videoList) {
        mVideoDataList = new ArrayList<>();
        addData(videoList);
    }

    public void removeData() {
        mVideoDataList = new ArrayList<>();
    }

    public VideoData getItem(int position) {
        return mVideoDataList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));

        HomeVideoView video1 = new HomeVideoView(mContext);
        video1.setVideoImageSize(videoWidth, videoHeight);

        HomeVideoView video2 = new HomeVideoView(mContext);
        video2.setVideoImageSize(videoWidth, videoHeight);

        ll.addView(video1, mLpLeft);
        ll.addView(video2, mLpRight);

        return new ViewHolder(ll, video1, video2);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoData videoData = getItem(position);
        if (videoData.video1 != null) {
            holder.video1.bindValue(videoData.video1);
        }

        // Holders are recycled, so the right cell must be made visible again after a row that hid
        // it; INVISIBLE rather than GONE keeps its space, so the left cell stays half width.
        if (videoData.video2 != null) {
            holder.video2.setVisibility(View.VISIBLE);
            holder.video2.bindValue(videoData.video2);
        } else {
            holder.video2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mVideoDataList == null ? 0 : mVideoDataList.size();
    }

    /**
     * Keeps direct references to both cells so binding needs no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        HomeVideoView video1, video2;

        public ViewHolder(View itemView, HomeVideoView view1, HomeVideoView view2) {
            super(itemView);
            video1 = view1;
            video2 = view2;
        }
    }

    /**
     * One row; video2 is null only for the last row of an odd-sized batch.
     */
    private static class VideoData {
        Video video1, video2;
    }
}
