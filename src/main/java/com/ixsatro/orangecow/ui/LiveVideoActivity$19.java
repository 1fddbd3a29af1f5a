package com.ixsatro.orangecow.ui;

/**
 * Calls o() on the danmaku view if it still exists.
 */
class LiveVideoActivity$19 implements Runnable {
    final LiveVideoActivity this$0;

    LiveVideoActivity$19(LiveVideoActivity this$0) {
        this.this$0 = this$0;

    }

    @Override
    public void run() {
        // The view may already have been removed and set to null.
        if (this$0.mDanmakuView != null) {
            this$0.mDanmakuView.o();
        }
    }
}
