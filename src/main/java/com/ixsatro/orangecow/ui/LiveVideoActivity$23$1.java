package com.ixsatro.orangecow.ui;

import com.ixsatro.orangecow.widget.LiveHouseAuthorityDialog;

import java.util.ArrayList;

/**
 * Shows the banned/blacklist dialog on the UI thread.
 */
class LiveVideoActivity$23$1 implements Runnable {
    final LiveVideoActivityAffiliationListCallback this$1;
    final /* synthetic */ ArrayList val$items;

    LiveVideoActivity$23$1(LiveVideoActivityAffiliationListCallback this$1, ArrayList arrayList) {
        this.this$1 = this$1;
        this.val$items = arrayList;
    }

    @Override
    public void run() {
        // The dialog is created once and reused; setData then replaces its list before every show.
        if (this$1.activity.mHouseAuthorityDialog == null) {
            this$1.activity.mHouseAuthorityDialog = new LiveHouseAuthorityDialog(this$1.activity.mContext, this$1.activity);
        }
        this$1.activity.mHouseAuthorityDialog.setData(this.val$items);
        this$1.activity.mHouseAuthorityDialog.show();
    }
}
