/*
 * Records microphone audio on one thread per start and passes each chunk to
 * IPCameraNative.inputAudioData with a millisecond timestamp. The timestamp is relative to the
 * caller's start time, minus total paused time. start, stop, pause and resume run on the caller's
 * thread and reach the capture thread only through volatile flags. stop waits up to one second for
 * the thread, then releases the AudioRecord. checkAuthorization uses its own short-lived
 * AudioRecord and leaves recording state alone.
 */
package com.zaldato.ipcamera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.Arrays;

/**
 * 麦克风采集：44.1kHz单声道16位PCM，在采集线程中连同时间戳送入IPCameraNative。
 * 静音时送全零数据以保持音轨连续；暂停期间丢弃数据，暂停时长从时间戳中扣除。
 */
public class AudioRecorder {
	private final static String TAG = "IPCameraAudioRecorder";
	private static final int SAMPLE_RATE = 44100;
	private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
	private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	private IPCameraNative ipCameraNative;
	private AudioRecord audioRecord;
	private Thread recordThread;
	private volatile boolean isRecord = false;
	private volatile boolean isPause = false;
	private long startTime, pauseSumTime, pauseTime;
	public volatile boolean isMute = false;

	public AudioRecorder(IPCameraNative ipcameranative) {
		ipCameraNative = ipcameranative;
	}

	/**
	 * The floor is 100 ms of 16-bit mono at 44100 Hz: 44100 × 2 bytes / 10 = 8820 bytes.
	 */
	private static int bufferSize() {
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
		// 至少100ms的数据
		return Math.max(size, SAMPLE_RATE * 2 / 10);
	}

	/**
	 * 试开麦克风并开始采集；能进入采集状态才算有权限。
	 */
	public boolean checkAuthorization() {
		boolean ret = false;
		AudioRecord ar = null;
		try {
			ar = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize());
			if (ar.getState() == AudioRecord.STATE_INITIALIZED) {
				ar.startRecording();
				// Success needs both an initialized recorder and the RECORDING state after
				// startRecording; any exception leaves ret false.
				ret = ar.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
				ar.stop();
			}
		} catch (Exception e) {
			Log.e(TAG, "checkAuthorization err :" + e.getMessage());
		} finally {
			// release runs in finally, so the probe does not keep the microphone after returning.
			if (ar != null)
				ar.release();
		}
		return ret;
	}

	public boolean start(long startTime) {
		Log.i(TAG, "AudioRecorder start.");
		// A second start while running is refused and leaves the running capture untouched.
		if (isRecord) {
			Log.e(TAG, "AudioRecorder running now.");
			return false;
		}
		this.startTime = startTime;
		pauseTime = 0;
		pauseSumTime = 0;
		isPause = false;
		final int size = bufferSize();
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, size);
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.e(TAG, "AudioRecord init failed.");
				release();
				return false;
			}
			audioRecord.startRecording();
		} catch (Exception e) {
			Log.e(TAG, "AudioRecorder start err :" + e.getMessage());
			release();
			return false;
		}
		// isRecord is set only after startRecording succeeds, so the loop below runs from its
		// first pass.
		isRecord = true;
		// The thread keeps its own reference, so release can null audioRecord without the loop
		// seeing null.
		final AudioRecord ar = audioRecord;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[size];
				while (isRecord) {
					int len = ar.read(buffer, 0, buffer.length);
					// During pause, reads still drain the recorder, but each chunk is dropped.
					if (len <= 0 || isPause)
						continue;
					if (isMute)
						Arrays.fill(buffer, 0, len, (byte) 0);
					// For example, started at 1000, paused 500 ms in total, chunk read at wall
					// time 3500: 3500 − 1000 − 500 = 2000.
					long timeStamp = System.currentTimeMillis() - AudioRecorder.this.startTime - pauseSumTime;
					ipCameraNative.inputAudioData(buffer, len, timeStamp);
				}
			}
		}, TAG);
		recordThread.start();
		return true;
	}

	public void stop() {
		Log.i(TAG, "AudioRecorder stop.");
		isRecord = false;
		isPause = false;
		if (recordThread != null) {
			try {
				// At most one second is waited; release follows whether or not the thread has
				// ended.
				recordThread.join(1000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller.
				Thread.currentThread().interrupt();
			}
			recordThread = null;
		}
		release();
	}

	private void release() {
		if (audioRecord != null) {
			try {
				audioRecord.stop();
			} catch (Exception e) {
				// 未开始采集时stop会抛出，忽略
			}
			audioRecord.release();
			audioRecord = null;
		}
	}

	public void pause() {
		Log.i(TAG, "AudioRecorder pause.");
		isPause = true;
		// Only the first pause of a stretch records its time, so repeated pause calls do not
		// restart the pause clock.
		if (pauseTime == 0) {
			pauseTime = System.currentTimeMillis();
		}
	}

	public void resume() {
		Log.i(TAG, "AudioRecorder resume.");
		// A resume with no pending pause leaves pauseSumTime unchanged.
		if (pauseTime != 0) {
			pauseSumTime += System.currentTimeMillis() - pauseTime;
			pauseTime = 0;
		}
		isPause = false;
	}
}
