/*
 * Binds locally recorded videos to list rows that show the creation time, thumbnail, title and an
 * upload state label read from DbManager on every bind. Tapping the label pauses an upload, queues
 * it again or opens the editor, depending on that state; pausing also sends an empty message 0 to
 * the supplied Handler. The delete button asks for confirmation, then removes the video and
 * thumbnail files, the database entry and the list item. Tapping the thumbnail frame hands the
 * file to any app that can view video.
 */
package com.ixsatro.orangecow.damiadapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.damidb.DbManager;
import com.ixsatro.orangecow.damimodel.Video;
import com.ixsatro.orangecow.damiui.VideoEditActivity;
import com.ixsatro.orangecow.damiupload.UploadType;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ixsatro.orangecow.tools.FileUtil;
import com.ixsatro.orangecow.widget.RatioFrameLayout;
import com.ixsatro.orangecow.widget.YSXDialogFragment;

import java.io.File;
import java.util.List;

/**
 * 大米录制的视频控制适配器
 *
 */
public class RecordVideoListAdapter extends BaseAdapter {

    Context mContext;

    /**
     * The caller's list itself, so deleting a row also removes the item from the caller's list.
     */
    List<Video> mList;

    private Request mRequest;

    DbManager mDbManager;

    Handler mHandler;

    public RecordVideoListAdapter(Context mContext, List<Video> list,
                                  Request mRequest, Handler handler) {
        super();
        this.mContext = mContext;
        this.mRequest = mRequest;
        this.mList = list;
        mDbManager = DbManager.getInstance();
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Video getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row gets its holder attached by setTag further down; a recycled row already
        // carries it.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_record_video_list, null);

            viewHolder.mTimeTv = (TextView) convertView
                    .findViewById(R.id.tv_time);

            viewHolder.mRecordStateTv = (TextView) convertView
                    .findViewById(R.id.tv_upload_state);
            viewHolder.mVideoThumbImg = (ImageView) convertView
                    .findViewById(R.id.iv_video_thumb);
            viewHolder.mVideoTitleTv = (TextView) convertView
                    .findViewById(R.id.tv_video_title);
            viewHolder.mIbtnVideoDelete = (ImageButton) convertView
                    .findViewById(R.id.btn_video_delete);

            RatioFrameLayout rfl = (RatioFrameLayout) convertView
                    .findViewById(R.id.fl);
            rfl.setRatio(1f);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 每次绑定时更新点击的位置，避免复用的视图播放错误的视频
        convertView.findViewById(R.id.fl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playVideo(position);
            }
        });

        final Video item = getItem(position);
        // The state comes from the database record, not from the list item; with no record it
        // stays UploadType.UNKNOW.
        final int videoStatus = getVideoStatus(item.getVideoId());
        // Codes not listed here leave the label text as it was.
        switch (videoStatus) {
            case 2:
                viewHolder.mRecordStateTv.setText("等待上传");
                break;
            case 3:
                // The progress percentage comes from the list item, while the state code came from
                // the database.
                viewHolder.mRecordStateTv.setText(item.getUploadProgress() + "%");
                break;
            case 5:
                viewHolder.mRecordStateTv.setText("上传完成");
                break;
            case 7:
                viewHolder.mRecordStateTv.setText("继续上传");
                break;
            case 8:
                viewHolder.mRecordStateTv.setText("开始上传");
                break;
            case -1:
                viewHolder.mRecordStateTv.setText("编辑");
                break;
        }
        viewHolder.mTimeTv.setText(DateUtil.getDateFormat(
                item.getVideoCreateTime(), "yyyy-MM-dd HH:mm:ss"));

        String videoThumbUrl = item.getVideoIconUrl();
        if (!TextUtils.isEmpty(videoThumbUrl)
                && videoThumbUrl.startsWith("http")) {
            ImageLoader.getInstance().displayImage(videoThumbUrl,
                    viewHolder.mVideoThumbImg);
        } else {
            ImageLoader.getInstance().displayImage("file://" + videoThumbUrl,
                    viewHolder.mVideoThumbImg);
        }
        viewHolder.mVideoTitleTv.setText(item.getVideoTitle());

        convertView.setTag(viewHolder);

        // 编辑上传视频
        viewHolder.mRecordStateTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // videoStatus was read at bind time, so a click acts on the state the row showed
                // until the next getView.
                if (videoStatus == 3) {
                    mDbManager.updataVideoStatus(item.getVideoId(),
                            UploadType.PAUSE.value());
                    // Only the pause case notifies the Handler; resuming from 7 or 8 just rewrites
                    // the record to PREPARED.
                    mHandler.sendEmptyMessage(0);
                } else if (videoStatus == 7
                        || videoStatus == 8) {
                    mDbManager.updataVideoStatus(item.getVideoId(),
                            UploadType.PREPARED.value());
                } else if (videoStatus == -1) {
                    VideoEditActivity.actives(mContext,
                            item.getVideoUrl(),item.activityID);
                }
            }
        });

        // 删除视频
        viewHolder.mIbtnVideoDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(item);
            }
        });

        return convertView;
    }

    /**
     * Confirming deletes the files first, then the database entry by video path, then the list
     * item, and redraws the list; cancelling does nothing.
     */
    final void showDialog(final Video video) {
        YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(
                mContext);
        YSXDialogFragment ysDialog = builder
                .setContent(mContext.getString(R.string.str_delete_video))
                .setTitle(mContext.getString(R.string.str_video_delete_dialog_tips))
                .setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FileUtil.removeFile(video.getVideoUrl());
                        FileUtil.removeFile(video.getVideoIconUrl());
                        mDbManager.deleteAndUpdateDbByPath(video
                                .getVideoUrl());
                        mList.remove(video);
                        notifyDataSetChanged();
                    }
                }).setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).create();
        ysDialog.createDialog(mContext, null, false).show();

    }

    /**
     * 获取视频上传的状态
     */
    private int getVideoStatus(String videoId) {

        int status = UploadType.UNKNOW.value();
        if (mDbManager != null) {
            Video video = mDbManager.getVideoInfo(videoId);
            if (video != null) {
                // A found record supplies its share type field as the upload state.
                status = video.getShareType();
            }
        }

        return status;
    }

    /**
     * Holds a row's views so that a recycled row skips findViewById.
     */
    static class ViewHolder {
        private TextView mTimeTv;
        private TextView mRecordStateTv;
        private ImageView mVideoThumbImg;
        private TextView mVideoTitleTv;
        public ImageButton mIbtnVideoDelete;
    }

    final void playVideo(int postion) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(mList.get(postion).getVideoUrl());
        if (file.exists()) {
            intent.setDataAndType(Uri.fromFile(file), "video/*");
            mContext.startActivity(intent);
        }

    }
}
