/*
 * Fills a list with a single placeholder row: a centred grey TextView whose message depends on the
 * reason given to the constructor. The empty-list image is decided only when the row view is first
 * created. hideTipImg, which returns the adapter for chaining, therefore has to be called before
 * the list asks for its view.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.AndroidUtils;

public class NoDataAdapter extends FixedHeaderListViewBaseAdapter {

    public static final int REASON_NO_DATA = 0;
    public static final int REASON_NO_NETWORK = 1;
    public static final int REASON_NO_COMMENT = 2;



    private Context mContext;
    private int mNoDataReason;
    private int pading = 0;

    private boolean mHideTipImg;

    public NoDataAdapter(Context context, int rason) {
        super(context);
        mNoDataReason = rason;
        mContext = context;
        // Side and bottom padding is 20dp; the top uses three times that, 60dp.
        pading = AndroidUtils.dip2px(context, 20);
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The placeholder row has id -1, and its item is just its position.
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }


    public NoDataAdapter hideTipImg() {
        this.mHideTipImg = true;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = null;
        if (convertView == null) {
            tv = new TextView(mContext) {

                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Whatever height spec the parent passes is replaced by a large AT_MOST bound,
                    // so the row takes the height its content needs.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
                }
            };
            tv.setTextColor(Color.GRAY);
            tv.setGravity(Gravity.CENTER);
            if (!mHideTipImg) {
                tv.setCompoundDrawablesWithIntrinsicBounds(null,
                        mContext.getResources().getDrawable(R.drawable.list_empty), null, null);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            tv.setPadding(pading, 3 * pading, pading, pading);
        } else {
            tv = (TextView) convertView;
        }
        if (mNoDataReason == REASON_NO_NETWORK) {
            tv.setText("网络不给力, 再刷新一下吧");
        } else if (mNoDataReason == REASON_NO_DATA) {
            tv.setText("呼~还是空空滴!");
        } else if (mNoDataReason == REASON_NO_COMMENT) {
            tv.setText("暂无评论");
        } else {
            tv.setText("");
        }
        return tv;
    }


}
