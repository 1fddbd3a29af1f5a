/*
 * Handles the reply to an affiliation-list request for the live room. An empty or null list
 * produces a toast. Any other list is handed to a task on the UI thread, which fills the
 * activity's authority dialog and shows it. Timeouts and errors are ignored, so the user sees
 * nothing in those cases.
 */
package com.ixsatro.orangecow.ui;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.widget.LiveHouseAuthorityDialog;

import java.util.ArrayList;

import tigase.d.a.a.as;
import tigase.d.a.a.d.a_2;
import tigase.d.a.a.g.b.k.d;
import tigase.d.a.a.g.c.e;

class LiveVideoActivityAffiliationListCallback extends d.h {
    final LiveVideoActivity activity;

    LiveVideoActivityAffiliationListCallback(LiveVideoActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onTimeout() throws a_2 {
    }

    @Override
    public void onError(e stanza, as.a_2 condition) throws a_2 {
    }

    @Override
    public void affiliationListReceived(ArrayList<tigase.d.a.a.g.b.f.a_2.e> list) {
        if (list == null || list.size() == 0) {
            ToastUtil.showToast(activity.getApplicationContext(), R.string.no_banned_or_black_user, 0);
        } else {
            // runOnUiThread runs the task at once when already on the main thread, and otherwise
            // posts it there, so the dialog is always touched on the UI thread.
            activity.runOnUiThread(new ShowAuthorityDialogTask(list));
        }
    }

    class ShowAuthorityDialogTask implements Runnable {
        final ArrayList items;

        ShowAuthorityDialogTask(ArrayList arrayList) {
            this.items = arrayList;
        }

        @Override
        public void run() {
            // The dialog is stored on the activity and built only on first use, so later lists
            // reuse the same instance and just replace its data.
            if (activity.mHouseAuthorityDialog == null) {
                activity.mHouseAuthorityDialog = new LiveHouseAuthorityDialog(activity.mContext, activity);
            }
            activity.mHouseAuthorityDialog.setData(this.items);
            activity.mHouseAuthorityDialog.show();
        }
    }
}
