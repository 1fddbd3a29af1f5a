/*
 * Builds a pull-to-refresh list of live streams. Its headers are a ranking button, an image
 * banner, a cached hot-game strip and a live-list strip, and category rows built in the adapter
 * follow them. A pull-down resets the page, reloads the banner and calls loadData, which clears
 * the adapter and sends several independent requests. The top-category callback and the other-list
 * callback each store their result in a shared field and call notifyDataSetChanged. That method
 * rebuilds the adapter from whatever has arrived, so either answer may come first. Hot games are
 * read from a local table and fetched from the server only when that table is empty.
 */
package com.ixsatro.orangecow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.BaseFragment;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.LiveListAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AnchorBannerResultList;
import com.ixsatro.orangecow.http.rs.CatLiveResult;
import com.ixsatro.orangecow.http.rs.CatLiveResultList;
import com.ixsatro.orangecow.http.rs.HotGameRecommendResult;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.infiniteindicator.BaseSliderView;
import com.ixsatro.orangecow.infiniteindicator.DefaultSliderView;
import com.ixsatro.orangecow.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.orangecow.model.CatGame;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.LiveBanner;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.recycler.adapter.CatGameLiveAdapter;
import com.ixsatro.orangecow.refresh.YRecyclerView;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.widget.HomeHotGameViewLayout;
import com.ixsatro.orangecow.widget.LiveGameViewLayout;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveRecyclerFragment extends BaseFragment implements
		LiveListAdapter.LoginCallBack {

	/**
	 * Request code passed to startActivityForResult when toLogin opens the login screen.
	 */
	private static final int REQUEST_TO_LOGIN = 5;

	private int userId;
	/**
	 * Page size sent with the other-list request and compared in hasMoreData.
	 */
	private int PAGE_SIZE = 12;
	/**
	 * Zero means first page: the other-list callback then ends the pull refresh and replaces
	 * mOtherGame instead of appending to it.
	 */
	int pageIndex = 0;
	private int totalCount = 0;

	InfiniteIndicatorLayout mBannerView;
	LiveGameViewLayout mLiveAll;
	YRecyclerView mListView;
	View mEmpty;
	CatGameLiveAdapter mLiveListAdater;

	/**
	 * Result of the top-category request; null until it succeeds, and reset to null at each
	 * loadData.
	 */
	ArrayList<CatGame> mTop4CatGames;
	CatGame mOtherGame;
	/**
	 * Row count of the cached game table; zero makes loadData fetch recommendations.
	 */
	private int mHotGameCount = 0;
	/**
	 * Set when the top categories were drawn before the other list arrived; reset together with
	 * mTop4CatGames at each top-list request.
	 */
	private Boolean mTop4Seted = false;

	private HomeHotGameViewLayout mHotGame;
	Button mBtnRanking;//排行

	BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {

		@Override
		public void onSliderClick(BaseSliderView slider) {
			// getAnchorBanner tags each slide with its LiveBanner, so the cast recovers the banner
			// that was tapped.
			LiveBanner mBanner = (LiveBanner) slider.getTag();
			LiveVideoActivity.active(mContext, mBanner.getLiveInfo());
		}

	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ensureRequest();
		// The list view outlives view recreation, so on later calls it is detached from its old
		// parent before being returned, since a view can have only one parent.
		if (mListView != null) {
			if (mListView.getParent() != null) {
				((ViewGroup) mListView.getParent()).removeView(mListView);
			}
		} else {
			// First call only: headers are added in display order, which is ranking button,
			// banner, hot games, then live list.
			mListView = new YRecyclerView(mContext);
			mListView.setLoadingMoreEnabled(false);
			mListView.setBackgroundColor(getResources().getColor(
					R.color.color_e9e9e9));
			mListView.setLayoutManager(new LinearLayoutManager(mContext));
			mBtnRanking = new Button(mContext);
			mBtnRanking.setText("排行榜");
			mBtnRanking.setOnClickListener(this);
			mListView.addHeaderView(mBtnRanking);
			mBannerView = new InfiniteIndicatorLayout(mContext);
			mListView.addHeaderView(mBannerView);
			mHotGame = new HomeHotGameViewLayout(mContext);
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mHotGame.setLayoutParams(p);
			mListView.addHeaderView(mHotGame);
			mLiveAll = new LiveGameViewLayout(mContext);
			mListView.addHeaderView(mLiveAll);
			// Hidden until getLiveAllList gets a non-empty result.
			mLiveAll.setVisibility(View.GONE);
			// Inflated without a parent; the other-list callback removes it from the headers on
			// success.
			mEmpty = inflater.inflate(R.layout.refreshable_empty, null);
			mLiveListAdater = new CatGameLiveAdapter(mContext);
			mListView.setAdapter(mLiveListAdater);
			initView(mListView);
		}
		return mListView;
	}

	private void initView(View contentView) {
		// banner height is 44% of the screen width
		int width = getResources().getDisplayMetrics().widthPixels;
		// For example, a 1080 px wide screen gives 475 px (1080 × 0.44 = 475.2, truncated by the
		// cast).
		int height = (int) (width * 0.44f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mBannerView.setLayoutParams(params);
		// Shown only after getAnchorBanner receives a non-empty banner list.
		mBannerView.setVisibility(View.GONE);
		setmHotGame();

		mListView.setOnRefreshListener(new PullRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				// Page index returns to 0 first so the other list replaces its rows instead of
				// appending.
				resetPageIndex();
				getAnchorBanner();
				loadData();
			}

			@Override
			public void onPullUpToRefresh() {
			}
		});
		// refreshData calls the same method to reopen the header later.
		mListView.openHeader();
	}

	final void setmHotGame() {
		// Reads the stored games by their ORDERINDEX column, ascending; getRecmmondGame refills
		// this table.
		List<Game> mGameList = Game.listAll(Game.class, "ORDERINDEX ASC ");
		mHotGameCount = mGameList.size();
		if (mHotGameCount > 0) {
			mHotGame.setData(mGameList);
			mHotGame.setVisibility(View.VISIBLE);
		} else {
			mHotGame.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Banner auto-scroll runs only between onResume and onPause.
		mBannerView.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		mBannerView.startAutoScroll();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBtnRanking) {
			RankActitivity.active(mContext);
		}
	}

	@Override
	public void onDestroyView() {
		if (mListView != null) {
		}
		super.onDestroyView();
		if (mBannerView != null) {
			mBannerView.stopAutoScroll();
		}
	}

	public void refreshData() {
		if (mListView != null) {
			mListView.openHeader();
		}
	}

	final void loadData() {
		// Rows are cleared at once; the callbacks below rebuild them as their answers arrive, in
		// any order.
		mLiveListAdater.removeData();
		getLiveAllList();
		loadAnchorTopList();
		loadAnchorOtherList();
		if (mHotGameCount == 0) {
			getRecmmondGame();
		}
	}

	final void getAnchorBanner() {
		mRequest.loadAnchorBanner(new ResultCallback<AnchorBannerResultList>() {
			@Override
			public void onCallback(AnchorBannerResultList result) {
				if (result.isSuccess()) {
					if (result.isEmpty()) {
						mBannerView.setVisibility(View.GONE);
					} else {
						mBannerView.setVisibility(View.VISIBLE);
						mBannerView.clearAll();
						ArrayList<LiveBanner> result_data = result
								.getResult_data();
						final int siz = result_data.size();
						// Infinite paging only with two or more slides, so a single banner stays
						// still.
						mBannerView.setInfinite(siz > 1);
						for (int i = 0; i < siz; i++) {
							LiveBanner mLiveBanner = result_data.get(i);
							DefaultSliderView sliderView = new DefaultSliderView(
									mContext, mLiveBanner.getImage_url());
							sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
							sliderView.setTag(mLiveBanner);
							sliderView.setIndex(i);
							sliderView
									.setOnSliderClickListener(onPagerClickListener);
							mBannerView.addSlider(sliderView);
						}
						mBannerView
								.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
					}
				} else {
					// On failure the server message is shown as a long toast and the banner keeps
					// its current state.
					ToastUtil.showToast(mContext,
							result.getMsg(mContext), Toast.LENGTH_LONG);
				}

			}

		});
	}

	private void getLiveAllList() {
		mRequest.loadLiveList(0, 3, 4,
				new ResultCallback<LiveResultList>() {
					@Override
					public void onCallback(LiveResultList result) {
						if (result.isSuccess()) {
							ArrayList<LiveInfo> mList = result.getList();
							// The data is set even when empty; only visibility depends on isEmpty.
							mLiveAll.setData(mList);
							if (result.isEmpty()) {
								mLiveAll.setVisibility(View.GONE);
							} else {
								mLiveAll.setVisibility(View.VISIBLE);
							}
							mLiveListAdater.notifyDataSetChanged();
						}
					}
				});
	}

	private void loadAnchorTopList() {
		// Clearing both fields first keeps notifyDataSetChanged from drawing stale top categories
		// while this request is pending.
		mTop4CatGames = null;
		mTop4Seted = false;
		mRequest.loadAnchorList(new ResultCallback<CatLiveResultList>() {
			@Override
			public void onCallback(CatLiveResultList result) {
				if (result.isSuccess()) {
					mTop4CatGames = result.getResult_data();
					notifyDataSetChanged();
				}
				// Ends the pull refresh whether or not the request succeeded.
				mListView.refreshComplete();
			}
		});
	}

	private void loadAnchorOtherList() {
		if (pageIndex == 0) {
			mOtherGame = null;
		}
		mRequest.loadAnchorOtherList(pageIndex, PAGE_SIZE,
				new ResultCallback<CatLiveResult>() {
					@Override
					public void onCallback(CatLiveResult result) {
						// pageIndex is read when the answer arrives, not when the request was
						// sent.
						if (pageIndex == 0) {
							mListView.refreshComplete();
						} else {
							mListView.loadMoreComplete();
						}
						if (result.isSuccess()) {
							mListView.removemHeaderView(mEmpty);
							if (pageIndex == 0) {
								mOtherGame = result.getResult_data();
								notifyDataSetChanged();
							} else {
								CatGame mGame = result.getResult_data();
								// Later pages are appended below the existing rows without a
								// section title.
								otherGame(mGame, false);
								mLiveListAdater.notifyDataSetChanged();
							}
						}
					}
				});
	}
	/**
	 * Orders categories by anchor count ascending, counting a null list as 0; for example, counts
	 * 5, null, 2 sort as null, 2, 5.
	 */
	class SortByCount implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
            int ret=0;
			CatGame g0 = (CatGame) lhs;
			CatGame g1 = (CatGame) rhs;
			int s0 = g0.getAnchor_list() == null ? 0 : g0.getAnchor_list().size();
			int s1 = g1.getAnchor_list() == null ? 0 : g1.getAnchor_list().size();
			ret = s0 < s1 ? -1 : (s0 == s1 ? 0 : 1);
			return ret;
		}

	}

	/**
	 * Sorts the given list in place, then adds a title and paired anchor rows for each category.
	 */
	private void operator(ArrayList<CatGame> mTopAnchorList) {
		Collections.sort(mTopAnchorList, new SortByCount());
		for (int i = 0; i < mTopAnchorList.size(); i++) {
			CatGame mGame = mTopAnchorList.get(i);
			ArrayList<LiveInfo> mLiveList = mGame.getAnchor_list();
            int anchor_size = mLiveList == null ? 0 : mLiveList.size();
            int anchor_count=0;
            // Anchors are taken in pairs: 4 or more show 4 (two rows), 2 or 3 show 2 (one row),
            // and 0 or 1 show nothing, so the category gets no title; for example, 3 anchors give
            // one row of the first two.
            if (anchor_size >= 4) {
                anchor_count=4;
            }else if(anchor_size==2||anchor_size==3){
                anchor_count=2;
            }
			if (anchor_count>0) {
				mLiveListAdater.addTitle(mGame.getCat_name(), mGame.getCid());
                for(int j=0;j<anchor_count;j+=2){
                    LiveInfo liveInfo1=mLiveList.get(j);
                    LiveInfo liveInfo2=mLiveList.get(j+1);
                    // The final argument is 1 for these categories and 0 in otherGame.
                    mLiveListAdater.addLive(liveInfo1,liveInfo2,1);
                }
			}
		}
	}

	/**
	 * Rebuilds the adapter from scratch each time, so both callbacks can call it without
	 * duplicating rows. With only the top list present, it draws that list and sets mTop4Seted.
	 * With both lists present, it draws the top categories and then the other list under its own
	 * title. With only the other list present, it draws nothing until the top list arrives.
	 */
	final void notifyDataSetChanged() {
		mLiveListAdater.removeData();
		if (mTop4CatGames != null && mOtherGame == null) {
			operator(mTop4CatGames);
			mLiveListAdater.notifyDataSetChanged();
			mTop4Seted = true;
		} else if (mTop4CatGames != null && mOtherGame != null&&!mTop4Seted) {
			operator(mTop4CatGames);
			otherGame(mOtherGame,true);
			mLiveListAdater.notifyDataSetChanged();
		}else if(mOtherGame!=null&&mTop4Seted){
			operator(mTop4CatGames);
			otherGame(mOtherGame,true);
			mLiveListAdater.notifyDataSetChanged();
		}
	}
	/**
	 * Uses the same pairing rule as operator; showTitle adds the "其他直播" title, which is skipped
	 * when later pages are appended.
	 */
	final void otherGame(CatGame mGame,boolean showTitle){
		ArrayList<LiveInfo> mLiveList = mGame.getAnchor_list();

		int anchor_size = mLiveList.size();
		int anchor_count=0;
		if (anchor_size >= 4) {
			anchor_count=4;
		}else if(anchor_size==2||anchor_size==3){
			anchor_count=2;
		}
		if (anchor_count>0) {
			if(showTitle){
				mLiveListAdater.addTitle("其他直播", "0");
			}
			for(int j=0;j<anchor_count;j+=2){
				LiveInfo mLiveInfo1 = mLiveList.get(j);
				LiveInfo mLiveInfo2 = mLiveList.get(j+1);
				mLiveListAdater.addLive(mLiveInfo1, mLiveInfo2, 0);
			}
		}
	}

	private void loadFinished2() {
		mListView.loadFinished();
	}
	public void resetPageIndex() {
		pageIndex = 0;
	}

	/**
	 * True only for an exactly full page: 12 items with PAGE_SIZE 12 give true, while 11 items or
	 * null give false.
	 */
	private boolean hasMoreData(List<?> result) {
		int count = result == null ? 0 : result.size();
		return count == PAGE_SIZE;
	}

	@Override
	public void toLogin(LiveInfo mLiveInfo) {
		// The login screen is started for a result under REQUEST_TO_LOGIN.
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivityForResult(intent, REQUEST_TO_LOGIN);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	public void getRecmmondGame() {
		mRequest.loadRecommentGame(new ResultCallback<HotGameRecommendResult>() {
			@Override
			public void onCallback(HotGameRecommendResult result) {
				if (result.isSuccess()) {
					// On success the cached table is emptied first, then refilled in one
					// transaction, and the hot-game header is reloaded; an empty result leaves the
					// table empty.
					Game.deleteAll(Game.class);
					if (!result.isEmpty()) {
						List<Game> mGameList = result
								.getResult_data();
						Game.saveInTx(mGameList);
						setmHotGame();
					} else {
						if (result.isNetworkErr()) {

						}
					}
				} else {
					LogUtils.e("getRecmmondGame failed");
				}

			}

		});
	}
}
