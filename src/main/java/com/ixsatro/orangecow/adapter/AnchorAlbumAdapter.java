/*
 * Lists gifts as rows of icon, name and price label, taking the list from an AnchorGift result.
 * setData only swaps the list reference and sends no change notice, so callers must refresh the
 * list themselves. Icons load through the shared loader with the header image options, and a
 * ViewHolder keeps the view lookups to one pass per inflated row.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.AnchorGift;
import com.ixsatro.orangecow.model.Gift;
import com.ixsatro.orangecow.tools.ImageUtils;

import java.util.List;

public class AnchorAlbumAdapter extends BaseAdapter {

    private Context mContext;
    private DisplayImageOptions mImageOptions;
    private List<Gift> mGiftList;

    public AnchorAlbumAdapter(Context context) {
        super();
        mContext = context;
        mImageOptions = ImageUtils.getHeaderImgOptions();
    }

    /**
     * A null argument keeps the current list; otherwise the adapter holds whatever list getResult
     * returns.
     */
    public void setData(AnchorGift anchorGift) {
        if (anchorGift != null) {
            mGiftList = anchorGift.getResult();
        }
    }

    @Override
    public int getCount() {
        return mGiftList == null ? 0 : mGiftList.size();
    }

    @Override
    public Gift getItem(int position) {
        return mGiftList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_multi_graph, null);
            initView(holder,convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Gift mGift = getItem(position);
        String iconUrl = mGift.getImage();
        ImageUtils.getImageLoader().displayImage(iconUrl, holder.mIvUserIcon, mImageOptions);
        holder.mTvUserName.setText(mGift.getName());
        // The price label is made visible on every bind, so a recycled row never keeps it hidden.
        holder.mTvGiftPrice.setVisibility(View.VISIBLE);
        return convertView;
    }


    private void initView(ViewHolder holder,View view){
        holder.mIvUserIcon  = (ImageView) view.findViewById(R.id.iv_user_icon);
        holder.mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        holder.mTvGiftPrice = (TextView) view.findViewById(R.id.tv_price_of_gift);

    }

    /**
     * Caches the three child views of a row, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView mIvUserIcon;
        TextView mTvUserName;
        TextView mTvGiftPrice;
    }
}
