/*
 * Main-looper task that turns a recorder warning into a countdown tip on the docked side; warnings
 * with any other code are ignored.
 */
package com.dordero.core;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.tools.StringUtils;

class RecordWarningTask implements Runnable {
    final FloatView.RecordingListener listener;
    final int errCode;
    final String msg;

    RecordWarningTask(FloatView.RecordingListener listener, int errCode, String msg) {
        super();
        this.listener = listener;
        this.errCode = errCode;
        this.msg = msg;
    }

    public void run() {
        if (5 == errCode) {
            // The parsed message minus the listener's time, made non-negative; e.g. msg "10" with
            // time 0 gives 10, which appears in the tip text.
            int remainTime = Math.abs(StringUtils.toInt(msg) - listener.time);
            LogUtils.i(FloatView.TAG,
                    "onRecordingWarning : remainTime = "
                            + remainTime);
            // TIPS shows the logo and tip for 2s, then tipsRunnable dims the view to UNFOCUS.
            listener.view.status = FloatView.FloatViewStatus.RECORDING_TIPS;
            listener.view.leftTipsText.setText(String.format(
                    "%1d秒后可结束录制", remainTime));
            listener.view.rightTipsText.setText(String.format(
                    "%1d秒后可结束录制", remainTime));

            if (listener.view.location == FloatView.Location.RIGHT) {
                listener.view.moveToRight();
            } else if (listener.view.location == FloatView.Location.LEFT) {
                listener.view.moveToLeft();
            }
        }
    }
}
