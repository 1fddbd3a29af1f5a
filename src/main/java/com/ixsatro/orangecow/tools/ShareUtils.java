/*
 * Builds the share text, link and picture for each kind of content and opens one share panel
 * through the single private share method. The public methods differ only in how they phrase the
 * text and which values they pass. All of them use the same controller key, and only shareVideo
 * passes a listener for the share result.
 */
package com.ixsatro.orangecow.tools;

import android.app.Activity;
import android.text.TextUtils;

import com.ZaldaTo.common.Constants;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.a_2;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * Opens the Umeng share panel for each kind of content: the text, the page address and the
 * picture differ, the panel is the same.
 */
public class ShareUtils {

    private static final String DESCRIPTOR = "com.umeng.share";

    private static void share(Activity activity, String title, String text, String imageUrl, String url,
            SocializeListeners.SnsPostListener listener) {
        UMSocialService controller = a_2.a(DESCRIPTOR, g.SOCIAL);
        // The shared content is the title, a newline, the text and, when url is present, a newline
        // and the url: title "A", text "B", url "u" gives "A\nB\nu".
        controller.setShareContent(title + "\n" + text + (TextUtils.isEmpty(url) ? "" : "\n" + url));
        // Without an image URL this call sets no media, so the share carries text only.
        if (!TextUtils.isEmpty(imageUrl)) {
            controller.setShareMedia(new UMImage(activity, imageUrl));
        }
        controller.openShare(activity, listener);
    }

    private static String appName(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    public static void inviteFriends(Activity activity, String inviteCode) {
        // The invite-code sentence is appended only when a code is given.
        String text = "快来和我一起看游戏直播！" + (TextUtils.isEmpty(inviteCode) ? "" : "注册时填写我的邀请码：" + inviteCode);
        share(activity, appName(activity), text, null, Constants.WAP_HOST, null);
    }

    public static void shareHomepage(Activity activity, String nick, String headUrl, String shareUrl, boolean isOwn) {
        String title = isOwn ? "这是我的主页" : nick + "的主页";
        share(activity, title, "来" + appName(activity) + "关注" + (isOwn ? "我" : nick) + "吧", headUrl, shareUrl, null);
    }

    public static void shareLive(Activity activity, String nick, String headUrl, String shareUrl, boolean isOwn,
            boolean isLiving, String catName, String title, int anchorId) {
        String who = isOwn ? "我" : nick;
        String text = who + (isLiving ? "正在直播" : "的直播间") + (TextUtils.isEmpty(catName) ? "" : "【" + catName + "】")
                + (TextUtils.isEmpty(title) ? "" : title);
        share(activity, appName(activity), text, headUrl, shareUrl, null);
    }

    public static void shareAnchorLive(Activity activity, String nick, String headUrl, String url, String catName,
            String title) {
        // An empty or null nick is taken as the user's own live room, so the text uses the
        // first-person form; the room is always described as live.
        shareLive(activity, nick, headUrl, url, TextUtils.isEmpty(nick), true, catName, title, 0);
    }

    public static void shareNormalContent(Activity activity, String title, String desc, String imageUrl, String url) {
        share(activity, title, desc, imageUrl, url, null);
    }

    public static void shareVideo(Activity activity, int vid, String nick, String title, String imageUrl,
            String shareUrl, String catName, boolean isOwn, SocializeListeners.SnsPostListener listener) {
        // title is appended with no separator, and a null title appears as the text "null" through
        // string concatenation.
        String text = (isOwn ? "我" : nick) + "的视频" + (TextUtils.isEmpty(catName) ? "" : "【" + catName + "】") + title;
        share(activity, appName(activity), text, imageUrl, shareUrl, listener);
    }
}
