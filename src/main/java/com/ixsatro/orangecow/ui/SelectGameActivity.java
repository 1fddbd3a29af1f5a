/*
 * Lets the user pick a game and hands its name and id back to the caller through
 * setResult(RESULT_OK) followed by finish. On create it requests a recommended game list for the
 * logged-in user and shows it in a grid. Typing a keyword and pressing the keyboard's search
 * action or the cancel button runs a paged search, whose results appear in a pull-to-refresh list.
 * mPageIndex and mTotalCount are shared by search, hasMoreData and the refresh listener: page 0
 * replaces the list and later pages append to it. Clearing the text hides the results and refills
 * the grid from mList, the list kept from the recommendation request.
 */
package com.ixsatro.orangecow.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.SelectGameRecommendAdapter;
import com.ixsatro.orangecow.adapter.SelectGamesAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.GameResultList;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Util;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class SelectGameActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private String content;
    private EditText searchEt;
    private Button cancelTv;

    private Controller mController;

    /**
     * Zero-based page of the current search. It is reset to 0 before each new query, incremented
     * on pull-up, and rolled back in search when the keyword turns out to be blank.
     */
    int mPageIndex = 0;
    /**
     * Total hit count reported by the last successful search; hasMoreData compares it against the
     * pages already loaded.
     */
    int mTotalCount = 0;
    RefreshableListView mListView;
    LinearLayout refreshLayout;
    SelectGamesAdapter mAdapte;
    /**
     * Recommended games from initRecommentData. It stays null until that request succeeds, and is
     * reused to refill the grid when the search box is cleared or a search finds nothing.
     */
    ArrayList<Game> mList;
    SelectGameRecommendAdapter seGameRecommendAdapter;
    private GridView mRecommendGridView;

    LinearLayout hot_words_layout;
    private TextView hot_search_tv;
    TextView noResultTv;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_game);
        mController = Controller.getInstance(getApplicationContext());
        initView();
        initRecommentData();
    }

    @SuppressLint("NewApi")
    private void initView() {
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        // 左侧返回键
        setLeftTitleOnClick();
        // 中间显示选择游戏
        setBarTitle(getString(R.string.select_game_title));
        hot_search_tv = (TextView) findViewById(R.id.hot_search_tv);
        hot_search_tv.setText(getResources().getString(R.string.smart_search));

        cancelTv = (Button) findViewById(R.id.cancelTv);
        findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        cancelTv.setOnClickListener(this);
        searchEt = (EditText) findViewById(R.id.searchEt);
        searchEt.setOnEditorActionListener(this);
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts only when the text becomes fully empty. hot_words_layout is looked up
                // further down in initView, which runs before the user can edit the field.
                if (s.length() == 0) {
                    if (mListView != null) {
                        mListView.setVisibility(View.GONE);
                    }
                    hot_words_layout.setVisibility(View.VISIBLE);
                    // mList may still be null here; initRecommentView then shows an empty grid.
                    initRecommentView(mList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setup();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the search adapter's current data. The chosen game's name and
                // id become the result extras, and the screen closes.
                Game game = mAdapte.getItem(position);
                LogUtils.d(game.toString());
                Intent intent = new Intent();
                intent.putExtra("name", game.getCat_name());
                intent.putExtra("id", game.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mAdapte = new SelectGamesAdapter(mContext);
        mListView.setAdapter(mAdapte);

        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pulling down always restarts the query from the first page.
                mPageIndex = 0;
                search();
            }

            @Override
            public void onPullUpToRefresh() {
                // The page index only advances when more results exist. Otherwise the spinner is
                // stopped and a toast is shown.
                if (hasMoreData()) {
                    mPageIndex++;
                    search();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });

        hot_words_layout = (LinearLayout) findViewById(R.id.hot_words_layout);
        noResultTv = (TextView) findViewById(R.id.no_result_tv);

        mRecommendGridView = (GridView) findViewById(R.id.hot_words_grid);
        mRecommendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("name", seGameRecommendAdapter.getItem(position).getCat_name());
                intent.putExtra("id", seGameRecommendAdapter.getItem(position).getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        seGameRecommendAdapter = new SelectGameRecommendAdapter();
        mRecommendGridView.setAdapter(seGameRecommendAdapter);
        setBackFrontActivity();
    }

    public boolean hasMoreData() {
        // Assumes 10 results per page. For example, with mTotalCount 25: at page 1, 25 > 20 is
        // true, so another page loads; at page 2, 25 > 30 is false.
        return mTotalCount > (mPageIndex + 1) * 10;
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    private void initRecommentData() {
        User u = mController.getUser();
        if (u != null) {
            userId = u.getUid();
            // The request is sent only when a user is logged in; otherwise the grid stays empty
            // and mList stays null.
            mRequest.loadDataByUid(userId, userId, 4, 0, -1, new ResultCallback<GameResultList>() {

                @Override
                public void onCallback(GameResultList result) {
                    // The loading layout is hidden whatever the outcome, so a failure does not
                    // leave it spinning.
                    refreshLayout.setVisibility(View.GONE);
                    if (result.isSuccess()) {
                        mList = result.getList();
                        if (mList != null) {
                            SelectGameActivity.this.initRecommentView(mList);
                        }
                    } else {
                        if (result.isNetworkErr()) {
                            networkErr();
                        } else {
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(SelectGameActivity.this), Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }
    }

    final void initRecommentView(ArrayList<Game> gameList) {
        // Null is turned into an empty list so the adapter always receives a list and the grid is
        // cleared rather than left stale.
        if (gameList == null) {
            gameList = new ArrayList<>();
        }
        seGameRecommendAdapter.changeData(gameList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancelTv:
                // The cancel button triggers a search only for non-blank text; blank text does
                // nothing here.
                if (!TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                    com.ixsatro.orangecow.tools.AndroidUtils.hideKeyboard(this);
                    showWaitDialog();
                    mPageIndex = 0;
                    search();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The waiting dialog is shown only for non-blank text, but search runs either way, so
        // blank input reaches the toast branch in search. Returning false leaves the editor's
        // default handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 点击搜索按钮
            if (!TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                showWaitDialog();
            }
            mPageIndex = 0;
            search();
        }
        return false;
    }

    final void search() {
        content = searchEt.getText().toString().trim();
        // Blank keyword: a toast, then the refresh spinner is stopped and a pull-up increment is
        // undone. For example, a pull-up moved the index from 1 to 2, and the blank keyword
        // returns it to 1, so the index still matches the loaded data.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(getApplicationContext(), "请输入搜索关键字!", Toast.LENGTH_LONG);
            loadFinished();
            if (mPageIndex > 0) {
                mPageIndex--;
            }
        } else {
            User u = mController.getUser();
            // A search without a logged-in user sends 0 as the user id.
            int userId = u == null ? 0 : u.getUid();
            mRequest.sreach(5, content, userId, mPageIndex, 0, new ResultCallback<GameResultList>() {

                @Override
                public void onCallback(GameResultList result) {
                    // The waiting dialog is only shown for first-page searches, so only those hide
                    // it.
                    if (mPageIndex == 0) {
                        hideWaitDialog();
                    }
                    loadFinished();
                    if (result.isSuccess()) {
                        ArrayList<Game> rList = result.getList();
                        // 获取数据的总数
                        mTotalCount = result.getTotalCount();
                        // The list's footer state is refreshed as soon as the new total is known.
                        mListView.setHasMoreData(hasMoreData());
                        // An empty result swaps the list for the no-result message and the
                        // recommended grid.
                        if (rList == null || rList.size() <= 0) {
                            mListView.setVisibility(View.GONE);
                            noResultTv.setText(R.string.search_no_game_result);
                            noResultTv.setVisibility(View.VISIBLE);
                            hot_words_layout.setVisibility(View.VISIBLE);
                            SelectGameActivity.this.initRecommentView(mList);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            hot_words_layout.setVisibility(View.GONE);
                            // Page 0 replaces the adapter data; later pages append to it.
                            if (mPageIndex == 0) {
                                mAdapte.changeDate(rList);
                            } else {
                                mAdapte.addDate(rList);
                            }
                        }
                    } else {
                        if (result.isNetworkErr()) {
                            networkErr();
                        } else {
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
            // The keyboard is hidden once the request has been issued.
            com.ixsatro.orangecow.tools.AndroidUtils.hideKeyboard(this);
        }
    }

    final void networkErr() {
        // With nothing loaded, the list shows its own network-error state. Otherwise a toast is
        // used so the results already shown stay visible.
        if (mListView.isEmpty()) {
            mListView.networkErr();
        } else {
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }
}
