/*
 * Stand-in for Umeng social's WeChat request helper under its shrunk name a_2 (the Umeng social SDK
 * can't be had): a(request) is WeChat's answer to it. WeChat's server can't be had, so there is no
 * answer (null).
 */
package com.umeng.socialize.weixin.b;

public class a_2 {

    public static String a(String request) {
        return null;
    }
}
