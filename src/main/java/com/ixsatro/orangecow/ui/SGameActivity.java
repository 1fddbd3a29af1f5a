/*
 * Hosts a game page in a WebView that WM.getInstance().loadSite fills. It passes loadSite a
 * DefaultThirdParty object that reports login support, supplies the logged-in user's profile and
 * routes share requests to ShareUtils. The page loads only when checkUserLogin returns a user.
 * When a login result arrives, onLoginRefresh either recreates the activity so onCreate runs
 * again, or closes the screen. Back presses and the header's left button step back through page
 * history before leaving, and teardown destroys the WebView and unloads the site.
 */
package com.ixsatro.orangecow.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.lannotra.sdk.DefaultThirdParty;
import com.lannotra.sdk.WM;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ShareUtils;

public class SGameActivity extends BaseActivity {
    WebView mWebView;
    ProgressBar mBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        // The left header button steps back through web history first. It finishes the activity
        // only when there is no page to return to.
        findViewById(R.id.tv_header_left).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    finish();
                }
            }
        });

        TextView closeTxt = (TextView) findViewById(R.id.tv_header_right);
        closeTxt.setVisibility(View.VISIBLE);
        closeTxt.setText("关闭");
        // Right padding of 15 dp, converted to pixels for the current screen density.
        closeTxt.setPadding(0, 0, AndroidUtils.dip2px(mContext , 15), 0);

        closeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setBarTitle(getString(R.string.sm_game));

        mWebView = (WebView) findViewById(R.id.webView);
        mBar = (ProgressBar) findViewById(R.id.progressBar_load);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress above 98 counts as loaded and hides the bar. Any lower value shows the
                // bar again if it was hidden, so a new navigation brings it back.
                if (progress>98){
                    mBar.setVisibility(View.GONE);
                }else{
                    if(View.GONE == mBar.getVisibility()){
                        mBar.setVisibility(View.VISIBLE);
                    }
                    mBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
        setupWebView(mWebView);

        WM.getInstance().init(this, "YOUR_WM_APP_KEY");
        User user = checkUserLogin();
        // If checkUserLogin returns null, the page is never loaded here. A later positive
        // onLoginRefresh recreates the activity, which repeats this check.
        if (user == null) {
            return;
        }
        WM.getInstance().loadSite(mWebView, new DefaultThirdParty() {
            @Override
            public boolean isLoginSupported() {
                return true;
            }

            @Override
            public void login() {
                checkUserLogin();
            }

            @Override
            public Bundle getProfile() {
                // The profile goes out under the keys uid, name and avator, with the numeric uid
                // converted to a string.
                User user = checkUserLogin();
                Bundle info = new Bundle();
                info.putString("uid", String.valueOf(user.getUid()));
                info.putString("name", user.getNick());
                info.putString("avator", user.getHead_image_url());
                return info;
            }

            @Override
            public boolean share(Bundle bundle) {
                // A null bundle reports that nothing was shared. Missing keys fall back to empty
                // strings before ShareUtils is called, and any non-null bundle returns true.
                if (bundle == null) {
                    return false;
                }

                String image = bundle.getString("image_url", "");
                String url = bundle.getString("page_url", "");
                String desc = bundle.getString("content", "");
                String title = bundle.getString("title", "");
                ShareUtils.shareNormalContent(SGameActivity.this, title, desc, image, url);
                return true;
            }
        });
    }

    @Override
    public void onLoginRefresh(boolean result) {
        super.onLoginRefresh(result);
        if (result) {
            WM.getInstance().notifyLoginResult(WM.LoginResult.SUCCESS, "");
            // recreate runs onCreate again, so the login check and loadSite are repeated after the
            // success has been reported.
            recreate();
        } else {
            finish();
        }
    }

    private void setupWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this same WebView rather than being handed to another
                // app. Returning true marks the URL as handled.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the header's left button: go back in web
        // history if possible, otherwise use the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The WebView is destroyed when the window detaches, and the site is unloaded separately
        // in onDestroy.
        mWebView.destroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WM.getInstance().unloadSite();
    }
}
