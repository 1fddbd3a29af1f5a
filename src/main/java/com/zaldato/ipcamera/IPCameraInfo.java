/*
 * Caches which camera id serves each facing, and a preview size for it, by probing all cameras
 * once in the private constructor of a lazily created singleton. Slot 1 takes the first
 * front-facing camera, and slot 0 takes the first camera of any other facing. querySize briefly
 * opens each chosen camera to pick its supported preview size nearest 640x360. Later lookups only
 * read the cached arrays.
 */
package com.zaldato.ipcamera;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * 摄像头信息。cameraType 0为后置，1为前置；首次getInstance时枚举摄像头并选定各自的预览尺寸，
 * 之后不再打开摄像头。
 */
@SuppressWarnings("deprecation")
public class IPCameraInfo {
	private static final String TAG = "IPCameraInfo";
	// 预览尺寸取最接近640x360的支持尺寸
	private static final int PREFER_WIDTH = 640;
	private static final int PREFER_HEIGHT = 360;

	private static IPCameraInfo instance;
	public static synchronized IPCameraInfo getInstance() {
		if (instance == null)
			instance = new IPCameraInfo();
		return instance;
	}

	private final int[] mCameraIds = {-1, -1};
	private final IPCameraSize[] mSizes = new IPCameraSize[2];

	private IPCameraInfo() {
		int n = 0;
		try {
			// If counting cameras fails, n stays 0 and both slots stay unsupported.
			n = Camera.getNumberOfCameras();
		} catch (Exception e) {
			Log.e(TAG, "getNumberOfCameras err :" + e.getMessage());
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < n; id++) {
			Camera.getCameraInfo(id, info);
			int type = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
			// Only the first camera of each facing is kept; for example, ids 0 back, 1 front and 2
			// back give slot 0 id 0 and slot 1 id 1.
			if (mCameraIds[type] != -1)
				continue;
			mCameraIds[type] = id;
			// A camera that cannot be opened keeps its id but gets a null size, so it still counts
			// as supported and getCameraSize falls back to 640x360.
			mSizes[type] = querySize(id);
		}
	}

	private static IPCameraSize querySize(int id) {
		IPCameraSize best = null;
		Camera c = null;
		try {
			c = Camera.open(id);
			List<Camera.Size> sizes = c.getParameters().getSupportedPreviewSizes();
			int bestDiff = Integer.MAX_VALUE;
			for (Camera.Size s : sizes) {
				// The score is the sum of width and height differences: 640x480 scores 120 and
				// 720x480 scores 200, so 640x480 wins. On a tie, the earlier size stays, since
				// only a smaller score replaces it.
				int diff = Math.abs(s.width - PREFER_WIDTH) + Math.abs(s.height - PREFER_HEIGHT);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = new IPCameraSize(s.width, s.height);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "query camera " + id + " err :" + e.getMessage());
		} finally {
			if (c != null)
				c.release();
		}
		return best;
	}

	public boolean isSupported(int cameraType) {
		// Out-of-range types such as -1 or 2 report unsupported instead of indexing past the
		// arrays.
		return cameraType >= 0 && cameraType < 2 && mCameraIds[cameraType] != -1;
	}

	/**
	 * @return Camera.open用的id，不支持时为-1
	 */
	public int getCameraId(int cameraType) {
		return isSupported(cameraType) ? mCameraIds[cameraType] : -1;
	}

	/**
	 * 返回新的尺寸对象（调用者会就地修改）；未能查询时为640x360。
	 */
	public IPCameraSize getCameraSize(int cameraType) {
		IPCameraSize s = isSupported(cameraType) ? mSizes[cameraType] : null;
		return s == null ? new IPCameraSize(PREFER_WIDTH, PREFER_HEIGHT) : new IPCameraSize(s.width, s.height);
	}
}
