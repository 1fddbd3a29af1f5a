/*
 * Adapter for the viewing-history list. Each MyHistoryVideo fills a recycled row with its nick,
 * cover image, title, duration, a gender icon, and a line giving when it was watched and where
 * playback stopped. Rows whose top_id is positive open the video detail screen on tap. The list is
 * set with changeData or extended with addData, and each one refreshes the view. Image options are
 * fetched once in the constructor and reused for every row.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.MyHistoryVideo;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.VideoInforActivity;

import java.util.List;

public class MyHistoryVideoAdtapter extends BaseAdapter {
    private List<MyHistoryVideo> mList;
    Context mContext;
    private DisplayImageOptions mVideoImgOptions;

    public MyHistoryVideoAdtapter(Context context) {
        mContext = context;
        // Cached here so getView does not ask ImageUtils for options on every bind.
        mVideoImgOptions = ImageUtils.getVideoImgOptions();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MyHistoryVideo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Row id is the model id, or -1 when no list is held.
        return mList == null ? -1 : mList.get(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        // New rows inflate history_video_view and keep their child views in a ViewHolder stored as
        // the tag. Recycled rows reuse that holder, so each field below is set again per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_video_view, null);
            mHolder = new ViewHolder();
            mHolder.videoImg = (ImageView) convertView.findViewById(R.id.network_video_img);
            mHolder.playBt = (ImageView) convertView.findViewById(R.id.playBt);
            mHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            mHolder.datetimeTv = (TextView) convertView.findViewById(R.id.datetimeTv);
            mHolder.gameExplain = (TextView) convertView.findViewById(R.id.game_explain);
            mHolder.playNumTv = (TextView) convertView.findViewById(R.id.play_num_tv);
            mHolder.durationTv = (TextView) convertView.findViewById(R.id.duration_tv);
            mHolder.imageSexuality = (ImageView) convertView.findViewById(R.id.sexuality);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final MyHistoryVideo dpData = getItem(position);

        mHolder.titleTv.setText(dpData.getNick());
        String imgString = dpData.getImage_url();
        if (!TextUtils.isEmpty(imgString)) {
            ImageUtils.getImageLoader().displayImage(imgString, mHolder.videoImg,
                    mVideoImgOptions);
        }

        // The listener is replaced or cleared on each bind, so a recycled row does not open a
        // previous item's video.
        if(dpData.getTop_id()>0) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoInforActivity.active(mContext, dpData.getTop_id());
                }
            });
        } else {
            convertView.setOnClickListener(null);
        }

        // Shows the look time, then "观看到", then exit_time passed through Utils.secToString.
        mHolder.datetimeTv.setText(StringUtils.getDateString(dpData.getLook_time()) + "观看到" + com.ixsatro.streamingplayer.Utils.secToString(dpData.getExit_time()));
        // Any sex value other than 1, including 0, shows the girl icon.
        if (dpData.getSex() == 1) {
            mHolder.imageSexuality.setImageResource(R.drawable.boy_icon);
        } else {
            mHolder.imageSexuality.setImageResource(R.drawable.girl_icon);
        }

        mHolder.gameExplain.setText(dpData.getTitle());
        mHolder.durationTv.setText(dpData.getDuration());
        return convertView;
    }

    /**
     * Keeps the given list by reference. Passing null empties the adapter.
     */
    public void changeData(List<MyHistoryVideo> data) {
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * With no list held, the batch is adopted as is. Otherwise null or empty batches are skipped.
     * For example, 20 items plus a batch of 10 gives 30 rows after one refresh.
     */
    public void addData(List<MyHistoryVideo> data) {
        if (mList == null) {
            changeData(data);
        } else if (data != null && data.size() > 0) {
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        ImageView videoImg;
        ImageView playBt;
        TextView titleTv;
        TextView datetimeTv;
        TextView playNumTv;
        TextView durationTv;
        TextView gameExplain;
        ImageView imageSexuality;

    }
}
