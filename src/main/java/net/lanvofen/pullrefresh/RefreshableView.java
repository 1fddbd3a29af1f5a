/*
 * Base pull-to-refresh frame that is its own PtrHandler. The constructor inflates the layout from
 * getLayout() into itself when that id is positive. It finds the content view by getContentId(),
 * with R.id.content as fallback, and configures the pull behaviour. Both hooks run before subclass
 * fields are initialised. mHasMoreData and mIsLoading are shared with subclasses, which gate
 * load-more on them.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatro.orangecow.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class RefreshableView extends PtrClassicFrameLayout implements PtrHandler {


    /**
     * Lets onFinishInflate do its work once, whether called from setupView or by the layout
     * inflater.
     */
    private boolean mIsInflate = false;

    protected View mRefreshableView;
    protected PullRefreshListener mOnRefreshListener;

    protected boolean mHasMoreData = false;
    protected boolean mIsLoading = false;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    @Override
    protected void onFinishInflate() {
        if (!mIsInflate) {
            super.onFinishInflate();
            mIsInflate = true;
        }
    }

    private void setupView() {
        int contentLayout = getLayout();
        // The default -1 inflates nothing, leaving mRefreshableView null.
        if (contentLayout > 0) {
            inflate(getContext(), contentLayout, this);
            onFinishInflate();
            mRefreshableView = findViewById(getContentId());
            if (mRefreshableView == null) {
                mRefreshableView = findViewById(R.id.content);
            }
        }

        disableWhenHorizontalMove(true);
        setLastUpdateTimeRelateObject(this);
        setPtrHandler(this);
        setResistance(1.7F);
        setRatioOfHeaderHeightToRefresh(1.2F);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
    }

    protected int getContentId() {
        return R.id.content;
    }

    protected int getLayout() {
        return -1;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Every pull-down clears mHasMoreData, so subclasses stay without load-more until
        // setHasMoreData(true). With no listener, the refresh ends at once instead of leaving the
        // header open.
        mHasMoreData = false;
        mIsLoading = true;
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onPullDownToRefresh();
        } else {
            loadFinished();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View otherView) {
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, this.mRefreshableView != null ? this.mRefreshableView : view, otherView);
    }

    public void doPullRefreshing(boolean isAuto, int delayTime) {
        // Posts a PullRefreshTask on this view's message queue after delayTime milliseconds.
        postDelayed(new PullRefreshTask(this, isAuto), delayTime);
    }

    public void openHeader() {
        doPullRefreshing(true, 300);
    }

    public void loadFinished() {
        // Clearing this lets the next end-of-list stop trigger load-more again.
        mIsLoading = false;
        refreshComplete();
    }

    public void setOnRefreshListener(PullRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    public boolean isEmpty() {
        return false;
    }

    public void noData() {
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.mHasMoreData = hasMoreData;
    }

    public void showLoadMore() {
        // Set before subclasses call the listener, so repeated idle events skip the request.
        mIsLoading = true;
    }

}
