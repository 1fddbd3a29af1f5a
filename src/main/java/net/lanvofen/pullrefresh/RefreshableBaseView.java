/*
 * Pull-to-refresh frame that acts as its own PtrHandler and as scroll listener of an AbsListView
 * the subclass builds in createContentView. A pull-down calls onRefreshBegin, which sets
 * refreshing and hasMoreData and tells the listener. finishRefresh or a DelayedRefresh later
 * clears refreshing and closes the header. Scroll callbacks record the end of the visible range.
 * An idle stop at the last row asks the listener for more, unless no more data is expected or a
 * refresh is running.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class RefreshableBaseView<T extends AbsListView> extends PtrClassicFrameLayout
		implements AbsListView.OnScrollListener, PtrHandler {


	/**
	 * Reset to true on every pull-down refresh; setHasMoreData(false) stops load-more until then.
	 */
	private boolean hasMoreData = true;

	private T listView;
	private PullRefreshListener refreshListener;
	private boolean inflated = false;
	/**
	 * Package-private so DelayedRefresh can clear it.
	 */
	boolean refreshing = false;


	public RefreshableBaseView(Context context) {
		super(context);
		init();
	}

	public RefreshableBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshableBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	protected void onFinishInflate() {
		// Guards the one-time inflate work, since ensureInflated may call this before the layout
		// inflater does.
		if(!inflated) {
			super.onFinishInflate();
			inflated = true;
		}
	}

	private void init() {
		// Runs from the constructor, before subclass field initialisers, so createContentView must
		// not rely on subclass fields. A result that is not an AbsListView throws here.
		listView = (T) createContentView();
		listView.setOnScrollListener(this);
		setLastUpdateTimeRelateObject(this);
		setPtrHandler(this);
		setResistance(1.7F);
		setRatioOfHeaderHeightToRefresh(1.2F);
		setDurationToClose(200);
		setDurationToCloseHeader(1000);
		setPullToRefresh(false);
		setKeepHeaderWhenRefresh(true);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
		hasMoreData = true;
		refreshing = true;
		notifyPullDownRefresh();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View otherView) {
		return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, this.listView != null ? this.listView : view, otherView);
	}

	private void notifyPullDownRefresh() {
		if (this.refreshListener != null)
			this.refreshListener.onPullDownToRefresh();
	}

	public void prepareLoadMore() {
	}

	public void onLoadMoreBegin() {
	}



	public void refreshAfterDelay(boolean isAuto, int delayMillis) {
		postDelayed(new DelayedRefresh(this, isAuto), delayMillis);
	}

	public void startRefresh() {
		refreshAfterDelay(true, 300);
	}

	public abstract View createContentView();

	public void finishRefresh() {
		this.refreshing = false;
		refreshComplete();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		if (this.listView != null)
			this.listView.setOnItemClickListener(onItemClickListener);
	}

	public void ensureInflated() {
		if (!this.inflated) {
			onFinishInflate();
		}
	}

	public void setRefreshListener(PullRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public boolean isAdapterEmpty() {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return true;
		} else {
			return adapter.getCount() == 0;
		}
	}

	public void setAdapter(BaseAdapter baseAdapter) {
		listView.setAdapter(baseAdapter);
	}

	public ListAdapter getAdapter() {
		return listView.getAdapter();
	}

	private int lastVisibleIndex = -1;

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Proceeds only when first plus visible count has reached getCount, e.g. 15 + 5 = 20 of
		// 20. A value of -1 or 0 means no rows have been seen yet.
		if (this.lastVisibleIndex <= 0 || this.lastVisibleIndex != this.listView.getCount())
			return;
		// 0 is SCROLL_STATE_IDLE.
		if ((scrollState == 0) && (this.hasMoreData) && (!this.refreshing)) {
			prepareLoadMore();
			if (this.refreshListener != null)
				this.refreshListener.onPullUpToRefresh();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}
}
