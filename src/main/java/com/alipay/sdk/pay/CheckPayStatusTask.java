/*
 * Runnable that calls b() on a new com.alipay.sdk.app.b built on the activity and posts the
 * result, boxed as a Boolean, to the activity's handler as message 2.
 */
package com.alipay.sdk.pay;

import android.os.Message;

class CheckPayStatusTask implements Runnable {
    final PayActivity activity;

    CheckPayStatusTask(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean isExist = new com.alipay.sdk.app.b(this.activity).b();
        Message msg = new Message();
        msg.what = 2;
        msg.obj = Boolean.valueOf(isExist);
        this.activity.handler.sendMessage(msg);
    }
}
