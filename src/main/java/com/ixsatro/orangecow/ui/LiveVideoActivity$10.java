package com.ixsatro.orangecow.ui;

import android.text.TextUtils;
import android.view.View;

import com.ixsatro.orangecow.adapter.LiveChatAdapter;
import com.ixsatro.orangecow.tools.AndroidUtils;

/**
 * Decides whether a tapped chat row opens the moderation popup or just closes the keyboard.
 */
class LiveVideoActivity$10 implements LiveChatAdapter.MuneCallBack {
    final LiveVideoActivity this$0;

    LiveVideoActivity$10(LiveVideoActivity this$0) {
        this.this$0 = this$0;

    }

    @Override
    public void showMunePop(String sender, View v, int position) {
        // Rows without a sender, non-admin users, and senders already in the XMPP store for this
        // chat get no popup.
        if (TextUtils.isEmpty(sender)) {
            AndroidUtils.hideKeyboard(this$0);
        } else if (!this$0.isAdminRights() || this$0.mXmppHelper.isUserInDB(this$0.mXmppInfo.getXmpp_live_chat_id(), sender)) {
            AndroidUtils.hideKeyboard(this$0);
        } else {
            // Stored before showing the popup so later popup actions know the target user.
            this$0.mSelectedUserName = sender;
            // The last visible row uses showAuthorityPopUp; every other row uses showAuthorityPop.
            if (position == this$0.mLvChat.getLastVisiblePosition()) {
                this$0.showAuthorityPopUp(v, sender);
            } else {
                this$0.showAuthorityPop(v, sender);
            }
        }
    }
}
