package com.ixsatro.orangecow.ui;

import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.widget.WithFousButton;

/**
 * Follow/unfollow result: on success, moves the button to its next state and adjusts the follower
 * count.
 */
class LiveVideoActivity$16 implements ResultCallback<SimpleResult> {
    final LiveVideoActivity this$0;
    final /* synthetic */ WithFousButton val$v;

    LiveVideoActivity$16(LiveVideoActivity this$0, WithFousButton withFousButton) {
        this.this$0 = this$0;
        this.val$v = withFousButton;
    }

    @Override
    public void onCallback(SimpleResult result) {
        if (result.isSuccess()) {
            // States 1 and 4 count as gaining a follower; every other state counts as losing one.
            int focusUserStastic = this.val$v.getNextState();
            this$0.mLiveInfo.setFocus_user_state(focusUserStastic);
            if (focusUserStastic == 1 || focusUserStastic == 4) {
                // f_count is kept as a string, so "12" becomes "13" here, or "11" in the branch
                // below.
                this$0.mLiveInfo.setF_count(String.valueOf(StringUtils.toLong(this$0.mLiveInfo.getF_count()).longValue() + 1));
            } else {
                this$0.mLiveInfo.setF_count(String.valueOf(StringUtils.toLong(this$0.mLiveInfo.getF_count()).longValue() - 1));
            }
            this.val$v.changeState(focusUserStastic);
            this$0.mFousCountTv.setText(String.valueOf(this$0.mLiveInfo.getF_count()));
        }
    }
}
