package com.lannotra.sdk;

import android.os.Bundle;

/**
 * 接入方实现的第三方账号接口，弹幕站页面通过WMJavascriptInterface调用。
 */
public interface IThirdParty {
    /**
     * 是否支持第三方登录
     */
    boolean isLoginSupported();

    /**
     * 发起第三方登录，结果通过WM.notifyLoginResult返回
     */
    void login();

    /**
     * 当前用户资料，键为uid、name、avator；未登录时返回null
     */
    Bundle getProfile();

    /**
     * 分享，键为image_url、page_url、content、title
     *
     * @return 是否发起了分享
     */
    boolean share(Bundle bundle);
}
