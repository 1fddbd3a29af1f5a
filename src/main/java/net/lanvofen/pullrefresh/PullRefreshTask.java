package net.lanvofen.pullrefresh;

/**
 * The delayed start of doPullRefreshing: true opens the header and refreshes, false closes it.
 */
class PullRefreshTask implements Runnable {

    final RefreshableView target;

    final boolean autoRefresh;

    PullRefreshTask(RefreshableView target, boolean isAuto) {
        this.target = target;
        this.autoRefresh = isAuto;
    }

    public void run() {
        if (autoRefresh) {
            target.autoRefresh();
        } else {
            target.loadFinished();
        }
    }
}
