/*
 * Stand-in for Alipay's PayTask (the Alipay SDK can't be had with pay(String)). Nothing can be
 * paid: pay answers in Alipay's result format with status 6001 (not paid, cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
