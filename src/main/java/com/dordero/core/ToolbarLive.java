/*
 * Runs a floating live-broadcast toolbar as a service: a compact bar shows either a menu arrow or
 * the running broadcast time, the newest chat line and a network-quality icon, and it can expand
 * into a chat history list. Recorder callbacks drive the broadcast lifecycle: they swap the arrow
 * and timer views, start a heartbeat request about once a minute and a single delayed push
 * request, and cancel both on stop or failure. One main-thread Handler carries the timer refresh,
 * the heartbeat, the push and the network polling, so clearing it in onDestroy stops all of them.
 * Chat lines arrive as local broadcasts and from a database cursor opened once chat configuration
 * is delivered through the window-data callback, and the adapter's menu callback opens a popup
 * that mutes or grants rights through the XMPP helper.
 */
package com.dordero.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay.Recorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.LiveChatAdapter;
import com.ixsatro.orangecow.gift.GiftManager;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.RankingResultList;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.AnchorHouse;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.Product;
import com.ixsatro.orangecow.model.Ranking;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.XMPPConfigureInfo;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.ui.LiveFailedActivity;
import com.ixsatro.orangecow.view.URLDrawable;
import com.ixsatro.orangecow.widget.MixTextBuilder;
import com.ixsatro.orangecow.xmpp.XmppHelper;

import java.util.ArrayList;
import java.util.List;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

/**
 * 视频录制浮动按钮界面
 */

@SuppressWarnings("deprecation")
public class ToolbarLive extends StandOutWindow implements OnClickListener, Recorder.RecorderListener
{
    /**
     * Key under which the start and end commands are put on intents sent to GameShowService.
     */
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_ONLINE = "online";
    public static final String EXTRA_OBTAIN = "obtain";
    public static final String EXTRA_GET_ADMIN = "get_admin";
    public static final String EXTRA_TYPE = "type";

    public static final String ACTION_CHAT_DATA = "com.ixsatro.orangecow.chat.data";
    public static final String ACTION_COME_MESSAGE_UPDATE = "com.ixsatro.orangecow.chat.come.message.update";

    /**
     * MSG_REFRESH_TIME repaints the timer and reposts itself every second; MSG_SWITCH_TO_TIMER
     * swaps the arrow for the timer once, and only when a recording is already running.
     */
    private static final int MSG_REFRESH_TIME = 1;
    private static final int MSG_SWITCH_TO_TIMER = 2;
    private static final int ONE_HOUR_MILLIS = 3600 * 1000;
    private static final int ONE_MINUTE_MILLIS = 60 * 1000;

    static String TAG = ToolbarLive.class.getSimpleName();
    Context context;

    Handler handler;
    View contentView;
    View titleBar;
    TextView arrowView;
    TextView arrowTimeView; // div arrow and time,both in the same location
    TextView chatMsgView;
    LiveChatAdapter chatAdapter;
    private ConnectivityManager connectivityManager;
    /**
     * Last connection kind seen by updateNetworkStatus: the Wi-Fi constant, 2 for mobile, or the
     * initial 0, which matches neither, so the first poll always sets an icon level.
     */
    private int networkType;
    private ImageView networkStatusIcon;
    private ImageView cornerView;
    private ListView chatListView;
    /**
     * Set in onCreate from AndroidUtils.dip2px(250); it is also the base for the expanded window
     * height (80 percent of it) and for the popup widths.
     */
    int popupWidth;
    /**
     * Collapsed bar height from dip2px(40); gift images in a chat line are drawn at half of it,
     * and the expanded state assigns twice this value to params.i.
     */
    int collapsedHeight;
    private LayoutInflater inflater;
    private GiftManager giftManager;
    private DisplayImageOptions imageOptions;
    /**
     * Cursor over the stored chat items of the current room; it is owned here and closed in
     * onDestroy and in a(id, window), each time after the adapter has been detached from it.
     */
    private Cursor chatCursor;

    /**
     * Set after the first automatic menu opening, so the delayed click in a(id, frame) happens at
     * most once per service instance.
     */
    private boolean operateTipShown;

    XMPPConfigureInfo xmppConfigureInfo;

    /*-- recording related --*/
    Runnable pushRunnable;
    private Runnable beatRunnable;
    /**
     * Wall-clock time at which the heartbeat runnable last started, 0 until the first beat;
     * scheduleBeat measures the one-minute spacing from it.
     */
    long lastBeatTime;
    /*-- //recording related --*/

    /**
     * 直播管理
     */
    private Button blockButton;
    private LinearLayout authorityPopBg;
    private Button gagButton;
    private PopupWindow authorityPopup;
    private AuthroityPopDismissListener dismissListener;
    /**
     * Chat user picked through the adapter's menu callback; the mute and grant buttons act on it
     * and reset it to null once their action has been sent.
     */
    String selectedUser;

    public Request request;

    XmppHelper xmppHelper;
    Controller controller;
    private GameShowApp gameShowApp;

    /**
     * Raw screen coordinates of the last touch-down and of the latest move or up event, compared
     * in a(id, window, view, event) to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    private float curRawX;
    private float curRawY;

    // 初始化本地消息提醒
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        // Registered for both chat-update actions; a broadcast without a value extra is ignored,
        // and for either action the ChatItem is read from that extra.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ChatItem ci = new ChatItem();
            if (intent.hasExtra("value")) {
                if ("com.ixsatro.orangecow.chat.message.update".equals(action)) {// 聊天消息
                    ci = (ChatItem) intent.getSerializableExtra("value");
                } else if (ACTION_COME_MESSAGE_UPDATE.equals(action)) {
                    ci = (ChatItem) intent.getSerializableExtra("value");
                }

                // Once a configuration is known, items for any other room are dropped, and so is
                // an item with a null chatId, because equals then fails; before a configuration
                // arrives every item passes.
                if (xmppConfigureInfo != null && !xmppConfigureInfo.getXmpp_live_chat_id().equals(ci.chatId)) {
                    LogUtils.i("XMPP", "message : getted chatId doesn't equal Info.live_chat_id");
                    return;
                }

                if (chatMsgView == null) {
                    LogUtils.i("XMPP", "mTvMsg is null!");
                    return;
                }

                // Only the newest item goes into the single bar line; the expanded list gets its
                // rows from the cursor-backed adapter instead.
                showChatItem(ci, chatMsgView);
            }
        }
    };

    /**
     * Runs the superclass handling first. Then, for views that have a click listener, it turns a
     * touch sequence into a click when the pointer ends within 10 px of where it went down on both
     * axes. For example, down at (100, 200) and up at (105, 207) clicks, while up at (112, 200)
     * does not, so a drag that moves the bar does not also trigger the view's click.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void a(final int id, final Window window, View view, MotionEvent event) {
        super.a(id, window, view, event);
        if (view.hasOnClickListeners()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    curRawX = event.getRawX();
                    curRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    curRawX = event.getRawX();
                    curRawY = event.getRawY();
                    LogUtils.i(TAG, String.format("%f, %f, %f, %f, %f, %f",
                            (curRawX - downRawX), curRawY - downRawY, curRawX, downRawX, curRawY, downRawY));
                    if (Math.abs(curRawX - downRawX) < 10
                            && Math.abs(curRawY - downRawY) < 10) {
                        view.performClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets up shared state before any window view exists: the controller, app and XMPP singletons,
     * pixel sizes, the Handler that carries every timed task, the connectivity service, the
     * recorder listener, both chat receivers, the request client and the reusable authority popup.
     * The push runnable is built eagerly, so handler.removeCallbacks(pushRunnable) in the stop and
     * failure callbacks always refers to a real instance.
     */
    @Override
    public void onCreate() {
        LogUtils.i(TAG, "onCreate");
        super.onCreate();

        context = this;
        controller = Controller.getInstance(context.getApplicationContext());
        gameShowApp = (GameShowApp) getApplication();
        getPushRunnable();
        xmppHelper = XmppHelper.getInstance();
        popupWidth = AndroidUtils.dip2px(this, 250);
        collapsedHeight = AndroidUtils.dip2px(this, 40);
        handler = new Handler() {
            private int hours;
            private int minutes;
            private int seconds;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_REFRESH_TIME) {
                    if (Recorder.isRecording()) {
                        long recTime = Recorder.getRecTime();
                        // Worked example: 3,723,500 ms gives hours 1, rest 123,500, minutes 2 and
                        // seconds 3, shown as 1:02:03; 65,000 ms gives hours 0 and is shown as
                        // 01:05.
                        hours = (int) recTime / ONE_HOUR_MILLIS;//时
                        int rest = (int) recTime % ONE_HOUR_MILLIS;
                        minutes = rest / ONE_MINUTE_MILLIS;//分
                        seconds = rest % ONE_MINUTE_MILLIS / 1000;//秒


                        LogUtils.i(TAG, "hours = " + hours + ", minutes = " + minutes + ", seconds = " + seconds);
                        if (arrowView != null) {
                            if (hours > 0) {
                                arrowTimeView.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
                            } else {
                                arrowTimeView.setText(String.format("%02d:%02d", minutes, seconds));
                            }

                        }

                    } else {
                        arrowTimeView.setText("00:00");
                    }

                    // Reposts unconditionally, so once a(id, frame) starts it the timer ticks
                    // every second for the life of the service, until onDestroy clears the
                    // handler.
                    sendEmptyMessageDelayed(MSG_REFRESH_TIME, 1000);
                } else if (msg.what == MSG_SWITCH_TO_TIMER) {
                    if (Recorder.isRecording()) {
                        if (arrowView != null && arrowView.getVisibility() == View.VISIBLE) {
                            arrowView.setVisibility(View.GONE);
                            arrowTimeView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // From here on the recorder reports through onRecordingStarted, onRecordingStopped,
        // onRecordingFailed and onRecordingWarning; onDestroy unregisters the listener again.
        registerRecorderListener();
        // The menu's start and end live go to the recorder service as broadcasts.
        startService(new Intent(this, YRecorderService.class));


        // The same receiver is registered under two filters;
        // LocalBroadcastManager.unregisterReceiver in onDestroy removes every registration of that
        // receiver at once.
        registerChatReceiver();
        registerComeChatReceiver();
        request = Request.getInstance(getApplicationContext());
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Built once here and reused for every chat user; only its background and its position
        // change each time it is shown.
        initAuthorityPop();
    }

    /**
     * Returns the cached push runnable and creates it on first use, so every post and
     * removeCallbacks call targets the same instance.
     */
    private Runnable getPushRunnable() {
        return pushRunnable == null ? createPushRunnable() : pushRunnable;
    }

    private Runnable createPushRunnable() {
        return pushRunnable = new Runnable() {

            @Override
            public void run() {
                // Sends one push request for the logged-in anchor and only logs the result; the
                // runnable does not repost itself, so it runs once for each broadcast start that
                // scheduled it.
                request.umengPush(GameShowApp.getInstance().getLoginUser().getAnchor_id(),
                        new ResultCallback<SimpleResult>() {

                            @Override
                            public void onCallback(SimpleResult result) {
                                if (result.isSuccess()) {
                                    LogUtils.i(TAG, "push successfully");
                                } else {
                                    LogUtils.i(TAG, "push failed : code == " + result.getResult_code());
                                }
                            }
                        });
            }
        };
    }

    /**
     * Lazily creates the single heartbeat runnable; sharing one instance lets removeCallbacks in
     * the start, stop and failure callbacks cancel a beat that is still pending.
     */
    private Runnable getBeatRunnable() {
        return beatRunnable == null ? createBeatRunnable() : beatRunnable;
    }

    private Runnable createBeatRunnable() {
        return beatRunnable = new Runnable() {

            @Override
            public void run() {
                // Stamped before the request is sent, so the next delay is measured from when this
                // beat began, not from when its reply arrived.
                lastBeatTime = System.currentTimeMillis();
                request.anchorBeat(GameShowApp.getInstance().getLoginUser().getAnchor_id(),
                        new ResultCallback<SimpleResult>() {

                            @Override
                            public void onCallback(SimpleResult result) {
                                if (result.isSuccess()) {
                                    LogUtils.i(TAG, "beat successfully");
                                } else {
                                    LogUtils.i(TAG, "beat failed : code == " + result.getResult_code());
                                }
                                // The next beat is chained from the reply, whether it succeeded or
                                // not; scheduleBeat decides whether to post it and with what
                                // delay.
                                scheduleBeat();
                            }
                        });
            }
        };
    }

    /**
     * Writes one chat item into the given single-line view; a null item leaves the view unchanged.
     * Types 2, 4 and 8 get a built line of name, product text and an image that fills in
     * asynchronously; every other type gets plain text.
     */
    private void showChatItem(ChatItem ci, final TextView v) {
        if (ci == null) {
            return;
        }

        if (ci.type == 2 || ci.type == 4 || ci.type == 8) {
            MixTextBuilder mb = new MixTextBuilder();
            // The item is changed in place: it gets the formatted product text and the product's
            // image URL, or empty text when the gift manager has no product for that id.
            Product p = giftManager.getProduct(ci.productId);
            if (p != null) {
                ci.extend = giftManager.mContext.getString(
                        R.string.gift_send_from_user, " ",
                        ci.quantity, p.getName());
                ci.imgUrl = p.getImage();
            } else {
                ci.extend = "";
            }
            mb.addText(ci.name + ci.extend);

            // The drawable goes into the text right away and receives its bitmap when the image
            // loader finishes; requestLayout then makes the view measure and draw it again. A
            // failed or cancelled load leaves the drawable without a bitmap.
            final URLDrawable d = new URLDrawable(context);
            ImageUtils.getImageLoader().loadImage(ci.imgUrl,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            d.setDrawable(new BitmapDrawable(loadedImage));
                            if (v != null) {
                                v.requestLayout();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
            // The image is placed as a square whose width and height are both half of
            // collapsedHeight.
            mb.addImg(d, collapsedHeight / 2, collapsedHeight / 2);

            // A combo count of 2 or more appends, for example, "3连击" in red; a count of 1 or less
            // adds nothing.
            if (ci.currentDoubleHit > 1) {
                mb.addText(ci.currentDoubleHit + "连击",
                        Color.RED);
            }
            v.setText(mb.build());

            return;
        }
        // Types 1 and 16 show only the content; any other item shows "name:" before the content
        // when it has a name.
        if (ci.type == 1) {
            v.setText(ci.content);
        } else if (ci.type == 16) {
            v.setText(ci.content);
        } else if (!TextUtils.isEmpty(ci.name)) {

            v.setText(ci.name + ":");
            v.append(ci.content);
        } else {
            v.setText(ci.content);
        }
    }

    /**
     * Tears down in an order that matters: it leaves the chat room while the connection is still
     * up, calls request.cancel(this), clears every pending handler message and runnable (timer,
     * heartbeat, push, network polling), and only then detaches listeners and receivers. The
     * adapter is pointed at a null cursor before the cursor is closed, so the list never reads a
     * closed cursor.
     */
    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        if (xmppHelper != null && xmppHelper.isConnected() && xmppConfigureInfo != null) {
            xmppHelper.leaveRoom(xmppConfigureInfo.getXmpp_live_chat_id());
        }

        request.cancel(this);
        handler.removeCallbacksAndMessages(null);
        unregisterRecorderListener();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                chatReceiver);
        RecorderService.sendClearNotification(this);
        // Clears the app-wide flag that a(id, frame) sets to true.
        gameShowApp.setIsShowLiveBar(false);
        if (chatAdapter != null) {
            chatAdapter.swapCursor(null);
        }
        if (chatCursor != null) {
            chatCursor.close();
            chatCursor = null;
        }
        super.onDestroy();
    }

    @Override
    public String a() {
        return " 橙牛TV";
    }

    @Override
    public int b() {
        return R.drawable.dashen_logo;
    }

    /**
     * Builds the menu entries fresh on each call from the recorder state at that moment, so every
     * menu opening matches whether a broadcast is running. When idle the entries are start, edit
     * title and exit; while recording they are end, live management, ranking and edit title, in
     * that order.
     */
    @Override
    public List<a_2> a(int id) {
        boolean recording = Recorder.isRecording();
        final List<a_2> list = new ArrayList<a_2>();
        if (!recording) {
            list.add(new a_2(R.drawable.icon_start_live_normal, "开始直播",
                    new Runnable() {
                        @Override
                        public void run() {
                            // The timer view is shown before the start request is sent; the
                            // zero-id branch below and onRecordingFailed put the arrow back.
                            if (arrowView != null) {
                                arrowView.setVisibility(View.GONE);
                                arrowTimeView.setVisibility(View.VISIBLE);
                            }
                            int anchorId = controller.getAnchorId();
                            // An anchor id of 0 aborts the start: the views are reverted and a
                            // toast asks the user to log in again.
                            if (anchorId == 0) {
                                LogUtils.i(TAG, "click start living btn， but anchorId is zero！");
                                arrowView.setVisibility(View.VISIBLE);
                                arrowTimeView.setVisibility(View.GONE);
                                ToastUtil.showToast(getApplicationContext(), "请重新登录", 0);
                                return;
                            }
                            LogUtils.i(TAG, "click start living btn!");
                            // The start itself goes to the recorder service; the timer, heartbeat
                            // and push follow once the recorder reports through
                            // onRecordingStarted.
                            RecorderService
                                    .sendLiveStartForAnchor(context, anchorId);
                        }
                    }));
        }
        if (recording) {
            list.add(new a_2(R.drawable.icon_stop_live_normal, "结束直播",
                    new Runnable() {
                        @Override
                        public void run() {

                            LogUtils.i(TAG, "click end living btn!");
                            // Notifies GameShowService with END_LIVE and the anchor id before
                            // stopping the recorder; the views are reset later, in
                            // onRecordingStopped.
                            Intent intent = new Intent(context, GameShowService.class);
                            intent.putExtra(EXTRA_COMMAND, GameShowService.END_LIVE);
                            intent.putExtra("anchor_id", GameShowApp.getInstance().getLoginUser().getAnchor_id());
                            context.startService(intent);
                            RecorderService
                                    .sendRecordStop(ToolbarLive.this);
                        }
                    }));
            list.add(new a_2(R.drawable.icon_live_manager_normal,
                    "直播管理", new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i(TAG, "click living manager btn! and mXmppConfInfo == null ? is "
                                    + (xmppConfigureInfo == null));
                            // Shows a wait message when the chat adapter is missing or empty, or
                            // when no chat configuration has arrived yet.
                            if (chatAdapter == null || chatAdapter.getCount() <= 0 || xmppConfigureInfo == null) {
                                ToastUtil.showToast(getApplicationContext(), "正在连接聊天服务器，请稍后", 0);
                            }
                        }
                    }));
            list.add(new a_2(R.drawable.icon_rank_normal, "排行榜",
                    new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i(TAG, "click living rank btn!");
                            // The ranking popup is returned at once with a loading line and is
                            // filled in when the ranking request answers.
                            PopupWindow rankingPopup = createRankingPopup(null);
                            if (rankingPopup != null) {
                                rankingPopup.showAsDropDown(titleBar, 0,
                                        AndroidUtils.dip2px(getApplicationContext(), 2));
                            }
                        }
                    }));
        }
        list.add(new a_2(R.drawable.icon_edit_title_normal,
                "修改标题", new Runnable() {
            @Override
            public void run() {
                showEditTitlePopup(titleBar);
            }
        }));
        if (!recording) {
            list.add(new a_2(R.drawable.icon_exit_normal, "退出直播",
                    new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i(TAG, "click destory living btn!");
                            StandOutWindow.b(
                                    ToolbarLive.this,
                                    ToolbarLive.class);
                            // The info activity is launched only when the top task's package
                            // differs from this app's, and a null result counts as different.
                            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a
                            // service context, and FLAG_ACTIVITY_SINGLE_TOP reuses the activity if
                            // it is already on top.
                            if (!getPackageName().equals(getTopActivityPackage())) {
                                Intent mintent = new Intent();
                                mintent.setComponent(new ComponentName(context,
                                        "com.ixsatro.orangecow.ui.LiveInfoActivity"));
                                mintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.getApplicationContext().startActivity(mintent);
                            }
                        }
                    }));
        }
        return list;
    }

    /**
     * Requests the gift ranking for the current anchor. On success it replaces everything in the
     * container, including the loading line, with either an empty notice or up to three rows
     * numbered from 1; for example, five rankings give rows 1 to 3. On failure the loading line
     * stays and the server message is shown as a toast.
     */
    private void loadGiftRanking(final LinearLayout container) {
        int anchorId = controller.getAnchorId();
        request.getGiftRanking(anchorId,
                new ResultCallback<RankingResultList>() {

                    @Override
                    public void onCallback(RankingResultList rl) {
                        if (rl.isSuccess()) {
                            ArrayList<Ranking> gifts = rl
                                    .getResult_data();
                            container.removeAllViews();
                            if (rl.isEmpty()) {
                                LogUtils.i(TAG, "no gifts ");
                                TextView noGift = new TextView(context);
                                noGift.setText("没有收到礼物哦。");
                                noGift.setPadding(0, 30, 0, 30);
                                container.addView(noGift);
                            } else {
                                LayoutInflater inflater = LayoutInflater.from(ToolbarLive.this);
                                int count = gifts.size() > 3 ? 3 : gifts
                                        .size();
                                LogUtils.i(TAG, "there are some gifts and gifts size is " + count);
                                for (int i = 0; i < count; i++) {
                                    Ranking ranking = gifts.get(i);
                                    View itemLayout = inflater.inflate(
                                            R.layout.item_live_ranking, null);

                                    TextView tv = (TextView) itemLayout.findViewById(R.id.tv_ranking_position);
                                    tv.setText(String.valueOf((i + 1)));
                                    tv = (TextView) itemLayout.findViewById(R.id.tv_ranking_name);
                                    tv.setText(ranking.getNick());
                                    tv = (TextView) itemLayout.findViewById(R.id.tv_ranking_wealth);
                                    // Wealth is shown as the ranking's total spend followed by the
                                    // "牛币" suffix.
                                    tv.setText(ranking.getTotal_use_yb() + "牛币");

                                    container.addView(itemLayout);
                                }
                            }
                        } else {
                            ToastUtil.showToast(getApplicationContext(),
                                    rl.getMsg(context), 1);
                        }
                    }
                });
    }

    public String getTopActivityPackage() {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the top task and returns the package of its top activity, or null when the
        // list is null or empty.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        String topPkgName = null;
        if (runningTasks != null && !runningTasks.isEmpty()) {
            topPkgName = runningTasks.get(0).topActivity.getPackageName()
                    .toString();
        }
        return topPkgName;
    }

    /*-- 弹框 --*/
    @Override
    public PopupWindow b(final int id) {
        // Builds the drop-down menu as a new focusable horizontal popup, popupWidth wide, with one
        // cell for each entry returned by a(id); a null list is replaced by a single quit entry.
        // Tapping a cell runs its action first and then dismisses the popup.
        List<a_2> actionList = a(id);
        if (actionList == null) {
            actionList = new ArrayList<a_2>();
            actionList.add(new a_2(
                    android.R.drawable.ic_menu_close_clear_cancel, "Quit "
                    + a(), new Runnable() {
                @Override
                public void run() {
                    j();
                }
            }));
        }
        LinearLayout dd = new LinearLayout(this);
        dd.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        LayoutInflater inflater = LayoutInflater.from(this);
        final PopupWindow window = new PopupWindow(dd, popupWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        for (final a_2 item : actionList) {
            ViewGroup viewGroup = (ViewGroup) inflater
                    .inflate(R.layout.chat_drop_down_item, null);
            // Weight 1 with a wrap-content width shares any leftover width evenly among the cells.
            viewGroup.setLayoutParams(params);
            dd.addView(viewGroup);

            ImageView iv = (ImageView) viewGroup.findViewById(R.id.icon);
            iv.setImageResource(item.a);
            TextView tv = (TextView) viewGroup
                    .findViewById(R.id.description);
            tv.setText(item.b);
            viewGroup.setBackgroundColor(getResources().getColor(
                    R.color.transparent));
            viewGroup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.c.run();

                    window.dismiss();
                }
            });
        }
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.color_cc000000)));

        return window;
    }

    /**
     * Inflates the bar into the given frame and wires it up: the list area starts hidden, the
     * arrow and timer views open the menu on click, and the chat line toggles the collapsed and
     * expanded states. It then creates the gift manager once, starts network polling, opens the
     * menu automatically on devices that pass the manufacturer check, builds the chat list if a
     * configuration already exists, and starts both timer messages.
     */
    @Override
    public void a(final int id, FrameLayout frame) {
        LogUtils.i(TAG, "createAndAttachView");
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater
                .inflate(R.layout.chat_float_view2, frame, true);
        contentView = layout.findViewById(R.id.fl_content);
        // Starts collapsed; the chat line's click handler is the only place that makes it visible.
        contentView.setVisibility(View.GONE);
        chatListView = (ListView) layout.findViewById(R.id.lv_chat_msg);
        cornerView = (ImageView) layout.findViewById(R.id.corner);
        // The corner forwards its touches to e(...), whereas the arrow, timer and chat line below
        // forward theirs to d(...).
        cornerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return e(id, w(id),
                        v, event);
            }
        });

        titleBar = layout.findViewById(R.id.titlebar);
        arrowView = (TextView) layout.findViewById(R.id.tv_arrow);
        arrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow popupWindow = b(id);
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(titleBar, 0,
                            AndroidUtils.dip2px(getApplicationContext(), 2));
                }
            }
        });
        arrowView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return d(
                        id, w(id), v,
                        event);
            }
        });
        arrowTimeView = (TextView) layout.findViewById(R.id.tv_arrow_time);
        arrowTimeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow popupWindow = b(id);
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(titleBar, 0,
                            AndroidUtils.dip2px(getApplicationContext(), 2));
                }
            }
        });
        arrowTimeView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return d(
                        id, w(id), v,
                        event);
            }
        });
        chatMsgView = (TextView) layout.findViewById(R.id.atv_chat_msg);
        chatMsgView.setHorizontallyScrolling(true);// 使TextView可以滚动
        chatMsgView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return d(
                        id, w(id), v,
                        event);
            }
        });

        chatMsgView.setOnClickListener(new OnClickListener() {
            // 点击展开或折叠聊天列表
            @Override
            public void onClick(View v) {
                // Each tap flips the list area and the window height together: if params.height is
                // at most the collapsed size it becomes 80 percent of popupWidth, otherwise it
                // drops back to collapsedHeight. When the height starts as WRAP_CONTENT, a
                // negative value, the first tap expands; for example, with a 500-pixel width and
                // an 80-pixel bar the height alternates between 400 and 80.
                Window window = w(id);
                if (window != null) {
                    StandOutLayoutParams params = window.b();
                    if (contentView.getVisibility() == View.VISIBLE) {
                        contentView.setVisibility(View.GONE);
                        params.i = collapsedHeight;
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                        params.i = 2 * collapsedHeight;
                    }

                    if (params.height > collapsedHeight) {
                        params.height = collapsedHeight;
                    } else {
                        params.height = (int) (popupWidth * 0.80f);
                    }
                    a(id, params);
                }
            }
        });

        networkStatusIcon = (ImageView) layout
                .findViewById(R.id.iv_network_status);

        // Created and loaded only once per service, even when the view is rebuilt; showChatItem
        // and the chat adapter both read from it.
        if (giftManager == null) {
            giftManager = new GiftManager(getApplication());
            giftManager.setRequest(request);
            giftManager.loadData();
        }

        ChatItem ci = new ChatItem();
        ci.content = getString(R.string.no_chat_message);
        ci.type = 16;

        // Starts the five-second network polling chain; networkStatusIcon has to be assigned
        // first, because the first pass reads its drawable.
        updateNetworkStatus();

        LogUtils.i(TAG, "mOperateTip = " + operateTipShown + ", isXiaoMi ? " + isXiaomiDevice());
        // On devices that pass the manufacturer check, the menu opens by itself 300 ms after the
        // view is built, but only if the arrow is still visible, which it is not during a
        // broadcast.
        if (!operateTipShown && isXiaomiDevice()) {
            // 弹出小米设备录制按钮选项
            arrowView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (arrowView.getVisibility() == View.VISIBLE) {
                        arrowView.performClick();
                    }
                }
            }, 300);
            operateTipShown = true;
        }

        // Covers a configuration that arrived before the view existed; when it arrives later, the
        // window-data callback calls initChatAdapter itself.
        if (xmppConfigureInfo != null) {
            initChatAdapter();
        }

        gameShowApp.setIsShowLiveBar(true);

        // The timer switch is queued first, so a running broadcast shows the timer view before the
        // first time refresh.
        handler.sendEmptyMessage(MSG_SWITCH_TO_TIMER);
        handler.sendEmptyMessage(MSG_REFRESH_TIME);

    }

    /**
     * Requires xmppConfigureInfo to be set. Only while no cursor is open, it opens the room's chat
     * history ordered by add time and wraps it in an anchor-mode adapter; a(id, window) closes the
     * cursor and sets it to null, so the next call opens a new one.
     */
    private void initChatAdapter() {
        LogUtils.i(TAG, "createCursor and create chatAdapter and mXmppConfInfo == null ? "
                + (xmppConfigureInfo == null));

        // 加载历史记录
        if (chatCursor == null) {
            chatCursor = ChatItem
                    .getCursor(ChatItem.class, "CHAT_ID = ? ",
                            new String[]{xmppConfigureInfo.getXmpp_live_chat_id()}, null,
                            "ADD_TIME ASC", null);
            // Registering the notification URI lets content changes under
            // ChatItem.NOTIFICATION_URI reach observers of this cursor.
            chatCursor.setNotificationUri(getContentResolver(),
                    ChatItem.NOTIFICATION_URI);
            chatAdapter = new LiveChatAdapter(this, chatCursor,
                    true, xmppHelper, xmppConfigureInfo.getXmpp_live_chat_id());
            chatAdapter.isShowItemBg(false);
            chatAdapter.setIsAnchor(true);
            chatAdapter.setMuneCallBack(new LiveChatAdapter.MuneCallBack() {

                @Override
                public void showMunePop(String user, View atChatView, int chatType) {
                    // Empty users and users that isUserInDB finds for this room get no menu; any
                    // other user becomes selectedUser for the popup buttons.
                    if (TextUtils.isEmpty(user)) {
                        return;
                    }
                    if (xmppHelper.isUserInDB(
                            xmppConfigureInfo.getXmpp_live_chat_id(),
                            user)) {
                        return;//如果是管理不显示该菜单
                    }
                    selectedUser = user;

                    int height = getResources().getDisplayMetrics().heightPixels;// 当前屏幕高度

                    Rect atChatViewBounds = new Rect();
                    atChatView.getGlobalVisibleRect(atChatViewBounds);

                    int authorityPopHeight = AndroidUtils.dip2px(context, 65);
                    // Picks the side from where the row ends: if its bottom plus the popup height
                    // from dip2px(65) would pass the screen height, the popup opens above the row,
                    // otherwise below it. For example, on a 1920-pixel screen a row ending at 1880
                    // with a 130-pixel popup gives 2010, so it opens above.
                    if ((atChatViewBounds.bottom + authorityPopHeight) > height) {// 在屏幕下半部分
                        showAuthorityPopUp(atChatView, user);

                    } else {// 在屏幕上半部分
                        showAuthorityPopDown(atChatView, user);
                    }
                }
            });
            chatAdapter.setGiftManager(giftManager);

            // The list view may not exist yet; in that case the adapter is kept but not attached
            // here.
            if (chatListView != null) {
                chatListView.setAdapter(chatAdapter);
            }
        }
    }

    private void registerChatReceiver() {
        LogUtils.i(TAG, "createBroadCastReceiver ");
        IntentFilter messageIntent = new IntentFilter();
        messageIntent.addAction("com.ixsatro.orangecow.chat.message.update");
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, messageIntent);
    }

    /**
     * Adds a second filter for incoming message updates to the same receiver, so one onReceive
     * handles both actions.
     */
    private void registerComeChatReceiver() {
        LogUtils.i(TAG, "createComeBroadCastReceiver ");
        IntentFilter comeMessageIntent = new IntentFilter();
        comeMessageIntent.addAction(ACTION_COME_MESSAGE_UPDATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, comeMessageIntent);
    }

    /**
     * Releases the chat cursor before delegating to the superclass: the adapter drops the cursor
     * first so the list never reads it closed, and setting it to null lets initChatAdapter open a
     * fresh one later.
     */
    @Override
    public boolean a(int id, Window window) {
        LogUtils.i(TAG, "onHide , id = " + id);
        if (chatAdapter != null) {
            chatAdapter.swapCursor(null);
        }
        if (chatCursor != null) {
            chatCursor.close();
            chatCursor = null;
        }
        return super.a(id, window);
    }

    /**
     * Builds the initial window parameters: popupWidth wide, WRAP_CONTENT high, and placed a third
     * of the way down the screen, for example y 640 on a 1920-pixel-high display. The other fields
     * are derived from popupWidth and collapsedHeight, and on devices that pass the manufacturer
     * check the window type becomes TYPE_TOAST.
     */
    @Override
    public StandOutLayoutParams b(int id, Window window) {
        StandOutLayoutParams params = new StandOutLayoutParams(id, popupWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        int height = getResources().getDisplayMetrics().heightPixels;
        params.y = height / 3;
        params.h = popupWidth * 1;
        params.i = collapsedHeight;// 默认折叠状态下高度

        params.k = (int) (popupWidth * 2f);
        if (isXiaomiDevice()) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        return params;
    }

    /**
     * A case-insensitive test of Build.MANUFACTURER; it decides both the window type and the
     * automatic menu opening.
     */
    private boolean isXiaomiDevice() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer.toUpperCase().contains("XIAOMI");
    }

    @Override
    public int c(int id) {
        return wei.mark.standout.a.a_2.f
                | wei.mark.standout.a.a_2.n
                | wei.mark.standout.a.a_2.h
                | wei.mark.standout.a.a_2.j;
    }

    @Override
    public String d(int id) {
        return "点击关闭直播聊天信息窗";
    }

    @Override
    public Intent e(int id) {
        return StandOutWindow.e(this, getClass(), id);
    }

    @Override
    public Notification a(int id, boolean hidden) {
        return super.a(id, hidden);
    }

    public void unregisterRecorderListener() {
        Recorder.unRegisterListener(this);
    }

    public void registerRecorderListener() {
        Recorder.registerListener(this);
    }

	/*-- Recorder 的监听回调 --*/

    @Override
    public void onRecordingFailed(final int code, final String message) {
        // Cancels the pending heartbeat at once; one second later, on the handler, it resets the
        // views, cancels the pending push and shows the error. The failure activity opens only
        // when the window views exist.
        LogUtils.i(TAG, "onRecordingFailed  : errCode = " + code + ", msg = "
                + message);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (arrowView != null) {
                    arrowView.setVisibility(View.VISIBLE);
                    arrowTimeView.setVisibility(View.GONE);
                    arrowTimeView.setText("00:00");
                    chatMsgView.setText("欢迎进入直播间，开启直播吧");
                    showLiveFailedView(code, message);
                }
                handler.removeCallbacks(pushRunnable);
                ToastUtil.showToast(getApplicationContext(), message, 1);
            }
        }, 1000);

        handler.removeCallbacks(beatRunnable);
    }

    @Override
    public void onRecordingStarted() {
        // Three things happen: the timer view replaces the arrow after one second, the heartbeat
        // chain restarts (a pending beat is removed, then scheduleBeat posts one immediately if
        // none started in the last minute), and GameShowService receives START_LIVE with the
        // anchor id. Last, a single push request is scheduled five minutes ahead, replacing any
        // earlier one.
        LogUtils.i(TAG, "onRecordingStarted");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (arrowTimeView != null) {
                    if (arrowTimeView.getVisibility() != View.VISIBLE) {
                        arrowView.setVisibility(View.GONE);
                        arrowTimeView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1000);

        handler.removeCallbacks(getBeatRunnable());
        LogUtils.i(TAG, "start recording beat");
        scheduleBeat();

        LogUtils.i(TAG, "to start live");
        Intent result = new Intent(context, GameShowService.class);
        result.putExtra(EXTRA_COMMAND, GameShowService.START_LIVE);
        result.putExtra("anchor_id", GameShowApp.getInstance().getLoginUser().getAnchor_id());
        context.startService(result);

        LogUtils.i(TAG, "start to push live");
        handler.removeCallbacks(getPushRunnable());
        // 5mins
        handler.postDelayed(getPushRunnable(), 5 * 60 * 1000);
    }

    @Override
    public void onRecordingStopped() {
        // Follows the failure path without the failure activity: the heartbeat is removed now, and
        // one second later the arrow returns, the timer text resets to 00:00, the welcome line is
        // restored, the pending push is cancelled and a toast says goodbye.
        LogUtils.i(TAG, "onRecordingStopped");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (arrowView != null) {
                    arrowView.setVisibility(View.VISIBLE);
                    arrowTimeView.setVisibility(View.GONE);
                    arrowTimeView.setText("00:00");
                    chatMsgView.setText("欢迎进入直播间，开启直播吧");
                }
                handler.removeCallbacks(pushRunnable);
                ToastUtil.showToast(getApplicationContext(),
                        "直播结束，辛苦啦~", 1);
            }
        }, 1000);

        handler.removeCallbacks(beatRunnable);
    }

    @Override
    public void onRecordingWarning(final int warningCode, String warningMessage) {
        LogUtils.i(TAG, "onRecordingWarning  : errCode = " + warningCode
                + ", msg = " + warningMessage);
        // Only warning code 15 reaches the user, as a toast built from recorder_code_5; every
        // other warning is only logged.
        if (15 == warningCode) {
            ToastUtil.showToast(getApplicationContext(),
                    context.getString(R.string.recorder_code_5), 0);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context, and
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the failure screen out of the recent-tasks list.
     */
    private void showLiveFailedView(int code, String message) {
        LogUtils.i(TAG, "liveRecordingFailed  : errCode = " + code + ", msg = " + message + ", and show failed view");
        Intent liveFailedIntent = new Intent(context, LiveFailedActivity.class);
        liveFailedIntent.putExtra("code", code);
        liveFailedIntent.putExtra("message", message);
        liveFailedIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(liveFailedIntent);
    }

    /**
     * Posts the next heartbeat so that beats start at least one minute apart, measured from
     * lastBeatTime; it posts nothing when the recorder is not recording and its type is 1. For
     * example, if the last beat started 20 s ago the next one is posted 40 s later, and with no
     * beat yet (lastBeatTime 0) it is posted immediately.
     */
    final void scheduleBeat() {
        boolean isRecording = Recorder.isRecording();
        int type = Recorder.getType();
        LogUtils.w(TAG, " isRecording == " + isRecording
                + ", recorder type = " + type);
        if (isRecording || 1 != type) {
            long deltaTime = System.currentTimeMillis() - lastBeatTime;
            if (deltaTime > ONE_MINUTE_MILLIS) {
                handler.post(getBeatRunnable());
            } else {// delay
                handler.postDelayed(getBeatRunnable(), ONE_MINUTE_MILLIS - deltaTime);
            }
        }
    }

    @Override
    public int f() {
        return R.drawable.dashen_logo;
    }

    @Override
    public String f(int id) {
        return "橙牛TV";
    }

    @Override
    public String g(int id) {
        return "点击显示直播聊天信息窗";
    }

    @Override
    public Intent h(int id) {
        return StandOutWindow.d(this, getClass(), id);
    }

    @Override
    public Animation i(int id) {
        return AnimationUtils.loadAnimation(this,
                android.R.anim.slide_out_right);
    }

    /**
     * Sets the drawable level of the network icon from the connection type and, during a
     * broadcast, from the video frame loss, then reposts itself every 5 seconds until onDestroy
     * clears the handler. Levels 0 to 3 belong to Wi-Fi, 5 to 8 to mobile, and 4 or 9 to no
     * connection, depending on whether the last known type was Wi-Fi.
     */
    @SuppressWarnings("deprecation")
    final void updateNetworkStatus() {
        NetworkInfo info = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected()) {
            // network status icon
            if (networkType != ConnectivityManager.TYPE_WIFI) {
                // The level is reset to 0 only when the type changes to Wi-Fi; while the type
                // stays the same, the previous level remains unless the recording branch below
                // replaces it.
                Drawable d = networkStatusIcon.getDrawable();
                d.setLevel(0);
            }
            networkType = ConnectivityManager.TYPE_WIFI;
        } else {
            info = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isConnected()) {
                // network status icon
                if (networkType != 2) {
                    // 2 is this class's own value for mobile, not the platform constant, so the
                    // comparison and the assignment here must keep using the same number.
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(5);
                }
                networkType = 2;
            } else {// no net info
                LogUtils.w("no mobile net info");
                // With neither Wi-Fi nor mobile connected, networkType keeps its last value, so
                // level 4 follows a lost Wi-Fi connection and level 9 follows anything else.
                if (networkType == ConnectivityManager.TYPE_WIFI) {// wifi
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(4);
                } else {
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(9);
                }
            }
        }
        // During a broadcast the loss fraction picks a band: up to 0.03, up to 0.1, up to 0.3, or
        // above 0.3. For example, 0.05 on Wi-Fi gives level 1 and 0.2 on mobile gives level 7,
        // while a negative value falls into the last band. Any type other than Wi-Fi, including no
        // connection, uses the mobile levels.
        if (networkStatusIcon != null && Recorder.isRecording()) {
            float lossFrame = Recorder.getVideoLostFrame();
            LogUtils.i("getVideoLostFrame = " + lossFrame);
            if (networkType == ConnectivityManager.TYPE_WIFI) {// wifi
                if (lossFrame >= 0 && lossFrame <= 0.03f) {
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(0);
                } else if (lossFrame > 0.03f && lossFrame <= 0.1f) {
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(1);
                } else if (lossFrame > 0.1f && lossFrame <= 0.3f) {
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(2);
                } else if (lossFrame > 0.3f) {
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(3);
                } else {
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(3);
                }
            } else {// mobile
                if (lossFrame >= 0 && lossFrame <= 0.03f) {
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(5);
                } else if (lossFrame > 0.03f && lossFrame <= 0.1f) {
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(6);
                } else if (lossFrame > 0.1f && lossFrame <= 0.3f) {
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(7);
                } else if (lossFrame > 0.3f) {
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(8);
                } else {
                    Drawable d = networkStatusIcon.getDrawable();
                    d.setLevel(8);
                }
            }
        }
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                updateNetworkStatus();
            }
        }, 5000);
    }

    /**
     * Restores always-scroll transcript mode on the chat list when the authority popup closes,
     * undoing the disabled mode set when it was shown.
     */
    private class AuthroityPopDismissListener implements
            PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
			/* 弹窗消失，让listview返回滚动模式 */
            chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    /**
     * Inflates the two-button popup once; both buttons go to this class's onClick, where
     * blockButton, relabelled with set_housing, performs the grant action. The popup is focusable,
     * not touchable outside, and has a transparent background drawable.
     */
    private void initAuthorityPop() {
        LogUtils.i(TAG, "initAuthorityPop");

        View authorityPop = LayoutInflater.from(this).inflate(
                R.layout.authroity_layout, null);
        authorityPopBg = (LinearLayout) authorityPop
                .findViewById(R.id.ll_pop_bg);
        gagButton = (Button) authorityPop.findViewById(R.id.btn_gag);
        gagButton.setOnClickListener(this);
        blockButton = (Button) authorityPop.findViewById(R.id.btn_block);
        blockButton.setText(R.string.set_housing);
        blockButton.setOnClickListener(this);

        authorityPopup = new PopupWindow(context);
        authorityPopup.setContentView(authorityPop);
        authorityPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        authorityPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dismissListener = new AuthroityPopDismissListener();
        authorityPopup.setOnDismissListener(dismissListener);
        authorityPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        authorityPopup.setFocusable(true);
        authorityPopup.setOutsideTouchable(false);
    }

    /**
     * Returns a focusable popup that first shows a loading line; loadGiftRanking replaces that
     * content when the request answers, so the popup may already be on screen when it changes.
     */
    private PopupWindow createRankingPopup(ArrayList<Ranking> rankings) {
        LogUtils.i(TAG, "initRankingPop");

        LinearLayout dd = new LinearLayout(this);
        dd.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow window = new PopupWindow(dd, popupWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.color_cc000000)));

        TextView loading = new TextView(context);
        loading.setText("正在加载...");
        loading.setPadding(0, 30, 0, 30);
        dd.addView(loading);

        loadGiftRanking(dd);

        return window;
    }

    /**
     * Builds a new edit popup on every call; the stored room title becomes the hint, the stored
     * category id is captured for the save, and the popup drops down 2 dip-units below the given
     * view.
     */
    private void showEditTitlePopup(View parent) {
        LogUtils.i(TAG, "initEditTitlePop");

        LinearLayout dd = new LinearLayout(this);
        dd.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow editTitlePop = new PopupWindow(dd, popupWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        View editTitleLayout = LayoutInflater.from(this).inflate(
                R.layout.layout_live_edit_title, null);
        String roomTitle = GPreferencesUtils.getLiveRoomTitle(context);
        final long cid = GPreferencesUtils.getLiveCatId(context);
        final EditText editText = (EditText) editTitleLayout
                .findViewById(R.id.et_live_title);
        if (!TextUtils.isEmpty(roomTitle)) {
            editText.setHint(roomTitle);
        } else {
            LogUtils.w(TAG, "live room title is null");
        }
        Button save = (Button) editTitleLayout.findViewById(R.id.btn_save);
        save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String newTitle = editText.getText().toString().trim();
                // Accepts a trimmed title of 1 to 16 characters: blank input or a 17-character
                // title shows the illegal-title message and keeps the popup open, while a valid
                // title starts the update and closes it.
                if (TextUtils.isEmpty(newTitle) || newTitle.length() > 16) {// 无效标题
                    ToastUtil.showToast(getApplicationContext(),
                            context.getString(R.string.live_title_illegal), 0);
                } else {
                    updateLiveTitle(cid, newTitle);
                    editTitlePop.dismiss();
                }
            }
        });
        dd.addView(editTitleLayout);
        editTitlePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clears the field on dismissal; because each call creates a new popup and field,
                // this only affects the instance being closed.
                editText.setText("");
            }
        });
        editTitlePop.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.color_cc000000)));
        editTitlePop.showAsDropDown(parent, 0,
                AndroidUtils.dip2px(context, 2));

    }

    /**
     * Sends the new name to the server together with the anchor id, the category id narrowed to
     * int and type 1. The stored local title changes only on success, so after a failed save the
     * old title stays as the hint, and network errors and server errors get different messages.
     */
    private void updateLiveTitle(long cid, final String newTitle) {
        LogUtils.i(TAG, "editLiveRoomTitle");
        AnchorHouse ah = new AnchorHouse();
        ah.setAnchor_id(controller.getAnchorId());
        ah.setCid((int) cid);
        ah.setType(1);// 直播类型
        ah.setName(newTitle);
        request.updateAnchorHouse(ah, null,
                new ResultCallback<SimpleResult>() {

                    @Override
                    public void onCallback(SimpleResult r) {
                        if (r.isSuccess()) {
                            ToastUtil.showToast(getApplicationContext(),
                                    "修改房间标题成功", 0);

                            GPreferencesUtils.setLiveRoomTitle(context, newTitle);
                        } else if (r.isNetworkErr()) {
                            ToastUtil.showToast(getApplicationContext(),
                                    "网络异常", 0);
                        } else {
                            ToastUtil.showToast(getApplicationContext(),
                                    r.getMsg(context), 0);
                        }
                    }
                });
    }

    /**
     * Handles the two authority buttons for selectedUser: gagButton calls block and blockButton
     * calls grant2ChatManager on the configured room. Without a selected user or a live connection
     * nothing happens, the popup stays open and the selection is kept; after an action is sent the
     * selection is cleared and the popup dismissed.
     */
    @Override
    public void onClick(View v) {
        if (v == gagButton) {// 禁言按钮
            if (TextUtils.isEmpty(selectedUser)) {
                return;
            }

            if (xmppHelper != null) {
                if (xmppHelper.isConnected()) {
                    xmppHelper.block(xmppConfigureInfo.getXmpp_live_chat_id(), selectedUser);
                    selectedUser = null;
                    if (authorityPopup != null && authorityPopup.isShowing()) {
                        authorityPopup.dismiss();
                    }
                }
            }
        } else if (v == blockButton) {// 授权按钮
            if (TextUtils.isEmpty(selectedUser)) {
                return;
            }

            if (xmppHelper != null) {
                if (xmppHelper.isConnected()) {
                    xmppHelper.grant2ChatManager(xmppConfigureInfo.getXmpp_live_chat_id(), selectedUser);
                    selectedUser = null;
                    if (authorityPopup != null && authorityPopup.isShowing()) {
                        authorityPopup.dismiss();
                    }
                }

            }
        }
    }

    private void showAuthorityPopDown(View atChatView, String user) {
        chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);

        authorityPopBg.setBackgroundResource(R.drawable.bg_authroity);
        int lines = ((TextView) atChatView).getLineCount();
        if (lines > 1) {
            lines -= 1;
        } else {
            lines = 0;
        }
        authorityPopup.showAsDropDown(atChatView, 0,
                -AndroidUtils.dip2px(context, lines * 15));
    }

    /**
     * Same as the downward case but with the upward background and an extra 84 dip-units of lift,
     * so a one-line row is raised by dip2px(84) and a two-line row by dip2px(99).
     */
    private void showAuthorityPopUp(View atChatView, String user) {
        chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);

        authorityPopBg.setBackgroundResource(R.drawable.bg_authroity_up);
        int lines = ((TextView) atChatView).getLineCount();
        if (lines > 1) {
            lines -= 1;
        } else {
            lines = 0;
        }
        authorityPopup
                .showAsDropDown(atChatView, 0,
                        -AndroidUtils.dip2px(
                                context,
                                (lines * 15) + 84));
    }

    /**
     * Joins the room named in the configuration only when a user with a positive uid is logged in
     * and getXRoom finds no room for that name and domain; a null configuration does nothing.
     */
    private void joinChatRoom(XMPPConfigureInfo xmppInfo, boolean group) {
        LogUtils.i("XMPP", "createChatRoom");
        if (xmppInfo != null) {
            boolean isLogin = true;// 判断登录
            User currentUser = controller.getUser();
            if (currentUser == null
                    || currentUser.getUid() <= 0) {
                isLogin = false;
            }

            if (isLogin) {
                String chatRoomName = xmppInfo.getXmpp_live_chat_id();
                LogUtils.e(TAG, "xmpp_live_chat_id = " + chatRoomName);
                if (xmppHelper.getXRoom(chatRoomName, xmppInfo.getXmpp_room_domain()) != null) {
                    LogUtils.i("XMPP", "chat Id = " + chatRoomName + ", this room has entered");
                } else {// 如果房间未建立则创建房间
                    xmppHelper.joinChatRoom(xmppInfo);
                }
            } else {
                LogUtils.e("XMPP", "user is null!");
            }

        }
    }

    /**
     * Receives data sent to this window, always running the superclass handling first. When
     * fromWindow is 1 and the data carries a serializable "xmppInfo", that configuration is kept,
     * the room is joined and the chat list is built; fromWindow 2 is only logged.
     */
    @Override
    public void a(int id, int fromWindow, Bundle data,
                  Class<? extends StandOutWindow> fromClass, int requestCode) {
        super.a(id, fromWindow, data, fromClass, requestCode);

        if (data != null && fromWindow == 1) {
            XMPPConfigureInfo xmppConfInfo = (XMPPConfigureInfo) data
                    .getSerializable("xmppInfo");
            if (xmppConfInfo == null) {
                LogUtils.e("XMPPConfigureInfo is null.");
            } else {
                xmppConfigureInfo = xmppConfInfo;
                joinChatRoom(xmppConfigureInfo, false);
                // 初始化管理员聊天框
                initChatAdapter();
            }
        } else if (fromWindow == 2) {// 直播管理

            LogUtils.e("go to live manager");
        }
    }

}
