/*
 * Shows one order's number, amount, pay method and status, starting at 待确认. It then fetches the
 * first 20 of the user's order records and updates the status if the order is among them. A found
 * order with status 1 is shown as paid, refreshes the user info and sets RESULT_OK for the caller.
 * Status 2 leaves the waiting text, and any other status is shown as 未支付. The three start helpers
 * put the order fields and the pay type in extras and start this screen for a result.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.OrderRecordResultList;
import com.ixsatro.orangecow.model.OrderRecord;
import com.ixsatro.orangecow.model.PayOrder;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Result of a payment the pay app left open (Alipay 8000 "processing", WeChat ERR_COMM): shows the
 * order as waiting for confirmation and looks it up in the user's order records. A paid order
 * refreshes the user and returns RESULT_OK to the recharge screen that started this one.
 */
public class RechargeResultActivity extends BaseActivity {
    private static final String EXTRA_ORDER_NO = "order_no";
    private static final String EXTRA_ORDER_AMOUNT = "order_amount";
    private static final String EXTRA_PAY_TYPE = "pay_type";
    public static final int ALI_PAY = 0;
    public static final int WX_PAY = 1;

    private String mOrderNo;
    private TextView mStatuTv, mPlayResultTv;

    /**
     * start and the three-argument a both pass ALI_PAY, so only the four-argument form can show
     * WeChat as the pay method.
     */
    public static void start(Activity activity, int requestCode, PayOrder order) {
        a(activity, requestCode, order, ALI_PAY);
    }

    public static void a(Activity activity, int requestCode, PayOrder order) {
        a(activity, requestCode, order, ALI_PAY);
    }

    public static void a(Activity activity, int requestCode, PayOrder order, int payType) {
        Intent intent = new Intent(activity, RechargeResultActivity.class);
        // With a null order only the pay type is sent. mOrderNo then stays null, checkOrder
        // returns at once, and the number and amount lines show "null" and "null元".
        if (order != null) {
            intent.putExtra(EXTRA_ORDER_NO, order.getOrder_no());
            intent.putExtra(EXTRA_ORDER_AMOUNT, order.getOrder_amount());
        }
        intent.putExtra(EXTRA_PAY_TYPE, payType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setBarTitle("支付结果");
        setLeftBackBtn();
        setLeftTitleOnClick();
        mOrderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        mStatuTv = (TextView) findViewById(R.id.tv_statu);
        mPlayResultTv = (TextView) findViewById(R.id.tv_play_result);
        ((TextView) findViewById(R.id.tv_order_number)).setText(line("订单编号", mOrderNo));
        ((TextView) findViewById(R.id.tv_order_money)).setText(line("订单金额",
                getIntent().getStringExtra(EXTRA_ORDER_AMOUNT) + "元"));
        ((TextView) findViewById(R.id.tv_play_way)).setText(line("支付方式",
                getIntent().getIntExtra(EXTRA_PAY_TYPE, ALI_PAY) == WX_PAY ? "微信支付" : "支付宝"));
        showStatus(2);
        checkOrder();
    }

    private static CharSequence line(String label, String value) {
        // The label is drawn grey and the value dark, separated by four non-breaking spaces.
        return Html.fromHtml("<font color='#B4B4B4'>" + label + "</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
                + value + "</font>");
    }

    /** 1 充值成功, 2 待确认, other 未支付, as in OrderDetailActivity. */
    final void showStatus(int status) {
        // For example, 1 gives 充值成功, 2 gives 待确认, and 0 or 3 gives 未支付. The same text fills both
        // the status view and the result line.
        String text = status == 1 ? "充值成功" : status == 2 ? "待确认" : "未支付";
        mStatuTv.setText(text);
        mPlayResultTv.setText(line("支付结果", text));
    }

    private void checkOrder() {
        User user = checkUserLogin();
        // Without a login or an order number there is nothing to look up, so the status stays 待确认.
        if (user == null || mOrderNo == null) {
            return;
        }
        // Only one page is searched, offset 0 with 20 records, so an order that is not in that
        // page keeps showing 待确认.
        mRequest.getOrderRecord(user.getUid(), 0, 20, new ResultCallback<OrderRecordResultList>() {
            @Override
            public void onCallback(OrderRecordResultList result) {
                // A failed request or missing data leaves the screen unchanged.
                ArrayList<OrderRecord> list = result.isSuccess() && result.getResult_data() != null
                        ? result.getResult_data().getResult() : null;
                if (list == null) {
                    return;
                }
                for (OrderRecord record : list) {
                    // mOrderNo is non-null here because checkOrder returned earlier otherwise. The
                    // loop does not stop at the first match, so every record with this number is
                    // applied in turn.
                    if (mOrderNo.equals(record.getOrder_no())) {
                        if (record.getStatus() == 1) {
                            showStatus(1);
                            GameShowService.refreshUserInfo(mContext);
                            setResult(RESULT_OK);
                        } else if (record.getStatus() != 2) {
                            showStatus(record.getStatus());
                        }
                    }
                }
            }
        });
    }
}
