/*
 * Shows a string resource in the single toast kept in ToastUtils.toast, creating it on first use
 * and later only swapping its text. When the context is an LYContext, the toast is built on that
 * context's container context instead.
 */
package com.ZaldaTo.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.ZaldaTo.common.LYContext;

final class ResourceToastRunnable implements Runnable {
    final Context context;
    final int resId;
    final int duration;

    ResourceToastRunnable(Context context, int resId, int duration) {
        this.context = context;
        this.resId = resId;
        this.duration = duration;
    }

    @Override
    public void run() {
        LogUtils.e("showToast 1");
        String text = null;
        try {
            text = context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            LogUtils.e(e.getMessage());
        }
        if (ToastUtils.toast == null) {
            // The duration only takes effect here, at creation, so later runs with a different
            // duration keep the first toast's duration.
            ToastUtils.toast = Toast.makeText(context instanceof LYContext ? ((LYContext) context).getContainerContext() : context, text, duration);
        } else
            ToastUtils.toast.setText(text);
        ToastUtils.toast.show();
    }
}
