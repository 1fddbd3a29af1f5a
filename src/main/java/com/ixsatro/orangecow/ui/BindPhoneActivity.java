/*
 * Binds or changes the user's phone number and, when the server reports success, opens
 * RegisteSMSCodeActivity to continue with an SMS code. initView picks one of three modes from the
 * application's user and stores it in is_reg. The mode is 4 when a mobile is already bound (old
 * and new number), 2 when neither openid nor mobile is set (number only), and 3 when only an
 * openid is set (number plus password). onClick checks the fields for that mode, fills send_no,
 * old_mobile and pw, and sends them with is_reg and the user id. The wrappee callback then hides
 * the wait dialog and either moves on or shows the server's message.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Validator;

/**
 * 绑定手机号的界面
 */
public class BindPhoneActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private EditText newPhoneEt;
    private EditText phoneEt;
    private EditText pwEt;
    private Button sureBt;
    private TextView tv_tip;
    private User user;
    /**
     * Mode code (2, 3 or 4), set once in initView and sent to the server and to the next screen.
     */
    int is_reg;
    /**
     * The number the server binds to, and the number the SMS code step will use.
     */
    String send_no;
    /**
     * Filled only in mode 4; it stays null when other modes send their request.
     */
    String old_mobile;
    /**
     * Filled only in mode 3; it stays null when other modes send their request.
     */
    String pw;
    /**
     * Reads send_no, old_mobile, pw and is_reg when the response arrives, so those fields must
     * still hold the values that were sent.
     */
    private ResultCallback<SimpleResult> wrappee = new ResultCallback<SimpleResult>() {
        @Override
        public void onCallback(final SimpleResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                // 进入下一步流程
                RegisteSMSCodeActivity.active(mContext, send_no, old_mobile, pw, is_reg);
            } else {
                // The result code is compared as text, so any code whose digits start with 1055
                // gets the fixed string resource instead of the server's message.
                String str = String.valueOf(result.getResult_code());
                if (!TextUtils.isEmpty(str) && str.startsWith("1055")) {
                    ToastUtil.showToast(BindPhoneActivity.this.getApplicationContext(), R.string.code_1055
                            , Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(BindPhoneActivity.this.getApplicationContext(), result.getMsg(mContext),
                            Toast.LENGTH_SHORT);
                }
            }
        }
    };
    private View line;

    public static void active(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
    }

    private void initView() {
        TextView tv = (TextView) findViewById(R.id.tv_header_mid_title);
        tv.setText("绑定手机");
        setLeftTitleOnClick();
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        pwEt = (EditText) findViewById(R.id.pwEt);
        newPhoneEt = (EditText) findViewById(R.id.et_new_phone);
        sureBt = (Button) findViewById(R.id.sureBt);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        line = findViewById(R.id.line);
        sureBt.setOnClickListener(this);
        // initView reads this user without a null check, so a user must be stored in the
        // application before this screen opens.
        user = application.getUser_2();
        String openid = user.getOpenid();
        String mobile = user.getMobile();
        // A bound mobile wins over an openid, so a user with both is in mode 4.
        if (!TextUtils.isEmpty(mobile)) {
            tv_tip.setText("新手机号");
            newPhoneEt.setVisibility(View.VISIBLE);
            pwEt.setVisibility(View.GONE);
            is_reg = 4;
        } else if (TextUtils.isEmpty(openid) && TextUtils.isEmpty(mobile)) {
            pwEt.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tv_tip.setVisibility(View.GONE);
            is_reg = 2;
        } else if (!TextUtils.isEmpty(openid)) {
            is_reg = 3;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sureBt) {
            MobclickAgent.onEvent(mContext, "click_register_sure");
            if (is_reg == 4) {
                // In mode 4 the new number comes from et_new_phone and the old number from
                // phoneEt.
                send_no = newPhoneEt.getText().toString().trim();
                old_mobile = phoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(old_mobile)) {
                    Toast.makeText(getApplicationContext(), "请输入旧手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Validator.isMobileNum(old_mobile)) {

                    Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG).show();
                    return;
                }
                // After trimming, the old number must match the bound mobile exactly.
                if (!old_mobile.equals(user.getMobile())) {
                    Toast.makeText(getApplicationContext(), "输入的旧手机号与绑定手机号不匹配,请重新输入", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (is_reg == 3) {
                send_no = phoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(send_no)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Validator.isMobileNum(send_no)) {

                    Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG).show();
                    return;
                }
                pw = pwEt.getText().toString().trim();
                if (TextUtils.isEmpty(pw)) {
                    Toast.makeText(getApplicationContext(), R.string.pw_not_empty, Toast.LENGTH_LONG).show();
                    return;
                }
                // For example, a password whose calcTextSize is 5 or 31 is rejected, and so is a
                // blank one, even when it is non-empty.
                int textSize = StringUtils.calcTextSize(pw);
                if (textSize < 6 || textSize > 30 || Validator.isBlank(pw)) {
                    Toast.makeText(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                // Mode 2 takes only the phone number; the shared checks below validate it.
                send_no = phoneEt.getText().toString().trim();
            }
            // Shared checks on the outgoing number for every mode; only mode 4 has its own
            // empty-field message.
            if (TextUtils.isEmpty(send_no)) {
                if (is_reg == 4) {
                    Toast.makeText(getApplicationContext(), "请输入新手机号", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG).show();
                }
                return;
            }
            if (!Validator.isMobileNum(send_no)) {

                Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG).show();
                return;
            }
            // The wrappee callback dismisses this dialog on both success and error.
            showWaitDialog();
            // Sends the trimmed number, the mode and the current uid; pw and old_mobile are null
            // in the modes that do not fill them.
            mRequest.sendMobileBind(send_no, is_reg, user.getUid(), pw, old_mobile,
                    wrappee);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Logs an analytics event only when the box is checked; unchecking does nothing.
        if (isChecked) {
            MobclickAgent.onEvent(mContext, "click_argee_checkbox");
        }
    }
}
