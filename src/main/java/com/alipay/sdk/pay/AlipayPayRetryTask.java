/*
 * Runnable that hands the stored order string to a new com.alipay.sdk.app.b built on the activity,
 * then sends the returned String to the activity's handler as a message with what = 1.
 */
package com.alipay.sdk.pay;

import android.os.Message;

class AlipayPayRetryTask implements Runnable {
    final PayActivity activity;
    final String orderInfo;

    AlipayPayRetryTask(PayActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        String result = new com.alipay.sdk.app.b(this.activity).a(this.orderInfo);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        this.activity.handler.sendMessage(msg);
    }
}
