/*
 * Stand-in for Umeng social's UMQQSsoHandler under its shrunk name k (the Umeng social SDK can't
 * be had): i() is addToSocialSDK, which has nothing to add to.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class k {

    public k(Activity activity, String appId, String appKey) {
    }

    public void i() {
    }
}
