/*
 * Stand-in for Umeng social's SHARE_MEDIA (the Umeng social SDK can't be had): the platforms the
 * app names. The shrunk name bean.h of the same enum is not defined, because an enum can't be
 * aliased; its few call sites name SHARE_MEDIA instead.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
