/*
 * Runs the recharge screen. It loads payment types and price options from the server. On confirm
 * it checks that both are chosen, asks the server for an order, and later builds a signed Alipay
 * order string and hands it to a background thread. onClick chooses between a new order and paying
 * the last one again: when the same PayPriceOption object is chosen and a pay string already
 * exists, the stored mPayInfo is reused. pay reads payOrder, so payOrder must be set before pay
 * runs.
 */
package com.alipay.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.PaymentAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.PayPriceOptionResultList;
import com.ixsatro.orangecow.model.PayOrder;
import com.ixsatro.orangecow.model.PayPriceOption;
import com.ixsatro.orangecow.model.RechargeType;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.ui.BaseActivity;
import com.ixsatro.orangecow.ui.RechargeActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The Alipay recharge screen: payment types (RechargeTypeCallback fills rechargeListView with a
 * RechargeAdapter), amounts, then createOrder (OrderResultCallback) and pay, which runs
 * AlipayPayTask off the main thread; PayHandler handles the answer. Confirming the same amount
 * again pays the unpaid order again (AlipayPayRetryTask); the header's 检查账户 runs
 * CheckPayStatusTask.
 */
public class PayActivity extends BaseActivity {

    Handler handler = new PayHandler(this);
    PayOrder payOrder;
    PayPriceOption product;
    AbsListView rechargeListView;
    /**
     * Stays null until a payment type is chosen. onClick refuses to order while it is null, and
     * the adapter auto-clicks the first type only while it is null.
     */
    View selectedView;
    private AbsListView mPriceView;
    private PaymentAdapter mPriceAdapter;
    private Button mBtnConfirm;
    private TextView mCheckTv;
    /**
     * Holds the price option and the signed order string of the last pay call, so confirming the
     * same option again pays that order instead of creating a new one.
     */
    private PayPriceOption mPayProduct;
    private String mPayInfo;

    public static void active(Context context) {
        context.startActivity(new Intent(context, PayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setBarTitle(getString(R.string.pay_str));
        setLeftTitleOnClick();
        rechargeListView = (AbsListView) findViewById(R.id.gv_payment_method_option);
        mPriceView = (AbsListView) findViewById(R.id.gv_price_option);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm_order);
        mBtnConfirm.setOnClickListener(this);
        mCheckTv = (TextView) findViewById(R.id.tv_header_right);
        mCheckTv.setVisibility(View.VISIBLE);
        mCheckTv.setText("检查账户");
        mCheckTv.setOnClickListener(this);
        User user = checkUserLogin();
        if (user != null) {
            ((TextView) findViewById(R.id.tv_pay_user_nick)).setText(user.getNick());
            ((TextView) findViewById(R.id.tv_pay_yb_balance)).setText(String.valueOf(user.getYb()));
        }
        View tipView = findViewById(R.id.ll_tip_view);
        // Both lists are requested at once and answer independently. Confirm only gets past its
        // checks once a type is selected and the price adapter exists.
        mRequest.getPaymentType(new RechargeTypeCallback(this, tipView, rechargeListView,
                (TextView) tipView.findViewById(R.id.tv_tip)));
        mRequest.getPriceOption(new ResultCallback<PayPriceOptionResultList>() {
            @Override
            public void onCallback(PayPriceOptionResultList result) {
                // On failure no adapter is set, so mPriceAdapter stays null and confirming shows
                // the choose-amount toast.
                if (result.isSuccess()) {
                    mPriceAdapter = new PaymentAdapter(mContext);
                    mPriceAdapter.addPriceData(result.getResult_data());
                    mPriceView.setAdapter(mPriceAdapter);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBtnConfirm) {
            if (selectedView == null) {
                ToastUtil.showToast(getApplicationContext(), R.string.pay_choose_paytype, Toast.LENGTH_SHORT);
                return;
            }
            product = mPriceAdapter == null ? null : (PayPriceOption) mPriceAdapter.getCurrentSelectViewData();
            if (product == null) {
                ToastUtil.showToast(getApplicationContext(), R.string.pay_choose_recharge_amount, Toast.LENGTH_SHORT);
                return;
            }
            User user = checkUserLogin();
            // The comparison is by reference. It is true only when the adapter hands back the very
            // PayPriceOption object that pay stored, and it also needs mPayInfo from an earlier
            // pay call.
            if (user != null && mPayInfo != null && product == mPayProduct) {
                payAgain();
            } else if (user != null) {
                // pay() hides this dialog as its first step.
                showWaitDialog();
                mRequest.createOrder(String.valueOf(product.getId()), user.getUid(), new OrderResultCallback(this, v));
            }
        } else if (v == mCheckTv) {
            check(v);
        }
    }

    public void pay(View v) {
        hideWaitDialog();
        String orderInfo = getOrderInfo();
        String sign = RsaSigner.sign(orderInfo, RechargeActivity.RSA_PRIVATE);
        try {
            // String.valueOf turns a null signature into the text "null" before encoding, rather
            // than throwing.
            sign = URLEncoder.encode(String.valueOf(sign), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The signature and its type are appended quoted, in the same style as the order fields,
        // e.g. ...&it_b_pay="30m"&sign="..."&sign_type="RSA".
        String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        // Both are stored before the thread starts, so a second confirm of the same option takes
        // the retry path right away.
        mPayProduct = product;
        mPayInfo = payInfo;
        Thread payThread = new Thread(new AlipayPayTask(this, payInfo));
        payThread.setPriority(Thread.MAX_PRIORITY);
        payThread.start();
    }

    /** Pays the order made for the chosen amount again. */
    public void payAgain() {
        Thread payThread = new Thread(new AlipayPayRetryTask(this, mPayInfo));
        payThread.setPriority(Thread.MAX_PRIORITY);
        payThread.start();
    }

    /** Asks the pay SDK whether an Alipay account is on this device. */
    public void check(View v) {
        new Thread(new CheckPayStatusTask(this)).start();
    }

    private String getOrderInfo() {
        return "partner=\"" + RechargeActivity.PARTNER + "\"&seller_id=\"" + RechargeActivity.SELLER + "\""
                + "&out_trade_no=\"" + payOrder.getOrder_no() + "\"&subject=\"牛币\"&body=\"牛币充值\""
                + "&total_fee=\"" + payOrder.getOrder_amount() + "\""
                + "&notify_url=\"" + com.ZaldaTo.common.Constants.API_HOST + "/payment_notify/alipay\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result except one from the login screen (LOGIN_CODE) ends this screen with
        // RESULT_OK. This passes the success back to whoever started it.
        if (resultCode == RESULT_OK && requestCode != LOGIN_CODE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /** The payment types; a tap selects one (RechargeTypeClickListener). */
    class RechargeAdapter extends BaseAdapter {
        final PayActivity activity = PayActivity.this;
        private final ArrayList<RechargeType> types;

        RechargeAdapter(ArrayList<RechargeType> types) {
            this.types = types;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows nothing instead of failing.
            return types == null ? 0 : types.size();
        }

        @Override
        public RechargeType getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_price_option, null);
            }
            RechargeType type = getItem(position);
            ((TextView) convertView.findViewById(R.id.text)).setText(type.getName());
            ImageUtils.getImageLoader().displayImage(type.getImage(), (ImageView) convertView.findViewById(R.id.icon));
            View layout = convertView.findViewById(R.id.layout);
            // A new listener is set each time the row is bound, so a recycled view acts for the
            // type it now shows.
            layout.setOnClickListener(new RechargeTypeClickListener(this, type));
            // While selectedView is null, binding row 0 clicks it in code, so the first payment
            // type is picked by default without a tap.
            if (position == 0 && activity.selectedView == null) {
                layout.performClick();
            }
            return convertView;
        }
    }
}
