package com.ixsatro.orangecow.ui;

import android.view.ViewGroup;

/**
 * Detaches and drops the danmaku view; once it is null, running this again does nothing.
 */
class LiveVideoActivity$13 implements Runnable {
    final LiveVideoActivity this$0;

    LiveVideoActivity$13(LiveVideoActivity this$0) {
        this.this$0 = this$0;

    }

    @Override
    public void run() {
        if (this$0.mDanmakuView != null) {
            ViewGroup parent = (ViewGroup) this$0.mDanmakuView.getParent();
            // A view that was never attached has no parent to remove it from.
            if (parent != null) {
                parent.removeView(this$0.mDanmakuView);
            }
            this$0.mDanmakuView = null;
        }
    }
}
