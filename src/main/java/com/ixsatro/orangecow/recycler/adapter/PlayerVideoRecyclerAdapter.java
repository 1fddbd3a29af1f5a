/*
 * Feeds one RecyclerView that switches between four list modes picked by showViewType: paired
 * video thumbnails, a weekly star ranking, an overall star ranking, and gifts. Every row inflates
 * one layout that holds all three sections, and onBindViewHolder shows one section and hides the
 * others, so a recycled row can move between modes. Video pages go through addVideoData or
 * changeVideoData, which pack them two per row into one of three VideoData lists chosen by
 * showVideoType at call time; getItemCount and getItem read from that same list, so
 * setShowVideoType must come before adding data and before the redraw. setShowVideoType, setType
 * and the video setters never call notifyDataSetChanged, so the caller must refresh.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Gift;
import com.ixsatro.orangecow.model.GuardianStar;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;

public class PlayerVideoRecyclerAdapter extends RecyclerView.Adapter<PlayerVideoRecyclerAdapter.ViewHolder> {

    Context mContext;

    public PlayerVideoRecyclerAdapter(Context context) {
        mContext = context;
        mImageLoader = ImageUtils.getImageLoader();
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Each thumbnail takes half the screen minus a side margin, at 16:9. For example, a 1080
        // px screen where dip2px(10) gives 30: 1080 / 2 - 30 = 510 px wide, and 510 / 16 = 31
        // (integer division drops .875), times 9 gives 279 px high.
        videoWidth = screenWidth / 2 - AndroidUtils.dip2px(context, 10);
        videoHeight = videoWidth / 16 * 9;
        // A width of 0 with weight 1 splits the row evenly between two children; the 10/5 dp
        // margins leave 10 dp outside each card and 10 dp between them.
        mLpLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);
        mLpRight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);
        // Thumbnails are cached on disk only, not in memory, and decoded as RGB_565, which uses 2
        // bytes per pixel instead of 4; a missing or failing URL shows default_icon.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Options for the star avatars, built from an 18 dp size.
        mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 18));
        // Gift icons, unlike thumbnails, are also kept in the memory cache, with icon_gift_bg
        // shown for an empty or failed URL.
        mGiftOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_gift_bg).showImageOnFail(R.drawable.icon_gift_bg)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private int screenWidth;
    private int videoWidth;
    private int videoHeight;

    private DisplayImageOptions options;
    private DisplayImageOptions mImageOptions;
    private DisplayImageOptions mGiftOptions;
    private ImageLoader mImageLoader;

    private List<Video> mList;

    // 0: show category name, otherwise show nick
    private int type = 0;
    // 0-视频 1-周星榜 2-总星榜 其他-礼物
    private int showViewType = 0;
    private LinearLayout.LayoutParams mLpLeft;
    private LinearLayout.LayoutParams mLpRight;

    public void setShowViewType(int showViewType) {
        this.showViewType = showViewType;
        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * One video row: video1 is always filled by addVideoData, and video2 stays null for the last
     * row of an odd-sized page.
     */
    private static class VideoData {
        Video video1;
        Video video2;
    }

    /**
     * Selects the target video list: 1 uses mPlayVideoDataList, 2 uses mNewVideoDataList, and any
     * other value uses mHotVideoDataList.
     */
    private int showVideoType;

    private ArrayList<VideoData> mHotVideoDataList;
    private ArrayList<VideoData> mNewVideoDataList;
    private ArrayList<VideoData> mPlayVideoDataList;
    private List<GuardianStar> mAllStar, mWeekStar;

    private List<Gift> mGifts;

    public void setShowVideoType(int showVideoType) {
        this.showVideoType = showVideoType;
    }

    /**
     * Appends to the list chosen by showVideoType, taking the input two at a time. For example, 5
     * videos give rows (0,1), (2,3) and (4,null), which adds 3 rows.
     */
    public void addVideoData(List<Video> list) {
        if (1 == showVideoType) {
            if (mPlayVideoDataList == null)
                mPlayVideoDataList = new ArrayList<VideoData>();
        } else if (2 == showVideoType) {
            if (mNewVideoDataList == null)
                mNewVideoDataList = new ArrayList<VideoData>();
        } else {
            if (mHotVideoDataList == null)
                mHotVideoDataList = new ArrayList<VideoData>();
        }
        // A null or empty page only makes sure the target list exists, so getItem will not meet a
        // null list.
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i += 2) {
                VideoData data = new VideoData();
                data.video1 = (list.get(i));
                if (i + 1 < size)
                    data.video2 = (list.get(i + 1));
                if (1 == showVideoType) {
                    mPlayVideoDataList.add(data);
                } else if (2 == showVideoType) {
                    mNewVideoDataList.add(data);
                } else {
                    mHotVideoDataList.add(data);
                }
            }
        }
    }

    /**
     * Discards only the list currently chosen by showVideoType; the other two video lists keep
     * their rows.
     */
    public void changeVideoData(List<Video> list) {
        if (1 == showVideoType) {
            mPlayVideoDataList = new ArrayList<VideoData>();
        } else if (2 == showVideoType) {
            mNewVideoDataList = new ArrayList<VideoData>();
        } else {
            mHotVideoDataList = new ArrayList<VideoData>();
        }
        addVideoData(list);
    }

    /**
     * Always resets the hot list, whatever showVideoType is.
     */
    public void removeVideoData() {
        mHotVideoDataList = new ArrayList<VideoData>();
    }

    /**
     * Replaces rather than appends: a non-empty input becomes mWeekStar itself, so later changes
     * to the caller's list show up here. A null or empty input leaves the previous contents in
     * place. Either way the adapter is notified.
     */
    public void addWeekStarData(List<GuardianStar> list) {
        if (mWeekStar == null)
            mWeekStar = new ArrayList<GuardianStar>();
        if (list != null && !list.isEmpty()) {
            mWeekStar = list;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Emptying first means a null or empty input clears the ranking instead of keeping the old
     * one.
     */
    public void changeWeekStarData(ArrayList<GuardianStar> list) {
        mWeekStar = new ArrayList<GuardianStar>();
        addWeekStarData(list);
    }

    public void removeWeekStarData() {
        mWeekStar = new ArrayList<GuardianStar>();
    }

    /**
     * Same replace-not-append rule as addWeekStarData, applied to mAllStar.
     */
    public void addAllStarData(List<GuardianStar> list) {
        if (mAllStar == null)
            mAllStar = new ArrayList<GuardianStar>();
        if (list != null && !list.isEmpty()) {
            mAllStar = list;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Empties first, so null or empty input leaves an empty overall ranking.
     */
    public void changeAllStarData(ArrayList<GuardianStar> list) {
        mAllStar = new ArrayList<GuardianStar>();
        addAllStarData(list);
    }

    public void removeAllStarData() {
        mAllStar = new ArrayList<GuardianStar>();
    }

    /**
     * Appends a page of gifts; unlike the star setters, this one does not notify the adapter.
     */
    public void addGiftData(List<Gift> list) {
        if (mGifts == null) {
            mGifts = new ArrayList<Gift>();
        }
        if (list != null && !list.isEmpty()) {
            mGifts.addAll(list);
        }
    }

    public void changeGiftData(List<Gift> list) {
        mGifts = new ArrayList<Gift>();
        addGiftData(list);
    }

    public void removeGiftData() {
        mGifts = new ArrayList<Gift>();
    }

    /**
     * The count always comes from the same list that getItem reads for the current mode, and a
     * list that was never created counts as 0.
     */
    @Override
    public int getItemCount() {
        if (showViewType == 0)
            if (1 == showVideoType) {
                return mPlayVideoDataList == null ? 0 : mPlayVideoDataList.size();
            } else if (2 == showVideoType) {
                return mNewVideoDataList == null ? 0 : mNewVideoDataList.size();
            } else {
                return mHotVideoDataList == null ? 0 : mHotVideoDataList.size();
            }
        else if (showViewType == 1) {
            return mWeekStar == null ? 0 : mWeekStar.size();
        } else if (showViewType == 2) {
            return mAllStar == null ? 0 : mAllStar.size();
        } else {
            return mGifts == null ? 0 : mGifts.size();
        }
    }

    /**
     * Counts by an explicit mode instead of showViewType; mode 0 always reads the hot list,
     * whatever showVideoType is.
     */
    public int getItemCount(int type) {
        if (type == 0) {
            return mHotVideoDataList == null ? 0 : mHotVideoDataList.size();
        } else if (type == 1) {
            return mWeekStar == null ? 0 : mWeekStar.size();
        } else if (type == 2) {
            return mAllStar == null ? 0 : mAllStar.size();
        } else {
            return mGifts == null ? 0 : mGifts.size();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, so the root's layout params from XML are not applied; only the
        // image heights are adjusted below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_page_item_layout, null);

        ViewHolder holder = new ViewHolder(view);
        // videoHeight is fixed for the adapter's lifetime, so both image heights are set once per
        // holder rather than on every bind.
        ViewGroup.LayoutParams videoImg1ViewLayoutParams1 = holder.videoImg1.getLayoutParams();
        videoImg1ViewLayoutParams1.height = videoHeight;
        holder.videoImg1.setLayoutParams(videoImg1ViewLayoutParams1);

        ViewGroup.LayoutParams videoImg2ViewLayoutParams = holder.videoImg2.getLayoutParams();
        videoImg2ViewLayoutParams.height = videoHeight;
        holder.videoImg2.setLayoutParams(videoImg2ViewLayoutParams);

        return holder;
    }

    /**
     * Reads the list chosen by showViewType (and by showVideoType in mode 0) without a null check.
     * During binding this holds, because getItemCount returns 0 for a null list, so no position is
     * ever bound.
     */
    public Object getItem(int position) {
        if (showViewType == 0) {
            if (1 == showVideoType) {
                return mPlayVideoDataList.get(position);
            } else if (2 == showVideoType) {
                return mNewVideoDataList.get(position);
            } else {
                return mHotVideoDataList.get(position);
            }
        } else if (showViewType == 1) {
            return mWeekStar.get(position);
        } else if (showViewType == 2) {
            return mAllStar.get(position);
        } else {
            return mGifts.get(position);
        }
    }

    /**
     * Every position reports the default view type, so all rows share one holder pool and are
     * recycled across modes.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final View itemView = holder.itemView;
        final Context context = itemView.getContext();
        LogUtils.i("test", "position = " + position);
        if (showViewType == 0) {
            VideoData childGameYxsp = (VideoData) getItem(position);

            // Clearing both images first stops a recycled row from showing the previous thumbnails
            // while the new ones load.
            holder.videoImg1.setImageDrawable(null);
            holder.videoImg2.setImageDrawable(null);

            initVideoView1(childGameYxsp, holder, itemView);
            initVideoView2(childGameYxsp, holder, itemView);
            holder.llVideoLayout.setVisibility(View.VISIBLE);
            holder.llGiftLayout.setVisibility(View.GONE);
            holder.llGiftView.setVisibility(View.GONE);
        } else if (showViewType == 1) {
            GuardianStar star = (GuardianStar) getItem(position);
            holder.llVideoLayout.setVisibility(View.GONE);
            holder.llGiftLayout.setVisibility(View.VISIBLE);
            holder.llGiftView.setVisibility(View.GONE);
            initStarView(star, holder, position);
        } else if (showViewType == 2) {
            GuardianStar star1 = (GuardianStar) getItem(position);
            holder.llVideoLayout.setVisibility(View.GONE);
            holder.llGiftLayout.setVisibility(View.VISIBLE);
            holder.llGiftView.setVisibility(View.GONE);
            initStarView(star1, holder, position);
        } else {
            Gift gift = (Gift) getItem(position);
            holder.llVideoLayout.setVisibility(View.GONE);
            holder.llGiftLayout.setVisibility(View.GONE);
            holder.llGiftView.setVisibility(View.VISIBLE);
            initGiftView(gift, holder);
        }
    }

    /**
     * Fills the left card. If video1 is null, the card keeps whatever the recycled holder held,
     * apart from the image cleared above.
     */
    private void initVideoView1(VideoData childGameYxsp, ViewHolder holder, View itemView) {
        final Video video1 = childGameYxsp.video1;
        if (video1 != null) {
            holder.videoImg1.setImageDrawable(null);
            String videoUrl = video1.getImage_url();
            LogUtils.i("test", "image_url = " + videoUrl);
            mImageLoader.displayImage(videoUrl, holder.videoImg1, options);

            // Only a positive vid opens the detail screen. Otherwise the listener is cleared, so a
            // recycled card cannot open the video it showed before.
            if (video1.getVid() > 0) {
                holder.videoImg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoInforActivity.active(mContext, video1.getVid());
                    }
                });
            } else {
                holder.videoImg1.setOnClickListener(null);
            }
            SpannableStringBuilder style = new SpannableStringBuilder();
            String game = "";
            // With type 0, an empty category falls back to the fixed label. Any other type uses
            // the nick, and a null nick becomes empty so length() below works.
            if (type == 0) {
                game = video1.getCat_name();
                if (TextUtils.isEmpty(game)) {
                    game = "其他游戏";
                }
            } else {
                game = video1.getNick();
                if (TextUtils.isEmpty(game)) {
                    game = "";
                }
            }
            style.append("【").append(game).append("】")
                    .append(video1.getTitle());
            // Colors the bracketed label. For example, a label of length 3 puts 【, three
            // characters and 】 at indices 0 to 4, and the end index 3 + 2 = 5 covers exactly
            // those.
            style.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.color_dashen)), 0,
                    game.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.gameExplain1.setText(style);
            // The click count is shortened by StringUtils.getShortString before the fixed prefix
            // is added.
            holder.playNumTv1.setText("播放" + ":" + StringUtils.getShortString(mContext, video1.getClick_num()));
            holder.durationTv1.setText(StringUtils.formatDurtion(video1.getDuration()));
        }
    }

    /**
     * Fills the right card the same way as initVideoView1, but first makes its views visible
     * again, because a recycled holder may have hidden them for an odd last row.
     */
    private void initVideoView2(VideoData childGameYxsp, ViewHolder holder, View itemView) {
        if (childGameYxsp.video2 != null) {
            holder.videoImg2.setVisibility(View.VISIBLE);
            holder.gameExplain2.setVisibility(View.VISIBLE);
            holder.flVideoInfo2.setVisibility(View.VISIBLE);
            holder.playNumTv2.setVisibility(View.VISIBLE);
            holder.durationTv2.setVisibility(View.VISIBLE);
            final Video video2 = childGameYxsp.video2;
            mImageLoader.displayImage(video2.getImage_url(), holder.videoImg2, options);
            if (video2.getVid() > 0) {
                holder.videoImg2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoInforActivity.active(mContext, video2.getVid());
                    }
                });
            } else {
                holder.videoImg2.setOnClickListener(null);
            }

            SpannableStringBuilder style = new SpannableStringBuilder();
            String game = "";
            if (type == 0) {
                game = video2.getCat_name();
                if (TextUtils.isEmpty(game)) {
                    game = "其他游戏";
                }
            } else {
                game = video2.getNick();
                if (TextUtils.isEmpty(game)) {
                    game = "";
                }
            }
            style.append("【").append(game).append("】")
                    .append(video2.getTitle());
            // 设置指定位置文字的颜色
            style.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.color_dashen)), 0,
                    game.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.gameExplain2.setText(style);
            holder.playNumTv2.setText("播放" + ":" + StringUtils.getShortString(mContext, video2.getClick_num()));
            holder.durationTv2.setText(StringUtils.formatDurtion(video2.getDuration()));
        } else {
            // INVISIBLE rather than GONE keeps the right slot's space, so the lone left card stays
            // half width.
            holder.videoImg2.setVisibility(View.INVISIBLE);
            holder.gameExplain2.setVisibility(View.INVISIBLE);
            holder.flVideoInfo2.setVisibility(View.INVISIBLE);
            holder.playNumTv2.setVisibility(View.INVISIBLE);
            holder.durationTv2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The rank comes from the adapter position, not from the star, so the list must already be in
     * ranking order. ivNo is always hidden, and tvCount shows either a medal drawable or the
     * number.
     */
    private void initStarView(GuardianStar star, ViewHolder holder, int position) {
        if (star != null) {
            holder.tvNick.setText(crimpleNick(star.getNick()));
            holder.ivNo.setVisibility(View.GONE);
            // Positions 0, 1 and 2 get rankno1, rankno2 and rankno3 with empty text; position 3
            // clears the drawable and shows "4" in grey.
            if (position < 3) {
                int nDrawRes = R.drawable.rankno3;
                if (position == 0) {
                    nDrawRes = R.drawable.rankno1;
                } else if (position == 1) {
                    nDrawRes = R.drawable.rankno2;
                }
                holder.tvCount.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(nDrawRes), null);
                holder.tvCount.setText("");
            } else {
                holder.tvCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.tvCount.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                holder.tvCount.setText(String.valueOf(position + 1));
            }
            mImageLoader.displayImage(star.getHead_image_url(), holder.ivUserHead, mImageOptions);
            double yb = StringUtils.toDouble(star.getYb());
            String ybStrng = StringUtils.getShortString(mContext, yb);
            holder.tvTotal.setText(mContext.getString(R.string.gifts_of_star, ybStrng));
        }
    }

    /**
     * Shows the gift icon, its name, and the shortened quantity in the num_of_gift text; a null
     * gift leaves the recycled views unchanged.
     */
    private void initGiftView(Gift gift, ViewHolder holder) {
        if (gift != null) {
            String iconUrl = gift.getImage();
            mImageLoader.displayImage(iconUrl, holder.mIvIcon, mGiftOptions);
            holder.mTvUserName.setText(gift.getName());
            String yb = StringUtils.getShortString(mContext, gift.getQuantity());
            holder.mTvGiftPrice.setText(mContext.getString(R.string.num_of_gift, yb));
        }
    }

    /**
     * Nicks longer than 8 characters keep their first and last 4. For example, "abcdefghij" (10)
     * becomes "abcd...ghij"; an 8-character, null or empty nick is returned unchanged.
     */
    private String crimpleNick(String nick) {
        if (!TextUtils.isEmpty(nick) && nick.length() > 8) {
            String prefix = nick.substring(0, 4);
            String subffix = nick.substring(nick.length() - 4);
            return prefix + "..." + subffix;
        }
        return nick;
    }

    /**
     * Holds the views of all three sections, because every row inflates the same layout and
     * binding only switches their visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llVideoLayout;
        ImageView videoImg1;
        TextView gameExplain1;
        TextView playNumTv1;
        TextView durationTv1;

        ImageView videoImg2;
        TextView gameExplain2;
        FrameLayout flVideoInfo2;
        TextView playNumTv2;
        TextView durationTv2;

        LinearLayout llGiftLayout;
        ImageView ivNo;
        TextView tvCount;
        ImageView ivUserHead;
        TextView tvNick;
        TextView tvTotal;

        LinearLayout llGiftView;
        ImageView mIvIcon;
        TextView mTvUserName;
        TextView mTvGiftPrice;

        public ViewHolder(View view) {
            super(view);
            llVideoLayout = (LinearLayout) view.findViewById(R.id.ll_video_layout);
            videoImg1 = (ImageView) view.findViewById(R.id.network_video_img1);
            gameExplain1 = (TextView) view.findViewById(R.id.game_explain1);
            playNumTv1 = (TextView) view.findViewById(R.id.play_num_tv1);
            durationTv1 = (TextView) view.findViewById(R.id.duration_tv1);

            videoImg2 = (ImageView) view.findViewById(R.id.network_video_img2);
            gameExplain2 = (TextView) view.findViewById(R.id.game_explain2);
            flVideoInfo2 = (FrameLayout) view.findViewById(R.id.fl_video_info);
            playNumTv2 = (TextView) view.findViewById(R.id.play_num_tv2);
            durationTv2 = (TextView) view.findViewById(R.id.duration_tv2);

            llGiftLayout = (LinearLayout) view.findViewById(R.id.ll_gift_layout);

            ivNo = (ImageView) view.findViewById(R.id.iv_no);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
            ivUserHead = (ImageView) view.findViewById(R.id.iv_user_head);
            tvNick = (TextView) view.findViewById(R.id.tv_nick);
            tvTotal = (TextView) view.findViewById(R.id.tv_total);

            llGiftView = (LinearLayout) view.findViewById(R.id.ll_gift_view);

            mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            mTvGiftPrice = (TextView) view.findViewById(R.id.tv_price_of_gift);
        }
    }
}
