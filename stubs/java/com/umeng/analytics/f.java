/*
 * Stand-in for Umeng analytics' MobclickAgent under the shrunk name f that most callers import
 * (the Umeng SDK can't be had): b(Context, String) is onEvent, a(String) onPageStart and
 * b(String) onPageEnd. It records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class f extends MobclickAgent {

    public static void b(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void a(String pageName) {
        onPageStart(pageName);
    }

    public static void b(String pageName) {
        onPageEnd(pageName);
    }
}
