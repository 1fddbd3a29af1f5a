/*
 * Shows one game's details in two modes, switched by a radio group: a description list that
 * renders through WebViews with a progress bar, and a paged comment list that has a text box for
 * posting comments and replies. The boolean isReduce selects the mode, and every paging helper
 * acts only while it is false. In comment mode, loadData first fetches hot comments and then the
 * page at mGameCommentPageIndex. LoadByCidResultCallback applies that page, updates the total
 * count and rolls the index back on failure. Pull-to-refresh, a successful post and the tab switch
 * all lead back into loadData or the adapter swap.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.CommentAdapter;
import com.ixsatro.orangecow.adapter.GameDescAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.CommentListResult;
import com.ixsatro.orangecow.http.rs.IntegralNodeResult;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.model.Comment;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.Integral;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.UiUtil;
import com.ixsatro.orangecow.view.BottomDialog;
import com.ixsatro.orangecow.view.CommentTextView2;
import com.ixsatro.orangecow.view.HideKeyboardLayout;
import com.ixsatro.orangecow.widget.CommentLayout;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

/**
 * Handles taps on list rows through onItemClick and mode changes through onCheckedChanged.
 */
public class GamesMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    private ImageView backImg;
    private static final String EXTRA_GAME_ID = "gameId";
    private static final String EXTRA_GAME = "game";
    CommentLayout mCommentLayout;
    private RadioGroup mRgReduce;
    /**
     * True means the description list is active and false means the comment list is active; it
     * starts true, so the description shows first.
     */
    boolean isReduce = true;
    ProgressBar mBar;
    private RefreshableListView mListView;
    private GameDescAdapter mGameDescAdapter;
    private CommentAdapter mCommentAdapter;

    private ArrayList<Comment> mComments;
    /**
     * Hot comments from the most recent successful request; a failed hot request leaves the
     * previous list in place, and it is passed along with every normal page.
     */
    ArrayList<Comment> mHotComments;

    private Controller mController;
    private int mGameCommentTotalCount;
    int mUid;
    /**
     * Zero-based page of normal comments, changed only in comment mode and rolled back when a load
     * fails.
     */
    int mGameCommentPageIndex;
    /**
     * A single callback instance is reused for every comment page request.
     */
    final GamesMoreActivity.LoadByCidResultCallback mLoadByCidResultCallback = new GamesMoreActivity.LoadByCidResultCallback();
    long mGameId;
    /**
     * The comment last tapped, shared by the tap handlers and the reply button in the bottom
     * dialog.
     */
    Comment comment;
    private Game mGame;

    public static void active(Context context, Game game) {
        Intent intent = new Intent(context, GamesMoreActivity.class);
        // The id is also stored separately so onCreate can read it the same way for both entry
        // points.
        intent.putExtra(EXTRA_GAME, game);
        intent.putExtra(EXTRA_GAME_ID, game.getId());
        context.startActivity(intent);
    }

    public static void active(Context context, long gameId) {
        Intent intent = new Intent(context, GamesMoreActivity.class);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = Controller.getInstance(getApplicationContext());
        // Falls back to -1 when the intent carries no id.
        mGameId = getIntent().getLongExtra(EXTRA_GAME_ID, -1);
        mGame = (Game) getIntent().getSerializableExtra(EXTRA_GAME);
        // The adapter hands each WebView it creates back to setLoad so the activity's progress bar
        // follows page loading.
        mGameDescAdapter = new GameDescAdapter(mContext) {
            @Override
            public void setLoad(WebView view) {
                GamesMoreActivity.this.setLoad(view);
            }
        };
        if (mGame != null) {
            mGameDescAdapter.changeData(mGame.getDescription());
        }
        // Both adapters must exist before initView, because initView ends with setAdapter, which
        // installs one of them.
        mCommentAdapter = new CommentAdapter(mContext, mRequest);
        mCommentAdapter.setUpType(4);
        mCommentAdapter.setOnCommentTextClick(mCommentTextClick);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_games_more);
        FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_content);
        mCommentLayout = (CommentLayout) findViewById(R.id.comment);
        mBar = (ProgressBar) findViewById(R.id.progressBar_load);

        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The list is created in code and wrapped in a HideKeyboardLayout. Its reset hook puts the
        // comment box back in its previous state.
        mListView = new RefreshableListView(this);
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        mCommentLayout.setOnClickListener(mCommentClickListener);
        fl_content.removeAllViews();
        HideKeyboardLayout mHideKeyboardLayout = new HideKeyboardLayout(this){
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
        mRgReduce = (RadioGroup) findViewById(R.id.rg_reduce);
        mRgReduce.setOnCheckedChangeListener(this);

        mListView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // Only asks for the next page when the total says one exists; otherwise it ends
                // the refresh animation and shows a toast.
                if (hasMoreData()) {
                    pageIndexIncrease();
                    loadData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });

        hideHeader();
        setAdapter();
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    // comments are loaded 10 per page
    final boolean hasMoreData() {
        // In description mode both values are zero, so the result is always false. In comment mode
        // with a total of 25: page 0 gives 25 > 10 (true), page 1 gives 25 > 20 (true), and page 2
        // gives 25 > 30 (false).
        int total, pageIndex;
        if (isReduce) {
            total = pageIndex = 0;
        } else {
            total = mGameCommentTotalCount;
            pageIndex = mGameCommentPageIndex;
        }
        return total > 10 * (pageIndex + 1);
    }

    private int getPageIndex() {
        return (!isReduce) ? mGameCommentPageIndex : 0;
    }

    final void resetPageIndex() {
        if (!isReduce) {
            mGameCommentPageIndex = 0;
        }
    }

    private void pageIndexDiscrease() {
        if (!isReduce && mGameCommentPageIndex > 0) {
            mGameCommentPageIndex--;
        }
    }

    final void pageIndexIncrease() {
        if (!isReduce) {
            mGameCommentPageIndex++;
        }
    }

    private void networkErr() {
        // A failed later page is undone so the next pull retries the same page. A failed first
        // page shows the list's error state only when the list is still empty, so shown comments
        // are not replaced.
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    private View.OnClickListener mCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Comment cacheComment = ((CommentLayout) v).getCacheComment();
            // Nothing happens when checkUserLogin returns no user.
            final User user = checkUserLogin();
            if (user != null) {
                AndroidUtils.hideKeyboard(v);
                ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {
                    @Override
                    public void onCallback(IntegralResult integralResult) {
                        loadFinished();
                        // On success, reward and promotion texts from the response are shown, user
                        // info is refreshed, and the input is cleared. In comment mode the list
                        // reloads from page 0 so the new comment appears.
                        if (integralResult.isSuccess()) {
                            IntegralNodeResult<Integral> data = (IntegralNodeResult) integralResult.getResult_data();
                            if (data != null) {
                                GameShowService.refreshUserInfo(mContext);
                                Integral integral = data.getIntegral();
                                String reward_info = integral.getReward_info();
                                if (!TextUtils.isEmpty(reward_info)) {
                                    Toast.makeText(getApplicationContext(), reward_info, Toast.LENGTH_LONG).show();
                                }
                                String promote_tip = integral.getPromote_tip();
                                if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                                    ToastUtil.showToast(getApplicationContext(), promote_tip,
                                            Toast.LENGTH_LONG);
                                }
                            }
                            mCommentLayout.clear();
                            if (!isReduce) {
                                mGameCommentPageIndex = 0;
                                loadData();
                            }
                        } else {
                            ToastUtil.showToast(getApplicationContext(), integralResult.getMsg(GamesMoreActivity.this), Toast.LENGTH_SHORT);
                        }
                        // Re-enabled on both success and failure, paired with the disable before
                        // the request is sent.
                        mCommentLayout.setCommentBtnEnabled(true);
                    }
                };

                mCommentLayout.setCommentBtnEnabled(false);
                // A cached comment makes this a reply, and its id is sent as the parent; 0 is sent
                // for a top-level comment.
                if (cacheComment != null) {
                    mRequest.comment(4, user.getUid(), (int) mGameId, mCommentLayout.getText().toString(),
                            cacheComment.getId(), callback);
                } else {
                    mRequest.comment(4, user.getUid(), (int) mGameId, mCommentLayout.getText().toString(), 0,
                            callback);
                }
            }
        }
    };
    private View.OnClickListener mReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final User user = checkUserLogin();
            // Acts on the comment saved by an earlier tap. It opens the input in mode 2, caches
            // the comment as the reply target, and sets the hint to its author's nick.
            if (user != null && comment != null) {
                mCommentLayout.showCommentLayout(2);
                mCommentLayout.cacheComment(comment);
                mCommentLayout.setHint("回复@" + comment.getNick() + ":");
            }
        }
    };
    private View.OnClickListener mCommentTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps on the nick part of the text are ignored here; other taps open the action
            // dialog for the comment stored in the view's tag.
            if (!((CommentTextView2) view).isClickNick()) {
                comment = (Comment) UiUtil.getViewTagValue(view, R.id.content);
                if (comment != null) {
                    mCommentLayout.cacheComment(comment);
                    showDialog();
                }
            }
        }
    };

    private void setAdapter() {
        if (isReduce) {
            f.b(mContext, "click_game_introduce");
            mListView.setAdapter(mGameDescAdapter);
        } else {
            f.b(mContext, "click_game_comment_list");
            mListView.setAdapter(mCommentAdapter);
            // The progress bar only follows the description WebViews, so it is hidden in comment
            // mode.
            mBar.setVisibility(View.INVISIBLE);
        }
    }

    final void setLoad(WebView view) {
        if (view != null) {
            view.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Values above 98 count as finished and hide the bar; lower values show it
                    // again if it was hidden and update its progress.
                    if (newProgress > 98) {
                        mBar.setVisibility(View.INVISIBLE);
                    } else {
                        if (View.INVISIBLE == mBar.getVisibility()) {
                            mBar.setVisibility(View.VISIBLE);
                        }
                        mBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }

    final void loadData() {
        User user = mController.getUser();
        // Requests are made with uid 0 when nobody is logged in.
        mUid = user == null ? 0 : user.getUid();
        if (isReduce) {
            // Description mode has no paging: the adapter reloads and the refresh animation ends
            // at once.
            mGameDescAdapter.reload();
            loadFinished();
        } else {
            mRequest.loadGameHotComment(mGameId, mUid, new ResultCallback<CommentListResult>() {
                @Override
                public void onCallback(CommentListResult result) {
                    if (result.isSuccess()) {
                        mHotComments = result.getList();
                    }
                    // Runs whether the hot comment request succeeded or not, so normal comments
                    // still load when the hot list fails.
                    mRequest.loadDataByGame(3, mGameId, mUid, mGameCommentPageIndex, -1, mLoadByCidResultCallback);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows tag their kind and data. Type 4 is a comment row, type 1 a video (rid > 0 picks
        // ForwordInfoActivity, otherwise VideoInforActivity), and type 2 a user whose anchor id
        // and uid open the player page.
        int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
        Object obj = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        if (4 == type) {
            CommentAdapter.Data data = (CommentAdapter.Data) obj;
            // Only comment entries open the dialog; other entries in the comment adapter are
            // ignored.
            if (data.isComment()) {
                comment = (Comment) data.data;
                mCommentLayout.cacheComment(comment);
                showDialog();
            }

        } else if (1 == type) {
            Video video = (Video) obj;
            if (video.getRid() > 0) {
                ForwordInfoActivity.active(mContext, video);
            } else {
                VideoInforActivity.active(mContext, video);
            }
        } else if (2 == type) {
            User player = (User) obj;
            int anchor_id = player.getAnchor_id();
            PlayerPageActivity1.active(mContext, anchor_id, player.getUid());
        }
    }

    
    final void showDialog() {
        // Uses the comment cached on the input, so a later reply from the dialog targets the same
        // comment. The viewer uid is 0 when nobody is logged in.
        Comment comment = mCommentLayout.getCacheComment();
        if (comment != null ) {
            int id = comment.getId();
            BottomDialog dialog = new BottomDialog(mContext);
            dialog.show();
            User user = mController.getUser();
            dialog.setReplyCommentParams(true, user != null ? user.getUid() : 0, comment.getUid(),
                    id, 2);
            dialog.setOnClickListener(mReplyClickListener);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than btn_reduce selects comment mode.
        if (checkedId == R.id.btn_reduce) {
            isReduce = true;
        } else {
            isReduce = false;
        }
        operate();
    }

    private void operate() {
        setAdapter();
        // The header is opened only when the newly installed adapter's list is empty.
        if (mListView.isEmpty()) {
            mListView.openHeader();
        }
        
        // The comment input appears (mode 1) only on the comment tab.
        if (!isReduce) {
            mCommentLayout.showCommentLayout(1);
        }else {
            mCommentLayout.hideCommentLayout();
        }
    }

    /**
     * Implemented with a raw ResultCallback, so the result is cast to CommentListResult before it
     * is handled.
     */
    class LoadByCidResultCallback implements ResultCallback {

        private LoadByCidResultCallback() {}

        @Override
        public void onCallback(Object obj) {
            onLoadCommentByCid((CommentListResult) obj);
        }

        public void onLoadCommentByCid(CommentListResult result) {
            // The refresh animation ends before any result is handled, on success and on failure.
            loadFinished();
            if (result.isSuccess()) {
                // The total is stored before hasMoreData runs, so the load-more state uses this
                // response's count.
                mGameCommentTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                mComments = result.getList();
                // The first page replaces the list contents or shows the empty state. Later pages
                // are appended, and the hot comments are passed each time.
                if ((mGameCommentPageIndex == 0)) {
                    if (result.isEmpty()) {
                        mListView.noData();
                    } else {
                        mCommentAdapter.changeData(mHotComments, mComments);
                    }
                } else {
                    mCommentAdapter.addData(mHotComments, mComments);
                }
            } else if (result.isNetworkErr()) {
                networkErr();
            } else {
                // For server errors the page index is rolled back here directly, matching
                // networkErr, and the server message is shown.
                if (mGameCommentPageIndex > 0) {
                    mGameCommentPageIndex--;
                }
                ToastUtil.showToast(getApplicationContext(), result.getMsg(GamesMoreActivity.this), Toast.LENGTH_LONG);
            }
        }
    }
}
