package com.ixsatro.orangecow.ui;

import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.RankingResultList;
import com.ixsatro.orangecow.model.Ranking;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.ArrayList;

/**
 * Result of the anchor honour ranking request, triggered by pull-down refresh.
 */
class LiveVideoActivity$24 implements ResultCallback<RankingResultList> {
    final LiveVideoActivity this$0;

    LiveVideoActivity$24(LiveVideoActivity this$0) {
        this.this$0 = this$0;

    }

    @Override
    public void onCallback(RankingResultList result) {
        // Called first, so loading ends whether the request succeeds or fails.
        this$0.loadFinished();
        if (result.isSuccess()) {
            ArrayList<Ranking> rankings = (ArrayList) result.getResult_data();
            // An empty success shows the no-data message and never touches the adapter.
            if (result.isEmpty()) {
                this$0.mRlvAnchorHonour.setNoData("主播还没有收到礼物哦，赶快送一个吧！");
            } else {
                // The adapter is set again on each refresh, because the no-data state may have
                // replaced it.
                this$0.mRlvAnchorHonour.setAdapter(this$0.mRankingAdapter);
                this$0.mRankingAdapter.changeData(rankings, 1);
            }
        } else {
            ToastUtil.showToast(this$0.getApplicationContext(), result.getMsg(this$0.mContext), 1);
        }
    }
}
