/*
 * Stand-in for Umeng's FeedbackAgent (the Umeng feedback SDK can't be had). f() stands for
 * startFeedbackActivity: there is no feedback screen, so it only tells the user so.
 */
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    public void f() {
        Toast.makeText(mContext, "意见反馈不可用", Toast.LENGTH_SHORT).show();
    }
}
