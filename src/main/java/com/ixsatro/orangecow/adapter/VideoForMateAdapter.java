/*
 * Shows videos as VideoItemView rows for a given owner, with the list dividers hidden, and can put
 * a prompt row from a separate layout at position 0. Each row's view type is stored in a view tag,
 * and getView compares it with the type wanted for the position to decide whether a recycled view
 * can be reused or a new one must be built. Only video rows are bound to data; the prompt row is
 * static.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.view.VideoItemView;

import java.util.ArrayList;

public class VideoForMateAdapter  extends FixedHeaderListViewBaseAdapter{

    private Request mRequest;

    private ArrayList<Video> mList;

    private int mOwnerId;

    public void setOwnerId(int mOwnerId) {
        this.mOwnerId = mOwnerId;
    }

    public VideoForMateAdapter(Context mContext, Request request) {
        super(mContext);
        mRequest = request;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Video getItem(int position) {
        return mList.get(position);
    }


    @Override
    public long getItemId(int position) {
        Video video = getItem(position);
        return video.getVid();
    }

    public void changeData(ArrayList<Video> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Video> list) {
        // Appends only to an existing list and only a non-empty batch; a call before changeData is
        // ignored.
        if (mList != null && list != null && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    private boolean mTips;

    /**
     * The ListView reads getViewTypeCount when the adapter is set, so this flag should be set
     * before that.
     */
    public void isShowTips(boolean tips) {
        mTips = tips;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the prompt, used only at position 0 while tips are on; every other row is type
        // 0.
        return mTips && position == 0 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return mTips ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemType = -1;
        if (convertView != null) {
            // Every view this adapter creates carries its type under this tag, so the cast finds a
            // value for views it built itself.
            itemType = (Integer) convertView.getTag(R.id.tag_view_type_item);
        }
        int type = getItemViewType(position);

        // A new view is built only when there is no recycled view or its stored type differs from
        // the one wanted here.
        if (type != itemType) {
            switch (type) {
                case 0:
                    convertView = new VideoItemView(mContext,mRequest);
                    ((VideoItemView) convertView).setOwnerId(mOwnerId);
                    ((VideoItemView) convertView).setListDivierVisibility(View.GONE);
                    // The type is tagged on the new view so a later call can tell whether it fits.
                    convertView.setTag(R.id.tag_view_type_item, type);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.demand_prompt_layout, null);
                    convertView.setTag(R.id.tag_view_type_item, type);

                    break;
            }
        }
        // Only video rows take data; the prompt layout is shown as inflated.
        if (type == 0) {
            ((VideoItemView) convertView).bindValue(getItem(position));
        }
        return convertView;
    }
}
