/*
 * Lets a user set a new password for the mobile number passed in through active, checks it locally
 * and submits it with mRequest.changePwd. A blank or out-of-range password stops with a toast
 * before any request is sent. Otherwise a wait dialog stays up until the callback, which on
 * success opens LoginActivity. The toolbar back button and the hardware back key both set
 * RESULT_OK before finishing, so a caller sees OK on either path.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Validator;
import com.ixsatro.orangecow.widget.MultiEditText;

public class SettingNewPwActivity extends BaseActivity{
    public static final String EXTRA_MOBILE = "mobile";
    private MultiEditText mMultiNewPw;
    private Button confirmBt;
    private String mobile;

    /**
     * Entry point for this screen; initView reads the mobile extra back, and that value names the
     * account whose password changes.
     */
    public static void active(Context context, String mobile){
        Intent intent = new Intent(context,SettingNewPwActivity.class);
        intent.putExtra(EXTRA_MOBILE, mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new_pw);
        initView();
    }

    private void initView(){
        setBarTitle("重置密码");
        setLeftBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // Null if the screen was started without the extra; it goes to changePwd unchanged.
        mobile = getIntent().getStringExtra(EXTRA_MOBILE);
        confirmBt = (Button) findViewById(R.id.confirmBt);
        // The activity is the listener, so confirm clicks arrive in the onClick below after
        // BaseActivity's own handling.
        confirmBt.setOnClickListener(this);
        mMultiNewPw = (MultiEditText) findViewById(R.id.met_new_pw);
        mMultiNewPw.isShowPwEdit(true);
        mMultiNewPw.isShowDeleteBtn(true);
        mMultiNewPw.isShowDisableCb(true);
        mMultiNewPw.isPasswordType(true);
        mMultiNewPw.setEditHint(R.string.please_input_new_pw);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view==confirmBt){
            f.b(mContext, "click_setting_new_password_confirm");
            String pw = mMultiNewPw.getPwEditText();
            if(TextUtils.isEmpty(pw)){
                ToastUtil.showToast(getApplicationContext(),"请填写密码", 1);
                return;
            }
            // Length comes from StringUtils.calcTextSize rather than String.length and must lie in
            // 6..30 inclusive; a value measuring 5 is rejected and one measuring 6 passes, unless
            // Validator.isBlank also flags it.
            int pwLength = StringUtils.calcTextSize(pw);
            if(pwLength<6 || pwLength>30 || Validator.isBlank(pw)){
                Toast.makeText(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG).show();
                return;
            }
            showWaitDialog();
            // The single input value is sent as both password arguments.
            mRequest.changePwd(mobile, pw, pw, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    hideWaitDialog();
                    if(result.isSuccess()){
                        ToastUtil.showToast(getApplicationContext(), "重置密码成功!", Toast.LENGTH_LONG);
                        Intent intent = new Intent(mContext,LoginActivity.class);
                        // With CLEAR_TOP, an existing LoginActivity in the task is brought forward
                        // and the screens above it, this one included, are removed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else{
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(SettingNewPwActivity.this),Toast.LENGTH_SHORT);

                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
