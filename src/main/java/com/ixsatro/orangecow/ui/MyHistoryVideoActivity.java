/*
 * Lists the current user's watch history read from the MyHistoryVideo store, newest viewing time
 * first, and lets the user delete all of it after confirming a dialog. refresh reloads mList from
 * storage and either shows the empty view or passes the list to the adapter. It runs when the view
 * is built and again on every onResume, so the list reflects records changed while the screen was
 * hidden.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.MyHistoryVideoAdtapter;
import com.ixsatro.orangecow.model.MyHistoryVideo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.widget.YSXDialogFragment;

import java.util.List;

public class MyHistoryVideoActivity extends BaseActivity{

    private Controller mController;
    /**
     * Starts this screen from any Context.
     */
    public static void active(Context context) {
        context.startActivity(new Intent(context, MyHistoryVideoActivity.class));
    }
    /**
     * Last list read from storage; refresh sets it during onCreate, so the click handlers read it
     * after it has been assigned.
     */
    List<MyHistoryVideo> mList;
    private MyHistoryVideoAdtapter mHistoryVideoAdtapter;
    private TextView mTextView;
    ListView mListView;
    RelativeLayout mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history);
        mController = Controller.getInstance(getApplicationContext());
        initView();
    }

    private void initView() {
        setBarTitle("观看历史");
        setLeftTitleOnClick();
        mListView = (ListView) findViewById(R.id.listview);
        mTextView = (TextView) findViewById(R.id.tv_header_right);
        mEmpty = (RelativeLayout) findViewById(R.id.tv_empty);
        mTextView.setText("清空历史");
        mTextView.setOnClickListener(clickListener);
        mHistoryVideoAdtapter = new MyHistoryVideoAdtapter(this);
        mListView.setAdapter(mHistoryVideoAdtapter);
        refresh();

    }
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The confirm dialog only appears when there is at least one record to delete.
            if (mList.size() != 0) {
                dialogShow(v);
            }
        }
    };

    private List<MyHistoryVideo> findMyHistorys() {
        int user_id;
        User user = mController.getUser();
        if (user != null) {
            user_id = user.getUid();
        } else {
            user_id = -100;
        }
        // Filters records by USERID and sorts them by LOOKTIME, newest first; with no logged-in
        // user, the id -100 is used instead of a real uid.
        return MyHistoryVideo.find(MyHistoryVideo.class, "USERID = ? ORDER BY LOOKTIME DESC",
                        String.valueOf(user_id));
    }
    final void dialogShow(View view ){
        YSXDialogFragment.Builder builder  = new YSXDialogFragment.Builder(mContext);
        builder.setCancelable(true).
        setTitle("提示").
        setContent("确定清空观看历史么？").
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes each loaded record, then reloads mList, hands the adapter the emptied
                // list and shows the empty view.
                for (int i = 0; i < mList.size(); i++) {
                    MyHistoryVideo.delete(mList.get(i));
                }
                mList = findMyHistorys();
                mHistoryVideoAdtapter.changeData(mList);
                mEmpty.setVisibility(View.VISIBLE);
            }
        })
        .create().createDialog(mContext,view,false)
        .show();
    }
    private void refresh(){
        mList = findMyHistorys();
        // An empty result only shows the empty view and leaves the adapter's current data in
        // place; a non-empty one hides the empty view and replaces the adapter data.
        if (mList.size() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
        }else{
            mEmpty.setVisibility(View.GONE);
            mHistoryVideoAdtapter.changeData(mList);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
}
