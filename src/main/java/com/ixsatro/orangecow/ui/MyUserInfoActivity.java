/*
 * Shows a user's profile for the uid passed in the launch intent, with extra controls when that
 * uid is the logged-in user's own. The active and activeForResult methods put the uid in the
 * intent. onCreate reads it, wires the views and styles two text links, and initData either
 * redirects to login or requests the profile through loadDefaultUserInfo. The profile callback
 * fills every view via refreshUI. Edits of the own profile go through EditMyInfoAcitivity under
 * MODIFY_USER_INFO, and returning from it reloads the data. mLoginUid is set in initData and read
 * by refreshUI to choose the title.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.DefaultUserResult;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.ExpProgressBar;
import com.ixsatro.orangecow.wxapi.WXPayEntryActivity;

import java.util.Calendar;

public class MyUserInfoActivity extends BaseActivity {

    private static final String EXTRA_UID = "uid";
    private static final int MODIFY_USER_INFO = 1;

    public static void active(Context context, int uid) {
        Intent intent = new Intent(context, MyUserInfoActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    /**
     * The caller receives RESULT_OK when the user leaves through the back image in onClick.
     */
    public static void activeForResult(Activity context, int uid,
                                       int requestCode) {
        Intent intent = new Intent(context, MyUserInfoActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivityForResult(intent, requestCode);
    }

    private Controller mController;
    private int uid;

    private ExpProgressBar mExpProgressBar;
    private ImageView back, headImg, tv_ask;
    private TextView tv_modify, natureTv, nickTv, appanchorTv, birthTv,
            starTv, signTv, gameCoinTv, sexImg, mXdTv, mRechargeTv;
    private int mLoginUid;
    private LinearLayout mGameCoinLayout, mXdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_user_info);
        // A missing extra yields -1, which is not the 0 that initData treats as a login redirect.
        uid = getIntent().getIntExtra(EXTRA_UID, -1);
        mController = Controller.getInstance(getApplicationContext());
        initView();
        initData();
    }

    private void initView() {
        tv_modify = (TextView) findViewById(R.id.tv_modify);
        mExpProgressBar = (ExpProgressBar) findViewById(R.id.expProgressbar);
        tv_ask = (ImageView) findViewById(R.id.tv_ask);
        gameCoinTv = (TextView) findViewById(R.id.tv_game_coin);
        mGameCoinLayout = (LinearLayout) findViewById(R.id.rl_game_coin);
        mXdLayout = (LinearLayout) findViewById(R.id.rl_xd);
        headImg = (ImageView) findViewById(R.id.user_default_head_img);
        sexImg = (TextView) findViewById(R.id.sex_img);
        back = (ImageView) findViewById(R.id.back_img);
        nickTv = (TextView) findViewById(R.id.nickTv);
        natureTv = (TextView) findViewById(R.id.natureTv);
        appanchorTv = (TextView) findViewById(R.id.appanchorTv);

        // The label text comes from the layout. clearSpans drops any spans copied with it, so only
        // the color and the underline added below remain.
        SpannableStringBuilder style = new SpannableStringBuilder(
                appanchorTv.getText());
        // 设置文字的前景色
        style.clearSpans();
        // Both spans cover the whole label; a 4-character label, for example, gets spans from 0 to
        // 4.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#279a86")), 0,
                appanchorTv.getText().toString().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置下划线文字
        style.setSpan(new UnderlineSpan(), 0, appanchorTv.getText().toString()
                .length(), 0);
        appanchorTv.setText(style);
        // Clicks on both links and on back go to this class's onClick.
        appanchorTv.setOnClickListener(this);
        birthTv = (TextView) findViewById(R.id.birthTv);
        starTv = (TextView) findViewById(R.id.starTv);

        signTv = (TextView) findViewById(R.id.signTv);

        mXdTv = (TextView) findViewById(R.id.tv_xd);
        mRechargeTv = (TextView) findViewById(R.id.tv_recharge);
        SpannableStringBuilder rechargestyle = new SpannableStringBuilder(
                mRechargeTv.getText());
        rechargestyle.clearSpans();
        // 设置文字的前景色
        rechargestyle
                .setSpan(new ForegroundColorSpan(Color.parseColor("#FACC2E")),
                        0, mRechargeTv.getText().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置下划线文字
        rechargestyle.setSpan(new UnderlineSpan(), 0, mRechargeTv.getText()
                .toString().length(), 0);
        mRechargeTv.setText(rechargestyle);
        mRechargeTv.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initData() {
        User user = mController.getUser();
        // The redirect happens only when no one is logged in and uid is exactly 0. Any other uid
        // still loads the profile, even when logged out.
        if (user == null && uid == 0) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        } else {
            if (user != null) {
                mLoginUid = user.getUid();
                // The edit button, help icon, game coin row and xd row are made visible only when
                // the viewed uid matches the logged-in uid.
                if (uid == mLoginUid) {
                    tv_modify.setVisibility(View.VISIBLE);
                    tv_modify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyUserInfoActivity.this,
                                    EditMyInfoAcitivity.class);
                            intent.putExtra("extra", 2);
                            // The result comes back in onActivityResult, which reloads the
                            // profile.
                            startActivityForResult(intent, MODIFY_USER_INFO);
                        }
                    });
                    tv_ask.setVisibility(View.VISIBLE);
                    tv_ask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyUserInfoActivity.this,
                                    ForumActivity.class);
                            intent.putExtra("title", "说明");
                            intent.putExtra("url",
                                    Constants.WAP_HOST + "/explain");
                            startActivity(intent);
                        }
                    });
                    mGameCoinLayout.setVisibility(View.VISIBLE);
                    mXdLayout.setVisibility(View.VISIBLE);
                }
            }
            // The request runs for both own and other profiles; refreshUI later fills the views.
            showWaitDialog();
            mRequest.loadDefaultUserInfo(uid, userCallback);
        }
    }

    private ResultCallback<DefaultUserResult> userCallback = new ResultCallback<DefaultUserResult>() {

        @Override
        public void onCallback(DefaultUserResult defaultResult) {
            hideWaitDialog();
            if (defaultResult.isSuccess()) {
                User user = defaultResult.getDefaultUser().getUser_info();
                refreshUI(user);
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        defaultResult.getMsg(mContext), Toast.LENGTH_SHORT);
            }
        }
    };

    final void refreshUI(User user) {
        gameCoinTv.setText(user.getYb());
        mXdTv.setText(user.getXd());
        mExpProgressBar.setExp(user.getExperience(),
                user.getMax_experience(), user.getUser_level(),
                user.getStyle());
        nickTv.setText(user.getNick());
        // A positive anchor_id is shown in natureTv and hides the apply link. Otherwise natureTv
        // shows not_open_live and the link stays visible.
        if (user.getAnchor_id() > 0) {
            appanchorTv.setVisibility(View.GONE);
            natureTv.setText(user.getAnchor_id() + "");
        } else {
            appanchorTv.setVisibility(View.VISIBLE);
            natureTv.setText(R.string.not_open_live);
        }
        // Only sex 0 shows 女; every other value shows 男.
        sexImg.setText(user.getSex() == 0 ? "女" : "男");
        if (user.getBirthday() != 0) {
            Calendar c = Calendar.getInstance();
            // The birthday is stored in seconds. Multiplying by 1000L gives a long millisecond
            // value, and MONTH is zero-based, so a March date gives 2 + 1 = 3.
            c.setTimeInMillis(user.getBirthday() * 1000L);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            birthTv.setText(DateUtil.formatDate(user.getBirthday(),
                    "yyyy-MM-dd"));
            starTv.setText(DateUtil.getStarByMonthAndDay(month, day));
        } else {
            // A zero birthday shows 未知 as the star sign and formats a fixed timestamp for the
            // date.
            starTv.setText("未知");
            birthTv.setText(DateUtil
                    .formatDate(631123200L, "yyyy-MM-dd"));
        }
        String sign = user.getSignature();
        signTv.setText(StringUtils.getUserSignature(this, sign));
        String headUrl = user.getHead_image_url();
        // An empty or null URL falls back to the default head icon. Image options are sized from
        // 40dp converted to pixels.
        if (!TextUtils.isEmpty(headUrl)) {
            ImageUtils
                    .getImageLoader()
                    .displayImage(headUrl,
                            headImg,
                            ImageUtils.getImgOptions(AndroidUtils.dip2px(
                                    mContext, 40f)));
        } else {
            headImg.setImageResource(R.drawable.header_default_icon);
        }
        // The title shows the nick only for another user's profile. When logged out, mLoginUid
        // stays 0, so any nonzero uid gets the nick.
        if (uid != mLoginUid) {
            ((TextView) findViewById(R.id.tv_title)).setText(user.getNick());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The profile is reloaded whatever the resultCode, so it refreshes even after a cancelled
        // edit.
        if (requestCode == MODIFY_USER_INFO) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this method checks for its own three views.
        super.onClick(v);
        if (v == back) {
            // RESULT_OK lets a caller that used activeForResult know the screen was closed through
            // back.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (v == mRechargeTv) {
            WXPayEntryActivity.active(this, 5);
        } else if (v == appanchorTv) {
            LiveNoticeActivity.active(mContext);
        }
    }
}
