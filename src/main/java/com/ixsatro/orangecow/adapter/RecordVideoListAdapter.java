package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.orangecow.damimodel.Video;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.SdkDbManager;
import com.ixsatro.orangecow.damiupload.UploadType;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordVideoListAdapter extends BaseAdapter{


    /**
     * Shared by every adapter instance and written from worker threads, so each read and write
     * goes through synchronized (durationMap). Keys are video file paths and values are the
     * formatted duration text.
     */
    public static HashMap<String,String> durationMap = new HashMap<String,String>();
    /**
     * Holds the most recently opened rename or delete dialog; each click replaces it with a new
     * one.
     */
    CommonDialog dialog;
    /**
     * The constructors replace this list with the one they are given, so removals in deleteFile
     * also shrink the caller's list object.
     */
    List<Video> mVideoList = new ArrayList<Video>();
    private LayoutInflater mLayoutInflater;

    CommonDialog.Callback mCallback;
    Context context;
    private SdkDbManager mSdkDbManager;
    private ShareCallback mShareCallback;

    /**
     * Leaves mSdkDbManager and mShareCallback null. With this constructor, getVideoStatus always
     * returns UploadType.UNKNOW.value() and the share button's click does nothing.
     */
    public RecordVideoListAdapter(Context context,String path, List<Video> mVideoList, CommonDialog.Callback callback) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.mVideoList = mVideoList;
        this.mCallback = callback;
    }


    /**
     * Also fetches the SdkDbManager from RecPlay so rows can show upload state, and keeps the
     * share callback for the share button.
     */
    public RecordVideoListAdapter(Context context,String path, List<Video> mVideoList,
            CommonDialog.Callback callback,ShareCallback shareCallback) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.mVideoList = mVideoList;
        this.mCallback = callback;
        this.mShareCallback = shareCallback;
        mSdkDbManager = RecPlay.getSdkDbManager();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mVideoList!=null?mVideoList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Video video = mVideoList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.record_video_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mVideoDuration = (TextView)convertView.findViewById(R.id.video_duration);
            viewHolder.mPlayerBtn= (ImageButton) convertView.findViewById(R.id.play_btn);
            viewHolder.mVideoIcon = (ImageView) convertView.findViewById(R.id.video_image);
            viewHolder.mVideoNameText = (TextView) convertView.findViewById(R.id.video_name);
            viewHolder.mRenameBtn = (Button) convertView.findViewById(R.id.rename_btn);
            viewHolder.mDeleteBtn = (Button) convertView.findViewById(R.id.delete_btn);
            viewHolder.mShareBtn = (Button) convertView.findViewById(R.id.share_btn);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final String videoId = video.getVideoId();
        LogUtils.d("upload_test","adapter filename = "+video.getVideoName()+" ,md5 ="+videoId);
        // Read from the database on every bind rather than cached, so the row follows the latest
        // upload state whenever the list redraws.
        final int status = getVideoStatus(videoId);
        // Rename is hidden first; only the -1 and default branches show it again.
        viewHolder.mRenameBtn.setVisibility(View.GONE);
        LogUtils.d("upload_test","upload_test status  = "+status);
        switch (status){
            case -1:
                viewHolder.mRenameBtn.setVisibility(View.VISIBLE);
                viewHolder.mShareBtn.setText(R.string.list_share_text);
                viewHolder.mShareBtn.setBackgroundResource(R.drawable.list_blue_btn);
                viewHolder.mShareBtn.setTextColor(Color.WHITE);
                break;

            case 1:
            case 2:
                // Cases 1 and 2 split on isUploading: a number that UploadType maps to ERROR,
                // FINISH or UNKNOW gets the red background, and any other gets the blue one.
                if(isUploading(status)){
                    viewHolder.mRenameBtn.setVisibility(View.GONE);
                    viewHolder.mShareBtn.setText(R.string.list_share_text);
                    viewHolder.mShareBtn.setBackgroundResource(R.drawable.list_blue_btn);
                    viewHolder.mShareBtn.setTextColor(Color.WHITE);
                    break;
                }else{
                    viewHolder.mRenameBtn.setVisibility(View.GONE);
                    viewHolder.mShareBtn.setText(R.string.list_share_text);
                    viewHolder.mShareBtn.setBackgroundResource(R.drawable.list_red_btn);
                    viewHolder.mShareBtn.setTextColor(Color.WHITE);
                    break;
                }
            case 3:
                viewHolder.mRenameBtn.setVisibility(View.GONE);
                viewHolder.mShareBtn.setText(R.string.list_share_text);
                viewHolder.mShareBtn.setBackgroundResource(R.drawable.list_blue_btn);
                viewHolder.mShareBtn.setTextColor(Color.WHITE);
                break;
            case 4:
                viewHolder.mRenameBtn.setVisibility(View.GONE);
                viewHolder.mShareBtn.setText(R.string.list_share_text);
                viewHolder.mShareBtn.setBackgroundResource(R.drawable.list_blue_btn);
                viewHolder.mShareBtn.setTextColor(Color.WHITE);
                break;
            // Cases 5 and 8 use the normal background with black text, while 6 and 7 switch the
            // label to the continue-upload text on red.
            case 5:
                viewHolder.mRenameBtn.setVisibility(View.GONE);
                viewHolder.mShareBtn.setText(R.string.list_share_text);
                viewHolder.mShareBtn.setBackgroundResource(R.drawable.list_normal_btn);
                viewHolder.mShareBtn.setTextColor(Color.BLACK);
                break;
            case 6:
                viewHolder.mRenameBtn.setVisibility(View.GONE);
                viewHolder.mShareBtn.setText(R.string.list_continue_upload);
                viewHolder.mShareBtn.setBackgroundResource(R.drawable.list_red_btn);
                viewHolder.mShareBtn.setTextColor(Color.WHITE);
                break;
            case 7:
                viewHolder.mRenameBtn.setVisibility(View.GONE);
                viewHolder.mShareBtn.setText(R.string.list_continue_upload);
                viewHolder.mShareBtn.setBackgroundResource(R.drawable.list_red_btn);
                viewHolder.mShareBtn.setTextColor(Color.WHITE);
                break;
            case 8:
                viewHolder.mRenameBtn.setVisibility(View.GONE);
                viewHolder.mShareBtn.setText(R.string.list_share_text);
                viewHolder.mShareBtn.setBackgroundResource(R.drawable.list_normal_btn);
                viewHolder.mShareBtn.setTextColor(Color.BLACK);
                break;
            // Any number not listed gets the same look as -1, with rename visible.
            default:
                viewHolder.mRenameBtn.setVisibility(View.VISIBLE);
                viewHolder.mShareBtn.setText(R.string.list_share_text);
                viewHolder.mShareBtn.setBackgroundResource(R.drawable.list_blue_btn);
                viewHolder.mShareBtn.setTextColor(Color.WHITE);
                break;

        }
        viewHolder.mVideoNameText.setText(video.getVideoName());
        viewHolder.mVideoIcon.setImageURI(Uri.parse(video.getVideoIconUrl()));//设置图片;
        // The file path serves as the cache key and as the view tag; the stored duration is the
        // value that gets formatted.
        viewHolder.initMediaDuration(video.getVideoUrl(), video.getVideoDuration());
        viewHolder.mRenameBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                f.b(context, "click_record_vodeo_list_rename");
                // Rename and delete build a CommonDialog from the same arguments and differ only
                // in the boolean, which is true here and false for delete.
                dialog = new CommonDialog(context,true,position,mCallback,
                        mVideoList.get(position).getVideoName());
                dialog.show();
            }
        });
        // 删除按钮的回调
        viewHolder.mDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read at click time instead of reusing the bind-time status, because an upload
                // may have started or ended since the row was drawn.
                int status = getVideoStatus(videoId);
                // Refuses to delete while the status counts as uploading, that is, anything other
                // than ERROR, FINISH or UNKNOW, and shows a toast asking to wait for the upload to
                // finish.
                if(isUploading(status)){
                    LogUtils.d("VideoListAdapter",mVideoList.get(position).getVideoName()+" is Uploading and delete failed!");
                    ToastUtil.showToast(context.getApplicationContext(),"当前文件正在上传，请在上传完毕后删除！",0);
                    return ;
                }
                dialog = new CommonDialog(context,false,position,mCallback,
                        mVideoList.get(position).getVideoName());
                dialog.show();
            }
        });
        // 分享按钮的回调
        viewHolder.mShareBtn.setOnClickListener(new ShareOnclickListener(position, video.getVideoUrl()));
        //播放
        viewHolder.mPlayerBtn.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                playVideo(position);

            }

        });

        return convertView;
    }

    /**
     * Falls back to UploadType.UNKNOW.value() when there is no SdkDbManager or the database
     * returns no entry for this id. Otherwise it returns the stored share type.
     */
    final int getVideoStatus(String videoId){
        int status = UploadType.UNKNOW.value();
        if(mSdkDbManager!=null){
            Video video = mSdkDbManager.getVideoInfo(videoId);
            if(video!=null){
                status = video.getShareType();
            }
        }
        return status;
    }

    /**
     * Treats every status except ERROR, FINISH and UNKNOW as an upload in progress. For example,
     * -1 counts as uploading unless UploadType maps one of those three to -1.
     */
    final boolean isUploading(int status){
        if(status == UploadType.ERROR.value()
                || status == UploadType.FINISH.value()
                || status == UploadType.UNKNOW.value()){
            return false;
        }
        return true;
    }

    /**
     * Captures the row position and video file path at bind time and passes them to ShareCallback;
     * when mShareCallback is null, the click is not forwarded.
     */
    private class ShareOnclickListener implements OnClickListener{

        private int positon;
        private String path;

        public ShareOnclickListener(int position,String path){
            this.positon = position;
            this.path = path;
        }



        @Override
        public void onClick(View v) {
            f.b(context, "click_record_vodeo_list_share");
            if(mShareCallback!=null){
                mShareCallback.jumpToShareActivity(positon,path);
            }
        }
    }

    /**
     * callback接口
     *
     */
    public interface ShareCallback{
        /**
         * Receives the position and video file path of the row whose share button was clicked.
         */
        void jumpToShareActivity(int position,String path);
    }

    /**
     * Deletes the video file first; only on success does it remove the thumbnail, the list entry
     * and the database record, so a failed delete leaves everything in place. The thumbnail is
     * found by swapping .mp4 for .jpg in the absolute path: /x/a.mp4 gives /x/a.jpg. A path
     * without .mp4 yields the video path itself, which no longer exists by then, so nothing more
     * is deleted.
     */
    public void deleteFile(int position){
        Video video = mVideoList.get(position);
        File mFile = new File(video.getVideoUrl());//创建并初始化文件名
        if(mFile!=null && mFile.exists()){
            if(mFile.delete()){
                File png = new File(mFile.getAbsolutePath().replace(".mp4",".jpg"));
                if(png.exists()){
                    png.delete();
                }
                f.b(context, "click_record_vodeo_list_delete");
                // notifyDataSetChanged must follow the removal so the list view re-reads getCount
                // and rebinds the shifted rows.
                mVideoList.remove(position);
                notifyDataSetChanged(); //更新视图
                ToastUtil.showToast(context.getApplicationContext(), R.string.delete_successful, 0);
                //delete db info
                RecPlay.getSdkDbManager().deleteAndUpdateDb(video.getVideoId());
            }else{
                ToastUtil.showToast(context.getApplicationContext(), R.string.delete_failed, 0);
            }
        }else{
            ToastUtil.showToast(context.getApplicationContext(), R.string.file_not_exist, 0);
        }
    }

    final void playVideo(int position){					//点播放后
        Intent intent = new Intent("android.intent.action.VIEW");
        File videoFile = new File(mVideoList.get(position).getVideoUrl());
        if(videoFile.exists()){
            intent.setDataAndType(Uri.fromFile(videoFile), "video/*");	//播放
            context.startActivity(intent);
        }

    }

    /**
     * Caches a row's child views so recycled rows skip findViewById. Being static, it keeps no
     * reference to the adapter.
     */
    public static class ViewHolder{
        private Button mRenameBtn,mDeleteBtn,mShareBtn;  //重命名，删除，分享按钮
        private ImageButton mPlayerBtn;
        private ImageView mVideoIcon; //缩略图
        private TextView mVideoNameText; //文件
        TextView mVideoDuration;
        /**
         * Shows the cached text at once when the path is already in durationMap. Otherwise it
         * formats on a new thread, stores the result and posts it back to the view's UI thread. An
         * empty path skips the whole update.
         */
        void initMediaDuration(final String videoUrl,final long videoDuration) {
            if(!TextUtils.isEmpty(videoUrl)){
                // Tagging the view with the path before any thread starts lets the posted update
                // tell whether the row still shows this video.
                mVideoDuration.setTag(videoUrl);
                // The lock covers only the check, and the worker takes it again for the put. Two
                // binds of the same path before the first thread finishes may therefore both start
                // threads, each writing the same text.
                synchronized (durationMap) {
                if(durationMap.containsKey(videoUrl)){
                    mVideoDuration.setText(durationMap.get(videoUrl));
                }else{
                    new Thread(new Runnable(){

                        @Override
                        public void run() {
                            final String duration = DateUtil.formatDate(videoDuration);
                            synchronized (durationMap) {
                                durationMap.put(videoUrl,duration);
                            }
                            mVideoDuration.post(new Runnable(){

                                @Override
                                public void run() {
                                    // Skips the update when the row has since been rebound to
                                    // another video, so a late result cannot overwrite newer text.
                                    if(videoUrl.equals(mVideoDuration.getTag())){
                                        mVideoDuration.setText(duration);
                                    }
                                }

                            });
                        }
                    }).start();
                }
                }
            }
        }
    }

}
