/*
 * Shows the videos attached to one tag under a banner header and a three-tab sort bar, whose
 * pinned copy stays visible while the list scrolls. onCreate fetches the tag detail to set the
 * title and banner. A tab click records the tab in mCurrentClickView and swaps in that tab's
 * adapter. Pull-down or pull-up then calls loadData, which requests that tab's page with sort code
 * 1, 2 or 3. Each tab keeps its own page index and adapter, and every page-index helper switches
 * on mCurrentClickView's id, so paging does nothing until a tab is chosen.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.VideoAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.TagResult;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.model.Tag;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.UiUtil;
import com.ixsatro.orangecow.view.SortNavigationBar;
import com.ixsatro.orangecow.widget.FixedHeaderListView;
import com.ixsatro.orangecow.widget.RatioFrameLayout;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;

public class LablesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the tag id; onCreate reads it with a default of -1.
     */
    private static final String EXTRA_LABLE_ID = "lableId";

    /**
     * Starts the screen for one tag; onCreate finishes at once unless lableId is above zero, so 0
     * or a negative id shows nothing.
     */
    public static void active(Context context, int lableId) {
        Intent aty_intent = new Intent(context, LablesActivity.class);
        aty_intent.putExtra(EXTRA_LABLE_ID, lableId);
        context.startActivity(aty_intent);
    }

    FixedHeaderListView mListView;

    RatioFrameLayout mHeaderView;

    /**
     * Zero-based page of each tab; at 0 the tab's callback replaces the adapter rows, above 0 it
     * appends them.
     */
    int mHotVideoPageIndex;

    int mNewVideoPageIndex;

    int mCommentPageIndex;

    /**
     * Total counts taken from each tab's last successful response.
     */
    int mHotVideoTotalCount;

    int mNewVideoTotalCount;

    int mCommentTotalCount;

    VideoAdapter mHotVideoAdapter;

    VideoAdapter mNewVideoAdapter;

    VideoAdapter mCommentAdapter;

    private Controller mController;

    private LinearLayout mNavigationBar;

    private LinearLayout mFixedHeader;

    /**
     * The three arrays are parallel: index 0 is the hot tab, 1 the new tab and 2 the comment tab,
     * and ids[i] is the view id every dispatch in this class compares against.
     */
    private final int[] drawables = {R.drawable.icon_hot_video, R.drawable.icon_new_video, R.drawable.icon_good_comment};

    // 在这里设置相应的图片
    private final int[] shapes = {R.drawable.ll_line_bg_orange_dark_shape, R.drawable.ll_line_bg_blue_shape,
            R.drawable.ll_line_bg_green_shape};

    // 在这里设置相应的文字
    private int[] resources = {R.string.str_hot_video, R.string.str_new_video, R.string.str_good_comment};

    // 在这里设置相应的ID
    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};

    private int mUid;

    private int mLableId;

    /**
     * Tab view clicked last; while it is null, loadData and the page-index helpers do nothing and
     * getPageIndex returns 0.
     */
    private View mCurrentClickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mLableId = intent.getIntExtra(EXTRA_LABLE_ID, -1);
        // A missing extra yields -1 and the activity finishes; the adapters and views are then
        // never created.
        if (mLableId <= 0)
            finish();
        else {

            // One adapter per tab keeps each tab's loaded rows when the user switches tabs, so
            // setAdapter can swap them without reloading.
            mHotVideoAdapter = new VideoAdapter(mContext, mRequest);
            mNewVideoAdapter = new VideoAdapter(mContext, mRequest);
            mCommentAdapter = new VideoAdapter(mContext, mRequest);

            initView();
            initData();
        }
    }

    /**
     * Builds the list, the pinned sort header and the banner, wires pull-to-refresh, and finally
     * selects the first tab.
     */
    private void initView() {
        setContentView(R.layout.activity_info_common);
        mController = Controller.getInstance(getApplicationContext());
        FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_content);
        mListView = new FixedHeaderListView(this);
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        // The layout's own children are cleared first; the pinned header is added after the list,
        // so it is drawn on top of it.
        fl_content.removeAllViews();
        fl_content.addView(mListView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SortNavigationBar sortBar = new SortNavigationBar(this, drawables, shapes, resources, ids);
        sortBar.setOnClickListener(this);
        mFixedHeader = sortBar.getFixedHeaderLayout();
        fl_content.addView(mFixedHeader, layoutParams);
        mNavigationBar = sortBar.getNavigationBarLayout();

        mHeaderView = new RatioFrameLayout(this);
        mHeaderView.setRatio(0.44f);
        mListView.getRefreshableView().setDivider(null);
        // The banner comes first and the scrolling navigation bar second, while the sort bar's
        // fixed-header copy is registered separately; setup runs after all three are added.
        mListView.addHeaderView(mHeaderView);
        mListView.addHeaderView(mNavigationBar);
        mListView.addFixedHeaderView(mFixedHeader);
        mListView.setup();
        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Only the current tab's index goes back to 0, so its callback replaces that tab's
                // rows rather than appending.
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // hasMoreData returns true, so each pull-up advances the current tab's page and
                // loads it; the end of paging is set later by the callback when a page comes back
                // empty.
                if (hasMoreData()) {
                    pageIndexIncrease();
                    loadData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });

        setLeftTitleOnClick();
        // Preselects the hot tab, the first entry of ids.
        sortBar.setDefaultCheck(R.id.navigation_bar_1);
    }

    private void initData() {
        User user = mController.getUser();
        // A missing user is sent as uid 0.
        mUid = null == user ? 0 : user.getUid();
        mRequest.getTagDetail(mLableId, mDetailCallback);
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Returns true for every tab; the callbacks decide when paging ends.
     */
    final boolean hasMoreData() {
        return true;
    }

    /**
     * Returns the current tab's page index, or 0 when no tab is chosen or its id matches none of
     * ids.
     */
    final int getPageIndex() {
        int pageIndex = 0;
        if (null != mCurrentClickView) {
            int vId = mCurrentClickView.getId();
            if (vId == ids[0]) {
                pageIndex = mHotVideoPageIndex;
            } else if (vId == ids[1]) {
                pageIndex = mNewVideoPageIndex;
            } else if (vId == ids[2]) {
                pageIndex = mCommentPageIndex;
            }
        }

        return pageIndex;

    }

    final void resetPageIndex() {
        if (null != mCurrentClickView) {
            int vId = mCurrentClickView.getId();

            if (vId == ids[0]) {
                mHotVideoPageIndex = 0;
            } else if (vId == ids[1]) {
                mNewVideoPageIndex = 0;
            } else if (vId == ids[2]) {
                mCommentPageIndex = 0;
            }
        }
    }

    /**
     * Steps the current tab's index back by one, never below 0, so that the next pull-up asks
     * again for the page that failed.
     */
    final void pageIndexDiscrease() {
        if (null != mCurrentClickView) {
            int vId = mCurrentClickView.getId();
            if (vId == ids[0] && mHotVideoPageIndex > 0) {
                mHotVideoPageIndex--;
            } else if (vId == ids[1] && mNewVideoPageIndex > 0) {
                mNewVideoPageIndex--;
            } else if (vId == ids[2] && mCommentPageIndex > 0) {
                mCommentPageIndex--;
            }
        }
    }

    final void pageIndexIncrease() {
        if (null != mCurrentClickView) {
            int vId = mCurrentClickView.getId();
            if (vId == ids[0]) {
                mHotVideoPageIndex++;
            } else if (vId == ids[1]) {
                mNewVideoPageIndex++;
            } else if (vId == ids[2]) {
                mCommentPageIndex++;
            }
        }
    }

    /**
     * On a page after the first, the index is stepped back and a toast is shown. On the first
     * page, an empty list shows its network-error state, while a list with rows keeps them and
     * only shows the toast.
     */
    final void networkErr() {
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty())
                mListView.networkErr();
            else
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sets the bar title from the tag. Without an image URL the banner is removed from the list,
     * so it starts with the navigation bar. Otherwise the image loads asynchronously and becomes
     * the banner background when it completes; a failed or cancelled load leaves the banner as it
     * was. An unsuccessful detail result changes nothing.
     */
    private ResultCallback<TagResult> mDetailCallback = new ResultCallback<TagResult>() {
        @Override
        public void onCallback(TagResult result) {
            if (result.isSuccess()) {
                Tag tag = result.getResult_data();
                setBarTitle(tag.getName());
                ImageLoader imageLoader = ImageUtils.getImageLoader(LablesActivity.this);
                if (TextUtils.isEmpty(tag.getImage_url())) {
                    mHeaderView.setBackgroundResource(R.drawable.default_tag_banner);
                    mListView.getRefreshableView().removeHeaderView(mHeaderView);
                } else
                    imageLoader.loadImage(tag.getImage_url(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            mHeaderView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
            }
        }
    };

    /**
     * Handles sort code 3, checked against the comment tab's own index. loadFinished runs first,
     * so the refresh indicator stops on every outcome. On page 0 an empty result shows the no-data
     * state, and rows replace the adapter's data. On a later page the rows are appended, and an
     * empty page turns more-data off; for example, page 2 returning nothing appends nothing and
     * ends paging. A server error steps the index back and shows the server message.
     */
    private ResultCallback<VideoResultList> mCommentsCallback = new ResultCallback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mCommentTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<Video> videos = result.getList();

                if (mCommentPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                        mListView.noData();
                    } else {
                        // The adapter is attached again before its rows are replaced, so the list
                        // shows this tab's data.
                        mListView.setAdapter(mCommentAdapter);
                        mCommentAdapter.changeData(videos);
                    }
                } else {
                    mCommentAdapter.addData(videos);
                    if (result.isEmpty())
                        mListView.setHasMoreData(false);
                }
            } else if (result.isNetworkErr()) {
                networkErr();
            } else {
                if (getPageIndex() > 0) {
                    pageIndexDiscrease();
                }
                ToastUtil.showToast(getApplicationContext(), result.getMsg(LablesActivity.this), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Same flow as the comment callback, for sort code 1 and the hot tab's index, totals and
     * adapter.
     */
    private ResultCallback<VideoResultList> mHotGameCallback = new ResultCallback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mHotVideoTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<Video> videos = result.getList();

                if (mHotVideoPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                        mListView.noData();
                    } else {
                        mListView.setAdapter(mHotVideoAdapter);
                        mHotVideoAdapter.changeData(videos);
                    }
                } else {
                    mHotVideoAdapter.addData(videos);
                    if (result.isEmpty())
                        mListView.setHasMoreData(false);
                }
            } else if (result.isNetworkErr()) {
                networkErr();
            } else {
                if (getPageIndex() > 0) {
                    pageIndexDiscrease();
                }
                ToastUtil.showToast(getApplicationContext(), result.getMsg(LablesActivity.this), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Same flow for sort code 2 and the new tab; on an empty first page, noData runs before
     * more-data is turned off.
     */
    private ResultCallback<VideoResultList> mNewGameCallback = new ResultCallback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mNewVideoTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<Video> videos = result.getList();

                if (mNewVideoPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                        mListView.setHasMoreData(false);
                    } else {
                        mListView.setAdapter(mNewVideoAdapter);
                        mNewVideoAdapter.changeData(videos);
                    }
                } else {
                    mNewVideoAdapter.addData(videos);
                    if (result.isEmpty())
                        mListView.setHasMoreData(false);
                }
            } else if (result.isNetworkErr()) {
                networkErr();
            } else {
                if (getPageIndex() > 0) {
                    pageIndexDiscrease();
                }
                ToastUtil.showToast(getApplicationContext(), result.getMsg(LablesActivity.this), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * A repeated click on the view already current is ignored. Any other view becomes current, but
     * only ids listed in ids switch the tab.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (null == mCurrentClickView || mCurrentClickView != v) {
            mCurrentClickView = v;

            for (int index = 0; index < ids.length; index++) {
                if (vId == ids[index]) {
                    onNavigationBarClick(vId);
                    break;
                }
            }
        }
    }

    /**
     * Receives the clicked view id. When the list is empty, the tab has no rows yet and the
     * pull-refresh header is opened.
     */
    private void onNavigationBarClick(int index) {
        setAdapter(index);
        // Clears a more-data flag that may have been switched off on another tab, so that pull-up
        // works on this one.
        mListView.setHasMoreData(true);
        if (mListView.isEmpty()) {
            mListView.openHeader();
        }
    }

    /**
     * Only the hot tab logs an analytics event before its adapter is attached.
     */
    private void setAdapter(int id) {
        if (ids[0] == id) {
            MobclickAgent.onEvent(mContext,"click_game_introduce");
            mListView.setAdapter(mHotVideoAdapter);
        } else if (ids[1] == id) {
            mListView.setAdapter(mNewVideoAdapter);
        } else if (ids[2] == id) {

            mListView.setAdapter(mCommentAdapter);
        }
    }

    /**
     * The user is read again on each load, so the uid follows logins made in the meantime. Each
     * tab sends its own page index, its sort code 1, 2 or 3, and its own callback.
     */
    final void loadData() {
        if (null != mCurrentClickView) {

            User user = mController.getUser();
            mUid = null == user ? 0 : user.getUid();

            int id = mCurrentClickView.getId();
            if (ids[0] == id) {
                mRequest.getTagVideos(mLableId, mUid, mHotVideoPageIndex, 1, mHotGameCallback);
            } else if (ids[1] == id) {
                mRequest.getTagVideos(mLableId, mUid, mNewVideoPageIndex, 2, mNewGameCallback);
            } else if (ids[2] == id) {
                mRequest.getTagVideos(mLableId, mUid, mCommentPageIndex, 3, mCommentsCallback);
            }
        }
    }

    /**
     * Each row carries its kind and its data in view tags. Kind 1 is a Video: a positive rid opens
     * ForwordInfoActivity, any other rid opens VideoInforActivity. Kind 2 is a User, opening
     * PlayerPageActivity1 with its anchor id and uid. Any other kind is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int filedType = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
        Object tag_data = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        if (1 == filedType) {
            Video video = (Video) tag_data;
            if (video.getRid() > 0) {
                ForwordInfoActivity.active(mContext, video);
            } else
                VideoInforActivity.active(mContext, video);
        } else if (2 == filedType) {
            User user = (User) tag_data;
            int anchor_id = user.getAnchor_id();
            PlayerPageActivity1.active(mContext, anchor_id,user.getUid());
        }
    }
}
