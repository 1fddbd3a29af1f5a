package com.ixsatro.orangecow.ui;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Danmaku draw callback; only preparation matters here and the other events are ignored.
 */
class LiveVideoActivity$12 implements DrawHandler.Callback {
    final LiveVideoActivity this$0;

    LiveVideoActivity$12(LiveVideoActivity this$0) {
        this.this$0 = this$0;

    }

    @Override
    public void updateTimer(DanmakuTimer timer) {
    }

    @Override
    public void drawingFinished() {
    }

    @Override
    public void danmakuShown(BaseDanmaku danmaku) {
    }

    /**
     * Runs once the view has finished preparing, so h() is never called on an unprepared view.
     */
    @Override
    public void prepared() {
        this$0.mDanmakuView.h();
    }
}
