/*
 * Trim screen for a recorded video. The two-thumb seek bar picks a start and an end, both held in
 * milliseconds despite the Sec names. Moving a thumb while nothing plays schedules a delayed seek,
 * so the view shows that frame. onResume and onPrepared seek back to the chosen start. On the
 * first resume the clip instead plays muted for half a second to draw a frame. Finish clips the
 * range to a new file with ClipUtil. It then deletes the original and its .jpg thumbnail and
 * renames the clip to the original's name. Last, it opens the publish screen with the resulting
 * path and the activity id.
 */
package com.ixsatro.orangecow.damiui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.damiview.FullScreenVideoView;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ClipUtil;
import com.ixsatro.orangecow.widget.SeekBarPressure;

import java.io.File;
import java.io.IOException;

/**
 * 视频编辑界面
 */
public class VideoEditActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
        SeekBarPressure.OnSeekBarChangeListener {
    private static final String EXTRA_VIDEO_PATH = "videoPath";
    private static final String EXTRA_ACTIVITY_ID = "activity_id";
    /**
     * 10 000 ms. It is handed to the seek bar, and isDisableCut adds 2 000 ms to it as its
     * threshold.
     */
    private static final int CUT_MIN_SEC = 10 * 1000;

    FullScreenVideoView mVideoView;
    SeekBarPressure mSeek;
    /**
     * End of the chosen range in ms. It starts at the full length, so the initial selection is the
     * whole video.
     */
    long mEndSec;
    AudioManager mAudioManager;

    private String mVideoPath;
    private String activityID;
    private Handler mCutHandler = null;
    private Handler mPlayHandler = null;

    /**
     * Start of the chosen range in ms. onResume treats 0 as "nothing chosen yet".
     */
    private long mStartSec = 0;
    private long mSumSec;
    /**
     * Set by clipping. removeFile may rewrite it to the renamed file's path.
     */
    private String mCutFilePath;

    private TextView mFinishTv;
    private TextView mDurationTv;
    private ImageButton mVideoPlayBtn;
    private TextView mSeekTips;
    private TextView mCanelTv;

    public static void actives(Context context, String videoPath, String activityID){
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra(VideoEditActivity.EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mVideoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        activityID = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);

        initView();
        initMiniatureView();
        initHandler();
    }

    private void initView() {
        mVideoView = (FullScreenVideoView) findViewById(R.id.video_view);
        mSeek = (SeekBarPressure) findViewById(R.id.seek);
        mFinishTv = (TextView) findViewById(R.id.tv_finish);
        mVideoPlayBtn = (ImageButton) findViewById(R.id.ib_video_play);
        mDurationTv = (TextView) findViewById(R.id.tv_duration);
        mSeekTips = (TextView) findViewById(R.id.tv_seek_tips);
        mCanelTv = (TextView) findViewById(R.id.tv_canel);
        // Shown as minutes and seconds, so a 75 000 ms clip shows "01:15".
        long durationSec = AndroidUtils.getMediaDuration(mVideoPath) / 1000;
        mDurationTv.setText(String.format("%02d:%02d", durationSec / 60, durationSec % 60));

        mFinishTv.setOnClickListener(this);
        mVideoPlayBtn.setOnClickListener(this);
        mCanelTv.setOnClickListener(this);
    }

    private void initMiniatureView() {
        mVideoView.setVideoPath(mVideoPath);
        mSumSec = AndroidUtils.getMediaDurationTime(mVideoPath);
        mEndSec = mSumSec;
        mSeek.setMin(0);
        // The bar spans 0 to the full duration, with the high thumb at the end.
        mSeek.setMax(mSumSec);
        mSeek.setProgressHigh(mEndSec);
        mSeek.setDuration(CUT_MIN_SEC);

        mVideoView.setOnPreparedListener(this);
        mSeek.setOnSeekBarChangeListener(this);
    }

    private void initHandler() {
        mCutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message's what code is the target position in ms, so each position is queued
                // as its own message type.
                int msec = msg.what;
                mVideoView.seekTo(msec);
                mVideoView.invalidate();
            }
        };
        mPlayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Expects a position in arg1. Playback stops once the view is no longer playing or
                // the position reaches the end thumb. Otherwise the low thumb follows it: arg1
                // 5000 with mEndSec 12000 moves it to 5000.
                if (msg.what == 1000) {
                    long currentSec = msg.arg1;
                    if (!mVideoView.isPlaying()) {
                        stopPlayVideo();
                    } else if (currentSec < mEndSec) {
                        mSeek.setProgressLow(currentSec);
                    } else {
                        stopPlayVideo();
                    }
                }
            }

        };
    }


    private void startPlayVideo() {
    }

    final void stopPlayVideo() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning to the screen with a start chosen, the view seeks there. Only at start 0
        // does the muted preview run.
        if (mStartSec > 0) {
            mVideoView.seekTo((int) mStartSec);
        } else {
            initVideoPicture();
        }
    }

    /**
     * 静音播放视频，500毫秒后暂停以显示画面，再恢复音量
     */
    private void initVideoPicture() {
        mVideoView.start();
        // Volume is captured before muting so the delayed runnable can restore it.
        final int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        mVideoView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // After 500 ms the preview pauses on the frames already drawn, and the saved music
                // volume is put back.
                mVideoView.pause();
                mVideoView.invalidate();
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
            }
        }, 500);
        mVideoView.invalidate();
    }

    /**
     * 视频时长不超过12秒时不可剪切
     */
    private boolean isDisableCut() {
        // Re-reads the duration and, as a side effect, resets the end to the full length. It
        // returns true up to 12 000 ms: 12 000 gives true, 12 001 gives false.
        mSumSec = AndroidUtils.getMediaDurationTime(mVideoPath);
        mEndSec = mSumSec;
        return mSumSec <= CUT_MIN_SEC + 2 * 1000;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Once the player is prepared, it shows the chosen start frame (0 at first).
        mVideoView.seekTo((int) mStartSec);
    }

    @Override
    public void onProgressChanged(SeekBarPressure view, double low, double high, int state, int padTo, double minValue,
                                  double maxValue) {
        // Thumb moves during playback change neither the range nor the preview.
        if (!mVideoView.isPlaying()) {
            // Only one thumb is previewed per change: the low one if it moved, otherwise the high
            // one. removeMessages drops only a pending seek to that exact position, so seeks
            // queued for other positions still run.
            if (mStartSec != (int) low) {
                mCutHandler.removeMessages((int) low);
                mCutHandler.sendEmptyMessageDelayed((int) low, 200);
            } else if (mEndSec != (int) high) {
                mCutHandler.removeMessages((int) high);
                mCutHandler.sendEmptyMessageDelayed((int) high, 200);
            }
            mStartSec = (long) low;
            mEndSec = (long) high;
            if (mStartSec > 0) {
                mSeekTips.setVisibility(View.VISIBLE);
                // Shown only once the start is past 0. Low 65 000 and high 130 000 give
                // "01:05-02:10".
                mSeekTips.setText(String.format("%02d:%02d-%02d:%02d", mStartSec / 60000, mStartSec / 1000 % 60,
                        mEndSec / 60000, mEndSec / 1000 % 60));
            }

            LogUtils.d("xx", "mStartSec=" + mStartSec + ",mEndSec=" + mEndSec);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mFinishTv) {
            try {
                // Positions are passed in whole seconds with the remainder cut off, so 65 500 ms
                // becomes 65.
                mCutFilePath = ClipUtil.clipVideo(mContext, mVideoPath, mStartSec / 1000, mEndSec / 1000);
                // Runs only if clipping did not throw; the publish screen below opens only then
                // as well.
                removeFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Receives the clip path, which removeFile may have rewritten to the renamed file.
            PublishVideoActivity.actives(mContext, mCutFilePath,activityID);
            LogUtils.e("active",activityID);

        } else if (v == mVideoPlayBtn) {
            // Opens the current video path in an external viewer; when the file is absent nothing
            // happens.
            Intent intent = new Intent("android.intent.action.VIEW");
            File file = new File(mVideoPath);
            if (file.exists()) {
                intent.setDataAndType(Uri.fromFile(file), "video/*");
                mContext.startActivity(intent);
            }
        } else if (v == mCanelTv) {
            finish();
        }
    }

    private void removeFile() {
        // Runs only when clipping produced a path. For an original /a/v1.mp4 and a clip /b/c.mp4,
        // it deletes /a/v1.mp4 and /a/v1.jpg, then renames the clip to /b/v1.mp4.
        if (!TextUtils.isEmpty(mCutFilePath)) {
            File mDelFile = new File(mVideoPath);
            String fileName = mDelFile.getName();

            // The thumbnail is a file in the original's folder with the same base name and a .jpg
            // extension.
            File thumbnail = new File(mDelFile.getParent() + File.separator + mDelFile.getName().substring(0, mDelFile.getName().lastIndexOf(".")) + ".jpg");
            if (mDelFile.exists())
                mDelFile.delete();
            if (thumbnail.exists())
                thumbnail.delete();

            mDelFile = new File(mCutFilePath);
            File targetFile = new File(mDelFile.getParent() + File.separator + fileName);
            if (mDelFile.renameTo(targetFile)) {
                // This rebuilt path equals targetFile itself. Only if it exists do both path
                // fields move to it; if the rename fails, both keep their earlier values.
                mDelFile = new File(targetFile.getParent() + File.separator + fileName);
                if (mDelFile.exists()) {
                    mCutFilePath = mDelFile.getAbsolutePath();
                    mVideoPath = mCutFilePath;
                }
            }
        }
    }
}
