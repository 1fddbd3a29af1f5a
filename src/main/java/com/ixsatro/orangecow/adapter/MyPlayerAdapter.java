/*
 * Shows a list of users as UserItemView rows whose follow button toggles following through network
 * requests. changeData replaces the backing list and addData appends to it, and both refresh the
 * list. A button click goes to withFocus. It needs a logged-in user from checkUserLogin and
 * chooses between unfollowing and following from the state stored on the User. On success it
 * writes the button's next state back to both the User and the button; on failure it only shows
 * the server message as a toast.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Util;
import com.ixsatro.orangecow.view.UserItemView;
import com.ixsatro.orangecow.widget.WithFousButton;

import java.util.ArrayList;

public class MyPlayerAdapter extends FixedHeaderListViewBaseAdapter {

    private ArrayList<User> mList;
    private boolean mTip;
    private boolean mHideDivier;
    private boolean mIsSuperiorPlayer;
    private Request mRequest;

    public MyPlayerAdapter(Context context, Request request) {
        super(context);
        mRequest = request;
    }

    /**
     * 设置是否显示顶部提示
     */
    public void setTopTip(boolean tip) {
        mTip = tip;
    }

    public void isSuperiorPlayerSign(boolean superior) {
        this.mIsSuperiorPlayer = superior;
    }

    public void setHideDivier(boolean hideDivier) {
        mHideDivier = hideDivier;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public User getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are user ids, so two entries for the same uid share an id.
        return getItem(position).getUid();
    }

    public void changeData(ArrayList<User> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored without a refresh. When no list is held yet, the given list
     * object itself is adopted, so later appends grow that same object.
     */
    public void addData(ArrayList<User> list) {
        if ((list == null) || (list.size() == 0)) {
            return;
        }
        if (mList == null) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new UserItemView(mContext);
        }
        final UserItemView userItemView = (UserItemView) convertView;
        final User item = getItem(position);
        userItemView.setUserSignTvMoreLine();
        userItemView.setUserLevel(item.getUser_level());
        userItemView.setNameColor(item.getName_color());
        userItemView.setStyle(item.getStyle());
        userItemView.bindValue(item.getUid(), String.valueOf(item.getAnchor_id()), item.getHead_image_url(),
                Util.urlDecode(item.getNick()), item.getSex(), Util.urlDecode(item.getSignature()),
                item.getF_count(), item.getV_count());
        userItemView.setFocusState(item.getFocus_user_state());

        // Any positive new_focus count marks the row as new.
        userItemView.setNewUser(item.getNew_focus() > 0);

        // The row position is passed only when the tip is on and there are more than five users;
        // otherwise every row gets 3. With eight users and the tip on, row 0 receives 0; with four
        // users each row receives 3.
        if (mTip && getCount() > 5) {
            userItemView.setTopTip(position);
        } else {
            userItemView.setTopTip(3);
        }
        if (mHideDivier) {
            userItemView.setListDivierVisibility(View.GONE);
        }
        // A fresh listener is set on each bind, so a recycled view acts on the User at its current
        // position rather than the one it showed before.
        userItemView.setWithFousClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withFocus(item, (WithFousButton) v);
            }

        });

        return convertView;
    }

    /**
     * Does nothing when checkUserLogin returns null.
     */
    final void withFocus(final User user, final WithFousButton btn) {
        final User current_user = checkUserLogin();
        if (current_user != null) {
            // The target state is read from the button at click time and captured, so the callback
            // applies the state the button reported when it was clicked.
            final int nextState = btn.getNextState();
            // The request type is chosen from the User's stored state, not from the button.
            int focus_user_state = user.getFocus_user_state();
            ResultCallback<SimpleResult> httpListener = new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    if (result.isSuccess()) {
                        user.setFocus_user_state(nextState);
                        btn.changeState(nextState);
                    } else {
                        ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext),
                                Toast.LENGTH_SHORT);
                    }
                }
            };
            final int uid = user.getUid();
            // states 1 and 4 mean the user is already followed
            if ((focus_user_state == 1) || (focus_user_state == 4)) {
                mRequest.cancelFocusUser(current_user.getUid(), uid, httpListener);
            } else {
                mRequest.withFocusUser(current_user.getUid(), uid, httpListener);
            }
        }
    }
}
