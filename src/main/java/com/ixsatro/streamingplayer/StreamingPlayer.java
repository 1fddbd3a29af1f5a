/*
 * Wraps one platform MediaPlayer at a time in a small state machine and forwards its events as
 * listener calls. init adds the SurfaceView that video is drawn into; play builds a new player,
 * prepares it asynchronously and arms a timeout; onPrepared starts playback and a half-second loop
 * that reports the position. release tears down the player and both scheduled tasks, and each path
 * that ends playback calls it before setting the new state. The surface callbacks attach and
 * detach the display as the surface comes and goes, so play may run before the surface exists.
 */
package com.ixsatro.streamingplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Plays a stream URL through the platform's MediaPlayer into a SurfaceView added to the given
 * FrameLayout, and reports its progress to a StreamingPlayerListener. Times are in seconds.
 */
public class StreamingPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, SurfaceHolder.Callback {
    private static final String TAG = "StreamingPlayer";
    /**
     * Both the state before the first play and the state after the end of a stream or any failure.
     */
    private static final int STATE_FINISHED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_STOPPED = 4;
    /**
     * Milliseconds allowed for preparing before the connection counts as failed.
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     * Milliseconds between position reports.
     */
    private static final int TIME_INTERVAL = 500;

    private final Context mContext;
    private final FrameLayout mFrameLayout;
    /**
     * Main-looper handler, so the timeout and position tasks run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private SurfaceView mSurfaceView;
    private StreamingPlayerListener mListener;
    private int mState = STATE_FINISHED;
    /**
     * Live streams report a duration of 0 and refuse seeks.
     */
    private boolean mLive;
    private float mDuration;
    /**
     * Kept so the chosen mode can be applied again once playback starts.
     */
    private int mViewRatio;

    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Acts only if preparing is still going; listeners then hear onTimeout followed by
            // onConnectionFailed.
            if (mState == STATE_CONNECTING) {
                release();
                mState = STATE_FINISHED;
                if (mListener != null) {
                    mListener.onTimeout();
                    mListener.onConnectionFailed();
                }
            }
        }
    };

    private final Runnable mTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_PLAYING && mPlayer != null && mListener != null) {
                // The position in milliseconds is reported in seconds, so 12500 becomes 12.5.
                mListener.onPlayTimeChanged(mPlayer.getCurrentPosition() / 1000f);
            }
            // Reposting while paused keeps the loop alive, so resume need not restart it.
            if (mState == STATE_PLAYING || mState == STATE_PAUSED) {
                mHandler.postDelayed(this, TIME_INTERVAL);
            }
        }
    };

    public StreamingPlayer(Context context, FrameLayout frameLayout) {
        mContext = context;
        mFrameLayout = frameLayout;
    }

    public void init() {
        mSurfaceView = new SurfaceView(mContext);
        mSurfaceView.getHolder().addCallback(this);
        mFrameLayout.addView(mSurfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void deinit() {
        release();
        mState = STATE_STOPPED;
        if (mSurfaceView != null) {
            mFrameLayout.removeView(mSurfaceView);
            mSurfaceView = null;
        }
    }

    public void setStreamingPlayerListener(StreamingPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Starts playing url from its beginning; logPath is where a native player would write its log.
     */
    public void play(String url, boolean live, String logPath) {
        // Any earlier player and its tasks are torn down first, so only one stream plays.
        release();
        mLive = live;
        mDuration = 0;
        mState = STATE_CONNECTING;
        if (mListener != null) {
            mListener.onConnecting();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnInfoListener(this);
        try {
            mPlayer.setDataSource(url);
            // Attached here only if the surface already exists; otherwise surfaceCreated attaches
            // it later.
            if (mSurfaceView != null && mSurfaceView.getHolder().getSurface() != null
                    && mSurfaceView.getHolder().getSurface().isValid()) {
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }
            mPlayer.prepareAsync();
            // Armed after prepareAsync; onPrepared, onError and release cancel it.
            mHandler.postDelayed(mTimeoutTask, TIMEOUT);
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + url, e);
            release();
            mState = STATE_FINISHED;
            if (mListener != null) {
                mListener.onConnectionFailed();
            }
        }
    }

    public void pause() {
        // Ignored in any other state, so pausing while connecting does nothing.
        if (mState == STATE_PLAYING) {
            mPlayer.pause();
            mState = STATE_PAUSED;
        }
    }

    public void resume() {
        if (mState == STATE_PAUSED) {
            mPlayer.start();
            mState = STATE_PLAYING;
        }
    }

    public void stop() {
        release();
        mState = STATE_STOPPED;
    }

    public void seek(float time) {
        // Seconds become milliseconds, so 12.5 becomes 12500; the listener hears onSeekFinished
        // when the player reports the seek done.
        if (mPlayer != null && !mLive && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            mPlayer.seekTo((int) (time * 1000));
        } else if (mListener != null) {
            mListener.onSeekFailed();
        }
    }

    public float getDuration() {
        return mDuration;
    }

    public boolean isConnecting() {
        return mState == STATE_CONNECTING;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return mState == STATE_PAUSED;
    }

    public boolean isStopped() {
        return mState == STATE_STOPPED;
    }

    /**
     * True before the first play and after the stream ended or failed.
     */
    public boolean isFinished() {
        return mState == STATE_FINISHED;
    }

    /**
     * 0 fills the frame, 1 shows 16:9 and 2 shows 4:3, centred in the frame.
     */
    public void setViewRatio(int mode) {
        mViewRatio = mode;
        if (mSurfaceView == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        int width = mFrameLayout.getWidth();
        // Width 0 means the frame is not laid out yet, so the view fills it. Otherwise, at width
        // 1080, mode 1 gives 1080 * 9 / 16 = 607 pixels of height and any other nonzero mode 1080
        // * 3 / 4 = 810; the gravity set in init centres the view.
        if (mode == 0 || width == 0) {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.width = width;
            params.height = mode == 1 ? width * 9 / 16 : width * 3 / 4;
        }
        mSurfaceView.setLayoutParams(params);
    }

    public void onDestroy() {
        release();
        mState = STATE_STOPPED;
    }

    private void release() {
        // Both tasks are removed even when there is no player, so no stale timeout or report fires
        // later.
        mHandler.removeCallbacks(mTimeoutTask);
        mHandler.removeCallbacks(mTimeTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mHandler.removeCallbacks(mTimeoutTask);
        // Milliseconds to seconds; live streams keep 0.
        mDuration = mLive ? 0 : mp.getDuration() / 1000f;
        if (mListener != null) {
            mListener.onConnected();
        }
        mp.start();
        mState = STATE_PLAYING;
        // The frame may have been laid out since the mode was chosen.
        setViewRatio(mViewRatio);
        if (mListener != null) {
            mListener.onPlaying();
        }
        mHandler.postDelayed(mTimeTask, TIME_INTERVAL);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "error " + what + "/" + extra);
        // Read before the state is overwritten, to tell a failed connection from an error during
        // playback.
        boolean connecting = mState == STATE_CONNECTING;
        release();
        mState = STATE_FINISHED;
        if (mListener != null) {
            if (connecting) {
                mListener.onConnectionFailed();
            } else {
                mListener.onStoppedByError();
            }
        }
        // Returning true marks the error as handled, so the platform does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
        mState = STATE_FINISHED;
        if (mListener != null) {
            mListener.onStoppedByEOF();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mListener != null) {
            mListener.onBuffering(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onSeekFinished();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start is reported as 0 percent, and buffering end as playing again.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mListener != null) {
            mListener.onBuffering(0);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mListener != null) {
            mListener.onPlaying();
        }
        // Other info events are left unhandled.
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) {
            // Detaches the player so it stops drawing into a surface that is gone.
            mPlayer.setDisplay(null);
        }
    }
}
