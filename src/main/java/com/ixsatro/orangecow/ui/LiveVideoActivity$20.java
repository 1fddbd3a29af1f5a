package com.ixsatro.orangecow.ui;

class LiveVideoActivity$20 implements Runnable {
    final LiveVideoActivity this$0;

    LiveVideoActivity$20(LiveVideoActivity this$0) {
        this.this$0 = this$0;

    }

    /**
     * Rebuilds the danmaku view and then applies the barrage button state to it.
     */
    @Override
    public void run() {
        // Must run first, because the lines below call mDanmakuView.
        this$0.initDanmaku();
        if (this$0.mBarrageBtn.isSelected()) {
            this$0.mDanmakuView.n();
        } else {
            this$0.mDanmakuView.o();
        }
    }
}
