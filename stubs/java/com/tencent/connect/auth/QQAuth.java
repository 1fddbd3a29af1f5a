/*
 * Stand-in for QQ Connect's QQAuth (the QQ open SDK can't be had). QQ sign-in runs through the
 * Umeng stand-in, which cancels; this only keeps the app id.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    private final String mAppId;

    private QQAuth(String appId) {
        mAppId = appId;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }
}
