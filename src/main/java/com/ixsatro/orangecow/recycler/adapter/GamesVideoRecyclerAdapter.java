/*
 * Feeds a RecyclerView list in which each row shows two items side by side, either recorded videos
 * or live streams depending on a mode flag. The add methods pair incoming flat lists into row
 * objects and keep them in two separate row lists, so switching modes with setShowView needs no
 * reload. onBindViewHolder reads the row list for the current mode and fills the left and right
 * columns of one shared item layout, hiding the right column when a row holds a single item.
 * Thumbnails load through the image loader with per-mode placeholder options, and tapping one
 * opens the live or video screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.ui.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;

public class GamesVideoRecyclerAdapter extends RecyclerView.Adapter<GamesVideoRecyclerAdapter.ViewHolder> {
    Context mContext;
    /**
     * Screen width in pixels, read once in the constructor; a rotation or resize after
     * construction does not update it.
     */
    private int screenWidth;
    private int videoWidth;
    private int videoHeight;
    private LinearLayout.LayoutParams mLpLeft;
    private LinearLayout.LayoutParams mLpRight;

    /**
     * Rows for video mode, each holding up to two videos; stays null until the first addVideoData
     * or changeVideoData call.
     */
    private ArrayList<VideoData> mVideoDataList;
    /**
     * Rows for live mode, built the same way as the video rows; both lists live side by side so
     * either mode can be shown at any time.
     */
    private ArrayList<LiveData> mLiveDataList;
    private List<Video> mList;
    /**
     * Selects which row list getItemCount, getItem and onBindViewHolder use.
     */
    private boolean isShowLive = false; // 默认显示视频数据

    private DisplayImageOptions optionsLive;
    private DisplayImageOptions optionsVideo;

    private int type = 0;


    public GamesVideoRecyclerAdapter(Context context) {
        this.mContext = context;
        this.screenWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
        // Half the screen width minus the 5dp gap and 10 more pixels; for example, on a 1080-pixel
        // screen where dip2px returns 15 this gives 540 - 25 = 515.
        videoWidth = (screenWidth) / 2 - ((AndroidUtils.dip2px(context, 5f)) + 10);
        // Integer division runs first, so the 16:9 ratio is rounded down in steps of 9: 515 / 16 =
        // 32, then 32 * 9 = 288.
        videoHeight = (videoWidth / 16) * 9;

        // Width 0 with weight 1 splits the row width between the two columns, and -2 is
        // WRAP_CONTENT for the height; this one has 10dp outside and 5dp inside.
        mLpLeft = new LinearLayout.LayoutParams(0, -2, 1.0f);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10f), 0,
                AndroidUtils.dip2px(mContext, 5f), 0);

        // Mirror of the left params, with the 5dp inner and 10dp outer margins swapped.
        mLpRight = new LinearLayout.LayoutParams(0, -2, 1.0f);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5f), 0,
                AndroidUtils.dip2px(mContext, 10f), 0);

        // Live thumbnails use the banner placeholder for loading, an empty URI and failure, and
        // are cached on disk only; RGB_565 uses two bytes per pixel instead of four.
        optionsLive = new DisplayImageOptions.Builder().showImageOnLoading(
                R.drawable.default_tag_banner).showImageForEmptyUri(R.drawable.default_tag_banner)
                .showImageOnFail(R.drawable.default_tag_banner).cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Same disk-only caching for video thumbnails, with the default icon as the placeholder.
        optionsVideo = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_icon).showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon).cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    /**
     * Both row lists are kept, so toggling only rebinds the existing rows from the other list.
     */
    public void setShowView(boolean isShowLive) {
        this.isShowLive = isShowLive;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows; a null or empty list adds nothing but still triggers a refresh.
     */
    public void addVideoData(List<Video> videos) {
        if (mVideoDataList == null) {
            mVideoDataList = new ArrayList<>();
        }
        if (videos != null && !videos.isEmpty()) {
            int size = videos.size();
            // two videos per row
            for (int index = 0; index < size; index = index + 2) {
                VideoData videoData = new VideoData();
                videoData.video1 = videos.get(index);
                // With an odd count the last row leaves video2 null, and initVideoView2 then hides
                // the right column.
                if (index + 1 < size) {
                    videoData.video2 = videos.get(index + 1);
                }

                mVideoDataList.add(videoData);
            }

        }

        notifyDataSetChanged();
    }

    /**
     * Drops the old rows and reuses addVideoData, so the list is rebuilt and refreshed with a
     * single notify.
     */
    public void changeVideoData(List<Video> videos) {
        mVideoDataList = new ArrayList<>();
        addVideoData(videos);
    }

    /**
     * Clears the rows without notifying; the RecyclerView keeps showing old rows until the caller
     * triggers a refresh.
     */
    public void removeVideoData() {
        mVideoDataList = new ArrayList<>();
    }

    /**
     * Same pairing as addVideoData, applied to live streams.
     */
    public void addLiveData(List<LiveInfo> videos) {
        if (mLiveDataList == null) {
            mLiveDataList = new ArrayList<>();
        }
        if (videos != null && !videos.isEmpty()) {
            int size = videos.size();
            // two live streams per row
            for (int index = 0; index < size; index = index + 2) {
                LiveData liveData = new LiveData();
                liveData.live1 = videos.get(index);
                if (index + 1 < size) {
                    liveData.live2 = videos.get(index + 1);
                }

                mLiveDataList.add(liveData);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all live rows with the new list and refreshes once, through addLiveData.
     */
    public void changeLiveData(List<LiveInfo> videos) {
        mLiveDataList = new ArrayList<>();
        addLiveData(videos);
    }

    /**
     * Like removeVideoData, this does not notify the adapter.
     */
    public void removeLiveData() {
        mLiveDataList = new ArrayList<>();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Counts rows, not items, so 5 videos report 3; a list that was never filled counts as 0.
     */
    @Override
    public int getItemCount() {
        if (isShowLive) {
            return mLiveDataList == null ? 0 : mLiveDataList.size();
        } else {
            return mVideoDataList == null ? 0 : mVideoDataList.size();
        }
    }

    @Override
    public GamesVideoRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows inflate the same two-column layout whatever the mode; binding decides the
        // content of each column.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_video_recycler_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Returns a LiveData or VideoData row depending on the mode, with no null check; this relies
     * on getItemCount returning 0 while the active list is null.
     */
    public Object getItem(int position) {
        return isShowLive ? mLiveDataList.get(position) : mVideoDataList.get(position);
    }

    @Override
    public void onBindViewHolder(GamesVideoRecyclerAdapter.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Both columns are bound on every call because holders are reused across rows and across
        // mode switches.
        if (isShowLive) {
            LiveData liveData = (LiveData) getItem(position);
            initLiveView1(liveData, holder, view);
            initLiveView2(liveData, holder, view);
        } else {
            VideoData videoData = (VideoData) getItem(position);
            initVideoView1(videoData, holder, view);
            initVideoView2(videoData, holder, view);
        }


    }

    /**
     * Fills the left column from live1; when it is null the column keeps whatever content the
     * holder last showed.
     */
    private void initLiveView1(LiveData liveData, ViewHolder holder, View view) {
        if (liveData.live1 != null) {
            final LiveInfo live = liveData.live1;
            ImageUtils.getImageLoader(mContext).displayImage(live.getImage_url(),
                    holder.videoImg1, optionsLive);
            holder.videoImg1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext, live);
                }
            });
            // The builder frames the category in 【】 and falls back to a default category label
            // when the category is empty; the caption below is set from the plain stream name
            // instead.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String catName = live.getCat_name();
            if (TextUtils.isEmpty(catName)) {
                catName = "其他游戏";
            }
            builder.append("【").append(catName)
                    .append("】").append(live.getName() == null ? "(无)" : live.getName());

            // The end index catName.length() + 2 covers the category plus both brackets: for a
            // 3-character category, "【abc】" spans indices 0 to 5.
            builder.setSpan(new ForegroundColorSpan(view.getResources().getColor(R.color.color_home_title)), 0, catName.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.gameExplain1.setText(live.getName());
            holder.playNumTv1.setText(live.getNick());
            // A sex value of 0 shows the girl icon; any other value shows the boy icon.
            if (live.getSex() == 0) {
                holder.playNumTv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl_icon, 0, 0, 0);
            } else {

                holder.playNumTv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy_icon, 0, 0, 0);
            }
            holder.playNumTv1.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));


            int popularity = live.getPopularity();
            // Values below 100 show the fixed text "<100", for example 99 gives "<100"; larger
            // values go through getShortString.
            holder.durationTv1.setText(popularity < 100 ? "<100" : StringUtils.getShortString(mContext, popularity));
            holder.durationTv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_popularity_icon, 0, 0, 0);
            holder.durationTv1.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));
        }
    }


    /**
     * Fills the right column from live2 and first restores visibility, because a recycled holder
     * may have been hidden for a row with a single item.
     */
    private void initLiveView2(LiveData liveData, ViewHolder holder, View view) {
        if (liveData.live2 != null) {
            final LiveInfo live = liveData.live2;
            holder.videoImg2.setVisibility(View.VISIBLE);
            holder.gameExplain2.setVisibility(View.VISIBLE);
            holder.rlVideoInfo2.setVisibility(View.VISIBLE);
            holder.playNumTv2.setVisibility(View.VISIBLE);
            holder.durationTv2.setVisibility(View.VISIBLE);
            ImageUtils.getImageLoader(mContext).displayImage(live.getImage_url(),
                    holder.videoImg2, optionsLive);
            holder.videoImg2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext, live);
                }
            });
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String catName = live.getCat_name();
            if (TextUtils.isEmpty(catName)) {
                catName = "其他游戏";
            }
            builder.append("【").append(catName)
                    .append("】").append(live.getName() == null ? "(无)" : live.getName());

            builder.setSpan(new ForegroundColorSpan(view.getResources().getColor(R.color.color_home_title)), 0, catName.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.gameExplain2.setText(live.getName());
            holder.playNumTv2.setText(live.getNick());
            if (live.getSex() == 0) {
                holder.playNumTv2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl_icon, 0, 0, 0);
            } else {
                holder.playNumTv2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy_icon, 0, 0, 0);
            }
            holder.playNumTv2.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));


            int popularity = live.getPopularity();

            holder.durationTv2.setText(popularity < 100 ? "<100" : StringUtils.getShortString(mContext, popularity));
            holder.durationTv2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_popularity_icon, 0, 0, 0);
            holder.durationTv2.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));
        } else {
            holder.videoImg2.setVisibility(View.INVISIBLE);
            holder.gameExplain2.setVisibility(View.INVISIBLE);
            holder.rlVideoInfo2.setVisibility(View.INVISIBLE);
            holder.playNumTv2.setVisibility(View.INVISIBLE);
            holder.durationTv2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the left column from video1; the image, click handler, caption and counters are all
     * set here so nothing left over from a previous row or from live mode stays on screen.
     */
    private void initVideoView1(VideoData videoData, ViewHolder holder, View view) {
        if (videoData.video1 != null) {
            final Video data = videoData.video1;
            ImageUtils.getImageLoader(mContext).displayImage(data.getImage_url(),
                    holder.videoImg1, optionsVideo);
            // Only a positive vid gets a handler; otherwise the listener is cleared so a recycled
            // holder cannot open the previous row's video.
            if (data.getVid() > 0) {
                holder.videoImg1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VideoInforActivity.active(mContext, data.getVid());
                    }
                });
            } else {
                holder.videoImg1.setOnClickListener(null);
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (type == 0) {
                if (TextUtils.isEmpty(data.getCat_name())) {
                }
            } else if (TextUtils.isEmpty(data.getNick())) {
            }
            // The caption reads 【nick】title, with the nickname coloured through the span below.
            builder.append("【").append(data.getNick())
                    .append("】").append(data.getTitle());


            // Span end nick length + 2 covers the nickname and both brackets, as in the live
            // binder.
            builder.setSpan(new ForegroundColorSpan(view.getResources().getColor(R.color.color_dashen)), 0, data.getNick().length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.gameExplain1.setText(builder);
            holder.playNumTv1.setText("播放:" + StringUtils.getShortString(mContext, data.getClick_num()));
            // Clears the gender icon that live mode may have set on this recycled view.
            holder.playNumTv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.durationTv1.setText(StringUtils.formatDurtion(data.getDuration()));
            // Clears the popularity icon left by live mode; the text here is the formatted
            // duration.
            holder.durationTv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Right-column counterpart of initVideoView1, with the same visibility restore as
     * initLiveView2.
     */
    private void initVideoView2(VideoData videoData, ViewHolder holder, View view) {
        if (videoData.video2 != null) {
            final Video data = videoData.video2;
            holder.videoImg2.setVisibility(View.VISIBLE);
            holder.gameExplain2.setVisibility(View.VISIBLE);
            holder.rlVideoInfo2.setVisibility(View.VISIBLE);
            holder.playNumTv2.setVisibility(View.VISIBLE);
            holder.durationTv2.setVisibility(View.VISIBLE);
            ImageUtils.getImageLoader(mContext).displayImage(data.getImage_url(),
                    holder.videoImg2, optionsVideo);
            // The same vid > 0 rule as the left column decides whether a click handler is set or
            // cleared.
            if (data.getVid() > 0) {
                holder.videoImg2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VideoInforActivity.active(mContext, data.getVid());
                    }
                });
            } else {
                holder.videoImg2.setOnClickListener(null);
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (type == 0) {
                if (TextUtils.isEmpty(data.getCat_name())) {
                }
            } else if (TextUtils.isEmpty(data.getNick())) {
            }
            builder.append("【").append(data.getNick())
                    .append("】").append(data.getTitle());

            builder.setSpan(new ForegroundColorSpan(view.getResources().getColor(R.color.color_dashen)), 0, data.getNick().length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.gameExplain2.setText(builder);
            holder.playNumTv2.setText("播放:" + StringUtils.getShortString(mContext, data.getClick_num()));
            holder.playNumTv2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.durationTv2.setText(StringUtils.formatDurtion(data.getDuration()));
            holder.durationTv2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Hides the right column for the last row of an odd-sized list, keeping its space in
            // the layout.
            holder.videoImg2.setVisibility(View.INVISIBLE);
            holder.gameExplain2.setVisibility(View.INVISIBLE);
            holder.rlVideoInfo2.setVisibility(View.INVISIBLE);
            holder.playNumTv2.setVisibility(View.INVISIBLE);
            holder.durationTv2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up both columns' views once per inflated row, so binding never searches the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView videoImg1;
        TextView gameExplain1;
        RelativeLayout rlVideoInfo1;
        TextView playNumTv1;
        TextView durationTv1;

        ImageView videoImg2;
        TextView gameExplain2;
        RelativeLayout rlVideoInfo2;
        TextView playNumTv2;
        TextView durationTv2;

        public ViewHolder(View itemView) {
            super(itemView);
            videoImg1 = (ImageView) itemView.findViewById(R.id.network_video_img1);
            gameExplain1 = (TextView) itemView.findViewById(R.id.game_explain1);
            rlVideoInfo1 = (RelativeLayout) itemView.findViewById(R.id.rl_video_info1);
            playNumTv1 = (TextView) itemView.findViewById(R.id.play_num_tv1);
            durationTv1 = (TextView) itemView.findViewById(R.id.duration_tv1);

            videoImg2 = (ImageView) itemView.findViewById(R.id.network_video_img2);
            gameExplain2 = (TextView) itemView.findViewById(R.id.game_explain2);
            rlVideoInfo2 = (RelativeLayout) itemView.findViewById(R.id.rl_video_info2);
            playNumTv2 = (TextView) itemView.findViewById(R.id.play_num_tv2);
            durationTv2 = (TextView) itemView.findViewById(R.id.duration_tv2);

        }
    }

    /**
     * One display row in video mode; video2 is null only for the last row of an odd-sized list.
     */
    private static class VideoData {
        Video video1;
        Video video2;
    }

    /**
     * One display row in live mode, filled with the same pairing rule as VideoData.
     */
    private static class LiveData {
        LiveInfo live1;
        LiveInfo live2;
    }
}
