/*
 * Wraps android.util.Log so that one static flag, DEBUG, turns all logging on or off. Each message
 * goes through String.valueOf, so a null message logs as "null" instead of failing.
 */
package com.ZaldaTo.common.utils;

import android.util.Log;

/**
 * android.util.Log behind one switch. The one-argument forms log under TAG.
 */
public class LogUtils {

    public static final String TAG = "OrangeCow";

    /**
     * False silences every level.
     */
    public static boolean DEBUG = true;

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    /**
     * Logs only the throwable's stack trace at warn level under TAG, with no message text.
     */
    public static void w(Throwable tr) {
        if (DEBUG) Log.w(TAG, tr);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    /**
     * Returns the trace text even when DEBUG is false, since it only formats and does not log.
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
