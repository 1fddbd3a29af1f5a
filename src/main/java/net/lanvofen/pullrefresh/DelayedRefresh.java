/*
 * Runnable posted by RefreshableBaseView.refreshAfterDelay. When run, it either starts the
 * target's autoRefresh or clears its refreshing flag and completes the refresh.
 */
package net.lanvofen.pullrefresh;

class DelayedRefresh implements Runnable {

    final boolean autoRefresh;

    final RefreshableBaseView target;

    DelayedRefresh(RefreshableBaseView target, boolean isAuto) {
        this.target = target;
        this.autoRefresh = isAuto;
    }

    public void run() {
        if (this.autoRefresh) {
            this.target.autoRefresh();
        } else {
            this.target.refreshing = false;
            this.target.refreshComplete();
        }
    }
}
