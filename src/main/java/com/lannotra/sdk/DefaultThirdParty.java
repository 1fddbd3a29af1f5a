/*
 * Fallback IThirdParty that reports no login support, does nothing on login, has no profile and
 * declines every share.
 */
package com.lannotra.sdk;

import android.os.Bundle;

/**
 * IThirdParty的默认实现：不支持登录和分享。接入方按需覆写。
 */
public class DefaultThirdParty implements IThirdParty {
    @Override
    public boolean isLoginSupported() {
        return false;
    }

    @Override
    public void login() {
    }

    @Override
    public Bundle getProfile() {
        return null;
    }

    @Override
    public boolean share(Bundle bundle) {
        return false;
    }
}
