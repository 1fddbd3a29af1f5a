package com.ixsatro.orangecow.ui;

import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.HotWordsListResult;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.ArrayList;

/**
 * Stores the hot-word list from the server.
 */
class LiveVideoActivity$15 implements ResultCallback<HotWordsListResult> {
    final LiveVideoActivity this$0;

    LiveVideoActivity$15(LiveVideoActivity this$0) {
        this.this$0 = this$0;

    }

    @Override
    public void onCallback(HotWordsListResult result) {
        if (result.isSuccess()) {
            this$0.mHotWords = (ArrayList) result.getResult_data();
        } else {
            ToastUtil.showToast(this$0.getApplicationContext(), result.getMsg(this$0.mContext), 1);
        }
    }
}
