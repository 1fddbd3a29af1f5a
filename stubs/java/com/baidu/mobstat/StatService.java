/*
 * Stand-in for Baidu Mobile Stat's StatService: the served mtj-sdk jar can't be loaded by a JVM
 * (its classes fail bytecode verification), so Robolectric can't run it. Analytics records
 * nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setAppKey(String appKey) {
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int period,
            boolean onlyWifi) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setOn(Context context, int flag) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
