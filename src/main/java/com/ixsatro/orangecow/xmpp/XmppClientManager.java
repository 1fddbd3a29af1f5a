/*
 * Keeps one shared client, built by loginXmppServer from an XMPPConfigureInfo, together with the
 * modules and event listeners it registers there, and offers room creation, messaging, role
 * requests, occupant lookup and disconnect on top of it. Methods that use mXmppClient or the
 * modules expect loginXmppServer to have run first, because those fields stay null until then;
 * only isConnected and getRoom check for that. mXmppClientDisconnect is shared state: login and
 * disconnect set it to true, and an auth success or a ping reply sets it to false. The
 * createChatRoom methods read it to decide whether to wait for a connection.
 */
package com.ixsatro.orangecow.xmpp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.model.XMPPConfigureInfo;
import com.ixsatro.orangecow.xmpp.RoomsManager.XRoom;

import java.util.ArrayList;

import tigase.d.a.a.ao;
import tigase.d.a.a.as;
import tigase.d.a.a.c.l;
import tigase.d.a.a.e_2;
import tigase.d.a.a.f.h;
import tigase.d.a.a.f_2;
import tigase.d.a.a.g.b.d.e;
import tigase.d.a.a.g.b.f.a_2;
import tigase.d.a.a.g.b.j_2;
import tigase.d.a.a.g.b.k.b;
import tigase.d.a.a.g.b.k.d;
import tigase.d.a.a.g.b.k.j;
import tigase.d.a.a.n;
import tigase.d.a.a.p;
import tigase.d.b.i;

public class XmppClientManager {
	public static final String TAG = "XMPP";

	private static XmppClientManager sXmppClientManager;
	private i mXmppClient;
	private j_2 mPingModule;
	private a_2 mDiscoItemsModule;
	private d mMucModule;
	private XMPPConfigureInfo mXmppInfo;
	private RoomsManager mRoomsManager;
	/**
	 * Package-private and written from callbacks as well as from callers; its only reader is the
	 * wait loop in the createChatRoom methods.
	 */
	boolean mXmppClientDisconnect;

	private XmppClientManager() {

	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static XmppClientManager getInstance() {
		if (sXmppClientManager == null) {
			sXmppClientManager = new XmppClientManager();
		}
		return sXmppClientManager;
	}

	/**
	 * 登录xmpp服务器
	 * 
	 * @param xmppInfo
	 * @param xmppHelper
	 */
	public void loginXmppServer(XMPPConfigureInfo xmppInfo, XmppHelper xmppHelper) {

		// Each call replaces mXmppClient with a new client, so modules and listeners from an
		// earlier login are no longer reachable through this manager.
		this.mXmppClient = new i() {
			@Override
			protected void onException(
					tigase.d.a.a.d.a_2 e) throws tigase.d.a.a.d.a_2 {
				super.onException(e);
				LogUtils.e(TAG, "mXmppCore onException: " + e.getMessage());
			}
		};
		this.mXmppInfo = xmppInfo;
		mXmppClient.getProperties().b("CONNECTOR#DISABLEDEBUGLOG", Boolean.TRUE);

		tigase.d.b.a_2 config = mXmppClient.getConnectionConfiguration();

		config.a(tigase.d.b.a_2.a_3.socket);
		config.a(true);
		config.b(true);
		config.f(xmppInfo.getXmpp_server());
		config.a(xmppInfo.getXmpp_port());

		String username = xmppInfo.getXmpp_username();
		// TextUtils.isEmpty treats null and "" alike: in both cases only the domain is set and no
		// password is configured.
		if (!TextUtils.isEmpty(username)) {
			config.a(f_2.a(username, xmppInfo.getXmpp_domain()));
			config.d(xmppInfo.getXmpp_password());
		} else {
			config.a(f_2.a(xmppInfo.getXmpp_domain()));
		}

		mPingModule = new j_2();
		mXmppClient.getModulesManager().a(mPingModule);
		// Unlike the ping and chat modules, this one is fetched from the client rather than
		// created and registered here.
		mDiscoItemsModule = mXmppClient.getModule(a_2.class);

		// 身份认证
		tigase.d.a.a.g.b.b.a_2 mAuthModule = mXmppClient.getModule(tigase.d.a.a.g.b.b.a_2.class);
		
		// xmppHelper is cast to two listener types, so it must implement both or these casts throw
		// ClassCastException.
		mAuthModule.a((tigase.d.a.a.g.b.b.a_2.b) xmppHelper);
		mAuthModule.a((tigase.d.a.a.g.b.b.a_2.a_3) xmppHelper);
		// This third listener clears mXmppClientDisconnect before it forwards the auth result to
		// xmppHelper.
		mAuthModule.a(new tigase.d.a.a.g.b.b.a_2.c() {

			@Override
			public void onAuthSuccess(
					ao authData)
					throws tigase.d.a.a.d.a_2 {
				mXmppClientDisconnect = false;
				xmppHelper.onAuthSuccess(authData);
			}
			
		});

		e extraModule = new e();
		mXmppClient.getModulesManager().a(extraModule);

		// MUC groupchat
		mRoomsManager = new RoomsManager();
		// createChatRoom and getRoom cast the rooms they get back to XRoom, which holds as long as
		// the rooms come from this RoomsManager's createRoomInstance.
		mMucModule = new d(mRoomsManager);
		mXmppClient.getModulesManager().a(mMucModule);

		l eventBus = mXmppClient.getEventBus();
		// xmppHelper is registered for all eight event classes below.
		eventBus.a(d.p.a_2.class, xmppHelper);
		eventBus.a(d.n.a_2.class, xmppHelper);
		eventBus.a(d.m.a_2.class, xmppHelper);
		eventBus.a(d.o.a_2.class, xmppHelper);
		eventBus.a(d.t.a_2.class, xmppHelper);
		eventBus.a(d.i.a_2.class, xmppHelper);
		eventBus.a(d.g.a_2.class, xmppHelper);
		eventBus.a(p.b.a_2.class, xmppHelper);

		// Set before login so that createChatRoom does not wait until authentication succeeds; a
		// failed login leaves it true.
		mXmppClientDisconnect = true;
		try {
			LogUtils.i(TAG, "mXmppClient logining...");
			mXmppClient.login(true);
		} catch (Exception e) {
			LogUtils.e(TAG, "mXmppClient login failed: " + e.getMessage());
		}

	}

	public XRoom getRoom(f_2 roomJid) {
		if (mRoomsManager != null && mRoomsManager.contains(roomJid)) {
			return (XRoom) mRoomsManager.get(roomJid);
		}
		return null;
	}

	/**
	 * mXmppClient needs no null check here, because mPingModule is only assigned after the client
	 * is created; replies and failures go to mPingAsyncCallback.
	 */
	protected void keepAlive(n smackJid) {
		if (mPingModule == null) {
			return;
		}

		if (!mXmppClient.isConnected()) {
			return;
		}
		try {
			mPingModule.a(smackJid, mPingAsyncCallback);
		} catch (tigase.d.a.a.d.a_2 e) {
			LogUtils.e(TAG, "keepAlive error:" + e.getMessage());
		}
	}

	/**
	 * 创建xmpp聊天房间
	 * 
	 * @param roomName
	 * @param nickName
	 * @param asyncCallback
	 */
	public XRoom createChatRoom(String roomName, String nickName, e_2 asyncCallback) {

		int i = 1;
		// The loop waits only while the client is disconnected and the flag is false, which
		// happens after an auth success or a pong. i runs from 1 to 9, so the wait is at most nine
		// one-second sleeps, and an interrupt just ends that sleep early.
		while (i < 10 && !mXmppClient.isConnected() && !mXmppClientDisconnect) {
			LogUtils.e(TAG, "waiting[" + i + "] mXmppClient.isConnected = " + mXmppClient.isConnected());
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			i++;
		}
		try {
			// Returns null if the client is still not connected after waiting, if login never ran,
			// or if creation throws; the room domain comes from the stored configuration.
			if (mMucModule != null && mXmppClient.isConnected()) {
				String domain = mXmppInfo.getXmpp_room_domain();
				return (XRoom) mMucModule.a(roomName, domain, nickName);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "CreateChatRoomAsync Exception : " + LogUtils.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Same wait-then-create sequence as the overload above, but the caller supplies the room
	 * domain.
	 */
	public XRoom createChatRoom(String roomName, String domain, String nickName, e_2 asyncCallback) {
		int i = 1;
		while (i < 10 && !mXmppClient.isConnected() && !mXmppClientDisconnect) {
			LogUtils.e(TAG, "waiting[" + i + "] mXmppClient.isConnected = " + mXmppClient.isConnected());
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			i++;
		}
		try {
			if (mMucModule != null && mXmppClient.isConnected()) {
				return (XRoom) mMucModule.a(roomName, domain, nickName);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "CreateChatRoomAsync Exception : " + LogUtils.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Needs loginXmppServer to have run, since mRoomsManager is used without a null check; a room
	 * that is not registered is ignored.
	 */
	public void clearRoom(j room) {
		if (mRoomsManager.contains(room.getRoomJid())) {
			mRoomsManager.remove(room);
		}
	}

	public boolean isConnected() {

		if (this.mXmppClient == null)
			return false;
		return this.mXmppClient.isConnected() ? true : false;
	}

	/**
	 * Only success is logged; timeouts and errors are dropped silently.
	 */
	public void grant(j room, final n smackJid, b role, String reason) {
		e_2 asyncCallback = new e_2() {

			@Override
			public void onTimeout() throws tigase.d.a.a.d.a_2 {
			}

			@Override
			public void onError(tigase.d.a.a.g.c.e responseStanza, as.a_2 error)
					throws tigase.d.a.a.d.a_2 {
			}

			@Override
			public void onSuccess(tigase.d.a.a.g.c.e responseStanza)
					throws tigase.d.a.a.d.a_2 {
				LogUtils.i(TAG, "grant " + smackJid.toString() + " successed.");
			}
		};
		if (mMucModule != null && room != null) {
			mMucModule.a(room, smackJid, role, reason, asyncCallback);
		} else
			LogUtils.e(TAG, "grant: mMucModule or mChatRoom is null.");
	}

	/**
	 * Same as the address-based grant, but the occupant is named by nickname and errors are also
	 * logged.
	 */
	public void grant(j room, final String nick, b role, String reason) {
		e_2 asyncCallback = new e_2() {

			@Override
			public void onTimeout() throws tigase.d.a.a.d.a_2 {
			}

			@Override
			public void onError(tigase.d.a.a.g.c.e responseStanza, as.a_2 error)
					throws tigase.d.a.a.d.a_2 {
				LogUtils.i(TAG, "grant " + nick + " onError.");
			}

			@Override
			public void onSuccess(tigase.d.a.a.g.c.e responseStanza)
					throws tigase.d.a.a.d.a_2 {
				LogUtils.i(TAG, "grant " + nick + " successed.");
			}
		};
		if (mMucModule != null && room != null) {
			mMucModule.a(room, nick, role, reason, asyncCallback);
		} else
			LogUtils.e(TAG, "grant: mMucModule or mChatRoom is null.");
	}

	public void obtain(j room, n jmucJID, 
			b role, e_2 asyncCallback) {
		try {
			LogUtils.i(TAG,
					"mMucModule != null ? " + (mMucModule != null) + ",  mChatRoom != null ? " + (room != null));
			if (mMucModule != null && room != null) {
				// The role argument is overwritten with b.temp, so every call sends that value
				// whatever the caller passed.
				role = b.temp;
				mMucModule.a(jmucJID, role, asyncCallback);
			} else
				LogUtils.e(TAG, "obtain: mMucModule or mChatRoom is null.");
		} catch (tigase.d.a.a.d.a_2 e) {
			LogUtils.e(TAG, "obtain failed:" + e.getMessage());
		}
	}

	/**
	 * Sends with autoBcast false, so no notify child is added.
	 */
	public void sendChatText(XRoom room, String message, String value) {
		sendChatText(room, message, value, false);
	}

	public void sendChatText(XRoom room, String message, 
			String value, boolean autoBcast) {
		try {
			if (room != null && mXmppClient.isConnected()) {
				// A null or empty value sends plain text through the inherited sendMessage;
				// otherwise the value travels in a child named gift, so value "rose" gives a gift
				// child with text rose. Failures are only logged.
				if (TextUtils.isEmpty(value)) {
					room.sendMessage(message);
				} else {
					room.sendMessage(message, "gift", value, autoBcast);
				}
			}
		} catch (Exception e) {
			LogUtils.w(TAG, "SendChatAsync:" + e.getMessage());
		}
	}

	/**
	 * mMucModule is not null-checked, but a connected client implies loginXmppServer ran and
	 * created it.
	 */
	public void leaveRoom(j room) {
		try {
			if (mXmppClient.isConnected() && room != null) {
				LogUtils.i(TAG, "mMucModule.leave");
				mMucModule.a(room);
			}
		} catch (Exception e) {
			LogUtils.w(TAG, "leaveRoom:" + LogUtils.getStackTraceString(e));
		}
	}

	public interface ItemCallBack {
		/**
		 * 异步回调函数，传入要收到的数据
		 */
		public void occupantsListReceived(ArrayList<a_2.e> items);
	}

	/**
	 * The flag is set to true even when there is no client or disconnect throws, so later
	 * createChatRoom calls skip the wait loop.
	 */
	public void disconnect() {
		disconnect(true);
	}

	private void disconnect(boolean offline) {
		try {
			if (mXmppClient != null) {
				mXmppClient.disconnect();
				LogUtils.i(TAG, "mXmppClient disconnected");
			}
		} catch (Exception e) {
			LogUtils.w(TAG, "disconnect:" + LogUtils.getStackTraceString(e));
		}
		mXmppClientDisconnect = true;
	}

	/**
	 * Only onPong changes state, clearing the flag; a timeout or error just logs and leaves it
	 * unchanged.
	 */
	private final j_2.a_2 mPingAsyncCallback = new j_2.a_2() {

		@Override
		public void onTimeout() throws tigase.d.a.a.d.a_2 {
			LogUtils.v(TAG, "PingAsyncCallback.onTimeout");
		}

		@Override
		public void onError(tigase.d.a.a.g.c.e packet, as.a_2 error)
				throws tigase.d.a.a.d.a_2 {
			LogUtils.v(TAG, "PingAsyncCallback.onError = " + packet.getAsString());
		}

		@Override
		protected void onPong(long seconds) {
			LogUtils.v(TAG, "PingAsyncCallback.onPong time=" + seconds);
			mXmppClientDisconnect = false;
		}

	};

	/**
	 * Returns at once; results reach callBack later, after the background lookup finishes, using
	 * the stored chat id and room domain.
	 */
	public void getOccupantsListItem(
			XMPPConfigureInfo data,ItemCallBack callBack) throws h, tigase.d.a.a.d.a_2 {
		OccupantsListItemAsync occupantsListItemAsync = new OccupantsListItemAsync(callBack);
		occupantsListItemAsync
		.execute(new String[] {data.getXmpp_live_chat_id() ,data.getXmpp_room_domain()});
	}

	class OccupantsListItemAsync extends AsyncTask<String, Void, Void> {

		ItemCallBack mCallBack;

		public OccupantsListItemAsync(ItemCallBack callBack) {
			this.mCallBack = callBack;
		}

		/**
		 * Only a successful reply reaches mCallBack; on a timeout or error the ItemCallBack is
		 * never called, and an error only logs its code.
		 */
		private e_2 asyncCallback = new d.j() {

			@Override
			public void onTimeout() throws tigase.d.a.a.d.a_2 {
			}

			@Override
			public void onError(tigase.d.a.a.g.c.e responseStanza, as.a_2 error)
					throws tigase.d.a.a.d.a_2 {
				LogUtils.i(TAG, "occupantsListReceived onError(): errorCode=" + error.b());
			}

			@Override
			public void occupantsListReceived(
					ArrayList<tigase.d.a.a.g.b.f.a_2.e> occupantsList) {
				if (mCallBack != null) {
					mCallBack.occupantsListReceived(occupantsList);
				}
			}

		};

		@Override
		protected Void doInBackground(String... params) {
			// params holds the chat id and the room domain, in the order getOccupantsListItem
			// passes them.
			n discoItemsWraperJid = n.a(params[0], params[1]);
			try {
				mDiscoItemsModule.a(discoItemsWraperJid, asyncCallback);
			} catch (h e) {
				e.printStackTrace();
			} catch (tigase.d.a.a.d.a_2 e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
