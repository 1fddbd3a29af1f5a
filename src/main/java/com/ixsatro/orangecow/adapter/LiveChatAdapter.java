/*
 * Binds rows of a chat Cursor to ChatItemView2 cells. newView builds each cell with the gift
 * manager. bindView parses the current row into a ChatItem and pushes the helper, chat id, anchor
 * flag, background flag and row position into the cell. Name clicks come back through this adapter
 * and go on to the optional MuneCallBack. The setters take effect only on cells bound or created
 * after they are called.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.orangecow.gift.GiftManager;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.view.ChatItemView2;
import com.ixsatro.orangecow.xmpp.XmppHelper;

public class LiveChatAdapter extends CursorAdapter implements ChatItemView2.ChatItemNameClick {
	private XmppHelper mHelper;
	private String mChatId;
	private MuneCallBack mCallBack;
	private boolean isAnchor;
	private GiftManager mGift;
	private boolean isShowItemBg;

	public interface MuneCallBack {
		void showMunePop(String name, View view, int position);
	}

	public LiveChatAdapter(Context context, Cursor c, boolean autoRequery,
			XmppHelper helper, String chatId) {
		super(context, c, autoRequery);
		mHelper = helper;
		mChatId = chatId;
	}

	public void setGiftManager(GiftManager gift) {
		mGift = gift;
	}
	
	public void isShowItemBg(boolean isShow) {
		isShowItemBg = isShow;
	}
	public void setIsAnchor(boolean isAnchor) {
		this.isAnchor = isAnchor;
	}

	public void setMuneCallBack(MuneCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void notifyDataSetChanged() {
		// Skips the refresh once the cursor is closed, so rows are never rebound from a cursor
		// that can no longer be read.
		if (getCursor().isClosed()) {
			return;
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ChatItemView2 chatItemView = (ChatItemView2) view;
		chatItemView.setHelper(mHelper, mChatId);

		ChatItem item = new ChatItem();
		item.inflate(cursor);

		chatItemView.setChatItemNameClick(this);

		chatItemView.setIsAnchor(isAnchor);
		chatItemView.isShowItemBg(isShowItemBg);

		// The cursor already sits on the row being bound, so its position is the list position
		// later passed back in name clicks.
		int postion = cursor.getPosition();
		chatItemView.setPosition(postion);

		chatItemView.initData(item);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// mGift is read only here, so setGiftManager must run before cells are first created.
		// Later calls reach only newly created cells.
		return new ChatItemView2(mContext, mGift);
	}

	@Override
	public void showMunePop(String name, View view, int position) {
		if (mCallBack != null) {
			mCallBack.showMunePop(name, view, position);
		}
	}
}
