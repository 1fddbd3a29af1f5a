/*
 * Handles the order-creation response. It closes the wait dialog, and on success stores the
 * returned order on the activity, gives it a description built from the product's price and
 * description, and starts payment with pay(view). On failure it shows an order-creation-failed
 * toast instead.
 */
package com.alipay.sdk.pay;

import android.view.View;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.OrderResult;
import com.ixsatro.orangecow.tools.ToastUtil;

class OrderResultCallback implements ResultCallback {
    final PayActivity activity;
    final View view;

    OrderResultCallback(PayActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCallback(Object result) {
        // The response must be an OrderResult, or the cast throws.
        handleResult((OrderResult) result);
    }

    public void handleResult(OrderResult result) {
        this.activity.hideWaitDialog();
        if (result.isSuccess()) {
            this.activity.payOrder = result.getResult_data();
            this.activity.payOrder.setOrder_desc(this.activity.getString(R.string.pay_price_desc, this.activity.product.getPrice(), this.activity.product.getProduct_desc()));
            this.activity.pay(this.view);
            return;
        }
        ToastUtil.showToast(this.activity.getApplicationContext(), "生成订单失败", 1);
    }
}
