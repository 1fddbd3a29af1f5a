/*
 * Shows one game's page: a header with the game's info above a two-column refreshable grid that
 * switches between a live-stream list and a paged, sortable video list. onCreate reads the game
 * from the intent, starts DownloadService, builds both adapters and registers a receiver that
 * toasts download outcomes. initView builds the layout and requests game info, whose callback
 * fills the header and records a per-user view-history row. Pull-down resets and pull-up advances
 * the page index of whichever list isDemandVideo selects, both going through loadData. If the
 * first live page comes back empty, noLives hides the live tab and switches to videos for good.
 */
package com.ixsatro.orangecow.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.mozillaonline.providers.downloads.DownloadService;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.LiveListAdapter;
import com.ixsatro.orangecow.adapter.PlayerPageVideoAdtapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.GameResult;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.HotGame;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.DownloadUtils;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.GameHeaderView;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class GamesActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Controller mController;

    /**
     * Uid of the logged-in user, or 0 when there is none; re-read before each request.
     */
    private int mUid;
    
    /**
     * Passes both the id and the serialized Game; requests are keyed by the id, and mGame from the
     * extra is replaced once the game info request succeeds.
     */
    public static void active(Context c, Game game) {
        Intent i = new Intent(c, GamesActivity.class);
        i.putExtra(EXTRA_GAME_ID, game.getId());
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_GAME, game);
        i.putExtras(b);
        c.startActivity(i);
    }

    /**
     * Only the id is passed, so mGame stays null and the header stays empty until the game info
     * callback succeeds.
     */
    public static void active(Context c, long gameid) {
        Intent intent = new Intent(c, GamesActivity.class);
        intent.putExtra(EXTRA_GAME_ID, gameid);
        c.startActivity(intent);
    }

    private static final String EXTRA_GAME_ID = "gameId";
    private static final String EXTRA_GAME = "game";
    private TextView mGameLiving;
    private TextView mGameVideo;
    RefreshableGridView mGridView;

    GameHeaderView mHeaderView;
    /**
     * -1 when the intent carries no id extra, as read in onCreate.
     */
    private long mGameId;

    /**
     * 选择视频的计数，决定是否统计视频列表点击
     */
    private int mNavigationBar2ClickCount;

    /**
     * Measured in moveTo at animation time, so it reflects the tab's laid-out width then.
     */
    private int mLlGameVideoWidth;
    private LinearLayout mllGameVideo;
    private ImageView mLine;

    private RadioGroup mRbHot;
    /* ----------------直播视频需要的------------------ */
    private int PAGE_SIZE = 12;

    LiveListAdapter mLiveListAdater;
    /**
     * Total count reported by the server for the live list; hasMoreData compares against it.
     */
    int mGameLiveTotalCount;
    /**
     * --------------------点播------------------------
     */
    private int mGameVideoTotalCount;
    private int mGameVideoPageIndex;
    /**
     * Sort type sent with video requests: 3 matches rb_hot, 2 rb_newest and 1 rb_clickest in
     * onCheckedChanged, so the default agrees with the hot button.
     */
    private int mSortType = 3;
    private PlayerPageVideoAdtapter mVideoAdapter;

    /**
     * Zero-based page of the live list; page 0 replaces adapter data, later pages append.
     */
    int mGameLivePageIndex;
    /**
     * Selects which list state (page index, total, adapter and request) the shared paging helpers
     * and loadData work on.
     */
    private boolean isDemandVideo = false;
    /**
     * True after moveTo has shifted the video tab for the video list; onClick uses it to ignore
     * repeated video taps and to move the tab back when live is tapped.
     */
    boolean videoIsRight = false;

    /**
     * Set only by noLives; afterwards onClick ignores all tab taps and getVideoTabParams makes the
     * video tab fill the width.
     */
    private boolean isNoLives = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; only ACTION_DOWNLOAD_COMPLETE
     * broadcasts are handled, and paused or running states produce no toast.
     */
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Defaults to 0 when the extra is missing; the status is then looked up by id
                // through DownloadUtils.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                int status = DownloadUtils.queryDownloadStatus(mContext, downId);
                LogUtils.d("cmm", "onReceive-->downloadId=" + downId + ",status=" + status);
                switch (status) {
                    case DownloadManager.STATUS_FAILED:
                        ToastUtil.showToast(getApplicationContext(), "下载失败", Toast.LENGTH_LONG);
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        break;
                    case DownloadManager.STATUS_PENDING:
                        ToastUtil.showToast(getApplicationContext(), "正在下载", Toast.LENGTH_LONG);
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        LogUtils.d("cmm", "download success");
                        ToastUtil.showToast(getApplicationContext(), "下载完成", Toast.LENGTH_LONG);
                        break;
                }
            }
        }
    };



    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The controller is fetched with the application context; it supplies the current user for
        // every request.
        mController = Controller.getInstance(getApplicationContext());
        mGameId = getIntent().getLongExtra(EXTRA_GAME_ID, -1);
        mGame = (Game) getIntent().getSerializableExtra(EXTRA_GAME);
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        startService(intent);
        mVideoAdapter = new PlayerPageVideoAdtapter(mContext);
        // Both adapters get type 1 before initView attaches one of them to the grid.
        mVideoAdapter.setType(1);
        mLiveListAdater = new LiveListAdapter(mContext, mRequest, false);
        mLiveListAdater.setType(1);
        // initView must run before the receiver registration's toasts matter, and it already
        // issues the game info request.
        initView();
        DownloadUtils.registerReceiver(this, mDownloadReceiver);
    }

    private void initView() {
        // The anonymous subclass supplies the game_living_demand layout; every view looked up
        // below lives inside it.
        mGridView = new RefreshableGridView(this) {

            @Override
            protected int getLayout() {
                return R.layout.game_living_demand;
            }
        };
        setContentView(mGridView);

        mHeaderView = (GameHeaderView) mGridView.findViewById(R.id.gamehead);
        mHeaderView.setmRequest(mRequest);
        mGridView.getRefreshableView().setNumColumns(2);

        mGameLiving = (TextView) mGridView.findViewById(R.id.tv_game_living);//直播
        mGameVideo = (TextView) mGridView.findViewById(R.id.tv_game_video);//视频
        mllGameVideo = (LinearLayout) mGridView.findViewById(R.id.ll_game_video);
        mLine = (ImageView)mGridView.findViewById(R.id.tv_game_line);
        mGameLiving.setSelected(true);//选择直播
        // The video tab starts shifted right by half the display width, e.g. 540 px on a 1080 px
        // display, so the live tab sits on the left; moveTo animates it from there.
        mllGameVideo.setTranslationX(getWindowManager().getDefaultDisplay().getWidth() / 2);//1/2

        mRbHot = (RadioGroup) mGridView.findViewById(R.id.rg_navigation);
        mRbHot.setOnCheckedChangeListener(this);

        // The sort group stays hidden until the video list is shown, and its width is fixed at 150
        // dp converted to pixels.
        mRbHot.setVisibility(View.INVISIBLE);
        int width = AndroidUtils.dip2px(this,150);
        ViewGroup.LayoutParams layoutParams = mRbHot.getLayoutParams();
        layoutParams.width = width;
        mRbHot.setLayoutParams(layoutParams);
        
        mGameLiving.setOnClickListener(this);
        mGameVideo.setOnClickListener(this);

        mGridView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // Only the active list's index is reset, so the other list keeps its paging.
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // When no further page exists the refresh indicator is stopped and a toast shown
                // instead of issuing a request.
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

        GPreferencesUtils.removeDownloadInfo(this);
        // Starting the counter at 0 means the first video selection in setAdapter does not call
        // f.b.
        mNavigationBar2ClickCount = 0;

        // isDemandVideo is still false here, so the live adapter is attached first.
        setAdapter();
        initData();
    }

    private void initData() {
        /* 此处未登录用户调用 */
        User user = mController.getUser();
        // Unlike addGameHistory, which uses -100, a missing user is sent to the server as uid 0.
        mUid = user == null ? 0 : user.getUid();
        mRequest.loadGameInfo(mGameId, mUid, mGameInfoCallback);
    }

    /**
     * Treats each page as 10 items and checks whether the total exceeds the items up to the next
     * page: live page 0 with total 25 gives 1*10 < 25, true; page 2 gives 30 > 25, false.
     */
    final boolean hasMoreData() {
        int pageIndex, totalCount;
        if (isDemandVideo) {
            pageIndex = mGameVideoPageIndex;
            totalCount = mGameVideoTotalCount;
        } else {
            pageIndex = mGameLivePageIndex;
            totalCount = mGameLiveTotalCount;
        }
        pageIndex++;
        return totalCount > pageIndex * 10;
    }

    private int getPageIndex() {
        return isDemandVideo ? mGameVideoPageIndex : mGameLivePageIndex;
    }

    final void pageIndexIncrease() {
        if(isDemandVideo){
            mGameVideoPageIndex++;
        }else{
            mGameLivePageIndex++;
        }
    }

    final void resetPageIndex() {
        if(isDemandVideo){
            mGameVideoPageIndex = 0;
        }else{
            mGameLivePageIndex = 0;
        }
    }

    final void loadFinished() {
        mGridView.loadFinished();
    }

    /**
     * Steps the active index back without going below 0; with the video list active at index 0 the
     * else branch runs and steps back the live index if it is positive.
     */
    private void pageIndexDiscrease() {
        if(isDemandVideo && mGameVideoPageIndex > 0){
            mGameVideoPageIndex --;
        }else{
            if(mGameLivePageIndex > 0){
                mGameLivePageIndex --;
            }
        }
    }

    /**
     * On a later page the increment is undone and a toast shown; on the first page the grid's
     * error view appears only when it is empty, otherwise a toast keeps the shown items.
     */
    final void networkErr() {
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (mGridView.isEmpty())
                mGridView.networkErr();
            else
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    protected void onResume() {
        super.onResume();
        mGridView.resetScroll();
    }

    /**
     * Tabs only swap adapters and move the video tab; no data request is made here.
     */
    public void onClick(View v) {
        if(!isNoLives){
            if (v == mGameLiving) {
                //点击了直播 列表显示直播
                isDemandVideo = false;//直播的状态
                if(videoIsRight){
                    moveTo();
                    mRbHot.setVisibility(View.INVISIBLE);
                }
                mGameLiving.setSelected(true);//选择直播
                mGameVideo.setSelected(false);//未选择视频
                setAdapter();
            } else if (v == mGameVideo && !videoIsRight) {
                //点击了视频 列表显示视频
                isDemandVideo = true;
                //显示出筛选
                mRbHot.setVisibility(View.VISIBLE);
                moveTo();
                mGameLiving.setSelected(false);//未选择直播
                mGameVideo.setSelected(true);//选择视频
                setAdapter();
            }
        }
    }

    /**
     * Mutates the tab's existing params: -1 is MATCH_PARENT when there are no lives, -2
     * WRAP_CONTENT otherwise.
     */
    private ViewGroup.LayoutParams getVideoTabParams() {
        ViewGroup.LayoutParams layoutParams = mllGameVideo.getLayoutParams();
        if(isNoLives){
            layoutParams.width = -1;
        }else{
            layoutParams.width = -2;
        }
        return layoutParams;
    }

    /**
     * For videos, f.b is called with the list key only from the second video selection on, since
     * the counter increments after the check; for lives it is called every time. An empty grid
     * gets its header opened.
     */
    @SuppressWarnings("deprecation")
    private void setAdapter() {
        if (isDemandVideo) {   //选择了视频
            if(mNavigationBar2ClickCount > 0){
                f.b(mContext, "click_game_video_list");
            }
            mNavigationBar2ClickCount++;//点击视频 计数自增
            mGridView.setAdapter(mVideoAdapter);//设置视频适配器
        } else {
            f.b(mContext, "click_game_live_list");
            mGridView.setAdapter(mLiveListAdater);//设置直播适配器
        }
        if (mGridView.isEmpty()) {
            mGridView.openHeader();// header置顶
        }
    }

    /**
     * Requests the active list at its current page index: lives with PAGE_SIZE, videos with type 1
     * and mSortType. Afterwards game info is requested again while the header has no game, so a
     * failed first load is retried on each refresh.
     */
    final void loadData() {
        /* 此处未登录用户调用 */
        User user = mController.getUser();
        mUid = user == null ? 0 : user.getUid();
        if (isDemandVideo) {
            mRequest.loadDataByGame(1, mGameId, mUid, mGameVideoPageIndex,
                    mSortType, mLoadByCidResultCallback);
        } else {
            /* 直播加载 */
            mRequest.loadLiveListByGameId(mGameLivePageIndex, mGameId, PAGE_SIZE, new ResultCallback<LiveResultList>() {
                @Override
                public void onCallback(LiveResultList result) {
                    // Non-network failures undo the page increment from pull-up and show the
                    // server's message; network failures go through networkErr.
                    loadFinished();
                    if (!result.isSuccess()) {
                        if (result.isNetworkErr()) {
                            networkErr();
                        } else {
                            if (mGameLivePageIndex > 0)
                                mGameLivePageIndex--;
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(GamesActivity.this), Toast.LENGTH_LONG);
                        }
                        return;
                    }
                    // The total is stored before hasMoreData runs so the grid's more-data flag
                    // uses the fresh count.
                    mGameLiveTotalCount = result.getTotalCount();
                    mGridView.setHasMoreData(hasMoreData());
                    ArrayList<LiveInfo> newList = result.getList();
                    // An empty first page triggers noLives, which switches to the video list and
                    // calls loadData again.
                    if (mGameLivePageIndex == 0) {// 第一页
                        if (result.isEmpty()) {// 判断是否有直播数据
                            mGridView.noData();//无数据
                            noLives();
                        } else {
                            mLiveListAdater.changeData(newList);
                            mGridView.resetScroll();// 刷新完后置顶
                        }
                    } else {
                        mLiveListAdater.addData(newList);
                    }
                }

            });
        }
        // HeaderView还没有游戏信息时重新加载
        if (mHeaderView.getGame() == null)
            initData();
    }

    /**
     * Initially the intent extra, possibly null; replaced by each successful game info result, and
     * addGameHistory does nothing while it is null.
     */
    Game mGame;

    /**
     * On failure only a toast is shown and the header stays unset, which makes loadData request
     * game info again.
     */
    private ResultCallback<GameResult> mGameInfoCallback = new ResultCallback<GameResult>() {

        @Override
        public void onCallback(GameResult result) {
            loadFinished();
            if (!result.isSuccess()) {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(GamesActivity.this), Toast.LENGTH_LONG);
                return;
            }
            mGame = result.getGame();
            setBarTitle(mGame.getCat_name());
            mHeaderView.setData(mGame);
            //更新播放历史
            addGameHistory();
        }
    };

    /**
     * Uses uid -100 without a user. When rows with this category name and uid exist, each gets a
     * new look time but only the last one fetched is saved, since the loop reassigns game.
     * Otherwise, with more than 7 rows for the uid, positions from the end down to 7 are deleted
     * before the new row is saved: 10 rows lose positions 9, 8 and 7.
     */
    final void addGameHistory() {//更新历史 把最后的删了 添加到最前面
        if (mGame != null) {
            int uid = -100;
            User user = mController.getUser();
            if (user != null)
                uid = user.getUid();
            //新建 hot game
            HotGame game = new HotGame(mGame, uid, System.currentTimeMillis(), mGameId);//新建注入数据
            List<HotGame> history = HotGame.find(HotGame.class, "CATNAME = ? and USERID = ?", mGame.getCat_name(), String.valueOf(uid));
            if (history.size() > 0) {//跟玩家关联的条模游戏
                for (int i = 0; i < history.size(); i++) {
                    game = history.get(i);
                    game.setLook_time(System.currentTimeMillis());//设置查看时间
                }
                game.save();//保存
            } else {
                history = HotGame.find(HotGame.class, "USERID = ?", String.valueOf(uid));//过滤uid
                int count = history.size();
                if (count > 7) {//超过7条
                    for (int i = count - 1; i > 6; i--) {
                        HotGame.delete(history.get(i));//删除
                    }
                }
                game.save();

            }
        }
    }

    /**
     * 游戏无直播信息时调用
     */
    final void noLives() {
        // Sets the video-only state directly rather than through onClick or setAdapter, so f.b is
        // not called and the click counter is unchanged; loadData then sees isDemandVideo true and
        // requests videos at the current video page index.
        isNoLives = true;
        mGameLiving.setVisibility(View.GONE);//直播按钮 隐藏
        mRbHot.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.GONE);//线隐藏
        mllGameVideo.setLayoutParams(getVideoTabParams());
        isDemandVideo = true;
        mllGameVideo.setTranslationX(0);//滚回起始位置
        mGameVideo.setSelected(true);
        mGridView.setAdapter(mVideoAdapter);//设置视频适配器
        loadData();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        DownloadUtils.unRegisterReceiver(this, mDownloadReceiver);
    }

    /**
     * f is half the header width and shadows the imported class f here. If videoIsRight, the tab
     * animates back to f; otherwise it moves only when wider than f, to header width minus tab
     * width so its right edge meets the header's: header 1080, tab 600 gives 480, while a 400 tab
     * stays put. The inner set is linear, the outer set decelerates over 250 ms.
     */
    private void moveTo() {
        LinearInterpolator lin = new LinearInterpolator();
        float nAnimTime = 250;
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet animatorSet2 = new AnimatorSet();
        float f = 0.5f * mHeaderView.getWidth();
        mLlGameVideoWidth = mllGameVideo.getWidth();
        LogUtils.d("test", " xxxxx = " + (mLlGameVideoWidth - f) + ", f = " + f + ". mGameLiving.getWidth() = " + mGameLiving.getWidth());
        if(videoIsRight){
            Animator animatorX = ObjectAnimator.ofFloat(mllGameVideo, "translationX", new float[]{f});
            animatorSet.playTogether(new Animator[]{animatorX});
        }else {
            // 视频按钮宽度超过header一半时，向左移动到右对齐的位置
            if (mLlGameVideoWidth > f) {
                Animator animatorX = ObjectAnimator.ofFloat(mllGameVideo, "translationX", new float[]{mHeaderView.getWidth() - mLlGameVideoWidth});
                animatorSet.playTogether(new Animator[]{animatorX});
            }
        }
        // Flips even when no animator was added, so the flag tracks taps rather than the tab's
        // position.
        videoIsRight = !videoIsRight;
        animatorSet.setInterpolator(lin);
        animatorSet2.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
        animatorSet2.playTogether(new Animator[]{animatorSet});
        animatorSet2.setDuration((long) nAnimTime);
        animatorSet2.start();
        // The listener is attached after start and every callback is empty.
        animatorSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // videoIsRight is flipped in moveTo() when the animation starts, so a tap during
                // the animation already sees the new side.
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

    }
    /**
     * -------------------------------------------------点播------------------------------------
     */

    private class LoadByCidResultCallback implements ResultCallback<VideoResultList> {

        @Override
        public void onCallback(VideoResultList result) {
            onLoadVideoByCid(result);
        }

        /**
         * Mirrors the live callback, but an empty first page only shows the grid's no-data view
         * with no fallback.
         */
        public void onLoadVideoByCid(VideoResultList result) {
            loadFinished();
            //这个地方不能判空，只能判断   if (!isSuccess())
            // if(isEmpty()) 它是空的 也是加载成功了
            if (!result.isSuccess()) {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (mGameVideoPageIndex > 0)
                        mGameVideoPageIndex--;
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(GamesActivity.this), Toast.LENGTH_LONG);
                }
                return;
            }
            mGameVideoTotalCount = result.getTotalCount();
            mGridView.setHasMoreData(hasMoreData());
            ArrayList<Video> newList = result.getList();
            if (mGameVideoPageIndex == 0) {//第一页
                if (result.isEmpty()) {//是空的
                    mGridView.noData();//无数据
                } else {
                    mVideoAdapter.changeData(newList);
                    mGridView.resetScroll();
                }
            } else {
                mVideoAdapter.addData(newList);
            }
        }
    }

    /**
     * One instance serves every video request, so results are handled the same way whether they
     * come from paging or a sort change.
     */
    private final LoadByCidResultCallback mLoadByCidResultCallback = new LoadByCidResultCallback();

    /**
     * Maps the radio ids to sort types, then restarts the video list at page 0; an unmatched id
     * keeps the previous type but still reloads. loadData picks the list from isDemandVideo, and
     * the group is made visible only on the video paths.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_hot) {
            mSortType = 3;
        } else if (checkedId == R.id.rb_newest) {//最新
            mSortType = 2;
        } else if (checkedId == R.id.rb_clickest) {//最热
            mSortType = 1;
        }
        mGameVideoPageIndex = 0;
        loadData();
    }

}
