/*
 * Keeps a single selected recharge-type view on the activity. Each click clears the previous
 * view's selected state, makes the clicked view current, tags it with its RechargeType and marks
 * it selected.
 */
package com.alipay.sdk.pay;

import android.view.View;

import com.ixsatro.orangecow.model.RechargeType;

class RechargeTypeClickListener implements View.OnClickListener {
    final PayActivity.RechargeAdapter adapter;
    final RechargeType type;

    RechargeTypeClickListener(PayActivity.RechargeAdapter adapter, RechargeType type) {
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // selectedView is null until the first click, so there is nothing to clear then.
        if (this.adapter.activity.selectedView != null) {
            this.adapter.activity.selectedView.setSelected(false);
        }
        this.adapter.activity.selectedView = v;
        this.adapter.activity.selectedView.setTag(this.type);
        this.adapter.activity.selectedView.setSelected(true);
    }
}
