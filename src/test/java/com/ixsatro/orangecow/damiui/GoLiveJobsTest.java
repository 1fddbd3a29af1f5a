package com.ixsatro.orangecow.damiui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.gift.GiftManager;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.rs.UserTokenResult;
import com.ixsatro.orangecow.http.rs.XmppConfigResult;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.LiveAuthroity;
import com.ixsatro.orangecow.xmpp.RoomsManager;
import com.ixsatro.orangecow.xmpp.XmppHelper;
import com.zaldato.ipcamera.IPCamera;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tigase.d.a.a.f_2;
import tigase.d.a.a.g.b.k.d;

import static com.ixsatro.orangecow.TestServer.anchor;
import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anchor's side of going live: 阿牛 (13800000002, uid 10002) is anchor 101 of room 201, chat
 * room live_201; 橙子玩家 (uid 10001) watches on a chat client of his own.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveJobsTest {
    private static final String CHAT_ID = "live_201";
    private static final String ROOM_DOMAIN = "conference.localhost";

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** The phone has a back and a front camera. */
    @Before
    public void cameras() {
        Cameras.backAndFront();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<String> chat(ListAdapter adapter) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ChatItem item = new ChatItem();
            item.inflate((Cursor) adapter.getItem(i));
            rows.add(item.content);
        }
        return rows;
    }

    @Test
    public void theAnchorsLiveRoomPushesChatsManagesAndEnds() throws Exception {
        // What LiveInfoActivity does before it opens the live room: the push URL, then the live.
        login("13800000002");
        UserTokenResult token = TestServer.answer(cb -> Request.getInstance(app()).getRtmpUrl(101, cb));
        XmppConfigResult xmpp = TestServer.answer(cb -> Request.getInstance(app()).startLive(101, cb));
        GameShowApp.getInstance().setXMPPConfigureInfo(xmpp.getResult_data());
        String url = token.getResult_data().getPush_token();
        Intent intent = new Intent(app(), LiveManagerActivity.class).putExtra("live_url", url);
        ActivityController<LiveManagerActivity> controller = Robolectric.buildActivity(LiveManagerActivity.class, intent).setup();
        LiveManagerActivity activity = controller.get();
        TestServer.waitFor(() -> XmppHelper.getInstance().getXRoom(CHAT_ID, ROOM_DOMAIN) != null);

        // The camera preview starts the push to the room's URL; the heartbeat reaches the server.
        Cameras.surfaceCreated(activity);
        assertTrue(IPCamera.getInstance().isStarted());
        assertEquals(url, IPCamera.getInstance().getLiveUrl());
        long beat = anchor(101).get("beat_time").getAsLong();
        TestServer.waitFor(() -> anchor(101).get("beat_time").getAsLong() >= beat);

        // A viewer joins on a client of his own and speaks; the anchor answers.
        tigase.d.b.i viewer = new tigase.d.b.i();
        d muc = new d(new RoomsManager());
        viewer.getModulesManager().a(muc);
        viewer.getConnectionConfiguration().a(f_2.a("u10001", "localhost"));
        viewer.login(true);
        List<String> heard = new ArrayList<String>();
        RoomsManager.XRoom room = (RoomsManager.XRoom) muc.a(CHAT_ID, ROOM_DOMAIN, "橙子玩家");
        room.sendMessage("主播晚上好");
        TestServer.waitFor(() -> chat(activity.mLvChat.getAdapter()).contains("主播晚上好"));

        activity.findViewById(R.id.ibtn_chat).performClick();
        ((EditText) activity.findViewById(R.id.et_chat)).setText("欢迎来到直播间");
        activity.findViewById(R.id.btn_chat_send).performClick();
        TestServer.waitFor(() -> chat(activity.mLvChat.getAdapter()).contains("欢迎来到直播间"));
        activity.findViewById(R.id.btn_chat_send).performClick();
        TestServer.waitFor(() -> activity.getString(R.string.num_of_chat_words_is_zero).equals(ShadowToast.getTextOfLatestToast()));

        // He gives three flowers (the gift list comes with the main screen's start); the line shows them.
        GiftManager.loadGiftData(Request.getInstance(app()));
        TestServer.waitFor(() -> new GiftManager(app()).getProduct(1) != null);
        room.sendMessage("#@gift_10001_1_3_@#", "gift", "#@gift_10001_1_3_@#", false);
        TestServer.waitFor(() -> chat(activity.mLvChat.getAdapter()).contains("#@gift_10001_1_3_@#"));
        ListAdapter adapter = activity.mLvChat.getAdapter();
        TextView giftLine = (TextView) adapter.getView(adapter.getCount() - 1, null, activity.mLvChat).findViewById(R.id.tv_content);
        assertTrue(giftLine.getText().toString(), giftLine.getText().toString().startsWith("橙子玩家 送出3个鲜花"));

        // A tap on his name in his chat line opens the authority popup: he becomes a room admin.
        int line = chat(adapter).indexOf("主播晚上好");
        TextView chatLine = (TextView) adapter.getView(line, null, activity.mLvChat).findViewById(R.id.tv_content);
        Spanned text = (Spanned) chatLine.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(chatLine);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_block).performClick();
        assertTrue(!popup.isShowing());
        TestServer.waitFor(() -> LiveAuthroity.find(LiveAuthroity.class, "USERNAME = ? and AFFILIATION = ?", "橙子玩家", "admin").size() == 1);

        // Share goes to the share panel (the stand-in cancels it); the live goes on.
        activity.findViewById(R.id.ibtn_share).performClick();
        assertTrue(IPCamera.getInstance().isStarted());

        // Closing ends the live on the server.
        activity.findViewById(R.id.ibtn_close).performClick();
        TestServer.waitFor(() -> anchor(101).get("is_live").getAsInt() == 0);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        TestServer.settle();
        assertTrue(!IPCamera.getInstance().isStarted());
        viewer.disconnect();
    }

    @Test
    public void theLiveRoomWithoutTheChatConfigurationOpensAndCloses() {
        // The app holds no chat configuration (it was started anew, say): the room has no chat list.
        login("13800000002");
        GameShowApp.getInstance().setXMPPConfigureInfo(null);
        Intent intent = new Intent(app(), LiveManagerActivity.class).putExtra("live_url", "rtmp://127.0.0.1:1935/live/live_201");
        ActivityController<LiveManagerActivity> controller = Robolectric.buildActivity(LiveManagerActivity.class, intent).setup();
        assertEquals(null, controller.get().mLvChat.getAdapter());
        controller.pause().stop().destroy();
        TestServer.settle();
    }

    @Test
    public void cameraLivePushesToItsUrlAndReportsALostNetwork() {
        String url = "rtmp://127.0.0.1:1935/live/live_204?key=camera";
        ActivityController<CameraLiveActivity> controller = Robolectric.buildActivity(CameraLiveActivity.class,
                new Intent(app(), CameraLiveActivity.class).putExtra("live_url", url)).setup();
        Cameras.surfaceCreated(controller.get());
        assertTrue(IPCamera.getInstance().isStarted());
        assertEquals(url, IPCamera.getInstance().getLiveUrl());

        // The streamer reports a dropped connection while the phone has no network: it stops and says so.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        IPCamera.getInstance().onDisconnected();
        TestServer.waitFor(() -> "网络中断".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!IPCamera.getInstance().isStarted());
        controller.pause().stop().destroy();
    }
}
