/*
 * Main-looper task for a failed recording: writes the failure text into both tips views, shows the
 * FINISH panel and stops the service.
 */
package com.dordero.core;

class RecordFailTask implements Runnable {
    final FloatView.RecordingListener listener;

    RecordFailTask(FloatView.RecordingListener listener) {
        super();
        this.listener = listener;
    }

    public void run() {
        listener.view.leftTipsText.setText("录制视频失败");
        listener.view.rightTipsText.setText("录制视频失败");
        listener.view.stopRecordingUI();
        listener.view.stopRecordingService();
    }
}
