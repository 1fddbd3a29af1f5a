/*
 * Runs a viewer's visit to one live room, from entering it on the server to leaving it. onCreate
 * reads the LiveInfo from the intent, registers the chat broadcast receiver and asks to enter the
 * house. mEntryCallback then replaces mLiveInfo with the server's copy, starts or holds back
 * playback, joins the XMPP chat room and opens the chat cursor. Methods that use mXmppInfo check
 * it for null or are reached only through the chat adapter built after it. mUIHandler is the one
 * queue shared by danmaku messages from the chat receiver and the once-a-minute online status
 * poll. Player callbacks build or hide the danmaku layer, and onDestroy undoes the setup in a set
 * order.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.HotWordAdapter;
import com.ixsatro.orangecow.adapter.LiveAnchorVideoAdapter;
import com.ixsatro.orangecow.adapter.LiveChatAdapter;
import com.ixsatro.orangecow.adapter.RankingAdapter;
import com.ixsatro.orangecow.config.Constants;
import com.ixsatro.orangecow.gift.GiftAnimAdapter;
import com.ixsatro.orangecow.gift.GiftManager;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AnchorOnlineStatusResult;
import com.ixsatro.orangecow.http.rs.HotWordsListResult;
import com.ixsatro.orangecow.http.rs.LiveInfoResult;
import com.ixsatro.orangecow.http.rs.RankingResultList;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.HotWords;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.Ranking;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.XMPPConfigureInfo;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.widget.LiveHouseAuthorityDialog;
import com.ixsatro.orangecow.widget.WithFousButton;
import com.ixsatro.orangecow.xmpp.XmppHelper;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;
import net.lanvofen.pullrefresh.RefreshableListView;

import java.util.ArrayList;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;
import tigase.d.a.a.g.b.k.b;

/**
 * The viewer's live room: the anchor's stream with danmaku and gift rows over it, the anchor's row
 * (name, online count, followers, follow button) and three pages below it: the room's chat, the
 * gift ranking and the anchor's videos. Its smaller listeners and callbacks are the inner classes
 * at its end; the chat receiver, the gift dialog and the affiliation list callback are the
 * LiveVideoActivityChatReceiver, LiveVideoActivityGiftDialog and
 * LiveVideoActivityAffiliationListCallback classes beside it.
 */
public class LiveVideoActivity extends BasePlayerActivity implements LiveHouseAuthorityDialog.AuthorityCallBack,
        Handler.Callback, AdapterView.OnItemClickListener {
    private static final String TAG = LiveVideoActivity.class.getSimpleName();
    /**
     * Key under which active() stores the serialized LiveInfo and onCreate reads it back; both
     * sides must use the same key.
     */
    private static final String EXTRA_LIVE_INFO = "live_info";
    /**
     * Message codes for handleMessage: 2000 carries a SendDanmakuInfo in obj, and 2001 carries
     * nothing and triggers the online status request.
     */
    private static final int MSG_DANMAKU = 2000;
    private static final int MSG_ONLINE_STATUS = 2001;
    /**
     * 60 * 1000 = 60000 ms, the gap between one online status answer and the next request.
     */
    private static final int ONLINE_STATUS_DELAY = 60 * 1000;

    /**
     * What a chat or gift message shows as danmaku; LiveVideoActivityChatReceiver posts it to mUIHandler as message 2000.
     */
    static class SendDanmakuInfo {
        /**
         * May be empty, and then handleMessage shows the text alone.
         */
        String name;
        CharSequence text;
    }

    /**
     * onCreate dereferences the LiveInfo at once for the house id, so it must not be null.
     */
    public static void active(Context context, LiveInfo liveInfo) {
        Intent intent = new Intent(context, LiveVideoActivity.class);
        intent.putExtra(EXTRA_LIVE_INFO, liveInfo);
        // Widgets and adapters may pass a context that is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    ImageView mVideoHeaderLeftImg, mVideoHeaderRightImg;
    TextView backHomeTv, reportTv, mRelayTv, mTvNetworkFeedback, mFousCountTv, mTvEmpty;
    private TextView mTitleTv, mAnchorNameTv, mOnlineTv, mTvHouseAuthority, mTvHotWords;
    /**
     * mTabs and mPages are parallel arrays: index 0 is chat, 1 the ranking, 2 the videos. showTab
     * and onClick rely on mTabs[i] matching mPages[i].
     */
    private TextView[] mTabs;
    private View[] mPages;
    View mBarrageBtn;
    ListView mLvChat;
    private ListView mLvHotWords;
    RefreshableListView mRlvAnchorHonour;
    private RefreshableGridView mRgvAnchorVideo;
    /**
     * Null until initDanmaku builds it and again once DanmakuViewRemover has run, which is why
     * handleMessage, DanmakuHider and the barrage toggle test it first.
     */
    DanmakuView mDanmakuView;
    private FrameLayout mDanmakuLayout, mVideoFrameLayout;
    private LinearLayout mVideoHeaderLayout, mRoomContentLayout, mLlPopBg;
    private EditText mEtChat;
    private View mBtnSend, mBtnGift;
    private WithFousButton mWithFousBtn;
    PopupWindow mPopupWindow;
    private PopupWindow mAuthorityPop;
    private Button mBtnGag, mBtnBlock;

    /**
     * Starts as the intent's copy and is replaced by the entry result; FocusResultCallback updates
     * its follow state and count in place.
     */
    LiveInfo mLiveInfo;
    /**
     * Null until the entry succeeds; built from mLiveInfo, it holds the chat room id used by every
     * XMPP call here.
     */
    XMPPConfigureInfo mXmppInfo;
    XmppHelper mXmppHelper;
    GiftManager mGiftManager;
    GiftAnimAdapter mGiftAnimAdpater;
    RankingAdapter mRankingAdapter;
    private LiveAnchorVideoAdapter mAnchorVideoAdapter;
    private HotWordAdapter mHotWordAdapter;
    private LiveChatAdapter mChatAdapter;
    LiveHouseAuthorityDialog mHouseAuthorityDialog;
    /**
     * Created in onCreate, so it runs on the main thread's looper. It serves both danmaku and
     * online-status messages and is cleared in onDestroy.
     */
    Handler mUIHandler;
    /**
     * Null until HotWordsCallback succeeds; the hot words button hands it to the adapter each time
     * it is pressed.
     */
    ArrayList<HotWords> mHotWords;
    /**
     * Sender picked in ChatRowTapCallback as the target of the mute/blacklist popup; cleared after
     * gag or block.
     */
    String mSelectedUserName;
    /**
     * Host of the stream, reported with network feedback.
     */
    String mDomain;
    /**
     * Sent when entering and leaving the house and with every online status request.
     */
    int anchorHouseId;
    /**
     * 0-based page of the anchor's videos.
     */
    int mAnchorVideoPageSize;
    /**
     * The device's ANDROID_ID, sent both with the entry request and with levaeHouse in onDestroy.
     */
    private String mCard;
    /**
     * Starts at none, for which isAdminRights returns false, until changePermission replaces it.
     */
    private b mPermission = b.none;
    /**
     * One instance serves the header buttons, the barrage button and the rows of the more popup;
     * it tells them apart by comparing views.
     */
    private final ControlClickListener mClickListener = new ControlClickListener();
    /**
     * Created with the field so that onCreate registers, and onDestroy unregisters, the same
     * instance.
     */
    private final LiveVideoActivityChatReceiver mChatReceiver = new LiveVideoActivityChatReceiver(this);

    @Override
    protected int getMainLayout() {
        return R.layout.activity_live_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLive(SLIVE);
        // The intent's LiveInfo gives the house id and what bindLiveInfo shows before the entry
        // answer arrives.
        mLiveInfo = (LiveInfo) getIntent().getSerializableExtra(EXTRA_LIVE_INFO);
        anchorHouseId = mLiveInfo.getAnchor_house_id();
        mCard = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        mXmppHelper = XmppHelper.getInstance();
        mGiftManager = new GiftManager(this);
        mGiftManager.setRequest(mRequest);
        mGiftManager.loadData();
        // The handler must exist before the receiver is registered and before the entry request is
        // made, since both the receiver and mEntryCallback post to it.
        mUIHandler = new Handler(this);
        initView();
        // Chat updates and permission changes both arrive as local broadcasts to mChatReceiver.
        IntentFilter filter = new IntentFilter("com.ixsatro.orangecow.chat.message.update");
        filter.addAction("com.ixsatro.orangecow.chat.permission.update");
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatReceiver, filter);
        // Hot words load independently of the entry; a failure only shows a toast.
        mRequest.getHotWords(new HotWordsCallback());
        User user = Controller.getInstance(getApplicationContext()).getUser();
        // A logged-out viewer enters with uid 0. The answer goes to mEntryCallback, which starts
        // everything that needs the server's LiveInfo.
        mRequest.entry_anchor_house(anchorHouseId, user == null ? 0 : user.getUid(), mCard, mEntryCallback);
    }

    /**
     * Finds views and wires listeners, and ends with bindLiveInfo so the header shows the intent's
     * data at once. mAnchorVideoAdapter is made here but set on the grid only when the first page
     * of videos returns.
     */
    private void initView() {
        mVideoFrameLayout = (FrameLayout) findViewById(R.id.video_frame_layout);
        mVideoHeaderLayout = (LinearLayout) findViewById(R.id.video_header_layout);
        mRoomContentLayout = (LinearLayout) findViewById(R.id.ll_room_content);
        mDanmakuLayout = (FrameLayout) findViewById(R.id.fl_danmaku);
        mVideoHeaderLeftImg = (ImageView) findViewById(R.id.video_header_left_img);
        mVideoHeaderRightImg = (ImageView) findViewById(R.id.video_header_right_img);
        mTitleTv = (TextView) findViewById(R.id.video_header_mid_title_tv);
        mBarrageBtn = findViewById(R.id.btn_barrage);
        // Barrage starts switched on.
        mBarrageBtn.setSelected(true);
        mVideoHeaderLeftImg.setOnClickListener(mClickListener);
        mVideoHeaderRightImg.setOnClickListener(mClickListener);
        mBarrageBtn.setOnClickListener(mClickListener);
        // Taps on the player toggle the controls through VideoTapListener rather than through
        // mClickListener.
        mVideoPlayerView.setOnClickListener(new VideoTapListener());
        mGiftAnimAdpater = new GiftAnimAdapter(this, (LinearLayout) findViewById(R.id.ll_gift_layer));

        mAnchorNameTv = (TextView) findViewById(R.id.tv_anchor_name);
        mOnlineTv = (TextView) findViewById(R.id.tv_online_count);
        mFousCountTv = (TextView) findViewById(R.id.tv_fous_count);
        mWithFousBtn = (WithFousButton) findViewById(R.id.btn_with_fous);
        // The follow button, tabs, hot words, authority button, send and gift go to the activity's
        // own onClick, which compares the view against each field.
        mWithFousBtn.setOnClickListener(this);

        mTabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_chat),
                (TextView) findViewById(R.id.tv_tab_ranking), (TextView) findViewById(R.id.tv_tab_video)};
        mPages = new View[]{findViewById(R.id.ll_chat), findViewById(R.id.rlv_anchor_honour),
                findViewById(R.id.fl_anchor_video)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        // Only the chat tab is marked selected here; page visibility comes from the layout until
        // showTab runs.
        mTabs[0].setSelected(true);

        mLvChat = (ListView) findViewById(R.id.lv_chat);
        mLvHotWords = (ListView) findViewById(R.id.lv_hot_words);
        mHotWordAdapter = new HotWordAdapter(this);
        mLvHotWords.setAdapter(mHotWordAdapter);
        mLvHotWords.setOnItemClickListener(this);
        mTvHotWords = (TextView) findViewById(R.id.tv_hot_words);
        mTvHouseAuthority = (TextView) findViewById(R.id.tv_house_authority);
        mEtChat = (EditText) findViewById(R.id.et_chat);
        mBtnSend = findViewById(R.id.btn_chat_send);
        mBtnGift = findViewById(R.id.btn_gift);
        mTvHotWords.setOnClickListener(this);
        mTvHouseAuthority.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnGift.setOnClickListener(this);

        mRlvAnchorHonour = (RefreshableListView) findViewById(R.id.rlv_anchor_honour);
        mRlvAnchorHonour.setOnRefreshListener(new RankingRefreshListener());
        mRankingAdapter = new RankingAdapter(this);
        mRlvAnchorHonour.setAdapter(mRankingAdapter);
        mRgvAnchorVideo = (RefreshableGridView) findViewById(R.id.rgv_anchor_video);
        // Two videos per row.
        mRgvAnchorVideo.getRefreshableView().setNumColumns(2);
        mRgvAnchorVideo.setOnRefreshListener(new AnchorVideoRefreshListener());
        mRgvAnchorVideo.setOnItemClickListener(this);
        mAnchorVideoAdapter = new LiveAnchorVideoAdapter(this);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        initAuthorityPop();
        bindLiveInfo();
    }

    /**
     * Builds the mute/blacklist popup once; showAuthority only swaps its background and shows it
     * again at a row.
     */
    private void initAuthorityPop() {
        View authorityView = LayoutInflater.from(this).inflate(R.layout.authroity_layout, null);
        mLlPopBg = (LinearLayout) authorityView.findViewById(R.id.ll_pop_bg);
        mBtnGag = (Button) authorityView.findViewById(R.id.btn_gag);
        mBtnGag.setOnClickListener(this);
        mBtnBlock = (Button) authorityView.findViewById(R.id.btn_block);
        mBtnBlock.setOnClickListener(this);
        mAuthorityPop = new PopupWindow(authorityView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The focusable popup is given a background drawable, and a transparent one leaves the
        // layout's own background visible.
        mAuthorityPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAuthorityPop.setOutsideTouchable(false);
        // However the popup closes (a button or the back key), new messages scroll the chat again.
        mAuthorityPop.setOnDismissListener(() -> mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL));
    }

    /**
     * Shows what mLiveInfo holds; the intent's copy may lack what only the entry result carries.
     */
    private void bindLiveInfo() {
        mTitleTv.setText(mLiveInfo.getName());
        mAnchorNameTv.setText(mLiveInfo.getNick());
        mOnlineTv.setText("在线 " + mLiveInfo.getOnline());
        mFousCountTv.setText(mLiveInfo.getF_count());
        // changeState gets the raw follow state; states 1 and 4 are the ones focus() sends to
        // cancelFocusUser.
        mWithFousBtn.changeState(mLiveInfo.getFocus_user_state());
    }

    /**
     * On success it replaces mLiveInfo, starts or holds back playback, joins the chat and starts
     * the poll. Joining comes before initChat so initChat finds mXmppInfo set.
     */
    private final ResultCallback<LiveInfoResult> mEntryCallback = result -> {
        // An answer that comes after the room was left starts nothing.
        if (isDestroy) {
            return;
        }
        if (!result.isSuccess()) {
            ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
            return;
        }
        mLiveInfo = result.getResult_data();
        bindLiveInfo();
        // Kept for the network feedback report; Uri.parse gives a null host for a url without one.
        mDomain = Uri.parse(mLiveInfo.getVideo_url()).getHost();
        // On a mobile network playback waits unless the "3gcanplayvideo" preference is on; then
        // only the tip shows and nothing plays.
        if (AndroidUtils.isMobileNetwork(mContext) && !GPreferencesUtils.getBoolean(this, "3gcanplayvideo")) {
            setPlayerTips("当前为2G/3G/4G网络,可以到设置页里开启允许哦!", true);
        } else {
            allowPlay();
        }
        // The chat config is copied from the server's LiveInfo, and joining the room comes before
        // initChat, which reads its chat id.
        mXmppInfo = new XMPPConfigureInfo();
        mXmppInfo.copyLiveInfo(mLiveInfo);
        mXmppHelper.joinChatRoom(mXmppInfo);
        initChat();
        // The first online status request comes 60 s after entry; mOnlineStatusCallback schedules
        // each one after that.
        mUIHandler.sendEmptyMessageDelayed(MSG_ONLINE_STATUS, ONLINE_STATUS_DELAY);
    };

    /**
     * The online count is asked for again every minute; an anchor who has gone off air is told.
     */
    private final ResultCallback<AnchorOnlineStatusResult> mOnlineStatusCallback = result -> {
        // A failed or empty answer changes nothing on screen, but the poll still goes on below.
        if (result.isSuccess() && result.getResult_data() != null) {
            LiveInfo status = result.getResult_data();
            mOnlineTv.setText("在线 " + status.getOnline());
            // The poll is not stopped when is_live is 0; only the player tip changes.
            if (status.getIs_live() == 0) {
                setPlayerTips("主播已下线", true);
            }
        }
        // Once the room is left, the asking stops.
        if (!isDestroy) {
            mUIHandler.sendEmptyMessageDelayed(MSG_ONLINE_STATUS, ONLINE_STATUS_DELAY);
        }
    };

    private void initChat() {
        // This room's rows, oldest first; the cursor requeries when ChatItem.NOTIFICATION_URI is
        // notified.
        Cursor cursor = ChatItem.getCursor(ChatItem.class, "CHAT_ID = ? ", new String[]{mXmppInfo.getXmpp_live_chat_id()},
                null, "TIMESTAMP ASC", null);
        cursor.setNotificationUri(getContentResolver(), ChatItem.NOTIFICATION_URI);
        mChatAdapter = new LiveChatAdapter(this, cursor, true, mXmppHelper, mXmppInfo.getXmpp_live_chat_id());
        mChatAdapter.setGiftManager(mGiftManager);
        mChatAdapter.setMuneCallBack(new ChatRowTapCallback());
        mLvChat.setAdapter(mChatAdapter);
        // Always-scroll keeps the newest message in view; showAuthority turns it off while the
        // popup shows.
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * Plays nothing when there is no player or mLiveInfo has no url yet, so the effective start is
     * the call from mEntryCallback.
     */
    @Override
    public void allowPlay() {
        super.allowPlay();
        if (mStreamingPlayer != null && !TextUtils.isEmpty(mLiveInfo.getVideo_url())) {
            mStreamingPlayer.play(mLiveInfo.getVideo_url(), SLIVE, mPlayerLogPath);
        }
    }

    /**
     * Called before another player screen opens over this one.
     */
    public void stopPlayer() {
        if (mStreamingPlayer != null) {
            mStreamingPlayer.stop();
        }
    }

    @Override
    protected void onPlayPause() {
        // A stopped live stream can't be resumed, only played again.
        if (isPlayerStoped()) {
            allowPlay();
        } else {
            super.onPlayPause();
        }
    }

    /**
     * Each time the stream plays, the danmaku layer is built if needed and set to match the
     * barrage button. runOnUiThread runs it at once on the UI thread and posts it from any other
     * thread.
     */
    @Override
    public void onPlaying() {
        super.onPlaying();
        runOnUiThread(new DanmakuRebuilder());
    }

    /**
     * Connection loss, like a stop by error, hides the danmaku layer without removing it, so the
     * next onPlaying reuses the same view.
     */
    @Override
    public void onConnectionFailed() {
        super.onConnectionFailed();
        runOnUiThread(new DanmakuHider());
    }

    @Override
    public void onStoppedByError() {
        super.onStoppedByError();
        runOnUiThread(new DanmakuHider());
    }

    /**
     * Builds the danmaku view once; DanmakuViewRemover drops it and the next call builds a new one.
     */
    final void initDanmaku() {
        if (mDanmakuView == null) {
            mDanmakuView = new DanmakuView(this);
            mDanmakuLayout.addView(mDanmakuView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mDanmakuView.setCallback(new DanmakuDrawCallback());
            // The parser yields an empty set, so the view shows only what handleMessage adds.
            mDanmakuView.prepare(new EmptyDanmakuParser());
        }
    }

    /**
     * Danmaku messages that arrive before initDanmaku or after the view's removal are dropped. The
     * text is name, a full-width colon and text: name "A" and text "hi" give "A：hi". It returns
     * true for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_DANMAKU && mDanmakuView != null) {
            SendDanmakuInfo info = (SendDanmakuInfo) msg.obj;
            BaseDanmaku danmaku = new BaseDanmaku();
            danmaku.text = TextUtils.isEmpty(info.name) ? info.text : info.name + "：" + info.text;
            mDanmakuView.addDanmaku(danmaku);
        } else if (msg.what == MSG_ONLINE_STATUS) {
            // Only sends the request; the reply in mOnlineStatusCallback posts the next message.
            mRequest.anchorOnlineStatus(anchorHouseId, mOnlineStatusCallback);
        }
        return true;
    }

    /**
     * Does nothing before the entry has set mXmppInfo; text, extend and notifyAll are passed
     * through to this room's chat id.
     */
    final void sendChat(String text, String extend, boolean notifyAll) {
        if (mXmppInfo != null) {
            mXmppHelper.sendChatText(mXmppInfo.getXmpp_live_chat_id(), text, extend, notifyAll);
        }
    }

    /**
     * The reply goes to RankingCallback, which also ends any pull-to-refresh.
     */
    final void initRankingData() {
        mRequest.getGiftRanking(mLiveInfo.getAnchor_id(), new RankingCallback());
    }

    /**
     * Asks for page mAnchorVideoPageSize of the anchor's videos, with uid 0 when logged out.
     * Callers set the page first: 0 to restart, or one more for the next page.
     */
    final void loadAnchorVideo() {
        User user = Controller.getInstance(getApplicationContext()).getUser();
        mRequest.loadVideoByAuthor(StringUtils.toInt(mLiveInfo.getUid()), user == null ? 0 : user.getUid(),
                mAnchorVideoPageSize, mAnchorVideoCallback);
    }

    /**
     * loadFinished runs first on every answer, so no pull indicator is left running. Page 0
     * replaces the list, sets the adapter and decides the empty text; later pages append.
     */
    private final ResultCallback<VideoResultList> mAnchorVideoCallback = result -> {
        loadFinished();
        if (result.isSuccess()) {
            // More data remains while total > (page + 1) × PAGE_SIZE. With PAGE_SIZE N and 2N + 1
            // videos, pages 0 and 1 report more and page 2 reports none.
            mRgvAnchorVideo.setHasMoreData(result.getTotalCount() > (mAnchorVideoPageSize + 1) * Constants.PAGE_SIZE);
            if (mAnchorVideoPageSize == 0) {
                mTvEmpty.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                mRgvAnchorVideo.setAdapter(mAnchorVideoAdapter);
                mAnchorVideoAdapter.changeData(result.getList());
            } else {
                mAnchorVideoAdapter.addData(result.getList());
            }
        } else {
            // The page that failed is asked for again next time.
            if (mAnchorVideoPageSize > 0) {
                mAnchorVideoPageSize--;
            }
            ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
        }
    };

    /**
     * Ends the refresh state of both lists, whichever one was loading.
     */
    final void loadFinished() {
        mRlvAnchorHonour.loadFinished();
        mRgvAnchorVideo.loadFinished();
    }

    public boolean isLandscapeScreen() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Owners, super admins and admins of the room may mute and blacklist.
     */
    final boolean isAdminRights() {
        return mPermission == b.owner || mPermission == b.sa || mPermission == b.admin;
    }

    /**
     * The header's "more" button (ControlClickListener).
     */
    static void showMorePopOf(LiveVideoActivity activity, View parent) {
        activity.showMorePop(parent);
    }

    /**
     * A change of this user's own affiliation in the room (LiveVideoActivityChatReceiver).
     */
    static void changePermission(LiveVideoActivity activity, b permission) {
        activity.mPermission = permission;
        // The authority button shows only while isAdminRights holds and hides again when the
        // rights are lost.
        activity.mTvHouseAuthority.setVisibility(activity.isAdminRights() ? View.VISIBLE : View.GONE);
        if (permission == b.temp) {
            ToastUtil.showToast(activity.getApplicationContext(), "你已被禁言！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Built on first use and kept, with the shared mClickListener on its rows. Its width is 35% of
     * the display width, e.g. 378 px on a 1080 px wide screen.
     */
    private void showMorePop(View parent) {
        if (mPopupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_player_header, null);
            int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.35);
            mPopupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            reportTv = (TextView) contentView.findViewById(R.id.tv_report);
            mRelayTv = (TextView) contentView.findViewById(R.id.tv_relay);
            // A live room can't be reposted.
            mRelayTv.setVisibility(View.GONE);
            contentView.findViewById(R.id.view_line2).setVisibility(View.GONE);
            mTvNetworkFeedback = (TextView) contentView.findViewById(R.id.tv_feedback_network);
            backHomeTv = (TextView) contentView.findViewById(R.id.tv_back_home);
            reportTv.setOnClickListener(mClickListener);
            mTvNetworkFeedback.setOnClickListener(mClickListener);
            backHomeTv.setOnClickListener(mClickListener);
        }
        // It opens below the header's right button, shifted 10 px to the left.
        mPopupWindow.showAsDropDown(parent, -10, 0);
    }

    /**
     * Opens the popup below the row with the plain background.
     */
    final void showAuthorityPop(View v, String user) {
        showAuthority(v, R.drawable.bg_authroity, 0);
    }

    /**
     * Used for the last visible row: the upward background and 84 dp more lift.
     */
    final void showAuthorityPopUp(View v, String user) {
        showAuthority(v, R.drawable.bg_authroity_up, 84);
    }

    /**
     * Opens the mute/blacklist popup at a chat row, lifted 15 dp a line past the first and by up
     * dp more; new messages don't scroll the row away while it shows.
     */
    private void showAuthority(View v, int background, int up) {
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(background);
        // A three-line TextView gives lines = 2, so with up = 84 the offset is -(2 × 15 + 84) =
        // -114 dp in px. A one-line row with up = 0 opens right below the row.
        int lines = v instanceof TextView ? Math.max(0, ((TextView) v).getLineCount() - 1) : 0;
        mAuthorityPop.showAsDropDown(v, 0, -AndroidUtils.dip2px(mContext, lines * 15 + up));
    }

    /**
     * Called from LiveHouseAuthorityDialog; restpose runs on this room's chat id and is skipped
     * before the entry.
     */
    @Override
    public void onDialogUnMute(String username) {
        if (mXmppInfo != null) {
            mXmppHelper.restpose(mXmppInfo.getXmpp_live_chat_id(), username);
        }
    }

    /**
     * Stops when checkUserLogin returns null. States 1 and 4 go to cancelFocusUser and every other
     * state to withFocusUser, and both replies go to one FocusResultCallback for this button.
     */
    final void focus(WithFousButton v) {
        User user = checkUserLogin();
        if (user != null) {
            ResultCallback<SimpleResult> focusCallback = new FocusResultCallback(v);
            int state = mLiveInfo.getFocus_user_state();
            // The button itself asks before an unfollow, so UnfollowClickListener runs at once here.
            if (state == 1 || state == 4) {
                new UnfollowClickListener(user, focusCallback).onClick(v);
            } else {
                mRequest.withFocusUser(user.getUid(), StringUtils.toInt(mLiveInfo.getUid()), focusCallback);
            }
        }
    }

    private void showTab(int index) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
            mPages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        // The ranking and the videos load when their page is first shown.
        if (index == 1 && mRankingAdapter.getCount() == 0) {
            initRankingData();
        } else if (index == 2 && mAnchorVideoAdapter.getCount() == 0) {
            // The video page restarts at page 0 when it is first shown with nothing loaded.
            mAnchorVideoPageSize = 0;
            loadAnchorVideo();
        }
    }

    /**
     * Handles the room's own views by identity; any view not matched earlier is tested against the
     * tabs last.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnSend) {
            // Blank or whitespace-only input is refused with a toast. Sending needs a login, and
            // the field clears only after the text is handed to sendChat.
            String text = mEtChat.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
            } else if (checkUserLogin() != null) {
                sendChat(text, "", false);
                mEtChat.setText("");
                AndroidUtils.hideKeyboard(this);
            }
        } else if (v == mBtnGift) {
            // A new dialog each time, with the gifts loaded by now and the balance of now.
            if (checkUserLogin() != null) {
                new LiveVideoActivityGiftDialog(this, this, mGiftManager).show();
            }
        } else if (v == mTvHotWords) {
            // The adapter gets the current list on every press, so words that load after the first
            // press show the next time.
            mHotWordAdapter.chageData(mHotWords);
            mLvHotWords.setVisibility(mLvHotWords.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == mWithFousBtn) {
            focus(mWithFousBtn);
        } else if (v == mTvHouseAuthority) {
            // Asks XMPP for the room's affiliation list; LiveVideoActivityAffiliationListCallback
            // handles the answer.
            if (mXmppInfo != null) {
                mXmppHelper.obtain(mXmppInfo.getXmpp_live_chat_id(), mXmppInfo.getXmpp_room_domain(),
                        new LiveVideoActivityAffiliationListCallback(this));
            }
        } else if (v == mBtnGag || v == mBtnBlock) {
            // Gag mutes the selected user; block puts them on the room's blacklist.
            if (!TextUtils.isEmpty(mSelectedUserName) && mXmppInfo != null) {
                if (v == mBtnGag) {
                    mXmppHelper.mute(mXmppInfo.getXmpp_live_chat_id(), mSelectedUserName);
                } else {
                    mXmppHelper.block(mXmppInfo.getXmpp_live_chat_id(), mSelectedUserName);
                }
            }
            // The clean-up runs even when nothing was sent, so the popup closes and the chat
            // scrolls again either way.
            mSelectedUserName = null;
            mAuthorityPop.dismiss();
            mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            for (int i = 0; i < mTabs.length; i++) {
                if (v == mTabs[i]) {
                    showTab(i);
                }
            }
        }
    }

    /**
     * Two sources share this listener. A hot word is sent as chat when logged in, and the list
     * closes either way; any other parent is the video grid, whose item opens VideoInforActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mLvHotWords) {
            if (checkUserLogin() != null) {
                sendChat(mHotWordAdapter.getItem(position).getName(), "", false);
            }
            mLvHotWords.setVisibility(View.GONE);
        } else {
            VideoInforActivity.active(this, mAnchorVideoAdapter.getItem(position));
        }
    }

    @Override
    protected void showControls() {
        // A tap on the video toggles the controls.
        if (mControlPannel.getVisibility() == View.VISIBLE) {
            showControls(false);
        } else {
            super.showControls();
        }
    }

    /**
     * The header follows the controls' visibility and is raised above the video; hiding the
     * controls also closes the more popup.
     */
    @Override
    public void showControls(boolean show) {
        super.showControls(show);
        mVideoHeaderLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mVideoHeaderLayout.bringToFront();
        if (!show && mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Flips the requested orientation; the layout change itself happens in onConfigurationChanged.
     */
    @Override
    protected void onMax() {
        setRequestedOrientation(isLandscapeScreen() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape is full screen: the room's pages go and the video takes the whole window.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.LayoutParams lp = mVideoFrameLayout.getLayoutParams();
        if (landscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The video is 210 dp high in portrait.
            lp.height = AndroidUtils.dip2px(mContext, 210);
        }
        mVideoFrameLayout.setLayoutParams(lp);
        mRoomContentLayout.setVisibility(landscape ? View.GONE : View.VISIBLE);
        // The max button's icon matches the current mode.
        mMax.setImageResource(landscape ? R.drawable.video_zoom_icon : R.drawable.video_old_full_screen);
    }

    /**
     * In landscape, back acts as the header's back button, which only returns to portrait.
     */
    @Override
    public void onBackPressed() {
        if (isLandscapeScreen()) {
            mVideoHeaderLeftImg.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The receiver is unregistered before the handler is cleared, so nothing posts to it again.
     * The chat room is left only if it was joined, and the house is left with the same id, uid and
     * ANDROID_ID used to enter.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatReceiver);
        mUIHandler.removeCallbacksAndMessages(null);
        if (mXmppInfo != null) {
            mXmppHelper.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
        }
        User user = Controller.getInstance(getApplicationContext()).getUser();
        GameShowService.levaeHouse(this, anchorHouseId, user == null ? 0 : user.getUid(), mCard);
        if (mChatAdapter != null) {
            // The chat adapter lets go of its cursor.
            mChatAdapter.changeCursor(null);
        }
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
        // After release, the danmaku view is taken out of its layout and the field is set to null.
        new DanmakuViewRemover().run();
        // Either popup still open is dismissed with the activity.
        for (PopupWindow pop : new PopupWindow[]{mPopupWindow, mAuthorityPop}) {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
        }
        LogUtils.d(TAG, "leave house " + anchorHouseId);
        super.onDestroy();
    }

    /**
     * Pull down reloads from page 0, and pull up asks for the next page. The page number goes up
     * before the answer, and mAnchorVideoCallback steps it back on failure.
     */
    class AnchorVideoRefreshListener implements PullRefreshListener {
        @Override
        public void onPullDownToRefresh() {
            // A new load starts, so the empty-state text is hidden until results say otherwise.
            if (mTvEmpty != null && mTvEmpty.getVisibility() != View.GONE) {
                mTvEmpty.setVisibility(View.GONE);
            }
            mAnchorVideoPageSize = 0;
            loadAnchorVideo();
        }

        @Override
        public void onPullUpToRefresh() {
            LiveVideoActivity liveVideoActivity = LiveVideoActivity.this;
            liveVideoActivity.mAnchorVideoPageSize = liveVideoActivity.mAnchorVideoPageSize + 1;
            loadAnchorVideo();
        }
    }

    /**
     * Toggles the controls; in landscape it also hides the keyboard.
     */
    class VideoTapListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showControls();
            if (isLandscapeScreen()) {
                AndroidUtils.hideKeyboard(LiveVideoActivity.this);
            }
        }
    }

    /**
     * The mute/blacklist popup opens only for a named sender, when this user has admin rights and
     * isUserInDB returns false for that sender. Otherwise the tap just hides the keyboard.
     */
    class ChatRowTapCallback implements LiveChatAdapter.MuneCallBack {
        @Override
        public void showMunePop(String sender, View v, int position) {
            if (TextUtils.isEmpty(sender)) {
                AndroidUtils.hideKeyboard(LiveVideoActivity.this);
            } else if (!isAdminRights() || mXmppHelper.isUserInDB(mXmppInfo.getXmpp_live_chat_id(), sender)) {
                AndroidUtils.hideKeyboard(LiveVideoActivity.this);
            } else {
                mSelectedUserName = sender;
                // The last visible row gets the popup lifted above it rather than below.
                if (position == mLvChat.getLastVisiblePosition()) {
                    showAuthorityPopUp(v, sender);
                } else {
                    showAuthorityPop(v, sender);
                }
            }
        }
    }

    /**
     * Pull down reloads the whole ranking; pull up does nothing, since initRankingData takes no
     * page.
     */
    class RankingRefreshListener implements PullRefreshListener {
        @Override
        public void onPullDownToRefresh() {
            initRankingData();
        }

        @Override
        public void onPullUpToRefresh() {
        }
    }

    /**
     * Only prepared does anything: once the view is prepared with the empty parser, it calls h()
     * on it.
     */
    class DanmakuDrawCallback implements DrawHandler.Callback {
        @Override
        public void updateTimer(DanmakuTimer timer) {
        }

        @Override
        public void drawingFinished() {
        }

        @Override
        public void danmakuShown(BaseDanmaku danmaku) {
        }

        @Override
        public void prepared() {
            mDanmakuView.h();
        }
    }

    /**
     * Detaches the view from its parent, if it has one, and forgets it, so the next initDanmaku
     * builds a new one.
     */
    class DanmakuViewRemover implements Runnable {
        @Override
        public void run() {
            if (mDanmakuView != null) {
                ViewGroup parent = (ViewGroup) mDanmakuView.getParent();
                if (parent != null) {
                    parent.removeView(mDanmakuView);
                }
                mDanmakuView = null;
            }
        }
    }

    class EmptyDanmakuParser extends BaseDanmakuParser {
        @Override
        protected Danmakus parse() {
            return new Danmakus();
        }
    }

    /**
     * Success replaces mHotWords; failure keeps the old list and shows the message.
     */
    class HotWordsCallback implements ResultCallback<HotWordsListResult> {
        @Override
        public void onCallback(HotWordsListResult result) {
            if (result.isSuccess()) {
                mHotWords = result.getResult_data();
            } else {
                // 1 is the value of Toast.LENGTH_LONG.
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), 1);
            }
        }
    }

    /**
     * On success, the button's next state becomes the new follow state. A move into state 1 or 4
     * adds one to the count and any other state subtracts one, e.g. "12" becomes "13" after a
     * follow. Failure leaves the button and the count unchanged.
     */
    class FocusResultCallback implements ResultCallback<SimpleResult> {
        final WithFousButton button;

        FocusResultCallback(WithFousButton withFousButton) {
            this.button = withFousButton;
        }

        @Override
        public void onCallback(SimpleResult result) {
            if (result.isSuccess()) {
                int focusUserStastic = this.button.getNextState();
                mLiveInfo.setFocus_user_state(focusUserStastic);
                if (focusUserStastic == 1 || focusUserStastic == 4) {
                    mLiveInfo.setF_count(String.valueOf(StringUtils.toLong(mLiveInfo.getF_count()).longValue() + 1));
                } else {
                    mLiveInfo.setF_count(String.valueOf(StringUtils.toLong(mLiveInfo.getF_count()).longValue() - 1));
                }
                this.button.changeState(focusUserStastic);
                mFousCountTv.setText(String.valueOf(mLiveInfo.getF_count()));
            }
        }
    }

    /**
     * Sends cancelFocusUser for the logged-in user and the anchor's uid, with the reply going to
     * the given callback.
     */
    class UnfollowClickListener implements View.OnClickListener {
        final ResultCallback focusCallback;
        final User loginUser;

        UnfollowClickListener(User user, ResultCallback resultCallback) {
            this.loginUser = user;
            this.focusCallback = resultCallback;
        }

        @Override
        public void onClick(View v) {
            mRequest.cancelFocusUser(this.loginUser.getUid(), StringUtils.toInt(mLiveInfo.getUid()), this.focusCallback);
        }
    }

    class ControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean newSelected = true;
            if (v == mVideoHeaderLeftImg) {
                // In landscape, back switches to portrait instead of leaving.
                if (isLandscapeScreen()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
            } else if (v == mVideoHeaderRightImg) {
                LiveVideoActivity.showMorePopOf(LiveVideoActivity.this, mVideoHeaderRightImg);
            } else if (v == backHomeTv) {
                // Closes the room and brings MainActivity forward: CLEAR_TOP drops the activities
                // above an existing instance, and SINGLE_TOP reuses that instance.
                finish();
                Intent i = new Intent(mContext, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            } else if (v == reportTv) {
                // The report carries the anchor id, type 6 and from "live", with request code 101.
                if (mLiveInfo != null) {
                    Intent intent = new Intent(mContext, ReportActivity.class);

                    intent.putExtra("report_id", mLiveInfo.getAnchor_id());
                    intent.putExtra("type", 6);
                    intent.putExtra("from", "live");
                    startActivityForResult(intent, 101);
                }
            } else if (v == mMax) {
                onMax();
            } else if (v != mRelayTv) {
                if (v == mBarrageBtn) {
                    // The button flips its selected state. The danmaku view gets n() only while
                    // barrage is on and the player is playing, and o() otherwise.
                    LiveVideoActivity liveVideoActivity = LiveVideoActivity.this;
                    if (mBarrageBtn.isSelected()) {
                        newSelected = false;
                    }
                    liveVideoActivity.mBarrageBtn.setSelected(newSelected);
                    if (mDanmakuView != null) {
                        if (!mBarrageBtn.isSelected() || mStreamingPlayer == null || !mStreamingPlayer.isPlaying()) {
                            mDanmakuView.o();
                        } else {
                            mDanmakuView.n();
                        }
                    }
                } else if (v == mTvNetworkFeedback) {
                    // Reports mDomain and the house id, then closes the popup; mDomain is still
                    // null before the entry succeeds.
                    GameShowService.reportNetwork(mContext, mDomain, anchorHouseId);
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
            }
        }
    }

    class DanmakuHider implements Runnable {
        @Override
        public void run() {
            if (mDanmakuView != null) {
                mDanmakuView.o();
            }
        }
    }

    /**
     * Builds the view if needed, then calls n() when barrage is on and o() when it is off.
     */
    class DanmakuRebuilder implements Runnable {
        @Override
        public void run() {
            initDanmaku();
            if (mBarrageBtn.isSelected()) {
                mDanmakuView.n();
            } else {
                mDanmakuView.o();
            }
        }
    }

    /**
     * An empty answer shows the no-data text and leaves the adapter's old rows. A non-empty one
     * sets the adapter again and replaces its rows, and a failure shows the message for
     * Toast.LENGTH_LONG.
     */
    class RankingCallback implements ResultCallback<RankingResultList> {
        @Override
        public void onCallback(RankingResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                ArrayList<Ranking> rankings = result.getResult_data();
                if (result.isEmpty()) {
                    mRlvAnchorHonour.setNoData("主播还没有收到礼物哦，赶快送一个吧！");
                } else {
                    mRlvAnchorHonour.setAdapter(mRankingAdapter);
                    mRankingAdapter.changeData(rankings, 1);
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), 1);
            }
        }
    }
}
