/*
 * Shows two rankings for one anchor in a single pull-to-refresh list, switched by a radio group:
 * paged gift data and a guardian-star list. Each tab has its own adapter, created the first time
 * it is needed and swapped into the list when the tab changes. Pull-down reloads the checked tab
 * from the start. Pull-up loads the next gift page, with mGiftPageIndex counting pages and being
 * rolled back when a page fails.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.AnchorGiftAdapter;
import com.ixsatro.orangecow.adapter.GuardianStarAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AnchorGiftResult;
import com.ixsatro.orangecow.http.rs.GuardianStarResult;
import com.ixsatro.orangecow.model.AnchorGift;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class PlayerGiftActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String EXTRA_ANCHOR_ID = "anchor_id";

    RadioGroup mRgGiftTab;
    RefreshableListView mRLvGift;

    AnchorGiftAdapter mGiftAdapter;
    GuardianStarAdapter mStarAdapter;

    /**
     * Anchor id from the intent; it is 0 when absent and is sent as-is to both requests.
     */
    private int mAnchorId;

    /**
     * Zero-based index of the last gift page requested.
     */
    int mGiftPageIndex = 0;

    public static void active(Context context, int anchorId) {
        Intent intent = new Intent(context, PlayerGiftActivity.class);
        intent.putExtra(EXTRA_ANCHOR_ID, anchorId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_gift);
        mAnchorId = getIntent().getIntExtra(EXTRA_ANCHOR_ID, 0);
        initView();
    }

    private void initView() {
        setBarTitle(getString(R.string.player_gift_ranking));
        setLeftTitleOnClick();

        mRLvGift = (RefreshableListView) findViewById(R.id.rlv_gift);
        mRLvGift.setup();
        mRLvGift.setDividerDrawable(new ColorDrawable(0xFFE6E6E6));
        mRLvGift.setDividerHeight(AndroidUtils.dip2px(mContext, 1));

        mRgGiftTab = (RadioGroup) findViewById(R.id.rg_gift_tab);
        mRgGiftTab.setOnCheckedChangeListener(this);
        mRLvGift.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // No adapter is set before the first refresh, so the adapter for the checked tab
                // is created here on first use.
                if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_player) {
                    if (mStarAdapter == null) {
                        mStarAdapter = new GuardianStarAdapter(mContext);
                        mRLvGift.setAdapter(mStarAdapter);
                    }
                    getGuardianStar();
                } else {
                    if (mGiftAdapter == null) {
                        mGiftAdapter = new AnchorGiftAdapter(mContext);
                        mRLvGift.setAdapter(mGiftAdapter);
                    }
                    // Pull-down restarts paging at page 0, which replaces the gift data instead of
                    // appending to it.
                    mGiftPageIndex = 0;
                    getGiftData();
                }
            }

            @Override
            public void onPullUpToRefresh() {
                // The guardian-star list is not paged, so pull-up does nothing on that tab.
                if (mRgGiftTab.getCheckedRadioButtonId() != R.id.rb_star_of_player) {
                    mGiftPageIndex++;
                    getGiftData();
                }
            }
        });

        // Opens the header only after the refresh listener is in place.
        mRLvGift.openHeader();

    }

    final void getGuardianStar() {
        mRequest.guardianStar(mAnchorId, new ResultCallback<GuardianStarResult>() {
            @Override
            public void onCallback(GuardianStarResult result) {
                // loadFinished ends the refresh in every case, and any failure, network or other,
                // empties the star list.
                mRLvGift.loadFinished();
                if (result.isSuccess()) {
                    mStarAdapter.changeData(result.getResult_data());
                } else if (result.isNetworkErr()) {
                    mStarAdapter.changeData(null);
                } else {
                    mStarAdapter.changeData(null);
                }
                mStarAdapter.notifyDataSetChanged();
            }
        });
    }

    final void getGiftData() {
        // pageIndex freezes the page this request was for, since mGiftPageIndex may change before
        // the callback arrives.
        final int pageIndex = mGiftPageIndex;
        mRequest.getAnchorGift(mAnchorId, mGiftPageIndex, new ResultCallback<AnchorGiftResult>() {

            @Override
            public void onCallback(AnchorGiftResult result) {
                mRLvGift.loadFinished();
                if (result.isSuccess()) {
                    AnchorGift data = result.getResult_data();
                    // Page 0 replaces the gift data, and later pages append to it.
                    if (pageIndex > 0) {
                        mGiftAdapter.addGiftData(data);
                    } else {
                        mGiftAdapter.setGiftData(data);
                    }
                } else if (result.isNetworkErr()) {
                    mRLvGift.networkErr();
                }
                // On failure a later page is undone only if no newer request moved the index: if
                // page 2 fails while the index is still 2, it goes back to 1, so the next pull-up
                // asks for page 2 again.
                if (!result.isSuccess() && pageIndex > 0 && mGiftPageIndex == pageIndex) {
                    mGiftPageIndex--;
                }
                mGiftAdapter.notifyDataSetChanged();
            }

        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A tab's adapter is built and the header opened only on its first visit; later switches
        // reattach the kept adapter with its data.
        if (checkedId == R.id.rb_star_of_player) {
            if (mStarAdapter == null) {
                mStarAdapter = new GuardianStarAdapter(mContext);
                mRLvGift.setAdapter(mStarAdapter);
                mRLvGift.openHeader();
            } else {
                mRLvGift.setAdapter(mStarAdapter);
            }
        } else {
            if (mGiftAdapter == null) {
                mGiftAdapter = new AnchorGiftAdapter(mContext);
                mRLvGift.setAdapter(mGiftAdapter);
                mRLvGift.openHeader();
            } else {
                mRLvGift.setAdapter(mGiftAdapter);
            }
        }

    }
}
