package com.ixsatro.orangecow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * The ranking list has no paging, so only pull-down does anything.
 */
class LiveVideoActivity$11 implements PullRefreshListener {
    final LiveVideoActivity this$0;

    LiveVideoActivity$11(LiveVideoActivity this$0) {
        this.this$0 = this$0;

    }

    @Override
    public void onPullDownToRefresh() {
        this$0.initRankingData();
    }

    @Override
    public void onPullUpToRefresh() {
    }
}
