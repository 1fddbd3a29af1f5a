/*
 * Runs chat-room work for live rooms on one background handler thread and keeps the XMPP session
 * alive. The public request methods put the chat id, and any target name or text, in a Bundle and
 * post a message. handleMessage then runs on the "XMPP-handler" thread, looks up the saved
 * XMPPConfigureInfo for that chat id and calls XmppClientManager. The auth and presence callbacks
 * set mAuthed and mPresenceError, which decide whether requests are handled and whether the
 * keep-alive tick pings or rejoins. Rooms are reference-counted through XRoom increase and
 * decrease, and the connection is dropped once no saved room remains. processMessage1 separately
 * turns a raw message body into a ChatItem.
 */
package com.ixsatro.orangecow.xmpp;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.gift.GiftManager;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.LiveAuthroity;
import com.ixsatro.orangecow.model.Product;
import com.ixsatro.orangecow.model.XMPPConfigureInfo;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.xmpp.RoomsManager.XRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import tigase.d.a.a.ao;
import tigase.d.a.a.as;
import tigase.d.a.a.e_2;
import tigase.d.a.a.f.h;
import tigase.d.a.a.f_2;
import tigase.d.a.a.g.b.b.m;
import tigase.d.a.a.g.b.k.b;
import tigase.d.a.a.g.b.k.j;
import tigase.d.a.a.g.c.d;
import tigase.d.a.a.g.c.e;
import tigase.d.a.a.n;
import tigase.d.a.a.p;

/**
 * One instance is both the Handler.Callback for its own queue and the listener for the client
 * library's auth, room and presence callbacks, so queued requests and network events share
 * mAuthed, mPresenceError and mInfoMap.
 */
public class XmppHelper extends MyPresenceHandler implements
		Handler.Callback, e_2, tigase.d.a.a.g.b.b.a_2.a_3,
		tigase.d.a.a.g.b.b.a_2.b, tigase.d.a.a.g.b.b.a_2.c, p.b {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static XmppHelper mXmppHelper;

	/**
	 * Bundle keys shared by the request methods, which write them, and handleMessage, which reads
	 * them.
	 */
	private static final String CHAT_ID = "chat_id";
	private static final String TARGET_USER_NAME = "target_user_name";

	/**
	 * Set true only in onAuthSuccess. Cleared by onAuthStart, onAuthFailed and onDisconnected, and
	 * when the last saved room is left. While it is false, most request methods drop their
	 * request.
	 */
	private boolean mAuthed = false;
	/**
	 * Values for Message.what, each dispatched by a case in handleMessage; the obtain case only
	 * logs.
	 */
	private static final int LoginChatRoom = 100;
	private static final int joinChatRoom = 105;
	private static final int mute = 110;
	private static final int sendChatText = 120;
	private static final int leaveRoom = 130;
	private static final int keepAlive = 140;
	private static final int beAdmin = 155;
	private static final int block = 160;
	private static final int restpose = 165;
	private static final int obtain = 170;

	/**
	 * Delay between keep-alive ticks: 10 * 1000 = 10000 ms.
	 */
	private static int KEEP_ALIVE = 10 * 1000;

	public static XmppHelper getInstance() {
		if (mXmppHelper == null) {
			mXmppHelper = new XmppHelper();
		}
		return mXmppHelper;
	}

	/**
	 * Field initializers, including mHandlerThread, run before this body. The thread must be
	 * started before getLooper, which returns null for a thread that is not alive.
	 */
	private XmppHelper() {
		mHandlerThread.start();
		mHander = new Handler(mHandlerThread.getLooper(), this);
	}

	/**
	 * Builds a separate instance with its own handler thread and its own empty mInfoMap, apart
	 * from the one returned by getInstance.
	 */
	public static XmppHelper get() {
		return new XmppHelper();
	}

	/**
	 * Chat id to config for every room this helper should be in. joinChatRoom fills it and leaving
	 * a room removes the entry. The keep-alive and auth callbacks walk it to rejoin, and an empty
	 * map triggers disconnect.
	 */
	private HashMap<String, XMPPConfigureInfo> mInfoMap = new HashMap<String, XMPPConfigureInfo>();

	private XmppClientManager mClientManager = XmppClientManager.getInstance();

	private MyHandlerThread mHandlerThread = new MyHandlerThread("XMPP-handler");

	/**
	 * Bound to the background looper, so every case below runs on that thread, one message at a
	 * time.
	 */
	private Handler mHander;

	public boolean isConnected() {
		if (mClientManager == null) {
			return false;
		}
		return mClientManager.isConnected();
	}

	@Override
	public boolean handleMessage(Message msg) {
		LogUtils.d("XMPP", "XMPP-handler[" + msg.what + "]");
		Bundle bundle = msg.getData();
		// Keep-alive messages carry no Bundle data, so chat_id is null there, and
		// HashMap.get(null) simply yields a null info.
		final String chat_id = bundle.getString(CHAT_ID);

		LogUtils.d("XMPP", "XMPP-handler[" + chat_id + "]");

		XMPPConfigureInfo info = mInfoMap.get(chat_id);
		LogUtils.d("XMPP", "XMPP-handler[" + (info == null) + "]");

		switch (msg.what) {
		case LoginChatRoom:

			// When already authenticated, login is skipped and the join is posted directly;
			// otherwise queued duplicate login requests are collapsed into this one.
			if (mAuthed) {
				Message openChatRoomMsg = new Message();
				openChatRoomMsg.what = joinChatRoom;
				openChatRoomMsg.setData(getBundle(chat_id));
				mHander.sendMessage(openChatRoomMsg);

				break;
			}

			mHander.removeMessages(LoginChatRoom);

			if (info == null) {
				LogUtils.d("XMPP", "login Server info is null");
				break;
			}

			LogUtils.d("XMPP", "login Server [" + info.getXmpp_nick() + "]");

			// No join is posted here; onAuthSuccess later posts joinChatRoom for every saved room.
			mClientManager.loginXmppServer(info, this);

			break;

		case joinChatRoom:

			LogUtils.d("XMPP", "join ChatRoom [" + chat_id + "]");

			if (info == null) {
				LogUtils.d("XMPP", "info is null and can't join chat room");
			} else {
				XRoom room = mClientManager.createChatRoom(chat_id,
						info.getXmpp_room_domain(), info.getXmpp_nick(), this);
				if (room != null) {
					// Each increase counts one user of the room; the leaveRoom case leaves only
					// when the count falls back to zero.
					room.increase();
				} else {
					LogUtils.d("XMPP", "join ChatRoom failed and room is null!");
				}
			}

			break;
		case mute:

			LogUtils.i("XMPP", "[mute] mAuthed = " + mAuthed + ", " + msg.obj);

			// The mute, beAdmin, block and restpose cases differ only in the affiliation constant
			// and reason text passed to grant. An empty target name is only logged.
			if (mAuthed && info != null) {

				XRoom room = getXRoom(chat_id, info.getXmpp_room_domain());
				if (room == null) {
					break;
				}

				LogUtils.i("XMPP", "[mute] count = " + room.get());

				String mutename = bundle.getString(TARGET_USER_NAME);

				if (!TextUtils.isEmpty(mutename)) {
					mClientManager.grant(room, mutename, b.temp,
							"not Allow speak");
				} else {
					LogUtils.i("XMPP", "[mute] name  = " + mutename);
				}
			}

			break;
		case beAdmin:

			LogUtils.i("XMPP", "[be admin] mAuthed = " + mAuthed + ", "
					+ msg.obj);

			if (mAuthed && info != null) {

				XRoom room = getXRoom(chat_id, info.getXmpp_room_domain());

				String beAdmin = bundle.getString(TARGET_USER_NAME);

				if (!TextUtils.isEmpty(beAdmin)) {
					mClientManager.grant(room, beAdmin, b.admin,
							"to be adamin");
				} else {
					LogUtils.i("XMPP", "[be admin] name  = " + beAdmin);
				}
			}

			break;

		case block:

			LogUtils.i("XMPP", "[block] mAuthed = " + mAuthed + ", " + msg.obj);

			if (mAuthed && info != null) {

				XRoom room = getXRoom(chat_id, info.getXmpp_room_domain());

				String blockName = bundle.getString(TARGET_USER_NAME);

				if (!TextUtils.isEmpty(blockName)) {
					mClientManager.grant(room, blockName, b.outcast,
							"to block");
				} else {
					LogUtils.i("XMPP", "[block] name  = " + blockName);
				}
			}

			break;

		case restpose:

			LogUtils.i("XMPP", "[restpose] mAuthed = " + mAuthed);

			if (mAuthed && info != null) {

				XRoom room = getXRoom(chat_id, info.getXmpp_room_domain());

				String resName = bundle.getString(TARGET_USER_NAME);

				if (!TextUtils.isEmpty(resName)) {
					mClientManager.grant(room, resName, b.none, "restpose");
				} else {
					LogUtils.i("XMPP", "[restpose] name  = " + resName);
				}
			}

			break;

		case obtain:

			LogUtils.i("XMPP", "[obtain] mAuthed = " + mAuthed + ", "
					+ msg.obj);

			break;

		case sendChatText:
			if (mAuthed && info != null) {
				XRoom room = getXRoom(chat_id, info.getXmpp_room_domain());
				// The defaults "" and false apply when the Bundle lacks these keys.
				mClientManager.sendChatText(room, bundle.getString("Text", ""),
						bundle.getString("Extend", ""),
						bundle.getBoolean("Notify", false));
			}

			break;

		case leaveRoom:

			// Example: with a count of 2, decrease leaves 1 and the room stays joined. With a
			// count of 1 it drops to 0, so the room is left, its stored LiveAuthroity and ChatItem
			// rows are deleted and its config is forgotten.
			if (mAuthed) {
				if (info == null)
					break;

				XRoom room = getXRoom(chat_id, info.getXmpp_room_domain());
				if (room != null) {

					room.decrease();

					LogUtils.d("XMPP",
							"leaveRoom [" + room.get() + "]");

					if (room.get() == 0) {

						mClientManager.leaveRoom(room);

						LiveAuthroity
								.deleteAll(LiveAuthroity.class, "CHAT_ID = ?",
										chat_id);
						ChatItem.deleteAll(ChatItem.class, "CHAT_ID = ?",
								chat_id);

						if (mInfoMap.containsKey(chat_id)) {
							mInfoMap.remove(chat_id);
						}
					}

					// Checked even when the count is not zero, so the disconnect happens only once
					// every saved config is gone. Removing keepAlive stops the periodic tick.
					if (mInfoMap.isEmpty()) {

						mClientManager.disconnect();

						mAuthed = false;
						mHander.removeMessages(keepAlive);
					}
				}

			} else {
				// Without auth there is nothing to count, so every config is dropped and the
				// session is closed.
				LogUtils.d("XMPP",
						"leaveRoom [AUTH FALSE.]");
				mHander.removeMessages(keepAlive);
				mInfoMap.clear();
				mClientManager.disconnect();
			}

			break;

		case keepAlive:

			if (mHander != null) {
				// Clearing pending ticks first means that after the reschedule below at most one
				// tick waits in the queue.
				mHander.removeMessages(keepAlive);
			}

			n jid = (n) msg.obj;

			// Not authed: a reconnect notice goes to every room, but joinChatRoom is called only
			// for the first entry with del_his false, which posts a login when the manager has no
			// such room. A successful login then joins every saved room. Putting an existing key
			// during this loop replaces a value and is not a structural change to the HashMap.
			if (!mAuthed) {
				boolean fista = true;
				for (Entry<String, XMPPConfigureInfo> entry : mInfoMap
						.entrySet()) {
					onReconnecting(entry.getValue().getXmpp_live_chat_id());
					if (fista) {
						LogUtils.d("XMPP",
								"keepAlive. [joinChatRoom]");
						joinChatRoom(entry.getValue(), false);
						fista = false;
					}
				}
			} else if (!mPresenceError) {
				LogUtils.d("XMPP",
						"keepAlive. []");
				mClientManager.keepAlive(jid);
			} else {
				LogUtils.d("XMPP",
						"keepAlive. [mPresenceError]");
				for (Iterator<Entry<String, XMPPConfigureInfo>> iter = mInfoMap
						.entrySet().iterator(); iter.hasNext();) {
					String chatid = iter.next().getValue()
							.getXmpp_live_chat_id();
					onReconnecting(chatid);
					Message openChatRoomMsg = mHander.obtainMessage(joinChatRoom);
					openChatRoomMsg.setData(getBundle(chatid));
					mHander.sendMessage(openChatRoomMsg);
				}
			}

			if (mHander != null) {
				// The same value is passed on in obj, so the loop repeats every 10000 ms until
				// removeMessages(keepAlive) runs in the leaveRoom case.
				mHander.sendMessageDelayed(
						mHander.obtainMessage(keepAlive, jid), KEEP_ALIVE);
			}

			break;
		default:
			break;
		}
		return false;
	}

	public void getOccupantsListItem(XMPPConfigureInfo info,
			XmppClientManager.ItemCallBack itemCallBack) {
		// Both library exceptions are printed and swallowed; nothing reaches the caller.
		try {
			mClientManager.getOccupantsListItem(info, itemCallBack);
		} catch (h e) {
			e.printStackTrace();
		} catch (tigase.d.a.a.d.a_2 e) {
			e.printStackTrace();
		}

	}

	/**
	 * Defaults to deleting stored history for the room.
	 */
	public void joinChatRoom(XMPPConfigureInfo config) {
		joinChatRoom(config, true);
	}

	/**
	 * An already known room only gains a reference. A new one is saved in mInfoMap, optionally has
	 * its stored rows cleared, and gets a login request posted.
	 */
	public void joinChatRoom(XMPPConfigureInfo config, boolean del_his) {

		if (config == null) {
			return;
		}

		LogUtils.d("XMPP", "joinChatRoom: config == "
				+ config + ". isConnected() = " + isConnected());

		String chat_id = config.getXmpp_live_chat_id();

		XRoom room = getXRoom(chat_id, config.getXmpp_room_domain());
		if (room != null) {
			room.increase();
			LogUtils.d("XMPP", "joinChatRoom " + chat_id
					+ " reused.");
		} else {

			mInfoMap.put(chat_id, config);

			LogUtils.d("XMPP", "SAVE: " + chat_id);

			if (del_his) {
				LiveAuthroity.deleteAll(LiveAuthroity.class, "CHAT_ID = ?",
						chat_id);
				ChatItem.deleteAll(ChatItem.class, "CHAT_ID = ?", chat_id);
			}

			if (mHander != null) {
				Message msg = new Message();
				msg.what = LoginChatRoom;
				msg.setData(getBundle(chat_id));
				mHander.sendMessage(msg);
			}

			// The lookup uses id 0 alone, so an existing id-0 row for any chat id stops a new
			// connecting notice being created.
			ChatItem item = (ChatItem) ChatItem.findById(ChatItem.class, 0l);
			if (item == null) {
				item = new ChatItem();
				item.chatId = chat_id;
				item.setId(0l);
				item.name = "";
				item.content = "正在连接直播间...";
				item.type = 16;
				item.mine = 1;
				item.save();
			}
		}
	}

	private Bundle getBundle(String chat_id) {
		Bundle bundle = new Bundle();
		bundle.putString(CHAT_ID, chat_id);
		return bundle;
	}

	/**
	 * Combines room name and domain through f_2.a and asks the client manager for the room;
	 * callers such as the mute and leave cases check the result for null.
	 */
	public XRoom getXRoom(String mRoomName, String dommin) {
		f_2 roomJid = f_2.a(mRoomName, dommin);
		return mClientManager.getRoom(roomJid);
	}

	/**
	 * Set by onPresenceError and cleared by onYouJoined and onAuthFailed. When true, the
	 * keep-alive tick rejoins rooms instead of calling keepAlive on the manager.
	 */
	private boolean mPresenceError;

	@Override
	public void onPresenceError(ao sessionObject, j jid,
			d presence, String stanzaId) {
		super.onPresenceError(sessionObject, jid, presence, stanzaId);

		mPresenceError = true;
		mClientManager.clearRoom(jid);
	}

	@Override
	public void onYouJoined(ao sessionObject, j roomJid, String nickname,
			b affiliation) {
		super.onYouJoined(sessionObject, roomJid, nickname, affiliation);

		mPresenceError = false;
	}

	/**
	 * Requests made before auth are dropped silently; the target name is checked only later, on
	 * the handler thread.
	 */
	public void mute(String chat_id, String name) {

		if (mAuthed) {
			if (mHander != null) {
				Message msg = mHander.obtainMessage(mute);
				Bundle buendle = getBundle(chat_id);
				buendle.putString(TARGET_USER_NAME, name);

				msg.setData(buendle);

				mHander.sendMessage(msg);
			}

		}
	}

	public void block(String chat_id, String name) {
		if (mAuthed) {
			if (mHander != null) {
				Message msg = mHander.obtainMessage(block);
				Bundle buendle = getBundle(chat_id);
				buendle.putString(TARGET_USER_NAME, name);

				msg.setData(buendle);

				mHander.sendMessage(msg);
			}

		}
	}

	public void grant2ChatManager(String chat_id, String name) {
		if (mAuthed) {
			if (mHander != null) {
				Message msg = mHander.obtainMessage(beAdmin);
				Bundle buendle = getBundle(chat_id);
				buendle.putString(TARGET_USER_NAME, name);

				msg.setData(buendle);

				mHander.sendMessage(msg);
			}

		}
	}

	public void restpose(String chat_id, String name) {
		if (mAuthed) {
			if (mHander != null) {
				Message msg = mHander.obtainMessage(restpose);
				Bundle buendle = getBundle(chat_id);
				buendle.putString(TARGET_USER_NAME, name);

				msg.setData(buendle);

				mHander.sendMessage(msg);
			}

		}
	}

	public void obtain(String chat_id, String domin,
			tigase.d.a.a.g.b.k.d.h callback) {
		// Unlike the other requests, this runs on the caller's thread rather than being posted.
		if (mAuthed) {

			XRoom room = getXRoom(chat_id, domin);

			mClientManager.obtain(room, n.a(chat_id, domin), b.temp,
					callback);
		}
	}

	public void getExtremelyList(ArrayList<tigase.d.a.a.g.b.f.a_2.e> list) {

	}

	/**
	 * Sends with an empty extend string and no notify flag.
	 */
	public void sendChatText(String chat_id, String text) {
		sendChatText(chat_id, text, "");
	}

	public void sendChatText(String chat_id, String text, String extend) {
		sendChatText(chat_id, text, extend, false);
	}

	public void sendChatText(String chat_id, String text, String extend,
			boolean notify) {

		if (mAuthed) {
			if (mHander != null) {
				Message msg = mHander.obtainMessage(sendChatText);

				Bundle bundle = new Bundle();
				bundle.putString(CHAT_ID, chat_id);
				bundle.putString("Text", text);
				bundle.putString("Extend", extend);
				bundle.putBoolean("Notify", notify);

				msg.setData(bundle);
				mHander.sendMessage(msg);
			}

		}
	}

	/**
	 * Without auth the leave is done at once on the caller's thread, with no reference counting.
	 * Otherwise it is queued, so it runs after any join posted before it.
	 */
	public void leaveRoom(String chat_id) {

		LogUtils.d("XMPP", "leaveRoom");
		if (!mAuthed) {
			if (mInfoMap.containsKey(chat_id)) {
				mInfoMap.remove(chat_id);
			}
			mClientManager.disconnect();
		} else {
			if (mHander != null) {
				Message msg = new Message();
				msg.what = leaveRoom;
				msg.setData(getBundle(chat_id));
				mHander.sendMessage(msg);
			}
		}
	}

	@Override
	public void onDisconnected(ao sessionObject) {
		LogUtils.d("XMPP", "onDisconnected");

		for (Entry<String, XMPPConfigureInfo> entry : mInfoMap.entrySet()) {
			String chatid = entry.getKey();

			XMPPConfigureInfo info = entry.getValue();

			XRoom room = getXRoom(chatid, info.getXmpp_room_domain());
			mClientManager.clearRoom(room);
		}
		mAuthed = false;
	}

	/**
	 * Posts an immediate first tick; the keepAlive case then reschedules itself.
	 */
	private void keepAlive(n userJid) {

		if (mHander != null) {
			Message msg = mHander.obtainMessage(keepAlive);
			msg.obj = userJid;
			mHander.sendMessage(msg);
		}

	}

	/**
	 * Writes a reconnect notice for the room with the fixed id 999, type 1 and the current time.
	 */
	public void onReconnecting(String mRoomName) {
		LogUtils.d("XMPP", "onReconnecting");
		ChatItem item = processMessage("系统提示：进入聊天室失败，正在帮您重连...");
		item.chatId = mRoomName;
		item.setId(999l);
		item.type = 1;
		item.timestamp = getCurrentTime();
		item.save();
	}

	@Override
	public void onAuthFailed(ao sessionObject, m.d authErrorCondition)
			throws tigase.d.a.a.d.a_2 {
		LogUtils.d("XMPP", "onAuthFailed");
		mPresenceError = false;
		boolean fista = true;
		mAuthed = false;
		for (Entry<String, XMPPConfigureInfo> entry : mInfoMap.entrySet()) {
			onReconnecting(entry.getValue().getXmpp_live_chat_id());
			if (fista) {
				joinChatRoom(entry.getValue(), false);
				fista = false;
			}
		}
	}

	@Override
	public void onAuthSuccess(ao sesionObject) throws tigase.d.a.a.d.a_2 {
		LogUtils.d("XMPP", "onAuthSuccess");

		mAuthed = true;

		if (mHander != null) {
			for (Entry<String, XMPPConfigureInfo> entry : mInfoMap.entrySet()) {
				Message msg = new Message();
				msg.what = joinChatRoom;
				msg.setData(getBundle(entry.getKey()));
				mHander.sendMessage(msg);
			}
		}

		keepAlive(n.a(sesionObject.c()));
	}

	@Override
	public void onAuthStart(ao sessionObject) {
		LogUtils.d("XMPP", "onAuthStart");
		mAuthed = false;
	}

	@Override
	public void onTimeout() throws tigase.d.a.a.d.a_2 {

		LogUtils.d("XMPP", "setRoomConfiguration onTimeout");

	}

	@Override
	public void onSuccess(e responseStanza) throws tigase.d.a.a.d.a_2 {

	}

	@Override
	public void onError(e responseStanza, as.a_2 error)
			throws tigase.d.a.a.d.a_2 {

		LogUtils.v("XMPP",
				"setRoomConfiguration onError" + responseStanza.getAsString());
	}

	public static ChatItem processMessage1(GiftManager giftManager,
			String from, String res, String receiver) {

		ChatItem item = null;

		if (!TextUtils.isEmpty(res)) {

			item = new ChatItem();

			item.username = from;
			item.name = from;

			// Example: "abcdefghij" (10 chars) becomes "abcd...ghij"; names of 8 chars or fewer
			// stay as they are.
			if (item.name != null && item.name.length() > 8) {
				item.name = item.name.substring(0, 4) + "..."
						+ item.name.substring(item.name.length() - 4);
			}

			if (!TextUtils.isEmpty(receiver)) {
				// With a receiver, the two fixed tokens become one-unit gifts of type 2 and type
				// 4, each with its own fixed image and text.
				if ("#@1#".equals(res)) {
					item.type = 2;
					item.imgUrl = "drawable://2130837666";
					item.quantity = 1;
					item.extend = from + "刚给主播送了 " + item.quantity + " x 花";
				} else if ("#@2#".equals(res)) {
					item.type = 4;
					item.imgUrl = "drawable://2130838463";
					item.quantity = 1;
					item.extend = from + "刚给主播送了 " + item.quantity + " x 赞";
				} else if (res.startsWith("#@gift_") && res.endsWith("_@#")) {
					// split parts: [2] is the product id, [3] the quantity
					String[] data = res.split("_");
					if (data == null || data.length != 5) {
						return null;
					}
					int pid = StringUtils.toInt(data[2]);
					Product prod = giftManager.getProduct(pid);
					if (prod == null) {
						return null;
					}
					item.quantity = StringUtils.toInt(data[3]);
					item.type = 8;
					item.imgUrl = prod.getImage();
					item.productId = pid;
					giftManager.displayGiftAnimation(pid, item.quantity);
					if (giftManager.mContext != null) {
						item.extend = giftManager.mContext.getString(
								R.string.gift_send_from_user, " ",
								item.quantity, prod.getName());
					}
				}
			} else {
				// Without a receiver, the two fixed tokens and well-formed 5-part gift bodies
				// yield no item; other text becomes a plain type 0 message.
				if ("#@1#".equals(res) || "#@2#".equals(res)) {
					return null;
				} else if (res.startsWith("#@gift_") && res.endsWith("_@#")) {
					String[] data = res.split("_");
					if (data != null && data.length == 5) {
						return null;
					}
				} else {
					item.type = 0;
				}
			}

			// Gift items show the built extend text, and others show the raw body.
			item.content = !TextUtils.isEmpty(item.extend) ? item.extend : res;
		}

		return item;
	}

	private class MyHandlerThread extends HandlerThread {

		public MyHandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean quitSafely() {
			// quitSafely exists only from API 18, so older devices fall back to quit. A failing
			// quitSafely also falls back to quit.
			if (Build.VERSION.SDK_INT < 18) {
				boolean ss = false;
				try {
					ss = quit();
				} catch (Exception e) {
				}
				return ss;
			} else {
				try {
					return super.quitSafely();
				} catch (Exception e) {
					return quit();
				}
			}
		}
	};
}
