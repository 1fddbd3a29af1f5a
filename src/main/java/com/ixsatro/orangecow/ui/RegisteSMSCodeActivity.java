/*
 * Checks an SMS verification code either to register or to bind a phone, and the integer type
 * extra decides which. The first active overload sends phone, password and invitation code and no
 * type, so type reads 0 and the registration path is used. The second sends phone, old phone,
 * password and type. On confirm, types 2, 3 and 4 go to checkBindingCode, then update the stored
 * user's mobile and return to SettingActivity; any other type goes to checkSMSCode and then logs
 * in through loginCallback. A 60-second MyCountDown, started in onCreate, locks the resend link
 * between sends.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.model.Integral;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

public class RegisteSMSCodeActivity extends BaseActivity {

    /**
     * Intent extra keys written by the two active overloads and read back in onCreate.
     */
    private static final String EXTRA_INVITCODE = "invitCode";
    private static final String EXTRA_PASSWORD = "password";
    private static final String EXTRA_PHONE = "phone";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_OLD_PHONE = "oldPhone";

    /**
     * Registration entry; without a type extra, getIntExtra returns 0 and the registration branch
     * is used.
     */
    public static void active(Context context, String phone, String password, String invitCode) {
        Intent intent = new Intent(context, RegisteSMSCodeActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_INVITCODE, invitCode);
        context.startActivity(intent);
    }

    /**
     * Binding entry; type 2, 3 or 4 selects the binding title and the checkBindingCode branch.
     */
    public static void active(Context context, String phone, String old_phone, String password, int type) {
        Intent intent = new Intent(context, RegisteSMSCodeActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_OLD_PHONE, old_phone);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }


    /**
     * Countdown length and tick interval: 60 s in 1 s steps, so the label counts down from about
     * 59.
     */
    private long timeCount = 60000;
    private long intervalTime = 1000;
    MyCountDown myCountDown;


    private TextView phonetv;
    private EditText codeEt;
    private Button sureBt;
    private TextView re_get_code;

    private String smsCode;
    private String invitCode;

    String send_no;
    private String old_send_no;
    String userpwd;

    /**
     * uid from application.getUser_2, or 0 when that user is absent; sent with both the resend and
     * the bind check.
     */
    private int oid;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_code);
        Intent intent = getIntent();
        send_no = intent.getStringExtra(EXTRA_PHONE);
        old_send_no = intent.getStringExtra(EXTRA_OLD_PHONE);
        userpwd = intent.getStringExtra(EXTRA_PASSWORD);
        invitCode = intent.getStringExtra(EXTRA_INVITCODE);
        // Defaults to 0 when the extra is missing.
        type = intent.getIntExtra(EXTRA_TYPE, 0);

        initView();
        // The timer starts at once because the screen text says a code has already been sent.
        myCountDown = new MyCountDown(timeCount, intervalTime);
        myCountDown.start();
    }

    private void initView() {
        if (type == 2 || type == 3 || type == 4) {
            setBarTitle("绑定手机");
        } else {
            setBarTitle("注册");
        }
        setLeftTitleOnClick();
        phonetv = (TextView) findViewById(R.id.phonetv);
        phonetv.setText("我们已发送短信验证码到" + StringUtils.getFormatPhone(send_no));
        codeEt = (EditText) findViewById(R.id.codeEt);
        sureBt = (Button) findViewById(R.id.sureBt);
        re_get_code = (TextView) findViewById(R.id.re_get_code);
        // Clicks on the resend link and the confirm button both go to this activity's onClick.
        re_get_code.setOnClickListener(this);
        re_get_code.setSelected(true);
        sureBt.setOnClickListener(this);
        User user = application.getUser_2();
        if (user != null) {
            oid = user.getUid();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (sureBt == v) {
            f.b(mContext, "click_register_sms_code_sure");
            // The trimmed input must be non-empty and exactly 4 characters long before any request
            // is made.
            if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
                ToastUtil.showToast(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
            } else if (codeEt.getText().toString().trim().length() != 4) {
                ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
            } else {
                // The wait dialog is hidden at the start of whichever checkSMSCode callback runs.
                showWaitDialog();
                smsCode = codeEt.getText().toString().trim();
                checkSMSCode();
            }
        } else if (re_get_code == v) {
            f.b(mContext, "click_re_get_code");
            // The countdown is restarted before the request, so the link is locked while the
            // resend is pending.
            myCountDown.start();
            mRequest.sendMobileBind(send_no, type, oid,userpwd,old_send_no,sendSMSToMobileCallback);
        }
    }

    /*检验手机验证码*/
    private void checkSMSCode() {
        if (type == 2 || type == 3 || type == 4) {
            mRequest.checkBindingCode(send_no, smsCode, oid, type, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        // Only the last stored User record gets the new mobile; when none exists,
                        // navigation still goes ahead.
                        User oldUser = User.last(User.class);
                        if (oldUser != null) {
                            oldUser.setMobile(send_no);
                            oldUser.update();
                        }
                        Intent intent = new Intent(RegisteSMSCodeActivity.this, SettingActivity.class);
                        // CLEAR_TOP closes the activities above an existing SettingActivity
                        // instead of stacking a new one on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            // Registration check: sends phone, code, password, the fixed value 1 and the
            // invitation code.
            mRequest.checkSMSCode(send_no, smsCode, userpwd, 1, invitCode, new ResultCallback<IntegralResult>() {
                @Override
                public void onCallback(IntegralResult indexs) {
                    hideWaitDialog();
                    if (indexs.isSuccess()) {
                        // Builds a phone-and-password login, with empty type and openid.
                        User user = new User();
                        user.setUsername(send_no);
                        user.setUserpwd(userpwd);
                        user.setType("");
                        user.setOpenid("");
                        mRequest.login(user, loginCallback);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), indexs.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    class MyCountDown extends CountDownTimer {

        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds come from integer division, e.g. 45300 ms remaining shows 45.
            re_get_code.setText("重新获取验证码(" + millisUntilFinished / 1000 + ")秒");
            // Each tick keeps the link unclickable and deselected for as long as the countdown
            // runs.
            re_get_code.setClickable(false);
            int dp = AndroidUtils.dip2px(mContext, 48);
            re_get_code.setHeight(dp);
            re_get_code.setSelected(false);
        }

        @Override
        public void onFinish() {
            // Re-enables the link and restores its plain label.
            int dp = AndroidUtils.dip2px(mContext, 48);
            re_get_code.setHeight(dp);
            re_get_code.setClickable(true);
            re_get_code.setText("重新获取验证码");
            re_get_code.setSelected(false);
            // Stops the timer, so calling onFinish directly, as the resend callback does, also
            // halts any countdown that is still running.
            myCountDown.cancel();
        }
    }

    ResultCallback<SimpleResult> sendSMSToMobileCallback = new ResultCallback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult result) {
            if (result.isSuccess()) {
                // A successful resend starts the 60-second lock again.
                myCountDown.start();
            } else {
                String rlc = String.valueOf(result.getResult_code());
                // Result codes whose text begins with "1055" show a dedicated message and unlock
                // the resend link at once through onFinish; any other failure shows the server
                // message.
                if (!TextUtils.isEmpty(rlc) && rlc.startsWith("1055")) {
                    ToastUtil.showToast(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
                    if (myCountDown != null) {
                        myCountDown.onFinish();
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    ResultCallback<UserResult> loginCallback = new ResultCallback<UserResult>() {
        @Override
        public void onCallback(UserResult user) {
            if (user.isSuccess()) {
                // RESULT_OK is set before the user is stored, and it only reaches a caller that
                // started this screen for a result.
                setResult(RESULT_OK);
                Integral integral = user.getResult_data().getIntegral();
                if (integral != null && !TextUtils.isEmpty(integral.getReward_info())) {
                    String msg = integral.getReward_info() + ",更换头像有经验奖励哦~";
                    ToastUtil.showToast(getApplicationContext(), msg, Toast.LENGTH_LONG);
                }
                // The returned user gets the phone and password that were entered before it is
                // handed to application.setUser.
                User login_user = user.getUser();
                login_user.setUsername(send_no);
                login_user.setUserpwd(userpwd);
                application.setUser(login_user);
                // The screen finishes here only when the server marks the profile as needing an
                // update, and then it opens the profile editor first.
                if ("1".equals(login_user.getNeed_update_info())) {
                    EditMyInfoAcitivity.active(mContext);
                    finish();
                }
            } else {
                // Any login failure shows the fixed account-not-found message rather than the
                // server's message.
                ToastUtil.showToast(getApplicationContext(), R.string.account_and_pw_not_exist, Toast.LENGTH_LONG);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so that no tick touches the views after the activity is destroyed.
        myCountDown.cancel();
    }
}
