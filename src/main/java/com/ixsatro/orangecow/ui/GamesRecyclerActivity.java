/*
 * Shows one game's page as a two-column pull-to-refresh grid topped by two headers: game details
 * and a tab bar that switches between live streams and on-demand videos, the latter with three
 * sort orders. A pull down resets the page index of the current tab (and sort) and calls loadData,
 * while a pull up bumps that index first; the result callbacks then replace or append adapter
 * data, or undo the bump on failure. Until the header holds a game, each load also fetches the
 * game info, which reveals both headers and records the visit in a local HotGame table. If the
 * first live page comes back empty, the screen switches for good to video mode and hides the live
 * tab.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.GameResult;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.HotGame;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.recycler.adapter.GamesVideoRecyclerAdapter1;
import com.ixsatro.orangecow.refresh.YRecyclerView;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.GameHeaderView;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GamesRecyclerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    /**
     * The key must match the literal "gameId" that both active methods write, or onCreate falls
     * back to -1.
     */
    private static final String EXTRA_GAME_ID = "gameId";

    private static final String EXTRA_GAME = "game";

    /**
     * False means the live list is loaded and paged; true means the sorted video list is. noLives
     * and the video tab set it to true.
     */
    private boolean isDemandVideo = false;

    // 1: most clicked, 2: newest, 3: hot
    int mSortType = 3;

    /**
     * Sent only with the live list request; the video request passes no page size.
     */
    private int PAGE_SIZE = 12;

    private int mUid;

    private long mGameId;

    Game mGame;

    private ResultCallback<GameResult> mGameInfoCallback;

    private ResultCallback<LiveResultList> mLivesCallback;

    private ResultCallback<VideoResultList> mVideosCallback;

    /**
     * Each video sort has its own page index, so switching sorts keeps the position reached in
     * each one. Index 0 is the first page and marks a refresh rather than a load-more.
     */
    int mGameNewVideoPageIndex;

    int mGameHotVideoPageIndex;

    int mGamePlayVideoPageIndex;

    int mGameLivePageIndex;

    private TextView mGameLiving;

    private TextView mGameVideo;

    private ImageView mLine;

    private int mLlGameVideoWidth;

    /**
     * Flipped by moveTo as the slide begins, so it records the side the video tab is heading to,
     * not where it currently sits.
     */
    boolean videoIsRight = false;

    private LinearLayout mllGameVideo;

    /**
     * Set from the total count of the last successful live or video response.
     */
    int mGameLiveTotalCount;

    int mGameVideoTotalCount;

    private Controller mController;

    private RadioGroup mRbSort;

    /**
     * Once noLives sets this, onClick ignores every tab tap, because the live tab is gone.
     */
    private boolean isNoLives = false;

    YRecyclerView mYrvGameVideos;

    GameHeaderView mHeaderView;

    View mNavigationView;

    private TextView mTvEmpty;

    GamesVideoRecyclerAdapter1 mGamesVideoAdapter;

    /**
     * Sends both the id and the serialized game; onCreate reads them back, but the header is still
     * filled from the game info request.
     */
    public static void active(Context context, Game game) {
        Intent intent = new Intent(context, GamesRecyclerActivity.class);
        intent.putExtra("gameId", game.getId());

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_GAME, game);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sends only the id, so mGame stays null until the game info callback sets it.
     */
    public static void active(Context context, long gameId) {
        Intent intent = new Intent(context, GamesRecyclerActivity.class);
        intent.putExtra("gameId", gameId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = Controller.getInstance(getApplicationContext());
        // Callbacks are built before initView because initView starts the first load, and those
        // loads hand the callbacks to mRequest.
        mGameId = getIntent().getLongExtra(EXTRA_GAME_ID, -1);
        mGame = (Game) getIntent().getSerializableExtra(EXTRA_GAME);

        initResultCallBack();
        initView();
    }



    private void initView() {
        mYrvGameVideos = new YRecyclerView(getApplicationContext());
        setContentView(mYrvGameVideos);
        // Header views are added to the same list, so the grid holds the headers and the cards
        // together.
        mYrvGameVideos.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mYrvGameVideos.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // The page index is reset before loadData so the request asks for page 0 and the
                // callback treats it as a refresh.
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // The bump is undone by the callbacks if the request fails.
                pageIndexIncrease();
                loadData();
            }
        });

        mHeaderView = new GameHeaderView(mContext, mRequest);
        // Both headers stay hidden until the game info callback succeeds and makes them visible.
        mHeaderView.setVisibility(View.GONE);
        mYrvGameVideos.addHeaderView(mHeaderView);

        mNavigationView = initNavigationView();
        mNavigationView.setVisibility(View.GONE);
        mYrvGameVideos.addHeaderView(mNavigationView);

        mGamesVideoAdapter = new GamesVideoRecyclerAdapter1(mContext);
        mYrvGameVideos.setAdapter(mGamesVideoAdapter);
        // The first load runs at once (openHeader refreshes), so it comes after the header and the
        // adapter exist.
        mYrvGameVideos.openHeader();
    }

    private View initNavigationView() {
        View mNavigationView = LayoutInflater.from(mContext).inflate(R.layout.games_navigation_layout, null);
        mNavigationView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mGameLiving = (TextView) mNavigationView.findViewById(R.id.tv_game_living);
        mGameVideo = (TextView) mNavigationView.findViewById(R.id.tv_game_video);
        mllGameVideo = (LinearLayout) mNavigationView.findViewById(R.id.ll_game_video);
        mLine = (ImageView) mNavigationView.findViewById(R.id.tv_game_line);

        mTvEmpty = (TextView) mNavigationView.findViewById(R.id.tv_empty);
        mTvEmpty.setVisibility(View.GONE);// Default GONE

        mGameLiving.setSelected(true);
        // The video tab block starts shifted right by half the screen width; moveTo later slides
        // it relative to the header width.
        mllGameVideo.setTranslationX(getWindowManager().getDefaultDisplay().getWidth() / 2);
        mRbSort = (RadioGroup) mNavigationView.findViewById(R.id.rg_navigation);
        mRbSort.setOnCheckedChangeListener(this);
        mRbSort.setVisibility(View.INVISIBLE);// Default INVISIBLE

        mGameLiving.setOnClickListener(this);
        mGameVideo.setOnClickListener(this);
        return mNavigationView;
    }

    private void initResultCallBack() {
        mVideosCallback = new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                // This runs before the failure branch lowers the page index, because it reads that
                // index to choose between refreshComplete and loadMoreComplete. Example: a failed
                // pull up on hot page 1 still ends as a load-more, and only then does the index go
                // back to 0.
                loadFinished();
                if (result.isSuccess()) {
                    mGameVideoTotalCount = result.getTotalCount();
                    setDataToAdapter(result);
                    mYrvGameVideos.refreshTotalItemCount();
                } else {
                    // Only the index of the sort that was requested is lowered, so the next pull
                    // up asks for the same page again.
                    if (mSortType == 3) {
                        if (mGameHotVideoPageIndex > 0) {
                            mGameHotVideoPageIndex--;
                        }
                    } else if (mSortType == 2) {
                        if (mGameNewVideoPageIndex > 0) {
                            mGameNewVideoPageIndex--;
                        }
                    } else if (mSortType == 1) {
                        if (mGamePlayVideoPageIndex > 0) {
                            mGamePlayVideoPageIndex--;
                        }
                    }
                    // Network errors give no toast here; other failures show the server message.
                    if (!result.isNetworkErr()) {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            }
        };

        mGameInfoCallback = new ResultCallback<GameResult>() {
            @Override
            public void onCallback(GameResult result) {
                if (result.isSuccess()) {
                    // Replacing mGame here matters because addGameHistory, called below, reads it.
                    mGame = result.getGame();
                    setBarTitle(mGame.getCat_name());
                    mHeaderView.setVisibility(View.VISIBLE);
                    mNavigationView.setVisibility(View.VISIBLE);
                    mHeaderView.setData(mGame);
                    addGameHistory();
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        };
    }

    /**
     * Page 0 of the current sort means the request was a pull down, so it ends the refresh; any
     * later page ends the load-more. A sort type other than 1, 2 or 3 ends neither.
     */
    final void loadFinished() {
        if (mSortType == 3) {
            if (mGameHotVideoPageIndex == 0) {
                mYrvGameVideos.refreshComplete();
            } else {
                mYrvGameVideos.loadMoreComplete();
            }
        } else if (mSortType == 2) {
            if (mGameNewVideoPageIndex == 0) {
                mYrvGameVideos.refreshComplete();
            } else {
                mYrvGameVideos.loadMoreComplete();
            }
        } else if (mSortType == 1) {
            if (mGamePlayVideoPageIndex == 0) {
                mYrvGameVideos.refreshComplete();
            } else {
                mYrvGameVideos.loadMoreComplete();
            }
        }
    }

    /**
     * Page 0 replaces the adapter's videos, and later pages are appended.
     */
    public void setDataToAdapter(VideoResultList result) {
        ArrayList<Video> videos = result.getList();
        if (mSortType == 3) {
            if (mGameHotVideoPageIndex == 0) {
                // An empty first page leaves the earlier adapter videos in place and only shows
                // the empty text.
                if (result.isEmpty()) {
                    showEmptyView();
                } else {
                    mGamesVideoAdapter.changeVideoData(videos);
                }
            } else {
                mGamesVideoAdapter.addVideoData(videos);
            }
        } else if (mSortType == 2) {
            if (mGameNewVideoPageIndex == 0) {
                if (result.isEmpty()) {
                    showEmptyView();
                } else {
                    mGamesVideoAdapter.changeVideoData(videos);
                }
            } else {
                mGamesVideoAdapter.addVideoData(videos);
            }
        } else if (mSortType == 1) {
            if (mGamePlayVideoPageIndex == 0) {
                if (result.isEmpty()) {
                    showEmptyView();
                } else {
                    mGamesVideoAdapter.changeVideoData(videos);
                }
            } else {
                mGamesVideoAdapter.addVideoData(videos);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tab taps do nothing after noLives has run.
        if (!isNoLives) {
            if (v == mGameLiving) {
                mGamesVideoAdapter.setShowView(true);
                isDemandVideo = false;
                if (videoIsRight) {
                    moveTo();
                    mRbSort.setVisibility(View.INVISIBLE);
                }
                mGameLiving.setSelected(true);
                mGameVideo.setSelected(false);
            } else if (v == mGameVideo) {
                // The video branch runs only when the tab is not already headed right, so a second
                // tap on it does not flip videoIsRight back.
                if (!videoIsRight) {
                    mGamesVideoAdapter.setShowView(false);
                    mGamesVideoAdapter.setVideoSortType(mSortType);
                    isDemandVideo = true;
                    mRbSort.setVisibility(View.VISIBLE);
                    moveTo();
                    mGameLiving.setSelected(false);
                    mGameVideo.setSelected(true);
                }
            }
            // If the adapter is empty, a fresh pull down is opened for the selected tab; otherwise
            // the view is only told the tab changed.
            if (mGamesVideoAdapter.getItemCount() == 0) {
                mYrvGameVideos.openHeader();
            } else {
                mYrvGameVideos.refreshTab();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        hideEmptyView();
        // An id not listed here leaves mSortType unchanged.
        if (checkedId == R.id.rb_hot) {
            mSortType = 3;
        } else if (checkedId == R.id.rb_newest) {
            mSortType = 2;
        } else if (checkedId == R.id.rb_clickest) {
            mSortType = 1;
        }

        mYrvGameVideos.refreshTab();

        mGamesVideoAdapter.setVideoSortType(mSortType);
        mGamesVideoAdapter.notifyDataSetChanged();
        // Each sort keeps its own page index, but the adapter empty check decides whether a reload
        // starts.
        if (mGamesVideoAdapter.getItemCount() == 0) {
            mYrvGameVideos.openHeader();
        }
    }

    private void showEmptyView() {
        mTvEmpty.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        mTvEmpty.setVisibility(View.GONE);
    }

    final void loadData() {
        User user = mController.getUser();
        // With no logged-in user the uid sent is 0.
        mUid = user == null ? 0 : user.getUid();
        if (isDemandVideo) {
            if (mSortType == 3) {
                // The page index sent matches mSortType, so a pull up on one sort never moves
                // another sort's paging.
                mRequest.loadDataByGame(1, mGameId, mUid, mGameHotVideoPageIndex, mSortType, mVideosCallback);
            } else if (mSortType == 2) {
                mRequest.loadDataByGame(1, mGameId, mUid, mGameNewVideoPageIndex, mSortType, mVideosCallback);
            } else if (mSortType == 1) {
                mRequest.loadDataByGame(1, mGameId, mUid, mGamePlayVideoPageIndex, mSortType, mVideosCallback);
            }
        } else {
            mGamesVideoAdapter.setShowView(true);
            // A new callback is created on each live load, unlike the shared video callback.
            mRequest.loadLiveListByGameId(mGameLivePageIndex, mGameId, PAGE_SIZE, new ResultCallback<LiveResultList>() {
                @Override
                public void onCallback(LiveResultList result) {
                    // Like loadFinished, this runs before the failure branch lowers
                    // mGameLivePageIndex, so a failed load-more still ends as a load-more.
                    if (mGameLivePageIndex == 0) {
                        mYrvGameVideos.refreshComplete();
                    } else {
                        mYrvGameVideos.loadMoreComplete();
                    }
                    if (result.isSuccess()) {
                        mGameLiveTotalCount = result.getTotalCount();
                        ArrayList<LiveInfo> infos = result.getList();
                        // An empty first live page switches the whole screen to videos through
                        // noLives, which starts a new load right away.
                        if (mGameLivePageIndex == 0) {
                            if (result.isEmpty()) {
                                noLives();
                            } else {
                                mGamesVideoAdapter.changeLiveData(infos);
                            }
                        } else {
                            mGamesVideoAdapter.addLiveData(infos);
                        }
                        mYrvGameVideos.refreshTotalItemCount();
                    } else {
                        if (mGameLivePageIndex > 0) {
                            mGameLivePageIndex--;
                        }
                        if (!result.isNetworkErr()) {
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }
        // This repeats on every load until the header holds a game, so a failed game info request
        // is retried on the next pull.
        if (mHeaderView.getGame() == null) {
            initData();
        }
    }

    final void addGameHistory() {
        if (mGame != null) {
            // Built here, this row is saved only when no stored row has the same category name.
            HotGame game = new HotGame(mGame, 100, System.currentTimeMillis(), mGameId);
            // Rows are matched by category name, not by game id.
            List<HotGame> games = HotGame.find(HotGame.class, "CATNAME = ?", mGame.getCat_name());
            // Each match gets the current look time, and the one left in game after the loop, the
            // last in the list, is saved.
            if (games.size() > 0) {
                for (int i = 0; i < games.size(); i++) {
                    game = games.get(i);
                    game.setLook_time(System.currentTimeMillis());
                }
                game.save();
            } else {
                // Sorted newest look time first, so the rows dropped below are the oldest.
                List<HotGame> games1 = HotGame.listAll(HotGame.class,"LOOKTIME DESC");
                int size = games1.size();
                // Keeps the 7 newest rows before the new one is saved, so the table holds at most
                // 8 after this step. Example: 10 rows means indices 9, 8 and 7 are deleted,
                // leaving 7, and the new row makes 8.
                if (size > 7) {
                    for (int i = size - 1; i > 6; i--) {
                        HotGame.delete(games1.get(i));
                    }
                }
                game.save();
            }
        }
    }

    private void initData() {
        User user = mController.getUser();
        mUid = user == null ? 0 : user.getUid();
        mRequest.loadGameInfo(mGameId, mUid, mGameInfoCallback);
    }

    /**
     * This switch is one-way: nothing in the class sets isNoLives back to false.
     */
    final void noLives() {
        isNoLives = true;
        mGamesVideoAdapter.setShowView(false);
        // With the live tab hidden, the video block is widened to full width and moved back to no
        // shift, so it fills the tab bar.
        mGameLiving.setVisibility(View.GONE);
        mRbSort.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.GONE);
        mllGameVideo.setLayoutParams(getParams_2());
        mGamesVideoAdapter.setVideoSortType(mSortType);
        isDemandVideo = true;
        mllGameVideo.setTranslationX(0);
        mGameVideo.setSelected(true);
        // isDemandVideo is now true, so this call loads the video list for the current sort.
        loadData();
    }

    /**
     * Changes the width on the block's own layout params object and returns it, so isNoLives must
     * be set before this is called.
     */
    private ViewGroup.LayoutParams getParams_2() {
        ViewGroup.LayoutParams params = mllGameVideo.getLayoutParams();
        if (isNoLives) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return params;
    }

    /**
     * Only the counter for the current mode is reset; in video mode that is the one for the
     * current sort.
     */
    final void resetPageIndex() {
        if (isDemandVideo) {
            if (mSortType == 3) {
                mGameHotVideoPageIndex = 0;
            } else if (mSortType == 2) {
                mGameNewVideoPageIndex = 0;
            } else if (mSortType == 1) {
                mGamePlayVideoPageIndex = 0;
            }
        } else {
            mGameLivePageIndex = 0;
        }
    }

    /**
     * In video mode with a hot index above 0 it lowers that index; otherwise it lowers the live
     * index, never below 0.
     */
    private void pageIndexDiscrease() {
        if (isDemandVideo && mGameHotVideoPageIndex > 0) {
            mGameHotVideoPageIndex--;
        } else {
            if (mGameLivePageIndex > 0) {
                mGameLivePageIndex--;
            }
        }
    }

    /**
     * An unknown sort type in video mode changes no counter.
     */
    final void pageIndexIncrease() {
        if (isDemandVideo) {
            if (mSortType == 3) {
                mGameHotVideoPageIndex++;
            } else if (mSortType == 2) {
                mGameNewVideoPageIndex++;
            } else if (mSortType == 1) {
                mGamePlayVideoPageIndex++;
            }
        } else {
            mGameLivePageIndex++;
        }
    }

    /**
     * Slides the video tab block between two positions using header and block widths measured at
     * call time, so it needs laid-out views.
     */
    private void moveTo() {
        AnimatorSet animatorSet = new AnimatorSet();

        // Half the header width is the block's resting offset when it moves back. Example: a 1080
        // px header gives f = 540.
        float f = mHeaderView.getWidth() * 0.5f; // 50%
        mLlGameVideoWidth = mllGameVideo.getWidth();
        float xxxxx = mLlGameVideoWidth - f;
        LogUtils.d("test", " xxxxx = " + xxxxx + ", f = " + f + ". mGameLiving.getWidth() = " + mGameLiving.getWidth());
        ObjectAnimator objectAnimator;
        if (videoIsRight) {
            // Moving back: the block returns to an offset of half the header width.
            objectAnimator = ObjectAnimator.ofFloat(mllGameVideo, "translationX", new float[]{f});
            animatorSet.playTogether(new Animator[]{objectAnimator});
        } else {
            // Moving over: the block lines up its right edge with the header's right edge.
            // Example: header 1080, block 600, target 1080 - 600 = 480. A block no wider than f
            // adds no animator, yet the flag below still flips.
            if (mLlGameVideoWidth > f) {
                objectAnimator = ObjectAnimator.ofFloat(mllGameVideo, "translationX", new float[]{mHeaderView.getWidth() - mLlGameVideoWidth});
                animatorSet.playTogether(new Animator[]{objectAnimator});
            }
        }
        videoIsRight = !videoIsRight;

        animatorSet.setInterpolator(new LinearInterpolator());
        AnimatorSet bottomAnimSet = new AnimatorSet();
        bottomAnimSet.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
        bottomAnimSet.playTogether(new Animator[]{animatorSet});
        // The 250 ms duration is set on the outer set, which contains the inner set.
        bottomAnimSet.setDuration(250L);
        bottomAnimSet.start();

        bottomAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // videoIsRight is flipped in moveTo() when the slide starts, so a tap during
                // the slide already sees the new side.
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }
}
