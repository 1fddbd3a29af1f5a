/*
 * Stand-in for Umeng social's WXCallbackActivity (the Umeng social SDK can't be had). WeChat is
 * never installed here, so no callback arrives: the screen closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
