/*
 * Stand-in for Umeng social's UMServiceFactory under its shrunk name a_2 (the Umeng social SDK
 * can't be had): a(descriptor, type) is getUMSocialService.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.g;

public class a_2 {

    public static UMSocialService a(String descriptor, g type) {
        return new UMSocialService();
    }
}
