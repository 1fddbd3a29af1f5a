package com.ixsatro.orangecow.ui;

import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Parser with no source data, so the danmaku view starts empty and only shows items added later.
 */
class LiveVideoActivity$14 extends BaseDanmakuParser {
    final LiveVideoActivity this$0;

    LiveVideoActivity$14(LiveVideoActivity this$0) {
        this.this$0 = this$0;

    }

    @Override
    protected Danmakus parse() {
        return new Danmakus();
    }
}
