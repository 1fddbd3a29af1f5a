package com.ixsatro.orangecow.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.HotWords;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.widget.LiveHouseAuthorityDialog;
import com.ixsatro.orangecow.wxapi.WXPayEntryActivity;
import com.ixsatro.orangecow.xmpp.RoomsManager;
import com.ixsatro.orangecow.xmpp.XmppHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import tigase.d.a.a.f_2;
import tigase.d.a.a.g.b.k.d;
import tigase.d.a.a.g.b.k.j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room's other jobs: danmaku and hot words, the gift shown in the room and recharge,
 * network feedback and leaving, an admin's mute and blacklist, fullscreen and back.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomMoreJobsTest {
    private static final String ROOM_DOMAIN = "conference.localhost";

    private ActivityController<LiveVideoActivity> mController;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void leave() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void login(String mobile) {
        User user = new User();
        user.setUsername(mobile);
        user.setUserpwd("123456");
        UserResult result = TestServer.answer(cb -> Request.getInstance(app()).login(user, cb));
        assertTrue(result.isSuccess());
    }

    /** Enters a room on Wi-Fi through the intent active() builds, and waits for its chat room. */
    private LiveVideoActivity enter(int house, int anchor) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://127.0.0.1:1935/live/live_" + house),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        LiveInfo row = new LiveInfo();
        row.setAnchor_house_id(house);
        row.setAnchor_id(anchor);
        LiveVideoActivity.active(app(), row);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        mController = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        LiveVideoActivity activity = mController.get();
        TestServer.waitFor(() -> activity.mXmppInfo != null
                && XmppHelper.getInstance().getXRoom("live_" + house, ROOM_DOMAIN) != null);
        return activity;
    }

    private static List<ChatItem> chat(LiveVideoActivity activity) {
        List<ChatItem> rows = new ArrayList<ChatItem>();
        ListAdapter adapter = activity.mLvChat.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ChatItem item = new ChatItem();
            item.inflate((Cursor) adapter.getItem(i));
            rows.add(item);
        }
        return rows;
    }

    private static boolean chatHas(LiveVideoActivity activity, String content) {
        for (ChatItem item : chat(activity)) {
            if (content.equals(item.content)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> danmaku(LiveVideoActivity activity) {
        List<String> texts = new ArrayList<String>();
        List<BaseDanmaku> all = ReflectionHelpers.getField(activity.mDanmakuView, "mDanmakus");
        for (BaseDanmaku d : all) {
            texts.add(String.valueOf(d.text));
        }
        return texts;
    }

    @Test
    public void hotWordsSendAQuickChatShownAsDanmakuThatSwitchesOff() {
        login("13800000001");
        LiveVideoActivity activity = enter(201, 101);
        // The danmaku view comes with the playing stream.
        TestServer.waitFor(() -> activity.mDanmakuView != null);

        activity.findViewById(R.id.tv_hot_words).performClick();
        ListView words = (ListView) activity.findViewById(R.id.lv_hot_words);
        assertEquals(View.VISIBLE, words.getVisibility());
        assertTrue(words.getAdapter().getCount() > 0);
        String word = ((HotWords) words.getAdapter().getItem(0)).getName();
        words.performItemClick(null, 0, 0);
        assertEquals(View.GONE, words.getVisibility());
        TestServer.waitFor(() -> chatHas(activity, word));

        // Barrage off hides the danmaku, on shows it again.
        activity.findViewById(R.id.btn_barrage).performClick();
        assertFalse(activity.mBarrageBtn.isSelected());
        assertEquals(View.INVISIBLE, activity.mDanmakuView.getVisibility());
        activity.findViewById(R.id.btn_barrage).performClick();
        assertEquals(View.VISIBLE, activity.mDanmakuView.getVisibility());
    }

    @Test
    public void aGiftShowsInTheRoomAndRechargeOpensTheRechargeScreen() {
        login("13800000001");
        LiveVideoActivity activity = enter(201, 101);
        TestServer.waitFor(() -> activity.mDanmakuView != null && !activity.mGiftManager.getGiftList().isEmpty());
        activity.findViewById(R.id.btn_gift).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup gifts = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.hsv_gift_list)).getChildAt(0);
        gifts.getChildAt(0).performClick();
        dialog.findViewById(R.id.btn_give).performClick();
        String flower = activity.mGiftManager.getGiftList().get(0).getName();
        // The gift comes back through the room as a gift row and as danmaku.
        TestServer.waitFor(() -> !danmaku(activity).isEmpty());
        // The gift's picture follows the text in the chat row; the danmaku carries the text.
        assertEquals("[橙子玩家：" + app().getString(R.string.gift_send_from_user, " ", 1, flower) + "]",
                danmaku(activity).toString());

        dialog.findViewById(R.id.btn_yb_recharge).performClick();
        assertFalse(dialog.isShowing());
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), recharge.getComponent().getClassName());
    }

    @Test
    public void networkFeedbackAndLeavingReachTheService() {
        LiveVideoActivity activity = enter(202, 102);
        JsonObject room = null;
        for (JsonObject a : TestServer.store().table("anchors")) {
            room = a.get("anchor_house_id").getAsInt() == 202 ? a : room;
        }
        int online = room.get("online").getAsInt();

        activity.findViewById(R.id.video_header_right_img).performClick();
        activity.mTvNetworkFeedback.performClick();
        assertFalse(activity.mPopupWindow.isShowing());
        Intent feedback;
        do {
            feedback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (feedback.getIntExtra(GameShowService.COMMAND, 0) != GameShowService.FEEDBACK_NETWORK);
        // The stream's host and the room go with the report.
        assertEquals("127.0.0.1", feedback.getStringExtra("NODE_IP"));
        assertEquals(202, feedback.getIntExtra("ANCHOR_ID", 0));

        // Leaving: the service tells the server, and the room counts one viewer less.
        mController.pause().stop().destroy();
        mController = null;
        Intent leave;
        do {
            leave = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (leave.getIntExtra(GameShowService.COMMAND, 0) != GameShowService.LEAVE_HOUSE);
        ServiceController<GameShowService> service = Robolectric.buildService(GameShowService.class, leave).create();
        service.get().onStartCommand(leave, 0, 1);
        JsonObject left = room;
        TestServer.waitFor(() -> left.get("online").getAsInt() == online - 1);
        service.destroy();
    }

    @Test
    public void theRoomsOwnerMutesAndBlacklistsAViewerAndLiftsTheMute() throws Exception {
        // 萌萌 enters her own room first, so the chat server makes her its owner.
        login("13800000008");
        LiveVideoActivity activity = enter(204, 104);
        View authority = activity.findViewById(R.id.tv_house_authority);
        TestServer.waitFor(() -> authority.getVisibility() == View.VISIBLE);

        // A viewer on a client of their own speaks.
        tigase.d.b.i other = new tigase.d.b.i();
        d muc = new d(new RoomsManager());
        other.getModulesManager().a(muc);
        other.getConnectionConfiguration().a(f_2.a("u10005", "localhost"));
        other.login(true);
        j otherRoom = muc.a("live_204", ROOM_DOMAIN, "穷玩家");
        try {
            otherRoom.sendMessage("刷屏刷屏");
            TestServer.waitFor(() -> chatHas(activity, "刷屏刷屏"));

            // A tap on the row, then 禁言 mutes the viewer: what he sends now fails.
            tapRow(activity, "刷屏刷屏");
            assertEquals("穷玩家", activity.mSelectedUserName);
            ((View) ReflectionHelpers.getField(activity, "mBtnGag")).performClick();
            TestServer.waitFor(() -> activity.mXmppHelper.isUserInDB("live_204", "穷玩家"));

            // The list of muted users, and the mute lifted from it.
            authority.performClick();
            TestServer.waitFor(() -> activity.mHouseAuthorityDialog != null && activity.mHouseAuthorityDialog.isShowing());
            LiveHouseAuthorityDialog list = activity.mHouseAuthorityDialog;
            ListView rows = (ListView) list.findViewById(R.id.lv_manager);
            assertEquals(1, rows.getAdapter().getCount());
            activity.onDialogUnMute("穷玩家");
            TestServer.waitFor(() -> !activity.mXmppHelper.isUserInDB("live_204", "穷玩家"));

            // 拉黑 puts him out of the room.
            otherRoom.sendMessage("再来");
            TestServer.waitFor(() -> chatHas(activity, "再来"));
            tapRow(activity, "再来");
            ((View) ReflectionHelpers.getField(activity, "mBtnBlock")).performClick();
            TestServer.waitFor(() -> "outcast".equals(activity.mXmppHelper.getAdaminUserAffiliation("live_204", "穷玩家")));
        } finally {
            other.disconnect();
        }
    }

    private static void tapRow(LiveVideoActivity activity, String content) {
        ListView list = activity.mLvChat;
        TestServer.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                ChatItem item = new ChatItem();
                item.inflate((Cursor) list.getAdapter().getItem(list.getFirstVisiblePosition() + i));
                if (content.equals(item.content)) {
                    // A tap on the sender's name.
                    TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_content);
                    ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void fullscreenTurnsTheRoomAndBackTurnsItBeforeLeaving() {
        LiveVideoActivity activity = enter(201, 101);
        activity.mMax.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The host turns the screen.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        mController.configurationChange(land);
        assertTrue(activity.isLandscapeScreen());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_room_content).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.video_frame_layout).getLayoutParams().height);

        // Back in fullscreen turns the screen back, it does not leave.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        mController.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_room_content).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
