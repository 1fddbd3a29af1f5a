/*
 * Shows a paginated, pull-to-refresh list of videos for one user, in one of two modes. In dynamic
 * mode the list is always the logged-in user's own feed and the sort bar is hidden. Otherwise it
 * is a user's cloud video list that can be re-sorted through a popup. Pull gestures and login
 * refresh call initData, which picks the request by mode, and mCallback then replaces or appends
 * the adapter data. pageIndex and totalCount are shared by the refresh listener, mCallback,
 * hasMoreData and networkErr: the page is advanced before a request and stepped back when it
 * fails.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.SortAdapter;
import com.ixsatro.orangecow.adapter.VideoAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class MyVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys written by active and read back in onCreate, so both sides must use the
     * same constants.
     */
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_IS_DYNAMIC = "is_edit";
    RefreshableListView mListView;
    VideoAdapter mAdapter;
    ArrayList<Video> mList;
    private Controller mController;
    private TextView mTvCurrentSort;
    private LinearLayout mLlSort;
    private ListView mLvSort;
    private PopupWindow mPopSort;
    private SortAdapter mSortAdapter;
    /**
     * The sort items are put into the popup adapter only the first time the popup is shown.
     */
    private boolean isFirstShowPop = true;
    private ArrayList<String> mSortDatas;
    private boolean mIsDynamic;
    /**
     * Stays -1 until a sort is picked and is then passed unchanged to getCloudVideo; onItemClick
     * only ever sets it to 0, 1 or 3.
     */
    private int mSortType = -1;

    /**
     * A uid of 0 or less makes initData fall back to the logged-in user; with isDynamic true,
     * onCreate ignores the uid and uses the logged-in user instead.
     */
    public static void active(Context context, int uid, boolean isDynamic) {
        Intent intent = new Intent(context, MyVideoActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_IS_DYNAMIC, isDynamic);
        context.startActivity(intent);
    }

    /**
     * userId is the owner of the shown list; mLoginUserId is 0 when nobody is logged in.
     */
    private int userId, mLoginUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        mController = Controller.getInstance(getApplicationContext());
        initView();
        initListData();

        User user = mController.getUser();
        mLoginUserId = user == null ? 0 : user.getUid();
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getIntExtra(EXTRA_UID, 0);
            mIsDynamic = intent.getBooleanExtra(EXTRA_IS_DYNAMIC, false);
        }
        String title = "视频列表";
        if (mIsDynamic) {
            title = "我的动态";
        }
        setBarTitle(title);
        if (mIsDynamic) {
            mLlSort.setVisibility(View.GONE);
            // Dynamic mode always shows the viewer's own feed, so any uid passed in is replaced
            // here.
            userId = mLoginUserId;
        } else {
            mLlSort.setVisibility(View.VISIBLE);
        }

        // With a known uid the list is opened even without a login; otherwise it is opened only if
        // checkLogin returns true. openHeader is used here instead of calling initData directly.
        if (userId > 0 || checkLogin()) {
            mListView.openHeader();
        }
    }

    /**
     * The order matters, because onItemClick turns the tapped position into the sort type, and
     * index 0 is the item hidden before any choice is made.
     */
    private void initListData() {
        mSortDatas = new ArrayList<>();
        mSortDatas.add(getString(R.string.str_sort_default));
        mSortDatas.add(getString(R.string.str_play_number));
        mSortDatas.add(getString(R.string.str_sort_heat));
    }

    private void initView() {
        setLeftTitleOnClick();
        mLlSort = (LinearLayout) findViewById(R.id.ll_video_sort);
        mLlSort.setOnClickListener(this);
        mTvCurrentSort = (TextView) findViewById(R.id.tv_current_sort);
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mAdapter = new VideoAdapter(mContext, mRequest);
        mListView.setOnItemClickListener(this);
        mListView.setup();
        // Pull-down restarts from page 0; pull-up asks for the next page only while hasMoreData
        // holds, and otherwise just stops the animation and shows a toast.
        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMoreData()) {
                    // The page is advanced before the request; mCallback and networkErr step it
                    // back if the request fails.
                    pageIndex++;
                    initData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });
        initSortPopup();
    }

    /**
     * 请求网络数据用的callback
     */
    private ResultCallback<VideoResultList> mCallback = new ResultCallback<VideoResultList>() {

        @Override
        public void onCallback(VideoResultList result) {
            // Stops the refresh animation first, whatever the outcome.
            loadFinished();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                // Runs after totalCount is updated, so the footer state matches the page just
                // loaded.
                mListView.setHasMoreData(hasMoreData());
                mList = result.getList();
                // The first page replaces the data (an empty one clears it) and attaches the
                // adapter only if it is non-empty; later pages append.
                if (pageIndex == 0) {
                    if (result.isEmpty()) {
                        mAdapter.changeData(new ArrayList<Video>());
                        mListView.noData();
                    } else {
                        mListView.setAdapter(mAdapter);
                        mAdapter.changeData(mList);
                    }
                } else {
                    mAdapter.addData(mList);
                }
            } else {
                // Network failures go to networkErr; other failures step the page back so the next
                // pull-up retries it, then show the server message.
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };
    /**
     * pageIndex is zero-based; totalCount is the server's total item count from the last
     * successful reply.
     */
    protected int pageIndex, totalCount;

    /**
     * 请求数据
     */
    final void initData() {
        User user = mController.getUser();
        // Dynamic mode, or a list with no uid, needs a login, so this opens the login screen and
        // closes this one instead of loading.
        if (user == null && (mIsDynamic || userId <= 0)) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
            return;
        } else {
            // For example, a list opened with uid 0 by a logged-in user 42 loads user 42's videos.
            if (userId <= 0) {
                userId = user.getUid();
            }
        }
        // The delete button and the dynamic flag are turned on only when the viewer owns the list.
        mAdapter.setOwnerId(userId);
        mAdapter.isShowDeleteButton(mLoginUserId == userId);
        mAdapter.isDynamic(mLoginUserId == userId);
        // Dynamic mode pages through the owner's feed; otherwise the cloud list is fetched with
        // the current sort type.
        if (mIsDynamic) {
            mRequest.loadDataByUid(userId, userId, 1, pageIndex, 4, mCallback);
        } else {
            mRequest.getCloudVideo(userId, mSortType, pageIndex, mCallback);
        }
    }


    /**
     * Builds the popup once. Its list shares onItemClick with the video list, and
     * mPopSort.isShowing tells the two apart.
     */
    private void initSortPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.hot_word_layout, null);
        mLvSort = (ListView) view.findViewById(R.id.lv_hot_word);
        mLvSort.setBackgroundColor(getResources().getColor(R.color.white));
        mLvSort.setSelector(R.color.color_00b7ee);
        mSortAdapter = new SortAdapter(mContext);
        mSortAdapter.isFromVideo(true);
        mLvSort.setAdapter(mSortAdapter);
        mLvSort.setOnItemClickListener(this);
        mPopSort = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopSort.setBackgroundDrawable(new ColorDrawable(0x0000));
        mPopSort.setFocusable(true);
        mPopSort.setOutsideTouchable(false);
    }

    private void showSortPop() {
        if (isFirstShowPop) {
            // The default item is hidden at first; after a choice, onItemClick hides the chosen
            // item instead.
            mSortAdapter.setHideItemName(mSortDatas.get(0));
            mSortAdapter.changeData(mSortDatas);

            isFirstShowPop = false;
        }

        // Drops down below the current-sort label.
        mPopSort.showAsDropDown(mTvCurrentSort);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mLlSort) {
            showSortPop();
        }
    }

    /**
     * 停止刷新动画
     */
    final void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * 检测是否还有更多数据
     */
    final boolean hasMoreData() {
        // Assumes 10 items per page. For example, with totalCount 25, page 1 gives 25 > 20, so
        // there is more; page 2 gives 25 > 30, so there is none.
        return totalCount > (pageIndex + 1) * 10;
    }

    /**
     * 网络错误的处理
     */
    final void networkErr() {
        // A failed later page is stepped back and shown as a toast. A failed first page shows the
        // list's own error view only when the list is empty, and a toast otherwise.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else if (mListView.isEmpty()) {
            mListView.networkErr();
        } else {
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The activity listens to both lists, so a showing popup means the tap was on a sort item.
        if (mPopSort.isShowing()) {
            String name = mSortAdapter.getItem(position);
            mTvCurrentSort.setText(name);
            mSortAdapter.setHideItemName(name);

            // Positions map to sort types as 0→0, 1→1, 2→3.
            if (position == 2) {//最热
                mSortType = 3;
            } else {
                mSortType = position;
            }
            mPopSort.dismiss();
            // Resets paging before reopening the header, so the new sort starts from the first
            // page.
            pageIndex = 0;
            mListView.openHeader();
        } else {
            // Rows with a Video tag open the forward screen when rid > 0 and the video screen
            // otherwise; rows without a tag use the row id as the video id.
            Video video = (Video) view.getTag();
            if (video != null) {
                if (video.getRid() > 0) {
                    ForwordInfoActivity.active(mContext, video);
                } else {
                    VideoInforActivity.active(mContext, video.getVid());
                }
            } else {
                VideoInforActivity.active(mContext, (int) id);
            }
        }
    }

    @Override
    public void onLoginRefresh(boolean isLogin) {
        // After a login the viewer id is refreshed before reloading, so the ownership flags in
        // initData are right; a failed or cancelled login closes the screen.
        if (isLogin) {
            User user = mController.getUser();
            mLoginUserId = user == null ? 0 : user.getUid();
            initData();
        } else {
            finish();
        }
    }
}
