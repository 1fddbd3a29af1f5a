/*
 * Supplies AnchorTag names to a wheel picker, inflating one item layout per entry and putting the
 * tag's name in its text view. The wheel asks for the count and item text by index, and both read
 * the list given to setData.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.AnchorTag;
import com.ixsatro.orangecow.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class WheelTextAdapter extends AbstractWheelTextAdapter {

    List<AnchorTag> mData = null;
    int mWidth = -1, mHeight = 50;

    Context mContext = null;

    public WheelTextAdapter(Context context) {
        // Passes 0 as the text resource and then names tv_name, so the base class finds the text
        // view by id.
        super(context, R.layout.tag_select_item, 0);
        setItemTextResource(R.id.tv_name);
        mContext = context;
    }

    public void setData(List<AnchorTag> data) {
        mData = data;
    }

    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Returns zero until data is set, so the wheel asks for no items.
     */
    @Override
    public int getItemsCount() {
        return getCount();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The base class builds or reuses the item view; the name is then written into tv_name
        // explicitly.
        View view = super.getItem(index, convertView, parent);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(getItemText(index));
        return view;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Index must lie within the list set by setData.
        return mData.get(index).getName();
    }
}
