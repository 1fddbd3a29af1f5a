/*
 * Shows the current user's recorded videos and keeps an upload worker running whose callbacks
 * update that list. onCreate reads the optional activity id, sets up the video database for the
 * user, binds the views and then calls initData. initData loads the rows on a background task and
 * starts an UploadTaskThread. That thread is quit in onStop and replaced in onRestart. Each upload
 * callback finds the list rows whose video id matches and copies the reported share type or
 * progress into them. It then refreshes the adapter, if one exists.
 */
package com.ixsatro.orangecow.damiui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.NoDataAdapter;
import com.ixsatro.orangecow.damiadapter.RecordVideoListAdapter;
import com.ixsatro.orangecow.damidb.DbManager;
import com.ixsatro.orangecow.damimodel.User;
import com.ixsatro.orangecow.damimodel.Video;
import com.ixsatro.orangecow.damiupload.UploadTaskThread;
import com.ixsatro.orangecow.tools.ArrayUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class RecordVideoListActivity extends BaseActivity implements UploadTaskThread.UploadCallBack {

    /**
     * Extra key written by actives and read back in onCreate.
     */
    private static final String ACTIVITY_ID = "activity_id";
    /**
     * Filled by the load task with the files that exist on disk and whose video id is not "0";
     * cleared before each refill.
     */
    private List<File> mFiles = new ArrayList<File>();
    private DbManager mDbManager;
    /**
     * The list the adapter shows. onPostExecute replaces it, and the callbacks update its items in
     * place by matching video ids.
     */
    private List<Video> mVideoList = new ArrayList<Video>();

    private ListView mListView;
    /**
     * Stays null until a load returns at least one video, so the callbacks must check it before
     * refreshing.
     */
    public RecordVideoListAdapter mVideoListAdapter;
    private TextView mRightTitleTv;
    private ImageView mBackImg;

    private String activityID;
    /**
     * The upload thread currently in use. onRestart replaces it, so cancelUpload and quitTask act
     * on the newest one.
     */
    private UploadTaskThread task;
    /**
     * Given to the adapter. Any message it receives, whatever its what value, cancels the current
     * upload.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cancelUpload();
        }
    };

    /**
     * activityID may be null. In that case leaving this screen just finishes it instead of opening
     * the recorder.
     */
    public static void actives(Context context, String activityID) {
        Intent intent = new Intent(context, RecordVideoListActivity.class);
        intent.putExtra(ACTIVITY_ID, activityID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video_list);
        activityID = getIntent().getStringExtra(ACTIVITY_ID);
        mDbManager = DbManager.getInstance();
        User user = Controller.getInstance(mContext).getDaMiUser();
        // Must run before initData, because the load task reads videos through the same DbManager.
        mDbManager.initVideoDB(mContext, user);
        initView();
        initData();
    }

    private void initView() {
        setBarTitle("视频列表");
        mBackImg = (ImageView) findViewById(R.id.iv_back);
        mRightTitleTv = (TextView) findViewById(R.id.tv_right_title);

        mRightTitleTv.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.listview);

        mRightTitleTv.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
    }

    private void initData() {
        LoadDataTask task = new LoadDataTask();
        // Each load runs on a newly created cached thread pool.
        task.executeOnExecutor(Executors.newCachedThreadPool());
        // The same start-and-register sequence is repeated in onRestart after onStop quits this
        // thread.
        this.task = new UploadTaskThread(mContext, mRequest, activityID);
        this.task.start();
        this.task.setUploadCallBack(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The upload thread is quit here and recreated in onRestart when the screen comes back.
        task.quitTask();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.task = new UploadTaskThread(mContext, mRequest, activityID);
        this.task.start();
        this.task.setUploadCallBack(this);
    }

    /**
     * Acts on whichever upload thread the field refers to at the moment of the call.
     */
    final void cancelUpload() {
        task.cancelUpload();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBackImg) {
            // The back icon leads to the same place as the hardware back key.
            setIntentClass();
        } else if (v == mRightTitleTv) {
            RecordVideoActivity.actives(mContext, activityID);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setIntentClass();
        }
        // The key event is still passed to super, so the default back handling runs as well as
        // setIntentClass.
        return super.onKeyDown(keyCode, event);
    }

    private void setIntentClass() {
        // With no activity id the screen closes. Otherwise the recorder is brought up with
        // CLEAR_TOP, and this intent carries no activity id.
        if(activityID == null){
            finish();
        }else{
            Intent intent = new Intent(mContext, RecordVideoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    class LoadDataTask extends AsyncTask<Void, Void, List<Video>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Video> doInBackground(Void... params) {
            List<Video> list = null;
            // Without external storage the result stays null, and onPostExecute then shows the
            // no-data adapter.
            if (!AndroidUtils.hasSdcard()) {
                ToastUtil.showToast(RecordVideoListActivity.this, "没有sd卡", 0);
                LogUtils.d("RecorderVideoListActivity doInBackground", "!AndroidUtils.hasSdcard()");
            } else if (mDbManager != null) {
                List<Video> videoList = mDbManager.getVideoFromDb();
                // A null or empty database result also leaves the returned list null.
                if (videoList != null && !videoList.isEmpty()) {
                    list = videoList;
                    mFiles.clear();
                    for (int i = 0, size = videoList.size(); i < size; i++) {
                        Video video = videoList.get(i);
                        File file = new File(video.getVideoUrl());
                        // This filter shapes mFiles only; the returned list keeps every row,
                        // including missing files and id "0".
                        if (file.exists() && !video.getVideoId().equals("0")) {
                            mFiles.add(file);
                        }
                    }
                }
            } else {
                // A null DbManager is only logged; the task returns null.
                LogUtils.w("DbManager", "DbManager is not inited!");
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Video> list) {
            super.onPostExecute(list);
            mVideoList.clear();
            // The field is replaced rather than refilled, so the adapter built below holds the
            // loaded list itself; an empty list stands in when nothing loaded.
            mVideoList = list != null ? list : new ArrayList<Video>();
            if (!ArrayUtils.isEmpty(list)) {
                for (Video video : mVideoList) {
                    // Stamps each loaded video with the id this screen was opened with.
                    video.activityID = activityID;
                }
                mVideoListAdapter = new RecordVideoListAdapter(mContext, mVideoList, mRequest, mHandler);
                mListView.setAdapter(mVideoListAdapter);
                mVideoListAdapter.notifyDataSetChanged();
            } else {
                mListView.setAdapter(new NoDataAdapter(mContext, 0));
            }
        }
    }

    @Override
    public void onCancelled(Video video) {
        LogUtils.d("xx", "onCancelled");
        for (Video item : mVideoList) {
            if (item.getVideoId().equals(video.getVideoId())) {
                item.setShareType(video.getShareType());
            }
        }
        // With no adapter, the data still changes, but nothing is redrawn.
        if (mVideoListAdapter != null) {
            mVideoListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updataVideoProgress(Video video) {
        // Every row with the matching id takes the reported progress, so duplicate ids all update.
        for (Video item : mVideoList) {
            if (item.getVideoId().equals(video.getVideoId())) {
                item.setUploadProgress(video.getUploadProgress());
            }
        }
        if (mVideoListAdapter != null) {
            mVideoListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateStatus(Video video) {
        for (Video item : mVideoList) {
            if (item.getVideoId().equals(video.getVideoId())) {
                item.setShareType(video.getShareType());
            }
        }
        if (mVideoListAdapter != null) {
            mVideoListAdapter.notifyDataSetChanged();
        }
    }
}
