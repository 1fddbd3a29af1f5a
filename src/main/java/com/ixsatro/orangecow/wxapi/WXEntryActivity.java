/*
 * Inherits all callback handling from WXCallbackActivity and adds nothing.
 */
package com.ixsatro.orangecow.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
