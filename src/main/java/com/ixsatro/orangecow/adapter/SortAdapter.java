/*
 * Shows a list of strings as text rows from item_sort. Two flags set the style: isTextCenter picks
 * centered or left gravity. isFromVideo picks dp-based padding and hides the row whose text equals
 * the name given to setHideItemName. These setters only store their values; the change shows on
 * the next refresh, such as the one changeData triggers. Each row is inflated fresh.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.R;

import java.util.ArrayList;

public class SortAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<String> mList;

    private boolean isFromVideo = false;

    private boolean isTvCenter = false;

    private String mSortName;

    public SortAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only stores the flag and does not redraw; it takes effect on the next refresh.
     */
    public void isFromVideo(boolean bl) {
        isFromVideo = bl;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void changeData(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setHideItemName(String sortName) {
        this.mSortName = sortName;
    }

    public void isTextCenter(boolean isTvCenter) {
        this.isTvCenter = isTvCenter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort, null);

        TextView textView = (TextView) convertView.findViewById(R.id.tv);
        if (isTvCenter) {
            textView.setGravity(Gravity.CENTER);
        } else {
            textView.setGravity(Gravity.LEFT);
        }

        if (isFromVideo) {
            // The 15dp and 8dp values are converted to pixels, so the spacing stays the same
            // across screen densities.
            int leftPadding = AndroidUtils.dip2px(mContext, 15);
            int topPadding = AndroidUtils.dip2px(mContext, 8);
            textView.setPadding(leftPadding, topPadding, 0, topPadding);
        } else
            textView.setPadding(20, 20, 20, 20);

        // With no unit given, the size of 16 is read as scaled pixels.
        textView.setTextSize(16);

        String item = getItem(position);

        textView.setText(item);

        // Hiding applies only in video mode. A null hide name never equals any item, so every row
        // stays visible.
        if (isFromVideo && item.equals(mSortName)) {
            textView.setVisibility(View.GONE);
        } else
            textView.setVisibility(View.VISIBLE);

        return convertView;
    }

}
