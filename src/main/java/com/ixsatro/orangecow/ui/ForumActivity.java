/*
 * Shows a web page from the intent's "url" extra in a WebView, with a header title from the
 * "title" extra and a progress bar fed by the page's load progress. Both the header back button
 * and the device back key step back through page history before leaving, while the right header
 * button closes the screen at once. The WebView is set up in onCreate and destroyed in onDestroy.
 */
package com.ixsatro.orangecow.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.AndroidUtils;

/**
 * In-app web page: shows the extras "url" under the header title "title" (rules, help, activity and
 * banner pages).
 */
public class ForumActivity extends BaseActivity {
    WebView mWebView;
    ProgressBar mBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        findViewById(R.id.tv_header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs only on a click after onCreate has finished, by which point mWebView
                // has been assigned.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        TextView closeTxt = (TextView) findViewById(R.id.tv_header_right);
        closeTxt.setVisibility(View.VISIBLE);
        closeTxt.setText("关闭");
        closeTxt.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15), 0);
        closeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("title");
        // A missing title extra shows an empty header rather than passing null.
        setBarTitle(title == null ? "" : title);

        mWebView = (WebView) findViewById(R.id.webView);
        mBar = (ProgressBar) findViewById(R.id.progressBar_load);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress above 98 hides the bar, so 99 and 100 both count as loaded.
                if (progress > 98) {
                    mBar.setVisibility(View.GONE);
                } else {
                    mBar.setVisibility(View.VISIBLE);
                    mBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, including links to other sites, loads in this WebView; returning
                // true tells the WebView the load is already handled.
                view.loadUrl(url);
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        // An empty or missing url closes the screen right away.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back in page history when there is any; otherwise the key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroying the WebView before super.onDestroy frees its resources; it must not be
            // used after this.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
