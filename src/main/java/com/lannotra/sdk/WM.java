/*
 * Keeps one process-wide SDK object that reads an app id and channel from the manifest meta-data,
 * fetches the danmu site URL from the server and caches it through Data, then loads that site, or
 * a URL the caller gives, into a WebView with a JavaScript bridge named lannotraSDK. init must run
 * before loadSite, notifyLoginResult or unloadSite, since each of these calls checkInit.
 * notifyLoginResult also needs a loaded site, because it forwards to the bridge that loadSite
 * creates. Only one WebView is tracked at a time: loading a new site first unloads the previous
 * one.
 */
package com.lannotra.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.lannotra.sdk.common.Http;
import com.lannotra.sdk.common.L;
import com.lannotra.sdk.common.Response;
import com.lannotra.sdk.data.Data;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WM {
    static final String TAG = WM.class.getSimpleName();
    /**
     * Shown as HTML in the WebView while the site URL is still being fetched, which happens only
     * when no cached URL exists.
     */
    private static final String LOADING_HTML = "加载中...";
    // The danmu site's API, on this machine's API host (the API stand-in server answers it).
    private static final String OBTAIN_SITE_URL = com.ZaldaTo.common.Constants.API_HOST + "/2.0/open/app_url";

    /**
     * Created lazily by getInstance; every field below lives in this single object.
     */
    private static WM sInstance;

    /**
     * Application context, set at the end of init; a non-null value means initialized, which both
     * init's repeat check and checkInit rely on.
     */
    Context mContext;
    private String mAppId;
    private String mAppKey;
    private String mChannel;
    /**
     * WebView that currently carries the bridge, or null when no site is loaded; unloadSite clears
     * it.
     */
    private WebView mCurrentView;
    /**
     * Object exposed to page script; notifyLoginResult forwards through it, so loadSite must have
     * set it first.
     */
    private WMJavascriptInterface mJavascriptInterface;

    /**
     * The synchronized block is entered only while the instance is still null, and the inner check
     * stops two racing threads from each creating one.
     */
    public static WM getInstance() {
        if (sInstance == null) {
            synchronized (WM.class) {
                if (sInstance == null) {
                    sInstance = new WM();
                }
            }
        }

        return sInstance;
    }

    /**
     * SDK初始化操作，配置基本系统参数。需要在使用本SDK所有功能之前执行此方法。
     *
     * @param context 应用上下文
     * @param appKey  接入方appkey
     */
    public void init(Context context, String appKey) {
        if (context == null || TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("context or appKey param is null.");
        }
        // A second call is ignored, even with a different appKey, because mContext is already set.
        if (mContext != null) {
            L.w(TAG, "Already be initialized.");
            return;
        }

        // Holds the application context rather than the caller's, so the long-lived singleton
        // keeps no reference to a shorter-lived context such as an Activity.
        Context appContext = context.getApplicationContext();
        mAppKey = appKey;

        try {
            ApplicationInfo applicationInfo = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values can come back as numbers, so the value is turned into a string by
            // concatenation; a missing key becomes empty, and both empty and "0" are rejected.
            mAppId = applicationInfo.metaData.get("WM_APPID") == null ? "" : "" + applicationInfo.metaData.get("WM_APPID");
            if (TextUtils.isEmpty(mAppId) || "0".equals(mAppId)) {
                throw new IllegalStateException("Illegal Danmu appid in AndroidManifest.xml.");
            }
            mChannel = applicationInfo.metaData.get("WM_CHANNEL") == null ? "" : "" + applicationInfo.metaData.get("WM_CHANNEL");
            if (TextUtils.isEmpty(mChannel) || "0".equals(mChannel)) {
                throw new IllegalStateException("Illegal Danmu channel in AndroidManifest.xml.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Android framework fatal exception.");
        }
        // Set only after both meta-data checks pass, so a failed init leaves the SDK uninitialized
        // and init can be called again.
        mContext = appContext;
        Data.getInstance().init(mContext);

        // 检查channel是否有变化。
        if (!mChannel.equals(Data.getInstance().getChannel())) {
            Data.getInstance().putChannel(mChannel);
            // 删除已存储的url
            Data.getInstance().removeSiteUrl();
        }

        // Prefetches the site URL so a later loadSite(WebView, IThirdParty) can load it straight
        // from the cache; a failure is only logged, and loadSite then fetches again.
        obtainSiteUrl(new Response<String, String>() {
            @Override
            public void onSuccess(String url) {
                // 取得弹幕站地址并持久化存储
                Data.getInstance().putSiteUrl(url);
            }

            @Override
            public void onFailure(String reason) {
                L.w(TAG, "Obtain site url failed. Reason: " + reason);
            }
        });
    }

    /**
     * 检查是否执行过初始化操作。
     */
    private void checkInit() {
        if (mContext == null) {
            throw new IllegalStateException("Please init first by invoking WM.getInstance().init(Context, String)");
        }
    }

    /**
     * 加载指定url对应的弹幕系。
     *
     * @param url         弹幕系的地址。注意需要传递完整的url
     * @param webView     webview控件
     * @param thirdParty 第三方登录接口的实现
     */
    public void loadSite(String url, WebView webView, final IThirdParty thirdParty) {
        loadSite(true, url, webView, thirdParty);
    }

    /**
     * 加载默认的弹幕系
     *
     * @param webView     webview控件
     * @param thirdParty 第三方登录接口的实现
     */
    public void loadSite(WebView webView, final IThirdParty thirdParty) {
        loadSite(false, null, webView, thirdParty);
    }

    /**
     * 加载弹幕系
     *
     * @param isUrl       是否制定url。若false，则拉取弹幕系url
     * @param url         弹幕系的地址
     * @param webView     webview控件
     * @param thirdParty 第三方登录接口
     */
    private void loadSite(boolean isUrl, String url, final WebView webView, final IThirdParty thirdParty) {
        // Checks run in order (init, non-null arguments, URL syntax) before any WebView state
        // changes, so a rejected call leaves the current site loaded.
        checkInit();

        if (webView == null || thirdParty == null) {
            throw new IllegalArgumentException("webView or thirdParty param is null.");
        }
        if (isUrl) {
            try {
                new URL(url);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(url + " is NOT a legal url.");
            }
        }

        // Replacing a site removes the bridge from the old WebView before the new one is bound.
        if (mCurrentView != null) {
            L.w(TAG, "Previous site didn't unload.");
            unloadSite();
        }
        mCurrentView = webView;
        WebSettings webSettings = mCurrentView.getSettings();
        // Script, automatic window opening and DOM storage are turned on only if they are off; the
        // bridge can be reached only when script runs.
        if (!webSettings.getJavaScriptEnabled()) {
            webSettings.setJavaScriptEnabled(true);
        }
        if (!webSettings.getJavaScriptCanOpenWindowsAutomatically()) {
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        }
        if (!webSettings.getDomStorageEnabled()) {
            webSettings.setDomStorageEnabled(true);
        }

        // The bridge gets the app id, key, channel, WebView and login handler; page script reaches
        // it as window.lannotraSDK.
        mJavascriptInterface = new WMJavascriptInterface(mAppId, mAppKey, mChannel, webView, thirdParty);
        mCurrentView.addJavascriptInterface(mJavascriptInterface, "lannotraSDK");
        if (isUrl) {
            webView.loadUrl(url);
        } else {
            // Cached URL from init's prefetch or an earlier fetch; if present it is loaded with no
            // network call.
            String siteUrl = Data.getInstance().getSiteUrl();
            if (!TextUtils.isEmpty(siteUrl)) {
                webView.loadUrl(siteUrl);
            } else {
                // 加载ready页面
                loadWebViewData(webView, LOADING_HTML);

                obtainSiteUrl(new Response<String, String>() {
                    @Override
                    public void onSuccess(String url) {
                        // 取得弹幕站地址并持久化存储
                        Data.getInstance().putSiteUrl(url);

                        // 加载首页
                        webView.loadUrl(url);
                        // clearHistory is posted to the main looper 3000 ms later rather than run
                        // at once, so it happens after the newly loaded page has replaced the
                        // loading page and Back cannot return to that page.
                        new Handler(mContext.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 清除之前的ready页面
                                webView.clearHistory();
                            }
                        }, 3000);
                    }

                    @Override
                    public void onFailure(String reason) {
                        L.w(TAG, "Obtain site url failed. Reason: " + reason);
                        // Here a failure is also shown to the user as a long toast, unlike init's
                        // prefetch, which only logs it.
                        Toast.makeText(mContext, "获取弹幕站URL失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * 将内容呈现在webview上
     */
    private void loadWebViewData(WebView webView, String content) {
        // The MIME type carries the charset so the non-ASCII loading text is read as UTF-8.
        webView.loadData(content, "text/html; charset=UTF-8", null);
    }

    /**
     * 获取弹幕系统的url地址
     */
    private void obtainSiteUrl(final Response<String, String> response) {
        // Sends appid and channel to the site-URL endpoint with the app key as the secret; the
        // reply must be JSON with code 0 and a url field that parses as a URL.
        Http http = new Http(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", mAppId);
        params.put("channel", mChannel);
        String url = OBTAIN_SITE_URL;
        String secret = mAppKey;
        http.get(url, params, secret, new Response<String, Http.HttpApiException>() {
            @Override
            public void onSuccess(String result) {
                // Default reason, kept when JSON parsing fails or a field is missing.
                String reason = "Server response data format error.";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // Parsed only to reject a malformed url before it reaches the caller.
                        new URL(jsonObject.getString("url"));
                        response.onSuccess(jsonObject.getString("url"));
                        // Returns so that the shared failure path below runs only for errors.
                        return;
                    } else {
                        reason = "Server error. code: " + code;
                    }
                } catch (JSONException e) {
                } catch (MalformedURLException e) {
                    reason = "Server response url format error.";
                }

                Log.e(TAG, "Obtain Danmu site url failed. Reason: " + reason);
                response.onFailure(reason);
            }

            @Override
            public void onFailure(Http.HttpApiException error) {
                // Transport or HTTP errors pass their reason straight on to the caller.
                Log.e(TAG, "Obtain Danmu site url failed. Reason: " + error.getReason());
                response.onFailure(error.getReason());
            }
        });
    }

    /**
     * 第三方登录结果。应用第三方账号登录返回后，应调用此方法，通知SDK登录结果。
     *
     * @param result         LoginResult.SUCCESS, LoginResult.FAILURE or LoginResult.CANCELLED
     * @param userThirdFace  用户第三方账号头像url
     * @see LoginResult
     */
    public void notifyLoginResult(LoginResult result, String userThirdFace) {
        // A null result or a missing site is logged and ignored rather than thrown, unlike
        // loadSite's argument checks.
        checkInit();
        if (result == null) {
            L.e(TAG, "result param is null");
            return;
        }
        if (mJavascriptInterface == null) {
            L.e(TAG, "Please load site first by invoking WM.getInstance().loadSite(WebView, IThirdParty)");
            return;
        }
        // The bridge receives the enum name: SUCCESS, FAILURE or CANCELLED.
        mJavascriptInterface.notifyLoginResult(result.toString(), userThirdFace);
    }

    /**
     * 卸载弹幕系。
     */
    public void unloadSite() {
        checkInit();
        if (mCurrentView == null) {
            L.w(TAG, "Didn't load site.");
            return;
        }
        // Removing the interface and nulling both references means later notifyLoginResult calls
        // are ignored until loadSite runs again; the page already in the WebView is left as it is.
        mCurrentView.removeJavascriptInterface("lannotraSDK");
        mCurrentView = null;
        mJavascriptInterface = null;
    }

    /**
     * Outcomes passed to notifyLoginResult; only their names are sent on to the page.
     */
    public enum LoginResult {
        /**
         * 登陆成功
         */
        SUCCESS,
        /**
         * 登陆失败
         */
        FAILURE,
        /**
         * 登陆被用户放弃
         */
        CANCELLED
    }
}
