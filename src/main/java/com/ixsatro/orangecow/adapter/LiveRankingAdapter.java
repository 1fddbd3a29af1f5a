/*
 * Shows a ranking list in which each row has its 1-based place, a nickname and a wealth figure
 * formatted through a string resource. setData swaps in a new list and refreshes the view. getView
 * inflates a row only when there is no convertView and keeps its three TextViews in a ViewHolder
 * tag, so recycled rows skip the findViewById lookups.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Ranking;

import java.util.ArrayList;

public class LiveRankingAdapter extends BaseAdapter {

    private ArrayList<Ranking> mRankingList;
    private Context mContext;

    public LiveRankingAdapter(Context c) {
        mContext = c;
    }

    public void setData(ArrayList<Ranking> rankList) {
        mRankingList = rankList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData the list is null, which gives zero rows, so getItem is never reached.
        return mRankingList == null ? 0 : mRankingList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRankingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null root means the layout_ attributes of the row's root element
            // are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_ranking, null);
            initView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        showData(viewHolder, position);
        return convertView;
    }

    private void initView(ViewHolder holder, View convertView) {
        holder.positionTv = (TextView) convertView.findViewById(R.id.tv_ranking_position);
        holder.nameTv = (TextView) convertView.findViewById(R.id.tv_ranking_name);
        holder.countTv = (TextView) convertView.findViewById(R.id.tv_ranking_wealth);
    }

    private void showData(ViewHolder holder, int position) {
        Ranking ranking = (Ranking) getItem(position);
        // The place comes from the position, not from the Ranking: position 0 shows 1. The list
        // order must therefore already be the rank order.
        holder.positionTv.setText(String.valueOf(position + 1));
        holder.nameTv.setText(ranking.getNick());
        // The total from getTotal_use_yb fills the format argument of R.string.ranking_yb.
        holder.countTv.setText(mContext.getString(R.string.ranking_yb, ranking.getTotal_use_yb()));
    }

    static class ViewHolder {
        private TextView positionTv;
        private TextView countTv;
        private TextView nameTv;
    }
}
