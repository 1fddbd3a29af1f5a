/*
 * Shows the logged-in user's task list, with a header link to an explanation page. onCreate checks
 * login, then builds the views and TaskAdapter, then requests tasks for the user's uid. The
 * callback folds the entries of the type 4 task into the type 3 task and hands the remaining tasks
 * to the adapter. If the user logs in later, onLoginRefresh does the same setup and load;
 * otherwise it closes the screen.
 */
package com.ixsatro.orangecow.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.TaskAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.TaskResult;
import com.ixsatro.orangecow.model.Task;
import com.ixsatro.orangecow.model.TaskInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.ArrayList;

public class MyTaskListActivity extends BaseActivity {

    private ListView mListView;
    TaskAdapter mAdapter;
    private TextView header_right_Tv;

    /**
     * The wait dialog shown in initData is hidden here on both success and failure.
     */
    private ResultCallback<TaskResult> callback = new ResultCallback<TaskResult>() {
        @Override
        public void onCallback(TaskResult taskResult) {
            hideWaitDialog();
            if (taskResult.isSuccess()) {
                ArrayList<Task> list = taskResult.getResult_data();
                // Moves the entries of the type 4 task into the type 3 task
                ArrayList<TaskInfo> taskInfoList = null;
                // Only the first type 4 task is taken. The loop breaks right after removing it, so
                // the for-each iterator never advances over the changed list.
                for (Task task : list) {
                    if (task.getType() == 4) {
                        taskInfoList = task.getList();
                        list.remove(task);
                        break;
                    }
                }
                // Only the first type 3 task receives the entries. If there is no type 3 task, the
                // type 4 entries are dropped, because their task was already removed.
                for (Task task : list) {
                    if (task.getType() == 3) {
                        ArrayList<TaskInfo> taskInfos = task.getList();
                        if (taskInfoList == null) {
                            taskInfoList = new ArrayList<TaskInfo>();
                        }
                        // Entries are appended only when the type 4 task had a non-empty list.
                        if (taskInfoList != null && taskInfoList.size() > 0) {
                            taskInfos.addAll(taskInfoList);
                        }
                        break;
                    }
                }
                // The adapter gets the list without the type 4 task.
                mAdapter.changeData(list);
            } else {
                ToastUtil.showToast(getApplicationContext(), taskResult.getMsg(mContext), Toast.LENGTH_LONG);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        // When the check fails, views and data are set up only later, through onLoginRefresh.
        if (checkLogin()) {
            initView();
            initData();
        }
    }

    private void initView() {
        setBarTitle("我的任务");
        setLeftTitleOnClick();
        header_right_Tv = (TextView) findViewById(R.id.tv_header_right);
        header_right_Tv.setVisibility(View.VISIBLE);
        header_right_Tv.setTextColor(Color.parseColor("#ff5215"));
        header_right_Tv.setText("牛豆、经验说明?");
        header_right_Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTaskListActivity.this, ForumActivity.class);
                intent.putExtra("title", "说明");
                // ForumActivity receives the page address built from Constants.WAP_HOST and a
                // title, both as intent extras.
                intent.putExtra("url", Constants.WAP_HOST + "/explain");
                startActivity(intent);
            }
        });
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new TaskAdapter(mContext, mRequest);
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        User user = Controller.getInstance(getApplicationContext()).getUser();
        // A non-positive uid sends no request and shows no wait dialog.
        if (user != null && user.getUid() > 0) {
            showWaitDialog();
            mRequest.getTask(user.getUid(), callback);
        }
    }

    @Override
    public void onLoginRefresh(boolean isLogin) {
        if (isLogin) {
            // Views and adapter are built here as well, because onCreate skipped initView when
            // login was missing.
            initView();
            initData();
        } else {
            finish();
        }
    }
}
