/*
 * Wrapper over android.util.Log for warnings and errors, gated by the mutable static DEBUG flag,
 * which starts true.
 */
package com.lannotra.sdk.common;

import android.util.Log;

/**
 * SDK日志，DEBUG为false时不输出。
 */
public class L {
    public static boolean DEBUG = true;

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
