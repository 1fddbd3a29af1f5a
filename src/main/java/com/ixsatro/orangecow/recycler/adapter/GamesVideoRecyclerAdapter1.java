/*
 * Feeds a RecyclerView that shows either live rooms or one of three video lists. Two switches pick
 * the source: setShowView chooses live versus video, and setVideoSortType chooses the play, new or
 * hot list. The add, change and remove methods fill these lists, and getItemCount and getItem read
 * whichever list the switches currently select. onBindViewHolder casts the item to LiveInfo or
 * Video and hands it to initLiveView or initVideoView. Both modes share one row layout and holder,
 * so each init method resets the views the other mode may have changed. The sort type should be
 * set before adding video data, because data goes into the list that the current type selects.
 */
package com.ixsatro.orangecow.recycler.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class GamesVideoRecyclerAdapter1 extends RecyclerView.Adapter<GamesVideoRecyclerAdapter1.ViewHolder> {

    /**
     * When true, the count, items and binding come from mLiveDataList; otherwise they come from
     * the video list chosen by mVideoSortType.
     */
    private boolean isShowLive = false;

    /**
     * Selects the video list: 1 is play, 2 is new and 3 is hot. Reading falls back to the hot list
     * for any value other than 1 or 2, while adding ignores values outside 1 to 3.
     */
    private int mVideoSortType;

    private ArrayList<Video> mPlayVideoDataList;
    private ArrayList<Video> mNewVideoDataList;
    private List<Video> mHotVideoDataList;
    private List<LiveInfo> mLiveDataList;

    private int type = 0;

    private List<Video> mList;

    /**
     * Image options for live covers: a banner placeholder for empty or failed URLs, disk caching
     * only, and RGB_565 bitmaps, which use two bytes per pixel instead of four.
     */
    private DisplayImageOptions optionsLive;

    /**
     * Same settings as optionsLive, but the default icon is the placeholder for video thumbnails.
     */
    private DisplayImageOptions optionsVideo;

    Context mContext;

    private int screenWidth;

    private int videoWidth;

    private int videoHeight;

    private LinearLayout.LayoutParams mLpLeft;

    private LinearLayout.LayoutParams mLpRight;

    public GamesVideoRecyclerAdapter1(Context c) {
        mContext = c;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Each thumbnail is half the screen minus a 10dp gap. For example, a 1080px screen with
        // dip2px returning 30 gives 540 - 30 = 510.
        videoWidth = screenWidth / 2 - AndroidUtils.dip2px(c, 10);
        // Dividing by 16 before multiplying by 9 truncates first: 510 / 16 = 31, and 31 times 9 is
        // 279 rather than 286, so the height is slightly under a true 16:9.
        videoHeight = (videoWidth / 16 * 9);

        mLpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);

        mLpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);

        optionsLive = new DisplayImageOptions.Builder().
                showImageForEmptyUri(R.drawable.default_tag_banner).
                showImageOnFail(R.drawable.default_tag_banner).
                cacheInMemory(false).
                cacheOnDisk(true).
                bitmapConfig(Bitmap.Config.RGB_565).
                build();

        optionsVideo = new DisplayImageOptions.Builder().
                showImageForEmptyUri(R.drawable.default_icon).
                showImageOnFail(R.drawable.default_icon).
                cacheInMemory(false).
                cacheOnDisk(true).
                bitmapConfig(Bitmap.Config.RGB_565).
                build();
    }

    /**
     * Switching mode changes which list getItemCount and getItem read, so the whole set is
     * redrawn.
     */
    public void setShowView(boolean isShowLive){
        this.isShowLive = isShowLive;
        notifyDataSetChanged();
    }

    /**
     * Only stores the type and triggers no redraw here, so the shown list changes at the next
     * notification.
     */
    public void setVideoSortType(int videoSortType){
        this.mVideoSortType = videoSortType;
    }

    /**
     * Appends to the list chosen by the current sort type and creates that list on first use, so
     * getItemCount sees an empty list rather than null. Null or empty input leaves the list
     * unchanged, and no notifyDataSetChanged is called.
     */
    public void addVideoData(List<Video> dataList) {
        switch (mVideoSortType) {
            case 1:
                if (mPlayVideoDataList == null) {
                    mPlayVideoDataList = new ArrayList<>();
                }
                if (dataList != null && !dataList.isEmpty()) {
                    mPlayVideoDataList.addAll(dataList);
                }
                break;
            case 2:
                if (mNewVideoDataList == null) {
                    mNewVideoDataList = new ArrayList<>();
                }
                if (dataList != null && !dataList.isEmpty()) {
                    mNewVideoDataList.addAll(dataList);
                }
                break;
            case 3:
                if (mHotVideoDataList == null) {
                    mHotVideoDataList = new ArrayList<>();
                }
                if (dataList != null && !dataList.isEmpty()) {
                    mHotVideoDataList.addAll(dataList);
                }
                break;
        }
    }

    /**
     * Replaces the selected list with a fresh one and then appends, so the result holds exactly
     * dataList's items, or nothing if dataList is null or empty.
     */
    public void changeVideoData(List<Video> dataList) {
        switch (mVideoSortType) {
            case 1:
                mPlayVideoDataList = new ArrayList<>();
                break;
            case 2:
                mNewVideoDataList = new ArrayList<>();
                break;
            case 3:
                mHotVideoDataList = new ArrayList<>();
                break;
        }
        addVideoData(dataList);
    }


    /**
     * Clears only the hot list, whatever the current sort type is.
     */
    public void removeVideoData() {
        mHotVideoDataList = new ArrayList<>();
    }

    public void addLiveData(List<LiveInfo> dataList) {
        if (mLiveDataList == null) {
            mLiveDataList = new ArrayList<>();
        }
        if (dataList != null && !dataList.isEmpty()) {
            mLiveDataList.addAll(dataList);
        }
    }

    /**
     * The list is emptied and the adapter notified before the new items are appended; this method
     * sends no second notification.
     */
    public void changeLiveData(List<LiveInfo> dataList) {
        mLiveDataList = new ArrayList<LiveInfo>();
        notifyDataSetChanged();
        addLiveData(dataList);
    }

    public void removeLiveData() {
        mLiveDataList = new ArrayList<>();
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // In live mode this counts the live list. Otherwise it counts the list for sort type 1 or
        // 2, and the hot list for any other type. A list not yet created counts as zero rows.
        int size = 0;
        if (isShowLive) {
            if (mLiveDataList != null) {
                size = mLiveDataList.size();
            }
        } else {
            if(mVideoSortType == 1) {
                if (mPlayVideoDataList != null) {
                    size = mPlayVideoDataList.size();
                }
            } else if(mVideoSortType == 2){
                if (mNewVideoDataList != null) {
                    size = mNewVideoDataList.size();
                }
            } else if (mHotVideoDataList != null) {
                size = mHotVideoDataList.size();
            }
        }
        return size;
    }

    @Override
    public GamesVideoRecyclerAdapter1.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without a parent. The thumbnail height is fixed to videoHeight here,
        // once per holder, so binding never resizes it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_video_item, null);
        ViewHolder holder = new ViewHolder(view);
        ViewGroup.LayoutParams layoutParams = holder.videoImg.getLayoutParams();
        layoutParams.height = videoHeight;
        holder.videoImg.setLayoutParams(layoutParams);
        return holder;
    }

    /**
     * Uses the same choice of list as getItemCount, so the positions it receives lie within that
     * list.
     */
    public Object getItem(int position) {
        return isShowLive ? mLiveDataList.get(position)
                : (mVideoSortType==1?mPlayVideoDataList.get(position)
                    : (mVideoSortType==2?mNewVideoDataList.get(position)
                    : mHotVideoDataList.get(position)));
    }

    @Override
    public void onBindViewHolder(GamesVideoRecyclerAdapter1.ViewHolder holder, int position) {
        final View view = holder.itemView;
        if(isShowLive){
            // In live mode every item comes from mLiveDataList, so the cast matches the list
            // getItem reads.
            LiveInfo itemValues=(LiveInfo) getItem(position);
            initLiveView(itemValues, holder, view);
        }else{
            Video itemValues = (Video) getItem(position);
            initVideoView(itemValues, holder, view);
        }
    }

    private void initLiveView(final LiveInfo val, ViewHolder viewHolder, View convertView){
        if(val != null) {

            ImageUtils.getImageLoader().displayImage(val.getImage_url(), viewHolder.videoImg, optionsLive);

            // A listener is set on every bind because recycled rows keep the one from their
            // previous item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveVideoActivity.active(mContext,val);
                }
            });

            SpannableStringBuilder gameExplain = new SpannableStringBuilder();
            String chara = val.getCat_name();
            if (TextUtils.isEmpty(chara)) {
            }
            // Shows the room name as plain text, which replaces any coloured span left by a video
            // row.
            viewHolder.gameExplain.setText(val.getName());
            //text中间可以夹杂一个icon，其中参数对应着左上右下的位置
            // getResources可以获得R文件中的资源
            viewHolder.playNumTv.setText(val.getNick());
            // Sex 0 gets the girl icon; any other value gets the boy icon.
            if (val.getSex() == 0){
                viewHolder.playNumTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.girl_icon), null, null, null);
            }else{
                viewHolder.playNumTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.boy_icon), null, null, null);
            }
            //设置icon和text的间距
            viewHolder.playNumTv.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));

            int popularity = val.getPopularity();
            // Popularity below 100 is shown as the literal text <100; from 100 upward it goes
            // through getShortString.
            if(popularity<100){
                viewHolder.durationTv.setText(("<100"));
            }else{
                viewHolder.durationTv.setText(StringUtils.getShortString(mContext, popularity));
            }

            // Video binding clears these icons, so live binding must set them again on every bind.
            viewHolder.durationTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.live_popularity_icon), null, null, null);
            viewHolder.durationTv.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));

        }
    }

    private void initVideoView(final Video val, ViewHolder viewHolder, View convertView){
        if(val != null) {
            ImageUtils.getImageLoader().displayImage(val.getImage_url(), viewHolder.videoImg, optionsVideo);

            // Only a positive vid opens the detail screen. Otherwise the listener is removed so
            // that a recycled row does not open its previous item.
            if (val.getVid() > 0) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoInforActivity.active(mContext, val.getVid());
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }

            SpannableStringBuilder gameExplain = new SpannableStringBuilder();
            String chara = val.getNick();
            if (TextUtils.isEmpty(chara)) {
                // A missing nick becomes empty, so the brackets still appear and the span below
                // covers just them.
                chara = "";
            }
            // The conversion runs before the length is measured, so the span end matches the text
            // actually appended.
            chara = StringUtils.ToDBC(chara);
            gameExplain.append("【");
            gameExplain.append(chara);
            gameExplain.append("】");
            gameExplain.append(val.getTitle());
            // The colour covers the nick and both brackets. For nick abc the text begins 【abc】,
            // and the span runs from 0 to 3 + 2 = 5.
            gameExplain.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.color_dashen)), 0, chara.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.gameExplain.setText(gameExplain);
            //text中间可以夹杂一个icon，其中参数对应着左上右下的位置
            // getResources可以获得R文件中的资源
            viewHolder.playNumTv.setText("播放:" + StringUtils.getShortString(mContext, val.getClick_num()));
            // Icons set by live binding are cleared so that a recycled row shows none in video
            // mode.
            viewHolder.playNumTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.durationTv.setText(StringUtils.formatDurtion(val.getDuration()));
            viewHolder.durationTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Holds the four views found once per inflated row. Live and video modes fill the same fields
     * with different content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoImg;
        TextView gameExplain; //描述:视频标题
        TextView playNumTv; //播放数量/主播
        TextView durationTv; //时长/人气
        RelativeLayout rlVideoInfo;
        public ViewHolder(View view) {
            super(view);
            videoImg= (ImageView) view.findViewById(R.id.network_video_img);
            gameExplain= (TextView) view.findViewById(R.id.game_explain);
            playNumTv= (TextView) view.findViewById(R.id.play_num_tv);
            durationTv= (TextView) view.findViewById(R.id.duration_tv);
        }
    }
}
