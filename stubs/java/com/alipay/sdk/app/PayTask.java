/*
 * Stand-in for Alipay's PayTask (the Alipay SDK can't be had with pay(String)). Nothing can be
 * paid: pay answers in Alipay's result format with status 6001 (not paid, cancelled). Tests of
 * the app's paid branch may call setNextAnswerPaid() first: the next pay then answers 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean sNextPaid;

    public PayTask(Activity activity) {
    }

    /** Test hook only: the next call to pay answers paid (9000) once. */
    public static void setNextAnswerPaid() {
        sNextPaid = true;
    }

    public String pay(String orderInfo) {
        if (sNextPaid) {
            sNextPaid = false;
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
