/*
 * Shows the logged-in user's messages in a paged pull-to-refresh list and lets the user reply to
 * one of them. Pulling down reloads page 0. Pulling up asks for the next 10-row page while
 * totalCount says more rows exist. initData replaces the adapter's rows on page 0 and appends rows
 * on later pages. A reply tapped in MyNewsAdapter goes through ReplyCallBack, which opens the
 * shared CommentLayout and stores the tapped Info as its tag; the confirm listener reads that tag,
 * posts the comment, and mCommentCallback reports the result. pageIndex and totalCount are shared
 * by every load path, and a failed later page steps pageIndex back.
 */
package com.ixsatro.orangecow.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.MyNewsAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.IntegralNodeResult;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.http.rs.InfoResultList;
import com.ixsatro.orangecow.model.Info;
import com.ixsatro.orangecow.model.Integral;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.widget.CommentLayout;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

import java.util.ArrayList;

public class MyNewsActivity extends BaseActivity implements View.OnClickListener {

    RefreshableListView mListView;
    CommentLayout mCommentLayout;
    int pageIndex;
    protected int totalCount;
    MyNewsAdapter mAdapter;

    private Controller mController;
    private ReplyCallBack mReplyCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);
        mController = Controller.getInstance(getApplicationContext());
        initView();
        // onCreate never calls initData directly; loads go through the refresh listener set in
        // initView (pull-down resets pageIndex to 0) or through onLoginRefresh.
        mListView.openHeader();
    }

    private void initView() {
        setBarTitle("我的消息");
        setLeftTitleOnClick();
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mReplyCallBack = new ReplyCallBack();
        mAdapter = new MyNewsAdapter(mRequest);
        mAdapter.setmReplyCallBack(mReplyCallBack);
        // The refresh listener and mCommentLayout are set up only when this login check passes.
        // Without login, mCommentLayout is created on the first reply instead.
        if (checkLogin()) {
            // setup must run before the refresh listener is attached, because the listener is what
            // drives every page load.
            mListView.setup();
            mListView.setOnRefreshListener(new PullRefreshListener() {
                @Override
                public void onPullDownToRefresh() {
                    pageIndex = 0;
                    initData();
                }

                @Override
                public void onPullUpToRefresh() {
                    // A pull-up with nothing left skips the request but still calls loadFinished,
                    // so the list leaves its loading state.
                    if (hasMoreData()) {
                        pageIndex++;
                        initData();
                    } else {
                        loadFinished();
                        ToastUtil.showToast(getApplicationContext(),
                                R.string.no_more_data, Toast.LENGTH_SHORT);
                    }

                }
            });
            mCommentLayout = new CommentLayout(this);
            mCommentLayout.setOnClickListener(mCommentConfirmClickListener);
        }
    }

    /**
     * Replies are sent only when a user is logged in and the layout's tag holds the Info that
     * onReplyMessage stored for the tapped row.
     */
    private View.OnClickListener mCommentConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User user = checkUserLogin();
            if (user != null) {
                AndroidUtils.hideKeyboard(v);
                Info info = (Info) mCommentLayout.getTag();
                if (info != null) {
                    showWaitDialog();

                    // Maps the message's action type to the comment type
                    int commentType = 1;
                    // Every branch reassigns commentType, so its initial 1 never survives; any
                    // act_type outside 1 to 5 is sent as 2.
                    if (info.getAct_type() == 1) {
                        commentType = 1;
                    } else if (info.getAct_type() == 2) {
                        commentType = 2;
                    } else if (info.getAct_type() == 3) {
                        commentType = 5;
                    } else if (info.getAct_type() == 4) {
                        commentType = 3;
                    } else if (info.getAct_type() == 5) {
                        commentType = 4;
                    } else {
                        commentType = 2;
                    }

                    // The button stays disabled until mCommentCallback runs. That callback
                    // re-enables it on success and on failure, which blocks double submits while a
                    // request is in flight.
                    mCommentLayout.setCommentBtnEnabled(false);
                    mRequest.comment(commentType, user.getUid(),
                            info.getOriginal_id(), mCommentLayout.getText()
                                    .toString(), info.getMsg_id(),
                            mCommentCallback);
                }
            }
        }
    };

    ResultCallback<IntegralResult> mCommentCallback = new ResultCallback<IntegralResult>() {
        @Override
        public void onCallback(IntegralResult result) {
            hideWaitDialog();
            // Reward and promotion toasts appear only when the success result carries result_data.
            // A promote tip is shown only when is_promote is 1 and the tip text is non-empty.
            if (result.isSuccess()) {
                IntegralNodeResult<Integral> result_data = (IntegralNodeResult<Integral>) result
                        .getResult_data();
                if (result_data != null) {
                    GameShowService.refreshUserInfo(mContext);
                    Integral integral = result_data.getIntegral();
                    String toast = integral.getReward_info();
                    if (!TextUtils.isEmpty(toast)) {
                        Toast.makeText(getApplicationContext(), toast,
                                Toast.LENGTH_LONG).show();
                    }

                    toast = integral.getPromote_tip();
                    if (integral.getIs_promote() == 1
                            && !TextUtils.isEmpty(toast)) {
                        ToastUtil.showToast(getApplicationContext(),
                                toast, Toast.LENGTH_LONG);
                    }
                }
                // The dialog is hidden only on success, so after a failure it stays open and the
                // user can send again.
                mCommentLayout.hideCommentDialog();
                ToastUtil.showToast(getApplicationContext(),
                        mContext.getString(R.string.str_reply_success),
                        Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        mContext.getString(R.string.str_reply_fail),
                        Toast.LENGTH_SHORT);
            }
            mCommentLayout.setCommentBtnEnabled(true);
        }
    };

    /**
     * Bridges row reply taps from MyNewsAdapter to this screen. A logged-out user is sent to
     * LoginActivity instead.
     */
    class ReplyCallBack implements MyNewsAdapter.IReplyCallBack {

        @Override
        public void onReplyMessage(Info info) {
            if (mController.getUser() == null) {
                LoginActivity.active(mContext);
            } else {
                // Creates the layout lazily because initView builds it only when its login check
                // passed.
                if (mCommentLayout == null) {
                    mCommentLayout = new CommentLayout(MyNewsActivity.this);
                    mCommentLayout.setOnClickListener(mCommentConfirmClickListener);
                }
                mCommentLayout
                        .showCommentDialogInputVisible(2);
                mCommentLayout.setHint("回复@" + info.getAct_nick() + ":");
                // The tag carries the target message to mCommentConfirmClickListener. A second
                // reply tap overwrites it, so only the last tapped message is answered.
                mCommentLayout.setTag(info);
            }

        }

    }

    final void initData() {
        // Stays silent with no request when either the login check fails or no user is stored.
        if (checkLogin()) {
            User user = mController.getUser();
            if (user != null) {
                mRequest.loadMyInfos(user.getUid(), pageIndex,
                        new ResultCallback<InfoResultList>() {
                            @Override
                            public void onCallback(InfoResultList result) {
                                // Ends the list's loading state first, whatever the outcome.
                                loadFinished();
                                if (result.isSuccess()) {
                                    totalCount = result.getTotalCount();
                                    // Uses the totalCount just stored. For example, with
                                    // totalCount 25 and pageIndex 1, 25 > 20 gives true.
                                    mListView
                                            .setHasMoreData(hasMoreData());
                                    ArrayList<Info> infos = result.getList();
                                    // Page 0 replaces all rows; any later page is appended to the
                                    // rows already shown.
                                    if (pageIndex == 0) {
                                        if (result.isEmpty()) {
                                            // An empty first page clears the rows and shows the
                                            // no-data view, and the adapter is left unattached.
                                            mAdapter.changeData(new ArrayList<Info>());
                                            mListView.noData();
                                        } else {
                                            mListView.setAdapter(mAdapter);
                                            mAdapter.changeData(infos);
                                        }
                                    } else {
                                        mAdapter.addData(infos);
                                    }
                                } else {
                                    if (result.isNetworkErr()) {
                                        networkErr();
                                    } else {
                                        // Steps back so the failed page is requested again on the
                                        // next pull-up. Page 0 is never decremented below zero.
                                        if (pageIndex > 0) {
                                            pageIndex--;
                                        }
                                        ToastUtil.showToast(getApplicationContext(),
                                                result.getMsg(MyNewsActivity.this), Toast.LENGTH_LONG);
                                    }
                                }
                            }
                        });
            }
        }
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    final boolean hasMoreData() {
        // Assumes 10 rows per page. With totalCount 25: pageIndex 1 gives 25 > 20, so more rows
        // remain; pageIndex 2 gives 25 > 30, so none remain.
        return totalCount > (pageIndex + 1) * 10;
    }

    final void networkErr() {
        // A failed later page rolls pageIndex back and only shows a toast.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(getApplicationContext(),
                    R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            // On page 0, the list's full network-error view is shown only when nothing is
            // displayed yet; otherwise the existing rows stay and a toast appears.
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onLoginRefresh(boolean isLogin) {
        // A successful login reloads the current pageIndex; a failed or cancelled login closes the
        // screen.
        if (isLogin) {
            initData();
        } else {
            finish();
        }
    }

}
