/*
 * Applies a loaded page of games to the games list in PlayerInfoActivity through its fields. The
 * game total is recorded and the list view is told whether more data remains. Then page 0 replaces
 * or empties the list and any later page is appended, while a failure goes to network error
 * handling or rolls the page index back with a toast.
 */
package com.ixsatro.orangecow.ui;

import android.widget.Toast;

import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.GameResultList;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.ArrayList;

class PlayerInfoMyGamesCallback implements ResultCallback<GameResultList> {
    final PlayerInfoActivity activity;

    PlayerInfoMyGamesCallback(PlayerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(GameResultList result) {
        activity.loadFinished();
        if (result.isSuccess()) {
            activity.mMyGamesTotalCount = result.getTotalCount();

            activity.mListView.setHasMoreData(activity.hasMoreData());
            ArrayList<Game> newList = result.getList();
            if (activity.mMyGamesPageIndex == 0) {
                if (result.isEmpty()) {
                    activity.mListView.noData();
                } else {
                    activity.mMyGamesAdapter.changeData(newList);
                }
            } else {
                // Later pages are appended, so the rows already shown stay in place.
                activity.mMyGamesAdapter.addData(newList);
            }
        } else {
            if (result.isNetworkErr()) {
                activity.networkErr();
            } else {
                // A network error keeps the index; other failures decrement it unless it is
                // already 0.
                if (activity.mMyGamesPageIndex > 0)
                activity.mMyGamesPageIndex--;

                ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity.mContext), Toast.LENGTH_SHORT);

            }
        }
    }
}
