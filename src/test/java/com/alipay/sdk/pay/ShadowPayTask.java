package com.alipay.sdk.pay;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * For the recharge tests' paid branch only (the billing stand-in always answers unpaid): after
 * answerPaidOnce() the next pay answers paid (9000). Tests use it with
 * {@code @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")}.
 */
@Implements(value = PayTask.class, isInAndroidSdk = false)
public class ShadowPayTask {

    private static boolean sNextPaid;

    @RealObject
    private PayTask realTask;

    public static void answerPaidOnce() {
        sNextPaid = true;
    }

    @Implementation
    protected String pay(String orderInfo) {
        if (sNextPaid) {
            sNextPaid = false;
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return Shadow.directlyOn(realTask, PayTask.class, "pay", ClassParameter.from(String.class, orderInfo));
    }
}
