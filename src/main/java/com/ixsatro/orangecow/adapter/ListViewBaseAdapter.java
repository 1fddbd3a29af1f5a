/*
 * Provides a shared base for list adapters: subclasses must report a kind through getType, the
 * inherited BaseAdapter methods describe an empty list with no views until a subclass overrides
 * them, and checkUserLogin gives every subclass the same login gate.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.ui.LoginActivity;

/**
 * 抽去出所有ListView Adapter的父类
 */
public abstract class ListViewBaseAdapter extends BaseAdapter {

	public static final int TYPE_NO_DATA = 0;
	public static final int TYPE_NO_NETWORK = -1;

	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_FANS = 2;
	public static final int TYPE_GAME = 3;
	public static final int TYPE_COMMENT = 4;

	protected Context mContext;
	private int type = TYPE_NO_DATA;

	public ListViewBaseAdapter(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	public abstract int getType();

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}
	
	/**
	 * Reads the current user from the Controller singleton. When there is none, it opens the login
	 * screen and shows a short toast, but still returns null, so callers must null-check the
	 * result before using it.
	 */
	protected User checkUserLogin() {
		User user = Controller.getInstance(mContext.getApplicationContext()).getUser();
		if(user == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext.getApplicationContext(), mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		}
		return user;
	}
}
