/*
 * Callbacks fired when a pull-down refresh starts and when scrolling reaches the list end.
 */
package net.lanvofen.pullrefresh;

public abstract interface PullRefreshListener {

    public abstract void onPullDownToRefresh();

    public abstract void onPullUpToRefresh();

}
