/*
 * Live-room gift dialog that charges the user before asking the server. On send, the price times
 * the count is subtracted from the cached balance of the gift's currency and saved. Then giveGifts
 * is called with a callback. On success, that callback copies the server's balances, broadcasts a
 * gift token to chat and shows a toast. On most failures it adds the deduction back. Recharge
 * requests open either WXPayEntryActivity or the task list, depending on the tab.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;

import com.ixsatro.orangecow.gift.GiftDialog;
import com.ixsatro.orangecow.gift.GiftManager;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.model.Product;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.wxapi.WXPayEntryActivity;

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
        // The same cached User record is read again in the callback, so both steps change one
        // saved balance.
        User local_user = User.last(User.class);
        // deduct locally before the request; the callback gives it back on failure
        if (gift.getCurrency_type() == 1) {
            // For example, Xd "100", need_xd "5" and num 3 store "85.0", since String.valueOf of a
            // double keeps the decimal part.
            local_user.setXd(String.valueOf(StringUtils.toDouble(local_user.getXd()) - StringUtils.toDouble(gift.getNeed_xd()) * num));
        } else if (gift.getCurrency_type() == 2) {
            local_user.setYb(String.valueOf(StringUtils.toDouble(local_user.getYb()) - StringUtils.toDouble(gift.getNeed_yb()) * num));
        } else if (gift.getCurrency_type() == 9) {
        }
        local_user.save();
        activity.mRequest.giveGifts(uid, activity.anchorHouseId, gift.getId(), num, new GiftResultCallback(uid, giftId, num, gift));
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

    /**
     * Holds the send parameters so the server reply can build the chat token and undo the local
     * deduction.
     */
    class GiftResultCallback implements ResultCallback<UserResult> {
        final int uid;
        final long giftId;
        final int num;
        final Product gift;

        GiftResultCallback(int uid, long giftId, int num, Product gift) {
            this.uid = uid;
            this.giftId = giftId;
            this.num = num;
            this.gift = gift;
        }

        @Override
        public void onCallback(UserResult result) {
            User local_user = User.last(User.class);
            if (result.isSuccess()) {
                User user = result.getResult_data();
                // The server's balances replace the locally deducted ones, so any difference
                // between the two estimates is corrected.
                local_user.setYb(user.getYb());
                local_user.setXd(user.getXd());
                local_user.save();
                // For example, uid 7, giftId 12 and num 3 produce "#@gift_7_12_3_@#". The same
                // string is passed as both text arguments of sendChat.
                String giftStr = String.format("#@gift_%d_%d_%d_@#", Integer.valueOf(this.uid), Long.valueOf(this.giftId), Integer.valueOf(this.num));
                activity.sendChat(giftStr, giftStr, activity.mGiftManager.isNeedNotify(this.gift));
                ToastUtil.showToast(activity.getApplicationContext(), "礼物赠送成功", 1);
            } else if (result.getResult_code() != 1137) {
                // give back the amount deducted before the request
                if (this.gift.getCurrency_type() == 1) {
                    local_user.setXd(String.valueOf(StringUtils.toDouble(local_user.getXd()) + StringUtils.toDouble(this.gift.getNeed_xd()) * this.num));
                    local_user.save();
                } else if (this.gift.getCurrency_type() == 2) {
                    local_user.setYb(String.valueOf(StringUtils.toDouble(local_user.getYb()) + StringUtils.toDouble(this.gift.getNeed_yb()) * this.num));
                    local_user.save();
                }
                // The refund above only covers currency types 1 and 2. Every failure that reaches
                // this point shows the toast.
                ToastUtil.showToast(activity.getApplicationContext(), "礼物赠送失败", 1);
            }
            // Result code 1137 skips both the refund and the toast, so its local deduction stays.
            // All outcomes still reach these refresh calls.
            refreshBtnGiftStatus(true);
            local_user.save();
            refreshYbXd();
        }
    }
}
