/*
 * Robolectric tests open a viewer's live room the way the live lists do, through
 * LiveVideoActivity.active, after faking a Wi-Fi connection and registering the room's RTMP stream
 * with ShadowMediaPlayer. enter() leaves the room's ActivityController in mController and records
 * the room's online count in mOnline. leave() tears the activity down, lets TestServer settle and
 * writes those counts back, because entering and leaving change them in the shared store. The
 * tests drive the chat, danmaku, gifts, follow button, ranking and video tabs, service commands,
 * moderation and orientation, then wait on TestServer until the screen or the store shows the
 * result. Other viewers are separate chat clients joined through join().
 */
package com.ixsatro.orangecow.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.HotWords;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.widget.LiveHouseAuthorityDialog;
import com.ixsatro.orangecow.wxapi.WXPayEntryActivity;
import com.ixsatro.orangecow.xmpp.RoomsManager;
import com.ixsatro.orangecow.xmpp.XmppHelper;

import net.lanvofen.pullrefresh.RefreshableGridView;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import tigase.d.a.a.f_2;
import tigase.d.a.a.g.b.k.d;
import tigase.d.a.a.g.b.k.j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewer's live room, entered as the live lists enter it, against the stand-in server and the
 * in-process chat server: room 201 of anchor 101 (阿牛, uid 10002) is live, and so are 202 (小鹿)
 * and 204 (萌萌).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {
    /**
     * The chat rooms' domain, passed to both room lookups and joins along with the live_ plus
     * house id room name.
     */
    private static final String ROOM_DOMAIN = "conference.localhost";

    /**
     * Set by enter(); tests that destroy the room themselves null it so leave() does not destroy
     * it a second time.
     */
    private ActivityController<LiveVideoActivity> mController;
    /** The online counts of the rooms entered, as they were before, put back after the test. */
    private final Map<Integer, Integer> mOnline = new HashMap<Integer, Integer>();

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void leave() {
        if (mController != null) {
            // settle() lets the teardown's pending work finish before the counts are put back.
            mController.pause().stop().destroy();
            TestServer.settle();
        }
        // Runs after the teardown, so the restored counts are not changed again by the room
        // leaving.
        for (Map.Entry<Integer, Integer> online : mOnline.entrySet()) {
            room(online.getKey()).addProperty("online", online.getValue());
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens a room on Wi-Fi through the intent active() builds, as the live lists do, and waits for
     * the entry answer and the chat room.
     */
    private LiveVideoActivity enter(int house, int anchor) {
        // The host is on Wi-Fi and knows the room's stream.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The room reads the active network when it is entered; here that is a connected Wi-Fi
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registers the stream URL for this house id with a 60000 ms duration, so the shadow media
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://127.0.0.1:1935/live/live_" + house),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // putIfAbsent keeps the count from the first entry, so a test that enters the same room
        // twice still restores the original value.
        mOnline.putIfAbsent(house, room(house).get("online").getAsInt());
        LiveInfo row = new LiveInfo();
        row.setAnchor_house_id(house);
        row.setAnchor_id(anchor);
        // active() only starts the activity; the intent it built is read back and given to
        // Robolectric, which starts nothing itself.
        LiveVideoActivity.active(app(), row);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        mController = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        LiveVideoActivity activity = mController.get();
        // Waits for both the entry answer and the joined chat room, since the tests need one or
        // the other.
        TestServer.waitFor(() -> activity.mXmppInfo != null
                && XmppHelper.getInstance().getXRoom("live_" + house, ROOM_DOMAIN) != null);
        return activity;
    }

    private static String text(LiveVideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> chat(LiveVideoActivity activity) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = activity.mLvChat.getAdapter();
        // Each adapter row is a Cursor that ChatItem.inflate turns back into an item; a null
        // adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ChatItem item = new ChatItem();
            item.inflate((Cursor) adapter.getItem(i));
            rows.add(item.content);
        }
        return rows;
    }

    private static List<String> danmaku(LiveVideoActivity activity) {
        List<String> texts = new ArrayList<String>();
        // The danmaku view keeps its list in a private field, so it is read by reflection.
        List<BaseDanmaku> all = ReflectionHelpers.getField(activity.mDanmakuView, "mDanmakus");
        for (BaseDanmaku d : all) {
            texts.add(String.valueOf(d.text));
        }
        return texts;
    }

    private static JsonObject room(int house) {
        JsonObject room = null;
        for (JsonObject a : TestServer.rows("anchors")) {
            // Every row is scanned and the last one with that house id wins; the result is null
            // when none matches.
            room = a.get("anchor_house_id").getAsInt() == house ? a : room;
        }
        return room;
    }

    /** Another viewer, on a client of their own, joins a room under a nick. */
    private static j join(tigase.d.b.i other, String user, String room, String nick) throws Exception {
        // Registers a module built over a fresh RoomsManager on the other client, sets its user on
        // localhost and logs in before asking the module for the room; callers send messages
        // through the object it returns.
        d muc = new d(new RoomsManager());
        other.getModulesManager().a(muc);
        other.getConnectionConfiguration().a(f_2.a(user, "localhost"));
        other.login(true);
        return muc.a(room, ROOM_DOMAIN, nick);
    }

    @Test
    public void enteringPlaysTheStreamAndShowsTheAnchor() {
        LiveVideoActivity activity = enter(201, 101);

        assertEquals("阿牛", text(activity, R.id.tv_anchor_name));
        // The shown count is the row's online value after the 在线 prefix.
        assertEquals("在线 " + room(201).get("online").getAsInt(), text(activity, R.id.tv_online_count));
        assertEquals("阿牛的峡谷教室", text(activity, R.id.video_header_mid_title_tv));
        // Playback starts asynchronously once the shadow player has prepared the registered
        // stream.
        TestServer.waitFor(() -> activity.mStreamingPlayer.isPlaying());

        // Report from the "more" menu.
        activity.findViewById(R.id.video_header_right_img).performClick();
        // The report item sits in the popup the more button opens, and the report screen receives
        // the anchor id 101.
        activity.reportTv.performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(101, report.getIntExtra("report_id", 0));
    }

    @Test
    public void chatTypedAndFromAnotherClientShowsInTheListAndAsDanmaku() throws Exception {
        // That phone logs in uid 10001, whose nick comes before the text in the danmaku.
        TestServer.login("13800000001");
        LiveVideoActivity activity = enter(201, 101);
        // The danmaku view comes with the playing stream.
        TestServer.waitFor(() -> activity.mDanmakuView != null);

        ((EditText) activity.findViewById(R.id.et_chat)).setText("主播好厉害");
        activity.findViewById(R.id.btn_chat_send).performClick();
        // Sending clears the input at once, before the message comes back from the chat room.
        assertEquals("", text(activity, R.id.et_chat));
        // The danmaku is posted a moment after the row: the clock has to run.
        TestServer.frames(() -> chat(activity).contains("主播好厉害")
                && danmaku(activity).contains("橙子玩家：主播好厉害"));

        // A second client joins as u10008; its message shows both as a chat row and as danmaku in
        // the form nick, full-width colon, text.
        tigase.d.b.i other = new tigase.d.b.i();
        join(other, "u10008", "live_201", "萌萌").sendMessage("大家好");
        TestServer.frames(() -> chat(activity).contains("大家好") && danmaku(activity).contains("萌萌：大家好"));
        // Disconnects the extra client before the test ends.
        other.disconnect();
    }

    @Test
    public void hotWordsSendAQuickChatAndTheDanmakuSwitchesOff() {
        TestServer.login("13800000001");
        LiveVideoActivity activity = enter(201, 101);
        // The hot words are read from the server's answer when the list opens.
        TestServer.waitFor(() -> activity.mDanmakuView != null && activity.mHotWords != null);

        activity.findViewById(R.id.tv_hot_words).performClick();
        ListView words = (ListView) activity.findViewById(R.id.lv_hot_words);
        // The list opens on tapping the hot-words button and closes again after a pick, and the
        // picked word is sent as chat.
        assertEquals(View.VISIBLE, words.getVisibility());
        assertTrue(words.getAdapter().getCount() > 0);
        String word = ((HotWords) words.getAdapter().getItem(0)).getName();
        words.performItemClick(null, 0, 0);
        assertEquals(View.GONE, words.getVisibility());
        TestServer.waitFor(() -> chat(activity).contains(word));

        // Barrage off hides the danmaku, on shows it again.
        activity.findViewById(R.id.btn_barrage).performClick();
        // One tap deselects the button and makes the danmaku invisible, which keeps its layout
        // space; a second tap shows it again.
        assertFalse(activity.mBarrageBtn.isSelected());
        assertEquals(View.INVISIBLE, activity.mDanmakuView.getVisibility());
        activity.findViewById(R.id.btn_barrage).performClick();
        assertEquals(View.VISIBLE, activity.mDanmakuView.getVisibility());
    }

    private static Dialog giveFlower(LiveVideoActivity activity) {
        // The dialog can only offer a gift once the danmaku view exists and the gift list has
        // loaded.
        TestServer.waitFor(() -> activity.mDanmakuView != null && !activity.mGiftManager.getGiftList().isEmpty());
        activity.findViewById(R.id.btn_gift).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Let the dialog show, and read the balance it shows, before giving.
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll view's child holds one view per gift.
        ViewGroup gifts = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.hsv_gift_list)).getChildAt(0);
        // The first gift is the flower, 10 牛豆.
        gifts.getChildAt(0).performClick();
        dialog.findViewById(R.id.btn_give).performClick();
        return dialog;
    }

    private static String xdShown(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_my_xd)).getText().toString();
    }

    private static String xdText(double xd) {
        // Formats a balance the same way the dialog does, so the two strings can be compared
        // exactly.
        return app().getString(R.string.gift_my_xd, StringUtils.getShortString(app(), xd));
    }

    private static double xd(int uid) {
        // Reads the balance from the store's user row, where it is kept as a string.
        return StringUtils.toDouble(TestServer.store().user(uid).get("xd").getAsString());
    }

    /** Puts a store row back as it was copied. */
    private static void putBack(JsonObject row, JsonObject copy) {
        // retainAll drops keys added since the copy, then every copied field is written back; the
        // store keeps the same object.
        row.keySet().retainAll(copy.keySet());
        for (String key : copy.keySet()) {
            row.add(key, copy.get(key));
        }
    }

    @Test
    public void aGiftLowersTheBalanceShowsInTheRoomAndARefusedOneGivesItBack() {
        // The giver's row, the room's row and the gift log's length are saved first and put back
        // in the finally block, even if a step fails.
        JsonObject me = TestServer.store().user(10001).deepCopy();
        JsonObject niu = room(201).deepCopy();
        List<JsonObject> log = TestServer.store().table("gift_log");
        int logged = log.size();
        try {
            TestServer.login("13800000001");
            double before = xd(10001);
            LiveVideoActivity activity = enter(201, 101);
            Dialog dialog = giveFlower(activity);
            // A 10-unit gift lowers the store and the dialog together; from 100, both would show
            // 90.
            TestServer.waitFor(() -> xd(10001) == before - 10 && xdShown(dialog).equals(xdText(before - 10)));
            // The gift comes back through the room as a gift row and as danmaku; the gift's picture
            // follows the text in the chat row, the danmaku carries the text.
            String flower = activity.mGiftManager.getGiftList().get(0).getName();
            TestServer.frames(() -> !danmaku(activity).isEmpty());
            // Exactly one danmaku has arrived, the gift's text after the giver's nick, so the list
            // prints as that single element in brackets.
            assertEquals("[橙子玩家：" + app().getString(R.string.gift_send_from_user, " ", 1, flower) + "]",
                    danmaku(activity).toString());

            // The recharge button closes the dialog and opens WXPayEntryActivity.
            dialog.findViewById(R.id.btn_yb_recharge).performClick();
            assertFalse(dialog.isShowing());
            Intent recharge = shadowOf(activity).getNextStartedActivity();
            assertEquals(WXPayEntryActivity.class.getName(), recharge.getComponent().getClassName());
            // Destroys this room and nulls mController, so the second enter() starts clean and
            // leave() does not destroy this room again.
            mController.pause().stop().destroy();
            mController = null;

            // The anchor can't give to his own room: the server refuses and the balance comes back.
            TestServer.login("13800000002");
            // The anchor's balance as the last cached User holds it.
            double own = StringUtils.toDouble(User.last(User.class).getXd());
            Dialog refused = giveFlower(enter(201, 101));
            // The balance drops locally before the server answers and returns when the server
            // refuses, while the store's balance stays unchanged.
            assertEquals(own - 10, StringUtils.toDouble(User.last(User.class).getXd()), 0);
            TestServer.waitFor(() -> StringUtils.toDouble(User.last(User.class).getXd()) == own);
            assertEquals(xdText(own), xdShown(refused));
            assertEquals(own, xd(10002), 0);
        } finally {
            putBack(TestServer.store().user(10001), me);
            putBack(room(201), niu);
            // Cuts the log back to its earlier length, removing only the rows added during the
            // test.
            log.subList(logged, log.size()).clear();
        }
    }

    @Test
    public void followThenUnfollowChangesTheFollowerCount() {
        // 小鹿 (10003) does not follow 阿牛 yet.
        TestServer.login("13800000003");
        LiveVideoActivity activity = enter(201, 101);
        // The count is also kept as text, so the unfollow can be checked against the exact string.
        String count = text(activity, R.id.tv_fous_count);
        int followers = Integer.parseInt(count);

        activity.findViewById(R.id.btn_with_fous).performClick();
        TestServer.waitFor(() -> text(activity, R.id.tv_fous_count).equals(String.valueOf(followers + 1)));
        // The follow is stored against the anchor's user id 10002, not anchor id 101.
        assertTrue(TestServer.store().follows(10003, 10002));

        // Unfollowing asks first.
        activity.findViewById(R.id.btn_with_fous).performClick();
        // The unfollow only goes through after the confirm button in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TestServer.waitFor(() -> text(activity, R.id.tv_fous_count).equals(count));
        assertFalse(TestServer.store().follows(10003, 10002));
    }

    @Test
    public void rankingAndAnchorVideosLoadAndPage() {
        List<JsonObject> videos = TestServer.store().table("videos");
        List<JsonObject> added = new ArrayList<JsonObject>();
        // 阿牛 has 3 videos; 9 more make two pages.
        for (int i = 0; i < 9; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("vid", 9000 + i);
            v.addProperty("uid", 10002);
            v.addProperty("cid", 1);
            v.addProperty("title", "峡谷对决 第" + i + "局");
            v.addProperty("duration", "00:05:00");
            v.addProperty("md5key", "livevideotest" + i);
            // Each added video is i seconds older than the one before, starting 1000 s before now,
            // so the nine have distinct times; their vids run from 9000 to 9008.
            v.addProperty("add_time", System.currentTimeMillis() / 1000 - 1000 - i);
            added.add(v);
        }
        // With the three existing videos the anchor now has 12, more than one page of 10.
        videos.addAll(added);
        try {
            LiveVideoActivity activity = enter(201, 101);
            activity.findViewById(R.id.tv_tab_ranking).performClick();
            // The gifts given to 阿牛 come from 橙子玩家 and 萌萌.
            TestServer.waitFor(() -> activity.mRankingAdapter.getCount() >= 2);
            assertTrue(activity.mRlvAnchorHonour.isShown());

            activity.findViewById(R.id.tv_tab_video).performClick();
            RefreshableGridView gridView = (RefreshableGridView) activity.findViewById(R.id.rgv_anchor_video);
            TestServer.waitFor(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() == 10);
            // Scrolling to the end of the grid asks for the next page.
            gridView.onScroll(gridView.getRefreshableView(), 0, 10, 10);
            gridView.onScrollStateChanged(gridView.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            TestServer.waitFor(() -> gridView.getAdapter().getCount() == 12);
            // The page counter reads 1 after the second page has loaded.
            assertEquals(1, activity.mAnchorVideoPageSize);
        } finally {
            // Removes the added rows even if the test fails, since other tests share the table.
            videos.removeAll(added);
        }
    }

    @Test
    public void networkFeedbackAndLeavingReachTheService() {
        LiveVideoActivity activity = enter(202, 102);
        JsonObject room = room(202);
        int online = room.get("online").getAsInt();

        activity.findViewById(R.id.video_header_right_img).performClick();
        activity.mTvNetworkFeedback.performClick();
        // Tapping network feedback closes the popup and starts GameShowService.
        assertFalse(activity.mPopupWindow.isShowing());
        Intent feedback;
        do {
            // Takes started services off the queue until one carries FEEDBACK_NETWORK; if the
            // queue runs out first, the null read makes the loop throw and the test fails.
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
        // The server lowers the room's online count by one, say from 5 to 4; leave() restores it
        // from mOnline.
        TestServer.waitFor(() -> room.get("online").getAsInt() == online - 1);
        service.destroy();
    }

    @Test
    public void aRoomLeftBeforeItsEntryAnswersJoinsNoChatAndAsksNoMore() {
        // This test bypasses enter(), so it records the online count itself.
        mOnline.putIfAbsent(201, room(201).get("online").getAsInt());
        // Volley's queue is a private field of Request, so it is read by reflection in order to
        // watch for finished requests.
        RequestQueue queue = ReflectionHelpers.getField(Request.getInstance(app()), "mRequestQueue");
        // Volley's callbacks add to the list while waitFor reads it, so a copy-on-write list is
        // used.
        List<String> finished = new CopyOnWriteArrayList<String>();
        RequestQueue.RequestFinishedListener<Object> listener = r -> finished.add(r.getUrl());
        queue.addRequestFinishedListener(listener);
        // The live list's screen started last, so its name tags the entry request.
        Request.getInstance(app()).setRequestTag(MainActivity.class.getSimpleName());
        LiveInfo row = new LiveInfo();
        row.setAnchor_house_id(201);
        row.setAnchor_id(101);
        LiveVideoActivity.active(app(), row);
        ActivityController<LiveVideoActivity> room = Robolectric.buildActivity(LiveVideoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Tears the room down straight after setup, before the entry request has been answered.
        room.pause().stop().destroy();
        try {
            // Waits until the entry request has finished, then removes the listener so it does not
            // outlive the test.
            TestServer.waitFor(() -> finished.toString().contains("entry_anchor_house"));
        } finally {
            queue.removeRequestFinishedListener(listener);
        }
        // settle() lets any late answer run before the checks: no chat room exists for live_201,
        // and mUIHandler has no message with what 2001 queued.
        TestServer.settle();
        assertEquals(null, XmppHelper.getInstance().getXRoom("live_201", ROOM_DOMAIN));
        assertFalse(((Handler) ReflectionHelpers.getField(room.get(), "mUIHandler")).hasMessages(2001));
    }

    @Test
    public void theRoomsOwnerMutesAndBlacklistsAViewerAndLiftsTheMute() throws Exception {
        // 萌萌 enters her own room first, so the chat server makes her its owner.
        TestServer.login("13800000008");
        LiveVideoActivity activity = enter(204, 104);
        View authority = activity.findViewById(R.id.tv_house_authority);
        // The authority button appears only once the room makes the logged-in user its owner.
        TestServer.waitFor(() -> authority.getVisibility() == View.VISIBLE);

        // A viewer on a client of their own speaks.
        tigase.d.b.i other = new tigase.d.b.i();
        // A viewer logged in as u10005 joins under a nick of its own.
        j otherRoom = join(other, "u10005", "live_204", "穷玩家");
        try {
            otherRoom.sendMessage("刷屏刷屏");
            TestServer.waitFor(() -> chat(activity).contains("刷屏刷屏"));

            // A tap on the row, then 禁言 mutes the viewer: what he sends now fails.
            tapRow(activity, "刷屏刷屏");
            // Tapping the sender's name in a row selects that user.
            assertEquals("穷玩家", activity.mSelectedUserName);
            // The popup closed by the back key lets new messages scroll the chat again.
            ((PopupWindow) ReflectionHelpers.getField(activity, "mAuthorityPop")).dismiss();
            assertEquals(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, activity.mLvChat.getTranscriptMode());
            tapRow(activity, "刷屏刷屏");
            ((View) ReflectionHelpers.getField(activity, "mBtnGag")).performClick();
            // After the mute, the chat helper lists the nick as muted in live_204.
            TestServer.waitFor(() -> activity.mXmppHelper.isUserInDB("live_204", "穷玩家"));

            // The list of muted users, and the mute lifted from it.
            authority.performClick();
            TestServer.waitFor(() -> activity.mHouseAuthorityDialog != null && activity.mHouseAuthorityDialog.isShowing());
            LiveHouseAuthorityDialog list = activity.mHouseAuthorityDialog;
            ListView rows = (ListView) list.findViewById(R.id.lv_manager);
            // The muted list holds exactly the one viewer.
            assertEquals(1, rows.getAdapter().getCount());
            // The unmute is called the way the dialog would call it, and the nick then leaves the
            // muted list.
            activity.onDialogUnMute("穷玩家");
            TestServer.waitFor(() -> !activity.mXmppHelper.isUserInDB("live_204", "穷玩家"));

            // 拉黑 puts him out of the room.
            otherRoom.sendMessage("再来");
            TestServer.waitFor(() -> chat(activity).contains("再来"));
            tapRow(activity, "再来");
            ((View) ReflectionHelpers.getField(activity, "mBtnBlock")).performClick();
            // Blocking sets the viewer's affiliation in the room to outcast.
            TestServer.waitFor(() -> "outcast".equals(activity.mXmppHelper.getAdaminUserAffiliation("live_204", "穷玩家")));
        } finally {
            // Disconnects the other client even if a step fails.
            other.disconnect();
        }
    }

    private static void tapRow(LiveVideoActivity activity, String content) {
        ListView list = activity.mLvChat;
        // Retries until the row is laid out, since only visible children can be tapped; child i
        // shows adapter position first visible plus i, so the cursor at that position is read.
        TestServer.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                ChatItem item = new ChatItem();
                item.inflate((Cursor) list.getAdapter().getItem(list.getFirstVisiblePosition() + i));
                if (content.equals(item.content)) {
                    // A tap on the sender's name.
                    TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_content);
                    ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
                    // Returning true ends the wait after the first matching row is tapped.
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void fullscreenTurnsTheRoomAndBackTurnsItBeforeLeaving() {
        LiveVideoActivity activity = enter(201, 101);
        // The maximize button asks for landscape; the configuration change that would follow is
        // then delivered by hand.
        activity.mMax.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The host turns the screen.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        mController.configurationChange(land);
        // In landscape the room content below the video is gone and the video frame fills the
        // height.
        assertTrue(activity.isLandscapeScreen());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_room_content).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.video_frame_layout).getLayoutParams().height);

        // Back in fullscreen turns the screen back, it does not leave.
        activity.onBackPressed();
        // A back press in landscape asks for portrait and does not finish; only the second back
        // press, in portrait, leaves the room.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        mController.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_room_content).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
