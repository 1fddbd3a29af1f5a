/*
 * Plays the URL and live flag passed in the intent through StreamingPlayer and mirrors its state
 * in a panel made of a play/pause button, seek bar, time labels and info text. Each
 * StreamingPlayer listener callback is turned into a message for mHandler, and handleMessage
 * applies it to the views on the thread that created the activity. The fields mTime, mPercent,
 * mTimeTemp, mIsDrag and mIsSeeking carry values between the callbacks, the seek bar listener and
 * the handler. A seek runs as drag, then EVENT_SEEK, then onSeekFinished, and time updates do not
 * move the bar until it ends. Each showControls(int) shows the panel and schedules it to hide
 * HIDE_TIMESPACE ms later.
 */
package com.ixsatro.streamingplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class MainPlayerActivity extends Activity implements StreamingPlayerListener {
    private static final String TAG = "(05)MainPlayerActivity";
    private static final int EVENT_SHOWCONTROLS = 1;
    private static final int EVENT_HIDECONTROLS = 2;

    /**
     * Status message codes. sendMyMessageDelayed removes any pending message with the same code
     * before queuing a new one, so a burst of identical callbacks collapses to the latest.
     */
    private static final int EVENT_CONNECTING = 3;
    private static final int EVENT_CONNECTED = 4;
    private static final int EVENT_BUFFERING = 5;
    private static final int EVENT_PLAYING = 6;

    private static final int EVENT_PLAY_TIME_CHANGED = 7;

    private static final int EVENT_SEEK = 8;
    private static final int EVENT_SEEK_FINISHED = 9;

    private static final int EVENT_RECONNECTING = 10;
    private static final int EVENT_CONNECT_FAILED = 11;
    private static final int EVENT_STOPPED_WITH_ERROR = 12;
    private static final int EVENT_STOPPED_WITH_EOF = 13;
    
    /**
     * Milliseconds the panel stays visible after showControls(int) before EVENT_HIDECONTROLS hides
     * it.
     */
    private static final int HIDE_TIMESPACE= 4*1000;
    
    /**
     * Cycles 0, 1, 2, 0 in onCropScreen and is passed to setViewRatio.
     */
    private int mScreenMode = 0;

    private FrameLayout mVideoFrameLayout;
    /**
     * Portrait height of the video frame from the layout, restored when the device returns to
     * portrait.
     */
    private int mVideoFLHeight;
    private LinearLayout mCtlLinearLayout;
    
    ImageButton mPlayImgBtn;
    boolean mIsBottomPannelShow = false;
    
    TextView mInfoTV;
    TextView mTimeTV;
    TextView mDurationTV;

    StreamingPlayer mStreamingPlayer;
    
    /**
     * Latest status text. It reaches mInfoTV only while mIsTextInfoShow is true, and resetControl
     * shows it again.
     */
    String mInfo= "";
    boolean mLive;
    SeekBar  mSeekbar;
    
    /**
     * Play position in seconds. The seek bar counts milliseconds, so 12.5 s becomes progress
     * 12500.
     */
    float mTime=0;

    private String mUrl;
    /**
     * mIsDrag is true while a finger holds the seek bar. mIsSeeking is true from release until the
     * seek finishes or fails. While either is set, EVENT_PLAY_TIME_CHANGED leaves the bar and time
     * label alone.
     */
    boolean mIsDrag=false;
    boolean mIsSeeking=false;
    boolean mIsTextInfoShow=true;
    
    // 播放调度事件处理
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case EVENT_SHOWCONTROLS:
                mIsBottomPannelShow = true;
                showControls(mIsBottomPannelShow);
                break;

            case EVENT_HIDECONTROLS:
                mIsBottomPannelShow = false;
                showControls(mIsBottomPannelShow);
                break;

            // Duration is in seconds and the bar maximum in milliseconds, so a duration of 90.25
            // gives a maximum of 90250.
            case EVENT_CONNECTED:
                mInfo =getString(R.string.connected);
                if(mIsTextInfoShow){
                    mInfoTV.setText(mInfo);
                }
                
		        mDurationTV.setText(Utils.secToString(mStreamingPlayer.getDuration()));
	            mSeekbar.setMax((int)(mStreamingPlayer.getDuration()*1000));
	            mSeekbar.setProgress(0);
	            
                break;

            case EVENT_BUFFERING:
                // mPercent is written by onBuffering before this message is queued, so the text
                // shows the latest percentage.
                mInfo =getString(R.string.buffering)+" "+mPercent+"%";
                if(mIsTextInfoShow){
                    mInfoTV.setText(mInfo);
                }
                break;

            case EVENT_PLAYING:
                // Only non-live streams get an enabled pause button and seek bar here; for live
                // they stay disabled from initControl or resetControl.
                if(!mLive){
                    mPlayImgBtn.setEnabled(true);
                    mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
                    mSeekbar.setEnabled(true);
                }

                mInfo =getString(R.string.playing);
                if(mIsTextInfoShow){
                    mInfoTV.setText(mInfo);
                }
                break;
                
            case EVENT_PLAY_TIME_CHANGED:
                if(!mIsDrag && !mIsSeeking){
                    mTimeTV.setText(Utils.secToString(mTime)); 
                    mSeekbar.setProgress((int)(mTime*1000));  
                }
                break;
                
            case EVENT_SEEK:
                // arg1 holds milliseconds, so 30500 becomes 30.5f seconds. Clearing mTimeTemp
                // means a saved resume position is used only once.
                float seekTime = msg.arg1/1000.0f;
                mStreamingPlayer.seek(seekTime);
                mTimeTemp=0;
                break;
                
            case EVENT_SEEK_FINISHED:
                mIsSeeking=false;
                break;
                
            case EVENT_RECONNECTING:
                onResetControls();
                break;

            // resetControl enables the play button, so it is disabled again afterwards to block
            // input while connecting.
            case EVENT_CONNECTING:
                mInfo = getString(R.string.connecting);
                resetControl();
                mPlayImgBtn.setEnabled(false);
                break;
                
            case EVENT_CONNECT_FAILED:
                mInfo =getString(R.string.connect_url_fail);
                onResetControls();
                break;


            case EVENT_STOPPED_WITH_ERROR:
                // Keeps the position at the error so that the next onPlayPause on a finished
                // player seeks back to it.
                mTimeTemp=mTime;
                mInfo =getString(R.string.error);
                onResetControls();
                break;
            case EVENT_STOPPED_WITH_EOF:
                mInfo =getString(R.string.finish);
                onResetControls();
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mUrl = getIntent().getStringExtra("url");
        mLive = getIntent().getBooleanExtra("live", false);

        initControl();
        // The player is built after initControl because it needs mVideoFrameLayout.
        mStreamingPlayer = new StreamingPlayer(this, mVideoFrameLayout);
        mStreamingPlayer.init();
        mStreamingPlayer.setStreamingPlayerListener(this);
        // The panel shows at start and hides after HIDE_TIMESPACE ms unless something shows it
        // again.
        showControls(HIDE_TIMESPACE);
    }
   
    private void initControl() {
        // 视频区
        mVideoFrameLayout = (FrameLayout) findViewById(R.id.videoFrameLayout);
        // A tap on the video hides a visible panel at once, or shows a hidden one with a fresh
        // hide timer.
        mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsBottomPannelShow){
                    mIsBottomPannelShow=false;
                    showControls(mIsBottomPannelShow);
                }
                else{
                    showControls(HIDE_TIMESPACE);
                }
            }
        });
        // Read here, before any orientation change, so the landscape resize cannot affect it.
        mVideoFLHeight=mVideoFrameLayout.getLayoutParams().height;
        
        // 信息
        if(mIsTextInfoShow){
            mInfo="";
            mInfoTV = (TextView)findViewById(R.id.txtInfo);
            mInfoTV.setText(mInfo);
        }

        // 控件区
        mCtlLinearLayout = (LinearLayout)findViewById(R.id.bottomPannel);
        
        // 播放
        mPlayImgBtn =(ImageButton)findViewById(R.id.btnPlay);
        mPlayImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayPause();
            }
        });
        mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
        mPlayImgBtn.setEnabled(false);
        
        // 当前时间
        mTime=0;
        mTimeTV = (TextView)findViewById(R.id.txtcurTime);
        mTimeTV.setText(Utils.secToString(mTime));
        
        // 拖拽条
        mSeekbar = (SeekBar) findViewById(R.id.seekBar);
        mSeekbar.setOnSeekBarChangeListener(mSeekListener);
        mIsDrag=false;
        mIsSeeking=false;
        mSeekbar.setMax(0);
        mSeekbar.setProgress(0);
        mSeekbar.setEnabled(false);
        mDurationTV = (TextView)findViewById(R.id.txtAllTime);
        mDurationTV.setText(Utils.secToString(0));
    }
    
    
    /**
     * Returns the time, duration and seek bar to zero and disabled, and shows the current mInfo.
     * The play button stays enabled so onPlayPause can start playback again.
     */
    final void resetControl(){

        if(mIsTextInfoShow){
            mInfoTV.setText(mInfo);
        }
        
        mPlayImgBtn.setEnabled(true);
        mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);

        mTime=0;
        mTimeTV.setText(Utils.secToString(mTime));     

        mSeekbar.setMax(0);
        mSeekbar.setProgress(0);
        mSeekbar.setEnabled(false);

        mDurationTV.setText(Utils.secToString(0));
       
    }
    
    /**
     * Posting defers resetControl to a later turn of the handler queue instead of running it
     * inside the current handleMessage call.
     */
    final void onResetControls(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                resetControl();
            }
        });
    }
    
    
    
    
    /**
     * Seconds to resume from after a replay. It is set when playback stops with an error, read by
     * onPlayPause and cleared by EVENT_SEEK.
     */
    private float mTimeTemp=0;
    
    // 拖拽条事件处理
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mIsDrag=false;
            
            mIsSeeking=true;
            // Only the most recent release produces a seek; an earlier one still queued is
            // dropped.
            mHandler.removeMessages(EVENT_SEEK);
            Message message = mHandler.obtainMessage(EVENT_SEEK);
            message.arg1 = seekBar.getProgress();
            // arg1/1000 is integer division, so progress 30500 gives mTime 30, not 30.5.
            mTime=message.arg1/1000;
            mHandler.sendMessage(message);
            
            mTimeTV.setText(Utils.secToString(mTime));
            
            // Restarts the hide timer so the panel stays up after the drag.
            showControls(HIDE_TIMESPACE);
            Log.d(TAG, "onStopTrackingTouch pos="+seekBar.getProgress());
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsDrag=true;
            Log.d(TAG, "onStartTrackingTouch");
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };
    
    
    @Deprecated
    private void onCropScreen() {
        // Advances the view ratio mode in a cycle of three.
        switch (mScreenMode) {
        case 0:
            mScreenMode = 1;
            break;
        case 1:
            mScreenMode = 2;
            break;
        case 2:
            mScreenMode = 0;
            break;
        }
        mStreamingPlayer.setViewRatio(mScreenMode);
    }
    
    /**
     * Checks state in order: paused resumes, playing pauses, finished plays mUrl again with the
     * external storage root as the path argument. Any other state changes nothing but the panel
     * timer.
     */
    final void onPlayPause(){
        if (mStreamingPlayer.isPaused()) {
            mStreamingPlayer.resume();
            mInfo =getString(R.string.playing);
            if(mIsTextInfoShow){
                mInfoTV.setText(mInfo);
            }
            mPlayImgBtn.setImageResource(R.drawable.btn_playerpause); 
        } else if (mStreamingPlayer.isPlaying()) {
            mStreamingPlayer.pause();
            mInfo =getString(R.string.paused);
            if(mIsTextInfoShow){
                mInfoTV.setText(mInfo);
            }
            mPlayImgBtn.setImageResource(R.drawable.btn_playerplay); 
        } else if (mStreamingPlayer.isFinished()) {
    	      mStreamingPlayer.play(mUrl, mLive, Environment.getExternalStorageDirectory().getPath()+"/");
    	      // A saved position of 42.7 s is sent as arg1 42700 so that playback restarts near
    	      // where the error stopped it.
    	      if(mTimeTemp!=0 ){
                  mHandler.removeMessages(EVENT_SEEK);
                  Message message = mHandler.obtainMessage(EVENT_SEEK);
                  message.arg1 = (int)(mTimeTemp*1000);
                  mHandler.sendMessage(message);
    	      }
        }
        showControls(HIDE_TIMESPACE);
    }
    
    /**
     * Cancels the pending hide before showing, so each call extends visibility by a full
     * timeSpace.
     */
    private void showControls(int timeSpace){
        mHandler.removeMessages(EVENT_HIDECONTROLS);
        mHandler.sendEmptyMessage(EVENT_SHOWCONTROLS);
        mHandler.sendEmptyMessageDelayed(EVENT_HIDECONTROLS, timeSpace);         
    }
    /**
     * INVISIBLE keeps the panel's layout space, so the video frame does not move when the panel
     * hides.
     */
    private void showControls(boolean show){
        int visibility=View.INVISIBLE;
        if(show){
            visibility=View.VISIBLE;
        }
        mCtlLinearLayout.setVisibility(visibility);
        mPlayImgBtn.setVisibility(visibility);
    }


    /**
     * Replaces any pending message with code msgARG1add by a new one delivered after timeSpace ms.
     */
    private void sendMyMessageDelayed(int msgARG1add , int timeSpace ){
        mHandler.removeMessages(msgARG1add);
        Message message = mHandler.obtainMessage(msgARG1add);
        mHandler.sendMessageDelayed(message, timeSpace); 
    }
    

    @Override
    public void onConnecting() {
        sendMyMessageDelayed(EVENT_CONNECTING, 5);
    }

    @Override
    public void onConnected() {
        sendMyMessageDelayed(EVENT_CONNECTED, 5);
    }

    @Override
    public void onBuffering(int percent) {
        // Stored before the message is queued, since handleMessage reads the field rather than the
        // message.
        mPercent=percent;
        sendMyMessageDelayed(EVENT_BUFFERING, 5);
    }

    int mPercent=0;
    @Override
    public void onPlaying() {
        sendMyMessageDelayed(EVENT_PLAYING, 5);
    }
    
    @Override
    public void onSeekFinished() {
        // Drops any queued time update that may still hold a pre-seek position. mIsSeeking clears
        // 50 ms later, so time updates move the bar again only after that.
        mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
        mHandler.sendEmptyMessageDelayed(EVENT_SEEK_FINISHED, 50);
    }
    @Override
    public void onSeekFailed() {
        mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
        // On failure the block on time updates is lifted at once instead of after a delay.
        mIsSeeking=false;
    }
    
    @Override
    public void onTimeout() {
        // The toast is posted to the handler so it is shown on that handler's thread.
        mHandler.post(new Runnable() {
            @Override
            @SuppressLint("ShowToast")
            public void run() {
                Toast.makeText(MainPlayerActivity.this, R.string.connect_url_timeout, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onReconnecting() {
        // For non-live streams a reconnect does not reset the controls.
        if(mLive){
            sendMyMessageDelayed(EVENT_RECONNECTING, 5);
        }
    }

    @Override
    public void onConnectionFailed() {
        sendMyMessageDelayed(EVENT_CONNECT_FAILED, 5);
    }

    @Override
    public void onStoppedByEOF() {
        sendMyMessageDelayed(EVENT_STOPPED_WITH_EOF, 5);
    }

    @Override
    public void onStoppedByError() {
        sendMyMessageDelayed(EVENT_STOPPED_WITH_ERROR, 5);
    }

    @Override
    public void onPlayTimeChanged(float time) {
        // Only one time update stays queued, and it reads mTime when it runs, so the latest
        // position wins.
        mTime=time;
        sendMyMessageDelayed(EVENT_PLAY_TIME_CHANGED, 10);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // The player is torn down with onDestroy and then deinit, and the field is set to null.
        if (mStreamingPlayer != null) {
            mStreamingPlayer.onDestroy();
            mStreamingPlayer.deinit();
            mStreamingPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Leaving the screen pauses playback through the same path as the button, which also
        // updates the icon and text.
        if (mStreamingPlayer.isPlaying()) 
            onPlayPause();
        
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // A player paused by onPause resumes here, and a finished one replays, through
        // onPlayPause.
        if (!mStreamingPlayer.isPlaying())
            onPlayPause();
    }   
    @Override
    public void onConfigurationChanged(final Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoFrameLayout.getLayoutParams();
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. It hides the background
        // image, stretches the frame to the display height and goes fullscreen; portrait undoes
        // each step and restores mVideoFLHeight.
        if (newConfig.orientation == 2) // 横视
        {
            View img=findViewById(R.id.imgBg);
            img.setVisibility(View.INVISIBLE);
            WindowManager wm =(WindowManager)getSystemService(WINDOW_SERVICE);
            params.height=wm.getDefaultDisplay().getHeight();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else { // 竖视
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height=mVideoFLHeight;
            View img=findViewById(R.id.imgBg);
            img.setVisibility(View.VISIBLE);
        }
        mVideoFrameLayout.setLayoutParams(params);
    }

}
