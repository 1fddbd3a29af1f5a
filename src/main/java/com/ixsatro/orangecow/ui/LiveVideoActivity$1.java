package com.ixsatro.orangecow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

class LiveVideoActivity$1 implements PullRefreshListener {
    final LiveVideoActivity this$0;

    LiveVideoActivity$1(LiveVideoActivity this$0) {
        this.this$0 = this$0;

    }

    @Override
    public void onPullDownToRefresh() {
        // A new load starts, so the empty-state text is hidden (8 is View.GONE) until results say
        // otherwise.
        if (this$0.mTvEmpty != null && this$0.mTvEmpty.getVisibility() != 8) {
            this$0.mTvEmpty.setVisibility(8);
        }
        // Reset before loading so loadAnchorVideo requests the first page again.
        this$0.mAnchorVideoPageSize = 0;
        this$0.loadAnchorVideo();
    }

    @Override
    public void onPullUpToRefresh() {
        LiveVideoActivity liveVideoActivity = this$0;
        liveVideoActivity.mAnchorVideoPageSize = liveVideoActivity.mAnchorVideoPageSize + 1;
        this$0.loadAnchorVideo();
    }
}
