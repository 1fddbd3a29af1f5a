/*
 * Lists Task groups where position 0 is a sign-in header and every other position is a titled
 * group with a nested list of TaskInfo entries. The view-type methods let the list view recycle
 * the two layouts separately, and getView builds a holder for each type before binding. The
 * header's button sends a sign-in request through the Request passed to the constructor, using the
 * uid of the user held by Controller. ResultCallBack then updates that button's text, shows the
 * points tip and saves the new integral on the last stored User. The list's first Task is still
 * read, since its check-in count labels the button.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SignInResult;
import com.ixsatro.orangecow.model.Integral;
import com.ixsatro.orangecow.model.SignIn;
import com.ixsatro.orangecow.model.Task;
import com.ixsatro.orangecow.model.TaskInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.widget.AllListView;
import com.ixsatro.orangecow.widget.RatioFrameLayout;

import java.util.ArrayList;

public class TaskAdapter extends BaseAdapter {

    static class ViewHolder {

        private TextView textView;

        private AllListView listview;

        private RatioFrameLayout mRatioFrameLayout;

        private ImageView iv;

        private Button btn_sign_in;
    }

    private Context mContext;

    private ArrayList<Task> mList;

    Request mRequest;

    Controller mController;

    public TaskAdapter(Context context, Request request) {
        mContext = context;
        mRequest = request;
        // The controller is obtained with the application context.
        mController = Controller.getInstance(mContext.getApplicationContext());
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Task getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void changeData(ArrayList<Task> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    private static final int TYPE_NONE = -1;
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_OTHER = 1;

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every other position uses the group layout.
        return position == 0 ? TYPE_HEAD : TYPE_OTHER;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list view hand back only a recycled row of the matching type, so the
        // cast holder always has the fields that type needs.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case TYPE_HEAD:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_head, null);
                    viewHolder.btn_sign_in = (Button) convertView.findViewById(R.id.btn_sign_in);

                    viewHolder.mRatioFrameLayout = (RatioFrameLayout) convertView.findViewById(R.id.fl_layout);
                    viewHolder.mRatioFrameLayout.setRatio(0.44f);
                    viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_bg);
                    // The header image is loaded only when the header row is first inflated. A
                    // recycled header row keeps the image it already shows.
                    ImageLoader.getInstance().displayImage("drawable://2130838334", viewHolder.iv);
                    break;

                case TYPE_OTHER:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task, null);
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_task_title);
                    viewHolder.listview = (AllListView) convertView.findViewById(R.id.child_listview);
                    break;
                default:
                    break;
            }
            if (convertView != null) {
                convertView.setTag(viewHolder);
            }
        } else {
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }
        Task task = getItem(position);
        if (type == TYPE_HEAD) {

            // A count of 0 shows the plain sign-in label. Otherwise the count is embedded in a
            // consecutive-days label; for example, 3 gives that label with 3.
            int sign_count = task.getCheckin_times();

            viewHolder.btn_sign_in.setText(sign_count == 0 ? "签到" : "连续签到" + sign_count + "天");
            // The clicked view is handed to the callback, so the server response updates this same
            // button.
            viewHolder.btn_sign_in.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    User mUser = mController.getUser();
                    mRequest.userSign(mUser.getUid(), new ResultCallBack(v));
                }
            });

        } else if (type == TYPE_OTHER) {
            viewHolder.textView.setText(task.getName());
            ArrayList<TaskInfo> taskInfoList = task.getList();
            if (taskInfoList != null && taskInfoList.size() > 0) {
                viewHolder.listview.setVisibility(View.VISIBLE);
                // The task type is stored on the nested list under a resource key, so it can be
                // read back from that view.
                viewHolder.listview.setTag(R.id.listview_view_type_item, task.getType());
                // A new child adapter is created on every bind. The height call comes after
                // setAdapter so it works with the children just set.
                ChildTaskAdapter cta = new ChildTaskAdapter(mContext, taskInfoList);
                viewHolder.listview.setAdapter(cta);
                AndroidUtils.setListViewHeightBasedOnChildren(viewHolder.listview);
            } else {
                // Clearing the adapter keeps a recycled row from showing children left over from
                // an earlier group.
                viewHolder.listview.setAdapter(null);
                viewHolder.listview.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Handles the sign-in response for the button passed in its constructor.
     */
    class ResultCallBack implements ResultCallback<SignInResult> {
        private TextView signInTv;

        public ResultCallBack(View view) {
            this.signInTv = (TextView) view;
        }

        @Override
        public void onCallback(SignInResult result) {
            // On success, the button shows the new streak, the points tip is shown as a toast, and
            // the integral is saved to the most recent stored User.
            if (result.isSuccess()) {
                SignIn signIn = result.getResult_data();
                int days = signIn.getCheckin_times();
                signInTv.setText("连续签到" + days + "天");
                Integral integral = signIn.getIntegral();
                ToastUtil.showToast(mContext.getApplicationContext(), integral.getTip(), Toast.LENGTH_LONG);
                User user = User.last(User.class);
                user.setIntegral(integral);
                user.save();
            } else if (result.getResult_code() == 1035) {
                ToastUtil.showToast(mContext.getApplicationContext(), "uid不能为空", Toast.LENGTH_LONG);
            } else if (result.getResult_code() == 1128) {
                ToastUtil.showToast(mContext.getApplicationContext(), "今天已经签到", Toast.LENGTH_LONG);
            } else {
                ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
            }
        }
    }

}
