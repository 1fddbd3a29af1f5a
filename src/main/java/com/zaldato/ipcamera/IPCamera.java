/*
 * Single entry point for a live-streaming camera, tying preview, video and audio capture and a
 * native streaming encoder together. startPreview must run first, because start and switchCamera
 * read the camera id, orientation and camera-info object it stores. start derives the encode size,
 * rotation, bitrate and frame rate, starts the native encoder, then starts the recorders with one
 * shared start time. A failed start is rolled back. The native layer calls back into the on*
 * methods, which update mConnected and forward to mListener. The fatal callbacks stop the session
 * under a lock. setListener must be called before start or stop, since both call the listener
 * unchecked.
 */
package com.zaldato.ipcamera;

import android.content.res.Configuration;
import android.util.Log;
import android.view.SurfaceHolder;

public class IPCamera {
	private static final String TAG = "IPCamera";
	private static final boolean DEBUG = true;

	private static IPCamera instance;
	public static IPCamera getInstance() {
		// Created lazily on first call; every later call returns that same object.
		if (instance == null)
			instance = new IPCamera();
		return instance;
	}
	
	private IPCameraNative mM;
	private IPCameraInfo mCI;
	private VideoRecorder mVR;
	private AudioRecorder mAR;
	
	private boolean mStarted; // 标记是否已调用过start且没stop
	private boolean mPaused; // 标记是否处于暂停状态
	private boolean mConnected; // 标记是否有链接，有两种状态true连上，false未连或断开，默认false
	private SurfaceHolder mSurfaceHolder; // 当前使用的SurfaceHolder
	private int mCameraId; // 保存前后摄像头id
	private int mOrientation; // 设备方向
	private int mRotation; // 视频旋转角度，由前后摄像头和横竖屏算出
	
	// 客户端指定参数
	public IPCameraSize mVideoSize;
	/**
	 * Zero or less means updateEncodeParams picks a default from the video size; resetParams
	 * zeroes it on every stop.
	 */
	private int mBitrate;
	private int mFrameRate;
	
	// 其它参数
	public String mUrl;
	private long mStartTime;
	public boolean mUseAudio;
	public boolean mUseTCP;
	public boolean mUseSSL;
	
	private IPCameraListener mListener;
	
	private IPCamera() {
		mStarted = false;
		mPaused = false;
		mConnected = false;
		mSurfaceHolder = null;
		
		// Default target size; updateEncodeParams reorders width and height to match the
		// orientation before each start.
		mVideoSize = new IPCameraSize(360, 640);
		
		// The native bridge is built first because both recorders take it in their constructors.
		mM = new IPCameraNative(this);
		mVR = new VideoRecorder(mM);
		mAR = new AudioRecorder(mM);
	}
	
	public boolean isPreviewing() {
		return mVR.isPreview();
	}
	public boolean isStarted() {
		return mStarted;
	}
	public boolean isPaused() {
		return mPaused;
	}
	public boolean isConnected() {
		return mConnected;
	}
	public void setListener(IPCameraListener listener) {
		mListener = listener;
	}
	
	public boolean isTorchOn() {
		return mVR.getTorchOn();
	}
	public boolean setTorchOn(boolean on) {
		return mVR.setTorchOn(on);
	}
	public boolean checkAudioAuthorization() {
		return mAR.checkAuthorization();
	}
	public static boolean checkVideoAuthorization() {
		return VideoRecorder.checkAuthorization();
	}
	public IPCameraSize getCameraSize() {
		return mVR.getCameraSize();
	}
	public void setExVideo(int id, boolean exvideo) {
		mVR.setExVideo(id, exvideo);
	}
	public void inputExVideoData(int id, long pts, int gsid, int ts, 
			int x, int y, int w, int h, int k) {
		mVR.inputExVideoData(id, pts, gsid, ts, x, y, w, h, k);
	}
	
	/**
	 * 获取帧率，直播时使用
	 * @return 帧率
	 */
	public int getFramerate() {
		return mFrameRate;
	}
	/**
	 * 设置帧率，直播时使用
	 * @param framerate 编码器帧率
	 */
	public void setFramerate(int framerate) {
		mFrameRate = framerate;
		// Also written straight into the video recorder, so the new rate reaches it without
		// waiting for the next start.
		mVR.framerate = framerate;
	}
	
	/**
	 * 获取比特率，录制时使用
	 * @return 录制时编码器的比特率
	 */
	public int getBitrate() {
		return mBitrate;
	}
	
	/**
	 * 设置比特率，录制时使用
	 * @param bitrate 录制编码器比特率
	 */
	public void setBitrate(int bitrate) {
		mBitrate = bitrate;
	}
	
	public boolean isMute() {
		return mAR.isMute;
	}
	public void setMute(boolean mute) {
		mAR.isMute = mute;
	}
	public boolean startPreview(SurfaceHolder holder, int cameraId, int orientation) {
		// A null holder returns false without touching any stored state.
		if (holder == null)
			return false;
		
		mSurfaceHolder = holder;
		mCameraId = cameraId;
		mOrientation = orientation;
		// This lookup is stored in mCI, which start and switchCamera use later.
		mCI = IPCameraInfo.getInstance();
		IPCameraSize size = mCI.getCameraSize(cameraId);
		return mVR.startPreview(holder, cameraId, orientation, size);
	}
	public void stopPreview() {
		mVR.stopPreview();
	}
	public void switchCamera() {
		if(!isPreviewing())
			return ;
		
		// Toggles between ids 0 and 1; any other id becomes 0, e.g. 2 becomes 0.
		mCameraId = mCameraId == 0 ? 1 : 0;
		IPCameraSize size = mCI.getCameraSize(mCameraId);
		mVR.startPreview(mSurfaceHolder, mCameraId, mOrientation, size);
		// While streaming, rotation must be recomputed for the new camera before the encoder
		// restarts with the new camera size.
		if (isStarted()) {
			updateEncodeParams();
			mM.restartEnc(size.width, size.width, size.height, mRotation);
		}
	}
	
	
	/**
	 * 更新编码器录制参数
	 * 包括比特率、帧率、分辨率和视频旋转角度
	 */
	private void updateEncodeParams() {
		// w is the shorter side and h the longer one, whatever order they are stored in. For
		// 360x640: portrait stores 640x360 with rotation 0; landscape stores 360x640 with rotation
		// 270 for camera 1, or 90 otherwise.
		int w = mVideoSize.width > mVideoSize.height ? mVideoSize.height : mVideoSize.width;
		int h = mVideoSize.width > mVideoSize.height ? mVideoSize.width : mVideoSize.height;
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mVideoSize.width = h;
			mVideoSize.height = w;
			mRotation = 0;
		} else {
			mVideoSize.width = w;
			mVideoSize.height = h;
			if (mCameraId == 1)
				mRotation = 270;
			else
				mRotation = 90;
		}
		
		// Defaults are chosen by the shorter side w: w=360 gives 600000, and w=500 falls into the
		// w>=450 branch and gives 800000.
		if (mBitrate <= 0) {
			// 当录制或直播时不知道下面参数是多少，按有值时的参考来提供默认值
			if(w >= 720) {
				// 1280x720, 720x1280或者更高
				mBitrate = 2000000;
			} else if(w >= 640) {
				mBitrate = 1000000;
			} else if(w >= 540) {
				// 960x540, 540x960
				mBitrate = 900000;
			} else if(w >= 450) {
				// 800x480, 480x800
				mBitrate = 800000;
			} else if(w >= 360) {
				// 640x360, 360x640
				mBitrate = 600000;
			} else if(w >= 270) {
				// 480x270, 270x480
				mBitrate = 500000;
			} else {
				// 480x270以下
				mBitrate = 300000;
			}
		}
		
		// Smaller frames get higher default rates: w=360 gives 13, w=200 gives 15, and every w of
		// 450 or more gives 12.
		if (mFrameRate <= 0) {
			if(w >= 720) {
				// 1280x720, 720x1280以上
				mFrameRate = 12;
			} else if(w >= 640) {
				mFrameRate = 12;
			} else if(w >= 540) {
				// 960x540, 540x960
				mFrameRate = 12;
			} else if(w >= 450) {
				// 800x480, 450x800
				mFrameRate = 12;
			} else if(w >= 360) {
				// 640x360, 360x640
				mFrameRate = 13;
			} else if(w >= 270) {
				// 480x270, 270x480
				mFrameRate = 14;
			} else {
				// 480x270以下
				mFrameRate = 15;
			}
		}
	}
	
	private void resetParams() {
		// Zeroing both makes the next start choose defaults again unless the client sets them
		// before that start.
		mBitrate = 0;
		mFrameRate = 0;
	}
	
	/**
	 * 开启IPCamera具体方法
	 * @return 是否成功
	 */
	private boolean startInternal() {
		if (DEBUG)
			Log.i(TAG, "IPCamera start_i.");

		updateEncodeParams();
		
		IPCameraSize size = mCI.getCameraSize(mCameraId);
		// The camera size is passed as capture geometry and mVideoSize as the encode size; any
		// nonzero return counts as failure.
		int ret = mM.start(3, 
				size.width, size.width, size.height, mRotation, 
				mVideoSize.width, mVideoSize.height, mFrameRate, mBitrate, 
				mUseAudio,
				mUseTCP, mUseSSL, mUrl);
		if (ret != 0) {
			Log.e(TAG, "IPCameraNative start failed.");
			return false;
		}
			
		// Both recorders receive this same millisecond value.
		mStartTime = System.currentTimeMillis();
		// Short-circuiting means audio is not started if video fails, and is started only when
		// mUseAudio is set.
		boolean c = mVR.start(mFrameRate, mStartTime)
				&& (!mUseAudio || mAR.start(mStartTime));
		
		return c;
	}
	
	private void stopInternal() {
		if (DEBUG)
			Log.i(TAG, "IPCamera stop_i.");
		
		// Runs both for a normal stop and to roll back a partial start, so it stops every part
		// whether or not it was started.
		mVR.stop();
		mAR.stop();
		mM.stop();
		
		resetParams();
	}
	
	/**
	 * 开启IPCamera，串起音视频编码。
	 * 如果已经打开，再次调用直接返回false
	 * @return 是否成功
	 */
	public boolean start() {
		if (DEBUG)
			Log.i(TAG, "IPCamera start.");
		
		// A second call returns false and does not notify the listener.
		if (isStarted()) {
			Log.i(TAG, "IPCamera running now.");
			return false;
		}

		// On any failure the partial start is torn down, and mStarted stays false.
		if (!startInternal()) {
			stopInternal();
			return false;
		}
		
		mStarted = true;

		mListener.onStarted();
		return true;
	}
	
	/**
	 * 关闭IPCamera，关闭音视频编码和本地录制。
	 */
	public void stop() {
		if (DEBUG)
			Log.i(TAG, "IPCamera stop.");

		// There is no started check here, so the teardown and onStopped run even when nothing was
		// started.
		mStarted = false;
		stopInternal();
		
		mListener.onStopped();
		// The holder is kept only while preview is still running, so a later switchCamera can
		// reuse it.
		if (!isPreviewing())
			mSurfaceHolder = null;
	}
	
	public boolean restart() {
		if (DEBUG)
			Log.i(TAG, "IPCamera restart.");
		
		// Always stops first and returns start's result, so a failed restart leaves the camera
		// stopped.
		stop();
		return start();
	}
	
	public void pause() {
		if (DEBUG)
			Log.i(TAG, "IPCamera pause.");

		mPaused = true;
		mVR.pause();
		mAR.pause();
	}
	
	public void resume() {
		if (DEBUG)
			Log.i(TAG, "IPCamera resume.");

		mVR.resume();
		mAR.resume();
		mPaused = false;
	}
	
	/**
	 * 获取视频丢帧率
	 * @return 视频丢帧率
	 */
	public float getVideoFrameDropRate() {
		// When not connected, 1.0 is reported, treating every frame as dropped, without asking the
		// native layer.
		if(!mConnected)
			return 1.0f;
		return mM.getVideoFrameDropRate();
	}
	
	/**
	 * 获取音频丢帧率
	 * @return 音频丢帧率
	 */
	public float getAudioFrameDropRate() {
		if(!mConnected)
			return 1.0f;
		return mM.getAudioFrameDropRate();
	}
	
	/**
	 * 获取推流发送速度
	 * @return 推流发送速度
	 */
	public long getSendRate() {
		return mM.getSendRate();
	}
	
	/**
	 * 测试上行带宽速度
	 * @param url 推流地址
	 * @param time 测试时间
	 */
	public long[] testUpSpeed(String url, int time) {
		return mM.upSpeedTest(url, time);
	}
	
	/** 
	 * 获取推流地址
	 * @return 推流地址
	 */
	public String getLiveUrl() {
		return mListener.getLiveUrl();
	}

	/**
	 * 推流链接建立回调
	 */
	public void onConnected() {
		Log.i(TAG, "onConnected.");
		
		mConnected = true;
		
		mListener.onConnected();
	}
	
	/**
	 * 推流流状态回调
	 */
	public void onStreaming() {
		Log.i(TAG, "onStreaming");
		
		mListener.onStreaming();
	}
	
	public void onDisconnectedAndWillTryReconnect() {
		Log.w(TAG, "onDisconnectedAndWillTryReconnect.");
		// Only clears the flag: unlike onDisconnected it neither stops the session nor notifies
		// the listener.
		mConnected = false;
	}
	
	/**
	 * 推流链接断开回调
	 */
	public void onDisconnected() {
		Log.i(TAG, "onDisconnected.");
		
		mConnected = false;
		
		// The fatal callbacks share this lock. Because stop clears mStarted, a second callback
		// arriving after the first skips stop but still notifies the listener.
		synchronized(this) {
			if(isStarted()) {
				stop();
			}
			
			mListener.onDisconnected();
		}
	}
	
	/**
	 * 推流链接恢复回调
	 */
	public void onReconnected() {
		Log.w(TAG, "onReconnected.");

		// Restores the flag without notifying the listener.
		mConnected = true;
	}
	
	/**
	 * 推音频包失败回调
	 */
	public void onNotPushAudioPacket() {
		Log.e(TAG, "onNotPushAudioPacket.");
		
		synchronized(this) {
			if(isStarted()) {
				stop();
			}
			
			mListener.onNotPushAudioPacket();
		}
	}
	
	/**
	 * 推视频包失败回调
	 */
	public void onVideoPacketDropout() {
		Log.e(TAG, "onPacketDrapout.");
		// Only forwarded; unlike the fatal callbacks, the session keeps running.
		mListener.onVideoPacketDropout();
	}
	
	/**
	 * 推音频包失败回调
	 */
	public void onAudioPacketDropout() {
		Log.e(TAG, "onPacketDrapout.");
		mListener.onAudioPacketDropout();
	}
	
	/**
	 * 出错回调
	 */
	public void onError() {
		Log.e(TAG, "onError.");
		
		synchronized(this) {
			if(isStarted()) {
				stop();
			}
			
			mListener.onError();
		}
	}
	
	/**
	 * 更新上行带宽回调
	 * @param errcode 错误码
	 * @param bandwidth 带宽
	 */
	public void onUpdateUpSpeed(long errcode, int bandwidth) {
		mListener.onUpdateUpSpeed(errcode, bandwidth);
	}
}
