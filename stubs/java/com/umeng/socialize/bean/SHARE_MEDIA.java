/*
 * Stand-in for Umeng social's SHARE_MEDIA (the Umeng social SDK can't be had): the platforms the
 * app names. An enum can't be aliased, so the app's call sites name SHARE_MEDIA, and the shrunk
 * name bean.h is a class holding the constants the library's own code reads.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
