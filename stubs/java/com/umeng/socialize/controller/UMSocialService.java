/*
 * Stand-in for Umeng social's UMSocialService (the Umeng social SDK can't be had). a(..,
 * UMAuthListener) is doOauthVerify and a(.., UMDataListener) getPlatformInfo. Sign-in is not
 * available: authorisation is reported as cancelled and no platform data comes back. Sharing is
 * not available either: the content and picture are kept, and openShare reports the share as
 * cancelled (status 40000, where 200 would be success) to its listener.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    /** Status given to UMDataListener when no platform data can be had (200 would be success). */
    private static final int STATUS_UNAVAILABLE = -1;

    /** Status given to SnsPostListener for a share that did not happen. */
    private static final int STATUS_CANCELLED = 40000;

    private String shareContent;
    private UMImage shareMedia;

    UMSocialService() {
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMImage media) {
        shareMedia = media;
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(null, STATUS_CANCELLED, null);
        }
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
