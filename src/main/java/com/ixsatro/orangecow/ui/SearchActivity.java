/*
 * Runs a keyword search over three result lists, shown as a tab bar above one pull-to-refresh
 * list, with a hot-key list on top until the first search. search resets every tab and starts a
 * refresh. loadData then requests page mPageIndex[mTab] for the keyword, and onResult replaces
 * rows, appends rows or reports an error. The sequence number and the tab captured in loadData
 * drop responses that belong to an earlier keyword or to another tab. A tap on a row opens the
 * video, game or user it carries.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.orangecow.adapter.MyGamesAdapter;
import com.ixsatro.orangecow.adapter.MyPlayerAdapter;
import com.ixsatro.orangecow.adapter.SearchHotKeyAdapter;
import com.ixsatro.orangecow.adapter.VideoAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.GameResultList;
import com.ixsatro.orangecow.http.rs.HotSreachKeyResultList;
import com.ixsatro.orangecow.http.rs.Result;
import com.ixsatro.orangecow.http.rs.UserResultList;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.UiUtil;
import com.ixsatro.orangecow.view.SearchDialog;
import com.ixsatro.orangecow.view.SortNavigationBar;
import com.ixsatro.orangecow.widget.FixedHeaderListView;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;

/**
 * Global search: the search box is the SearchDialog on top; before the first search the hot keys
 * are listed, after it the results in three paged tabs (videos, games, users: sreach types 2, 3
 * and 4). Cancel in the dialog closes the screen; a tap on the title opens the box again.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Rows per page. onResult compares a tab's total with (page + 1) * PAGE_SIZE.
     */
    private static final int PAGE_SIZE = 10;

    public static void active(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    private final int[] drawables = {R.drawable.icon_hot_video, R.drawable.game_video_iocn, R.drawable.my_friends};
    private final int[] shapes = {R.drawable.ll_line_bg_orange_dark_shape, R.drawable.ll_line_bg_blue_shape,
            R.drawable.ll_line_bg_green_shape};
    private final int[] buttonTexts = {R.string.video, R.string.game_str, R.string.search_user};
    /**
     * ids, drawables, shapes, buttonTexts and types run in parallel by tab position: videos,
     * games, users.
     */
    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};
    /** sreach types of the tabs, by tab position. */
    private final int[] types = {2, 3, 4};

    SearchDialog mSearchDialog;
    FixedHeaderListView mListView;
    ListView mHotKeyView;
    SearchHotKeyAdapter mHotKeyAdapter;
    /**
     * One adapter per tab, indexed like ids and types. changeData and addData cast each one to its
     * own class.
     */
    FixedHeaderListViewBaseAdapter[] mAdapters;
    /**
     * Page index and total per tab, indexed like mAdapters; search resets both to 0 for every tab.
     */
    int[] mPageIndex = new int[3];
    int[] mTotalCount = new int[3];
    /**
     * Selected tab position; -1 until a tab view is clicked.
     */
    int mTab = -1;
    /**
     * null before the first search. Until then, onClick does not start a load and loadData only
     * ends the refresh.
     */
    String mKeyword;
    /**
     * Incremented by every search. A response whose captured value is older is dropped in
     * loadData.
     */
    int mSearchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_common);
        setBarTitle(getString(R.string.search));
        setLeftTitleOnClick();
        // The title also acts as a button that reopens the search box.
        getBarTitle().setOnClickListener(this);
        mAdapters = new FixedHeaderListViewBaseAdapter[]{new VideoAdapter(mContext, mRequest),
                new MyGamesAdapter(mContext, mRequest), new MyPlayerAdapter(mContext, mRequest)};

        FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_content);
        mListView = new FixedHeaderListView(this);
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        flContent.addView(mListView);
        SortNavigationBar sortBar = new SortNavigationBar(this, drawables, shapes, buttonTexts, ids);
        sortBar.setOnClickListener(this);
        View fixedHeader = sortBar.getFixedHeaderLayout();
        flContent.addView(fixedHeader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The scrolling copy of the bar sits in the list header, and the fixed copy lies over the
        // list.
        mListView.addHeaderView(sortBar.getNavigationBarLayout());
        mListView.addFixedHeaderView(fixedHeader);
        mListView.setup();
        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pages are kept per tab, so a pull moves only the selected tab's page.
                mPageIndex[mTab] = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // A pull up advances without checking the total; onResult steps the page back if
                // the request fails.
                mPageIndex[mTab]++;
                loadData();
            }
        });
        sortBar.setDefaultCheck(R.id.navigation_bar_1);

        mHotKeyAdapter = new SearchHotKeyAdapter();
        mHotKeyView = new ListView(this);
        mHotKeyView.setBackgroundColor(getResources().getColor(R.color.white));
        mHotKeyView.setAdapter(mHotKeyAdapter);
        mHotKeyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped hot key fills the search box, closes it and searches at once.
                String key = mHotKeyAdapter.getItem(position).getKeyword();
                mSearchDialog.setSearchEditText(key);
                mSearchDialog.dismiss();
                search(key);
            }
        });
        flContent.addView(mHotKeyView);

        mSearchDialog = new SearchDialog(this);
        mSearchDialog.setOnEditorActionListener(this);
        // Hot keys are fetched once. On failure the hot-key adapter is left as it was.
        mRequest.loadHotSreachKey(1, new ResultCallback<HotSreachKeyResultList>() {
            @Override
            public void onCallback(HotSreachKeyResultList result) {
                if (result.isSuccess()) {
                    mHotKeyAdapter.changeData(result.getResult_data());
                }
            }
        });
        mSearchDialog.show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The text is trimmed, so blank input only gets a toast. Returning true consumes every
        // editor action, with or without a key.
        String key = v.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.showToast(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT);
        } else {
            search(key);
        }
        return true;
    }

    final void search(String keyword) {
        mKeyword = keyword;
        mSearchSeq++;
        setBarTitle(keyword);
        mHotKeyView.setVisibility(View.GONE);
        // Every tab is cleared, not only the current one, so a later tab switch loads the new
        // keyword instead of showing old rows.
        for (int i = 0; i < mAdapters.length; i++) {
            mPageIndex[i] = 0;
            mTotalCount[i] = 0;
            changeData(i, null);
        }
        mListView.setAdapter(mAdapters[mTab]);
        mListView.setHasMoreData(true);
        // A header still refreshing for the previous keyword ignores openHeader.
        if (mListView.isRefreshing()) {
            // Calling loadData directly sends the new keyword at once. The sequence check in
            // loadData then drops the older request's response.
            loadData();
        } else {
            mListView.openHeader();
        }
    }

    final void loadData() {
        // tab and seq are captured now, because the user may switch tabs or search again before
        // the response arrives.
        final int tab = mTab;
        final int seq = mSearchSeq;
        // Without a keyword, for example on a pull before any search, the refresh just ends.
        if (TextUtils.isEmpty(mKeyword)) {
            mListView.loadFinished();
            return;
        }
        User user = Controller.getInstance(getApplicationContext()).getUser();
        int uid = user == null ? 0 : user.getUid();
        // types[tab] picks the search type. A viewer uid of 0 means no user is logged in.
        mRequest.sreach(types[tab], mKeyword, uid, mPageIndex[tab], -1, new ResultCallback<Result>() {
            @Override
            public void onCallback(Result result) {
                if (seq == mSearchSeq) {
                    onResult(tab, result);
                }
            }
        });
    }

    final void onResult(int tab, Result result) {
        // A response for a tab that is no longer selected is ignored. That tab stays empty, so
        // onClick loads it again when it is selected.
        if (tab != mTab) {
            return;
        }
        mListView.loadFinished();
        if (result.isSuccess()) {
            ArrayList list;
            // The response class decides where the total and the list come from: video, game, or,
            // for any other class, user.
            if (result instanceof VideoResultList) {
                mTotalCount[tab] = ((VideoResultList) result).getTotalCount();
                list = ((VideoResultList) result).getList();
            } else if (result instanceof GameResultList) {
                mTotalCount[tab] = ((GameResultList) result).getTotalCount();
                list = ((GameResultList) result).getList();
            } else {
                mTotalCount[tab] = ((UserResultList) result).getTotalCount();
                list = ((UserResultList) result).getList();
            }
            // Example: a total of 25 on page 1 gives 25 > 20, so more data exists. On page 2, 25 >
            // 30 is false and pull up stops.
            mListView.setHasMoreData(mTotalCount[tab] > (mPageIndex[tab] + 1) * PAGE_SIZE);
            if (mPageIndex[tab] == 0) {
                // An empty first page shows the no-data view; the adapter is set back only when
                // rows arrive.
                if (result.isEmpty()) {
                    mListView.noData();
                } else {
                    mListView.setAdapter(mAdapters[tab]);
                    changeData(tab, list);
                }
            } else {
                addData(tab, list);
            }
        } else {
            // A failed later page steps back, so the next pull up asks for the same page.
            if (mPageIndex[tab] > 0) {
                mPageIndex[tab]--;
            }
            // The error view replaces the list only when it has no rows; otherwise the rows stay
            // and a toast gives the message.
            if (result.isNetworkErr() && mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void changeData(int tab, ArrayList list) {
        if (tab == 0) {
            ((VideoAdapter) mAdapters[0]).changeData(list);
        } else if (tab == 1) {
            ((MyGamesAdapter) mAdapters[1]).changeData(list);
        } else {
            ((MyPlayerAdapter) mAdapters[2]).changeData(list);
        }
    }

    @SuppressWarnings("unchecked")
    private void addData(int tab, ArrayList list) {
        if (tab == 0) {
            ((VideoAdapter) mAdapters[0]).addData(list);
        } else if (tab == 1) {
            ((MyGamesAdapter) mAdapters[1]).addData(list);
        } else {
            ((MyPlayerAdapter) mAdapters[2]).addData(list);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the title reopens the search box and does not change tabs.
        if (v == getBarTitle()) {
            mSearchDialog.show();
            return;
        }
        for (int i = 0; i < ids.length; i++) {
            // Only a different tab switches; clicking the selected tab does nothing.
            if (v.getId() == ids[i] && mTab != i) {
                mTab = i;
                mListView.setAdapter(mAdapters[i]);
                mListView.setHasMoreData(true);
                // A tab loads only when it has no rows for the current keyword. Before any search
                // there is nothing to load.
                if (mKeyword != null && mListView.isEmpty()) {
                    mListView.openHeader();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the class of the row's data chooses the target, because search rows carry no type
        // tag check here.
        Object data = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        if (data instanceof Video) {
            Video video = (Video) data;
            if (video.getRid() > 0) {
                ForwordInfoActivity.active(mContext, video);
            } else {
                VideoInforActivity.active(mContext, video);
            }
        } else if (data instanceof Game) {
            GamesRecyclerActivity.active(mContext, (Game) data);
        } else if (data instanceof User) {
            User user = (User) data;
            if (user.getAnchor_id() > 0) {
                PlayerPageActivity1.active(mContext, user.getAnchor_id(), user.getUid());
            } else {
                PlayerInfoActivity.active(mContext, user.getUid());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed if it is still showing when the screen is destroyed.
        if (mSearchDialog != null && mSearchDialog.isShowing()) {
            mSearchDialog.dismiss();
        }
        super.onDestroy();
    }
}
