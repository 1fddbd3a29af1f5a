/*
 * Opens an Android camera with an NV21 preview on a surface and, while recording, passes preview
 * frames to the native layer with millisecond timestamps that leave out paused time.
 * startPreview(holder, ...) stores the settings and reopens the camera. start() needs a running
 * preview and resets the pacing counters. pause() and resume() add up paused time, and stop()
 * releases the camera. onPreviewFrame drops frames that arrive ahead of the requested framerate,
 * and the torch methods act only while a preview is running.
 */
package com.zaldato.ipcamera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.util.Log;
import android.view.SurfaceHolder;

@SuppressWarnings("deprecation")
public class VideoRecorder implements PreviewCallback {
	private final static String TAG = "IPCameraVideoRecorder";

	private IPCameraNative ipCameraNative;

	private boolean isPreview = false;
	private boolean isRecord = false;
	private boolean isPause = false;
	private int cameraType;
	private int cameraOrientation;
	private SurfaceHolder holder;
	private IPCameraSize cameraSize;
	private byte[] cameraBuffer1, cameraBuffer2;
	private Camera camera = null;
	private long frameCount;
	private long firstFrameCaptureTime;
	private long startTime, pauseSumTime, pauseTime;
	public int framerate;

	public IPCameraSize getCameraSize() {
		return cameraSize;
	}
	/**
	 * @param channel 通道
	 * @param enable 是否使能
	 */
	public void setExVideo(int channel, boolean enable) {
		ipCameraNative.setExVideo(channel, enable);
	}
	
	public void inputExVideoData(int channel, long time, int size, int size_extra, int width, int height, int codec, int streamType, int endianType){
		ipCameraNative.inputExVideoData(channel, time, size, size_extra, width, height, codec, streamType, endianType);
	}
	public VideoRecorder(IPCameraNative ipcameranative) {
		ipCameraNative = ipcameranative;
	}

	/**
	 * Opens camera 0 and releases it at once, so this is true only if the open succeeds; any
	 * exception is logged and gives false.
	 */
	public static boolean checkAuthorization() {
		boolean ret = false;
		try {
			Camera c = Camera.open(0);
			if (c != null) {
				c.release();
				ret = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "checkAuthorization err :" + e.getMessage());
		}

		return ret;
	}

	public boolean isPreview() {
		return isPreview;
	}

	public boolean isRecord() {
		return isRecord;
	}

	public boolean getTorchOn() {
		boolean ret = false;
		if (isPreview && null != camera) {
			try {
				Parameters cameraParameters = camera.getParameters();
				String flashMode = cameraParameters.getFlashMode();
				// Any flash mode other than off counts as on, so auto or on also report true.
				ret = (flashMode != null && !Parameters.FLASH_MODE_OFF.equals(flashMode));
			} catch (Exception e) {
				Log.e(TAG, "Get camera params failed.");
			}
		}
		return ret;
	}

	public boolean setTorchOn(boolean bTorchOn) {
		boolean ret = false;
		if (isPreview && null != camera) {
			try {
				Parameters cameraParameters = camera.getParameters();
				cameraParameters.setFlashMode(bTorchOn ? Parameters.FLASH_MODE_TORCH : Parameters.FLASH_MODE_OFF);
				camera.setParameters(cameraParameters);
				// Returns the requested state, so turning the torch off reports false even when it
				// succeeds.
				ret = bTorchOn;
			} catch (Exception e) {
				Log.e(TAG, "Set camera flash failed. cameratype = " + cameraType);
				ret = false;
			}
		}
		return ret;
	}

	private boolean startPreview() {
		boolean ret = false;
		Log.i(TAG, "VideoRecorder startPreview.");
		IPCameraInfo cameraInfo = IPCameraInfo.getInstance();
		if (!cameraInfo.isSupported(cameraType)) {
			Log.e(TAG, "Not support cameraType = " + cameraType);
			return ret;
		}
		try {
			camera = Camera.open(cameraInfo.getCameraId(cameraType));
			Parameters cameraParameters = camera.getParameters();
			cameraParameters.setPreviewSize(cameraSize.width, cameraSize.height);
			cameraParameters.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(cameraParameters);

			// Only the value 2 rotates the display by 90 degrees; any other value keeps the
			// camera's default.
			if (2 == cameraOrientation) {
			    camera.setDisplayOrientation(90);
			}
			camera.setPreviewCallback(this);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			isPreview = true;
			ret = true;
		} catch (Exception e) {
			Log.e(TAG, "VideoRecorder start err :" + e.getMessage());
			// If the open or setup throws, a camera that was opened is detached from this callback
			// and released, so a later call can open it again.
			if (null != camera) {
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
			isPreview = false;
			ret = false;
		}

		return ret;
	}

	public void stopPreview() {
		Log.i(TAG, "VideoRecorder stopPreview.");

		// With no camera or no running preview this does nothing, so repeated calls are harmless;
		// isPreview is cleared in every case.
		if (null != camera && isPreview) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}

		isPreview = false;
	}
	
	private boolean restartPreview() {
        // Releases any camera held by an earlier preview before opening it again with the new
        // settings.
        stopPreview();
		return startPreview();
    }

	public boolean startPreview(SurfaceHolder holder, int cameraType, int cameraOrientation, IPCameraSize cameraSize) {
		this.cameraType = cameraType;
		this.cameraOrientation = cameraOrientation;
		this.cameraSize = cameraSize;
		this.holder = holder;
		return restartPreview();
	}

	public boolean start(int framerate, long startTime) {
		boolean ret = false;
		Log.i(TAG, "VideoRecorder start.");
		if (!isPreview) {
			Log.e(TAG, "Need startPreview.");
			return ret;
		}
		this.framerate = framerate;
		this.startTime = startTime;
		// Starting at 1 makes the next delivered frame the anchor for pacing.
		frameCount = 1;
		isRecord = true;
		isPause = false;
		pauseTime = 0;
		pauseSumTime = 0;
		ret = isRecord;
		return ret;
	}

	public void stop() {
		Log.i(TAG, "VideoRecorder stop.");
		stopPreview();
		isRecord = false;
		isPause = false;
		holder = null;

	}
	
	public void pause() {
		Log.i(TAG, "VideoRecorder pause.");
		isPause = true;
		// Only the first of several back-to-back pause calls sets the pause start time.
		if (pauseTime == 0) {
			pauseTime = System.currentTimeMillis();
		}
	}

	public void resume() {
		Log.i(TAG, "VideoRecorder resume.");
		if (pauseTime != 0) {
			// The paused span is added to pauseSumTime, which onPreviewFrame subtracts from every
			// timestamp.
			pauseSumTime += System.currentTimeMillis() - pauseTime;
			pauseTime = 0;
		}
		isPause = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!isRecord || isPause) {
			camera.addCallbackBuffer(data);
			return;
		}

		// The pacing window restarts every 3 × framerate sent frames, for example every 75 frames
		// at 25 fps, so timing error cannot build up for long.
		if (frameCount >= 3 * framerate) {
			frameCount = 1;
		}

		long now = System.currentTimeMillis();
		// Milliseconds since the caller's startTime, with total paused time removed.
		long timeStamp = now - startTime - pauseSumTime;

		if (frameCount == 1) {
			firstFrameCaptureTime = now;
		} else {
			long realDuration = now - firstFrameCaptureTime;
			// Example at 25 fps with frameCount 5: the target is 200 ms after the anchor. If only
			// 150 ms have passed, the difference is 50, which is over 10, so the frame is dropped.
			long targetDuration = 1000L * frameCount / framerate;
			long durationDiff = targetDuration - realDuration;
			//drop frame if it comes too closely
			if (durationDiff > 10) {
				camera.addCallbackBuffer(data);
				return;
			}
		}
		
		// Only frames that are sent advance the count; dropped frames do not.
		frameCount++;

		ipCameraNative.inputVideoData(data, data.length, timeStamp);

		camera.addCallbackBuffer(data);
	}
}
