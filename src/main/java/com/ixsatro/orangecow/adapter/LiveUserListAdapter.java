/*
 * Lists LiveInfo users, each drawn by a UserItemView from its uid, anchor id, head image URL,
 * nick, sex, signature and follow state. changeData replaces the list and addData appends a page;
 * both refresh the view. The adapter reports type 0 to its FixedHeaderListViewBaseAdapter base
 * through getType.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.view.UserItemView;

import java.util.ArrayList;

public class LiveUserListAdapter extends FixedHeaderListViewBaseAdapter {

    private ArrayList<LiveInfo> mlist;

    public LiveUserListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public LiveInfo getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void changeData(ArrayList<LiveInfo> datas) {
        mlist = datas;
        notifyDataSetChanged();
    }
    
    public void addData(ArrayList<LiveInfo> datas) {
        // A null or empty page is ignored and causes no refresh.
        if(datas == null || datas.size() == 0){
            return;
        }
        if(mlist == null) {
            // The first page is kept by reference, so later addAll calls write into the caller's
            // list object.
            this.mlist = datas;
        } else {
            mlist.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            UserItemView newItemView = new UserItemView(parent.getContext());
            convertView = newItemView;
            // The follow button drawable is set once, when the view is created; recycled views
            // keep it.
            newItemView.setFoucsBtn(R.drawable.user_fous_c_btn);
        }
        LiveInfo info = getItem(position);
        UserItemView userItemView = (UserItemView) convertView;
        // The uid goes through StringUtils.toInt, and appending "" turns the anchor id into a
        // String.
        userItemView.bindValue(StringUtils.toInt(info.getUid()), info.getAnchor_id() + "", info.getHead_image_url(), info.getNick(), info.getSex(),
                info.getSignature());
        userItemView.setFocusState(info.getFocus_user_state());
        return convertView;
    }

}
