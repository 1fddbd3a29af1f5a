package com.ixsatro.orangecow.ui;

import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.model.Product;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

/**
 * Result of the gift request sent by onSendGift, which already took the cost off the local
 * balance.
 */
class LiveVideoActivity$22$1 implements ResultCallback<UserResult> {
    final LiveVideoActivityGiftDialog this$1;
    final /* synthetic */ int val$uid;
    final /* synthetic */ long val$giftId;
    final /* synthetic */ int val$num;
    final /* synthetic */ Product val$gift;

    LiveVideoActivity$22$1(LiveVideoActivityGiftDialog this$1, int uid, long giftId, int num, Product gift) {
        this.this$1 = this$1;
        this.val$uid = uid;
        this.val$giftId = giftId;
        this.val$num = num;
        this.val$gift = gift;
    }

    @Override
    public void onCallback(UserResult result) {
        User local_user = User.last(User.class);
        if (result.isSuccess()) {
            User user = result.getResult_data();
            // On success the server balances replace the local values, including the amount taken
            // off earlier.
            local_user.setYb(user.getYb());
            local_user.setXd(user.getXd());
            local_user.save();
            // Example: uid 7, gift 12, quantity 3 gives "#@gift_7_12_3_@#"; the same string is
            // sent as both chat arguments.
            String giftStr = String.format("#@gift_%d_%d_%d_@#", Integer.valueOf(this.val$uid), Long.valueOf(this.val$giftId), Integer.valueOf(this.val$num));
            this$1.activity.sendChat(giftStr, giftStr, this$1.activity.mGiftManager.isNeedNotify(this.val$gift));
            ToastUtil.showToast(this$1.activity.getApplicationContext(), "礼物赠送成功", 1);
        } else if (result.getResult_code() != 1137) {
            // give back the amount deducted before the request
            if (this.val$gift.getCurrency_type() == 1) {
                // Adds back the amount taken off before the request, for example "85.0" plus 5 × 3
                // gives "100.0".
                local_user.setXd(String.valueOf(StringUtils.toDouble(local_user.getXd()) + StringUtils.toDouble(this.val$gift.getNeed_xd()) * this.val$num));
                local_user.save();
            } else if (this.val$gift.getCurrency_type() == 2) {
                local_user.setYb(String.valueOf(StringUtils.toDouble(local_user.getYb()) + StringUtils.toDouble(this.val$gift.getNeed_yb()) * this.val$num));
                local_user.save();
            }
            ToastUtil.showToast(this$1.activity.getApplicationContext(), "礼物赠送失败", 1);
        }
        // These run after every outcome, so the send button is enabled again and the balance shown
        // matches the stored user.
        this$1.refreshBtnGiftStatus(true);
        local_user.save();
        this$1.refreshYbXd();
    }
}
