package com.ixsatro.orangecow.model;

import android.database.Cursor;
import android.net.Uri;

import com.ixsatro.orangecow.GameShowApp;
import com.orm.SugarRecord;
import com.orm.util.ReflectionUtil;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ChatItem extends SugarRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Uri on which cursors over the chat table are told of changes.
     */
    public static final Uri NOTIFICATION_URI = Uri.parse("content://com.ixsatro.orangecow/chat_item");

    /**
     * Saves the row and tells the cursors on NOTIFICATION_URI to requery.
     */
    @Override
    public long save() {
        long id = super.save();
        GameShowApp.getInstance().getContentResolver().notifyChange(NOTIFICATION_URI, null);
        return id;
    }

    public String anchorName;

    public String chatId;

    public String content;

    public int currentDoubleHit;

    public String extend;

    public String imgUrl;

    public int mine;

    public String name;

    public int productId;

    public int quantity;

    public long timestamp;

    public int type;

    public String username;

    /**
     * Time the item was made; ToolbarLive orders the chat cursor by its column ADD_TIME.
     */
    public long addTime = System.currentTimeMillis();

    /**
     * Copies every chat field of this item into target (not the database id).
     */
    public void copy(ChatItem target) {
        target.type = type;
        target.content = content;
        target.name = name;
        target.username = username;
        target.chatId = chatId;
        target.anchorName = anchorName;
        target.imgUrl = imgUrl;
        target.extend = extend;
        target.mine = mine;
        target.productId = productId;
        target.quantity = quantity;
        target.currentDoubleHit = currentDoubleHit;
        target.timestamp = timestamp;
        target.addTime = addTime;
    }

    /**
     * Fills this item (its id included) from the current row of a cursor over the CHAT_ITEM table.
     */
    public void inflate(Cursor cursor) {
        for (Field field : ReflectionUtil.getTableFields(ChatItem.class)) {
            ReflectionUtil.setFieldValueFromCursor(cursor, field, this);
        }
    }
}
