/*
 * Lists the TaskInfo entries passed in by the caller. Each row shows an image, the name with a
 * reward suffix chosen by a tag on the parent list, and a status label. A task with an invitation
 * code turns the label into a button that opens a dialog to copy or share the code. Every visual
 * property is set on each bind, because views are recycled.
 */
package com.ixsatro.orangecow.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.TaskInfo;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ShareUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.widget.YSXDialogFragment;

import java.util.ArrayList;

public class ChildTaskAdapter extends BaseAdapter {
	Context mContext;
	private ArrayList<TaskInfo> mList;
	public ChildTaskAdapter(Context context,ArrayList<TaskInfo> list){
		mContext = context;
		// The list is stored by reference, so changes the caller makes show up after
		// notifyDataSetChanged.
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public TaskInfo getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child_task, null);
			vh = new ViewHolder();
			vh.imageView = (ImageView)convertView.findViewById(R.id.iv_task);
			vh.nameTv = (TextView)convertView.findViewById(R.id.tv_task_name);
			vh.tv_yb_or_exp=(TextView)convertView.findViewById(R.id.tv_yb_or_exp);
			vh.stateTv = (TextView)convertView.findViewById(R.id.tv_state);
			vh.mViewDivider = convertView.findViewById(R.id.view_divider);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		final TaskInfo taskInfo = getItem(i);
		ImageUtils.getImageLoader(mContext).displayImage(taskInfo.getImage(), vh.imageView);
		String name=taskInfo.getName();

		// The parent list must carry a tag under listview_view_type_item, or toString throws. A
		// value of 2 shows experience, for example "(+10经验)"; any other value shows the 牛豆 amount.
		int task=StringUtils.toInt(parent.getTag(R.id.listview_view_type_item).toString());
		vh.nameTv.setText(Html.fromHtml(name+"  <font color='#ff5215'>"+(task==2?"(+"+taskInfo.getExperience()+"经验)":"(+"+taskInfo.getXd()+"牛豆)")+"</font>"));
		String code = taskInfo.getInvitation_code();
		// A non-empty invitation code makes the label a padded blue button with white text.
		if(!TextUtils.isEmpty(code) && code.length() > 0){
			vh.stateTv.setBackgroundResource(R.drawable.list_blue_btn);
			vh.stateTv.setPadding(AndroidUtils.dip2px(mContext, 5), AndroidUtils.dip2px(mContext, 5), AndroidUtils.dip2px(mContext, 5), AndroidUtils.dip2px(mContext, 5));
			vh.stateTv.setTextColor(0xffffffff);
			vh.stateTv.setText("查看邀请码");
			vh.stateTv.setOnClickListener(new RequestClickListener(taskInfo));
		}else{
			// This resets the background, listener and padding set by the button branch on a
			// recycled row. State 0 shows "未完成" in orange and any other state shows "已完成" in grey.
			vh.stateTv.setBackgroundResource(0);
			vh.stateTv.setOnClickListener(null);
			vh.stateTv.setPadding(0, 0, 0, 0);
			vh.stateTv.setTextColor(taskInfo.getState() == 0 ? Color.parseColor("#ff5215") : Color.parseColor("#969696"));
			vh.stateTv.setText(taskInfo.getState() == 0 ? "未完成" : "已完成");
		}
		
		// Only the last row hides its divider; other rows re-show it because a recycled view may
		// come from a former last row.
		if (i == getCount() - 1) {
			vh.mViewDivider.setVisibility(View.GONE);
		} else {
			if (vh.mViewDivider.getVisibility() != View.VISIBLE)
				vh.mViewDivider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	static class ViewHolder{
		private ImageView imageView;
		private TextView nameTv;
		private TextView tv_yb_or_exp;
		private TextView stateTv;
		private View mViewDivider;
	}
	
	/**
	 * Captures the TaskInfo at bind time, so the dialog shows the code of the row that was tapped.
	 */
	class RequestClickListener implements View.OnClickListener{
		TaskInfo mTaskInfo;
		public RequestClickListener(TaskInfo taskInfo){
			mTaskInfo = taskInfo;
		}
		@Override
		public void onClick(final View view) {
			YSXDialogFragment.Builder b = new YSXDialogFragment.Builder(mContext)
					.setContent("您的邀请码为" + mTaskInfo.getInvitation_code() + "。好友需填写您的邀请码注册橙牛TV，成功后即可认定完成邀请任务，获得牛豆奖励~")
					.setConfirmStr("去邀请")
					.setCancelStr("复制邀请码")
					.setCancelListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AndroidUtils.copy(mTaskInfo.getInvitation_code(), mContext);
							ToastUtil.showToast(mContext.getApplicationContext(), "已复制到剪切板", Toast.LENGTH_LONG);
						}
					})
					.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Casts the adapter's context, so the adapter must be built with an
							// Activity or tapping confirm throws.
							ShareUtils.inviteFriends((Activity)mContext, mTaskInfo.getInvitation_code());
						}
					});
			YSXDialogFragment dialog = b.create();
			Dialog d = dialog.createDialog(mContext, view, false);
			// Touching outside the dialog dismisses it without copying or sharing.
			d.setCanceledOnTouchOutside(true);
			d.show(); 
		}
	}
}
