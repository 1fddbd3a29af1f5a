package com.ixsatro.orangecow.ui;

import android.view.View;

import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.StringUtils;

/**
 * Unfollow button: sends the cancel request for the logged-in user and this anchor.
 */
class LiveVideoActivity$17 implements View.OnClickListener {
    final LiveVideoActivity this$0;
    final /* synthetic */ ResultCallback val$focusCallback;
    final /* synthetic */ User val$mLoginUser;

    LiveVideoActivity$17(LiveVideoActivity this$0, User user, ResultCallback resultCallback) {
        this.this$0 = this$0;
        this.val$mLoginUser = user;
        this.val$focusCallback = resultCallback;
    }

    @Override
    public void onClick(View v) {
        // The anchor uid is a string in mLiveInfo and is converted to int for the request.
        this$0.mRequest.cancelFocusUser(this.val$mLoginUser.getUid(), StringUtils.toInt(this$0.mLiveInfo.getUid()), this.val$focusCallback);
    }
}
