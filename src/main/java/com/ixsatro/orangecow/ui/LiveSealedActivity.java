/*
 * Shows a screen whose header has a text link to a live-notice web page and whose body shows a QQ
 * group contact fetched from the server config. onCreate sets the layout and binds views in
 * initView before requesting the config, so the text view exists when the callback uses it.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ZaldaTo.common.Constants;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.ConfigResult;

public class LiveSealedActivity extends BaseActivity {
    /**
     * Path appended to Constants.WAP_HOST to build the notice page URL.
     */
    private String mLiveNoticeUrl = "/live/zbxz";
    private TextView mRightTextView;
    private Controller mController;
    TextView mTvApplyingQQGroup;

	public static void active(Context context) {
		Intent intent = new Intent(context, LiveSealedActivity.class);
		context.startActivity(intent);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_sealed);
        initView();
        getQQConfig();
    }

    private void initView() {
		setBarTitle("");
		setLeftTitleOnClick();
		mRightTextView = (TextView) findViewById(R.id.tv_header_right);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText("直播须知");
		mRightTextView.setTextColor(getResources().getColor(R.color.greed_color));
		// 15 dp of right padding, converted to pixels for the screen density.
		mRightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15), 0);
		mRightTextView.setOnClickListener(this);
        mTvApplyingQQGroup = (TextView) findViewById(R.id.tv_applying_qq_group);
    }

    public void getQQConfig() {
        // The QQ line becomes visible only when the request succeeds and returns a non-empty qq
        // value; otherwise it is hidden.
        mRequest.getConfig(1, new ResultCallback<ConfigResult>() {

            @Override
            public void onCallback(ConfigResult result) {
                if (result.isSuccess()) {
                    String qq = result.getResult_data().getQq();
                    if(!TextUtils.isEmpty(qq)) {
                        mTvApplyingQQGroup.setText(getString(R.string.live_sealed_connect, qq));
                        mTvApplyingQQGroup.setVisibility(View.VISIBLE);
                    }else {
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
		// Opens ForumActivity with the title and full notice URL as extras, then still passes the
		// click to the base class.
		if (v == mRightTextView) {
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
        // Any result returned with RESULT_OK to this activity also closes it.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
