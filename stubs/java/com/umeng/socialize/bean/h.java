/*
 * Stand-in for Umeng social's SHARE_MEDIA under its shrunk name h (the Umeng social SDK can't be
 * had). An enum can't be given a second name, so h holds the constants its callers read, as the
 * SHARE_MEDIA values they are.
 */
package com.umeng.socialize.bean;

public class h {
    public static final SHARE_MEDIA WEIXIN = SHARE_MEDIA.WEIXIN;
    public static final SHARE_MEDIA WEIXIN_CIRCLE = SHARE_MEDIA.WEIXIN_CIRCLE;
}
