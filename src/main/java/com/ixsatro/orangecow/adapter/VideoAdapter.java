/*
 * Feeds a list of videos to a list, each row being a VideoItemView that is set up from this
 * adapter's flags and then bound to one Video. The flags set through the setters are copied into a
 * row only when that row is first created, so they should be set before the list is shown. The
 * adapter registers itself as each row's callback, so a row can ask for its video to be taken out
 * of the list.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.model.Integral;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.view.VideoItemView;

import java.util.ArrayList;

public class VideoAdapter extends FixedHeaderListViewBaseAdapter implements VideoItemView.CallBack {

    private ArrayList<Video> mList;
    private Request mRequest;
    private int mOwnerId;
    private boolean mIsShow;
    private boolean mIsDynamic;


    private boolean mHideDivier = false;

    public VideoAdapter(Context mContext, Request mRequest) {
        super(mContext);
        this.mRequest = mRequest;
    }

    public void setOwnerId(int mOwnerId) {
        this.mOwnerId = mOwnerId;
    }

    public void isDynamic(boolean mIsDynamic) {
        this.mIsDynamic = mIsDynamic;
    }

    public void isShowDeleteButton(boolean isShow) {
        this.mIsShow = isShow;
    }

    public void setHideDivier(boolean hide) {
        mHideDivier = hide;
    }

    /**
     * 是否跟踪列表
     */
    private boolean mIsWithFous = false;

    public void setIsWithFous(boolean isWithFous) {
        mIsWithFous = isWithFous;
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
        // Uses the video id as the stable row id, so ids follow the data rather than the position.
        Video video = getItem(position);
        return video.getVid();
    }

    /**
     * Replaces the list reference outright; the caller's list becomes the one that addData and
     * onRemoveVideo change.
     */
    public void changeData(ArrayList<Video> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Video> list) {
        // Appends only when a list is already set and the new batch is non-empty; otherwise
        // nothing changes and no redraw is triggered, so changeData must come first.
        if (mList != null && list != null && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Recycled rows keep the flags they were built with; only bindValue runs on reuse.
        if (rowView == null) {
            rowView = new VideoItemView(mContext,mRequest);
            ((VideoItemView)rowView).setWithFous(mIsWithFous);
            ((VideoItemView)rowView).setCallBack(this);
            ((VideoItemView) rowView).setOwnerId(mOwnerId);
            ((VideoItemView) rowView).isShowDeleteButton(mIsShow);
            ((VideoItemView) rowView).isDynamic(mIsDynamic);
            if (mHideDivier) {
                ((VideoItemView) rowView).setListDivierVisibility(View.GONE);
            } else {
                ((VideoItemView) rowView).setListDivierVisibility(View.VISIBLE);

            }

        }
        ((VideoItemView) rowView).bindValue(getItem(position));
        return rowView;
    }

    @Override
    public void onRemoveVideo(Video video) {
        // Removal goes by equals on Video, then the same list is passed back through changeData to
        // redraw.
        mList.remove(video);
        changeData(mList);
    }

    @Override
    public void onRefresh(Integral integral) {

    }
}
