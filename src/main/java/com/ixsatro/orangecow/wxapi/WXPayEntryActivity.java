/*
 * Receives payment SDK callbacks on top of RechargeActivity. onCreate and onNewIntent hand the
 * current intent to the inherited api, which calls back onReq or onResp. onResp reports the
 * payment outcome with a toast.
 */
package com.ixsatro.orangecow.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.pay.RechargeResultActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.ui.RechargeActivity;

public class WXPayEntryActivity extends RechargeActivity implements IWXAPIEventHandler {


    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    private static final int WX_PAY =1;


    public static void active(Activity activity) {
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Started for a result, so the caller gets requestCode back in onActivityResult when this
     * activity finishes.
     */
    public static void active(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls in step with the intent just
		// handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5: pay response
        if (resp.getType() == 5) {
            // Three codes are handled. Success shows a toast and finishes. A user cancel shows a
            // toast and leaves the page open. A general error shows a toast and calls
            // RechargeResultActivity.a with RESULT_CANCELED, the inherited mOrder and WX_PAY. Any
            // other code does nothing.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK://调用成功
                    ToastUtil.showToast(getApplicationContext(),R.string.wx_pay_successful, Toast.LENGTH_SHORT);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtil.showToast(getApplicationContext(),R.string.wx_pay_cancel, Toast.LENGTH_SHORT);
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    ToastUtil.showToast(getApplicationContext(),R.string.wx_pay_failed, Toast.LENGTH_SHORT);
                    RechargeResultActivity.a(WXPayEntryActivity.this, Activity.RESULT_CANCELED,mOrder,WX_PAY);
                    break;
            }
        }
    }
}
