/*
 * Shows a given string in the toast shared through ToastUtils.toast, creating it on the first run
 * (on the container context when given an LYContext) and afterwards only replacing its text.
 */
package com.ZaldaTo.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.ZaldaTo.common.LYContext;

final class ToastRunnable implements Runnable {
    final Context context;
    final String text;
    final int duration;

    ToastRunnable(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (ToastUtils.toast == null) {
            // The duration is used only when the toast is first made, so later runs keep the first
            // duration.
            ToastUtils.toast = Toast.makeText(context instanceof LYContext ? ((LYContext) context).getContainerContext() : context, text, duration);
        } else
            ToastUtils.toast.setText(text);
        ToastUtils.toast.show();
    }
}
