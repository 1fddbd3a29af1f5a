/*
 * Applies a loaded page of videos to PlayerInfoActivity by writing its fields and list view
 * directly. Page index 0 replaces the adapter data and attaches the adapter again, later pages
 * append, and a failure either goes to the activity's network error handling or steps the index
 * back and shows a toast.
 */
package com.ixsatro.orangecow.ui;

import android.widget.Toast;

import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.ArrayList;

class PlayerInfoDynamicCallback implements ResultCallback<VideoResultList> {
    final PlayerInfoActivity activity;

    PlayerInfoDynamicCallback(PlayerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(VideoResultList result) {
        // Runs first on every outcome, so the loading state is ended before any branch.
        activity.loadFinished();
        if (result.isSuccess()) {
            activity.mDynamicTotalCount = result.getTotalCount();
            activity.mListView.setHasMoreData(activity.hasMoreData());
            ArrayList<Video> newList = result.getList();
            if (activity.mDynamicPageIndex == 0) {
                if (result.isEmpty()) {
                    activity.mListView.noData();
                } else {
                    activity.mDynamicAdapter.changeData(newList);
                    activity.mListView.setAdapter(activity.mDynamicAdapter);
                }
            } else {
                activity.mDynamicAdapter.addData(newList);
            }
        } else {
            if (result.isNetworkErr()) {
                activity.networkErr();
            } else {
                // Only non-network failures roll the index back, and never below 0: index 2
                // becomes 1, while index 0 stays 0.
                if (activity.mDynamicPageIndex > 0)
                    activity.mDynamicPageIndex--;

                ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity.mContext), Toast.LENGTH_SHORT);
            }
        }
    }
}
