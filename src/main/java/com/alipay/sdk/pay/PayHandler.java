/*
 * Turns messages from the payment tasks into UI feedback on the handler's thread. Message 1
 * carries a payment result string and message 2 carries the Boolean from the status check.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixsatro.orangecow.GameShowService;

class PayHandler extends Handler {
    final PayActivity activity;

    PayHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            com.ixsatro.orangecow.model.PayResult payResult = new com.ixsatro.orangecow.model.PayResult((String) msg.obj);
            // The value returned by getResult() is discarded; only the status string decides the
            // outcome.
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // Status "9000" counts as success: the user info is refreshed and the activity
            // finishes with RESULT_OK. "8000" opens RechargeResultActivity with the current
            // payOrder instead, and any other status only shows a failure toast.
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(activity.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                GameShowService.refreshUserInfo(activity.mContext);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();

            } else if (TextUtils.equals(resultStatus, "8000")) {
                RechargeResultActivity.start(activity, 0, activity.payOrder);
            } else {
                Toast.makeText(activity.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }
            break;
        case 2:
            Toast.makeText(activity.getApplicationContext(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
