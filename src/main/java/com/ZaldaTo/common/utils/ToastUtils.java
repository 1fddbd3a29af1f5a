package com.ZaldaTo.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread: the work is posted to the main looper, where ToastRunnable and
 * ResourceToastRunnable reuse the one shared toast.
 */
public class ToastUtils {

    static Toast toast;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String text, int duration) {
        handler.post(new ToastRunnable(context, text, duration));
    }

    public static void show(Context context, int resId, int duration) {
        handler.post(new ResourceToastRunnable(context, resId, duration));
    }
}
