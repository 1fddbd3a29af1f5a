/*
 * Shows Game entries as plain text rows holding each game's category name; changeData replaces the
 * whole list and refreshes the view.
 */
package com.ixsatro.orangecow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Game;

import java.util.ArrayList;

public class SelectGameRecommendAdapter extends BaseAdapter {
    private ArrayList<Game> list;

    @Override
    public int getCount() {
        // A null list yields zero rows until changeData is called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Game getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void changeData(ArrayList<Game> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        private TextView mTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores convertView, so the holder is never stored
        // on the view or reused.
        ViewHolder viewHolder = new ViewHolder();

        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_tips_item, null);

        viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tips_text);

        viewHolder.mTextView.setText(getItem(position).getCat_name());

        return convertView;
    }
}
