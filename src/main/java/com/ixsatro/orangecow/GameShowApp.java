package com.ixsatro.orangecow;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

import com.ZaldaTo.core.RecPlay;
import com.dordero.core.ToolbarLive;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.XMPPConfigureInfo;
import com.ixsatro.orangecow.tools.ACRAUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orm.SugarContext;

import tigase.d.a.a.g.b.k.b;

/**
 * The application: starts the local store (Sugar), the image loader and crash reports, holds the
 * logged-in user, the live room's XMPP settings and the root and live-bar flags, and turns chat
 * events into local broadcasts for the live screens.
 */
public class GameShowApp extends Application {

	public static final String ACTION_CHAT_MESSAGE = "com.ixsatro.orangecow.chat.message.update";
	public static final String ACTION_USER_COME = "com.ixsatro.orangecow.chat.come.message.update";
	public static final String ACTION_PERMISSION = "com.ixsatro.orangecow.chat.permission.update";

	private static GameShowApp sInstance;

	private XMPPConfigureInfo mXMPPConfigureInfo;

	private boolean mRoot;

	private boolean mShowLiveBar;

	public static GameShowApp getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		SugarContext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ACRAUtil.init(this);
		// The screen recorder: RecorderService, RecorderToolBar and ToolbarLive act only once it
		// knows the application.
		RecPlay.initialize(this);
	}

	@Override
	public void onTerminate() {
		SugarContext.terminate();
		super.onTerminate();
	}

	/**
	 * The user kept in the local store: the last one logged in, or null after logout.
	 */
	public User getLoginUser() {
		return User.last(User.class);
	}

	public User getCurrentUser() {
		return getLoginUser();
	}

	/**
	 * Like getLoginUser, but an empty User (uid 0) instead of null, for callers that read fields
	 * at once.
	 */
	public User getUser_2() {
		User user = getLoginUser();
		return user != null ? user : new User();
	}

	/**
	 * Keeps this user as the only one in the local store, under its uid as row id; an anchor gets
	 * the live toolbar (SettingActivity closes it at log-out).
	 */
	public void setUser(User user) {
		if (user == null) {
			return;
		}
		User.deleteAll(User.class);
		user.setId((long) user.getUid());
		user.save();
		if (user.getAnchor_id() > 0) {
			ToolbarLive.show(this, ToolbarLive.class, user.getAnchor_id());
		}
	}

	public DisplayMetrics getMetrics() {
		return getResources().getDisplayMetrics();
	}

	public XMPPConfigureInfo getXMPPConfigureInfo() {
		return mXMPPConfigureInfo;
	}

	public void setXMPPConfigureInfo(XMPPConfigureInfo info) {
		mXMPPConfigureInfo = info;
	}

	public boolean isRoot() {
		return mRoot;
	}

	public void setRoot(boolean root) {
		mRoot = root;
	}

	public boolean isShowLiveBar() {
		return mShowLiveBar;
	}

	public void setIsShowLiveBar(boolean show) {
		mShowLiveBar = show;
	}

	/**
	 * A chat message of a room; the item goes as "value".
	 */
	public void notifyChatMessage(ChatItem item) {
		send(new Intent(ACTION_CHAT_MESSAGE).putExtra("value", item));
	}

	/**
	 * Someone entered a room; the notice item goes as "value".
	 */
	public void notifyUserComeMessage(ChatItem item) {
		send(new Intent(ACTION_USER_COME).putExtra("value", item));
	}

	/**
	 * This user's affiliation in the room changed: its name goes as "value", the room as "chatId".
	 */
	public void notifyPermissionChange(b affiliation, String room) {
		send(new Intent(ACTION_PERMISSION).putExtra("value", affiliation.name()).putExtra("chatId", room));
	}

	private void send(Intent intent) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
