/*
 * Main-looper task for a finished recording: sets the success text on both sides, shows a toast
 * and logs a statistics event, then shows the FINISH panel and stops the service.
 */
package com.dordero.core;

import android.widget.Toast;

import com.ZaldaTo.common.utils.StatUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

class RecordSuccessTask implements Runnable {
    final FloatView.RecordingListener listener;

    RecordSuccessTask(FloatView.RecordingListener listener1) {
        super();
        this.listener = listener1;
    }

    public void run() {
        // The text is set before stopRecordingUI so the FINISH panel shows it for its 2s.
        listener.view.leftTipsText.setText("录制视频成功");
        listener.view.rightTipsText.setText("录制视频成功");
        ToastUtil.showToast(
                listener.view.getContext().getApplicationContext(), "录制成功",
                Toast.LENGTH_LONG);
        StatUtils.onEvent(listener.view.getContext(),
                "ixsatro_record_num", "record_num");
        listener.view.stopRecordingUI();
        listener.view.stopRecordingService();
    }
}
