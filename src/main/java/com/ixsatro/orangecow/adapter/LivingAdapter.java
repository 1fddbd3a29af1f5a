/*
 * Supplies a growing list of live rooms, each drawn by a LiveVideoView. addData appends pages of
 * results and changeData swaps the whole list. A click opens LiveVideoActivity, except in camera
 * mode, where a visitor who is not logged in is passed to the LoginCallBack instead.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.view.LiveVideoView;

import java.util.ArrayList;

public class LivingAdapter extends FixedHeaderListViewBaseAdapter{
	
	private int count;
	private ArrayList<LiveInfo> mlist;
	private int padding;
	LoginCallBack mLoginCallBack;
	private Request mRequest;
	Context mContext;
	/**
	 * 是否显示头布局
	 */
	private boolean mIsShow;
	/**
	 * 是否是摄像直播
	 */
	boolean mCameraLive;
	
	public interface LoginCallBack{
		void toLogin(LiveInfo info);
	}
	
	
	public LivingAdapter(Context context,Request request) {
		super(context);
		this.mContext = context;
		padding = AndroidUtils.dip2px(mContext, 5);
		this.mRequest = request;
	}
	
	public void setCallBack(LoginCallBack callBack){
		this.mLoginCallBack = callBack;
	}
	
	public void isShowHeaderView(boolean isshow){
		this.mIsShow = isshow;
	}
	
	/**
	 * The first non-empty list is kept by reference, not copied, so later pages are appended into
	 * that same caller-supplied object; null or empty input changes nothing.
	 */
	public void addData(ArrayList list){
		if (list != null&&list.size()!=0) {
			if (mlist == null) {
				mlist = list;
			}else {
				mlist.addAll(list);
			}
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		// Falls back to the count field while no list is set.
		return mlist==null?count:mlist.size();
	}

	@Override
	public LiveInfo getItem(int position) {
		// Assumes a list is set; getView only calls this for positions below getCount.
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the backing list outright, also by reference; passing null makes getCount fall back
	 * to count.
	 */
	public void changeData(ArrayList<LiveInfo> list){
			this.mlist = list;
			notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = new LiveVideoView(mContext);
		}
		// Padding and display type are reapplied on every bind, so recycled views look the same as
		// new ones.
		view.setPadding(padding, padding, padding, padding);
		((LiveVideoView)view).setType(0);
		final LiveInfo item = getItem(position);
		((LiveVideoView)view).bindValue(item);
		// A fresh listener captures this row's item, so a recycled view never opens the room it
		// showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In camera mode a click without a user or with uid 0 hands the item to the login
				// callback; a logged-in user opens the room.
				if (mCameraLive) {
					User user = Controller.getInstance(mContext.getApplicationContext()).getUser();
					if (user == null||user.getUid() == 0) {
						if (mLoginCallBack != null) mLoginCallBack.toLogin(item);
					} else {
						LiveVideoActivity.active(mContext, item);
					}
				}else {
					LiveVideoActivity.active(mContext, item);
				}
			}
		});
		return view;
	}

	public void setCameraLive(boolean cameraLive) {
		mCameraLive = cameraLive;
	}

	@Override
	public int getType() {
		return 5;
	}
}
