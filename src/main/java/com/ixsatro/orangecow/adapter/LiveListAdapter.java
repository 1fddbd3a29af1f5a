/*
 * Shows LiveInfo entries in LiveVideoView cells with mirrored padding per position, and opens the
 * live video screen on tap. In camera-live mode, a tap from a user with no login or with uid 0
 * goes to the LoginCallBack instead. The type set through setType is pushed into every cell when
 * it binds.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.view.LiveVideoView;

import java.util.ArrayList;

public class LiveListAdapter extends BaseAdapter {
	private ArrayList<LiveInfo> mlist;
	Context mContext;
	private int padding;
	private int type = 0;
	private boolean mIsShow;
	LoginCallBack mLoginCallBack;
	boolean mCameraLive;
	private int count;
	private Request mRequest;

	public LiveListAdapter(Context context, Request request, boolean hasNetWork) {
		mContext = context;
		padding = AndroidUtils.dip2px(mContext, 5.0F);

		mRequest = request;

	}

	public void setCallBack(LoginCallBack callBack) {
		mLoginCallBack = callBack;
	}

	public void isShowHeaderView(boolean isShow) {
		this.mIsShow = isShow;
	}

	public LiveListAdapter(Context context, Request request) {
		this(context, request, true);
	}

	/**
	 * The first non-empty batch becomes the backing list by reference, and later batches are
	 * appended. Null or empty batches do nothing.
	 */
	public void addData(ArrayList list) {
		if (list == null || list.size() == 0) {
			return;
		}
		if (mlist == null) {
			mlist = list;
		} else {
			mlist.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist == null ? count : mlist.size();
	}

	@Override
	public LiveInfo getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<LiveInfo> list) {
		this.mlist = list;

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item_view = convertView;
		if (convertView == null) {
			item_view = new LiveVideoView(mContext);
		}
		// Even positions get double left padding and odd positions double right padding. With
		// padding 10px, that gives 20,10,10,10 versus 10,10,20,10.
		if (position % 2 == 0) {
			item_view.setPadding(padding * 2, padding, padding, padding);
		} else {
			item_view.setPadding(padding, padding, padding * 2, padding);
		}
		((LiveVideoView) item_view).setType(type);

		final LiveInfo item = getItem(position);
		((LiveVideoView) item_view).bindValue(item);
		item_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In camera-live mode, a null user or uid 0 goes to the login callback only if one
				// is set; with no callback, the tap does nothing. A user with a nonzero uid opens
				// the live screen. Outside this mode, every tap opens it.
				if (mCameraLive) {
					User user = Controller.getInstance(
							mContext.getApplicationContext()).getUser();
					if ((user == null || user.getUid() == 0)
							&& mLoginCallBack != null) {
						mLoginCallBack.toLogin(item);
					} else if (user != null && user.getUid() != 0) {
						LiveVideoActivity.active(mContext, item);
					}

				} else {
					LiveVideoActivity.active(mContext, item);
				}
			}
		});

		return item_view;
	}

	public interface LoginCallBack {
		void toLogin(LiveInfo info);
	}

	public int getType() {
		return type;
	}

	/**
	 * Read only when a cell binds, so a new value shows on rows bound after the change, or on all
	 * visible rows after a refresh.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setCameraLive(boolean cameraLive) {
		mCameraLive = cameraLive;
	}

}
