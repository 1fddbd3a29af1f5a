/*
 * Shows the signed-in user's profile page: a header with nickname, sex icon, avatar, two bean
 * balances and an experience bar, plus entries that open other screens. onCreateView inflates the
 * layout once and reuses it after that; initView binds each entry to onClick and then calls
 * initData, which reads the User from the shared Controller, fills or hides the header, and calls
 * loadData to count followed anchors who are live. onResume repeats initData, so the header and
 * live count are re-read each time the page is shown. A focus count that haveFocusUser receives
 * before the views exist is held in mFocusUserCount and applied at the end of initView. A
 * successful return from the profile editor reloads the user from the server and redraws the
 * header.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.umeng.analytics.f;
import com.umeng.fb.FeedbackAgent;
import com.ixsatro.orangecow.BaseFragment;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.damiui.RecordVideoListActivity;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.DefaultUserResult;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.model.Integral;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.LogCatUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.ExpProgressBar;
import com.ixsatro.orangecow.view.ShowBigAvatarDialog;
import com.ixsatro.orangecow.widget.YSXDialogFragment;

import java.util.ArrayList;

/**
 * Every clickable entry registers this fragment as its listener, and onClick tells them apart by
 * comparing the clicked view with the stored fields.
 */
public class MyInfoFragment extends BaseFragment implements OnClickListener {

    /**
     * Built on the first feedback click and kept, so later clicks show the same dialog instance
     * again.
     */
    private YSXDialogFragment ysxDialogFragment;

    /**
     * The inflated root, kept for the fragment's life so the layout is inflated only once.
     */
    private View view;
    private RelativeLayout mRlAnchorInfo;
    private ImageView mCvAnchorIcon;//用户图像
    private ExpProgressBar mExpProgressBar;//进度条
    private TextView mTvUserXd;//小豆
    private TextView mTvUserYb;//金豆
    private TextView mTvAnchorName;//用户名
    private TextView mTvMyVideo;//我的视频
    private TextView mTvMyInfo;//个人信息
    private TextView mTvMyXD;//小豆任务
    private TextView mTvRechargeYB;//充值金豆
    private LinearLayout mLlFousAnchor;//关注用户
    private TextView mTvMyfouslive;
    private TextView mTvFriendDynamics;//好友动态
    private TextView mTvViewingHistory;//观看记录
    private TextView mTvMyCollection;//收藏
    private TextView mTvMyFriends;//我的好友
    private TextView mTvMyGames;//我的游戏
    private TextView mTvMyNews;//我的消息
    private TextView mTvUploadVideo;//上传视频
    private TextView mTvUserFeedback;//用户反馈
    private TextView mTvSetting;//设置
    /**
     * Holds a focus count that arrived before mTvMyFriends was bound; 0 means nothing is pending.
     */
    private int mFocusUserCount = 0;

    private Controller mController;
    private User mUser;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, including calls that reuse the cached view.
        ensureRequest();
        // A view can have only one parent, so a cached view still attached to the previous
        // container is detached before being returned again.
        if (view != null) {
            if (view.getParent() != null) {

                ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.removeView(view);

            }
        } else {
            // Inflated with no parent, so the container's layout parameters are not applied here;
            // the caller attaches the returned view.
            view = inflater.inflate(R.layout.fragment_myinfo, null);
            // initView runs only on this first inflation; reused views skip it, and onResume
            // handles refreshing.
            initView(view);
        }
        return view;
    }


    private void initView(View view) {

        mRlAnchorInfo = (RelativeLayout) view.findViewById(R.id.rl_anchor_info);

        mTvMyfouslive = (TextView) view.findViewById(R.id.tv_myfouslive);

        //经验条
        mExpProgressBar = (ExpProgressBar) view.findViewById(R.id.bar_expProgress);
        //小豆数量
        mTvUserXd = (TextView) view.findViewById(R.id.tv_xd);
        //金豆数量
        mTvUserYb = (TextView) view.findViewById(R.id.tv_yb);
        mCvAnchorIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        mCvAnchorIcon.setOnClickListener(this);

        mTvAnchorName = (TextView) view.findViewById(R.id.tv_anchor_name);
        //我的视频
        mTvMyVideo = (TextView) view.findViewById(R.id.tv_my_video);
        //个人信息
        mTvMyInfo = (TextView) view.findViewById(R.id.tv_my_info);
        //小豆任务
        mTvMyXD = (TextView) view.findViewById(R.id.tv_my_xd);

        mTvRechargeYB = (TextView) view.findViewById(R.id.tv_recharge_yb);

        mLlFousAnchor = (LinearLayout) view.findViewById(R.id.ll_fous_anchor);
        mTvFriendDynamics = (TextView) view.findViewById(R.id.tv_friend_dynamics);
        mTvViewingHistory = (TextView) view.findViewById(R.id.tv_viewing_history);
        mTvMyCollection = (TextView) view.findViewById(R.id.tv_my_collection);
        mTvMyFriends = (TextView) view.findViewById(R.id.tv_my_friends);
        mTvMyGames = (TextView) view.findViewById(R.id.tv_my_games);
        mTvMyNews = (TextView) view.findViewById(R.id.tv_my_news);
        mTvUploadVideo = (TextView) view.findViewById(R.id.tv_upload_video);
        mTvUserFeedback = (TextView) view.findViewById(R.id.tv_user_feedback);
        mTvSetting = (TextView) view.findViewById(R.id.tv_setting);

        mRlAnchorInfo.setOnClickListener(this);
        mCvAnchorIcon.setOnClickListener(this);
        mTvMyVideo.setOnClickListener(this);
        mTvMyInfo.setOnClickListener(this);
        mTvMyXD.setOnClickListener(this);
        mTvRechargeYB.setOnClickListener(this);
        mLlFousAnchor.setOnClickListener(this);
        mTvFriendDynamics.setOnClickListener(this);
        mTvViewingHistory.setOnClickListener(this);
        mTvMyCollection.setOnClickListener(this);
        mTvMyFriends.setOnClickListener(this);
        mTvMyGames.setOnClickListener(this);
        mTvMyNews.setOnClickListener(this);
        mTvUploadVideo.setOnClickListener(this);
        mTvUserFeedback.setOnClickListener(this);
        mTvSetting.setOnClickListener(this);

        initData();
        // Applies a count stored before the views existed, e.g. haveFocusUser(3) arriving early
        // puts the new-message icon on the friends entry now.
        if (mFocusUserCount > 0) {
            // 更新关注提示
            updateFocusUserCount(mFocusUserCount);
        }
    }

    private void initData() {
        // The application context is passed, so the Controller singleton holds no reference to
        // this fragment's host.
        mController = Controller.getInstance(mContext.getApplicationContext());
        mUser = mController.getUser();
        // A non-null user fills the header and shows the balances and experience bar; with no user
        // the guest layout is used.
        if (mUser != null) {
            setPlayerInfo(mUser);
            mTvUserYb.setVisibility(View.VISIBLE);
            mTvUserXd.setVisibility(View.VISIBLE);
            mExpProgressBar.setVisibility(View.VISIBLE);
        } else {
            // 游客直接登录
            mTvUserYb.setVisibility(View.GONE);
            mTvUserXd.setVisibility(View.GONE);
            mExpProgressBar.setVisibility(View.GONE);
            mTvAnchorName.setText(R.string.login_immediately);
            // Clears the sex icon that an earlier signed-in fill may have set, because the same
            // views are reused across onResume calls.
            mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);
            // Passes no URL, so the previous user's avatar is replaced; this path uses 30dp, while
            // signed-in avatars use 35dp.
            ImageUtils.getImageLoader().displayImage(null, mCvAnchorIcon,
                    ImageUtils.getHeaderImgOptions(
                            AndroidUtils.dip2px(mContext, 30)));
        }
        // Runs in both branches; with no user, loadData only clears the live-count text.
        loadData();
    }

    //    每次显示时要刷新数据用的
    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the user and sends another live-focus request through initData.
        refreshData();
    }

    public void refreshData() {
        initData();

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Settings and viewing history bypass the login check; every other entry is dropped when
        // checkLogin returns false.
        if (v == mTvSetting || v == mTvViewingHistory) {
            //设置或观看记录不需要登录
        } else if (!checkLogin()) {
            return;
        }
        if (v == mRlAnchorInfo) {
            Intent intent = new Intent(mContext, EditMyInfoAcitivity.class);
            // Request code 1 is sent, but onActivityResult checks only the result code.
            startActivityForResult(intent, 1);
        } else if (v == mCvAnchorIcon) {
            ShowBigAvatarDialog showBigAvatarDialog = new ShowBigAvatarDialog(mContext);
            // Uses mUser as it stood after the last initData, not a fresh read from the
            // Controller.
            showBigAvatarDialog.showDialog(mUser.getHead_image_url());

        } else if (v == mTvMyVideo) {
            f.b(mContext, "click_my_dynamic");
            MyStartActivity(MyVideoActivity.class);

        } else if (v == mTvMyInfo) {
            PlayerPageActivity1.active(mContext, mUser.getAnchor_id(), mUser.getUid());

        } else if (v == mTvMyXD) {
            f.b(mContext, "click_my_task");
            MyStartActivity(MyTaskListActivity.class);

        } else if (v == mTvRechargeYB) {


        } else if (v == mLlFousAnchor) {
            MyFousLiveUserActivity.active(mContext);

        } else if (v == mTvFriendDynamics) {
            PlaymateActivity.active(mContext);

        } else if (v == mTvViewingHistory) {
            f.b(mContext, "click_myhistory_video");
            MyHistoryVideoActivity.active(mContext);

        } else if (v == mTvMyCollection) {
            //收藏视频
            f.b(mContext, "click_mycollect_video");
            MyStartActivity(MyCollectVideoActivity.class);

        } else if (v == mTvMyFriends) {
            f.b(mContext, "click_my_friends");
            MyStartActivity(MyFriendsActivity.class);

        } else if (v == mTvMyGames) {
            f.b(mContext, "click_my_games");
            MyStartActivity(MyGamesActivity.class);

        } else if (v == mTvMyNews) {
            MyStartActivity(MyNewsActivity.class);

        } else if (v == mTvUploadVideo) {
            f.b(mContext, "click_share_video");
            MyStartActivity(RecordVideoListActivity.class);

        } else if (v == mTvUserFeedback) {
            f.b(mContext, "click_feed_back");
            // Log collection runs before the dialog appears, so it happens whichever button the
            // user then presses.
            LogCatUtils.collectLogCat(null);
            feedbackShowDialog();

        } else if (v == mTvSetting) {
            SettingActivity.active(mContext);

        }
    }

    // 使用API调出的界面
    private void feedbackShowDialog() {
        // The builder is configured only on the first call; later calls reuse the stored dialog.
        if (ysxDialogFragment == null) {
            YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(mContext);
            ysxDialogFragment = builder.create();
            // Cancel goes straight to feedback; confirm first starts the log upload and then opens
            // feedback.
            builder.setCancelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFeedbackActivity();
                }
            });
            builder.setConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadErrorFile();
                    startFeedbackActivity();
                }
            });
            builder.setConfirmStr(getString(R.string.str_upload));
            builder.setContent(getString(R.string.str_feedback_txt));
            builder.setCancelable(false);
        }
        // If create returned null, the dialog step is skipped and feedback opens directly.
        if (ysxDialogFragment != null) {
            ysxDialogFragment.show(getActivity().getFragmentManager(), "tipsDialog");
        } else {
            startFeedbackActivity();
        }
    }


    /**
     * Offline, a toast is shown and no service is started; online, the upload is handed to
     * GameShowService as a command extra, so it runs outside this fragment.
     */
    public void uploadErrorFile() {
        // 提交日志信息到服务器
        if (!AndroidUtils.isConnect(mContext)) {
            ToastUtil.noConnectToast(mContext);
        } else {
            Intent intent = new Intent(mContext, GameShowService.class);
            intent.putExtra("command", GameShowService.SAVE_USER_ERROR_FILE_LOG);
            mContext.startService(intent);
        }
    }

    /**
     * Uses the same 35dp header options as setPlayerInfo, so a replaced avatar matches the normal
     * signed-in size.
     */
    public void setUserHeader(String headerImgUrl) {
        ImageUtils.getImageLoader().displayImage(
                headerImgUrl,
                mCvAnchorIcon,
                ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 35)));
    }

    final void startFeedbackActivity() {
        FeedbackAgent agent = new FeedbackAgent(mContext);
        agent.f();
    }


    /**
     * A null mTvMyFriends means initView has not run yet, so the count is stored for later;
     * otherwise the icon is updated at once and the stored value is left unchanged.
     */
    public void haveFocusUser(int focusUserCount) {
        if (mTvMyFriends == null) {
            mFocusUserCount = focusUserCount;
        } else {
            updateFocusUserCount(focusUserCount);
        }
    }

    private void updateFocusUserCount(int focusUserCount) {
        // A positive count adds the new-message icon on the right; zero or a negative count leaves
        // only the friends icon on the left.
        if (focusUserCount > 0) {
            mTvMyFriends.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_friends, 0, R.drawable.new_message_icon, 0);
        } else {
            mTvMyFriends.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_friends, 0, 0, 0);
        }
    }

    //用于指定Activity跳转操作
    private void MyStartActivity(Class<?> CONTAINER_CLASS_NAME) {
        // MyVideoActivity is opened through its own active method with the current uid (0 when no
        // user) and a true flag; every other class gets a plain Intent.
        if (CONTAINER_CLASS_NAME == MyVideoActivity.class) {
            User user = mController.getUser();
            int uid = user == null ? 0 : user.getUid();
            MyVideoActivity.active(mContext, uid, true);
        } else {
            Intent intent = new Intent(mContext, CONTAINER_CLASS_NAME);
            startActivity(intent);
        }
    }


    public void setPlayerInfo(User user) {
        // A null user changes only the name text; the icon, balances, experience bar and avatar
        // keep whatever they showed before.
        if (user == null) {
            mTvAnchorName.setText(R.string.user_not_exsit);
        } else {
            mTvAnchorName.setText(user.getNick());
            // getResources and getString need an attached fragment; when it is detached, only the
            // nickname is set.
            if (getActivity() != null) {
                // Sex 0 selects the girl icon; any other value, including unexpected ones, selects
                // the boy icon.
                if (user.getSex() == 0) {
                    mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getResources().getDrawable(R.drawable.girl_icon),
                            null);
                } else {
                    mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            getResources().getDrawable(R.drawable.boy_icon),
                            null);
                }

                // Both balances are parsed to double and shortened by StringUtils before being
                // placed into the formatted resource strings.
                mTvUserXd.setText(getString(R.string.i_have_xd,
                        StringUtils.getShortString(mContext, StringUtils.toDouble(user.getXd()))));
                mTvUserYb.setText(getString(R.string.i_have_yb,
                        StringUtils.getShortString(mContext, StringUtils.toDouble(user.getYb()))));
                setIntegralData(user);
                String userHeaderUrl = user.getHead_image_url();
                ImageUtils
                        .getImageLoader()
                        .displayImage(userHeaderUrl,
                                mCvAnchorIcon,
                                ImageUtils.getHeaderImgOptions(AndroidUtils
                                        .dip2px(mContext, 35)));
            }
        }
    }


    public void setIntegralData(User user) {
        // Values from a non-null Integral take priority; otherwise the experience fields stored on
        // the User itself are used. The user must not be null, which setPlayerInfo ensures before
        // calling.
        Integral integral = user.getIntegral();
        int exp, max_exp;
        String levelName, style;
        if (integral != null) {
            exp = integral.getNew_experience();
            max_exp = integral.getMax_experience();
            levelName = integral.getNew_user_level_name();
            style = integral.getStyle();
        } else {
            exp = user.getExperience();
            max_exp = user.getMax_experience();
            levelName = user.getUser_level();
            style = user.getStyle();
        }
        mExpProgressBar.setExp(exp, max_exp, levelName, style);
    }

    public void scrollToTop() {
        // Does nothing before the first inflation; afterwards it resets the root's scroll offset
        // to the origin.
        if (view != null) {
            view.scrollTo(0, 0);
        }
    }

    private void loadData() {
        // Reads the user again rather than reusing mUser, so it sees the Controller's state at
        // this moment.
        User user = Controller.getInstance(mContext).getUser();
        if (user != null) {
            int uid = user.getUid();
            mRequest.loadLiveFocusList(0, uid, 9999, new ResultCallback<LiveResultList>() {
                @Override
                public void onCallback(LiveResultList result) {
                    // Only a successful result updates the text; a failed result leaves the
                    // earlier live count showing.
                    if (result.isSuccess()) {
                        ArrayList<LiveInfo> list = result.getList();
                        anchorOnLineNum(list);
                    }

                }
            });
        } else {
            mTvMyfouslive.setText("");
        }
    }

    final void anchorOnLineNum(ArrayList<LiveInfo> list) {
        // A null list leaves the text unchanged; an empty list gives a count of 0 and shows the
        // not_myfouslive text.
        if (list != null) {
            // 统计正在直播的关注主播
            int length = 0;
            for (int i = 0; i < list.size(); i++) {
                LiveInfo info = list.get(i);
                // An anchor counts only when both flags equal 1: with entries (1,1), (1,0) and
                // (1,1), length becomes 2 and num_myfousliving is formatted with 2.
                if (info.getIs_live() == 1 &&
                        info.getIs_push() == 1) {
                    length++;
                }
            }
            // The network callback can arrive after the fragment is detached, and getString needs
            // it to be attached.
            if (getActivity() != null) {
                if (length == 0) {
                    mTvMyfouslive.setText(R.string.not_myfouslive);
                } else {
                    mTvMyfouslive.setText(String.format(getString(R.string.num_myfousliving), length));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK matters, and the request code is ignored, so any activity started for a
        // result that returns OK triggers a reload.
        switch (resultCode) {
            case Activity.RESULT_OK:
                updateUser();
                break;
        }
    }

    private void updateUser() {
        User user = mController.getUser();
        // Without a user, uid is 0 and no request is sent.
        int uid = user == null ? 0 : user.getUid();
        if (uid > 0) {
            mRequest.loadDefaultUserInfo(uid, new ResultCallback<DefaultUserResult>() {
                @Override
                public void onCallback(DefaultUserResult result) {
                    if (result.isSuccess()) {
                        User rUser = result.getResult_data().getUser_info();
                        // The cached user is merged with the server copy, so other readers of the
                        // Controller see the new data; the header is then redrawn from the server
                        // copy.
                        user.update(rUser);
                        setPlayerInfo(rUser);
                    }
                }
            });
        }
    }
}
