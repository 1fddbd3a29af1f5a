/*
 * Applies a loaded page of users to the player list in PlayerInfoActivity, using the player page
 * index, total and adapter. It shares the fan callback's steps: end loading, record the total,
 * update the has-more flag, then replace, empty or append by page index. On failure it hands off
 * to network error handling, or rolls back the index and shows a toast.
 */
package com.ixsatro.orangecow.ui;

import android.widget.Toast;

import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.UserResultList;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.ArrayList;

class PlayerInfoMyPlayerCallback implements ResultCallback<UserResultList> {
    final PlayerInfoActivity activity;

    PlayerInfoMyPlayerCallback(PlayerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(UserResultList result) {
        activity.loadFinished();
        if (result.isSuccess()) {
            activity.mMyPlayerTotalCount = result.getTotalCount();
            activity.mListView.setHasMoreData(activity.hasMoreData());
            ArrayList<User> newList = result.getList();
            if (activity.mMyPlayerPageIndex == 0) {
                if (result.isEmpty()) {
                    activity.mListView.noData();
                } else {
                    activity.mMyPlayerAdapter.changeData(newList);
                }
            } else {
                activity.mMyPlayerAdapter.addData(newList);
            }
        } else {
            if (result.isNetworkErr()) {
                activity.networkErr();
            } else {
                // The index is not decremented at 0, so a failed first page leaves it at 0.
                if (activity.mMyPlayerPageIndex > 0)
                    activity.mMyPlayerPageIndex--;

                ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity.mContext), Toast.LENGTH_SHORT);

            }
        }
    }
}
