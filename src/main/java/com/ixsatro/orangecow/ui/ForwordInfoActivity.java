/*
 * Shows one reprint as a header item above a pageable list of hot and regular comments, and lets
 * the user post comments or replies to it. Pull gestures set pageIndex and call loadData, which
 * sends the detail request and the hot-comment request together. The hot-comment callback then
 * chains the regular-comment request, so the hot list is stored before a page of regular comments
 * is shown. A selected comment goes from a row or text click into the CommentLayout cache, through
 * the BottomDialog reply button, and into the comment request sent when the layout is clicked.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.CommentAdapter;
import com.ixsatro.orangecow.adapter.NoDataAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.CommentListResult;
import com.ixsatro.orangecow.http.rs.IntegralNodeResult;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.http.rs.ReprintResult;
import com.ixsatro.orangecow.model.Comment;
import com.ixsatro.orangecow.model.Integral;
import com.ixsatro.orangecow.model.ReprintDetail;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ArrayUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.UiUtil;
import com.ixsatro.orangecow.view.BottomDialog;
import com.ixsatro.orangecow.view.CommentTextView2;
import com.ixsatro.orangecow.view.HideKeyboardLayout;
import com.ixsatro.orangecow.view.VideoItemView;
import com.ixsatro.orangecow.widget.CommentLayout;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class ForwordInfoActivity extends BaseActivity {

    private static final String EXTRA_FORWORD_ID = "fid";

    private static final String EXTRA_VIDEO = "VIDEO";
    private static final String EXTRA_IS_COMMENT = "is_comment";

    /**
     * Reprint id from the intent, 0 when no extra was passed; sent with every detail, comment-list
     * and post request.
     */
    int forwordId;
    /**
     * Total number of regular comments from the last successful page; hasMoreData compares it with
     * pages of ten.
     */
    int totalCount;
    /**
     * Zero-based page of regular comments; pull-up advances it before the request and the failure
     * paths roll it back.
     */
    int pageIndex = 0;
    CommentAdapter mAdapter;
    private Controller mController;

    RefreshableListView mListView;
    VideoItemView mHeaderView;
    CommentLayout mCommentLayout;

    /**
     * Comment most recently chosen from a row or its text; mReplyClickListener uses it as the
     * reply target.
     */
    Comment comment;

    /**
     * Set only when the hot-comment request succeeds, so a failed call keeps the previous list; it
     * is passed to the adapter with every page of regular comments.
     */
    ArrayList<Comment> mHotCommentlist;
    ArrayList<Comment> mAllCommentlist;
    /**
     * User id captured in loadData (0 when logged out) and reused when the hot-comment callback
     * chains the regular-comment request.
     */
    int loginUserId;

    public static void active(Context context, Video video) {
        active(context, video, false);
    }

    /**
     * Carries the serialized video, so the header can show before the network answers, and its rid
     * as the reprint id.
     */
    public static void active(Context context, Video video, boolean is_comment) {
        Intent intent = new Intent(context, ForwordInfoActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_FORWORD_ID, video.getRid());
        intent.putExtra(EXTRA_IS_COMMENT, is_comment);
        context.startActivity(intent);
    }

    /**
     * Opens with only the id, so the header stays empty until the detail request returns.
     */
    public static void active(Context context, int forword_id) {
        Intent intent = new Intent(context, ForwordInfoActivity.class);
        intent.putExtra(EXTRA_FORWORD_ID, forword_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d("onCreate");
        super.onCreate(savedInstanceState);
        mController = Controller.getInstance(getApplicationContext());
        Intent intent = getIntent();
        forwordId = intent.getIntExtra(EXTRA_FORWORD_ID, 0);
        mAdapter = new CommentAdapter(this, mRequest);
        mAdapter.setUpType(5);
        mAdapter.setOnCommentTextClick(mCommentTextClick);
        initView();

        // Binding the passed video after initView fills the header at once; rerintDetailCallback
        // later rebinds it with the server's detail.
        Video video = (Video) intent.getSerializableExtra(EXTRA_VIDEO);
        if (video != null) {
            mHeaderView.bindValue(video);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_info_common);
        setBarTitle("正文");
        mCommentLayout = (CommentLayout) findViewById(R.id.comment);
        mCommentLayout.setOnClickListener(mCommentClickListener);
        mCommentLayout.showCommentLayout(1);

        FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_content);
        // noData is overridden so an empty result swaps the comment adapter for a NoDataAdapter;
        // reprintCommentCallback restores mAdapter on the next non-empty first page.
        mListView = new RefreshableListView(this) {
            @Override
            public void noData() {
                super.noData();
                mListView.setAdapter(new NoDataAdapter(ForwordInfoActivity.this.mContext,
                        2).hideTipImg());
            }
        };
        fl_content.removeAllViews();
        // When the keyboard-hiding layout resets, the comment bar is returned to its previous
        // state as well.
        HideKeyboardLayout mHideKeyboardLayout = new HideKeyboardLayout(this) {
            @Override
            protected void reset() {
                super.reset();
                if (mCommentLayout != null) {
                    mCommentLayout.resetToPreviousState();
                }
            }
        };
        mHideKeyboardLayout.addView(mListView);
        fl_content.addView(mHideKeyboardLayout);
        mHeaderView = new VideoItemView(this, mRequest);
        mHeaderView.setOnCommentClickListener(new VideoItemView.OnCommentClickListener() {

            @Override
            public void onComment() {
                mCommentLayout.select();
            }
        });

        mListView.addHeaderView(mHeaderView);
        mListView.setup();

        mListView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // A refresh restarts from the first page, so reprintCommentCallback replaces the
                // list instead of appending.
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // The page is advanced before the request; networkErr and reprintCommentCallback
                // undo this on failure so the next pull-up asks for the same page again.
                pageIndex++;
                loadData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {

                int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);

                Object obj = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
                if (obj == null) {
                    return;
                }
                // type 4 marks a comment row
                if (type == 4) {
                    CommentAdapter.Data data = (CommentAdapter.Data) obj;
                    // Only comment entries open the reply dialog; the selection is cached in the
                    // comment bar so showDialog can read it back.
                    if (data.isComment()) {
                        comment = (Comment) data.data;
                        mCommentLayout.cacheComment(comment);
                        showDialog();
                    }
                }
            }
        });
        setLeftTitleOnClick();
        mListView.openHeader();
    }


    /**
     * Clicks on a comment's text open the same reply dialog as row clicks, except when the click
     * landed on a nickname.
     */
    private View.OnClickListener mCommentTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CommentTextView2 commentTextView = (CommentTextView2) view;
            if (!commentTextView.isClickNick()) {
                comment = (Comment) UiUtil.getViewTagValue(view, R.id.content);
                if (comment == null) {
                    return;
                }
                mCommentLayout.cacheComment(comment);
                showDialog();
            }

        }
    };

    private View.OnClickListener mReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Returns without action when checkUserLogin yields null or no comment has been
            // selected.
            if (checkUserLogin() == null || comment == null) {
                return;
            }
            // Switches the bar to mode 2, re-caches the target and sets a reply hint with the
            // author's nick, so the next submission through mCommentClickListener goes out as a
            // reply.
            mCommentLayout.showCommentLayout(2);
            mCommentLayout.cacheComment(comment);
            mCommentLayout.setHint("回复@" + comment.getNick() + ":");
        }
    };

    private View.OnClickListener mCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view is the CommentLayout itself; its cached comment decides whether the
            // post is a reply.
            CommentLayout commentLayout = ((CommentLayout) view);
            Comment cache_comment = commentLayout.getCacheComment();
            final User user = checkUserLogin();
            if (user == null) {
                return;
            }

            AndroidUtils.hideKeyboard(view);
            ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {
                @Override
                public void onCallback(IntegralResult r) {
                    // On success the user info is refreshed when integral data came back, reward
                    // and promotion tips are toasted, and the list reloads from page 0.
                    if (r.isSuccess()) {
                        IntegralNodeResult<Integral> ir = (IntegralNodeResult) r.getResult_data();
                        if (ir != null) {
                            GameShowService.refreshUserInfo(mContext);
                            Integral integral = ir.getIntegral();
                            String reward = integral.getReward_info();
                            if (!TextUtils.isEmpty(reward)) {
                                Toast.makeText(getApplicationContext(), reward, Toast
                                        .LENGTH_LONG).show();
                            }

                            String promote_tip = integral.getPromote_tip();
                            // The promotion tip shows only when is_promote is exactly 1 and the
                            // tip text is non-empty.
                            if (integral.getIs_promote() == 1 && !TextUtils
                                    .isEmpty(promote_tip)) {
                                ToastUtil.showToast(getApplicationContext(), promote_tip, Toast
                                        .LENGTH_LONG);
                            }

                        }
                        mCommentLayout.clear();
                        pageIndex = 0;
                        mListView.openHeader();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), r.getMsg(mContext), Toast
                                .LENGTH_SHORT);
                    }
                    // Re-enabled after both success and failure, pairing with the disable just
                    // before the request is sent.
                    mCommentLayout.setCommentBtnEnabled(true);
                }
            };
            // The button stays disabled while the request is pending; the callback above enables
            // it again.
            mCommentLayout.setCommentBtnEnabled(false);
            // With no cached comment the post is top-level with parent id 0; otherwise the cached
            // comment's id is sent as the parent.
            if (cache_comment == null) {
                mRequest.comment(5, user.getUid(), forwordId,
                        mCommentLayout.getText().toString(), 0, callback);
            } else {
                mRequest.comment(5, user.getUid(), forwordId,
                        mCommentLayout.getText().toString(), cache_comment.getId(), callback);
            }

        }
    };

    /**
     * Reads the target from the comment bar cache and passes the viewer's uid (0 when logged out),
     * the author's uid and the comment id to the dialog.
     */
    final void showDialog() {
        Comment comment = mCommentLayout.getCacheComment();
        if (comment != null) {
            int comment_id = comment.getId();
            BottomDialog dialog = new BottomDialog(mContext);
            dialog.show();
            User user = mController.getUser();
            dialog.setReplyCommentParams(true, user != null ? user.getUid() : 0, comment.getUid(), comment_id,
                    3);
            dialog.setOnClickListener(mReplyClickListener);
        }
    }

    /**
     * Hot comments and the detail are requested together; regular comments follow from
     * reprintHotCommentCallback, so each page uses this round's hot list or, if that request
     * failed, the previous one.
     */
    final void loadData() {
        User user = mController.getUser();
        loginUserId = (user == null ? 0 : user.getUid());
        mRequest.loadReprintHotComments(forwordId, loginUserId, reprintHotCommentCallback);
        mRequest.loadReprintDetail(forwordId, loginUserId, pageIndex, rerintDetailCallback);
    }


    /**
     * Called by both the detail callback and the regular-comment callback, whichever returns.
     */
    final void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Pages hold ten comments: with totalCount 25, page 1 gives 25 > 20, so more data; page 2
     * gives 25 > 30, false.
     */
    final boolean hasMoreData() {
        return totalCount > (pageIndex + 1) * 10;
    }

    /**
     * Later pages roll back and toast; on the first page an empty list shows the list's
     * network-error view, while a list with content keeps it and only toasts.
     */
    final void networkErr() {
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network,
                    Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network,
                        Toast.LENGTH_SHORT);
            }
        }
    }

    ResultCallback<CommentListResult> reprintCommentCallback = new ResultCallback<CommentListResult>() {
        @Override
        public void onCallback(CommentListResult result) {
            loadFinished();
            // totalCount is stored before hasMoreData reads it, so the more-data flag reflects
            // this response.
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                mAllCommentlist = result.getList();
                // Page 0 replaces the adapter content, or shows the no-data view when
                // ArrayUtils.isEmpty reports the hot and regular lists empty; later pages append.
                if (pageIndex == 0) {
                    if (ArrayUtils.isEmpty(mHotCommentlist, mAllCommentlist)) {
                        mListView.noData();
                    } else {
                        // The adapter is set again because noData may have swapped in a
                        // NoDataAdapter earlier.
                        mListView.setAdapter(mAdapter);
                        mAdapter.changeData(mHotCommentlist, mAllCommentlist);
                    }
                } else {
                    mAdapter.addData(mHotCommentlist, mAllCommentlist);
                }
            } else if (result.isNetworkErr()) {
                networkErr();
            } else {
                // Other errors also undo the page advance so the next pull-up asks for the same
                // page.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext),
                        Toast.LENGTH_SHORT);
            }
        }
    };

    private ResultCallback<CommentListResult> reprintHotCommentCallback = new ResultCallback<CommentListResult>() {
        @Override
        public void onCallback(CommentListResult result) {
            if (result.isSuccess()) {
                mHotCommentlist = result.getList();
            }
            // Runs whether or not the hot request succeeded, so regular comments still load
            // without hot ones.
            mRequest.loadReprintComments(forwordId, loginUserId, pageIndex, reprintCommentCallback);
        }
    };


    private ResultCallback<ReprintResult> rerintDetailCallback = new ResultCallback<ReprintResult>() {
        @Override
        public void onCallback(ReprintResult r) {
            loadFinished();
            if (r.isSuccess()) {
                // Rebinds the header with the server's detail, replacing any video passed in the
                // intent.
                ReprintDetail video = r.getResult_data();
                mHeaderView.bindValue(video);
            } else {
                ToastUtil.showToast(getApplicationContext(), r.getMsg(mContext),
                        Toast.LENGTH_SHORT);
            }
        }
    };
}
