package com.zaldato.ipcamera;

/**
 * IPCamera的状态回调。推流回调来自native线程。
 */
public interface IPCameraListener {
	void onStarted();
	void onStopped();
	
	void onConnected();
	void onDisconnected();
	void onStreaming();
	
	void onNotPushAudioPacket();
	void onVideoPacketDropout();
	void onAudioPacketDropout();
	void onError();
	
	/**
	 * 更新上行带宽
	 * @param errcode 错误码
	 * @param bandwidth 带宽
	 */
	void onUpdateUpSpeed(long errcode, int bandwidth);
	
	/**
	 * @return 推流地址
	 */
	String getLiveUrl();
}
