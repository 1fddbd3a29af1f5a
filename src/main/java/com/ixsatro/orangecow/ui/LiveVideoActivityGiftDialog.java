package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;

import com.ixsatro.orangecow.gift.GiftDialog;
import com.ixsatro.orangecow.gift.GiftManager;
import com.ixsatro.orangecow.model.Product;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.wxapi.WXPayEntryActivity;

/**
 * Gift dialog for the live room: sends gifts with an optimistic local balance update and opens
 * recharge pages.
 */
class LiveVideoActivityGiftDialog extends GiftDialog {
    final LiveVideoActivity activity;

    LiveVideoActivityGiftDialog(LiveVideoActivity activity, Context context, GiftManager giftManager) {
        super(context, giftManager);
        this.activity = activity;
    }

    @Override
    protected void onSendGift(int uid, Product gift, int num) {
        super.onSendGift(uid, gift, num);
        long giftId = gift.getId();
        User local_user = User.last(User.class);
        // deduct locally before the request; the callback gives it back on failure
        if (gift.getCurrency_type() == 1) {
            // Example: Xd "100", need_xd "5", num 3 gives "85.0", since a double is written back
            // as a string.
            local_user.setXd(String.valueOf(StringUtils.toDouble(local_user.getXd()) - StringUtils.toDouble(gift.getNeed_xd()) * num));
        } else if (gift.getCurrency_type() == 2) {
            local_user.setYb(String.valueOf(StringUtils.toDouble(local_user.getYb()) - StringUtils.toDouble(gift.getNeed_yb()) * num));
        } else if (gift.getCurrency_type() == 9) {
        }
        // Saved before the request, so the callback reads the already-reduced balance from
        // User.last.
        local_user.save();
        activity.mRequest.giveGifts(uid, activity.anchorHouseId, gift.getId(), num, new LiveVideoActivity$22$1(this, uid, giftId, num, gift));
    }

    @Override
    protected void onRecharge(int tab) {
        super.onRecharge(tab);
        // Tab 2, or scene 9 that the gift dialog of the room opens with (GiftDialog.initData), opens
        // WXPayEntryActivity with 5; every other tab opens the task list.
        if (2 == tab || 9 == tab) {
            WXPayEntryActivity.active(activity, 5);
        } else {
            activity.startActivity(new Intent(activity.mContext, MyTaskListActivity.class));
        }
    }
}
