/*
 * Applies a started recording on the main looper: FOCUS timer view, listener time reset to 0, tick
 * thread started.
 */
package com.dordero.core;

class RecordStartTask implements Runnable {
    final FloatView.RecordingListener listener;

    RecordStartTask(FloatView.RecordingListener listener) {
        super();
        this.listener = listener;
    }

    public void run() {
        listener.view.startRecordingUI();
        listener.time = 0;
        listener.view.startTimer();
    }
}
