/*
 * Shows root tool entries as rows with a loaded image, a name and a download button, taken from a
 * list supplied through setData. The button appears only when the entry has a non-empty download
 * URL, and opens that URL with an ACTION_VIEW intent. If building or starting that intent throws,
 * a link-error toast is shown instead.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.RootTool;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.util.ArrayList;

public class RootToolsAdapter extends BaseAdapter{
	
	private ArrayList<RootTool> data;
	
	/**
	 * Replaces the list and redraws; a null list shows no rows because getCount treats it as zero.
	 */
	public void setData(ArrayList<RootTool> data){
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position,View convertView,final ViewGroup parent) {
		
		// Taken from the parent, so the adapter needs no context of its own.
		final Context context = parent.getContext();

		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_root_tool, null);			
			viewHolder.downloadBtn =(ImageView)convertView.findViewById(R.id.download_btn);
			viewHolder.toolImg = (ImageView)convertView.findViewById(R.id.tools_img);
			viewHolder.toolsName = (TextView)convertView.findViewById(R.id.tool_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Looked up after the holder is ready, so reused rows get fresh image, name and button
		// state on each bind.
		final RootTool rootTool = (RootTool) getItem(position);
		//显示图片
		ImageUtils.getImageLoader().displayImage(rootTool.getRoot_img(), viewHolder.toolImg);
		//显示名字
		viewHolder.toolsName.setText(rootTool.getTool_name());
		final String downloadUrl = rootTool.getDownload_url();
		// Visibility is set in both branches because a recycled row may still show the previous
		// row's button. A listener left on a hidden (GONE) button receives no clicks.
		if(!TextUtils.isEmpty(downloadUrl)){
			viewHolder.downloadBtn.setVisibility(View.VISIBLE);
			viewHolder.downloadBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Any exception from parsing the URL or starting the activity, such as no app
					// handling it, shows the link-error toast instead of crashing.
					try{
						f.b(parent.getContext(), "click_down_root_software_"+position);
						//点击下载后的动作
						Intent intent = new Intent(Intent.ACTION_VIEW);  
					    intent.setData(Uri.parse(downloadUrl));  
					    v.getContext().startActivity(intent);  
					}catch(Exception e){
						ToastUtil.showToast(parent.getContext().getApplicationContext(), "链接错误", 0);
					}
					
				}
			});
		}else{
			viewHolder.downloadBtn.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	 static class ViewHolder{
			private ImageView downloadBtn;
			private TextView toolsName;
			private ImageView toolImg;
	}

}
