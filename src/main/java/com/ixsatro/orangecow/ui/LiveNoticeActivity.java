/*
 * Shows the current user's anchor application status and offers the matching next step. onCreate
 * sets up views in the not-applied state, then asks the server for the user's verification state.
 * Status 0 shows the applying views, hides the apply button and fetches a config value for a QQ
 * group line. Status 2 shows the failure reason and turns the button into a reapply button that
 * carries the returned CheckVerified. The button opens ApplyAnchorActivity for a result, and an OK
 * result closes this screen; the header's right text opens ForumActivity at Constants.WAP_HOST
 * plus a path.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZaldaTo.common.Constants;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.CheckVerifiedResult;
import com.ixsatro.orangecow.http.rs.ConfigResult;
import com.ixsatro.orangecow.model.CheckVerified;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

public class LiveNoticeActivity extends BaseActivity {

    private ImageView mImageView;
    private Controller mController;
    private Button mBtnApplyStatus;
    private TextView mTvApplyingLiving, mTvApplyingTimeLimit;
    private TextView mTvApplyNoPass, mTvApplyingFailedReason;
    private CheckVerified mCheckVerified;
    private TextView mTvApplyingFailedTips;
    TextView mTvApplyingQQGroup;
    private TextView mRightTextView;

    /**
     * Path added to Constants.WAP_HOST when the header's right text is tapped.
     */
    private String mLiveNoticeUrl = "/live/zbxz";

    public static void active(Context from) {
        Intent intent = new Intent(from, LiveNoticeActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_notice);
        initView();
        initData();
    }

    private void initView() {
        setBarTitle("");
        setLeftTitleOnClick();

        mRightTextView = (TextView) findViewById(R.id.tv_header_right);
        mRightTextView.setVisibility(View.VISIBLE);
        // The same text is sent as the "title" extra to ForumActivity in onClick.
        mRightTextView.setText("直播须知");
        mRightTextView.setTextColor(getResources().getColor(R.color.greed_color));
        // 15 dp of right padding, converted to pixels for the current screen.
        mRightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15), 0);
        mRightTextView.setOnClickListener(this);

        mImageView = (ImageView) findViewById(R.id.img_apply_stutas);
        // 默认未申请的状态
        mImageView.setImageResource(R.drawable.icon_no_apply);
        mTvApplyingLiving = (TextView) findViewById(R.id.tv_applying_living);
        mTvApplyingTimeLimit = (TextView) findViewById(R.id.tv_applying_time_limit);
        mTvApplyingQQGroup = (TextView) findViewById(R.id.tv_applying_qq_group);
        mTvApplyNoPass = (TextView) findViewById(R.id.tv_apply_no_pass);
        mTvApplyingFailedTips = (TextView) findViewById(R.id.tv_apply_failed_tips);
        mTvApplyingFailedReason = (TextView) findViewById(R.id.tv_apply_failed_reason);
        mBtnApplyStatus = (Button) findViewById(R.id.btn_apply_anchor);
        mBtnApplyStatus.setOnClickListener(this);
        mBtnApplyStatus.setText(R.string.apply_anchor);
    }

    private void initData() {
        // The wait dialog is hidden at the end of the callback, on success and on failure alike.
        showWaitDialog();
        mController = Controller.getInstance(getApplicationContext());
        User user = mController.getUser();
        mRequest.checkVerified(user.getUid(),
                new ResultCallback<CheckVerifiedResult>() {

                    @Override
                    public void onCallback(CheckVerifiedResult rs) {
                        if (rs.isSuccess()) {
                            // This local variable is not the field; the field is set only in
                            // checkData's status-2 branch.
                            CheckVerified mCheckVerified = rs.getResult_data();
                            checkData(mCheckVerified);
                        } else {
                            // A network error shows a fixed string; any other failure shows the
                            // server's message.
                            if (rs.isNetworkErr()) {
                                ToastUtil.showToast(
                                        getApplicationContext(),
                                        R.string.not_active_network, 0);
                            } else {
                                ToastUtil.showToast(
                                        getApplicationContext(),
                                        rs.getMsg(mContext), 0);
                            }
                        }
                        hideWaitDialog();
                    }
                });
    }

    final void checkData(CheckVerified checkVerified) {
        String verified_anchor = checkVerified.getVerified_anchor();
        // Only 0 and 2 change the screen; any other value leaves the not-applied defaults.
        switch (StringUtils.toInt(verified_anchor)) {
            case 0:
                //申请中
                mImageView.setImageResource(R.drawable.icon_applying);
                mTvApplyingLiving.setVisibility(View.VISIBLE);
                mTvApplyingTimeLimit.setVisibility(View.VISIBLE);
                mBtnApplyStatus.setVisibility(View.GONE);
                getQQConfig();
                break;

            case 2:
                //审核失败，重新申请
                this.mCheckVerified = checkVerified;
                mTvApplyNoPass.setVisibility(View.VISIBLE);
                mBtnApplyStatus.setBackgroundResource(R.drawable.reapply_anchor_btn_bg);
                mBtnApplyStatus.setText(R.string.reapply_anchor);
                mImageView.setImageResource(R.drawable.icon_apply_no_pass);
                mTvApplyingFailedTips.setVisibility(View.VISIBLE);
                mTvApplyingFailedReason.setVisibility(View.VISIBLE);
                mTvApplyingFailedReason.setText(checkVerified.getMsg());
                break;

            default:
                break;

        }
    }

    public void getQQConfig() {
        mRequest.getConfig(1, new ResultCallback<ConfigResult>() {
            @Override
            public void onCallback(ConfigResult result) {
                if (result.isSuccess()) {
                    String qq;
                    // The QQ group line is shown only when the config returns a non-empty value;
                    // an empty value or a failed request hides it.
                    if (!TextUtils.isEmpty(qq = result.getResult_data().getQq())) {
                        mTvApplyingQQGroup.setText(getString(R.string.applying_living_qq_group, qq));
                        mTvApplyingQQGroup.setVisibility(View.VISIBLE);
                    } else {
                        mTvApplyingQQGroup.setVisibility(View.GONE);
                    }
                } else {
                    LogUtils.e("get Config failed");
                    mTvApplyingQQGroup.setVisibility(View.GONE);
                }

            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v == mBtnApplyStatus) {
            // Sends mCheckVerified, which is non-null only after status 2, with request code 0.
            ApplyAnchorActivity.activeForResult(this, mCheckVerified, 0);
        } else if (v == mRightTextView) {
            Intent intent = new Intent(this, ForumActivity.class);
            intent.putExtra("title", "直播须知");
            intent.putExtra("url", Constants.WAP_HOST + mLiveNoticeUrl);
            LogUtils.d("test", "url = " + Constants.WAP_HOST + mLiveNoticeUrl);
            startActivity(intent);
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result closes this screen, so the status is loaded again the next time it opens.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
