/*
 * Drives the account screens end to end under Robolectric against TestServer, which is started
 * once per class and whose store the tests both read and write directly. The static helpers here
 * type into fields, click views, wait on toasts and on the next started activity, and log in
 * through Request; the other job tests import them too. Each test chains screens by starting the
 * intent the previous screen launched. It checks the toasts shown for bad input, then the rows
 * left in the store and the user held by Controller.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.model.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts against the stand-in server: log in, register, reset the password, bind a phone. The
 * tests that write make their own accounts, so the seeded users stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs once before any test in the class; every helper below assumes the server and its store
     * are already up.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    static Context app() {
        // The Robolectric application, used as the context for Request, Controller and string
        // lookups throughout.
        return RuntimeEnvironment.getApplication();
    }

    /** A new account straight in the store: mobile (may be ""), password 123456. */
    static JsonObject account(int uid, String mobile) {
        // The row is added to the users table and returned live, so a caller can add properties
        // afterwards (need_update, type, openid) and later read fields the app wrote into it.
        // username copies mobile so a login by phone finds it, and the nick is built from the uid:
        // 21111 gives 账号21111, which AccountSettingsJobsTest waits for.
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("mobile", mobile);
        u.addProperty("username", mobile);
        u.addProperty("password", "123456");
        u.addProperty("nick", "账号" + uid);
        u.addProperty("sex", 1);
        u.addProperty("yb", "0");
        u.addProperty("xd", "0");
        TestServer.store().table("users").add(u);
        return u;
    }

    /** Logs in through the app's Request, as LoginActivity does; the session then holds the user. */
    static User login(String account, String password) {
        // Empty type and openid go with a password login here; the QQ login in
        // bindPhoneFromMyInfoWithSmsCode sets type qq and an openid with an empty username
        // instead.
        User user = new User();
        user.setUsername(account);
        user.setUserpwd(password);
        user.setType("");
        user.setOpenid("");
        // The lambda is handed the callback by TestServer.answer, which returns the UserResult
        // given to it; a failed login maps to null, which resetPasswordWithSmsCode asserts for the
        // old password.
        UserResult result = TestServer.answer(cb -> Request.getInstance(app()).login(user, cb));
        return result.isSuccess() ? result.getUser() : null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Some screens wrap each EditText in a compound widget: the outer id finds the widget, then
     * et_pw_input or et_input, chosen by pw, finds the field inside it.
     */
    static void typeIn(Activity a, int id, String text, boolean pw) {
        ((EditText) a.findViewById(id).findViewById(pw ? R.id.et_pw_input : R.id.et_input)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        // The latest toast is null when none has been shown yet, so it is checked before
        // converting; the CharSequence becomes a String so callers can compare with equals.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Waits until the latest toast shows the text (a string or a string resource id). */
    static void waitToast(Object text) {
        // An Integer is resolved as a string resource id, e.g. R.string.phone_error; anything else
        // must already be a String. Only the latest toast is compared on each check.
        String want = text instanceof Integer ? app().getString((Integer) text) : (String) text;
        TestServer.waitFor(() -> want.equals(toast()));
    }

    static Intent waitStarted(Activity a, Class<?> cls) {
        // The one-element array lets the lambda keep the intent it pops. getNextStartedActivity
        // consumes it from the shadow's queue, so each started activity is returned once and a
        // later call waits for the next one.
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        // A null class skips the component check, for intents built only from an action such as
        // the gallery pick and the crop in AccountSettingsJobsTest.
        if (cls != null) {
            assertEquals(cls.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views are laid out and loads begun in those callbacks are under way.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void meTabAsksForLoginAndLoginFillsTheSession() {
        // Logged out, the fourth tab shows the login prompt, and tapping the info block starts
        // LoginActivity, whose intent is then built as its own activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.navigation_bar_4);
        // Idling the main looper runs the work the tab click posted before the name view is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = (TextView) main.get().findViewById(R.id.tv_anchor_name);
        assertEquals(app().getString(R.string.login_immediately), name.getText().toString());
        click(main.get(), R.id.rl_anchor_info);
        Intent intent = waitStarted(main.get(), LoginActivity.class);

        LoginActivity login = start(LoginActivity.class, intent);
        type(login, R.id.accountTv, "13800000001");
        type(login, R.id.passwordTv, "123456");
        click(login, R.id.loginBt);
        // A successful login finishes LoginActivity with RESULT_OK, and the session holds uid
        // 10001, the account behind 13800000001.
        TestServer.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(10001, Controller.getInstance(app()).getUser().getUid());

        // The same name view, held from before, shows the nick only after MainActivity goes
        // through pause and resume.
        main.pause().resume();
        assertEquals("橙子玩家", name.getText().toString());
    }

    @Test
    public void loginErrorsQqCancelAndIncompleteProfile() {
        // One LoginActivity takes each failing attempt in turn: empty fields, a wrong password,
        // then 13800000006 with the server's own toast text; none of them leaves a session.
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        click(login, R.id.loginBt);
        waitToast(R.string.name_or_pwd_can_not_be_empty);
        type(login, R.id.accountTv, "13800000001");
        type(login, R.id.passwordTv, "654321");
        click(login, R.id.loginBt);
        waitToast(R.string.account_and_pw_not_exist);
        type(login, R.id.accountTv, "13800000006");
        type(login, R.id.passwordTv, "123456");
        click(login, R.id.loginBt);
        waitToast("你的账号已被禁用，可通过官方微信与我们联系");
        assertNull(Controller.getInstance(app()).getUser());

        // The QQ button ends on a toast without finishing the login screen.
        click(login, R.id.qqLogin);
        waitToast("授权取消");
        assertFalse(login.isFinishing());

        // need_update on the new row sends a successful login to EditMyInfoAcitivity. The password
        // field still holds 123456 from the attempt above, which matches the password account
        // gives the row.
        account(21101, "13911110001").addProperty("need_update", 1);
        type(login, R.id.accountTv, "13911110001");
        click(login, R.id.loginBt);
        waitStarted(login, EditMyInfoAcitivity.class);
        assertEquals(21101, Controller.getInstance(app()).getUser().getUid());
    }

    @Test
    public void registerWithSmsCodeLogsTheNewUserIn() {
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        click(login, R.id.registerTv);
        RegisterActivity register = start(RegisterActivity.class, waitStarted(login, RegisterActivity.class));
        // The form is checked in this order: empty phone, the seven-digit 1391111, the
        // three-character password, the unticked agreement box; only after all pass does the
        // server answer that 13800000001 is taken.
        click(register, R.id.sureBt);
        waitToast(R.string.phone_not_empty);
        typeIn(register, R.id.met_phone, "1391111", false);
        click(register, R.id.sureBt);
        waitToast(R.string.phone_error);
        typeIn(register, R.id.met_phone, "13800000001", false);
        typeIn(register, R.id.met_password, "123", true);
        click(register, R.id.sureBt);
        waitToast(R.string.pw_length_err);
        typeIn(register, R.id.met_password, "abc12345", true);
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(false);
        click(register, R.id.sureBt);
        waitToast(R.string.agree_ixsatro_protocol);
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        click(register, R.id.sureBt);
        waitToast("该手机号已注册");

        typeIn(register, R.id.met_phone, "13911110002", false);
        click(register, R.id.sureBt);
        // A free number moves on to the SMS screen, and the code sent to it is read back from the
        // store.
        Intent smsIntent = waitStarted(register, RegisteSMSCodeActivity.class);
        RegisteSMSCodeActivity sms = start(RegisteSMSCodeActivity.class, smsIntent);
        String code = TestServer.store().lastSmsCode("13911110002");
        type(sms, R.id.codeEt, "12");
        click(sms, R.id.sureBt);
        waitToast("验证码必须是4位数字!");
        // The wrong code is picked so it can't equal the real one: 0000, or 1111 when the real
        // code is 0000.
        type(sms, R.id.codeEt, code.equals("0000") ? "1111" : "0000");
        click(sms, R.id.sureBt);
        waitToast("验证码错误");
        type(sms, R.id.codeEt, code);
        click(sms, R.id.sureBt);
        // The right code logs the new user in, opens EditMyInfoAcitivity and finishes the SMS
        // screen with RESULT_OK.
        EditMyInfoAcitivity info = start(EditMyInfoAcitivity.class, waitStarted(sms, EditMyInfoAcitivity.class));
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());

        // The stored password is the one typed on the register form, and the session's uid is the
        // new row's.
        JsonObject row = TestServer.store().userByMobile("13911110002");
        assertEquals("abc12345", row.get("password").getAsString());
        User session = Controller.getInstance(app()).getUser();
        assertEquals(row.get("uid").getAsInt(), session.getUid());
        // Separately built activities don't pass results to each other, so the SMS screen's
        // RESULT_OK is handed to RegisterActivity by hand, which then finishes with RESULT_OK too.
        shadowOf(register).receiveResult(smsIntent, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // The new user types a signature in my info and saves; the next login no longer asks for it.
        TestServer.waitFor(() -> ((TextView) info.findViewById(R.id.et_signature)).length() > 0);
        type(info, R.id.et_signature, "新人报到");
        click(info, R.id.tv_header_right);
        // Saving opens a confirm dialog; its confirm button sends the profile, after which the
        // info screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_dialog_confirm_btn).performClick();
        TestServer.waitFor(info::isFinishing);
        assertEquals("新人报到", row.get("signature").getAsString());
        // The password abc12345 stored at registration is what logs this second LoginActivity in.
        LoginActivity again = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        type(again, R.id.accountTv, "13911110002");
        type(again, R.id.passwordTv, "abc12345");
        click(again, R.id.loginBt);
        TestServer.waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void resetPasswordWithSmsCode() {
        // This row's password, 123456 from account, is the one the flow replaces.
        account(21103, "13911110003");
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        click(login, R.id.forgetPassWordTv);
        ResetPassWordActivity reset = start(ResetPassWordActivity.class, waitStarted(login, ResetPassWordActivity.class));
        // The code button checks the number's format first; then the server refuses 13911119999,
        // for which no test makes a row, and only 13911110003 gets a code.
        typeIn(reset, R.id.met_phone, "139111", false);
        click(reset, R.id.getCheckCodeBt);
        waitToast("请输入正确的手机号!");
        typeIn(reset, R.id.met_phone, "13911119999", false);
        click(reset, R.id.getCheckCodeBt);
        waitToast(R.string.code_1029);
        typeIn(reset, R.id.met_phone, "13911110003", false);
        click(reset, R.id.getCheckCodeBt);
        // The code reaches the store after the request returns, so the test waits for it before
        // reading.
        TestServer.waitFor(() -> TestServer.store().lastSmsCode("13911110003") != null);
        String code = TestServer.store().lastSmsCode("13911110003");
        // Next is refused with the field empty and again with a wrong code; only the stored code
        // opens SettingNewPwActivity.
        click(reset, R.id.nextBt);
        waitToast("验证码不能为空!");
        type(reset, R.id.check_code_et, code.equals("0000") ? "1111" : "0000");
        click(reset, R.id.nextBt);
        waitToast("验证码错误");
        type(reset, R.id.check_code_et, code);
        click(reset, R.id.nextBt);

        SettingNewPwActivity newPw = start(SettingNewPwActivity.class, waitStarted(reset, SettingNewPwActivity.class));
        // Two characters get the same length toast as registration.
        typeIn(newPw, R.id.met_new_pw, "12", true);
        click(newPw, R.id.confirmBt);
        waitToast(R.string.pw_length_err);
        typeIn(newPw, R.id.met_new_pw, "654321", true);
        click(newPw, R.id.confirmBt);
        // Success returns to LoginActivity; afterwards 123456 yields no user and 654321 logs in as
        // 21103.
        waitStarted(newPw, LoginActivity.class);
        assertNull(login("13911110003", "123456"));
        assertEquals(21103, login("13911110003", "654321").getUid());
    }

    @Test
    public void bindPhoneFromMyInfoWithSmsCode() {
        // An account with an empty mobile, logged in by type qq and openid with an empty username,
        // so the session has no phone.
        JsonObject qq = account(21104, "");
        qq.addProperty("type", "qq");
        qq.addProperty("openid", "QQOPENID21104");
        User user = new User();
        user.setUsername("");
        user.setType("qq");
        user.setOpenid("QQOPENID21104");
        // The explicit UserResult type argument is needed because answer's result is used straight
        // away in the call chain.
        assertTrue(TestServer.<UserResult>answer(cb -> Request.getInstance(app()).login(user, cb)).isSuccess());

        EditMyInfoAcitivity info = start(EditMyInfoAcitivity.class, new Intent(app(), EditMyInfoAcitivity.class));
        // contentEquals compares the CharSequence from getText without turning it into a String.
        TestServer.waitFor(() -> "绑定手机".contentEquals(((TextView) info.findViewById(R.id.switch_user)).getText()));
        click(info, R.id.switch_user);
        BindPhoneActivity bind = start(BindPhoneActivity.class, waitStarted(info, BindPhoneActivity.class));
        click(bind, R.id.sureBt);
        waitToast("请输入手机号");
        // abc123 stays in the password field after the taken-number toast and becomes the
        // account's password once the bind succeeds, as the phone login below shows.
        type(bind, R.id.phoneEt, "13800000001");
        type(bind, R.id.pwEt, "abc123");
        click(bind, R.id.sureBt);
        waitToast("该手机号已注册");
        type(bind, R.id.phoneEt, "13911110004");
        click(bind, R.id.sureBt);
        RegisteSMSCodeActivity sms = start(RegisteSMSCodeActivity.class, waitStarted(bind, RegisteSMSCodeActivity.class));
        String code = TestServer.store().lastSmsCode("13911110004");
        type(sms, R.id.codeEt, code.equals("0000") ? "1111" : "0000");
        click(sms, R.id.sureBt);
        waitToast("验证码错误");
        type(sms, R.id.codeEt, code);
        click(sms, R.id.sureBt);
        // Success opens SettingActivity; the live row, the session and a login by phone all carry
        // the new number.
        waitStarted(sms, SettingActivity.class);

        assertEquals("13911110004", qq.get("mobile").getAsString());
        assertEquals("13911110004", Controller.getInstance(app()).getUser().getMobile());
        assertEquals(21104, login("13911110004", "abc123").getUid());

        // With a phone already bound, BindPhoneActivity also takes a new number and checks the old
        // one against the bound phone before any code is sent.
        BindPhoneActivity change = start(BindPhoneActivity.class, new Intent(app(), BindPhoneActivity.class));
        type(change, R.id.phoneEt, "13911110005");
        type(change, R.id.et_new_phone, "13911110006");
        click(change, R.id.sureBt);
        waitToast("输入的旧手机号与绑定手机号不匹配,请重新输入");
        type(change, R.id.phoneEt, "13911110004");
        click(change, R.id.sureBt);
        sms = start(RegisteSMSCodeActivity.class, waitStarted(change, RegisteSMSCodeActivity.class));
        // The code goes to the new number, 13911110006, which then replaces the mobile and still
        // logs in with abc123.
        type(sms, R.id.codeEt, TestServer.store().lastSmsCode("13911110006"));
        click(sms, R.id.sureBt);
        waitStarted(sms, SettingActivity.class);
        assertEquals("13911110006", qq.get("mobile").getAsString());
        assertEquals(21104, login("13911110006", "abc123").getUid());
    }
}
