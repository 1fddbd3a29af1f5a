/*
 * Lets a user reset a forgotten password by proving they own a mobile number. The user asks for an
 * SMS code, types it in, and after a successful server check moves on to SettingNewPwActivity with
 * the number. Both buttons go through one onClick, which reads the phone field on every click and
 * then branches on the clicked view. The shared sendSmsCallback starts MyCountDown when a code is
 * sent, and the timer locks the request button for sixty seconds. onActivityResult and onDestroy
 * cancel that timer.
 */
package com.ixsatro.orangecow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Validator;
import com.ixsatro.orangecow.widget.MultiEditText;

public class ResetPassWordActivity extends BaseActivity {
	private Button nextBt;
	private EditText check_code_et;
	private MultiEditText mMetPhone;
	private Button getCheckCodeBt;
	/**
	 * Counts taps on the get-code button, including taps that fail validation. The first tap
	 * (count 0) logs the get_code event and every later tap logs the reget_code event.
	 */
	private int mGetCodeCount;

	MyCountDown myCountDown;
	private long timeCount = 60 * 1000, intervalTime = 1000;//总时长和获取验证码时间间隔
	String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initView();
		// Built once and reused. start() restarts it after each successful send, and cancel()
		// stops it without calling onFinish.
		myCountDown = new MyCountDown(timeCount, intervalTime);
	}

	private void initView() {
		setBarTitle(getResources().getString(R.string.reset_pw));
		setLeftBackBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		nextBt = (Button) findViewById(R.id.nextBt);
		nextBt.setOnClickListener(this);

		mMetPhone = (MultiEditText) findViewById(R.id.met_phone);
		mMetPhone.isShowDeleteBtn(true);
		mMetPhone.setEditHint(R.string.enter_mobile_phone_number);
		mMetPhone.setEditInputType(InputType.TYPE_CLASS_PHONE);

		check_code_et = (EditText) findViewById(R.id.check_code_et);
		getCheckCodeBt = (Button) findViewById(R.id.getCheckCodeBt);
		getCheckCodeBt.setOnClickListener(this);
		// The selected state marks the button as available. MyCountDown clears it while counting
		// and restores it at the end.
		getCheckCodeBt.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The phone is re-read on every click, so both branches and the callbacks below use the
		// number currently typed.
		phone = mMetPhone.getEditText();

		if (v == nextBt) {
			MobclickAgent.onEvent(mContext, "click_next");
			String code = check_code_et.getText().toString();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showToast(getApplicationContext(), "验证码不能为空!",
						Toast.LENGTH_LONG);
			} else if (code.length() != 4) {
				ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!",
						Toast.LENGTH_LONG);
			} else {

				// Asks the server to verify the code for this phone, with the extra arguments
				// passed as empty or zero. On success the number travels to SettingNewPwActivity,
				// and its OK result resets this screen in onActivityResult.
				mRequest.checkSMSCode(phone, code, "",
						0, "",
						new ResultCallback<IntegralResult>() {

							@Override
							public void onCallback(
									IntegralResult result) {
								hideWaitDialog();
								if (result.isSuccess()) {
									Intent intent = new Intent(
											ResetPassWordActivity.this,
											SettingNewPwActivity.class);
									intent.putExtra("mobile", phone);
									startActivityForResult(intent, 0);
								} else {
									String resultCode = String
											.valueOf(result.getResult_code());
									// A result code starting with 1055 gets its own message and
									// triggers a fresh SMS to the same number. sendSmsCallback
									// then restarts the countdown if that send succeeds.
									if (!TextUtils.isEmpty(resultCode)
											&& resultCode.startsWith("1055")) {
										ToastUtil.showToast(
												getApplicationContext(),
												R.string.code_1055,
												Toast.LENGTH_SHORT);
										mRequest.sendSMSToMobile(phone,
												0,
												sendSmsCallback);
									} else {
										ToastUtil.showToast(
												getApplicationContext(),
												result.getMsg(mContext),
												Toast.LENGTH_SHORT);
									}
								}
							}
						});

			}
		} else if (v == getCheckCodeBt) {
			if(mGetCodeCount > 0) {
				MobclickAgent.onEvent(mContext,"click_reset_password_reget_code");
			} else {
				MobclickAgent.onEvent(mContext, "click_reset_password_get_code");
			}
			// Incremented before the phone is validated, so a rejected tap still counts as a
			// request for the analytics events above.
			mGetCodeCount++;
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(getApplicationContext(), "手机号不能为空!",
						Toast.LENGTH_LONG);
			} else if (!Validator.isMobileNum(phone)) {
				ToastUtil.showToast(getApplicationContext(), "请输入正确的手机号!",
						Toast.LENGTH_LONG);
			} else {
				showWaitDialog();
				// The wait dialog shown here is hidden in sendSmsCallback, which also starts the
				// countdown on success.
				mRequest.sendMobileBind(phone,
						0,0,"","", sendSmsCallback);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myCountDown.cancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// CountDownTimer.cancel does not run onFinish, so the button text, clickability and
			// selection are restored by hand before the timer is cancelled.
			check_code_et.setText("");
			getCheckCodeBt.setText("获取验证码");
			getCheckCodeBt.setClickable(true);
			getCheckCodeBt.setSelected(true);
			myCountDown.cancel();
		}
	}

	/**
	 * Shared by the first send in onClick and by the resend after a 1055 result, so a success from
	 * either restarts the same 60-second timer.
	 */
	ResultCallback<SimpleResult> sendSmsCallback =  new ResultCallback<SimpleResult>() {
		@Override
		public void onCallback(SimpleResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				myCountDown.start();
			} else {
				ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext),
						Toast.LENGTH_SHORT);
			}
		}
	};


	class MyCountDown extends CountDownTimer {

		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division, so 59500 ms remaining displays as 59.
			// Clickability is switched off on every tick, which keeps the button locked until
			// onFinish or a reset.
			getCheckCodeBt
					.setText("获取验证码(" + millisUntilFinished / 1000 + ")秒");
			getCheckCodeBt.setClickable(false);
			getCheckCodeBt.setSelected(false);
		}

		@Override
		public void onFinish() {
			getCheckCodeBt.setText("获取验证码");
			getCheckCodeBt.setClickable(true);
			getCheckCodeBt.setSelected(true);

		}

	}
}
