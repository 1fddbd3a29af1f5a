/*
 * Login screen with two paths that end in the same mRequest.login call and mUserCallback.
 * Account/password login builds a User from the two fields and sends it directly. QQ login first
 * runs an authorization listener that records the openid, then fetches profile data. That data is
 * posted to MyHandle on a background HandlerThread, which builds a "qq"-type User and sends it.
 * The callback stores the returned user on the application, then either opens the profile editor
 * or finishes with RESULT_OK. Once set, open_id is what marks a later success as the QQ path.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.auth.QQAuth;
import com.umeng.analytics.f;
import com.umeng.socialize.a.a_2;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.k;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.model.Integral;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the register and profile-editor screens. onActivityResult finishes this
     * screen with RESULT_OK when either child returns RESULT_OK.
     */
    private static final int LOGIN_TO_REGISTER = 100;
    private static final int LOGIN_TO_PERFECT = 199;
    /**
     * Server result code for a disabled account, handled in mUserCallback.
     */
    private static final int ERROR_USER_ALREADY_FORBIDDEN = 1102;

    private TextView registerTv;
    private TextView forgetPassWordTv;
    private ImageButton QQButton;
    private Button loginBt;
    private View touchView, closeView;
    EditText accountTv;
    EditText passwordTv;
    /**
     * Value of the "From" extra (default 0); it is forwarded to the profile editor only when it
     * equals 1.
     */
    int mExtraData;

    /**
     * Set by the QQ authorization callback. A non-empty value makes mUserCallback store the openid
     * instead of the typed credentials.
     */
    String open_id;

    public String mAppid;
    /**
     * Static, and replaced by each onCreate.
     */
    public static QQAuth mQQAuth;

    private String nickName;
    private String imgUrl;
    private String sex;

    /**
     * The thread starts in onCreate and quits in onDestroy. mHandler is bound to its looper, so
     * MyHandle.handleMessage runs off the main thread.
     */
    HandlerThread ht;
    MyHandle mHandler;

    public static void active(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mExtraData = getIntent().getIntExtra("From", 0);
        ht = new HandlerThread("thread");
        ht.start();
        mHandler = new MyHandle(ht.getLooper());
        mAppid = "YOUR_QQ_APP_ID";
        mQQAuth = QQAuth.createInstance(mAppid, LoginActivity.this);
        initView();
    }

    private void initView() {
        touchView = findViewById(R.id.view);
        touchView.setOnClickListener(this);
        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        registerTv = (TextView) findViewById(R.id.registerTv);
        forgetPassWordTv = (TextView) findViewById(R.id.forgetPassWordTv);
        accountTv = (EditText) findViewById(R.id.accountTv);
        passwordTv = (EditText) findViewById(R.id.passwordTv);
        QQButton = (ImageButton) findViewById(R.id.qqLogin);
        loginBt = (Button) findViewById(R.id.loginBt);

        forgetPassWordTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        QQButton.setOnClickListener(this);
        loginBt.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        ht.quit();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        f.b(mContext, "login_page");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // A tap on the background view only hides the keyboard; each of the other branches handles
        // one button.
        switch (v.getId()) {
            case R.id.view:
                AndroidUtils.hideKeyboard(LoginActivity.this);
                break;
            case R.id.iv_close:
                f.b(mContext, "click_close_icon");
                finish();
                break;
            case R.id.registerTv:
                f.b(mContext, "click_register");
                intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, LOGIN_TO_REGISTER);
                break;
            case R.id.loginBt:
                f.b(mContext, "click_login");
                String account = accountTv.getText().toString().trim();
                String passWord = passwordTv.getText().toString().trim();
                // Both fields are trimmed, and if either is empty only a toast is shown. Empty
                // type and openid distinguish this request from the "qq" request built in
                // MyHandle.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(passWord)) {
                    ToastUtil.showToast(getApplicationContext(), R.string.name_or_pwd_can_not_be_empty, Toast.LENGTH_SHORT);
                } else {
                    showWaitDialog();
                    User mRegisterUser = new User();
                    mRegisterUser.setUsername(account);
                    mRegisterUser.setUserpwd(passWord);
                    mRegisterUser.setType("");
                    mRegisterUser.setOpenid("");
                    mRequest.login(mRegisterUser, mUserCallback);
                }
                break;
            case R.id.qqLogin:
                f.b(mContext, "click_qq_login");
                QQLogin();
                break;
            case R.id.forgetPassWordTv:
                f.b(mContext, "click_forgent_password");
                intent = new Intent(this, ResetPassWordActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void QQLogin() {
        String qqAppId = "YOUR_QQ_APP_ID";
        String qqAppKey = "YOUR_QQ_APP_KEY";
        k qqSsoHandle = new k(LoginActivity.this, qqAppId, qqAppKey);
        qqSsoHandle.i();

        final UMSocialService service = com.umeng.socialize.controller.a_2.a("com.umeng.login", g.SOCIAL);

        service.a(mContext, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                Toast.makeText(getApplicationContext(), "授权开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(a_2 error, SHARE_MEDIA platform) {
                Toast.makeText(getApplicationContext(), "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle values, SHARE_MEDIA platform) {
                // The openid must be stored before updateUserInfo, because the login callback
                // later reads open_id to choose its branch; the other listener methods only show
                // toasts.
                open_id = values.getString("openid");
                updateUserInfo(service);
                Toast.makeText(getApplicationContext(), "授权完成", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the wait dialog for the whole QQ path. Only status 200 with a non-null map continues,
     * by posting the map as message 0 to mHandler; any other result hides the dialog and stops.
     */
    final void updateUserInfo(UMSocialService mController) {
        showWaitDialog();
        mController.a(this, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                Toast.makeText(getApplicationContext(), "获取平台数据开始...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == 200 && info != null) {
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    Log.d("TestData", info.toString());
                } else {
                    hideWaitDialog();
                    Log.d("TestData", "发生错误：" + status);
                }
            }
        });
    }

    /**
     * Runs on the HandlerThread looper and acts only on message 0.
     */
    class MyHandle extends Handler {
        public MyHandle() {
        }

        public MyHandle(Looper mLooper) {
            super(mLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The map values are cast to String, so screen_name, profile_image_url and gender
                // must be strings or absent.
                Map<String, Object> mInfo = (Map<String, Object>) msg.obj;
                Log.i("tag", "-----------response======>>>" + mInfo.toString());
                nickName = (String) mInfo.get("screen_name");
                imgUrl = (String) mInfo.get("profile_image_url");
                sex = (String) mInfo.get("gender");
                User mRegisterUser = new User();
                mRegisterUser.setNick(nickName);
                mRegisterUser.setHead_image_url(imgUrl);
                mRegisterUser.setUsername("");
                mRegisterUser.setUserpwd("");
                mRegisterUser.setType("qq");
                mRegisterUser.setOpenid(open_id);
                // sex is 1 only when gender equals the literal compared here; any other value,
                // including null, gives 0.
                if ("男".equals(sex)) {
                    mRegisterUser.setSex(1);
                } else {
                    mRegisterUser.setSex(0);
                }
                mRequest.login(mRegisterUser, mUserCallback);
            }

        }
    }

    /**
     * Hides the wait dialog first on every outcome. On success, the QQ path stores open_id on the
     * returned user; the password path copies the trimmed typed credentials into it before saving
     * it to the application.
     */
    private ResultCallback<UserResult> mUserCallback = new ResultCallback<UserResult>() {

        @Override
        public void onCallback(UserResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                User user = result.getUser();
                if (!TextUtils.isEmpty(open_id)) {
                    user.setOpenid(open_id);
                    application.setUser(user);
                } else {
                    user.setUserpwd(passwordTv.getText().toString().trim());
                    user.setUsername(accountTv.getText().toString().trim());
                    application.setUser(user);
                }

                Integral integral = user.getIntegral();
                // Shows reward_info only when an Integral is present and its text is non-empty.
                if (integral != null && !TextUtils.isEmpty(integral.getReward_info())) {
                    ToastUtil.showToast(getApplicationContext(), integral.getReward_info(), Toast.LENGTH_LONG);
                }

                String need_update_info = user.getNeed_update_info();
                // When the server flags need_update_info as "1", the profile editor is started and
                // this screen finishes at once. Otherwise RESULT_OK is set before finishing.
                if ("1".equals(need_update_info)) {
                    Intent intent = new Intent(LoginActivity.this, EditMyInfoAcitivity.class);
                    if (mExtraData == 1) {
                        intent.putExtra("extra", mExtraData);
                    }
                    startActivityForResult(intent, LOGIN_TO_PERFECT);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (result.isNetworkErr()) {
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            } else if (result.getResult_code() == 1029) {
                ToastUtil.showToast(getApplicationContext(), R.string.account_and_pw_not_exist, Toast.LENGTH_SHORT);
            } else if (result.getResult_code() == ERROR_USER_ALREADY_FORBIDDEN) {
                String msg = "你的账号已被禁用，可通过官方微信与我们联系";
                ToastUtil.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either child returning RESULT_OK closes this screen with RESULT_OK too; other results
        // leave it open.
        if (LOGIN_TO_PERFECT == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (LOGIN_TO_REGISTER == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
