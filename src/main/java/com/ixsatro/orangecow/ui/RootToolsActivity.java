/*
 * Shows a pull-to-refresh list of root tools fetched from the server. The list view is created in
 * code and placed inside the tool_lists layout. Its pull-down handler requests the tools and
 * passes a successful result to RootToolsAdapter. A failure becomes a toast that tells network
 * errors apart from server messages, and pull-up does nothing.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.RootToolsAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.RootToolsResult;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class RootToolsActivity extends BaseActivity {
    RefreshableListView mListView;
    RootToolsAdapter mAdapter;

    /**
     * Starts this screen from any context. No extras are needed.
     */
    public static void active(Context context) {
        Intent intent = new Intent(context, RootToolsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_root_tools);
        initView();
        initData();
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        mAdapter = new RootToolsAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void initView() {
        LinearLayout tool_lists = (LinearLayout) findViewById(R.id.tool_lists);
        // The list is not part of the XML layout. It is built here and given MATCH_PARENT in both
        // directions inside tool_lists, so it fills that container.
        mListView = new RefreshableListView(this);
        mListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        mListView.setListViewDivider();
        tool_lists.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                mRequest.loadRootTools(new ResultCallback<RootToolsResult>() {
                    @Override
                    public void onCallback(RootToolsResult result) {
                        // The load is marked finished before the result is checked, so the header
                        // closes on failure as well as on success.
                        mListView.loadFinished();
                        if (result.isSuccess()) {
                            mAdapter.setData(result.getResult_data());
                        } else {
                            // Network failures show the generic code_99999 string, and any other
                            // failure shows the message carried by the result.
                            if (result.isNetworkErr())
                                ToastUtil.showToast(getApplicationContext(), getString(R.string.code_99999), Toast
                                        .LENGTH_SHORT);
                            else
                                ToastUtil.showToast(getApplicationContext(), result.getMsg(RootToolsActivity.this), Toast
                                        .LENGTH_SHORT);
                        }
                    }
                });
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });
        setLeftTitleOnClick();
        setBarTitle("ROOT");
        GPreferencesUtils.removeDownloadInfo(this);
        // setup and openHeader run last, after the refresh listener is attached, so the listener
        // is already in place when the header opens.
        mListView.setup();
        mListView.openHeader();
    }
}
