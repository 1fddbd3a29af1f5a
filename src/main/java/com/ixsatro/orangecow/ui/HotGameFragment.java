/*
 * Shows a hot-games screen with two parts: a horizontal strip of locally stored games, read by the
 * LOOKTIME column in descending order, above a paged three-column grid filled from the server.
 * onCreateView builds the views once and reuses them, and initView wires the strip and the grid.
 * Pull-down or pull-up on the grid resets or advances pageIndex before initData requests that
 * page. The shared callback then stops the matching loading indicator and replaces or appends
 * adapter data. On failure it steps pageIndex back so the same page is asked for again, and
 * onResume rereads the stored games so the strip follows later changes.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.BaseFragment;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.GameResultList;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.HotGame;
import com.ixsatro.orangecow.recycler.adapter.HotGamesRecyclerAdapter;
import com.ixsatro.orangecow.refresh.YRecyclerView;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.HorizontalListView;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门游戏
 */
public class HotGameFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    private TextView mTxRecommend;//推荐游戏
    YRecyclerView mListView;//推荐游戏
    HotGamesRecyclerAdapter mAdapter;

    private HorizontalListView mLlCommonGame;//常玩

    DisplayImageOptions mHotGameImgOptions;

    /**
     * Zero-based page to request. The refresh listener sets it, and the failure paths walk it
     * back.
     */
    int pageIndex;
    protected int totalCount;
    private static final int PAGE_SIZE = 15;
    /**
     * Placeholder header added to the grid before any data arrives. It is removed once a first
     * page with items comes back.
     */
    View mEmpty;
    private Controller mController;
    ArrayList<Game> mList;

    /**
     * Opens HotGameActivity from any context.
     */
    public static void active(Context context) {
        context.startActivity(new Intent(context,HotGameActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ensureRequest();
        // A view kept from an earlier call is detached from its old parent so it can be returned
        // again. In every other case, including a kept view with no parent, a new layout is
        // inflated and wired.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        } else {
            // Inflated without a root, so the fragment container attaches it after it is returned.
            view = inflater.inflate(R.layout.fragment_hotgame, null);
            initView(inflater, view);
        }
        return view;
    }


    private void initView(LayoutInflater inflater, View view) {
        mController = Controller.getInstance(mContext.getApplicationContext());
        mTxRecommend = (TextView) view.findViewById(R.id.tx_recommend);
        mListView = (YRecyclerView) view.findViewById(R.id.listview);
        mEmpty = inflater.inflate(R.layout.refreshable_empty, null);
        mListView.addHeaderView(mEmpty);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,3);
        mListView.setLayoutManager(layoutManager);
        mLlCommonGame = (HorizontalListView) view.findViewById(R.id.horizontal_list_view);
        mLlCommonGame.setItemResource(R.layout.hot_game_item);
        mHotGameImgOptions = ImageUtils.getGameImgOptions();

        mLlCommonGame.setText(R.string.common_game);
        // Binds each strip item to a game name and small image. Tapping either opens
        // GamesRecyclerActivity for that game's cid.
        mLlCommonGame.setCallBack(new HorizontalListView.CallBack() {
            @Override
            public void onViewHolder(View convertView, Object item) {
                TextView txGameName = (TextView) convertView.findViewById(R.id.hot_game_name);
                ImageView imgGameIcon = (ImageView) convertView.findViewById(R.id.hot_game_image);
                // The item is cast to HotGame, so the strip must only receive HotGame lists, as
                // watchGames gives it.
                final HotGame game = (HotGame) item;
                txGameName.setText(game.getCat_name());
                ImageUtils.getImageLoader().displayImage(game.getCat_small_image(), imgGameIcon, mHotGameImgOptions);

                txGameName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GamesRecyclerActivity.active(mContext,game.getCid());
                    }
                });

                imgGameIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GamesRecyclerActivity.active(mContext,game.getCid());
                    }
                });
            }
        });
        mAdapter = new HotGamesRecyclerAdapter();
        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down restarts at page 0, so the callback replaces the grid data instead of
                // appending.
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh() {
                // Pull-up asks for the next page. The callback appends it, or undoes this
                // increment on failure.
                pageIndex++;
                initData();
            }
        });
        watchGames();
        mListView.setAdapter(mAdapter);
        // initData is not called directly here; the first request comes only through the refresh
        // listener.
        mListView.openHeader();
    }

    final void initData(){
        // When getUser returns null, uid 0 is sent.
        int uid = 0;
        if (mController.getUser()!=null){
            uid = mController.getUser().getUid();
        }
        mRequest.loadHotGame(uid, pageIndex, callback);
    }


    private void watchGames(){
        // Every stored HotGame, ordered by LOOKTIME descending. If the list is empty, the strip is
        // hidden.
        List<HotGame> gameList = HotGame.listAll(HotGame.class,"LOOKTIME DESC");
        if (gameList.size() > 0){
            mLlCommonGame.setVisibility(View.VISIBLE);
            mLlCommonGame.setList(gameList);
        }else{
            mLlCommonGame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    private ResultCallback<GameResultList> callback = new ResultCallback<GameResultList>() {
        @Override
        public void onCallback(GameResultList result) {
            // pageIndex still holds the page just requested, so it decides which indicator to
            // stop: refresh for page 0, load-more otherwise.
            if (pageIndex == 0){
                mListView.refreshComplete();
            }else{
                mListView.loadMoreComplete();
            }
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();

                mList = result.getList();
                if (pageIndex == 0){
                    // An empty first page shows the no-data state and keeps the placeholder header
                    // in place.
                    if (result.isEmpty()){
                        mListView.noData("");
                    }else{
                        mListView.removeHeaderView(mEmpty);
                        mAdapter.changeData(mList);
                    }
                }else {
                    mAdapter.addData(mList);
                }
                // Any empty page, first or later, tells the grid that nothing more can load.
                if (mList.isEmpty()){
                    mListView.noMoreLoading();
                }
            } else {
                if (result.isNetworkErr()){
                    networkErr();
                }else{
                    // For example, a failed request for page 2 sets pageIndex back to 1, so the
                    // next pull-up asks for page 2 again.
                    if (pageIndex>0){
                        pageIndex--;
                    }
                    ToastUtil.showToast(mContext.getApplicationContext(),result.getMsg(mContext),Toast.LENGTH_LONG);
                }
            }
        }
    };

    private boolean hasMoreData() {
        return totalCount > (pageIndex + 1) * PAGE_SIZE;
    }

    /**
     * Handles a network failure in three ways. On a later page, it steps pageIndex back and shows
     * a toast. On page 0 with an empty list, it shows the list's network-error state with no
     * toast. On page 0 with items already shown, it shows only the toast.
     */
    final void networkErr() {
        boolean tip = true;
        if (pageIndex > 0) {
            pageIndex--;
        } else if (mListView.isEmpty()) {
            mListView.networkErr();
            tip = false;
        }
        if (tip) {
            ToastUtil.showToast(mContext.getApplicationContext(),R.string.not_active_network,Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads stored games on every resume so the strip reflects games viewed since it was
        // built.
        watchGames();
    }
}
