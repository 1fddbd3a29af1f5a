package com.ixsatro.orangecow.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.StringUtils;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import tigase.d.a.a.f_2;
import tigase.d.a.a.g.b.k.d;
import tigase.d.a.a.g.b.k.j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewer's live room, entered as the live lists enter it, against the stand-in server and the
 * in-process chat server: room 201 of anchor 101 (阿牛, uid 10002) is live.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {
    private static final String STREAM = "rtmp://127.0.0.1:1935/live/live_201";
    private static final String CHAT_ID = "live_201";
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

    /**
     * Opens room 201 through the intent active() builds, as the live lists do, and waits for the
     * entry answer and the chat room.
     */
    private LiveVideoActivity enter() {
        // The host is on Wi-Fi and knows the room's stream.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
        LiveInfo row = new LiveInfo();
        row.setAnchor_house_id(201);
        row.setAnchor_id(101);
        LiveVideoActivity.active(app(), row);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        mController = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        LiveVideoActivity activity = mController.get();
        TestServer.waitFor(() -> activity.mXmppInfo != null
                && XmppHelper.getInstance().getXRoom(CHAT_ID, ROOM_DOMAIN) != null);
        return activity;
    }

    private static String text(LiveVideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> chat(LiveVideoActivity activity) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = activity.mLvChat.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ChatItem item = new ChatItem();
            item.inflate((Cursor) adapter.getItem(i));
            rows.add(item.content);
        }
        return rows;
    }

    @Test
    public void enteringPlaysTheStreamAndShowsTheAnchor() {
        LiveVideoActivity activity = enter();
        JsonObject room = null;
        for (JsonObject a : TestServer.store().table("anchors")) {
            room = a.get("anchor_house_id").getAsInt() == 201 ? a : room;
        }

        assertEquals("阿牛", text(activity, R.id.tv_anchor_name));
        assertEquals("在线 " + room.get("online").getAsInt(), text(activity, R.id.tv_online_count));
        assertEquals("阿牛的峡谷教室", text(activity, R.id.video_header_mid_title_tv));
        TestServer.waitFor(() -> activity.mStreamingPlayer.isPlaying());

        // Report from the "more" menu, then leave the room.
        activity.findViewById(R.id.video_header_right_img).performClick();
        activity.reportTv.performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(101, report.getIntExtra("report_id", 0));
        mController.pause().stop().destroy();
        mController = null;
        Intent leave;
        do {
            leave = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (leave.getIntExtra(GameShowService.COMMAND, 0) != GameShowService.LEAVE_HOUSE);
        assertEquals(201, leave.getIntExtra("anchorHouseId", 0));
    }

    @Test
    public void chatTypedAndFromAnotherClientShowsInTheList() throws Exception {
        login("13800000001");
        LiveVideoActivity activity = enter();

        ((EditText) activity.findViewById(R.id.et_chat)).setText("主播好厉害");
        activity.findViewById(R.id.btn_chat_send).performClick();
        TestServer.waitFor(() -> chat(activity).contains("主播好厉害"));
        assertEquals("", text(activity, R.id.et_chat));

        // Another viewer, on a client of their own, joins the room and speaks.
        tigase.d.b.i other = new tigase.d.b.i();
        d muc = new d(new RoomsManager());
        other.getModulesManager().a(muc);
        other.getConnectionConfiguration().a(f_2.a("u10008", "localhost"));
        other.login(true);
        j otherRoom = muc.a(CHAT_ID, ROOM_DOMAIN, "萌萌");
        otherRoom.sendMessage("大家好");
        TestServer.waitFor(() -> chat(activity).contains("大家好"));
        other.disconnect();
    }

    private static Dialog giveFlower(LiveVideoActivity activity) {
        TestServer.waitFor(() -> !activity.mGiftManager.getGiftList().isEmpty());
        activity.findViewById(R.id.btn_gift).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Let the dialog show, and read the balance it shows, before giving.
        shadowOf(Looper.getMainLooper()).idle();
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
        return app().getString(R.string.gift_my_xd, StringUtils.getShortString(app(), xd));
    }

    @Test
    public void giftLowersTheBalanceAndARefusedOneGivesItBack() {
        login("13800000001");
        double before = StringUtils.toDouble(TestServer.store().user(10001).get("xd").getAsString());
        Dialog dialog = giveFlower(enter());
        TestServer.waitFor(() -> StringUtils.toDouble(TestServer.store().user(10001).get("xd").getAsString()) == before - 10
                && xdShown(dialog).equals(xdText(before - 10)));
        mController.pause().stop().destroy();
        mController = null;

        // The anchor can't give to his own room: the server refuses and the balance comes back.
        login("13800000002");
        double own = StringUtils.toDouble(User.last(User.class).getXd());
        Dialog refused = giveFlower(enter());
        assertEquals(own - 10, StringUtils.toDouble(User.last(User.class).getXd()), 0);
        TestServer.waitFor(() -> StringUtils.toDouble(User.last(User.class).getXd()) == own);
        assertEquals(xdText(own), xdShown(refused));
        assertEquals(own, StringUtils.toDouble(TestServer.store().user(10002).get("xd").getAsString()), 0);
    }

    @Test
    public void followThenUnfollowChangesTheFollowerCount() {
        // 小鹿 (10003) does not follow 阿牛 yet.
        login("13800000003");
        LiveVideoActivity activity = enter();
        String count = text(activity, R.id.tv_fous_count);
        int followers = Integer.parseInt(count);

        activity.findViewById(R.id.btn_with_fous).performClick();
        TestServer.waitFor(() -> text(activity, R.id.tv_fous_count).equals(String.valueOf(followers + 1)));
        assertTrue(TestServer.store().follows(10003, 10002));

        // Unfollowing asks first.
        activity.findViewById(R.id.btn_with_fous).performClick();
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
            v.addProperty("add_time", System.currentTimeMillis() / 1000 - 1000 - i);
            added.add(v);
        }
        videos.addAll(added);
        try {
            LiveVideoActivity activity = enter();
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
            assertEquals(1, activity.mAnchorVideoPageSize);
        } finally {
            videos.removeAll(added);
        }
    }
}
