/*
 * Builds the profile header for a user page and drives its follow, share, back and sort actions.
 * setData fills the texts, level view and follow label, then switches layout on whether the shown
 * user is the logged-in one: a wallet row for yourself, a follow row for anyone else. The avatar
 * is shown through the image loader while a worker thread downloads the same URL, crops its middle
 * and posts a blurred copy back as this view's background. All clicks go through one onClick:
 * following sends a request at once, unfollowing first asks through a confirm dialog, and both
 * requests report to one callback that advances the state held in mFocusStatus and mUser.
 */
package com.ixsatro.orangecow.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.Blur;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Util;
import com.ixsatro.orangecow.ui.LoginActivity;
import com.ixsatro.orangecow.ui.MyUserInfoActivity;
import com.ixsatro.orangecow.widget.TextViewStretch;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <pre>主播用户主页头部view</pre>
 */
public class PlayerHeaderView extends LinearLayout implements View.OnClickListener, AnchorFocusDialog.AnchorFocusCallBack {

    /**
     * Used as the log tag when the back or share action has no callback to receive it.
     */
    private static final String TAG = PlayerHeaderView.class.getSimpleName();

    private Activity mActivity;
    private Request mRequest;
    private Controller mController;
    /**
     * Receives the back and share actions; it may be null, in which case onClick only logs an
     * error.
     */
    private CallBack mCallBack;

    private ImageButton backBtn;
    private TextView nickNameTv;
    TextView mFansTv;
    TextView mVideoCountTv;
    private TextViewStretch textViewStretch;
    private ImageView sex_img;
    private TextView mTvFocus;
    private TextView mTvCheckData;
    private ImageView userHeaderIcon;
    private ImageView iv_anchor;
    private View user_not_exsit_tv;
    private DisplayImageOptions mOptions;
    User mUser;
    private URL mUrl = null;
    String headImgUrl;
    private ImageView mShareInfoImg;
    private String mShareUrl;
    private LinearLayout mLlPlayerProfile;
    private LinearLayout mLlPlayerWealth;
    private TextView mTvYb;
    private TextView mTvXd;
    private TextView mTvPlayerData;
    private LinearLayout mLlFollowOrCheckData;
    private IntegralLevelView mIntegralLevelView;// 用户等级

    /**
     * Last status passed to setFocusStatus; getNextState reads it to work out the status after a
     * follow or unfollow request succeeds.
     */
    private int mFocusStatus = 0;
    private AnchorFocusDialog mFocusDialog;

    private ImageView mImgSort;
    private TextView mTvSortDefault;
    private TextView mTvPlayNumber;
    private TextView mTvSortTimer;
    private TextView mTvSortHeat;
    /**
     * Because setOnClickListener is overridden, a listener set by the host is stored here and is
     * only called for the sort options in the popup.
     */
    private OnClickListener mOnClickListener;
    /**
     * Built on the first showSortPopupWindow call and reused after that.
     */
    private PopupWindow mSortPopupWindow;
    /**
     * 默认排序方式
     */
    public static final int TAG_SORT_DEFAULT = 1;
    /**
     * 按播放次数排序
     */
    public static final int TAG_SORT_PLAY_COUNT = 2;
    /**
     * 按时间排序
     */
    public static final int TAG_SORT_PLAY_TIME = 3;
    /**
     * 按视频热度排序
     */
    public static final int TAG_SORT_PLAY_HOT = 4;

    /**
     * The activity is kept so MyUserInfoActivity can be started later. The request object sends
     * follow and unfollow calls. initView must run after the layout is inflated, because its
     * lookups search the inflated children.
     */
    public PlayerHeaderView(Activity context, Request request, CallBack callBack) {
        super(context);
        this.mActivity = context;
        this.mRequest = request;
        this.mCallBack = callBack;
        this.mController = Controller.getInstance(getContext().getApplicationContext());
        setOrientation(LinearLayout.VERTICAL);
        View v = LayoutInflater.from(context).inflate(R.layout.player_header, null);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Avatar display options, built with 28dp converted to pixels for this screen.
        mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(context, 28));
        initView();
    }

    private void initView() {
        mIntegralLevelView = (IntegralLevelView) findViewById(R.id.view_integral_level);
        textViewStretch = ((TextViewStretch) findViewById(R.id.tv_player_signature));
        textViewStretch.setTextGravity(true);
        sex_img = (ImageView) findViewById(R.id.sex_img);
        nickNameTv = (TextView) findViewById(R.id.tv_player_name);
        mFansTv = (TextView) findViewById(R.id.fans_count_tv);
        mVideoCountTv = (TextView) findViewById(R.id.video_count_tv);
        userHeaderIcon = (ImageView) findViewById(R.id.iv_player_icon);
        mTvFocus = (TextView) findViewById(R.id.tv_follow);
        mTvFocus.setOnClickListener(this);
        backBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mTvCheckData = (TextView) findViewById(R.id.tv_check_data);
        mTvCheckData.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        mShareInfoImg = (ImageView) findViewById(R.id.btn_share);
        mShareInfoImg.setOnClickListener(this);
        userHeaderIcon.setOnClickListener(this);
        user_not_exsit_tv = findViewById(R.id.user_not_exsit_tv);
        // The signature stays hidden until setData has filled it, and the "no such user" label
        // stays hidden until userNotExsit is called.
        textViewStretch.setVisibility(View.GONE);
        user_not_exsit_tv.setVisibility(View.GONE);// 没有该用户
        iv_anchor = (ImageView) findViewById(R.id.iv_player);
        mLlPlayerProfile = (LinearLayout) findViewById(R.id.ll_player_profile);
        mLlPlayerWealth = (LinearLayout) findViewById(R.id.ll_player_wealth);
        mTvYb = (TextView) findViewById(R.id.tv_yb);
        mTvXd = (TextView) findViewById(R.id.tv_xd);
        mTvPlayerData = (TextView) findViewById(R.id.tv_player_data);
        mTvPlayerData.setOnClickListener(this);
        mLlFollowOrCheckData = (LinearLayout) findViewById(R.id.ll_follow_or_check_data);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    /**
     * user must not be null. Nick and signature are URL-decoded before display, and the sex value
     * picks the drawable level of sex_img.
     */
    public void setData(User user) {
        mUser = user;
        nickNameTv.setText(Util.urlDecode(user.getNick()));
        String signature = user.getSignature();
        textViewStretch.setText(Util.urlDecode(signature));
        sex_img.setImageLevel(user.getSex());
        mFansTv.setText("粉丝 " + user.getF_count());
        mVideoCountTv.setText("作品 " + user.getV_count());
        headImgUrl = user.getHead_image_url();
        mShareUrl = user.getShare_url();
        setFocusStatus(user.getFocus_user_state());
        // The anchor badge is shown for anchors and hidden otherwise, so the view can be reused.
        if (mUser.getAnchor() == 1) {
            iv_anchor.setVisibility(View.VISIBLE);
        } else {
            iv_anchor.setVisibility(View.GONE);
        }
        // When nobody is logged in, uid is 0, so the own-page branch below matches only a shown
        // user whose uid is 0.
        User user2 = mController.getUser();
        int uid;
        if (user2 != null) {
            uid = user2.getUid();
        } else {
            uid = 0;
        }
        mIntegralLevelView.setData(mUser.getUser_level(), mUser.getName_color(), mUser.getStyle(), true, mUser.getXd());
        // Yb and xd are parsed to double and shortened by StringUtils for display.
        if (uid == mUser.getUid()) {// 用户自己的主页显示钱包，金币和添加关注改为查看收益
            mLlPlayerProfile.setPadding(0, 0, 0, 0);
            mLlPlayerWealth.setVisibility(View.VISIBLE);
            mTvPlayerData.setVisibility(View.VISIBLE);
            mLlFollowOrCheckData.setVisibility(View.GONE);
            mTvYb.setVisibility(View.VISIBLE);
            mTvXd.setVisibility(View.VISIBLE);
            mTvYb.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(mUser.getYb())));
            mTvXd.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(mUser.getXd())));
        } else {
            // Other users get 15dp of top padding on the profile block and the follow row instead
            // of the wallet.
            int padding = AndroidUtils.dip2px(getContext(), 15);
            mLlPlayerProfile.setPadding(0, padding, 0, 0);
            mLlPlayerWealth.setVisibility(View.GONE);
            mTvPlayerData.setVisibility(View.GONE);
            mLlFollowOrCheckData.setVisibility(View.VISIBLE);
            mTvYb.setVisibility(View.GONE);
            mTvXd.setVisibility(View.GONE);
        }
        ImageUtils.getImageLoader().displayImage(headImgUrl, userHeaderIcon, mOptions);
        // With a URL, the background is built off the main thread, because returnBitMap does
        // network I/O. With an empty URL, the blurred default icon is set right away on the
        // calling thread.
        if (!TextUtils.isEmpty(headImgUrl)) {
            new Thread(new Runnable() {
                public void run() {
                    returnBitMap(headImgUrl);
                }
            }).start();
        } else {
            setDefaultBackground();
        }
        textViewStretch.setVisibility(View.VISIBLE);
    }

    /**
     * Statuses 1 and 4 count as already followed; any other value, including 0, shows the
     * add-follow text.
     */
    final void setFocusStatus(int status) {
        mFocusStatus = status;
        if (status == 1 || status == 4) {
            mTvFocus.setText(R.string.anchor_already_focus);
        } else {
            mTvFocus.setText(R.string.anchor_add_focus);
        }
    }

    /**
     * Crops the middle third of the width and middle half of the height, then blurs it with radius
     * 15. For example, a 300x200 icon gives a crop at (100,50) that is 100x100.
     */
    final void setDefaultBackground() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header_default_icon);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        LogUtils.d("test", "w = " + w + ", h = " + h + ", width / 2 = " + (w / 2) + ", width / 3 = " + (w / 3));
        Bitmap background = Bitmap.createBitmap(bitmap, w / 3, h / 4, w / 3, h / 2);
        background = Blur.fastblur(getContext(), background, 15);
        setBackground(new BitmapDrawable(getResources(), background));
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    /**
     * Must run off the main thread, since it opens an HTTP connection. A malformed URL or an image
     * that cannot be decoded leaves the background unchanged. An IOException falls back to the
     * default background, posted to the UI thread.
     */
    public void returnBitMap(String url) {
        // Upper limits, in pixels, on the width and height of the cropped region.
        final int w = 480, h = 270;
        InputStream is = null;
        final Bitmap background;
        if (!TextUtils.isEmpty(url)) {
            try {
                mUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (null == bitmap) {
                    return;
                }
                int bw = bitmap.getWidth(), bh = bitmap.getHeight();
                // The crop starts at a third of the width and a quarter of the height. For a
                // 1920x1080 image, pw 640 is capped to 480 and ph 540 is capped to 270, so the
                // crop is 480x270 at (640,270).
                int pw = bw / 3, ph = bh / 2;
                if (pw > w) {
                    pw = w;
                }
                if (ph > h) {
                    ph = h;
                }
                background = Bitmap.createBitmap(bitmap, bw / 3, bh / 4, pw, ph);
                // The full-size download is not used after the crop is taken.
                bitmap.recycle();
                // Views may only be changed on the UI thread, so the blur (radius 25) and
                // setBackground are posted through userHeaderIcon's message queue.
                userHeaderIcon.post(new Runnable() {

                    @Override
                    public void run() {
                        setBackground(new BitmapDrawable(getResources(), Blur.fastblur(getContext(), background, 25)));
                    }
                });
            } catch (IOException e) {
                LogUtils.e("returnBitMap e == " + e.toString());
                userHeaderIcon.post(new Runnable() {

                    @Override
                    public void run() {
                        setDefaultBackground();
                    }
                });
            } finally {
                // Runs on every path once the stream is open, including the early return when
                // decoding gives null.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtils.e(LogUtils.getStackTraceString(e));
                    }
                    is = null;
                }
            }
        }
    }

    public void userNotExsit() {
        user_not_exsit_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the given view below the header content; a null view is ignored.
     */
    public void addNavigationBar(View v) {
        if (v != null) {
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Dispatches on the identity of the clicked view; a view that matches no branch does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mTvFocus) {
            User user = checkUserLogin();
            // If nobody is logged in, checkUserLogin has already opened the login screen, so
            // nothing more happens. A followed status (1 or 4) asks for confirmation before
            // unfollowing, and any other status sends a follow request straight away.
            if (user != null && mUser != null) {
                int state = mUser.getFocus_user_state();
                if (state == 1 || state == 4) {
                    mFocusDialog = new AnchorFocusDialog(getContext(), getResources().getString(R.string.unfocus_dialog_title));
                    mFocusDialog.setCallBack(this);
                    mFocusDialog.show();
                } else {
                    mRequest.withFocusUser(user.getUid(), mUser.getUid(), focusCallback);
                }
            }
        } else if (v == userHeaderIcon) {
            // Shows the avatar at full size from the same URL used in the header.
            ShowBigAvatarDialog showBigAvatarDialog = new ShowBigAvatarDialog(getContext());
            showBigAvatarDialog.showDialog(headImgUrl);
        } else if (v == backBtn) {
            if (mCallBack != null) {
                mCallBack.onBack();
            } else {
                LogUtils.e(TAG, "callback is null!");
            }
        } else if (v == mShareInfoImg) {
            if (mUser != null) {
                if (mCallBack != null) {
                    User user = mController.getUser();
                    // isSelf is false when nobody is logged in.
                    boolean isSelf = user != null && mUser.getUid() == user.getUid();
                    mCallBack.shareUserInfo(mUser.getNick(), headImgUrl, mShareUrl, isSelf);
                } else {
                    LogUtils.e(TAG, "callback is null!");
                }
            }
        } else if (v == mImgSort) {
            showSortPopupWindow(mImgSort);
        } else if (v == mTvPlayNumber) {
            if (mOnClickListener != null) {
                // The sort constant is put in the view tag so the host listener can read which
                // order was picked through getTag; with no listener set, the click is dropped.
                v.setTag(TAG_SORT_PLAY_COUNT);
                mOnClickListener.onClick(v);
            }
        } else if (v == mTvSortTimer) {
            if (mOnClickListener != null) {
                v.setTag(TAG_SORT_PLAY_TIME);
                mOnClickListener.onClick(v);
            }
        } else if (v == mTvSortHeat) {
            if (mOnClickListener != null) {
                v.setTag(TAG_SORT_PLAY_HOT);
                mOnClickListener.onClick(v);
            }
        } else if (v == mTvSortDefault) {
            if (mOnClickListener != null) {
                v.setTag(TAG_SORT_DEFAULT);
                mOnClickListener.onClick(v);
            }
        } else if (v == mTvCheckData || v == mTvPlayerData) {
            if (mUser != null) {
                // Opens the user info screen for the shown uid with request code 0.
                MyUserInfoActivity.activeForResult(mActivity, mUser.getUid(), 0);
            }
        }
    }

    /**
     * 显示筛选框
     *
     * @param view
     */
    private void showSortPopupWindow(View view) {
        // The content, listeners and view fields for the sort options exist only after this first
        // run. The default-order option is hidden. The width is 220 pixels.
        if (mSortPopupWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.sort_dialog, null);
            mSortPopupWindow = new PopupWindow(contentView, 220,
                    LayoutParams.WRAP_CONTENT, true);
            // Gives the window a background, which PopupWindow needs before outside touches can
            // dismiss it.
            mSortPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mTvSortDefault = (TextView) contentView.findViewById(R.id.tv_sort_default);
            mTvSortDefault.setVisibility(View.GONE);
            mTvPlayNumber = (TextView) contentView.findViewById(R.id.tv_play_number);
            mTvSortTimer = (TextView) contentView.findViewById(R.id.tv_sort_timer);
            mTvSortHeat = (TextView) contentView.findViewById(R.id.tv_sort_heat);

            mTvSortDefault.setOnClickListener(this);
            mTvPlayNumber.setOnClickListener(this);
            mTvSortTimer.setOnClickListener(this);
            mTvSortHeat.setOnClickListener(this);
            mSortPopupWindow.setOutsideTouchable(true);
            mSortPopupWindow.setFocusable(true);
        }
        // Drops below the anchor, shifted 10 pixels left and 10 pixels down.
        mSortPopupWindow.showAsDropDown(view, -10, 10);
        mSortPopupWindow.update();
    }

    /**
     * 获取筛选弹出栏
     *
     * @return
     */
    public PopupWindow getSortPopupWindow() {
        return mSortPopupWindow;
    }

    /**
     * true shows the sort icon and false hides it.
     */
    public void setSortImageViewHide(boolean visible) {
        if (visible) {
            mImgSort.setVisibility(VISIBLE);
        } else {
            mImgSort.setVisibility(GONE);
        }
    }

    /**
     * Returns the logged-in user. Otherwise it opens the login screen, shows a not-logged-in toast
     * and returns null.
     */
    private User checkUserLogin() {
        Context context = getContext();
        User user = mController.getUser();
        if (user == null) {
            LoginActivity.active(context);
            ToastUtil.showToast(context.getApplicationContext(), context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }

    /**
     * Implemented by the host screen to handle going back and to share this profile.
     */
    public interface CallBack {

        void onBack();

        void shareUserInfo(String nickName, String icon, String shareUrl, boolean isSelf);
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Shared by the follow and unfollow requests. On success it applies getNextState, adds one fan
     * when the new status is followed (1 or 4) and removes one otherwise, then refreshes the
     * labels. For example, status 2 with 10 fans becomes 4 with 11. On failure it shows the server
     * message as a toast.
     */
    private ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {

        @Override
        public void onCallback(SimpleResult result) {
            if (result.isSuccess()) {
                int nextState = getNextState();
                mUser.setFocus_user_state(nextState);
                if (nextState == 1 || nextState == 4) {
                    mUser.setF_count(mUser.getF_count() + 1L);
                } else {
                    mUser.setF_count(mUser.getF_count() - 1L);
                }
                setFocusStatus(nextState);
                mFansTv.setText("粉丝 " + mUser.getF_count());
                mVideoCountTv.setText("作品 " + mUser.getV_count());
            } else {
                ToastUtil.showToast(getContext().getApplicationContext(), result.getMsg(getContext()), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Toggles the status in pairs: 1 and 3 swap, and 2 and 4 swap. Any other value maps to 5,
     * which counts as not followed.
     */
    public int getNextState() {
        return (mFocusStatus == 1) ?
                3 :
                mFocusStatus == 3 ?
                        1 :
                        mFocusStatus == 2 ?
                                4 :
                                mFocusStatus == 4 ?
                                        2 :
                                        5;
    }

    /**
     * Called when unfollowing is confirmed in the dialog. It sends the cancel request, which
     * reports to focusCallback, and then closes the dialog.
     */
    @Override
    public void onConfirmClick() {
        User user = checkUserLogin();
        mRequest.cancelFocusUser(user.getUid(), mUser.getUid(), focusCallback);
        mFocusDialog.dismiss();
    }
}
