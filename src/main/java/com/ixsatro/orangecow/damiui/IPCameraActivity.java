/*
 * Shows a camera preview on a SurfaceView, holds a full wake lock while the screen is in the
 * foreground, and drives the process-wide IPCamera for live pushing or recording. onCreate sets
 * the subclass layout, takes the wake lock, wires the surface callback and configures the camera.
 * surfaceCreated posts a message to MyHandler, which checks video permission and starts the
 * preview. A subclass stores the stream settings with setIpCamera and then calls start(). When the
 * camera reports onStarted, a once-a-second ticker reports elapsed time through onRecordTime.
 * onPause and onResume pause and resume a running stream, and onDestroy releases the lock, the
 * ticker and the camera.
 */
package com.ixsatro.orangecow.damiui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.zaldato.ipcamera.IPCamera;
import com.zaldato.ipcamera.IPCameraListener;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.DateUtil;

public class IPCameraActivity extends com.ixsatro.orangecow.ui.BaseActivity implements SurfaceHolder.Callback, IPCameraListener {
    private IPCamera ipCamera;

    private SurfaceView mSurfaceViewCamera;

    private PowerManager.WakeLock sWakeLock;

    /**
     * Created in initCamera on the main thread, so preview messages posted from surfaceCreated are
     * handled on the main thread.
     */
    private MyHandler mHandler;
    /**
     * Passed unchanged to startPreview; both are set only when IPCamera.getInstance returns
     * non-null, otherwise they stay 0.
     */
    private int cameraType;
    private int cameraOrientation;
    private static final int CAMERA_SIZE_WIDTH = 360;
    private static final int CAMERA_SIZE_HEIGHT = 640;
    /**
     * These three are filled by setIpCamera and copied onto the camera only in initType, so they
     * must be set before start().
     */
    private String mRecordPath;
    private boolean mIsRecord;
    private boolean mIsLive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses override getMainLayout to supply the layout; it must be set before initView
        // looks up R.id.surfaceview.
        setContentView(getMainLayout());
        startWakeLock();
        initView();
        initCamera();
    }

    protected int getMainLayout() {
        return -1;
    }

    private void initView() {
        mSurfaceViewCamera = (SurfaceView) findViewById(R.id.surfaceview);

        DisplayMetrics dm = GameShowApp.getInstance().getMetrics();
        // Only LiveManagerActivity gets a surface sized to the app's stored display metrics; other
        // subclasses keep the size from their layout.
        if (this instanceof LiveManagerActivity) {
            RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
            mSurfaceViewCamera.setLayoutParams(parmas);
        }
        // surfaceCreated arrives after the view is attached, which happens after onCreate returns,
        // so mHandler created later in initCamera already exists by then.
        mSurfaceViewCamera.getHolder().addCallback(this);

    }

    /**
     * 开启wake锁，防止录屏时锁屏
     */
    protected void startWakeLock() {
        // onCreate and onResume both call this, so any lock from an earlier call is released
        // first, leaving exactly one held lock.
        if (sWakeLock != null) {
            if (sWakeLock.isHeld()) {
                sWakeLock.release();
            }
            sWakeLock = null;
        }

        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                IPCameraActivity.class.getName());
        // Not reference-counted, so one release() frees the lock no matter how many acquire()
        // calls came before.
        sWakeLock.setReferenceCounted(false);
        sWakeLock.acquire();
    }

    protected void releaseWakeMode() {
        if (sWakeLock != null) {
            if (sWakeLock.isHeld()) {
                sWakeLock.release();
            }
            sWakeLock = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview starts through MyHandler, so the video permission check and startPreview
        // both run in handleMessage.
        mHandler.sendMessage(mHandler.obtainMessage(MyHandler.CAMERA_PREVIEW_START));
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The guard in stopPreview makes this a no-op when the preview never started, for example
        // after a failed permission check.
        stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWakeMode();
        removeHandler();
        // The push ends with the screen; IPCamera is one for the process and refuses a new start
        // while the old one runs.
        stop();
        // Clearing the listener keeps the shared camera from calling back into this destroyed
        // activity.
        ipCamera.setListener(null);
        mSurfaceViewCamera.getHolder().removeCallback(this);

    }

    public void stopPreview() {
        if (this.ipCamera != null && this.ipCamera.isPreviewing()) {
            ipCamera.stopPreview();
        }
    }

    protected void removeHandler() {
        // stepTimeHandler stays null until the first onRecordOrLiveTime, for example when the
        // screen closes without ever starting.
        if (stepTimeHandler != null) {
            stepTimeHandler.removeCallbacks(mTicker);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeMode();
        // Only a running stream is paused; onResume resumes only when it is both started and
        // paused, so a stream that never started is left alone.
        if (this.ipCamera != null && this.ipCamera.isStarted()) {
            ipCamera.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startWakeLock();
        if (this.ipCamera != null) {
            if (this.ipCamera.isStarted() && this.ipCamera.isPaused()) {
                ipCamera.resume();
            }
        }
    }

    private void initCamera() {
        mHandler = new MyHandler();
        ipCamera = IPCamera.getInstance();
        if (ipCamera != null) {
            cameraType = 1;
            cameraOrientation = 2;
            ipCamera.setListener(this);
            // These are the same values as CAMERA_SIZE_WIDTH and CAMERA_SIZE_HEIGHT: 360 wide by
            // 640 high, portrait.
            ipCamera.mVideoSize.width = 360;
            ipCamera.mVideoSize.height = 640;
        }
    }


    public void start() {
        // initType must run first so the URL and flags stored by setIpCamera are on the camera
        // before start() reads them.
        initType();
        ipCamera.start();
    }

    public void stop() {
        if (ipCamera.isStarted()) {
            ipCamera.stop();
        }
    }

    protected boolean isRecording() {
        // Returns true for any started stream, live or recorded.
        return ipCamera.isStarted();
    }

    private void initType() {
        ipCamera.mUseTCP = mIsLive;
        ipCamera.mUseSSL = mIsRecord;
        ipCamera.mUrl = mRecordPath;
        // mUseAudio is true only when the audio permission check passes; otherwise the stream is
        // configured without audio.
        boolean audioAuthorization = ipCamera.checkAudioAuthorization();
        Log.i("IPCamera", "audioAuthorization = " + audioAuthorization);
        ipCamera.mUseAudio = audioAuthorization;
    }


    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onStreaming() {

    }

    @Override
    public void onNotPushAudioPacket() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onUpdateUpSpeed(long speed, int ec) {

    }

    @Override
    public void onError() {

    }

    protected void setCameraTorchOn(boolean isTorchOn) {
        ipCamera.setTorchOn(isTorchOn);
    }

    protected void rotateCamera() {
        ipCamera.switchCamera();
    }

    /**
     * Only stores the values; nothing reaches the camera until start() calls initType.
     */
    protected void setIpCamera(boolean islive, boolean isrecord, String path) {
        mIsLive = islive;
        mIsRecord = isrecord;
        mRecordPath = path;
    }

    public class MyHandler extends Handler {
        // start camera preview
        public static final int CAMERA_PREVIEW_START = 1;
        // stop camera preview
        public static final int CAMERA_PREVIEW_STOP = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CAMERA_PREVIEW_START:
                    // Without video permission, neither the preview nor onPreview starts; a later
                    // surfaceCreated posts the message again.
                    if (!IPCamera.checkVideoAuthorization()) {
                        Log.d("preview", "权限");
                        break;
                    }
                    ipCamera.startPreview(mSurfaceViewCamera.getHolder(), cameraType, cameraOrientation);
                    onPreview();
                    break;
                case CAMERA_PREVIEW_STOP:
                    stopPreview();
                    break;
            }
        }
    }

    /**
     * Empty hook that subclasses override; it is called right after startPreview.
     */
    public void onPreview() {
    }

    Runnable mTicker;
    long startTime;
    protected long next;
    Handler stepTimeHandler;
    String time;

    protected void onRecordOrLiveTime() {
        // Removing the old ticker first keeps a repeated onStarted from running two tickers side
        // by side.
        removeHandler();
        stepTimeHandler = new Handler();
        startTime = System.currentTimeMillis();
        mTicker = new Runnable() {
            public void run() {
                time = DateUtil.showTimeCount(System.currentTimeMillis() - startTime);
                onRecordTime(time);
                // Scheduling uses uptimeMillis because postAtTime expects that time base. For
                // example, now=12345 gives next=12345+(1000-345)=13000, and now=13000 gives 14000,
                // so ticks land on whole seconds.
                long now = SystemClock.uptimeMillis();
                // schedule the next tick on the next full second
                long next = now + (1000 - (now % 1000));
                stepTimeHandler.postAtTime(mTicker, next);
            }
        };
        // The first run happens at once, so the first time value shows immediately; after that the
        // runnable reschedules itself.
        mTicker.run();
    }

    protected void onRecordTime(String time) {
    }

    @Override
    public void onStarted() {
        // Elapsed time is counted from the moment the camera reports it has started, not from the
        // call to start().
        onRecordOrLiveTime();
    }

    @Override
    public void onVideoPacketDropout() {

    }

    @Override
    public void onAudioPacketDropout() {

    }

    @Override
    public String getLiveUrl() {
        return null;
    }
}
