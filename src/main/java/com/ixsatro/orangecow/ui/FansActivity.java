/*
 * Shows a paged list of the fans of the user id passed through the intent. Pulling down resets the
 * page index to 0 and pulling up advances it, and both then call loadData. The result callback
 * either replaces the list on page 0 or appends on later pages, and it sets whether more can be
 * loaded. If a request fails, the page index is stepped back so the next pull asks for the same
 * page again.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.MyPlayerAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.UserResultList;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

import java.util.ArrayList;

/**
 * 粉丝列表
 */
public class FansActivity extends BaseActivity implements View.OnClickListener {
	RefreshableListView mListView;
	MyPlayerAdapter mFansAdapter;

	/**
	 * 粉丝列表页数
	 */
	private int myFansPageIndex;
	/**
	 * 粉丝总数
	 */
	int myFansTotalCount;
	private int uid;
	private LinearLayout rootView = null;

	public static void active(Context context, int fansId) {
		Intent intent = new Intent(context, FansActivity.class);
		intent.putExtra("uid", fansId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		uid = getIntent().getIntExtra("uid", 0);
		// A missing or non-positive uid closes the screen before any view is set up or any request
		// is made.
		if (uid <= 0) {
			finish();
			return;
		}
		initView();
		mListView.openHeader();
	}

	private void initView() {
		setBarTitle("Ta的粉丝");
		setLeftTitleOnClick();
		rootView = (LinearLayout) findViewById(R.id.content);
		rootView.removeAllViews();

		mListView = (RefreshableListView) findViewById(R.id.listview);
		mListView.setListViewDivider();
		mListView.setup();
		mListView.setOnRefreshListener(new PullRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				resetPageIndex();
				loadData();
			}

			@Override
			public void onPullUpToRefresh() {
				pageIndexIncrease();
				loadData();
			}
		});
		mFansAdapter = new MyPlayerAdapter(mContext, mRequest);

		mListView.setAdapter(mFansAdapter);
	}

	final void loadData() {
		int loadUid = uid;
		int uUid = uid;
		// Type 6 and sex -1 are fixed arguments. The page index is read at call time, so it must
		// already be updated by the refresh listener.
		int type = 6;
		int sex = -1;
		int pageIndex = getPageIndex();
		mRequest.loadDataByUid(loadUid, uUid, type, pageIndex, sex, new ResultCallback<UserResultList>() {
			@Override
			public void onCallback(UserResultList userResultList) {
				// Ends the refresh animation before the result is checked, so it also stops on
				// failure.
				loadFinished();
				if (userResultList.isSuccess()) {
					myFansTotalCount = userResultList.getTotalCount();
					boolean hasMore = hasMoreData();
					mListView.setHasMoreData(hasMore);
					ArrayList<User> userArrayList = userResultList.getList();
					// On page 0 the adapter is replaced, or the empty state is shown when there
					// are no rows. Later pages are appended.
					if (getPageIndex() == 0) {
						if (userResultList.isEmpty()) {
							mListView.noData();
						} else {
							mFansAdapter.changeData(userArrayList);
						}
					} else {
						mFansAdapter.addData(userArrayList);
					}
				} else if (userResultList.isNetworkErr()) {
					networkErr();
				} else {
					// A failed later page is rolled back so that pulling up again retries it.
					if (getPageIndex() > 0) {
						pageIndexDiscrease();
					}
					ToastUtil.showToast(getApplicationContext(), userResultList.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}

	final int getPageIndex() {
		return myFansPageIndex;
	}

	final void resetPageIndex() {
		myFansPageIndex = 0;
	}

	final void pageIndexDiscrease() {
		// Keeps the index from going below 0.
		if (myFansPageIndex > 0) {
			myFansPageIndex--;
		}
	}

	final void pageIndexIncrease() {
		myFansPageIndex++;
	}

	final void networkErr() {
		// On a later page the rows already shown are kept and only a toast is given. On page 0 the
		// full network-error state appears only when the list is empty.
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

	final void loadFinished() {
		mListView.loadFinished();
	}

	/**
	 * Treats each page as holding 10 entries. For example, with 25 fans, page 0 gives 25 > 10, so
	 * more is loaded, and page 2 gives 25 > 30, which is false, so loading stops.
	 */
	final boolean hasMoreData() {
		int uploadPageIndex = getPageIndex();
		int uploadMaxPageCount = 10 * (uploadPageIndex + 1);
		int uploadTotalCount = myFansTotalCount;
		return uploadTotalCount > uploadMaxPageCount;
	}

	@Override
	public void onLoginRefresh(boolean isLogin) {
		// After logging in the current page is loaded again. Logging out closes the screen.
		if (isLogin) {
			loadData();
		} else {
			finish();
		}
	}
}
