/*
 * A settings screen with rows that open recording-quality settings and the about page, check for a
 * new version, invite friends, switch account and quit, plus a checkbox that stores whether video
 * may play over 3G. Every click goes through onClick, which compares the clicked view against the
 * stored fields. The activity is itself the ResultCallback passed to checkVersion, so onCallback
 * receives the version reply and may show an update dialog. Switching account and quitting are
 * refused while a recording of type 1 is running. Leaving through the header back view or the back
 * key sets RESULT_OK first.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ZaldaTo.core.RecPlay;
import com.dordero.core.RecorderService;
import com.dordero.core.ToolbarLive;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.VersionResult;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.VersionInfo;
import com.ixsatro.orangecow.tools.DownloadUtils;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.tools.LogCatUtils;
import com.ixsatro.orangecow.tools.ShareUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.widget.YSXDialogFragment;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ResultCallback<VersionResult> {
    private View mRecSetting;
    private View mAboutUs;
    private View mCheckUpdate;
    private View mInviteFirends;
    private View mUserFeedback;
    private View mSwitchUser;
    private CheckBox mCanPlayVideoBy3G;
    private GameShowApp mGameShowApp;
    private TextView back;
    private TextView newVersionTv;
    private TextView versionNameTv;
    private YSXDialogFragment ysxDialogFragment;
    private View mCommonQuestion;


    /**
     * Uses plain startActivity, so the RESULT_OK set by setFinish reaches no caller through this
     * launcher.
     */
    public static void active(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mGameShowApp = (GameShowApp) getApplication();
        initUI();
        initData();

    }

    /**
     * Checked on every resume, so the logged-in section reflects a login or logout done on another
     * screen before returning here. A user counts as logged in only when uid > 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        User user = application.getLoginUser();
        if (user != null && user.getUid() > 0) {
            findViewById(R.id.ll_setting_logined).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.ll_setting_logined).setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The same preference key is written in onCheckedChanged; it defaults to false when never
        // set.
        boolean canPlay = GPreferencesUtils.getBoolean(this, "3gcanplayvideo", false);
        // initUI has already attached the checked-change listener. If the stored value is true,
        // this call fires onCheckedChanged, which logs the analytics event and writes the same
        // value back.
        mCanPlayVideoBy3G.setChecked(canPlay);
    }

    private void initUI() {
        setBarTitle("设置");
        back = (TextView) findViewById(R.id.tv_header_left);
        back.setOnClickListener(this);
        mRecSetting = findViewById(R.id.rec_setting);
        mAboutUs = findViewById(R.id.about_us);
        mCheckUpdate = findViewById(R.id.check_update);
        mInviteFirends = findViewById(R.id.invite_friends);
        mSwitchUser = findViewById(R.id.switch_user);
        versionNameTv = (TextView) findViewById(R.id.tv_version_name);
        newVersionTv = (TextView) findViewById(R.id.tv_arrow);
        // getVersionName returns null when the package lookup fails, and string concatenation then
        // shows the text null.
        versionNameTv.setText("当前版本:" + getVersionName());
        mCanPlayVideoBy3G = (CheckBox) findViewById(R.id.can_play_by_3g);
        mRecSetting.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        mInviteFirends.setOnClickListener(this);
        mSwitchUser.setOnClickListener(this);
        mCanPlayVideoBy3G.setOnCheckedChangeListener(this);
        // Marks the update row with "new" when the Controller reports an available upgrade.
        if (Controller.getInstance(getApplicationContext()).isUpgrade()) {
            newVersionTv.setText("new");
        } else {
            newVersionTv.setText("");
        }
        findViewById(R.id.btn_quit).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mCanPlayVideoBy3G) {
            MobclickAgent.onEvent(mContext, "click_3g_play_video");
            GPreferencesUtils.putBoolean(this, "3gcanplayvideo", isChecked);
            // Turning 3G playback off sets the 3G tips flag so the tip becomes visible again.
            if (!isChecked) {
                GPreferencesUtils.setVisible3GTips(mContext, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mRecSetting) {
            MobclickAgent.onEvent(mContext, "click_setting_luyou");
            startActivity(new Intent(mContext, LiveQualitySettingActivity.class));
        } else if (v == mAboutUs) {
            MobclickAgent.onEvent(mContext, "click_about_us");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.WAP_HOST)));
        } else if (v == mCheckUpdate) {
            MobclickAgent.onEvent(mContext, "click_update");
            mRequest.checkVersion(this);
        } else if (v == mInviteFirends) {
            MobclickAgent.onEvent(mContext, "click_request_friend");
            ShareUtils.inviteFriends(this, "");
        } else if (v == mSwitchUser) {
            // Only recordings of type 1 block switching; other recording types fall through to the
            // live-bar check.
            if (RecPlay.Recorder.isRecording()) {
                if (RecPlay.Recorder.getType() == 1) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.live_not_switch_user), Toast.LENGTH_SHORT);
                    return;
                }
            }
            // While the live bar is shown, switching is refused with a toast instead of opening
            // the login screen.
            if (mGameShowApp.isShowLiveBar()) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.switch_user_with_no_live_bar), Toast.LENGTH_SHORT);
            } else {
                MobclickAgent.onEvent(mContext, "click_switch_account");
                LoginActivity.active(mContext);
            }
        } else if (v == back) {
            setFinish();
        } else if (v.getId() == R.id.btn_quit) {
            if (RecPlay.Recorder.isRecording()) {
                if (RecPlay.Recorder.getType() == 1) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.live_not_quit_user), Toast.LENGTH_SHORT);
                    return;
                }
            }

            // The anchor id decides whether there is a live toolbar to close before logging out.
            int uid = Controller.getInstance(getApplicationContext()).getAnchorId();

            // The floating toolbar is closed and its notification cleared only when the live bar
            // is shown and the anchor id is positive.
            if (mGameShowApp.isShowLiveBar() && uid > 0) {
                ToolbarLive.close(getApplicationContext(), ToolbarLive.class, uid);
                RecorderService.sendClearNotification(getApplicationContext());
            }

            // Removes every stored User row and blanks the saved password, then closes without
            // setting a result, unlike setFinish.
            User.deleteAll(User.class);
            PreferencesUtils.putString(this, "userpwd", "");
            finish();
        } else if (v == mCommonQuestion) {
            Intent i = new Intent(this, ForumActivity.class);
            i.putExtra("title", "录制常见问题");
            i.putExtra("url", Constants.WAP_HOST + "/faq");
            startActivity(i);
        } else if (v == mUserFeedback) {
            MobclickAgent.onEvent(mContext, "click_feed_back");
            LogCatUtils.collectLogCat(null);
            feedbackShowDialog();
        }

    }

    /**
     * Returns the installed versionName, or null if the lookup throws NameNotFoundException.
     */
    private String getVersionName() {
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        String versionName = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Sets RESULT_OK and finishes, then still passes the key to super, which receives
                // the back key as well.
                setFinish();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setFinish() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCallback(VersionResult result) {
        // The update dialog appears only for a successful, non-empty reply whose info has isUpload
        // set. Every other case, failures included, shows the "already latest" toast.
        if (result.isSuccess() && !result.isEmpty()) {
            final VersionInfo result_data = result.getResult_data();
            if (result_data.isUpload()) {
                YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this);
                // A mandatory update hides the cancel button, leaving only the confirm action.
                if (result_data.isMandatory()) {// 是否强制更新
                    builder.setCancelVisible(false);
                } else {
                    builder.setCancelVisible(true).setCancelStr("下次再说");
                }
                builder.setConfirmStr("立即更新")
                        .setTitle("新版本")
                        .setContent(TextUtils.isEmpty(result_data.getUpdate_info()) ? "有新版本可以更新" : result_data.getUpdate_info())
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An IllegalArgumentException from starting the download, for
                                // example from a bad update URL, is turned into a short toast
                                // rather than propagating.
                                try {
                                    DownloadUtils.startDownloadApk(SettingActivity.this, new DownloadUtils.DownloadInfo("正在更新", "示例应用新版本...", result_data.getUpdate_url()));
                                } catch (IllegalArgumentException e) {
                                    ToastUtil.showToast(getApplicationContext(), "链接错误", Toast.LENGTH_SHORT);
                                }
                            }
                        }).create().show(getFragmentManager(), "tipDialog");
            } else {
                ToastUtil.showToast(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT);
        }
    }

    private void feedbackShowDialog() {
        if (ysxDialogFragment == null) {
            YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(SettingActivity.this);
            ysxDialogFragment = builder.create();

            builder.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFeedbackActivity();
                }
            });
            builder.setConfirmListener(new View.OnClickListener() {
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
        if (ysxDialogFragment != null) {
            ysxDialogFragment.show(getFragmentManager(), "tipsDialog");
        } else {
            startFeedbackActivity();
        }

    }

    @Override
    protected boolean hasFileUploaded() {
        return true;
    }

    final void startFeedbackActivity() {
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.f();
    }

    public void uploadErrorFile() {
        // The service is asked to upload the error log files only when a connection exists;
        // otherwise a no-connection toast is shown.
        if (AndroidUtils.isConnect(this)) {
            Intent startService = new Intent(this, GameShowService.class);
            // command code for uploading the log files
            startService.putExtra("command", GameShowService.SAVE_USER_ERROR_FILE_LOG);
            startService(startService);
        } else {
            ToastUtil.noConnectToast(getApplicationContext());
        }
    }

}
