/*
 * Runs the anchor's side of a live broadcast: camera and torch controls over the IPCameraActivity
 * base, a room chat list read from the local ChatItem table, and a popup for acting on chat users
 * through XmppHelper. onCreate wires things in a fixed order: views and mHandler come first,
 * because the two network checks started inside initView2 already post to mHandler; then come the
 * live-time handler, the popup, the room join, the chat cursor and the heartbeat. Three
 * self-rescheduling loops run: a heartbeat about every 60 seconds, a one-second tick on
 * mTimeHandler, and two 5-second indicator checks that both read and write mCurrentNetState.
 * onDestroy clears both handlers and leaves the room, and the close button or back key sends an
 * end-live request and removes the pending heartbeat.
 */
package com.ixsatro.orangecow.damiui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.zaldato.ipcamera.IPCamera;
import com.qiniu.android.dns.DnsManager;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.LiveChatAdapter;
import com.ixsatro.orangecow.adapter.LiveFunctionAdapter;
import com.ixsatro.orangecow.gift.GiftManager;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.RankingResultList;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.LiveAuthroity;
import com.ixsatro.orangecow.model.Ranking;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.XMPPConfigureInfo;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.tools.ShareUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Util;
import com.ixsatro.orangecow.xmpp.XmppClientManager;
import com.ixsatro.orangecow.xmpp.XmppHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tigase.d.a.a.as;
import tigase.d.a.a.d.a_2;
import tigase.d.a.a.g.b.k.b;
import tigase.d.a.a.g.b.k.d;
import tigase.d.a.a.g.c.e;

public class LiveManagerActivity extends IPCameraActivity implements CompoundButton.OnCheckedChangeListener,
        LiveChatAdapter.MuneCallBack, LiveFunctionAdapter.FunctionItemCallBack {
    /**
     * Intent extra key under which the second active() stores the stream URL and onCreate reads it
     * back.
     */
    private static final String EXTRA_LIVE_URL = "live_url";
    private static final String IS_FROM_FLOAT = "is_from_float";
    static final String TAG = LiveManagerActivity.class.getSimpleName();
    /**
     * Compared with the TYPE column in getBeSelectedUser to pick chat rows of this type.
     */
    private static final int GIFT_TYPE = 8;
    /**
     * Millisecond units used to split the recording time: 60,000 per minute and 3,600,000 per
     * hour.
     */
    private static final int MINUTE_TIME = 1000 * 60;
    private static final int HOUR_TIME = MINUTE_TIME * 60;
    private RelativeLayout mRlManagerLayout;
    private LinearLayout mLlTimeAndNetStatus;
    private TextView mTvNetStatus, mDurationTv, mSignalTv;
    private ImageButton mIbtnBack;
    private ImageView mIbtnChat, mNetworkSignalImg, mIbtnShare;
    private CheckBox mCameraSwitchCheckBox, mFlashLightCheckBox;
    private LinearLayout mLlFunction;
    private TextView mTvFunctionTitle, mTvFunctionTips;
    TextView mTvNoData;
    ListView mLvFunctionUser, mLvChat;
    ProgressBar mWaitingBar;
    private Button mBtnSend;
    private EditText mEtInput;
    private LinearLayout mLlInput, mLlPopBg;
    private View mFilterView;
    private Button mBtnGag, mBtnBlock;
    private PopupWindow mAuthroityPop;
    private AuthroityPopDismissListener mAuthroityDismissListener;
    /**
     * Values kept in mCurrentNetState; the field starts at 0, which matches neither, so the first
     * check of each indicator always draws an icon.
     */
    private static final int NET_WIFI = 1;
    private static final int NET_MOBILE = 2;
    private String mSelectedUserName;
    XMPPConfigureInfo mConfig;
    private Cursor mCursor;
    private LiveChatAdapter mAdapter;
    private ConnectivityManager connectivityManager;
    private GiftManager mGiftManager;
    int mCurrentUserAnchorId;
    /**
     * Start time of the last heartbeat request; it stays 0 until the first beat, so the first
     * recordingBeat call posts at once.
     */
    long mBeatTime;
    XmppClientManager.ItemCallBack bCallBack;
    private int mCurrentUserId;
    private ConnectivityManager mConnectivityManager;
    private int mCurrentNetState;
    private Handler mHandler;
    private CheckBox checkBox;

    private boolean isFront = true;


    private String mLiveUrl;

    /**
     * Starts the screen with the room configuration stored in the bundle under "value".
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start it, and FLAG_ACTIVITY_SINGLE_TOP
     * reuses an instance already on top. No URL extra is added, so getLiveUrl returns null on this
     * path.
     */
    public static void active(Context from, XMPPConfigureInfo configureInfo) {
        Intent intent = new Intent(from, LiveManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("value", configureInfo);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    /**
     * Starts the screen with the stream URL under EXTRA_LIVE_URL, which getLiveUrl later hands to
     * the base class.
     */
    public static void active(Context from, String liveUrl) {
        Intent intent = new Intent(from, LiveManagerActivity.class);
        intent.putExtra(EXTRA_LIVE_URL, liveUrl);
        from.startActivity(intent);
    }

    XmppHelper mXmppHelper;
    LiveFunctionAdapter mAuthorityAdapter, mAdminAdapter;
    protected ArrayList<LiveAuthroity> mLiveAuthroityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a logged-in user; both the user id and the anchor id are read once here and
        // kept for the whole screen.
        User user = Controller.getInstance(getApplicationContext()).getUser();
        mCurrentUserId = user.getUid();
        mLiveUrl = getIntent().getStringExtra(EXTRA_LIVE_URL);
        setIpCamera(true, false, "");
        mCurrentUserAnchorId = user.getAnchor_id();
        mXmppHelper = XmppHelper.getInstance();
        mGiftManager = new GiftManager(this);
        mDnsManager = Util.getDnsManager();
        initCallBack();
        // Has to be set before initView2, whose checkNetworkStateTwo reads it straight away.
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Creates mHandler and starts both network loops, so it must run before recordingBeat,
        // which also posts to mHandler.
        initView2();
        setListeners();
        // initHandler has to run before getLiveTime, because getLiveTime posts straight to
        // mTimeHandler.
        initHandler();
        initAuthorityPop();
        getLiveTime();
        // The room configuration comes from the application object, not from the intent bundle,
        // and feeds the room join, the chat cursor and every room command below.
        mConfig = GameShowApp.getInstance().getXMPPConfigureInfo();
        mXmppHelper.joinChatRoom(mConfig);
        getChatData();
        recordingBeat();
    }

    private Runnable mBeatRunnable;
    DnsManager mDnsManager;

    /**
     * Builds the heartbeat Runnable once and then returns the same instance.
     * removeCallbacks(mBeatRunnable) in onClick and onKeyDown only cancels a pending beat because
     * it is this same object.
     */
    private Runnable getBeatRunnable() {
        return mBeatRunnable == null ? initBeatRunnable() : mBeatRunnable;
    }

    private Runnable initBeatRunnable() {
        return mBeatRunnable = new Runnable() {
            @Override
            public void run() {
                // The time is stamped before the request goes out, so the next interval counts
                // from when the request started, not from when it answered.
                mBeatTime = System.currentTimeMillis();
                mRequest.anchorBeat(GameShowApp.getInstance().getCurrentUser().getAnchor_id(), new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult simpleResult) {
                        if (simpleResult.isSuccess()) {
                            LogUtils.i(TAG, "beat successfully");
                        } else {
                            LogUtils.i(TAG, "beat failed : code == " + simpleResult.getResult_code());
                        }
                        // The next beat is scheduled only from this callback, success or not, so
                        // only one beat is pending at a time; if no callback arrives, no further
                        // beat is scheduled.
                        recordingBeat();
                    }
                });
            }
        };
    }

    /**
     * Keeps beats about 60 seconds apart. If the last beat started more than 60,000 ms ago (always
     * true on the first call, while mBeatTime is 0), the next one is posted at once. Otherwise it
     * waits for the rest of the minute: a request that answers after 2,000 ms gives a delay of
     * 58,000 ms.
     */
    final void recordingBeat() {
        long deltaTime = System.currentTimeMillis() - mBeatTime;
        if (deltaTime > 60000) {
            mHandler.post(getBeatRunnable());
        } else {
            mHandler.postDelayed(getBeatRunnable(), 60000 - deltaTime);
        }
    }

    @Override
    public void onPreview() {
        start();
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_live_manager;
    }

    @Override
    public String getLiveUrl() {
        return mLiveUrl;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        LogUtils.d(TAG, "onStoped");
        if (AndroidUtils.isConnect(mContext)) {
        }

    }

    @Override
    public void onConnected() {
        LogUtils.d(TAG, "onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.d(TAG, "onDisconnected");
        // The toast only appears when the device itself reports no connection; a stream drop while
        // the network is up is only logged.
        if (!AndroidUtils.isConnect(mContext)) {
            // Posted through runOnUiThread, so the toast is shown on the UI thread whatever thread
            // reports the drop.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(mContext, "网络中断", Toast.LENGTH_LONG);
                }
            });
        }
    }

    @Override
    protected void setCameraTorchOn(boolean torchOn) {
        super.setCameraTorchOn(torchOn);
    }

    @Override
    protected void rotateCamera() {
        super.rotateCamera();
    }


    @Override
    public void onError() {
        LogUtils.d(TAG, "onError");
        // Posted through runOnUiThread for the same reason as in onDisconnected, and shown for
        // every error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(mContext, "播放错误", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    protected void onRecordTime(String time) {
        setDuration(time);
    }

    @Override
    public void onRecordOrLiveTime() {
        super.onRecordOrLiveTime();
    }

    /**
     * Does nothing until initView2 has bound mDurationTv.
     */
    public void setDuration(String str) {
        if (mDurationTv != null) {
            mDurationTv.setText(str);
        }
    }

    /**
     * Builds the occupant-list callback passed to getOccupantsListItem at the end of
     * roomObtainAsyncCallback, so it runs after mLiveAuthroityList has been filled with that
     * pass's admins.
     */
    private void initCallBack() {
        bCallBack = new XmppClientManager.ItemCallBack() {
            @Override
            public void occupantsListReceived(final ArrayList<tigase.d.a.a.g.b.f.a_2.e> items) {
                final List<LiveAuthroity> authroitys = new ArrayList<LiveAuthroity>();
                if (items != null && items.size() > 0) {
                    for (tigase.d.a.a.g.b.f.a_2.e tmp : items) {
                        LiveAuthroity authroity = new LiveAuthroity();
                        // Each item's b() value becomes the username and c() the affiliation text.
                        authroity.setUsername(tmp.b());
                        authroity.setAffiliation(tmp.c().toString());
                        authroitys.add(authroity);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Whichever of the three lists is non-empty, checkToShowData returns only
                        // a copy of mLiveAuthroityList, so what is shown depends only on the admin
                        // list. With no admins, either branch ends on the no_admin_or_beadmin
                        // text.
                        if (!(mLiveAuthroityList == null || mLiveAuthroityList.size() == 0) ||
                                !(authroitys == null || authroitys.size() == 0) ||
                                !(items == null || items.size() == 0)) {
                            List<LiveAuthroity> adminAuthroitys = checkToShowData(mLiveAuthroityList, authroitys, null);
                            if (adminAuthroitys == null || adminAuthroitys.size() == 0) {
                                mTvNoData.setVisibility(View.VISIBLE);
                                mTvNoData.setText(R.string.no_admin_or_beadmin);
                                mLvFunctionUser.setVisibility(View.GONE);
                            } else {
                                mAdminAdapter.setData(adminAuthroitys);
                                mTvNoData.setVisibility(View.GONE);
                                mLvFunctionUser.setVisibility(View.VISIBLE);
                                mLvFunctionUser.setAdapter(mAdminAdapter);
                            }
                        } else {
                            mTvNoData.setVisibility(View.VISIBLE);
                            mTvNoData.setText(R.string.no_admin_or_beadmin);
                            mLvFunctionUser.setVisibility(View.GONE);
                        }
                        // The progress bar is hidden on both paths, whether or not any rows were
                        // found.
                        mWaitingBar.setVisibility(View.GONE);
                    }
                });

            }
        };
    }

    /**
     * Binds the views, creates both function-list adapters and mHandler, then starts the two
     * 5-second network checks.
     */
    private void initView2() {
        mRlManagerLayout = (RelativeLayout) findViewById(R.id.rl_manager_layout);
        mLlTimeAndNetStatus = (LinearLayout) findViewById(R.id.ll_time_and_signal);
        mSignalTv = (TextView) findViewById(R.id.tv_signal);
        mNetworkSignalImg = (ImageView) findViewById(R.id.iv_network_signal);
        mTvNetStatus = (TextView) findViewById(R.id.tv_network_state);
        mDurationTv = (TextView) findViewById(R.id.tv_live_duration);
        // Drawable alpha runs from 0 to 255, so 60 leaves the duration badge's background mostly
        // transparent.
        mDurationTv.getBackground().setAlpha(60);

        mFlashLightCheckBox = (CheckBox) findViewById(R.id.checkbox_flash_light);
        // checkBox and mFlashLightCheckBox refer to the same flash view.
        checkBox = (CheckBox) findViewById(R.id.checkbox_flash_light);
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_close);
        mLvChat = (ListView) findViewById(R.id.lv_chat);

        mCameraSwitchCheckBox = (CheckBox) findViewById(R.id.checkbox_camera_switch);
        // Both check boxes report to onCheckedChanged, which tells them apart by view id.
        mCameraSwitchCheckBox.setOnCheckedChangeListener(this);
        mFlashLightCheckBox.setOnCheckedChangeListener(this);


        mLlFunction = (LinearLayout) findViewById(R.id.ll_function);
        // The function panel and its tips start hidden; the panel is hidden again by taps on the
        // layout, chat, share and no-data views.
        mLlFunction.setVisibility(View.GONE);
        mTvFunctionTitle = (TextView) findViewById(R.id.tv_function_title);
        mTvFunctionTips = (TextView) findViewById(R.id.tv_function_tips);
        mTvFunctionTips.setVisibility(View.GONE);
        mLvFunctionUser = (ListView) findViewById(R.id.lv_user);

        mWaitingBar = (ProgressBar) findViewById(R.id.progressBar);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);

        mIbtnChat = (ImageView) findViewById(R.id.ibtn_chat);
        mIbtnShare = (ImageView) findViewById(R.id.ibtn_share);

        mLlInput = (LinearLayout) findViewById(R.id.ll_chat_input);
        mEtInput = (EditText) findViewById(R.id.et_chat);
        mBtnSend = (Button) findViewById(R.id.btn_chat_send);
        mAuthorityAdapter = new LiveFunctionAdapter(mContext, this);
        mAuthorityAdapter.setFrom(true);

        mAdminAdapter = new LiveFunctionAdapter(mContext, this);
        mAdminAdapter.setFrom(true);
        // mHandler must exist before the two network checks below, since each of them ends by
        // posting itself to it.
        mHandler = new Handler();

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        checkNetworkState();
        checkNetworkStateTwo();
    }

    /**
     * Each what == 1 message from getLiveTime splits the recorder's running time into fields. The
     * cast binds to durationTime before dividing, so the math is done in int. Example: 3,725,000
     * ms gives 3,725,000 / 3,600,000 = 1 hour, 125,000 / 60,000 = 2 minutes and 5,000 / 1,000 = 5
     * seconds.
     */
    private void initHandler() {
        mTimeHandler = new Handler() {
            private int seconds;
            private int minutes;
            private int hours;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    long durationTime = RecPlay.Recorder.getRecTime();
                    hours = (int) durationTime / HOUR_TIME;
                    minutes = (int) durationTime % HOUR_TIME / MINUTE_TIME;
                    seconds = (int) durationTime % HOUR_TIME % MINUTE_TIME / 1000;
                }
            }
        };
    }

    /**
     * Inflates the gag/block popup once and reuses it for every chat user. Both buttons route to
     * onClick, which acts on mSelectedUserName as set by showMunePop.
     */
    private void initAuthorityPop() {
        // Inflated with a null root, so the width and height are set on the PopupWindow below.
        View authorityView = LayoutInflater.from(this).inflate(R.layout.authroity_layout, null);
        mLlPopBg = (LinearLayout) authorityView.findViewById(R.id.ll_pop_bg);
        mBtnGag = (Button) authorityView.findViewById(R.id.btn_gag);
        mBtnGag.setOnClickListener(this);
        mBtnBlock = (Button) authorityView.findViewById(R.id.btn_block);
        // The block button's label is replaced with the set_housing string; in onClick this button
        // calls grant2ChatManager.
        mBtnBlock.setText(R.string.set_housing);
        mBtnBlock.setOnClickListener(this);
        mAuthroityPop = new PopupWindow(mContext);
        mAuthroityPop.setContentView(authorityView);
        mAuthroityPop.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mAuthroityPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mAuthroityDismissListener = new AuthroityPopDismissListener();
        // On dismissal the listener puts the chat list back into always-scroll transcript mode,
        // undoing the DISABLED mode set when the popup opened.
        mAuthroityPop.setOnDismissListener(mAuthroityDismissListener);
        mAuthroityPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup takes key input, and the back key closes it before reaching the
        // activity.
        mAuthroityPop.setFocusable(true);
        mAuthroityPop.setOutsideTouchable(false);
    }


    private void setListeners() {
        mRlManagerLayout.setOnClickListener(this);
        mIbtnBack.setOnClickListener(this);
        mIbtnChat.setOnClickListener(this);
        mIbtnShare.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mTvNoData.setOnClickListener(this);
        // A long press on the time and signal strip resolves the publish host and sends the first
        // address, with the anchor id, to GameShowService.reportNetwork.
        mLlTimeAndNetStatus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The DNS lookup is network I/O, so it runs on a new thread rather than the UI
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String hosts[] = mDnsManager.query("publish.stream.example");
                            String ip = null;
                            // An empty or null answer still sends a report, with a null ip.
                            if (hosts != null && hosts.length > 0) {
                                ip = hosts[0];
                            }
                            GameShowService.reportNetwork(mContext, ip, mCurrentUserAnchorId);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
        mLvChat.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isLastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The list keeps following new messages only when scrolling stops with the last
                // row visible; stopping anywhere else switches to normal mode, so incoming rows do
                // not pull the reader away.
                if (scrollState == SCROLL_STATE_IDLE && isLastItem) {
                    mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10 with 5 visible rows out of 15 gives 10 + 5 == 15,
                // so the last row is in view.
                isLastItem = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() after super.onBackPressed() closes the screen even when the base class's back
        // handling does not.
        finish();
    }

    /**
     * Central click handler for the views registered in setListeners and initAuthorityPop; each
     * branch is picked by comparing the view reference.
     */
    @Override
    public void onClick(View v) {
        if (v == mRlManagerLayout) {
            if (mLlFunction.getVisibility() != View.GONE) {
                mLlFunction.setVisibility(View.GONE);
            }
        } else if (v == mIbtnBack) {
            // The end-live request goes out first, then the pending heartbeat is removed so no
            // beat follows it, then the screen closes.
            endLive();
            mHandler.removeCallbacks(mBeatRunnable);
            onBackPressed();
        } else if (v == mIbtnChat) {
            mLlFunction.setVisibility(View.GONE);
            mLlInput.setVisibility(View.VISIBLE);
            mEtInput.requestFocus();
            // The input row is made visible and focused before the keyboard is shown, so the
            // keyboard attaches to mEtInput.
            AndroidUtils.showKeyboard(mContext, mEtInput);
        } else if (v == mLlTimeAndNetStatus) {

        } else if (v == mIbtnShare) {
            mLlFunction.setVisibility(View.GONE);
            // The share title is the share_my_live_title string followed by the stored anchor id,
            // and the link is the WAP host's /live/index/ path plus the current anchor id.
            String myLiveTitle = mContext.getString(R.string.share_my_live_title) + GPreferencesUtils.getAnchorId(mContext);
            String cateName = GPreferencesUtils.getLiveCatName(mContext);
            ShareUtils.shareAnchorLive(this, "", "", Constants.WAP_HOST + "/live/index/" + mCurrentUserAnchorId,
                    cateName, myLiveTitle);
        } else if (v == mBtnSend) {
            String text = mEtInput.getText().toString();
            // An empty input sends nothing and leaves the input row open with a short toast.
            if (!TextUtils.isEmpty(text)) {
                sendChat(text);
                mEtInput.setText("");
                mLlInput.setVisibility(View.GONE);
                AndroidUtils.hideInput(this, mEtInput);
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
            }
        } else if (v == mFilterView) {
            AndroidUtils.hideInput(this, mEtInput);
            mLlInput.setVisibility(View.GONE);
            mFilterView.setVisibility(View.GONE);
        } else if (v == mBtnGag) {
            // The name is cleared by mute() and block(), so a second tap on either button does
            // nothing until showMunePop selects a user again.
            if (!TextUtils.isEmpty(mSelectedUserName)) {
                mute(mSelectedUserName);
            }
        } else if (v == mBtnBlock) {
            if (!TextUtils.isEmpty(mSelectedUserName)) {
                block(mSelectedUserName);
            }
        } else if (v == mTvNoData) {
            mLlFunction.setVisibility(View.GONE);
        }

    }

    Handler mTimeHandler;

    /**
     * Every 1,000 ms posts a what == 1 message to mTimeHandler and then schedules itself again;
     * the loop runs until onDestroy clears mTimeHandler.
     */
    final void getLiveTime() {
        mTimeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Message msg = mTimeHandler.obtainMessage();
                msg.what = 1;
                mTimeHandler.sendMessage(msg);
                getLiveTime();
            }
        }, 1000);
    }

    /**
     * Fetches the room's affiliation list and shows every entry whose affiliation is not b.admin
     * in mAuthorityAdapter. If none are left, the no_banned_or_black_user text is shown instead.
     */
    private void getObtainItems() {
        mXmppHelper.obtain(mConfig.getXmpp_live_chat_id(), mConfig.getXmpp_room_domain(),
                new d.h() {
                    @Override
                    public void onTimeout() throws a_2 {

                    }

                    @Override
                    public void onError(e stanza, as.a_2 error) throws a_2 {

                    }

                    @Override
                    public void affiliationListReceived(final ArrayList<tigase.d.a.a.g.b.f.a_2.e> items) {
                        // The list is built and shown inside runOnUiThread, because it touches
                        // views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<LiveAuthroity> authroitys = new ArrayList<>();
                                if (items != null) {
                                    for (tigase.d.a.a.g.b.f.a_2.e tmp : items) {
                                        b affiliation = tmp.c();
                                        if (affiliation != b.admin) {
                                            LiveAuthroity authroity = new LiveAuthroity();
                                            authroity.setUsername(tmp.b());
                                            authroity.setAffiliation(affiliation.toString());
                                            authroitys.add(authroity);
                                        }
                                    }
                                }
                                if (authroitys == null || authroitys.size() <= 0) {
                                    mLvFunctionUser.setVisibility(View.GONE);
                                    mTvNoData.setText(R.string.no_banned_or_black_user);
                                    mTvNoData.setVisibility(View.VISIBLE);
                                } else {
                                    mAuthorityAdapter.setData(authroitys);
                                    mLvFunctionUser.setVisibility(View.VISIBLE);
                                    mTvNoData.setVisibility(View.GONE);
                                    mLvFunctionUser.setAdapter(mAuthorityAdapter);
                                }
                                mWaitingBar.setVisibility(View.GONE);
                            }
                        });
                    }
                });
    }

    /**
     * Starts the two-step admin lookup: roomObtainAsyncCallback keeps the b.admin entries and then
     * asks for the occupant list, which bCallBack shows.
     */
    private void getAdminList() {
        mXmppHelper.obtain(mConfig.getXmpp_live_chat_id(), mConfig.getXmpp_room_domain(), roomObtainAsyncCallback);
    }

    d.h roomObtainAsyncCallback = new d.h() {
        @Override
        public void onTimeout() throws a_2 {

        }

        @Override
        public void onError(e stanza, as.a_2 error) throws a_2 {

        }

        @Override
        public void affiliationListReceived(ArrayList<tigase.d.a.a.g.b.f.a_2.e> items) {
            // A new list is made on every answer, so admins from an earlier fetch never carry
            // over.
            mLiveAuthroityList = new ArrayList<>();
            if (items != null) {
                for (tigase.d.a.a.g.b.f.a_2.e tmp : items) {
                    b affiliation = tmp.c();
                    if (affiliation == b.admin) {
                        LiveAuthroity authroity = new LiveAuthroity();
                        authroity.setUsername(tmp.b());
                        authroity.setAffiliation(affiliation.toString());
                        mLiveAuthroityList.add(authroity);
                    }
                }
            }
            // The occupant request is made only after the admin list is complete, which is the
            // order bCallBack relies on.
            mXmppHelper.getOccupantsListItem(mConfig, bCallBack);
        }
    };

    private void sendChat(String content) {
        mXmppHelper.sendChatText(mConfig.getXmpp_live_chat_id(), content);
    }

    /**
     * The gag button path: clears the selection, calls the helper's block for this user in the
     * live chat room, and closes the popup.
     */
    private void mute(String username) {
        mSelectedUserName = null;
        mXmppHelper.block(mConfig.getXmpp_live_chat_id(), username);
        dismissPop();
    }

    /**
     * The block button path: clears the selection, calls grant2ChatManager for the user, and
     * closes the popup.
     */
    private void block(String username) {
        mSelectedUserName = null;
        mXmppHelper.grant2ChatManager(mConfig.getXmpp_live_chat_id(), username);
        dismissPop();
    }

    private void dismissPop() {
        if (mAuthroityPop != null && mAuthroityPop.isShowing()) {
            mAuthroityPop.dismiss();
        }
    }

    /**
     * Without a configuration it returns before creating the cursor or adapter, so both stay null.
     */
    private void getChatData() {
        if (mConfig == null) {
            LogUtils.i(TAG, "mConfigInfo is null");
            return;
        }
        // Selects this room's chat rows, oldest first, so new messages appear at the bottom of the
        // list.
        mCursor = ChatItem.getCursor(ChatItem.class, "CHAT_ID = ? ", new String[]{mConfig.getXmpp_live_chat_id()}, null, "TIMESTAMP ASC", null);
        // Registers the cursor for change notifications on ChatItem.NOTIFICATION_URI.
        mCursor.setNotificationUri(getContentResolver(), ChatItem.NOTIFICATION_URI);
        mAdapter = new LiveChatAdapter(mContext, mCursor, true, mXmppHelper, mConfig.getXmpp_live_chat_id());
        mAdapter.setGiftManager(mGiftManager);
        mAdapter.setIsAnchor(true);
        mAdapter.isShowItemBg(true);
        mAdapter.setMuneCallBack(this);
        mLvChat.setAdapter(mAdapter);
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Hands the cursor to the activity, which manages it along the activity lifecycle until
        // stopManagingCursor in onDestroy.
        startManagingCursor(mCursor);

    }

    /**
     * Every 5 seconds sets the network icon on mTvNetStatus and a text label from the recorder's
     * lost-frame ratio.
     */
    final void checkNetworkState() {
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            // The icon is replaced only when the state changes, not on every 5-second pass.
            if (mCurrentNetState != NET_WIFI) {
                mTvNetStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.net_wifi), null, null, null);
            }
            mCurrentNetState = NET_WIFI;
        } else {
            // The mobile branch is taken whenever mobile info exists, connected or not.
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null) {
                if (mCurrentNetState != NET_MOBILE) {
                    mTvNetStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.net_3g), null, null, null);
                }
                mCurrentNetState = NET_MOBILE;
            } else {
                LogUtils.w("no mobile net info");
                // With no network, mCurrentNetState keeps its last value, which decides between
                // the disabled Wi-Fi and disabled mobile icon.
                if (mCurrentNetState == NET_WIFI) {
                    mTvNetStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.net_wifi_disable), null, null, null);
                } else {
                    mTvNetStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.net_3g_disable), null, null, null);
                }
            }
        }
        if (RecPlay.Recorder.isRecording()) {
            float lostFrame = RecPlay.Recorder.getVideoLostFrame();
            LogUtils.d("getVideoLostFrame = " + lostFrame);
            if (mTvNetStatus != null) {
                // Bands of lost-frame ratio: up to 0.03, above 0.03 to 0.1, above 0.1 to 0.3, and
                // above 0.3. Example: 0.05 falls in the second band and is shown in green, while
                // 0.2 is shown in red. A negative value reaches the final else and clears the
                // label.
                if (lostFrame >= 0 && lostFrame <= 0.03f) {
                    mTvNetStatus.setText("极好");
                    mTvNetStatus.setTextColor(0xff00ff00);
                } else if (lostFrame > 0.03f && lostFrame <= 0.1f) {
                    mTvNetStatus.setText("良好");
                    mTvNetStatus.setTextColor(0xff00ff00);
                } else if (lostFrame > 0.1f && lostFrame <= 0.3f) {
                    mTvNetStatus.setText("不佳");
                    mTvNetStatus.setTextColor(0xffff0000);
                } else if (lostFrame > 0.3f) {
                    mTvNetStatus.setText("很差");
                    mTvNetStatus.setTextColor(0xffff0000);
                } else {
                    mTvNetStatus.setText("");
                }
            }
        } else {
            if (mTvNetStatus != null) {
                mTvNetStatus.setText("");
            }
        }
        // Reschedules itself on mHandler until onDestroy clears it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNetworkState();
            }
        }, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.w("test", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.w("test", "onPause");
    }

    @Override
    protected void onDestroy() {
        // Clears every pending post on both handlers, which stops the heartbeat, both 5-second
        // network checks and the one-second tick.
        mHandler.removeCallbacksAndMessages(null);
        mTimeHandler.removeCallbacksAndMessages(null);
        // Without the chat configuration no chat list was made.
        if (mAdapter != null) {
            mAdapter.swapCursor(null);
        }
        if (mCursor != null) {
            stopManagingCursor(mCursor);
        }
        // The room is left only if the configuration was loaded, the same condition under which
        // onCreate could join it.
        if (mConfig != null)
            mXmppHelper.leaveRoom(mConfig.getXmpp_live_chat_id());
        super.onDestroy();
    }

    /**
     * Every 5 seconds sets the level of the signal image, and its label and color, from the
     * network type and the camera's frame-drop rate. Levels 0 to 3 are Wi-Fi grades and 4 is lost
     * Wi-Fi; 5 to 8 are mobile grades and 9 is lost mobile.
     */
    final void checkNetworkStateTwo() {
        NetworkInfo wifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            // As in checkNetworkState, the default image and label are only set when the state
            // changes.
            if (mCurrentNetState != NET_WIFI) {
                mNetworkSignalImg.getDrawable().setLevel(0);
                mSignalTv.setText("极好");
                mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
            }
            mCurrentNetState = NET_WIFI;
        } else {
            NetworkInfo mobileInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Unlike checkNetworkState, this check takes the mobile branch only when mobile is
            // connected.
            if (mobileInfo != null && mobileInfo.isConnected()) {
                if (mCurrentNetState != NET_MOBILE) {
                    mNetworkSignalImg.getDrawable().setLevel(5);
                    mSignalTv.setText("极好");
                    mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
                }
                mCurrentNetState = NET_MOBILE;
            } else {
                LogUtils.w("no mobile net info");
                // mCurrentNetState is not updated here, so the last known network picks level 4 or
                // 9.
                if (mCurrentNetState == NET_WIFI) {
                    mNetworkSignalImg.getDrawable().setLevel(4);
                    mSignalTv.setText("极差");
                    mSignalTv.setTextColor(Color.parseColor("#ea1c1c"));
                } else {
                    mNetworkSignalImg.getDrawable().setLevel(9);
                    mSignalTv.setText("极差");
                    mSignalTv.setTextColor(Color.parseColor("#ea1c1c"));
                }
            }
        }
        // Once the camera is running, the drop rate overrides the level chosen above with a finer
        // grade.
        if (mNetworkSignalImg != null && IPCamera.getInstance().isStarted()) {
            float lostFrame = IPCamera.getInstance().getVideoFrameDropRate();
            LogUtils.d("xx", "getVideoLostFrame = " + lostFrame);
            // Example: on Wi-Fi, 0 gives level 0 and 0.05 gives level 1. A rate of 0.2 gives level
            // 2, and anything above 0.3, or negative, falls to level 3.
            if (mCurrentNetState == NET_WIFI) {
                if (lostFrame == 0f) {
                    mNetworkSignalImg.getDrawable().setLevel(0);
                    mSignalTv.setText("极好");
                    mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
                } else if (lostFrame <= 0.1f && lostFrame > 0.0f) {

                    mNetworkSignalImg.getDrawable().setLevel(1);
                    mSignalTv.setText("良好");
                    mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
                } else if (lostFrame > 0.1f && lostFrame <= 0.3f) {
                    mNetworkSignalImg.getDrawable().setLevel(2);
                    mSignalTv.setText("不佳");
                    mSignalTv.setTextColor(Color.parseColor("#ffad00"));
                } else {
                    mNetworkSignalImg.getDrawable().setLevel(3);
                    mSignalTv.setText("极差");
                    mSignalTv.setTextColor(Color.parseColor("#ea1c1c"));
                }
            } else {
                // The same bands shifted by 5 for mobile: a rate of 0.2 gives level 7.
                if (lostFrame == 0.0f) {
                    mNetworkSignalImg.getDrawable().setLevel(5);
                    mSignalTv.setText("极好");
                    mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
                } else if (lostFrame <= 0.1f && lostFrame > 0.0f) {
                    mNetworkSignalImg.getDrawable().setLevel(6);
                    mSignalTv.setText("良好");
                    mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
                } else if (lostFrame > 0.1f && lostFrame <= 0.3f) {
                    mNetworkSignalImg.getDrawable().setLevel(7);
                    mSignalTv.setText("不佳");
                    mSignalTv.setTextColor(Color.parseColor("#ffad00"));
                } else {
                    mNetworkSignalImg.getDrawable().setLevel(8);
                    mSignalTv.setText("极差");
                    mSignalTv.setTextColor(Color.parseColor("#ea1c1c"));
                }

            }
        }

        // Reschedules itself on mHandler until onDestroy clears it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNetworkStateTwo();
            }
        }, 5000);
    }

    /**
     * Restores always-scroll mode on dismissal, since both popup show methods turn transcript
     * scrolling off.
     */
    private class AuthroityPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }

    }

    /**
     * Returns a new list holding adminUsers, or an empty list when it is null or empty. Only
     * adminUsers contributes to the result.
     */
    final List<LiveAuthroity> checkToShowData(List<LiveAuthroity> adminUsers, List<LiveAuthroity> beSelectedUsers, List<ChatItem> adminItems) {
        List<LiveAuthroity> items = new ArrayList<>();
        if (adminUsers != null && adminUsers.size() > 0) {
            items.addAll(adminUsers);
        }
        return items;
    }


    /**
     * Called from the chat adapter when a user's message is picked. Hides the function panel,
     * skips empty names and names stored in the LiveAuthroity table, then opens the popup above or
     * below the row.
     */
    @Override
    public void showMunePop(String name, View v, int position) {
        if (mLlFunction.getVisibility() != View.GONE) {
            mLlFunction.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(name)) return;
        // isAdaminUser matches the username alone, so anyone with a stored LiveAuthroity row gets
        // no popup.
        if (isAdaminUser(name)) return;
        mSelectedUserName = name;
        int lastIndex = mLvChat.getLastVisiblePosition();
        // With fewer than six rows filled (last visible position under 5), the popup always opens
        // below.
        if (lastIndex < 5) {
            //显示在下边
            showAuthorityPop(v, name);
        } else {
            // Only the last two visible rows open the popup upward. Example: with lastIndex 12,
            // position 11 or 12 opens it above, while position 9 opens it below.
            if (position == lastIndex || position + 1 == lastIndex) {
                showAuthorityPopUp(v, name);
            } else {
                showAuthorityPop(v, name);
            }
        }
    }

    /**
     * True when at least one LiveAuthroity row has this username, whatever its affiliation.
     */
    private boolean isAdaminUser(String username) {
        List<LiveAuthroity> admins = LiveAuthroity.find(LiveAuthroity.class, "USERNAME = ? ", username);
        if (admins == null || admins.size() <= 0) {
            return false;
        }
        return true;

    }

    /**
     * Opens the popup under the message view. Transcript scrolling is turned off first so a new
     * message does not scroll the anchor row away while the popup is open.
     */
    private void showAuthorityPop(View v, String name) {
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity);
        // The cast requires the adapter to pass a TextView as v.
        TextView tv = (TextView) v;
        // Each line past the first moves the popup up 15dp. Example: three lines give (3 - 1) * 15
        // = 30dp, and one line gives no offset.
        int lineCount = tv.getLineCount();
        if (lineCount > 1) {
            lineCount = lineCount - 1;
        } else {
            lineCount = 0;
        }
        mAuthroityPop.showAsDropDown(v, 0, -AndroidUtils.dip2px(mContext, lineCount * 15));
    }

    /**
     * Uses the upward background and an extra 84dp upward offset to place the popup above the row.
     */
    private void showAuthorityPopUp(View v, String name) {
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity_up);
        TextView tv = (TextView) v;
        int lineCount = tv.getLineCount();
        if (lineCount > 1) {
            lineCount = lineCount - 1;
        } else {
            lineCount = 0;
        }
        // Example: a three-line message gives -(30 + 84) = -114dp.
        mAuthroityPop.showAsDropDown(v, 0, -AndroidUtils.dip2px(mContext, lineCount * 15 + 84));
    }

    /**
     * Returns one CHAT_ITEM row per USERNAME among rows whose TYPE is GIFT_TYPE (8), or null
     * rather than an empty list when none match.
     */
    private List<ChatItem> getBeSelectedUser() {
        List<ChatItem> items = ChatItem.findWithQuery(ChatItem.class,
                "Select * from CHAT_ITEM where TYPE = ? GROUP BY USERNAME",
                String.valueOf(GIFT_TYPE));
        if (items == null || items.size() <= 0) {
            return null;
        }
        return items;
    }

    /**
     * Returns the stored LiveAuthroity rows whose AFFILIATION equals b.admin's text, or null when
     * there are none.
     */
    private List<LiveAuthroity> getAdminUser() {
        List<LiveAuthroity> tmpList = LiveAuthroity.find(LiveAuthroity.class,
                "AFFILIATION = ?", b.admin.toString());
        if (tmpList == null || tmpList.size() <= 0) {
            return null;
        }
        return tmpList;
    }

    /**
     * Requests the gift ranking for this anchor; on failure the server's message is shown as a
     * long toast.
     */
    private void loadGiftRanking() {
        mRequest.getGiftRanking(mCurrentUserAnchorId, new ResultCallback<RankingResultList>() {
            @Override
            public void onCallback(RankingResultList resultList) {
                if (resultList.isSuccess()) {
                    ArrayList<Ranking> rankingList = resultList.getResult_data();
                    if (resultList.isEmpty()) {
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), resultList.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.checkbox_flash_light:
                setCameraTorchOn(isChecked);
                break;
            case R.id.checkbox_camera_switch:
                // A checked camera switch means the rear camera, so isFront is its negation.
                isFront = !isChecked;
                // The flash state is updated before the camera turns. Switching to front unchecks
                // the flash box, which calls back into this method and turns the torch off.
                isDisabledFlashLsight();
                rotateCamera();
                break;
        }
    }

    /**
     * View.setAlpha needs API 11, hence the NewApi suppression. For the front camera the flash box
     * is unchecked, disabled and dimmed to half alpha; for the rear camera it is enabled again at
     * full alpha.
     */
    @SuppressLint("NewApi")
    private void isDisabledFlashLsight() {
        if (isFront) {
            mFlashLightCheckBox.setChecked(false);
            mFlashLightCheckBox.setEnabled(false);
            mFlashLightCheckBox.setFocusable(false);
            mFlashLightCheckBox.setAlpha(0.5f);
        } else {
            mFlashLightCheckBox.setEnabled(true);
            mFlashLightCheckBox.setFocusable(true);
            mFlashLightCheckBox.setAlpha(1.0f);
        }
    }

    /**
     * Sends restpose for the user, then updates whichever adapter is attached to mLvFunctionUser.
     * When that list becomes empty, its matching no-data text is shown.
     */
    @Override
    public void onItemRestpose(String username, int position) {
        mXmppHelper.restpose(mConfig.getXmpp_live_chat_id(), username);
        if (mLvFunctionUser.getAdapter() == mAuthorityAdapter) {
            mAuthorityAdapter.removeItemData(position);
            if (mAuthorityAdapter.getCount() == 0) {
                mLvFunctionUser.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText(R.string.no_banned_or_black_user);
            }
        } else {
            mAdminAdapter.cancelAdmin(position);
            if (mAdminAdapter.getCount() == 0) {
                mLvFunctionUser.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText(R.string.no_admin_or_beadmin);
            }
        }
    }

    /**
     * Grants the user the chat-manager role on the server and marks them in the admin list by
     * username.
     */
    @Override
    public void onItemBeAdamin(String username) {
        mXmppHelper.grant2ChatManager(mConfig.getXmpp_live_chat_id(), username);
        mAdminAdapter.changeData(username);
    }


    /**
     * The back key sends the end-live request and removes the pending heartbeat before closing,
     * the same steps as the close button; the event is then still passed to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode== KeyEvent.KEYCODE_BACK){
            endLive();
            mHandler.removeCallbacks(mBeatRunnable);
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the anchor id from the application's current user and requests the end of the live
     * session only when that id is 0 or above. A success shows a short toast, and a failed answer
     * shows nothing.
     */
    private void endLive(){
        int anchor_id = GameShowApp.getInstance().getCurrentUser().getAnchor_id();
        if (anchor_id>=0){
            mRequest.endLive(anchor_id,new ResultCallback<SimpleResult>(){

                @Override
                public void onCallback(SimpleResult simpleResult) {
                    if(simpleResult.isSuccess()) {
                        Toast.makeText(mContext,"客户已经离开房间",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
