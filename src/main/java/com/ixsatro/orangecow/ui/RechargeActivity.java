/*
 * Lets a logged-in user pick a payment method and a price, creates a server order, then pays it
 * through either the Alipay SDK or the WeChat SDK. initData loads the methods into one
 * PaymentAdapter and, after a short delay, fills a second PaymentAdapter with the prices of the
 * selected or first method. The confirm button reads both selections, checks WeChat support when
 * needed and calls createOrder. Its callback stores mOrder, and checkPayment then routes by
 * mPayId. Alipay results come back from a worker thread to mHandler, which returns RESULT_OK and
 * finishes on success.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.RechargeResultActivity;
import com.alipay.sdk.pay.RsaSigner;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.PaymentAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.OrderResult;
import com.ixsatro.orangecow.http.rs.RechargeTypeResultList;
import com.ixsatro.orangecow.http.rs.WxPayInfoResult;
import com.ixsatro.orangecow.model.PayOrder;
import com.ixsatro.orangecow.model.PayPriceOption;
import com.ixsatro.orangecow.model.PayResult;
import com.ixsatro.orangecow.model.RechargeType;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.WXPayInfo;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.CustomerServiceDialog;
import com.ixsatro.orangecow.widget.GridViewInScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RechargeActivity extends BaseActivity implements View.OnClickListener,
		PaymentAdapter.PaymentCallBack {

	private static final String EXTRA_OPTION = "EXTRA_ORDER";

	private View mCurrentRechargeMothedView;
	private View mCurrentRechargeOptionView;

	private Button mBtnConfirmOrder;

	private TextView mCustomServiceTv;

	/**
	 * 支付结果消息标识
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int TURN_TO_PAY = 1;
	/**
	 * Ids compared against RechargeType.getId() of the selected method; mPayId starts as ALIPAY
	 * until the confirm button overwrites it.
	 */
	private static final String ALIPAY = "1";
	private static final String WX_PAY = "3";

	private String mPayId = ALIPAY;
	GridViewInScrollView mGvPaymentMethodOption;
	private GridView mGridViewPriceOption;
	PaymentAdapter mPaymentAdapter;
	private PaymentAdapter mPriceAdapter;

	/**
	 * Set in the createOrder callback before checkPayment runs; pay, getWXPayInfo and the "8000"
	 * branch of mHandler all read it, so they depend on an order having been created first.
	 */
	public PayOrder mOrder;
	private TextView mRightTextView;
	private TextView mTvHeaderLeft;

	/**
	 * 启动充值action
	 */
	public static void active(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, RechargeActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Created as a field initializer, so it is bound to the main thread's looper; pay's worker
	 * thread posts the raw Alipay result string here because toasts, setResult and finish must run
	 * on the UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case SDK_PAY_FLAG:
					PayResult payResult = new PayResult((String) msg.obj);

					payResult.getResult();

					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
						// Refreshes the user info so the new balance is loaded before RESULT_OK
						// goes back to the caller that used active().
						GameShowService.refreshUserInfo(mContext);
						setResult(RESULT_OK);
						finish();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// A status of "8000" is not treated as success; the order goes to
						// RechargeResultActivity with RESULT_CANCELED and this screen stays open.
						RechargeResultActivity.a(RechargeActivity.this,RESULT_CANCELED,mOrder);
					} else {
						Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case SDK_CHECK_FLAG: {
					Toast.makeText(getApplicationContext(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		};
	};

	public IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		// One WeChat API instance per activity; onClick uses it for the install and support checks
		// and getWXPayInfo uses it for sendReq.
		api = WXAPIFactory.createWXAPI(this, "xxxxxxxxx", false);
		api.registerApp("xxxxxxxxx");
		initView();
		initData();
	}

	private void initView() {
		setBarTitle(getString(R.string.pay_str));
		mRightTextView= (TextView)findViewById(R.id.tv_header_right);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText("充值记录");
		mRightTextView.setPadding(0,0, AndroidUtils.dip2px(mContext,15),0);
		mRightTextView.setOnClickListener(this);
		setLeftBackBtn();
		setLeftTitleOnClick();
		// 联系方式
		mCustomServiceTv = (TextView) findViewById(R.id.tv_custom_service);
		mCustomServiceTv.setOnClickListener(this);
		mBtnConfirmOrder = (Button) findViewById(R.id.btn_confirm_order);
		mBtnConfirmOrder.setOnClickListener(this);
		mGvPaymentMethodOption = (GridViewInScrollView) findViewById(R.id.gv_payment_method_option);
		mGridViewPriceOption = (GridView) findViewById(R.id.gv_price_option);
		User user = checkUserLogin();
		// Nick and balance are filled only for a logged-in user with a positive uid; otherwise the
		// views keep their layout text.
		if(user != null && user.getUid() > 0){
			((TextView)findViewById(R.id.tv_pay_user_nick)).setText(user.getNick());
			((TextView)findViewById(R.id.tv_pay_yb_balance)).setText(String.valueOf(user.getYb()));
		}
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		if (v == mBtnConfirmOrder) {
			// mPaymentAdapter is assigned only when getPayList succeeds, so this read relies on
			// the method list having loaded.
			final RechargeType rechargeType = (RechargeType) mPaymentAdapter.getCurrentSelectViewData();
			if (rechargeType == null) {
				ToastUtil.showToast(getApplicationContext(), R.string.pay_choose_paytype, 1);
				return;
			}
			// mPayId is replaced by the current selection here, and checkPayment later routes on
			// this value.
			mPayId = rechargeType.getId();
			final PayPriceOption pPayPriceOption = (PayPriceOption) mPriceAdapter.getCurrentSelectViewData();
			if (pPayPriceOption == null) {
				ToastUtil.showToast(getApplicationContext(), R.string.pay_choose_recharge_amount, 1);
				return;
			}
			User user = checkUserLogin();
			if(user != null) {
				// For the WeChat id, the click is refused before any order is created if WeChat is
				// missing, does not support the API, or reports a support level below 0x22000001.
				if (WX_PAY.endsWith(mPayId)) {
					boolean isPaySupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
					if (!isPaySupported) {
						ToastUtil.showToast(getApplicationContext(), R.string.wx_app_not_install, Toast.LENGTH_SHORT);
						return;
					}
					int wxSdkVersion = api.getWXAppSupportAPI();
					if (wxSdkVersion < 0x22000001) {
						ToastUtil.showToast(getApplicationContext(), R.string.wx_app_without_paying, Toast.LENGTH_SHORT);
						return;
					}
				}
				// The wait dialog spans two async steps; it is hidden by the order-failure branch,
				// at the start of pay, or in the getWXPayInfo callback.
				showWaitDialog();
				// Creates the server order for the selected price option; only after mOrder is
				// stored and its description is built from price and product text is the payment
				// channel chosen.
				mRequest.createOrder(pPayPriceOption.getId(), user.getUid(), new ResultCallback<OrderResult>() {

					@Override
					public void onCallback(OrderResult orderResult) {
						if (orderResult.isSuccess()) {
							mOrder = orderResult.getResult_data();
							mOrder.setOrder_desc(getString(R.string.pay_price_desc, pPayPriceOption.getPrice(),
									pPayPriceOption.getProduct_desc()));
							checkPayment(v);
						} else {
							hideWaitDialog();
							ToastUtil.showToast(getApplicationContext(), "生成订单失败", 1);
						}
					}
				});

			}
		} else if (v == mRightTextView) {
			RechargeRecordActivity.actives(mContext);
		} else if (v == mCustomServiceTv) {
			String anchor_tel = PreferencesUtils.getString(mContext, "anchor_tel");
			new CustomerServiceDialog(this, anchor_tel).show();
		} else if (v == mTvHeaderLeft) {
			finish();
		}
	}

	/**
	 * Routes by mPayId: ALIPAY and any id that neither equals ALIPAY nor passes the WX_PAY check
	 * go to pay, while the WeChat case first fetches signed prepay data from the server.
	 */
	final void checkPayment(View v) {
		if (ALIPAY.equals(mPayId)) {
			pay(v);
		} else if (WX_PAY.endsWith(mPayId)) {
			getWXPayInfo(mOrder.getOrder_no(), mOrder.getOrder_amount());
		} else {
			pay(v);
		}
	}


	/**
	 * Loads the payment methods into a new mPaymentAdapter; the tip view is hidden only in the
	 * success branch, so after a failed load no method grid is set up.
	 */
	private void initData() {
		final View view = findViewById(R.id.ll_tip_view);
		final View lodingView = view.findViewById(R.id.progressBar1);
		TextView controlTip = (TextView) view.findViewById(R.id.tv_tip);
		mRequest.getPayList(new ResultCallback<RechargeTypeResultList>() {

			@Override
			public void onCallback(RechargeTypeResultList pRechargeTypeResultList) {
				if (pRechargeTypeResultList.isSuccess()) {
					view.setVisibility(View.GONE);
					final ArrayList<RechargeType> types = (ArrayList<RechargeType>) pRechargeTypeResultList.getResult_data();

					mPaymentAdapter = new PaymentAdapter(mContext);
					mPaymentAdapter.setCallback(RechargeActivity.this);
					mPaymentAdapter.addRechargeData(types);
					mGvPaymentMethodOption.setAdapter(mPaymentAdapter);
					// After 300 ms, asks the adapter for the selected method and falls back to
					// types.get(0) when none is selected; an empty list makes that get throw.
					mGvPaymentMethodOption.postDelayed(new Runnable() {

						@Override
						public void run() {
							RechargeType currentSelectViewData = (RechargeType)mPaymentAdapter.getCurrentSelectViewData();
							if(currentSelectViewData ==null){
								currentSelectViewData = types.get(0);
							}
							setPriceData(currentSelectViewData);
						}
					}, 300);
				}
			}
		});
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds a fresh price adapter on each call instead of reusing one, so any earlier price
	 * selection is dropped; both refreshPrice and the initData timer call it.
	 */
	final void setPriceData(RechargeType pRechargeType){
		mPriceAdapter = new PaymentAdapter(mContext);
		mGridViewPriceOption.setAdapter(mPriceAdapter);
		mPriceAdapter.addPriceData(pRechargeType.getPrice());
		mPriceAdapter.notifyDataSetChanged();
	}

	/**
	* 获取微信支付信息并发起支付
	*/
	private void getWXPayInfo(String order_no, String order_amount) {
		// Asks the server for WeChat prepay parameters for this order number and amount; appId,
		// partner, prepay id, nonce, timestamp and signature all come from the server, and only
		// packageValue is fixed on the client.
		mRequest.returnWxInfo(order_no, order_amount, new ResultCallback<WxPayInfoResult>() {

			@Override
			public void onCallback(WxPayInfoResult wpResult) {
				hideWaitDialog();
				if (wpResult.isSuccess()) {
					WXPayInfo wxPayInfo = wpResult.getResult_data();
					PayReq req = new PayReq();
					req.appId = wxPayInfo.getAppid();
					req.partnerId = wxPayInfo.getPartnerid();
					req.prepayId = wxPayInfo.getPrepayid();
					req.sign = wxPayInfo.getSign();
					req.nonceStr = wxPayInfo.getNoncestr();
					req.timeStamp = wxPayInfo.getTimestamp();
					req.packageValue = "Sign=WXPay";
					api.sendReq(req);
				} else if (wpResult.isNetworkErr()) {
					ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, android.widget.Toast.LENGTH_SHORT);

				} else {
					ToastUtil.showToast(getApplicationContext(), wpResult.getMsg(mContext), android.widget.Toast.LENGTH_SHORT);
				}
			}
		});
	}

	public static final String PARTNER = "xxxxxxxxx";

	public static final String SELLER = "xxxxxxxxx";

	public static final String RSA_PRIVATE = "xxxxxxxxx";// 商户私钥

	public static final String RSA_PUBLIC = "xxxxxxxxx";// 支付宝公钥


	/**
	 * Appended last in payInfo, after the signature, naming the RSA scheme that sign uses.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public String sign(String content) {
		return RsaSigner.sign(content, RSA_PRIVATE);
	}
	/**
	 * Builds the order string for mOrder with fixed subject and body, signs it, URL-encodes the
	 * signature and joins them as orderInfo&sign="..."&sign_type="RSA". PayTask.pay blocks until
	 * the user finishes, so it runs on a new thread and its result string is posted to mHandler as
	 * SDK_PAY_FLAG.
	 */
	public void pay(View v) {
		hideWaitDialog();
		String orderInfo = getOrderInfo(mOrder.getOrder_no(), "牛币", "牛币充值", mOrder.getOrder_amount());
		String sign = sign(orderInfo);
		try {
			// RsaSigner gives null when the key does not parse
			sign = URLEncoder.encode(String.valueOf(sign), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(RechargeActivity.this);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.setPriority(Thread.MAX_PRIORITY);
		payThread.start();
	}

	/**
	 * Every value is wrapped in double quotes and joined with & in a fixed key order, and pay
	 * signs exactly this string. For order "A1" and fee "6.00", out_trade_no="A1" and
	 * total_fee="6.00" appear between body and notify_url.
	 */
	public String getOrderInfo(String order_no, String subject, String body, String total_fee) {

		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		orderInfo += "&out_trade_no=" + "\"" + order_no + "\"";

		orderInfo += "&subject=" + "\"" + subject + "\"";

		orderInfo += "&body=" + "\"" + body + "\"";

		orderInfo += "&total_fee=" + "\"" + total_fee + "\"";

		orderInfo += "&notify_url=" + "\"" + Constants.API_HOST + "/payment_notify/alipay" + "\"";

		orderInfo += "&service=\"mobile.securitypay.pay\"";

		orderInfo += "&payment_type=\"1\"";

		orderInfo += "&" + "_input_charset=\"utf-8\"";

		orderInfo += "&" + "it_b_pay=\"30m\"";

		return orderInfo;
	}

	/**
	 * Any child screen that returns RESULT_OK passes RESULT_OK on to this activity's caller;
	 * request code 245 keeps this screen open, while any other code also finishes it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			setResult(RESULT_OK);
			if (requestCode != 245)
				finish();
		}
	}

	@Override
	public void onLoginRefresh(boolean isLogin) {
		if(isLogin){
			recreate();
		}else{
			finish();
		}
	}

	@Override
	public void refreshPrice(RechargeType pRechargeType) {
		setPriceData(pRechargeType);
	}
}
