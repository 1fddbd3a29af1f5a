/*
 * Runs the sign-up screen. It collects a phone number, a password and an optional invite code, and
 * checks them locally. It then makes two server calls in sequence: checkMobileAndPwd, followed on
 * success by sendMobileBind. After that it opens the SMS-code screen for a result. The fields
 * phone, pw and invitCode are written when the user submits and read later by the callbacks. A
 * RESULT_OK from the SMS screen is passed on to this screen's caller, and this screen then closes.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Validator;
import com.ixsatro.orangecow.widget.MultiEditText;

public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private MultiEditText mMetPhone;
	private MultiEditText mMetPassword;
	private MultiEditText mMetInviteCode;
	
	private Button sureBt;
	private TextView header_right_Tv;
	private TextView have_account_tv;
	private TextView agreement_tv;
	/**
	 * Invite-code row; the orange "邀请码" header button shows and hides it.
	 */
	View ll_invitation_code;
	
	private CheckBox checkBox;
	/**
	 * Set on each tap of sureBt before any request is made, and read later by smsCallback. The
	 * values forwarded are therefore the ones from the latest submit, even if the fields were
	 * edited while requests were pending.
	 */
	String phone;
	String pw;
	String invitCode;
	
	/**
	 * Keys under which the submitted values travel to RegisteSMSCodeActivity.
	 */
	private static final String EXTRA_PHONE = "phone";
	private static final String EXTRA_PASSWORD = "password";
	private static final String EXTRA_INVITCODE = "invitCode";
	private static final String EXTRA_TYPE = "type";
	
	/**
	 * Lets onActivityResult pick out the result of the SMS-code screen from any other result.
	 */
	private static final int REQUEST_CODE = 105;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}
	
	private void initView(){
		setBarTitle("注册");
		setLeftTitleOnClick();		
		ll_invitation_code=findViewById(R.id.ll_invitation_code);
		agreement_tv = (TextView) findViewById(R.id.agreement_tv);
		// Taps on the agreement link, the have-account link and sureBt all go through this
		// activity's onClick.
		agreement_tv.setOnClickListener(this);
		
		//输入电话
		mMetPhone = (MultiEditText) findViewById(R.id.met_phone);
		mMetPhone.isShowDeleteBtn(true);
		mMetPhone.setEditHint(R.string.enter_mobile_phone_number);
		mMetPhone.setEditInputType(InputType.TYPE_CLASS_PHONE);

		//输入密码
		mMetPassword = (MultiEditText) findViewById(R.id.met_password);
		mMetPassword.isShowPwEdit(true);
		mMetPassword.isShowDeleteBtn(true);
		mMetPassword.isShowDisableCb(true);
		mMetPassword.isPasswordType(true);
		mMetPassword.setEditHint(R.string.enter_password);

		//输入邀请码
		mMetInviteCode = (MultiEditText) findViewById(R.id.met_invite_code);
		// Invite code uses the password-style edit, which is why onClick reads it with
		// getPwEditText, as it does for the password.
		mMetInviteCode.isShowPwEdit(true);
		mMetInviteCode.isShowDeleteBtn(true);
		mMetInviteCode.setEditHint(R.string.enter_invite_code);
		
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(this);

		sureBt = (Button) findViewById(R.id.sureBt);
		have_account_tv = (TextView) findViewById(R.id.have_account_tv);
		have_account_tv.setOnClickListener(this);
		sureBt.setOnClickListener(this);
		
		header_right_Tv=(TextView) findViewById(R.id.tv_header_right);
		header_right_Tv.setVisibility(View.VISIBLE);
		header_right_Tv.setTextColor(Color.parseColor("#ff5215"));
		header_right_Tv.setText("邀请码");
		header_right_Tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggling between GONE and VISIBLE only changes layout. onClick reads the invite
				// code whether or not the row is shown.
				if(ll_invitation_code.getVisibility()==View.VISIBLE){
					ll_invitation_code.setVisibility(View.GONE);
				}else{
					ll_invitation_code.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Checks run in a fixed order, and the first failure shows a toast and returns before any
		// request. For example, an empty phone gives phone_not_empty, and a valid phone with an
		// empty password gives pw_not_empty.
		if (v == sureBt) {
			f.b(mContext, "click_register_sure");
			
			phone = mMetPhone.getEditText();	//获取电话
			pw = mMetPassword.getPwEditText();	//获取密码
			invitCode=mMetInviteCode.getPwEditText();	//获取邀请码
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG).show();
				return;
			}
			if(!Validator.isMobileNum(phone)){
				Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG).show();
				return;
			}
			if(TextUtils.isEmpty(pw)){
				Toast.makeText(getApplicationContext(), R.string.pw_not_empty, Toast.LENGTH_LONG).show();
				return;
			}
			// The length from StringUtils.calcTextSize must lie within 6..30 inclusive. For
			// example, a size of 5 or 31 gets pw_length_err. A password that Validator.isBlank
			// flags is rejected the same way.
			int len = StringUtils.calcTextSize(pw);
			if (len < 6 || len > 30||Validator.isBlank(pw)) {
				Toast.makeText(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG).show();
				return;
			}
			// The agreement checkbox must be ticked as the last gate before the network call.
			if (!checkBox.isChecked()) {
				ToastUtil.showToast(getApplicationContext(), R.string.agree_ixsatro_protocol, Toast.LENGTH_LONG);
				return;
			}
			// The wait dialog stays up across both chained requests. It is hidden on failure in
			// checkMobileCallback, or in smsCallback.
			this.showWaitDialog();
			mRequest.checkMobileAndPwd(phone, pw, checkMobileCallback);
		}else if(v == agreement_tv){
			f.b(mContext, "click_used_protocol");
			// The agreement page at Constants.WAP_HOST plus this path is opened through
			// ACTION_VIEW, so it is shown by whatever app handles that URI.
			Uri uri = Uri.parse(Constants.WAP_HOST+"/user/reg_agreement");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}else if(v == have_account_tv){
			f.b(mContext, "click_have_account");
			// Closes this screen without setting a result.
			finish();
		}
	}

	/**
	 * Second step of registration, run after checkMobileCallback succeeds. On success it opens the
	 * SMS-code screen carrying the saved inputs.
	 */
	ResultCallback<SimpleResult> smsCallback = new ResultCallback<SimpleResult>() {

		@Override
		public void onCallback(SimpleResult e) {
			hideWaitDialog();
			if (e.isSuccess()) {
				Intent it = new Intent(mContext,RegisteSMSCodeActivity.class);
				it.putExtra(EXTRA_PHONE, phone);
				it.putExtra(EXTRA_PASSWORD, pw);
				it.putExtra(EXTRA_INVITCODE, invitCode);
				it.putExtra(EXTRA_INVITCODE, invitCode);
				// Type 1 goes with the same value 1 passed to sendMobileBind.
				it.putExtra(EXTRA_TYPE, 1);
				startActivityForResult(it,REQUEST_CODE);
			} else {
				// The result code is turned into text so it can be matched by prefix. Any code
				// starting with "1055", such as 1055 or 10551, gets the fixed code_1055 message;
				// every other failure shows the server message from getMsg.
				String code = String.valueOf(e.getResult_code());
				if(!TextUtils.isEmpty(code) && code.startsWith("1055"))
					ToastUtil.showToast(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
				else
					ToastUtil.showToast(getApplicationContext(), e.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}

	};

	/**
	 * First step: on success it leaves the wait dialog up and goes straight to sendMobileBind; on
	 * failure it hides the dialog and shows the same 1055-or-message toast as smsCallback.
	 */
	private ResultCallback<SimpleResult> checkMobileCallback = new ResultCallback<SimpleResult>() {
	  @Override
	  public void onCallback(SimpleResult e) {
	        if(e.isSuccess()){
	            // Sends the saved phone with the fixed arguments 1, 0, "" and "", and routes the
	            // answer to smsCallback.
	            mRequest.sendMobileBind(phone, 1,0,"", "", smsCallback);
	        }else{
	            hideWaitDialog();
	            String code = String.valueOf(e.getResult_code());
	            if(!TextUtils.isEmpty(code) && code.startsWith("1055"))
	                ToastUtil.showToast(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
	            else
	                ToastUtil.showToast(getApplicationContext(), e.getMsg(mContext), Toast.LENGTH_SHORT);
	        }
	  }
	};

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Only ticking the box is reported; unticking does nothing.
		if (arg1) {
			f.b(mContext, "click_argee_checkbox");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the SMS-code screen ends registration here. Any other result
		// leaves this screen open with its inputs, so the user can resubmit.
		if (REQUEST_CODE == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}
}
