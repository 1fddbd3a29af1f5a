/*
 * Shows the details of one payment order whose id comes from the launching intent. initData shows
 * a wait dialog, requests the order and, on success, fills each row. The status code is turned
 * into text twice: once for the status header and once, through palyResult, for the payment-result
 * row, which uses different wording for code 1. Most rows are built as HTML with a gray label and
 * a dark value. A failed request only shows the server message.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.OrderDetailResult;
import com.ixsatro.orangecow.model.OrderRecord;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ixsatro.orangecow.tools.ToastUtil;

public class OrderDetailActivity extends BaseActivity {
    private static final String EXTRA_ORDER_ID = "order_id";
    private int orderId;
    TextView mYbCountTv, mOrderNumberTv, mOrderMoneyTv, mGoodInfoTv, mPlayWayTv;
    TextView mPlayResultTv, mPlayTimeTv, mStatuTv;

    /**
     * Packs the order id as the only extra; onCreate reads it back with a default of 0.
     */
    public static void actives(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
        initView();
        initData();

    }

    private void initView() {

        setBarTitle("详情");
        setLeftBackBtn();
        setLeftTitleOnClick();
        mStatuTv = (TextView) findViewById(R.id.tv_statu);
        mYbCountTv = (TextView) findViewById(R.id.tv_yb_count);
        mOrderNumberTv = (TextView) findViewById(R.id.tv_order_number);
        mOrderMoneyTv = (TextView) findViewById(R.id.tv_order_money);
        mGoodInfoTv = (TextView) findViewById(R.id.tv_good_info);
        mPlayWayTv = (TextView) findViewById(R.id.tv_play_way);
        mPlayResultTv = (TextView) findViewById(R.id.tv_play_result);
        mPlayTimeTv = (TextView) findViewById(R.id.tv_play_time);

    }



    private void initData() {
        // The dialog stays up until the callback, which hides it first, whether or not the request
        // succeeded.
        showWaitDialog();
        mRequest.getOrderDetail(orderId, new ResultCallback<OrderDetailResult>() {
            @Override
            public void onCallback(OrderDetailResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    OrderRecord orderRecord = result.getResult_data();
                  /*  1 充值成功  2 待确认  其他 未支付 */
                    int status = orderRecord.getStatus();
                    // Codes other than 1 and 2 all fall through to the unpaid label.
                    String strStatus = "未支付";
                    if(status == 1){
                        strStatus = "充值成功";
                    }else if(status == 2){
                        strStatus = "待确认";
                    }else {
                        strStatus = "未支付";
                    }
                    mStatuTv.setText(strStatus);
                    String getYbNumber = orderRecord.getGet_yb_number();
                    // An empty coin count is shown as 0 through the yb_count format string.
                    mYbCountTv.setText(getString(R.string.yb_count,TextUtils.isEmpty(getYbNumber)?"0":getYbNumber));
                    // Each row puts four non-breaking spaces between the gray label and the dark
                    // value.
                    mOrderNumberTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单编号</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + orderRecord.getOrder_no() + "</font>"));
                    mOrderMoneyTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单金额</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + orderRecord.getOrder_amount() + "元</font>"));
                    // Empty strings count as 0, and non-numeric text makes Double.parseDouble
                    // throw NumberFormatException. For example, 110 coins with 10 additional gives
                    // money = 100.
                    double additional_yb = TextUtils.isEmpty(orderRecord.getAdditional_yb())?0:Double.parseDouble(orderRecord.getAdditional_yb());
                    double getYb = TextUtils.isEmpty(getYbNumber)?0:Double.parseDouble(getYbNumber);
                    double money = getYb - additional_yb;
                    // Uses the raw coin string, so an empty value leaves the amount blank here
                    // while the count row shows 0.
                    mGoodInfoTv.setText(Html.fromHtml("<font color='#B4B4B4'>商品信息</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" +
                            orderRecord.getOrder_amount() + "元购买"+ getYbNumber+"牛币</font>"));
                    // An empty payment type shows as a blank value.
                    mPlayWayTv.setText(Html.fromHtml("<font color='#B4B4B4'>支付方式</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + (TextUtils.isEmpty(orderRecord.getPayment_type())?"":orderRecord.getPayment_type()) + "</font>"));
                    mPlayResultTv.setText(Html.fromHtml("<font color='#B4B4B4'>支付结果</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + palyResult(orderRecord.getStatus()) + "</font>"));
                    // The payment time is formatted by DateUtil with the pattern year-month-day
                    // hour:minute:second.
                    mPlayTimeTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单时间</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>" + DateUtil.formatDate(orderRecord.getPayment_time(), "yyyy-MM-dd HH:mm:ss") + "</font>"));
                } else {
                    // A long toast carries the server message; the rows keep their layout
                    // defaults.
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }
    /**
     * 支付结果
     */
    final String palyResult(int status) {
        // Maps 1 to completed and 2 to awaiting confirmation; any other code reads as unpaid.
        return status == 1 ? "支付完成" : (status == 2 ? "待确认" : "未支付");
    }
}
