package com.ixsatro.orangecow;

import android.content.Intent;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.ui.LoginActivity;

/**
 * The fragment twin of ui.BaseActivity: the request handle, the context and the login check.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	protected static final int LOGIN_CODE = 245;

	protected Context mContext;

	protected Request mRequest;

	/**
	 * The context is there from attachment, for subclasses that read it in onCreate.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	/**
	 * Called first in onCreateView, so both are set before any request goes out.
	 */
	protected void ensureRequest() {
		if (mContext == null) {
			mContext = getActivity();
		}
		if (mRequest == null) {
			mRequest = Request.getInstance(mContext);
		}
	}

	/**
	 * False and the login screen opened when nobody is logged in.
	 */
	public boolean checkLogin() {
		if (Controller.getInstance(getActivity()).getUser() == null) {
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), LOGIN_CODE);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
	}
}
