/*
 * Stand-in for Umeng social's UMSocialService (the Umeng social SDK can't be had). a(..,
 * UMAuthListener) is doOauthVerify and a(.., UMDataListener) getPlatformInfo. Sign-in is not
 * available: authorisation is reported as cancelled and no platform data comes back.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

    /** Status given to UMDataListener when no platform data can be had (200 would be success). */
    private static final int STATUS_UNAVAILABLE = -1;

    UMSocialService() {
    }

    public void a(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        listener.onCancel(platform);
    }

    public void a(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        listener.onComplete(STATUS_UNAVAILABLE, null);
    }
}
