/*
 * Bridge between Java and the native "zaldato" library. The static block binds the native methods
 * before any instance exists. The constructor then registers the object through setJavaObject. The
 * private callbacks, which the Java side never calls itself, each forward to the owning IPCamera.
 * The public native methods carry encoder start, restart and stop, audio and video input, and send
 * statistics.
 */
package com.zaldato.ipcamera;

public class IPCameraNative {
	private IPCamera mM;
	public IPCameraNative(IPCamera m) {
		mM = m;
		// Called after mM is stored, so any callback coming back through the registered object
		// already has an owner to forward to; its return value is ignored.
		setJavaObject();
	}
	// Manager回调
	private String getLiveUrl() {
		return mM.getLiveUrl();
	}
	
	private void onConnected() {
		mM.onConnected();
	}
	private void onStreaming() {
		mM.onStreaming();
	}
	
	private void onDisconnectedAndWillTryReconnect() {
		mM.onDisconnectedAndWillTryReconnect();
	}
	private void onDisconnected() {
		mM.onDisconnected();
	}
	private void onReconnected() {
		mM.onReconnected();
	}
	private void onNotPushAudioPacket() {
		mM.onNotPushAudioPacket();
	}
	
	private void onVideoPacketDropout() {
		mM.onVideoPacketDropout();
	}

	private void onAudioPacketDropout() {
		mM.onAudioPacketDropout();
	}
	
	private void onError() {
		mM.onError();
	}
	
	private void onUpdateUpSpeed(long errcode, int bandwidth) {
		mM.onUpdateUpSpeed(errcode, bandwidth);
	}
	private native int setJavaObject();
	public native long getSendRate();
	public native float getVideoFrameDropRate();
	public native float getAudioFrameDropRate();
	
	public native int start(int mode, int hw, int vw, int vh, int vr, int w, int h,
			int frameRate, int bitRate, boolean audioEnabled, boolean useTCP, boolean useSSL, String url);
	public native int restartEnc(int hw, int vw, int vh, int vr);
	public native int stop();
	
	public native int inputAudioData(byte[] abuffer, int alen, long pts);
	public native int inputVideoData(byte[] vbuffer, int vlen, long pts);
	
	public native int inputExVideoData(int gsId, long pts, int ssrc, int len, int x, int y, int w, int h, int k);
	public native int setExVideo(int gsId, boolean openVideo);
	
	/**
	 * 测试上行带宽速度
	 * @param url 推流地址
	 * @param time 测试时间
	 */
	public native long[] upSpeedTest(String url, int time);
	
	static {
		// Runs once, when the class is initialised, before the constructor's setJavaObject call
		// needs the native methods.
		System.loadLibrary("zaldato");
	}
}
