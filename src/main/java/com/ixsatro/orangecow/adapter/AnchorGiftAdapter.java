/*
 * Shows the gifts an anchor has received as rows of icon, name and received quantity, from a list
 * taken from an AnchorGift result and extended page by page. Neither setGiftData nor addGiftData
 * notifies observers, so callers must refresh after changing data. Position 0 reports its own view
 * type, so the list pools recycled first-row views apart from the rest, though every row uses the
 * same layout and binding.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.ixsatro.orangecow.tools.StringUtils;

import java.util.List;

public class AnchorGiftAdapter extends BaseAdapter {

	private static final int TYPE_DIAMOND = 0x00;
	private static final int TYPE_GIFT = 0x01;

    private Context mContext;
    private DisplayImageOptions mImageOptions;
    private List<Gift> mGiftList;

    public AnchorGiftAdapter(Context context) {
        super();
        mContext = context;
        mImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_gift_bg)
                .showImageOnFail(R.drawable.icon_gift_bg).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setGiftData(AnchorGift anchorGift) {
        // Replaces the list outright; a null argument clears it, so getCount returns 0.
        mGiftList = anchorGift == null ? null : anchorGift.getResult();
    }

    /**
     * Adds a later page after the gifts shown. Like setGiftData, it does not refresh the list.
     */
    public void addGiftData(AnchorGift anchorGift) {
        // Appends only after setGiftData has stored a non-null list, so a page that arrives before
        // any list is dropped. The page is added to the list object the earlier getResult
        // returned.
        if (mGiftList != null && anchorGift != null && anchorGift.getResult() != null) {
            mGiftList.addAll(anchorGift.getResult());
        }
    }

    @Override
    public int getCount() {
        return mGiftList == null ? 0 : mGiftList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGiftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Values must stay within 0 to getViewTypeCount() minus 1, here 0 and 1, as the adapter
        // contract requires.
        return position==0 ? TYPE_DIAMOND : TYPE_GIFT;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_gift, null);
            initView(holder,convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Gift mGift = (Gift) getItem(position);
        String iconUrl = mGift.getImage();
        ImageUtils.getImageLoader().displayImage(iconUrl, holder.mIvIcon, mImageOptions);
        holder.mTvUserName.setText(mGift.getName());
        // StringUtils.getShortString formats the quantity before it fills the num_of_gift string
        // resource.
        String quantity = StringUtils.getShortString(mContext, mGift.getQuantity());
        holder.mTvGiftPrice.setText(mContext.getString(R.string.num_of_gift, quantity));
        // The background is set on every bind, so recycled rows always show white.
        convertView.setBackgroundColor(Color.WHITE);
        return convertView;
    }


    private void initView(ViewHolder holder,View view){
        holder.mIvIcon  = (ImageView) view.findViewById(R.id.iv_icon);
        holder.mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        holder.mTvGiftPrice = (TextView) view.findViewById(R.id.tv_price_of_gift);
    }

    static class ViewHolder {
        ImageView mIvIcon;
        TextView mTvUserName;
        TextView mTvGiftPrice;
    }
}
