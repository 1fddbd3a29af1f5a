/*
 * Turns group-chat room events into stored ChatItem rows and LiveAuthroity permission rows, and
 * notifies GameShowApp. onYouJoined records the local nickname and join time that later callbacks
 * compare against: notifyPermissionChange forwards only changes for that nickname, and
 * onOccupantComes shows arrivals only after the join. Incoming messages pass through
 * processMessage, which classifies flower, like and gift codes and masks a fixed word list; gifts
 * are chained into combo counts under the lock. Role changes from presence updates are compared
 * with the stored LiveAuthroity row to choose which system notice to save.
 */
package com.ixsatro.orangecow.xmpp;

import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.LiveAuthroity;
import com.ixsatro.orangecow.tools.StringUtils;

import java.util.Date;
import java.util.List;

import tigase.d.a.a.ao;
import tigase.d.a.a.f.h;
import tigase.d.a.a.g.b.k.b;
import tigase.d.a.a.g.b.k.d;
import tigase.d.a.a.g.b.k.j;
import tigase.d.a.a.g.c.c;

public class MyPresenceHandler implements d.g,
		d.i,
		d.m,
		d.n,
		d.o,
		d.p,
		d.t
{


	public static final String TAG = "XMPP";

	/**
	 * Set in onYouJoined. Starting as an empty string keeps the equals calls in the notice methods
	 * from failing before a join.
	 */
	protected String mNickname = "";
	/**
	 * Guards the find-then-save of gift items in onMucMessageReceived.
	 */
	private Object lock = new Object();
	/**
	 * Zero until onYouJoined runs, and onOccupantComes treats zero as not yet joined.
	 */
	private long mUserLoginTime;

	@Override
	public void onYouJoined(ao sessionObject, j room,
			String nickname, b affiliation) {
		LogUtils.i(TAG, "onYouJoined nickname = " + nickname);
		ChatItem info = new ChatItem();
		info.chatId = room.getRoomJid().b();
		info.name = "";
		if (affiliation == b.owner) {
			info.content = "直播已经开启！";
		} else {
			info.content = "欢迎来到直播间，喜欢就关注我吧！";
		}
		info.type = 32;
		info.mine = 1;
		info.save();

		// Join time and nickname are set before the authority row is saved and the change
		// reported, since notifyPermissionChange compares against mNickname.
		mUserLoginTime = System.currentTimeMillis();
		mNickname = nickname;
		saveUserWithoutNone(room, affiliation, nickname);
		notifyPermissionChange(affiliation, nickname, room
				.getRoomJid().b());
	}

	@Override
	public void onPresenceError(ao sessionObject, j room,
			tigase.d.a.a.g.c.d presence, String nickname) {
		LogUtils.i(TAG, "onPresenceError paramString = " + nickname);
	}

	private void saveUserWithoutNone(j room, b affiliation,
			String nickname) {
		LogUtils.i(TAG, "room = " + room.getRoomJid().b()
				+ ", affiliation=" + affiliation.toString()
				+ ", nickname = " + nickname);

		// The lookup matches on USERNAME only, so a row for the same nickname in another room is
		// reused and its chat id overwritten.
		List<LiveAuthroity> result = LiveAuthroity.find(LiveAuthroity.class,
				" USERNAME = ?", nickname);
		LiveAuthroity authority = null;
		if (result != null && !result.isEmpty()) {
			authority = result.get(0);
		}

		if (authority == null) {
			authority = new LiveAuthroity();
		}
		// The chat id is set on every path, but the row is saved only for owner, admin, sa, temp
		// and outcast. Any other affiliation, including none, leaves the database unchanged.
		authority.setChatId(room.getRoomJid().b());
		if (affiliation == b.owner) {
			authority.setUsername(nickname);
			authority.setAffiliation(b.owner.toString());
			authority.save();
		} else if (affiliation == b.admin) {
			authority.setUsername(nickname);
			authority.setAffiliation(b.admin.toString());
			authority.save();
		} else if (affiliation == b.sa) {
			authority.setUsername(nickname);
			authority.setAffiliation(b.sa.toString());
			authority.save();
		} else if (affiliation == b.temp) {
			authority.setUsername(nickname);
			authority.setAffiliation(b.temp.toString());
			authority.save();
		} else if (affiliation == b.outcast) {
			authority.setUsername(nickname);
			authority.setAffiliation(b.outcast.toString());
			authority.save();
		}
	}

	private void notifyPermissionChange(b type, String nickname,
			String chatId) {
		// Changes for other nicknames stop here; only the local user's reach GameShowApp.
		if (null != mNickname && mNickname.equals(nickname)) {
			GameShowApp.getInstance().notifyPermissionChange(type, chatId);
		}
	}

	@Override
	public void onMucMessageReceived(ao sessionObject,
			c msg, j room,
			String nickname, Date date) {
		LogUtils.i(TAG, "onMucMessageReceived nickname = " + nickname);
		String chatId = room.getRoomJid().b();
		try {
			String message = msg.getBody();
			String name = msg.getFrom().d();

			String anchorName = null;
			// productId starts from the message's gift extension. A notify element, when present,
			// marks the message as a notice, and its anchor and gift children override anchorName
			// and productId.
			String productId = RoomsManager.XMessage.getExtend(msg, "gift");
			tigase.d.a.a.f.c element = msg.getNotify();
			boolean isNotice = false;
			if (null != element) {
				isNotice = true;
				List<tigase.d.a.a.f.c> childList = element.getChildren();
				for (tigase.d.a.a.f.c child : childList) {
					if ("anchor".equals(child.getName())) {
						anchorName = child.getValue();
					} else if ("gift".equals(child.getName())) {
						productId = child.getValue();
					}
				}
			}

			long timestamp = date.getTime();
			// processMessage returns null for empty bodies and for codes it drops, and such
			// messages are neither saved nor forwarded.
			ChatItem item = processMessage(nickname, message, productId,
					timestamp);

			if (item == null || TextUtils.isEmpty(item.content))
				return;
			item.chatId = chatId;

			if (isNotice) {
				item.anchorName = anchorName;
			}
			// The item is marked as the user's own when the value read from the sender address
			// equals the local nickname.
			if (mNickname != null && mNickname.equals(name)) {
				item.mine = 1;
			}
			item.username = name;
			item.timestamp = timestamp;

			// An empty room nickname saves the item as type 16 and skips the combo logic.
			if (TextUtils.isEmpty(nickname)) {
				item.type = 16;
				item.save();
			} else {
				if (item.type == 8) {
					// The newest stored gift with the same type, name, product and quantity is
					// loaded. If it is under 3000 ms older, the new item continues its count: a
					// previous item at 10000 ms with currentDoubleHit 2 and a new one at 12500 ms
					// give 3, while 13500 ms leaves the count unchanged. Holding the lock across
					// query and save stops two gifts handled by this instance at once from reading
					// the same predecessor.
					synchronized (lock) {
						List<ChatItem> oldChatItemList = ChatItem.find(
								ChatItem.class,
								" TYPE=? AND NAME=? AND PRODUCT_ID=? AND QUANTITY = ? ",
								new String[] { String.valueOf(item.type),
										item.name,
										String.valueOf(item.productId),
										String.valueOf(item.quantity) }, null,
								"ADD_TIME DESC", "0,1");
						if (null != oldChatItemList && !oldChatItemList.isEmpty()) {
							ChatItem oldChatItem = oldChatItemList.get(0);
							if (item.timestamp - oldChatItem.timestamp < 3000) {
								item.currentDoubleHit = oldChatItem.currentDoubleHit + 1;
							}
						}
						item.save();
					}
				} else {
					item.save();
				}
			}

			GameShowApp.getInstance().notifyChatMessage(item);

		} catch (h e) {
			LogUtils.w(e);
		}
	}

	@Override
	public void onMessageError(ao sessionObject, c msg,
			j room, String nickname, Date date) {
		LogUtils.i(TAG, "onMessageError nickname = " + nickname);
		String str;
		try {
			str = msg.getBody();
		} catch (h e) {
			e.printStackTrace();
			str = "";			
		}
		ChatItem item = new ChatItem();
		item.chatId = room.getRoomJid().b();
		item.name = "";
		item.content = "系统提示：消息\"" + str + "\"发送失败!";
		item.type = 1;
		item.timestamp = getCurrentTime();
		item.save();
	}

	@Override
	public void onOccupantComes(ao sessionObject, j room,
			tigase.d.a.a.g.b.k.h occupant, final String nickname, String status) {
		LogUtils.i(TAG, "onOccupantComes");
		b affiliation = occupant.a();

		// An existing row for this room is removed unless the occupant arrives as admin.
		// saveUserWithoutNone then writes a fresh row, but only for the affiliations it handles.
		if (isUserInDB(room.getRoomJid().b(), nickname)
				&& (affiliation != b.admin)) {
			deleteUserInDB(room, nickname);
		}

		ChatItem info = new ChatItem();
		info = processMessage(nickname, nickname + " 进入房间");
		info.type = 16;
		info.timestamp = getCurrentTime();
		info.chatId = room.getRoomJid().b();

		LogUtils.i(TAG, "item.timestamp - mUserLoginTime = "
				+ (info.timestamp - mUserLoginTime));
		saveUserWithoutNone(room, affiliation, nickname);

		// Arrivals are saved and broadcast only after onYouJoined has run and more than 2000 ms
		// have passed. An arrival 1500 ms after joining only has its authority row saved, while
		// one at 2500 ms is shown.
		if (mUserLoginTime > 0 && info.timestamp - mUserLoginTime > 2000) {
			info.save();
			notifyPermissionChange(affiliation, nickname, room
					.getRoomJid().b());
			GameShowApp.getInstance().notifyUserComeMessage(info);
		}
	}

	@Override
	public void onOccupantChangedPresence(ao sessionObject,
			j room, tigase.d.a.a.g.b.k.h occupant,
			tigase.d.a.a.g.c.d presence) {
		try {
			LogUtils.i(TAG, "onOccupantChangedPresence nickname = "
					+ occupant.b() + ": " + occupant.a());
			b affiliation = occupant.a();
			String chatId = room.getRoomJid().b();
			String nickname = occupant.b();

			// temp, outcast and admin each save their notice. For none, the stored affiliation
			// decides: stored admin is reported as a revoked room manager, any other stored value
			// except none as an unmute. The row is then deleted.
			if (affiliation == b.temp) {
				onMuteMsg(room, nickname);
			} else if (affiliation == b.outcast) {
				onBlockMsg(room, nickname);
			} else if (affiliation == b.admin) {
				onAdminMsg(room, nickname);
			} else if (affiliation == b.none) {
				if (getAdaminUserAffiliation(chatId, nickname).equals(
						b.admin.toString())) {
					onCancelAdminMsg(room, nickname);
				} else if (!getAdaminUserAffiliation(chatId, nickname)
						.equals(b.none.toString())) {
					onUnMuteMsg(room, nickname);
				}
				deleteUserInDB(room, nickname);
			}
			// Non-none affiliations are written back so the next presence update can compare
			// against them.
			if (affiliation != b.none) {
				saveUserWithoutNone(room, affiliation, nickname);
			}
			notifyPermissionChange(affiliation, nickname, chatId);
		} catch (h e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOccupantLeaved(ao sessionObject, j room,
			tigase.d.a.a.g.b.k.h occupant) {

		// Only logs the departure; stored rows stay in place.
		try {
			LogUtils.i(TAG,
					"onOccupantLeaved occupant = " + occupant.b());
		} catch (h e) {
			e.printStackTrace();
		}
	}

	public boolean isUserInDB(String chatId, String name) {
		LogUtils.i(TAG, "isUserInDB nickname = " + name);
		List<LiveAuthroity> resultArray = LiveAuthroity.find(
				LiveAuthroity.class, "USERNAME = ? and CHAT_ID = ?", name,
				chatId);
		return (resultArray != null && resultArray.size() > 0);
	}

	/**
	 * Returns the stored affiliation string, or none's string when no row matches this name and
	 * room, so callers can use equals without a null check.
	 */
	public String getAdaminUserAffiliation(String chatId, String name) {
		List<LiveAuthroity> resultArray = LiveAuthroity.find(
				LiveAuthroity.class, "USERNAME = ? and CHAT_ID = ?", name,
				chatId);
		return (resultArray != null && resultArray.size() > 0) ? resultArray.get(0).getAffiliation().toString() : b.none.toString();
	}

	/**
	 * Deletes only the first matching row. When no row is found, an error is logged and nothing
	 * changes.
	 */
	private void deleteUserInDB(j room, String nickname) {
		LogUtils.i(TAG, "deleteUserInDB nickname = " + nickname);
		List<LiveAuthroity> LiveAuthroityArray = LiveAuthroity.find(
				LiveAuthroity.class, "USERNAME = ? and CHAT_ID = ?",
				nickname, room.getRoomJid().b());
		if (LiveAuthroityArray != null && LiveAuthroityArray.size() > 0) {
			LiveAuthroity.delete(LiveAuthroityArray.get(0));
		} else {
			LogUtils.e("DB", "delete admin failed!");
		}
	}

	/**
	 * The notice methods below differ only in text and type: mute, block and revoke use type 1,
	 * admin and unmute use type 32. The text addresses the local user directly when the nickname
	 * matches.
	 */
	private void onMuteMsg(j room, String nickName) {
		LogUtils.i(TAG, "onMuteMsg");
		ChatItem info = new ChatItem();
		info.chatId = room.getRoomJid().b();
		info.name = "";
		if (mNickname.equals(nickName)) {
			info.content = "你已被禁言！";
		} else {
			info.content = nickName + " 已被禁言！";
		}
		info.type = 1;
		info.timestamp = getCurrentTime();
		info.save();
	}

	private void onBlockMsg(j room, String nickName) {
		LogUtils.i(TAG, "onBlockMsg");

		ChatItem info = new ChatItem();
		info.chatId = room.getRoomJid().b();
		info.name = "";
		if (mNickname.equals(nickName)) {
			info.content = "你已被封禁！";
		} else {
			info.content = nickName + " 已被封禁！";
		}
		info.type = 1;
		info.timestamp = getCurrentTime();
		info.save();
	}

	private void onAdminMsg(j room, String nickName) {
		LogUtils.i(TAG, "onAdminMsg");

		ChatItem info = new ChatItem();
		info.chatId = room.getRoomJid().b();
		info.name = "";
		info.content = "恭喜  " + nickName + "  被主播设为房管~";
		info.type = 32;
		info.timestamp = getCurrentTime();
		info.save();
	}

	private void onUnMuteMsg(j room, String nickName) {
		LogUtils.i(TAG, "onUnMuteMsg");

		ChatItem info = new ChatItem();
		info.chatId = room.getRoomJid().b();
		info.name = "";
		if (mNickname.equals(nickName)) {
			info.content = "你已被解除禁言！";
		} else {
			info.content = nickName + " 已被解除禁言！";
		}
		info.type = 32;
		info.timestamp = getCurrentTime();
		info.save();
	}

	private void onCancelAdminMsg(j room, String nickName) {
		LogUtils.i(TAG, "onCancelAdminMsg");

		ChatItem info = new ChatItem();
		info.chatId = room.getRoomJid().b();
		info.name = "";
		if (mNickname.equals(nickName)) {
			info.content = "你已被解除房管！";
		} else {
			info.content = nickName + " 已被解除房管！";
		}
		info.type = 1;
		info.timestamp = getCurrentTime();
		info.save();
	}
	
	/**
	 * Supplies the time stamp for every notice created locally.
	 */
	protected long getCurrentTime() {
		return System.currentTimeMillis();
	}

	protected ChatItem processMessage(String message) {
		return processMessage("", message, null, getCurrentTime());
	}

	protected ChatItem processMessage(String nickname, String message) {
		return processMessage(nickname, message, null,
				getCurrentTime());
	}

	protected ChatItem processMessage(String nickname,
			String message, String extend, long timestamp) {

		LogUtils.i(TAG, "processMessage");
		// An empty message yields null, which callers treat as nothing to show.
		if (TextUtils.isEmpty(message)) {
			return null;
		}

		ChatItem chatItem = new ChatItem();
		chatItem.username = nickname;
		chatItem.name = nickname;
		chatItem.timestamp = timestamp;

		// With a non-empty extend, #@1# and #@2# become a flower (type 2) and a like (type 4) of
		// quantity 1, with ready-made text in extend. A gift code must split on underscores into
		// exactly five parts: #@gift_a_12_3_@# gives product 12, quantity 3, type 8. Any other
		// split count returns null.
		if (!TextUtils.isEmpty(extend)) {
			if ("#@1#".equals(message)) {
				chatItem.type = 2;
				chatItem.imgUrl = "drawable://2130837666";
				chatItem.quantity = 1;
				chatItem.extend = nickname + "刚给主播送了 " + 1 + " x " + "花";
			} else if ("#@2#".equals(message)) {
				chatItem.type = 4;
				chatItem.imgUrl = "drawable://2130838463";
				chatItem.quantity = 1;
				chatItem.extend = nickname + "刚给主播送了 " + 1 + " x " + "赞";
			} else if (message.startsWith("#@gift_")
					&& message.endsWith("_@#")) {
				String[] strSplit = message.split("_");
				if (strSplit == null || strSplit.length != 5)
					return null;
				int product_id = StringUtils.toInt(strSplit[2]);
				chatItem.type = 8;
				chatItem.productId = product_id;
				chatItem.quantity = StringUtils.toInt(strSplit[3]);
			}
		} else {
			// Without extend, flower and like codes and well-formed gift codes are dropped by
			// returning null, and ordinary text gets type 0.
			if ("#@1#".equals(message) || "#@2#".equals(message))
				return null;
			if (message.startsWith("#@gift_")
					&& message.endsWith("_@#")) {
				String[] strSplit = message.split("_");
				// a well-formed gift message without extend is dropped
				if (strSplit != null && strSplit.length == 5) {
					return null;
				}
			} else {
				chatItem.type = 0;
			}
		}

		// Each word in a fixed list is masked with **. When extend was filled in, that text
		// becomes the content and the masked message is not used.
		String content = message.replace("蓝鲨", "**")
				.replace("龙珠", "**").replace("触手", "**")
				.replace("凸凸", "**").replace("爱拍", "**")
				.replace("虎牙", "**").replace("233直播", "**")
				.replace("熊猫", "**").replace("斗鱼", "**")
				.replace("全民TV", "**").replace("火猫", "**")
				.replace("战旗", "**");
		chatItem.content = TextUtils.isEmpty(chatItem.extend) ? content
				: chatItem.extend;
		return chatItem;
	}

}
