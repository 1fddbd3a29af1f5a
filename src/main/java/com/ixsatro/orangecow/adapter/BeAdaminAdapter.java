/*
 * Lists users by nickname and forwards button taps to an AdmingCallBack along with that row's
 * nickname. The first row shows only the set button, and every later row shows only the cancel
 * button. Items are a_2.e entries whose b() value is shown and passed on as the nickname. setData
 * adopts a given list and refreshes, and removeItemData deletes by position.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.R;

import java.util.ArrayList;

import tigase.d.a.a.g.b.f.a_2;

public class BeAdaminAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<a_2.e> items;
    private AdmingCallBack mCallBack;

    public BeAdaminAdapter(Context context, AdmingCallBack callback) {
        mContext = context;
        mCallBack = callback;
        items = new ArrayList<a_2.e>();
    }

    /**
     * The given list is stored, not copied, so removeItemData later removes from the caller's list
     * too; a null list makes getCount return 0.
     */
    public void setData(ArrayList<a_2.e> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the end are logged and ignored, leaving the list unchanged.
     */
    public void removeItemData(int position) {
        if (items != null && items.size() > position) {
            items.remove(position);
            notifyDataSetChanged();
        } else {
            LogUtils.w("position is up to items.size");
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public a_2.e getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_be_admin, parent, false);
            holder = new ViewHolder();
            holder.mTvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.mBtnSetHousing = (Button) convertView.findViewById(R.id.btn_set_housing);
            holder.mBtnCancelHousing = (Button) convertView.findViewById(R.id.btn_cancel_housing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        a_2.e item = getItem(position);
        String nickname = item.b();
        // Nicknames over 8 characters keep their first and last 4 around an ellipsis, e.g.
        // "abcdefghij" becomes "abcd...ghij".
        if (nickname != null && nickname.length() > 8) {
            nickname = nickname.substring(0, 4) + "..." + nickname.substring(nickname.length() - 4);
        }
        holder.mTvUserName.setText(nickname);
        // Both buttons get their visibility on every bind, since a recycled row may come from the
        // other case.
        if (position == 0) {
            holder.mBtnSetHousing.setVisibility(View.VISIBLE);
            holder.mBtnCancelHousing.setVisibility(View.GONE);
        } else {
            holder.mBtnSetHousing.setVisibility(View.GONE);
            holder.mBtnCancelHousing.setVisibility(View.VISIBLE);
        }
        // New listeners are attached on each bind, so a recycled row reports the item it now
        // shows, not the one it was first built for.
        holder.mBtnSetHousing.setOnClickListener(new onSetHousingClickListener(item));
        holder.mBtnCancelHousing.setOnClickListener(new onCancelHousingClickListener(item));
        return convertView;
    }

    /**
     * Each method receives the b() value of the tapped row's item.
     */
    public interface AdmingCallBack {
        void onSetHousing(String nickname);

        void onCancelHousing(String nickname);
    }

    static class ViewHolder {
        TextView mTvUserName;
        TextView mTvUserStatus;
        Button mBtnSetHousing;
        Button mBtnCancelHousing;
    }

    /**
     * Keeps the bound item and passes its b() value to onSetHousing; with a null callback the tap
     * does nothing.
     */
    private class onSetHousingClickListener implements View.OnClickListener {
        private a_2.e mItem;

        public onSetHousingClickListener(a_2.e item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (mCallBack != null) {
                mCallBack.onSetHousing(mItem.b());
            }
        }
    }

    /**
     * Keeps the bound item and passes its b() value to onCancelHousing; with a null callback the
     * tap does nothing.
     */
    private class onCancelHousingClickListener implements View.OnClickListener {
        private a_2.e mItem;

        public onCancelHousingClickListener(a_2.e item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (mCallBack != null) {
                mCallBack.onCancelHousing(mItem.b());
            }
        }
    }
}
