/*
 * Stand-in for Umeng push's PushAgent (the Umeng SDK can't be had): there is no push service, so
 * starting it registers nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void onAppStart() {
    }
}
