/*
 * Stand-in for Alipay's PayTask under its shrunk name b (the Alipay SDK can't be had): a(String)
 * is pay and b() checkAccountIfExist, which finds no Alipay account on this device.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class b extends PayTask {

    public b(Activity activity) {
        super(activity);
    }

    public String a(String orderInfo) {
        return pay(orderInfo);
    }

    public boolean b() {
        return false;
    }
}
