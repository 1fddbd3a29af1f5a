/*
 * Supplies chat-room objects that keep a counter and can send group messages carrying one extra
 * named child element. createRoomInstance builds each XRoom from the room address, nickname and
 * password. XRoom keeps its own context and room address so that its extended sendMessage
 * overloads can build a groupchat message, fill the body and extension children, and pass it to
 * context.e().a. XMessage writes such extension children with setExtend and reads them back from
 * any message with the static getExtend.
 */
package com.ixsatro.orangecow.xmpp;

import com.ZaldaTo.common.utils.LogUtils;

import tigase.d.a.a.f.f;
import tigase.d.a.a.f.h;
import tigase.d.a.a.f_2;
import tigase.d.a.a.g.b.k.c;
import tigase.d.a.a.g.b.k.j;
import tigase.d.a.a.g.e.b;
import tigase.d.a.a.l;
import tigase.d.a.a.n;

public class RoomsManager extends c {
	
	@Override
	public XRoom createRoomInstance(f_2 roomJid, 
			String roomName, String nickname, String password) {
		// chatIds is used and then advanced, so each room gets a distinct id; nickname goes into
		// XRoom's fourth constructor argument.
		XRoom room = new XRoom(chatIds ++, context, roomJid, nickname);
		room.setPassword(password);
		return room;
	}
	
	/**
	 * count starts at 0. increase and decrease change it by one and log the new value, and reInit
	 * sets it back to 0; nothing stops it from dropping below 0.
	 */
	public static class XRoom extends j {
		
		private l context;
		private f_2 roomJid;
		private int count = 0;
		
		public XRoom(long roomId, l context, f_2 roomJid, String nickname) {
			super(roomId, context, roomJid, nickname);
			this.context = context;
			this.roomJid = roomJid;
		}
		
		public void increase() {
			count ++;
			LogUtils.i(XmppClientManager.TAG, "[XRoom] increase = " + count);
		}
		
		public void decrease() {
			count --;
			LogUtils.i(XmppClientManager.TAG, "[XRoom] decrease = " + count);
		}
		
		public int get() {
			return count;
		}
		
		public void reInit() {
			count = 0;
		}
		
		@Override
		public void sendMessage(String msg) throws h, tigase.d.a.a.d.a_2 {
			super.sendMessage(msg);
		}
		
		/**
		 * Builds the message here instead of calling super.sendMessage so it can add a child named
		 * extKey that holds extValue; for example, extKey "gift" with value "5" adds a gift child
		 * whose text is 5.
		 */
		public void sendMessage(String msg, 
				String extKey, String extValue) throws h, tigase.d.a.a.d.a_2 {
			XMessage message = new XMessage(f.a("message"));
			message.setTo(n.a(roomJid));
			message.setType(tigase.d.a.a.g.c.f.groupchat);
			message.setBody(msg);
			message.setExtend(extKey, extValue);
			context.e().a(message);
		}
		
		public void sendMessage(String msg, 
				String extKey, String extValue, boolean autoBcast) throws h, tigase.d.a.a.d.a_2 {
			XMessage message = new XMessage(f.a("message"));
			message.setTo(n.a(roomJid));
			message.setType(tigase.d.a.a.g.c.f.groupchat);
			message.setBody(msg);
			message.setExtend(extKey, extValue);
			// When autoBcast is true, a second child named notify is added beside the extKey
			// child; when it is false, the message is the same as the three-argument overload's.
			if (autoBcast) {
				message.setExtend("notify", "notify to all chats.");
			}
			context.e().a(message);
		}
		
	}
	
	public static class XMessage extends tigase.d.a.a.g.c.c {
		protected XMessage(tigase.d.a.a.f.c el) throws h {
			super(el);
		}
		
		@Override
		public String getBody() throws h {
			return super.getBody();
		}

		public void setExtend(String name, String value) throws h {
			this.setChildElementValue(name, value);
		}
		
		/**
		 * The child value is passed to b.b, or null is passed when the message has no child called
		 * name, so a missing extension does not throw here.
		 */
		public static String getExtend(tigase.d.a.a.g.c.c message,
				String name) throws h {
			tigase.d.a.a.f.c e = message.getFirstChild(name);
			String v = e == null ? null : e.getValue();
			return b.b(v);
		}
		
	}

}
