/*
 * Fills the recharge-type list once the type request returns. On success it hides the empty view
 * and sets a RechargeAdapter over the returned types. On failure it shows the empty view, hides
 * the list and shows the load-failed message.
 */
package com.alipay.sdk.pay;

import android.view.View;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.RechargeTypeResultList;
import com.ixsatro.orangecow.model.RechargeType;

import java.util.ArrayList;

class RechargeTypeCallback implements ResultCallback {
    final PayActivity activity;
    final View emptyView;
    final View listView;
    final TextView messageText;

    RechargeTypeCallback(PayActivity activity, View emptyView, View listView, TextView messageText) {
        this.activity = activity;
        this.emptyView = emptyView;
        this.listView = listView;
        this.messageText = messageText;
    }

    @Override
    public void onCallback(Object result) {
        // The response must be a RechargeTypeResultList, or the cast throws.
        handleResult((RechargeTypeResultList) result);
    }

    public void handleResult(RechargeTypeResultList result) {
        if (result.isSuccess()) {
            // The values 8 and 0 are View.GONE and View.VISIBLE.
            this.emptyView.setVisibility(8);
            ArrayList<RechargeType> types = result.getResult_data();
            // RechargeAdapter is an inner class of the activity, so it is created through the
            // activity instance.
            this.activity.rechargeListView.setAdapter(this.activity.new RechargeAdapter(types));
            return;
        }
        this.emptyView.setVisibility(0);
        this.listView.setVisibility(8);
        this.messageText.setText(R.string.comm_data_load_failed);
    }
}
