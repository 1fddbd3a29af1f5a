/*
 * Shows two leaderboards, picked with a radio group, each with week, month and all-time tabs. It
 * keeps one adapter per combination, so returning to a tab shows its earlier rows without
 * reloading. Tab clicks and radio changes update mTimeType or mIsRachman and call stateChange,
 * which attaches the matching adapter and opens the list header when that adapter is empty. A
 * pull-down refresh calls request, which fetches the current combination and fills its adapter.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.TotalRankingAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.RankingResultList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

/***
 * 土豪排行页面
 */
public class RankActitivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static void active(Context context) {
        context.startActivity(new Intent(context, RankActitivity.class));
    }

    RefreshableListView mListView;
    int mTimeType = 0; // 0是 一周，1是一月，2是总榜
    private LinearLayout mLlWeekRanking;
    private LinearLayout mLlMonthRanking;
    private LinearLayout mLlAllRanking;
    private RadioGroup mRgRank;
    TotalRankingAdapter[] mAdapters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rank);
        setLeftTitleOnClick();
        setBarTitle("土豪排行榜");
        // Six slots: (0 for the rich list, 1 for the wealth list) times 3, plus mTimeType. Slots
        // 0–2 hold the rich list and 3–5 the wealth list.
        int len = 6;
        mAdapters = new TotalRankingAdapter[len];
        for (int i = 0; i < len; i++) {
            mAdapters[i] = new TotalRankingAdapter(mContext);
        }
        mListView = (RefreshableListView) findViewById(R.id.rlv_rank);
        mListView.getRefreshableView().setDividerHeight(0);
        mListView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullUpToRefresh() {

            }

            @Override
            public void onPullDownToRefresh() {
                mListView.getRefreshableView().smoothScrollToPosition(0);
                request();
            }
        });
        mLlWeekRanking = (LinearLayout) findViewById(R.id.ll_week_rank);
        mLlWeekRanking.setOnClickListener(this);
        mLlWeekRanking.setSelected(true);
        mLlMonthRanking = (LinearLayout) findViewById(R.id.ll_month_rank);
        mLlMonthRanking.setOnClickListener(this);
        mLlAllRanking = (LinearLayout) findViewById(R.id.ll_all_rank);
        mLlAllRanking.setOnClickListener(this);
        mRgRank = (RadioGroup) findViewById(R.id.rg_rank);
        mRgRank.setOnCheckedChangeListener(this);
        stateChange();
    }

    /**
     * 刷新榜单列表
     */
    final void request() {
        // The server code runs opposite to mTimeType: week 0 sends 3, month 1 sends 2, and
        // all-time 2 sends 1.
        int rankingType = 3 - mTimeType;
        // List type and slot are captured when the request is sent, so a late reply fills the
        // adapter of the tab that asked even after a switch. Example: wealth list on month gives
        // slot 1*3+1 = 4.
        final boolean isRachman = mIsRachman;
        final int slot = (isRachman ? 0 : 1) * 3 + mTimeType;
        ResultCallback<RankingResultList> requestCallback = new ResultCallback<RankingResultList>() {

            @Override
            public void onCallback(RankingResultList callbackResult) {
                // Ends the refresh whatever the result; a non-network failure leaves the adapter
                // unchanged.
                mListView.loadFinished();
                if (callbackResult.isSuccess()) {
                    mAdapters[slot].changeData(callbackResult.getResult_data(), isRachman ? 3 : 4);
                } else if (callbackResult.isNetworkErr()) {
                    mListView.networkErr();
                }
            }
        };
        if (mIsRachman) {
            mRequest.getRachmanRank(rankingType, requestCallback);
        } else {
            mRequest.getWealthRank(rankingType, requestCallback);
        }
    }

    boolean mIsRachman = true;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All three tabs are cleared, and only the clicked one is selected again.
        mLlWeekRanking.setSelected(false);
        mLlMonthRanking.setSelected(false);
        mLlAllRanking.setSelected(false);

        if (v == mLlWeekRanking) {
            mTimeType = 0;
            mLlWeekRanking.setSelected(true);
        } else if (v == mLlMonthRanking) {
            mTimeType = 1;
            mLlMonthRanking.setSelected(true);
        } else if (v == mLlAllRanking) {
            mTimeType = 2;
            mLlAllRanking.setSelected(true);
        }
        // Runs after every click, so the list shows the adapter for the new slot.
        stateChange();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == mRgRank) {
            boolean isRachman = R.id.rb_richmen_rank == checkedId ? true : false;
            // Only a real switch between lists changes the title and adapter; a repeat check of
            // the same button does nothing.
            if (isRachman != mIsRachman) {
                mIsRachman = isRachman;
                setBarTitle(mIsRachman ? "土豪排行榜" : "财富排行榜");
                stateChange();
            }
        }
    }

    private void stateChange() {
        int index = mIsRachman ? 0 : 1;
        TotalRankingAdapter adapter = mAdapters[index * 3 + mTimeType];
        mListView.setAdapter(adapter);
        // An adapter with no rows opens the header; a filled adapter is shown as it is, with no
        // new request.
        if (adapter.isEmpty() || adapter.getCount() == 0) {
            mListView.openHeader();
        }
    }

}
