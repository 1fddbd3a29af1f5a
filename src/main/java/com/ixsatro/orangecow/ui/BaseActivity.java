/*
 * Common base for the app's screens. onCreate fetches the shared Request and caches the context
 * and the application object. onStart tags outgoing requests with the subclass's simple name, and
 * onStop cancels requests for this activity. It also provides header helpers that look views up by
 * fixed ids and skip work when the layout lacks them, and a wait dialog created lazily on first
 * show. A login check opens LoginActivity for a result under LOGIN_CODE; onActivityResult turns
 * that result into an onLoginRefresh(boolean) call, which subclasses override and which does
 * nothing here.
 */
package com.ixsatro.orangecow.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.umeng.message.PushAgent;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.WaitDialog;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Request code that ties the login screen's result back to onActivityResult.
     */
    protected static final int LOGIN_CODE = 245;
    private static final String TAG = BaseActivity.class.getSimpleName();
    public Request mRequest;
    public Context mContext;
    private WaitDialog waitDialog;
    public GameShowApp application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses rely on mRequest, mContext and application only after calling super.onCreate.
        mRequest = Request.getInstance(getApplicationContext());
        mContext = this;
        application = (GameShowApp) getApplication();
        // Reports an app start to the Umeng push agent each time any screen is created.
        PushAgent.getInstance(this).onAppStart();
    }

    public void setSinkTypeMenu() {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older devices keep the normal status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Bitwise OR and AND-NOT change only the translucent-status bit and leave the window's
            // other flags unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected Drawable getDrawable1(int id) {
        // Uses Resources.getDrawable(int), which takes no theme argument.
        return getResources().getDrawable(id);
    }

    protected int defaultNetworkThreadPoolSize() {
        return 3;
    }

    protected boolean hasFileUploaded() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tag is set again on every start, so requests made after returning to this screen
        // carry this class's name.
        mRequest.setRequestTag(getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs each time the screen leaves view, so pending calls for it are cancelled before it
        // stops.
        mRequest.cancel(this);
    }

    public void onTitleClick(View target) {
        AndroidUtils.hideKeyboard(target);
    }

    public void hideHeader() {
        View headerView = findViewById(R.id.head_fame_layout);
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
    }

    public void setBarTitle(String title) {
        TextView barTitleTv = (TextView) findViewById(R.id.tv_header_mid_title);
        if (barTitleTv != null) {
            barTitleTv.setText(title);
        }
    }

    public void hideBarTitle() {
        TextView barTitleTv = (TextView) findViewById(R.id.tv_header_mid_title);
        if (barTitleTv != null) {
            barTitleTv.setVisibility(View.GONE);
        }
    }

    public View setLeftBackBtn() {
        TextView backView = (TextView) findViewById(R.id.tv_header_left);
        if (backView != null) {
            Drawable drawable = getDrawable1(R.drawable.back_icon);
            //这里一定要调用这个方法设否者不会显示
            backView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        // Returns null when the layout has no left header view.
        return backView;
    }

    public TextView getBarTitle() {
        return (TextView) findViewById(R.id.tv_header_mid_title);
    }

    /**
     * 点击左上角返回按钮关闭当前页面
     */
    public void setLeftTitleOnClick() {
        View backBtn = findViewById(R.id.tv_header_left);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AndroidUtils.hideKeyboard(view);
                    // Hides the keyboard first so it does not stay open over the previous screen.
                    finish();
                }
            });
        }
    }

    public void setBackFrontActivity() {
        setLeftTitleOnClick();
    }

    /**
     * Empty default so subclasses can call super.onClick safely.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 显示等待框
     */
    public void showWaitDialog() {
        // Skips showing a dialog on an activity that is already closing.
        if (!isFinishing()) {
            LogUtils.d(TAG, "showWaitDialog");
            // The dialog is created once and reused until hideWaitDialog discards it.
            if (waitDialog == null) {
                waitDialog = new WaitDialog(this);
            }
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }
    }

    /**
     * 隐藏等待框
     */
    public void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            // Clearing the field makes the next showWaitDialog build a new dialog.
            waitDialog = null;
        }
    }

    /**
     * Returns false and starts login when no user is stored. The outcome arrives later through
     * onActivityResult and onLoginRefresh.
     */
    public boolean checkLogin() {
        Controller controller = Controller.getInstance(getApplicationContext());
        User user = controller.getUser();
        if (user == null) {
            startActivityForResult(new Intent(BaseActivity.this, LoginActivity.class), LOGIN_CODE);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult code = " + requestCode);
        if (requestCode == LOGIN_CODE) {
            // Any result other than RESULT_OK, including the user backing out, is reported as a
            // failed login.
            if (resultCode == RESULT_OK) {
                onLoginRefresh(true);
            } else {
                onLoginRefresh(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onLoginRefresh(boolean isSuccess) {

    }

    /**
     * Returns null when not logged in, after starting login and showing a toast, so callers must
     * check the result.
     */
    protected User checkUserLogin() {
        Controller controller = Controller.getInstance(getApplicationContext());
        User user = controller.getUser();
        if (user == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_CODE);
            ToastUtil.showToast(getApplicationContext(), mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }

}
