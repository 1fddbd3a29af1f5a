/*
 * Base class for list adapters that report the kind of content they show through getType, using
 * the codes declared here. Its BaseAdapter methods return empty defaults for subclasses to
 * override. checkUserLogin gives subclasses a shared login check that opens the login screen when
 * no user is stored.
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

public abstract class FixedHeaderListViewBaseAdapter extends BaseAdapter {
    /**
     * Codes for getType; each subclass returns one of them to say what it lists.
     */
    public static final int TYPE_NO_NETWORK = -2;
    public static final int TYPE_NO_DATA = -1;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_FANS = 2;
    public static final int TYPE_GAME = 3;
    public static final int TYPE_COMMENT = 4;
    public static final int TYPE_LIVE = 5;

    protected Context mContext;

    public FixedHeaderListViewBaseAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getType();

    /**
     * These defaults describe an empty list until a subclass overrides them.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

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
     * Returns the logged-in user from the Controller singleton. When there is none, it opens the
     * login screen, shows the not-logged-in message and returns null, so callers should stop on
     * null.
     */
    protected User checkUserLogin() {
        Controller controller = Controller.getInstance(mContext.getApplicationContext());
        User user = controller.getUser();
        if (user == null) {
            LoginActivity.active(mContext);
            ToastUtil.showToast(mContext.getApplicationContext(), mContext.getText(R.string.user_no_login).toString(),
                    Toast.LENGTH_SHORT);
        }
        return user;
    }

}
