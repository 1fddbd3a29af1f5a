/*
 * Checks room chat end to end against TestServer. The first live from the server's list, copied
 * into XMPPConfigureInfo, gives the room id and domains, and XmppHelper joins that room. A second
 * client under the nick viewer2 is then placed in the same room. A message sent by the helper must
 * reach that client's receive callback under the helper's nick. A message from that client must
 * come back into the app as a local broadcast of a ChatItem that is also stored. The test leaves
 * the room and waits for the count or the connection to drop before disconnecting the second
 * client.
 */
package com.ixsatro.orangecow.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.XMPPConfigureInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tigase.d.a.a.ao;
import tigase.d.a.a.f_2;
import tigase.d.a.a.g.b.k.d;
import tigase.d.a.a.g.b.k.j;
import tigase.d.a.a.g.c.c;
import tigase.d.b.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The live room chat through xmpp/: the app joins the room of a live anchor with the settings the
 * server gives, and a second client in the same room hears it and is heard.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void aMessageSentToTheRoomReachesTheOtherClientAndBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LiveResultList lives = TestServer.answer(cb -> Request.getInstance(context).loadLiveList(0, 0, 10, cb));
        // The room used is that of the first live returned, so the server's live list must not be
        // empty.
        LiveInfo live = lives.getList().get(0);
        XMPPConfigureInfo config = new XMPPConfigureInfo();
        config.copyLiveInfo(live);
        // The room id from the copied config is used for joining, sending, leaving and matching
        // the received item.
        String room = config.getXmpp_live_chat_id();

        final List<ChatItem> broadcast = new ArrayList<ChatItem>();
        // The receiver is registered before the join so no incoming message is missed; it collects
        // every ChatItem carried in the "value" extra.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcast.add((ChatItem) intent.getSerializableExtra("value"));
            }
        }, new IntentFilter(GameShowApp.ACTION_CHAT_MESSAGE));

        XmppHelper helper = XmppHelper.getInstance();
        helper.joinChatRoom(config);
        // Joining is asynchronous, so this polls until the helper holds an XRoom for this room and
        // domain.
        TestServer.waitFor(() -> helper.getXRoom(room, config.getXmpp_room_domain()) != null);

        // Another viewer, on its own client, in the same room.
        final List<String> heard = new ArrayList<String>();
        i other = new i();
        other.getConnectionConfiguration().a(f_2.a("viewer2", config.getXmpp_domain()));
        d muc = new d(new RoomsManager());
        other.getModulesManager().a(muc);
        other.getEventBus().a(d.i.a_2.class, new d.i() {
            @Override
            public void onMucMessageReceived(ao session, c message, j r, String nickname, Date timestamp) {
                try {
                    // Records "nickname:body", the form the wait after sendChatText looks for.
                    heard.add(nickname + ":" + message.getBody());
                } catch (Exception e) {
                    // Any exception from getBody is rethrown unchecked, because the callback
                    // cannot declare it.
                    throw new IllegalStateException(e);
                }
            }
        });
        other.login(true);
        RoomsManager.XRoom otherRoom = (RoomsManager.XRoom) muc.a(room, config.getXmpp_room_domain(), "viewer2");

        helper.sendChatText(room, "主播好！");
        // The helper's text must be heard under the nick from the config.
        TestServer.waitFor(() -> heard.contains(config.getXmpp_nick() + ":主播好！"));

        otherRoom.sendMessage("欢迎欢迎");
        // Polls every collected item, since other broadcasts may arrive alongside the reply.
        TestServer.waitFor(() -> {
            for (ChatItem item : broadcast) {
                if ("欢迎欢迎".equals(item.content)) {
                    return true;
                }
            }
            return false;
        });
        // Takes the last broadcast item as the reply, so it relies on nothing arriving after it.
        ChatItem item = broadcast.get(broadcast.size() - 1);
        assertEquals(room, item.chatId);
        // findById must find the item, so it has been saved under an id.
        assertNotNull(ChatItem.findById(ChatItem.class, item.getId()));
        // Leaving counts the room down on the chat thread; the last one out empties the room's
        // rows and disconnects. Wait for it, the store closes with the test.
        final RoomsManager.XRoom joined = helper.getXRoom(room, config.getXmpp_room_domain());
        final int users = joined.get();
        helper.leaveRoom(room);
        // The count is read before leaving. For example, 2 users means waiting for 1, and 1 user
        // means waiting until the helper is no longer connected.
        TestServer.waitFor(() -> users > 1 ? joined.get() == users - 1 : !helper.isConnected());
        other.disconnect();
    }
}
