/*
 * Lets a streamer fill in their live room details and start a screen-recorded live broadcast.
 * onCreate asks for screen-capture permission, builds the views, runs a root check on a worker
 * thread and, for a logged-in user, opens the refresh header; pulling down calls initData, which
 * loads the room and hands it to setData to fill the form. Tapping the live button validates the
 * form, may ask for confirmation on mobile data, then runs a callback chain: settingToolBar saves
 * the room, getRtmpURL stores the push address in rtmpUrl, and startLive saves the chat config and
 * opens LiveManagerActivity. mAnchorHouse, mGameId, mOrientation and rtmpUrl are shared along this
 * chain, and the live button has no click listener until setData has run.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordero.core.AppRecorder;
import com.dordero.core.VideoRecorderThread;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.damiui.HttpUtil;
import com.ixsatro.orangecow.damiui.LiveManagerActivity;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AnchorHouseResult;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.http.rs.UserTokenResult;
import com.ixsatro.orangecow.http.rs.XmppConfigResult;
import com.ixsatro.orangecow.model.AnchorHouse;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.UserToken;
import com.ixsatro.orangecow.model.XMPPConfigureInfo;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.tools.ShareUtils;
import com.ixsatro.orangecow.tools.SystemPropertiesUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.widget.YSXDialogFragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import eu.chainfire.libsuperuser.Shell;
import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableView;

public class LiveInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @Override
    protected boolean hasFileUploaded() {
        return true;
    }

    /**
     * Request code for the screen-capture permission prompt started in onCreate; onActivityResult
     * uses these codes to tell the results apart.
     */
    private static final int LIVE_INFO_REQUEST_CODE = 0;
    private static final int SELECT_GAME_CODE = 1;
    private static final int SELECT_IMG = 2;
    public static int NET_ERROR_CODE = 0;
    private static final int CUT_IMAGE = 3;
    /**
     * Main-looper handler that receives the message the root-check thread posts when it finishes.
     */
    Handler mHandler = null;
    private long mGameId;
    private RadioGroup mRadioGroup;
    private EditText mEdtRoomTitle;
    private EditText mEdtLiveDesc;
    private Button liveBtn;
    private Button stopLiveBtn;
    private TextView mTvInfoShare;
    private Button liveGrayBtn;
    TextView mTvChooseGame;
    RefreshableView mRefreshableView;
    /**
     * Push address filled in by getRtmpURL and passed to LiveManagerActivity by startLive; it
     * stays null until the server answers.
     */
    String rtmpUrl;

    private String mGameName;//游戏名称
    private RelativeLayout mRlFloatlayer;
    private ImageButton mIgbIKnown;//IknowBt
    /**
     * Orientation code sent to the server. setData sets it from the room, and onCheckedChanged
     * overwrites it from the radio choice and the device rotation.
     */
    protected int mOrientation;

    private User user;
    private Controller mController;
    /**
     * Capture rotation in degrees, worked out with mOrientation in onCheckedChanged.
     */
    private int mRecRotate;
    private Thread mCheckedRootThread;
    private String mHeadImagePath;

    /**
     * 录屏直播
     */

    private MediaProjectionManager mProjectionManager;
    /**
     * Projection granted in onActivityResult and handed to VideoRecorderThread for capture.
     */
    private MediaProjection mMediaProjection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        this.mController = Controller.getInstance(getApplicationContext());
        mProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The permission result arrives later through onActivityResult, after the rest of
            // onCreate has run.
            startActivityForResult(mProjectionManager.createScreenCaptureIntent(), LIVE_INFO_REQUEST_CODE);
        }
        init();
        // The handler must exist before the root-check thread starts, because the thread posts to
        // mHandler when it is done.
        initHandler();
        startCheckedThread();
        // This local user is not the field. The field is only set in initData.
        User user = checkUserLogin();
        if (user != null && user.getUid() > 0) {
            // Opens the refresh header. The pull-down listener set in init then loads the room
            // through initData.
            mRefreshableView.openHeader();
        }
    }

    @Override
    public void onLoginRefresh(boolean logined) {
        // After a login the room is reloaded. Without a login the screen closes, because it needs
        // a streamer account.
        super.onLoginRefresh(logined);
        if (logined) {
            mRefreshableView.openHeader();
        } else {
            finish();
        }
    }

    public static void active(Context context) {
        context.startActivity(new Intent(context, LiveInfoActivity.class));
    }

    private void init() {
        setBarTitle("直播信息填写");
        setLeftTitleOnClick();

        TextView headerRight = (TextView) findViewById(R.id.tv_header_right);
        headerRight.setVisibility(View.VISIBLE);
        headerRight.setText("设置");
        headerRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        headerRight.setOnClickListener(this);
        liveGrayBtn = (Button) findViewById(R.id.btn_live_gray);
        mEdtRoomTitle = (EditText) findViewById(R.id.roomTitle);
        mEdtLiveDesc = (EditText) findViewById(R.id.et_live_description);
        mEdtRoomTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the live button once the title and the game text are both non-empty. This
                // watcher never hides it again.
                if (s.length() > 0 && mTvChooseGame.getText().toString().trim().length()>0) {
                    if ((!RecPlay.Recorder.isRecording()) && RecPlay.Recorder.getType() == 1) {
                        setLiveBtn(View.VISIBLE);
                    }
                    setLiveBtn(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mTvInfoShare = (TextView) findViewById(R.id.tv_live_info_share);
        liveBtn = (Button) findViewById(R.id.liveBt);

        stopLiveBtn = (Button) findViewById(R.id.stopLiveBt);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_rec_orientation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later only landscape is offered, matching the screen-projection
            // capture path.
            findViewById(R.id.rb_port).setVisibility(View.GONE);
        }
        mTvChooseGame = (TextView) findViewById(R.id.choose_game);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Called directly because check() does not notify the listener when the button is already
        // checked. This makes sure mRecRotate and mOrientation always start with a value.
        onCheckedChanged(mRadioGroup, R.id.rb_land);
        mRadioGroup.check(R.id.rb_land);
        mRefreshableView = (RefreshableView) findViewById(R.id.rv_room_info);
        mRefreshableView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpToRefresh() {

            }

            @Override
            public void onPullDownToRefresh() {
                initData();
            }
        });
    }

    /**
     * Fills the form from a loaded room and only now attaches the button listeners, so nothing can
     * act on a null mAnchorHouse. It needs the user field, which initData sets before the load.
     * When the server has no room name, the title defaults to the user's nickname plus a suffix.
     */
    final void setData(AnchorHouse anchorHouse) {
        mAnchorHouse = anchorHouse;
        liveBtn.setOnClickListener(this);
        stopLiveBtn.setOnClickListener(this);
        mTvChooseGame.setOnClickListener(this);
        mTvInfoShare.setOnClickListener(this);
        mGameId = anchorHouse.getCid();
        mGameName = anchorHouse.getCat_name();
        mOrientation = anchorHouse.getOrientation();
        String name = anchorHouse.getName();
        mEdtRoomTitle.setText(name == null ? user.getNick() + "的直播间" : name);
        mEdtLiveDesc.setText(anchorHouse.getDescription());
        setLiveCover(anchorHouse.getImage_url());
        // A code of 80 selects portrait; every other code selects landscape. Checking a different
        // button runs onCheckedChanged, which recomputes mOrientation from the device rotation.
        // For example, a stored 6 becomes 3 when the property reads "0" and landscape was not yet
        // checked.
        if (anchorHouse.getOrientation() == 80) {
            mRadioGroup.check(R.id.rb_port);
        } else if (anchorHouse.getOrientation() == 3) {
            mRadioGroup.check(R.id.rb_land);
        } else if (anchorHouse.getOrientation() == 6) {
            mRadioGroup.check(R.id.rb_land);
        } else {
            mRadioGroup.check(R.id.rb_land);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRadioGroup.check(R.id.rb_land);
        }
        mTvChooseGame.setText(mGameName);
        // Uses the server name, not the default title. A room with no saved name therefore starts
        // with the grey button even though the title field is filled.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mTvChooseGame.getText().toString())) {
            setLiveBtn(View.VISIBLE);
        } else {
            setLiveBtn(View.GONE);
        }
    }

    private ResultCallback<AnchorHouseResult> mAnchorHousecallback = new ResultCallback<AnchorHouseResult>() {
        @Override
        public void onCallback(AnchorHouseResult anchorHouseResult) {
            // Stops the refresh animation first, so it ends whether the load succeeds or fails.
            mRefreshableView.loadFinished();
            if (anchorHouseResult.isSuccess()) {
                setData(anchorHouseResult.getAnchorHouse());
            } else if (anchorHouseResult.isNetworkErr()) {
                ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(getApplicationContext(), anchorHouseResult.getMsg(mContext), Toast.LENGTH_SHORT);
            }
        }
    };

    AnchorHouse mAnchorHouse;

    /**
     * Requires a logged-in user with a positive streamer id; otherwise the screen closes. It
     * stores the user that setData and sharing read later.
     */
    final void initData() {
        user = mController.getUser();
        if (user != null) {
            int anchor_id = user.getAnchor_id();
            if (anchor_id > 0) {
                mRequest.loadAnchorHouse(anchor_id, mAnchorHousecallback);
            } else {
                ToastUtil.showToast(getApplicationContext(), "你还不是主播！", 1);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.choose_game:
                Intent selectGameIntent = new Intent(mContext, SelectGameActivity.class);
                startActivityForResult(selectGameIntent, SELECT_GAME_CODE);
                break;
            case R.id.tv_live_info_share:
                // Sharing needs the same title and game checks as going live.
                if (checkStyle()) {
                    if (user != null) {
                        user.getHead_image_url();
                    }
                    ShareUtils.shareLive(this, "", user == null ? null : user.getHead_image_url(), mAnchorHouse.getShare_url(), true, false, "", "", mAnchorHouse.getAnchor_id());
                }

                break;
            case R.id.liveBt:
                // Guards against a tap before any room has loaded, since settingToolBar copies ids
                // from mAnchorHouse.
                if (mAnchorHouse == null) {
                    ToastUtil.showToast(getApplicationContext(), "直播间信息获取失败，请重刷！", Toast.LENGTH_SHORT);
                    return;
                }
                if (checkStyle()) {
                    // checkTitle returns null for an empty or overlong title.
                    String title = checkTitle();
                    if (title == null) {
                        ToastUtil.showToast(getApplicationContext(), mContext.getString(R.string.live_title_illegal), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Writes the cleaned title back, because settingToolBar reads the title from
                    // the field again.
                    mEdtRoomTitle.setText(title);
                    // On a mobile network the stream starts only after the user confirms;
                    // cancelling does nothing.
                    if (AndroidUtils.isMobileNetwork(this)) {
                        YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this);
                        builder.setCheckboxVisible(false)
                                .setCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                settingToolBar();
                            }
                        })

                                .setContent("当前为非WIFI网络，直播会消耗大量流量，是否继续？").setCancelable(true);
                        YSXDialogFragment dialogFragment = builder.create();
                        dialogFragment.show(getFragmentManager(), "NetworkTipsDialog");
                    } else {
                        settingToolBar();
                    }
                }
                break;
        }

    }

    /**
     * Sends a new room object holding only the editable fields, with type 1, instead of resending
     * mAnchorHouse. The title, game and streamer id are saved to preferences before the request,
     * so they are kept even if the update fails. On success it fetches the push address with an
     * empty token.
     */
    final void settingToolBar() {
        showWaitDialog();
        final String title = mEdtRoomTitle.getText().toString().trim();
        final AnchorHouse anchorHouse = new AnchorHouse();
        anchorHouse.setAnchor_id(mAnchorHouse.getAnchor_id());
        anchorHouse.setCid((int) mGameId);
        anchorHouse.setVid(mAnchorHouse.getVid());
        anchorHouse.setType(1);
        anchorHouse.setName(title);
        anchorHouse.setDescription(mEdtLiveDesc.getText().toString().trim());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the orientation is recomputed as landscape, so the server gets
            // 3 or 6 depending on the device rotation.
            onCheckedChanged(mRadioGroup, R.id.rb_land);
        }
        anchorHouse.setOrientation(mOrientation);
        GPreferencesUtils.setLiveRoomTitle(mContext, title);
        GPreferencesUtils.setLiveCatName(mContext, mGameName);
        GPreferencesUtils.saveLiveCatId(mContext, mGameId);
        GPreferencesUtils.saveAnchorId(mContext, mAnchorHouse.getAnchor_id());
        mRequest.updateAnchorHouse(anchorHouse, null, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult simpleResult) {
                hideWaitDialog();
                if (simpleResult.isSuccess()) {
                    getRtmpURL("", anchorHouse.getAnchor_id());
                } else if (simpleResult.isNetworkErr()) {
                    ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), simpleResult.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * Checks the raw length of the title, so a title of only spaces passes here. For example, "  "
     * has length 2 and passes, but checkTitle trims it to "" and rejects it.
     */
    private boolean checkStyle() {
        if (mEdtRoomTitle.getText().toString().length() <= 0) {
            ToastUtil.showToast(mContext.getApplicationContext(), "房间标题不能为空", Toast.LENGTH_LONG);
        } else if (mGameId <= 0) {
            ToastUtil.showToast(mContext.getApplicationContext(), "请选择游戏", Toast.LENGTH_LONG);
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK on the capture prompt, including cancel, shows a message and
        // closes the screen.
        if (requestCode == LIVE_INFO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
                    // The recorder captures the screen through this projection.
                    VideoRecorderThread.setMediaProjection(mMediaProjection);
                }
            } else {
                Log.e("luyou", "Unknown request code: " + requestCode);
                if (resultCode != RESULT_OK) {
                    Toast.makeText(getApplicationContext(),
                            "User denied screen sharing permission",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } else if (requestCode == SELECT_GAME_CODE) {
            // Reads the picker's "name" and "id" extras, with an id of 0 when it is missing. Both
            // fields are then rechecked to show or hide the live button.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    mGameName = data.getStringExtra("name");
                    mGameId = data.getLongExtra("id", 0);
                    mTvChooseGame.setText(mGameName);
                    if (mTvChooseGame.getText().toString().trim().length() > 0 && mEdtRoomTitle.getText().toString().trim().length() > 0) {
                        setLiveBtn(View.VISIBLE);
                    } else {
                        setLiveBtn(View.GONE);
                    }
                }
            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Reads the ro.sf.hwrotation system property, with "0" as the default. With "0", landscape
        // gives rotation 270 and code 3, and portrait gives 0 and 80. With any other value,
        // landscape gives 90 and code 6, and portrait gives 180 and 80.
        if ("0".equals(SystemPropertiesUtils.getProperties("ro.sf.hwrotation", "0"))) {
            if (checkedId == R.id.rb_port) {
                mRecRotate = 0;
                mOrientation = 80;
            } else {
                mRecRotate = 270;
                mOrientation = 3;
            }
        } else {
            if (checkedId == R.id.rb_port) {
                mRecRotate = 180;
                mOrientation = 80;
            } else {
                mRecRotate = 90;
                mOrientation = 6;
            }
        }
    }

    /**
     * The 16-character limit is measured after trimming and counts line breaks. These are removed
     * only after the check, so "ab\ncd" passes as five characters and becomes "abcd".
     */
    private String checkTitle() {
        String title = mEdtRoomTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title) || title.length() > 16) {
            return null;
        }
        return title.trim().replaceAll("\r|\n", "");
    }

    private void startCheckedThread() {
        // Starts a new check when the root flag is already set or when no check thread is running.
        if (GameShowApp.getInstance().isRoot() || mCheckedRootThread == null || !mCheckedRootThread.isAlive()) {
            mCheckedRootThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // On Lollipop and later root is marked available without probing, since
                    // capture goes through MediaProjection. Older versions ask the su shell.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        GameShowApp.getInstance().setRoot(true);
                    } else {
                        boolean hasRoot = Shell.SU.available();
                        GameShowApp.getInstance().setRoot(hasRoot);
                    }
                    mHandler.sendEmptyMessage(0);
                }
            });
            mCheckedRootThread.start();
        }
    }

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages are ignored once the activity is finishing. Otherwise the completion
                // message triggers no further work.
                if (isFinishing()) {
                    return;
                }
            }
        };
    }

    /**
     * Exactly one of the live button and its grey placeholder is visible at a time.
     */
    final void setLiveBtn(int visibility) {
        if (visibility == View.VISIBLE) {
            liveBtn.setVisibility(View.VISIBLE);
            liveGrayBtn.setVisibility(View.GONE);
        } else {
            liveBtn.setVisibility(View.GONE);
            liveGrayBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the system crop activity with a 16:9 frame and asks for the bitmap to be returned in
     * the result data.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的裁剪Activity中显示为可裁剪，若为false则只是选择Activity
        intent.putExtra("crop", "true");
        // aspectX , aspectY为裁剪框的宽高比例
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        // outputX,outputY 是剪裁图片的宽高
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // Decodes the whole image only to read its size. A 480x270 output is requested only
            // when both sides are larger: 1920x1080 gets it, but 400x300 keeps its own size.
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && bitmap.getWidth() > 480 && bitmap.getHeight() > 270) {
                intent.putExtra("outputX", 480);
                intent.putExtra("outputY", 270);
            }
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, the 480x270 output is still requested.
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 270);
            e.printStackTrace();
        } finally {
            // Frees the measuring bitmap and closes the stream whether or not decoding succeeded.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_IMAGE);
    }

    private void setLiveCover(String fileName) {
    }

    /**
     * Only a non-negative streamer id starts the request. On success the chat config is stored
     * app-wide before LiveManagerActivity opens with the rtmpUrl saved earlier.
     */
    final void startLive(int anchorId) {
        if (anchorId >= 0) {
            mRequest.startLive(anchorId, new ResultCallback<XmppConfigResult>() {
                @Override
                public void onCallback(XmppConfigResult xmppConfigResult) {
                    if (xmppConfigResult.isSuccess()) {
                        XMPPConfigureInfo xmppConfigureInfo = xmppConfigResult.getResult_data();
                        if (xmppConfigureInfo != null) {
                            GameShowApp.getInstance().setXMPPConfigureInfo(xmppConfigureInfo);
                            LiveManagerActivity.active(LiveInfoActivity.this, rtmpUrl);
                        }
                    } else {
                        Toast.makeText(mContext, xmppConfigResult.getMsg(mContext), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Posts to the push service and parses a JSON reply as a DnLivePush. The first suggested token
     * is passed to getRtmpURL. The return value is always null, and the result arrives only
     * through that chain.
     */
    public String getDnLive(final int anchorId) {
        HttpUtil.getInstance().requestPost(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Empty or non-JSON replies are only logged and go no further.
                        if (!TextUtils.isEmpty(response)) {
                            LogUtils.i("json received");
                            if (AndroidUtils.isJson(response)) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<AppRecorder.DnLivePush>() {
                                }.getType();
                                LogUtils.e("type = " + type);
                                String[] pushTokens = ((AppRecorder.DnLivePush) gson.fromJson(response, type)).getSug();
                                LogUtils.i("pushToken received");
                                getRtmpURL(pushTokens[0], anchorId);
                            } else {
                                LogUtils.e("the result of get_push_token is not json");
                            }
                        } else {
                            LogUtils.e("the response_body of get_push_token is null");
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                },
                "http://dnlive.fastcdn.com/dnpush",
                null);
        return null;
    }

    /**
     * Fetches the push address for the given streamer id and stores the token's push value in
     * rtmpUrl. It then calls startLive with the id from mAnchorHouse. It returns an empty string
     * at once; the real result is delivered by the callback.
     */
    public String getRtmpURL(String pushToken,int anchorid) {
        mRequest.getRtmpUrl(anchorid,new ResultCallback<UserTokenResult>() {
            @Override
            public void onCallback(UserTokenResult userTokenResult) {
                if (userTokenResult.isSuccess()) {
                    UserToken token  = userTokenResult.getResult_data();
                    rtmpUrl = token.getPush_token();
                    startLive(mAnchorHouse.getAnchor_id());
                }else{
                    ToastUtil.showToast(getApplicationContext(),userTokenResult.getMsg(mContext),Toast.LENGTH_LONG);

                }
            }
        });


        return "";
    }
}
