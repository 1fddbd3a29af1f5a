/*
 * Lists live-user search results as rows with an avatar, a nickname and an enter-room button. The
 * caller fills it through changeData, which replaces the list, or addData, which appends to it;
 * both refresh the list view. getView reuses rows through a ViewHolder kept as the row's tag, then
 * binds the click handlers, the avatar, the name and the button state for the current item.
 * Tapping the avatar or the name opens the player page with the anchor id and the uid as an int.
 * The enter button opens the live video screen with the whole item.
 */
package com.ixsatro.orangecow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.ui.PlayerPageActivity1;

import java.io.File;
import java.util.List;

public class SearchLiveUserAdapter extends BaseAdapter {

    private List<LiveInfo> list;

    private DisplayImageOptions mImageOptions;

    Context mContext;

    public SearchLiveUserAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public LiveInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void changeData(List<LiveInfo> list) {
        // Keeps the caller's list object itself, so later addData calls grow that same list.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list set by changeData, so changeData must first have been given a non-null
     * list. A null or empty batch changes nothing and triggers no refresh.
     */
    public void addData(List<LiveInfo> list) {

        if (list != null && list.size() > 0) {

            this.list.addAll(list);

            notifyDataSetChanged();
        }

    }

    public static class ViewHolder {
        ImageView img;

        TextView nickName;

        TextView enter;

    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A row is inflated only when no recycled one is offered, and its holder is stored as the
        // tag so later binds can skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_liveuser_item, null);

            viewHolder = new ViewHolder();

            viewHolder.img = (ImageView) convertView.findViewById(R.id.headImg);

            viewHolder.nickName = (TextView) convertView.findViewById(R.id.tv_anchor_name);

            viewHolder.enter = (TextView) convertView.findViewById(R.id.tv_enter_room);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The item is captured by the listeners below. They are set again on every bind, so a
        // recycled row always acts on the item it now shows, not on the one it showed before.
        final LiveInfo item = getItem(position);
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerPageActivity1.active(mContext, item.getAnchor_id(), StringUtils.toInt(item.getUid()));
            }
        });
        viewHolder.nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerPageActivity1.active(mContext, item.getAnchor_id(), StringUtils.toInt(item.getUid()));
            }
        });
        viewHolder.enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveVideoActivity.active(mContext, item);
            }
        });

        // The avatar options for a 25dp size are built on the first bind and then shared by every
        // row.
        if (mImageOptions == null)
            mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 25));

        String url = item.getHead_image_url();
        // Non-http paths are local files and need a file:// URI
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            ImageUtils.getImageLoader().displayImage(Uri.fromFile(new File(url)).toString(), viewHolder.img, mImageOptions);
        } else
            ImageUtils.getImageLoader().displayImage(url, viewHolder.img, mImageOptions);

        viewHolder.nickName.setText(item.getNick());

        // The button is enabled only when both flags are positive. With is_live 1 and is_push 0,
        // it is disabled and shows the no_living text.
        if (item.getIs_live() > 0 && item.getIs_push() > 0) {
            viewHolder.enter.setEnabled(true);
            viewHolder.enter.setText(R.string.enter_living_room);
        } else {
            viewHolder.enter.setEnabled(false);
            viewHolder.enter.setText(R.string.no_living);
        }

        return convertView;
    }
}
