/*
 * Bridges page script to the host's IThirdParty. Simple queries answer synchronously on the
 * calling thread, while login and share are posted to the WebView's thread. Every result the page
 * waits for goes back by loading a guarded call on window.lannotraSDKCallback. notifyLoginResult
 * is the host's entry point for passing a login outcome back. share reports either a parse failure
 * or the IThirdParty answer through onShareResult. Profile and share data cross as JSON text on
 * the page side and as Bundles on the host side.
 */
package com.lannotra.sdk;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lannotra.sdk.common.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以"lannotraSDK"之名注入弹幕站页面的接口。页面的调用运行在JS线程，涉及界面的操作转到WebView所在线程；
 * 结果通过页面的window.lannotraSDKCallback回传。
 */
public class WMJavascriptInterface {
    private static final String TAG = WMJavascriptInterface.class.getSimpleName();
    private static final String CALLBACK = "lannotraSDKCallback";

    private final String mAppId;
    private final String mChannel;
    private final WebView mWebView;
    private final IThirdParty mThirdParty;

    public WMJavascriptInterface(String appId, String appKey, String channel, WebView webView, IThirdParty thirdParty) {
        mAppId = appId;
        mChannel = channel;
        mWebView = webView;
        mThirdParty = thirdParty;
    }

    /**
     * 接入方信息：{"appid","channel"}。appKey是签名密钥，不交给页面。
     */
    @JavascriptInterface
    public String getAppInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("appid", mAppId);
            json.put("channel", mChannel);
        } catch (JSONException e) {
            L.e(TAG, "getAppInfo: " + e);
        }
        return json.toString();
    }

    @JavascriptInterface
    public boolean isLoginSupported() {
        return mThirdParty.isLoginSupported();
    }

    /**
     * 发起第三方登录；结果由WM.notifyLoginResult经notifyLoginResult回传页面。
     */
    @JavascriptInterface
    public void login() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mThirdParty.login();
            }
        });
    }

    /**
     * 当前用户资料：{"uid","name","avator"}，未登录时为空串。
     */
    @JavascriptInterface
    public String getProfile() {
        Bundle profile = mThirdParty.getProfile();
        if (profile == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            // Missing Bundle keys come out as empty strings, so the JSON always carries all three
            // keys; for example, a Bundle with only uid gives name and avator as "".
            json.put("uid", profile.getString("uid", ""));
            json.put("name", profile.getString("name", ""));
            json.put("avator", profile.getString("avator", ""));
        } catch (JSONException e) {
            L.e(TAG, "getProfile: " + e);
        }
        return json.toString();
    }

    /**
     * 分享，参数为{"image_url","page_url","content","title"}；结果以onShareResult(bool)回传页面。
     */
    @JavascriptInterface
    public void share(String content) {
        final Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(content);
            bundle.putString("image_url", json.optString("image_url"));
            bundle.putString("page_url", json.optString("page_url"));
            bundle.putString("content", json.optString("content"));
            bundle.putString("title", json.optString("title"));
        } catch (JSONException | NullPointerException e) {
            L.w(TAG, "share: bad content " + content);
            callJs("onShareResult", "false");
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The boolean from IThirdParty.share becomes the literal true or false in the
                // script, for example onShareResult(true).
                callJs("onShareResult", String.valueOf(mThirdParty.share(bundle)));
            }
        });
    }

    /**
     * 将第三方登录结果通知页面：onLoginResult(result, userThirdFace)
     */
    public void notifyLoginResult(String result, String userThirdFace) {
        // JSONObject.quote turns each value into a quoted, escaped string literal, so quotes
        // inside a value stay inside the script argument; a null userThirdFace is sent as "".
        callJs("onLoginResult", JSONObject.quote(result) + "," + JSONObject.quote(userThirdFace == null ? "" : userThirdFace));
    }

    private void callJs(String method, String args) {
        // The script checks that both the callback object and the method exist before calling, so
        // a page without the handler just ignores the result. For example, method onShareResult
        // with args false calls lannotraSDKCallback.onShareResult(false) only if it is defined.
        final String js = "javascript:if(window." + CALLBACK + "&&" + CALLBACK + "." + method + "){"
                + CALLBACK + "." + method + "(" + args + ");}";
        // loadUrl has to run on the WebView's thread, so callJs always posts; when called from
        // share's own post, the script runs one message later.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(js);
            }
        });
    }
}
