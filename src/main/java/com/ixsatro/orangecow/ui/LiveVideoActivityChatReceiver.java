/*
 * Turns chat broadcasts into work on LiveVideoActivity, and only broadcasts that carry a "value"
 * extra are handled. A message update becomes a danmaku message sent to the activity's UI handler.
 * A gift message also starts the GiftManager animation and, when needed, the double-hit adapter. A
 * permission update is passed to changePermission. Both kinds of broadcast are dropped when their
 * chat id differs from the room's XMPP live chat id.
 */
package com.ixsatro.orangecow.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.Product;

import tigase.d.a.a.g.b.k.b;

class LiveVideoActivityChatReceiver extends BroadcastReceiver {
    final LiveVideoActivity activity;

    LiveVideoActivityChatReceiver(LiveVideoActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (intent.hasExtra("value")) {
            Message msg;
            LiveVideoActivity.SendDanmakuInfo info;
            ChatItem chatItem;
            if ("com.ixsatro.orangecow.chat.message.update".equals(action)) {
                chatItem = (ChatItem) intent.getSerializableExtra("value");
                // When mXmppInfo is null, every message passes this check. The permission branch
                // below rejects that same case.
                if (activity.mXmppInfo == null || activity.mXmppInfo.getXmpp_live_chat_id().equals(chatItem.chatId)) {
                    msg = new Message();
                    info = new LiveVideoActivity.SendDanmakuInfo();
                    info.name = chatItem.name;
                    boolean isGift = false;
                    // A non-empty anchorName chooses the gift_send_to_all wording, and it also
                    // forces a double hit further down.
                    if (!TextUtils.isEmpty(chatItem.anchorName)) {
                        isGift = true;
                    }
                    // Types 2, 4 and 8 take their text from the gift product. All other types use
                    // the raw content.
                    if (chatItem.type == 2 || chatItem.type == 4 || chatItem.type == 8) {
                        Product product = activity.mGiftManager.getProduct(chatItem.productId);
                        if (product != null) {
                            if (isGift) {
                                // For example, anchor "A", quantity 3 and product "Rose" give
                                // gift_send_to_all filled with " ", "A", 3 and "Rose".
                                chatItem.extend = activity.mContext.getString(R.string.gift_send_to_all, " ", chatItem.anchorName, Integer.valueOf(chatItem.quantity), product.getName());
                            } else {
                                chatItem.extend = activity.mContext.getString(R.string.gift_send_from_user, " ", Integer.valueOf(chatItem.quantity), product.getName());
                            }
                            chatItem.imgUrl = product.getImage();
                        } else {
                            // An unknown product leaves the text empty, and the empty check
                            // further down then queues no danmaku.
                            chatItem.extend = "";
                        }
                        int productId = chatItem.productId;
                        Product product1 = activity.mGiftManager.getProduct(productId);
                        if (product1 != null) {
                            // Any gift whose product is known is normalised to type 8 before its
                            // animation plays with the received quantity.
                            chatItem.type = 8;
                            chatItem.imgUrl = product1.getImage();
                            chatItem.productId = productId;
                            activity.mGiftManager.displayGiftAnimation(productId, chatItem.quantity);
                            // Without an anchor, the text is rebuilt from the GiftManager's own
                            // context. This happens only when that context is set.
                            if (!isGift && activity.mGiftManager.mContext != null) {
                                chatItem.extend = activity.mGiftManager.mContext.getString(R.string.gift_send_from_user, " ", Integer.valueOf(chatItem.quantity), product1.getName());
                            }
                        }
                        // A combo count above 1, or an anchored gift, is shown through doubleHit.
                        if (chatItem.currentDoubleHit > 1 || isGift) {
                            activity.mGiftAnimAdpater.doubleHit(chatItem);
                        }
                        info.text = chatItem.extend;
                    } else {
                        info.text = chatItem.content;
                    }
                    if (!TextUtils.isEmpty(info.text)) {
                        msg.obj = info;
                        // The UI handler gets code 2000 with the SendDanmakuInfo as obj, after a
                        // 10 ms delay.
                        msg.what = 2000;
                        activity.mUIHandler.sendMessageDelayed(msg, 10);
                    }
                } else {
                    LogUtils.d("XMPP", "message : getted chatId doesn't equal Info.live_chat_id");
                }
            } else if ("com.ixsatro.orangecow.chat.permission.update".equals(action)) {
                String chatId = intent.getStringExtra("chatId");
                // Unlike the message branch, a null mXmppInfo rejects the permission change here.
                if (activity.mXmppInfo == null || !activity.mXmppInfo.getXmpp_live_chat_id().equals(chatId)) {
                    LogUtils.d("XMPP", "permission : getted chatId doesn't equal Info.live_chat_id");
                    return;
                }
                // The permission is looked up by name from the "value" extra before it is applied
                // to the activity.
                b permission = b.valueOf(intent.getStringExtra("value"));
                LiveVideoActivity.changePermission(activity, permission);
            }
        }
    }
}
