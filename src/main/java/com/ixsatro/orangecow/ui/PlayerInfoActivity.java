/*
 * Shows one user's home page: a header filled from loadUserInfo, a four-tab bar, and one
 * pull-to-refresh list whose adapter changes with the tab. The selected tab is stored as the
 * clicked view. currentId maps that view to one of four adapters, page indexes and totals, so each
 * paging helper acts only on the selected tab. Refreshes call loadData, which sends the tab's
 * request and passes this activity to that tab's PlayerInfo*Callback. Rows open a video, another
 * user or a game, depending on their type tag.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.MyGamesAdapter;
import com.ixsatro.orangecow.adapter.MyPlayerAdapter;
import com.ixsatro.orangecow.adapter.VideoAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ShareUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.UiUtil;
import com.ixsatro.orangecow.view.PlayerHeaderView;
import com.ixsatro.orangecow.view.SortNavigationBar;
import com.ixsatro.orangecow.widget.FixedHeaderListView;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * A player's (non-anchor user's) home page: PlayerHeaderView, then four paged tabs on one list:
 * dynamics (videos), games, followed players and fans. Each tab keeps its own adapter, page index
 * and total; the PlayerInfo*Callback classes fill them.
 */
public class PlayerInfoActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PlayerHeaderView.CallBack {

    /**
     * Intent key for the uid of the user to show. onCreate closes the screen when the uid is
     * missing or not positive.
     */
    private static final String EXTRA_UID = "uid";
    /**
     * Rows per page. hasMoreData compares a tab's total with (page + 1) * PAGE_SIZE.
     */
    private static final int PAGE_SIZE = 10;

    public static void active(Context context, int uid) {
        Intent intent = new Intent(context, PlayerInfoActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    FixedHeaderListView mListView;
    PlayerHeaderView mHeaderView;

    VideoAdapter mDynamicAdapter;
    MyGamesAdapter mMyGamesAdapter;
    MyPlayerAdapter mMyPlayerAdapter;
    MyPlayerAdapter mMyFansAdapter;

    /**
     * One page index and one total per tab; each starts at 0.
     */
    int mDynamicPageIndex, mMyGamesPageIndex, mMyPlayerPageIndex, mMyFansPageIndex;
    int mDynamicTotalCount, mMyGamesTotalCount, mMyPlayerTotalCount, mMyFansTotalCount;

    /**
     * These four arrays run in parallel by tab position: dynamics, games, players, fans. ids holds
     * the tab view ids that currentId and onClick compare against.
     */
    private final int[] drawables = {R.drawable.icon_hot_video, R.drawable.game_video_iocn,
            R.drawable.my_friends, R.drawable.my_like_icon};
    private final int[] shapes = {R.drawable.ll_line_bg_orange_dark_shape, R.drawable.ll_line_bg_blue_shape,
            R.drawable.ll_line_bg_green_shape, R.drawable.ll_line_bg_yellow_shape};
    private final int[] buttonTexts = {R.string.player_info_dynamic, R.string.game_str,
            R.string.player_info_players, R.string.player_info_fans};
    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3,
            R.id.navigation_bar_4};

    private int mUid;
    /**
     * The selected tab's view. While it is null, currentId returns 0, which matches no entry in
     * ids, so no helper changes any tab.
     */
    private View mCurrentClickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 0 applies when the extra is absent, and such a uid ends the screen below.
        mUid = getIntent().getIntExtra(EXTRA_UID, 0);
        if (mUid <= 0) {
            finish();
            return;
        }
        // Each tab has its own adapter, so switching tabs keeps the rows already loaded.
        mDynamicAdapter = new VideoAdapter(mContext, mRequest);
        mDynamicAdapter.setOwnerId(mUid);
        mDynamicAdapter.isDynamic(true);
        mMyGamesAdapter = new MyGamesAdapter(mContext, mRequest);
        mMyPlayerAdapter = new MyPlayerAdapter(mContext, mRequest);
        mMyFansAdapter = new MyPlayerAdapter(mContext, mRequest);
        initView();
        // The header request runs only here. A pull down reloads only the current tab's list, not
        // the header.
        mRequest.loadUserInfo(mUid, getViewerUid(), mUserCallback);
    }

    private void initView() {
        setContentView(R.layout.activity_info_common);
        hideHeaderBar();
        FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_content);
        mListView = new FixedHeaderListView(this);
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        flContent.removeAllViews();
        flContent.addView(mListView);

        // The bar yields two layouts. The navigation layout scrolls inside the header view, while
        // the fixed layout is laid over the list, starts hidden and is handed to the list through
        // addFixedHeaderView.
        SortNavigationBar sortBar = new SortNavigationBar(this, drawables, shapes, buttonTexts, ids);
        sortBar.setOnClickListener(this);
        LinearLayout fixedHeader = sortBar.getFixedHeaderLayout();
        flContent.addView(fixedHeader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        fixedHeader.setVisibility(View.GONE);

        // The header gets this activity as its CallBack, which receives onBack and shareUserInfo.
        mHeaderView = new PlayerHeaderView(this, mRequest, this);
        mHeaderView.addNavigationBar(sortBar.getNavigationBarLayout());
        mListView.getRefreshableView().setDivider(null);
        mListView.addHeaderView(mHeaderView);
        mListView.addFixedHeaderView(fixedHeader);
        mListView.setup();
        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // Unlike a pull down, a pull up checks the current tab's total first. At the end
                // of the list it stops the footer and shows a toast instead of sending a request.
                if (hasMoreData()) {
                    pageIndexIncrease();
                    loadData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });
        sortBar.setDefaultCheck(R.id.navigation_bar_1);
    }

    /** The page has its own header (PlayerHeaderView with back and share), so the bar is hidden. */
    private void hideHeaderBar() {
        View title = findViewById(R.id.tv_header_mid_title);
        if (title != null) {
            ((View) title.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * 0 stands for no logged-in viewer.
     */
    private int getViewerUid() {
        User user = Controller.getInstance(getApplicationContext()).getUser();
        return user == null ? 0 : user.getUid();
    }

    /**
     * A missing user together with a network error only shows a toast. Any other missing user
     * marks the header as not existing.
     */
    private ResultCallback<UserResult> mUserCallback = new ResultCallback<UserResult>() {
        @Override
        public void onCallback(UserResult result) {
            User user = result.getUser();
            if (user != null) {
                mHeaderView.setData(user);
            } else if (result.isNetworkErr()) {
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            } else {
                mHeaderView.userNotExsit();
            }
        }
    };

    private int currentId() {
        return mCurrentClickView == null ? 0 : mCurrentClickView.getId();
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Example: the fans tab with a total of 23 on page 1 gives 23 > 20, so page 2 may load; on
     * page 2, 23 > 30 is false. With no tab selected, both total and page are 0, so the result is
     * false.
     */
    final boolean hasMoreData() {
        int id = currentId();
        int total = id == ids[0] ? mDynamicTotalCount : id == ids[1] ? mMyGamesTotalCount
                : id == ids[2] ? mMyPlayerTotalCount : id == ids[3] ? mMyFansTotalCount : 0;
        return total > (getPageIndex() + 1) * PAGE_SIZE;
    }

    /**
     * Uses the same id chain as hasMoreData and returns 0 when no tab is selected.
     */
    final int getPageIndex() {
        int id = currentId();
        return id == ids[0] ? mDynamicPageIndex : id == ids[1] ? mMyGamesPageIndex
                : id == ids[2] ? mMyPlayerPageIndex : id == ids[3] ? mMyFansPageIndex : 0;
    }

    /**
     * Resets only the current tab; the other tabs keep their pages.
     */
    final void resetPageIndex() {
        int id = currentId();
        if (id == ids[0]) {
            mDynamicPageIndex = 0;
        } else if (id == ids[1]) {
            mMyGamesPageIndex = 0;
        } else if (id == ids[2]) {
            mMyPlayerPageIndex = 0;
        } else if (id == ids[3]) {
            mMyFansPageIndex = 0;
        }
    }

    final void pageIndexIncrease() {
        int id = currentId();
        if (id == ids[0]) {
            mDynamicPageIndex++;
        } else if (id == ids[1]) {
            mMyGamesPageIndex++;
        } else if (id == ids[2]) {
            mMyPlayerPageIndex++;
        } else if (id == ids[3]) {
            mMyFansPageIndex++;
        }
    }

    /** Steps the current tab's page back after a failed page; never below 0. */
    final void pageIndexDiscrease() {
        int id = currentId();
        if (id == ids[0] && mDynamicPageIndex > 0) {
            mDynamicPageIndex--;
        } else if (id == ids[1] && mMyGamesPageIndex > 0) {
            mMyGamesPageIndex--;
        } else if (id == ids[2] && mMyPlayerPageIndex > 0) {
            mMyPlayerPageIndex--;
        } else if (id == ids[3] && mMyFansPageIndex > 0) {
            mMyFansPageIndex--;
        }
    }

    /**
     * On a later page, the page steps back and a toast shows, while the loaded rows stay. On page
     * 0, the list shows its error view only if it has no rows; otherwise a toast shows.
     */
    final void networkErr() {
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else if (mListView.isEmpty()) {
            mListView.networkErr();
        } else {
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The numbers 1, 4, 3 and 6 pair with the dynamics, games, players and fans callbacks. Each
     * request carries its tab's own page index, and nothing is sent when no tab is selected.
     */
    final void loadData() {
        int id = currentId();
        int viewer = getViewerUid();
        if (id == ids[0]) {
            mRequest.loadDataByUid(mUid, viewer, 1, mDynamicPageIndex, -1, new PlayerInfoDynamicCallback(this));
        } else if (id == ids[1]) {
            mRequest.loadDataByUid(mUid, viewer, 4, mMyGamesPageIndex, -1, new PlayerInfoMyGamesCallback(this));
        } else if (id == ids[2]) {
            mRequest.loadDataByUid(mUid, viewer, 3, mMyPlayerPageIndex, -1, new PlayerInfoMyPlayerCallback(this));
        } else if (id == ids[3]) {
            mRequest.loadDataByUid(mUid, viewer, 6, mMyFansPageIndex, -1, new PlayerInfoMyFansCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Clicking the tab that is already selected, or any view that is not a tab, does nothing.
        if (mCurrentClickView != v && (vId == ids[0] || vId == ids[1] || vId == ids[2] || vId == ids[3])) {
            mCurrentClickView = v;
            if (vId == ids[0]) {
                mListView.setAdapter(mDynamicAdapter);
            } else if (vId == ids[1]) {
                mListView.setAdapter(mMyGamesAdapter);
            } else if (vId == ids[2]) {
                mListView.setAdapter(mMyPlayerAdapter);
            } else {
                mListView.setAdapter(mMyFansAdapter);
            }
            // The footer state is reset on every switch, because the previous tab may have reached
            // its end.
            mListView.setHasMoreData(true);
            // A tab shown for the first time is empty, so opening the header starts its first
            // load. A tab that already has rows keeps them and sends no new request.
            if (mListView.isEmpty()) {
                mListView.openHeader();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The type tag picks the target: 1 video, 2 user, 3 game. The data's class is checked as
        // well, so a tag and data that do not match do nothing.
        int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
        Object data = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        if (type == 1 && data instanceof Video) {
            Video video = (Video) data;
            // A video with a positive rid opens the forward page; any other video opens the video
            // page.
            if (video.getRid() > 0) {
                ForwordInfoActivity.active(mContext, video);
            } else {
                VideoInforActivity.active(mContext, video);
            }
        } else if (type == 2 && data instanceof User) {
            User user = (User) data;
            // A user with a positive anchor id opens the anchor page. Any other user opens a new
            // PlayerInfoActivity for that uid.
            if (user.getAnchor_id() > 0) {
                PlayerPageActivity1.active(mContext, user.getAnchor_id(), user.getUid());
            } else {
                active(mContext, user.getUid());
            }
        } else if (type == 3 && data instanceof Game) {
            GamesRecyclerActivity.active(mContext, (Game) data);
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void shareUserInfo(String nickName, String icon, String shareUrl, boolean isSelf) {
        ShareUtils.shareHomepage(this, nickName, icon, shareUrl, isSelf);
    }
}
