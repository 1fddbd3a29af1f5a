/*
 * Shows one selectable list of either recharge channels or price options; whichever add method ran
 * last decides which list getCount, getItem and getView use. Selection lives in the views. A click
 * deselects the previously clicked view, selects the new one and stores its item in that view's
 * tag, which getCurrentSelectViewData reads back. Until the first click, getView clicks one row
 * itself to make a default choice: row 0 for recharge channels, or the position set by
 * setPriceDefaultSelectedView for prices. Only a click on a recharge channel reports back through
 * PaymentCallBack.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.PayPriceOption;
import com.ixsatro.orangecow.model.RechargeType;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends BaseAdapter {
    private Context mContext;
    private PayPriceOption mPayPriceOption;
    private RechargeType mRechargeType;
    private View mCurrentSelectView;
    private List<PayPriceOption> mPriceData;
    private boolean isRechargeType;

    private ArrayList<RechargeType> mRechargeData;

    /**
     * Stays true until the first click, whether a user tap or the automatic one in getView, so the
     * default choice is made only once.
     */
    private boolean isDefaultSelect = true;

    /**
     * Only honoured while no click has happened yet.
     */
    private int mPriceDefaultViewPosition = 0;

    public PaymentAdapter(Context cxt) {
        this.mContext = cxt;
        mPriceData = new ArrayList<PayPriceOption>();
        mRechargeData = new ArrayList<RechargeType>();
    }

    /**
     * Neither add method refreshes the list; the caller triggers notifyDataSetChanged after
     * switching data.
     */
    public void addPriceData(List<PayPriceOption> paylist) {
        this.mPriceData = paylist;
        isRechargeType = false;
    }

    public void addRechargeData(ArrayList<RechargeType> rshlist) {
        this.mRechargeData = rshlist;
        isRechargeType = true;
    }

    private PaymentCallBack mCallBack;

    public void setCallback(PaymentCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Implemented by the caller to learn which recharge channel was picked, including the
     * automatic default pick.
     */
    public interface PaymentCallBack {
        void refreshPrice(RechargeType rechargeType);
    }

    public void setPriceDefaultSelectedView(int position) {
        mPriceDefaultViewPosition = position;
    }

    /**
     * 获取当前选中项的数据，并根据选中项的数据类型返回
     */
    public Object getCurrentSelectViewData() {
        // Returns null before any click; otherwise a RechargeType or PayPriceOption, depending on
        // which listener made the selection.
        return mCurrentSelectView == null ? null : mCurrentSelectView.getTag();
    }

    @Override
    public int getCount() {
        return isRechargeType ? mRechargeData.size() : mPriceData.size();
    }

    @Override
    public Object getItem(int position) {
        return isRechargeType ? mRechargeData.get(position) : mPriceData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_price_option, null);
            holder = new Holder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.img = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (isRechargeType) {
            // Each row's listener gets its own RechargeType, so a click reports that row's item
            // and not the last one bound.
            mRechargeType = (RechargeType) getItem(position);
            holder.text.setText(mRechargeType.getName());
            ImageUtils.getImageLoader().displayImage(mRechargeType.getImage(), holder.img);
            holder.layout.setOnClickListener(new onPaymentClickListener(mRechargeType));

            if (position == 0 && isDefaultSelect) {
                holder.layout.performClick();
            }
        } else {
            mPayPriceOption = (PayPriceOption) getItem(position);
            double p_yb = StringUtils.toDouble(mPayPriceOption.getP_yb(), 2);
            double mGiving_yb = StringUtils.toDouble(mPayPriceOption.getGiving_yb(), 2);
            // The label shows the price and the sum of p_yb and giving_yb cut to an int; for
            // example, 60 plus 6.5 gives "66牛币".
            holder.text.setText(mContext.getResources().getString(R.string.pay_price_option, mPayPriceOption.getPrice(), (int) (p_yb + mGiving_yb) + "牛币"));
            holder.img.setVisibility(View.GONE);
            holder.layout.setOnClickListener(new onPriceClickListener(mPayPriceOption));
            if (position == mPriceDefaultViewPosition && isDefaultSelect) {
                holder.layout.performClick();
            }
        }
        return convertView;
    }

    private class onPaymentClickListener implements View.OnClickListener {
        private RechargeType mType;

        public onPaymentClickListener(RechargeType type) {
            mType = type;
        }

        @Override
        public void onClick(View v) {
            // Only one view is selected at a time: the previous view is cleared before the clicked
            // one is marked.
            if (mCurrentSelectView != null) {
                mCurrentSelectView.setSelected(false);
            }
            mCurrentSelectView = v;
            // The chosen item is kept in the clicked view's tag, where getCurrentSelectViewData
            // finds it.
            mCurrentSelectView.setTag(mType);
            mCurrentSelectView.setSelected(true);
            if (isDefaultSelect) {
                isDefaultSelect = false;
            }
            if (mCallBack != null) {
                mCallBack.refreshPrice(mType);
            }
        }
    }

    private class onPriceClickListener implements View.OnClickListener {
        private PayPriceOption mPayPriceOption;

        public onPriceClickListener(PayPriceOption priceOption) {
            mPayPriceOption = priceOption;
        }

        @Override
        public void onClick(View v) {
            if (mCurrentSelectView != null) {
                mCurrentSelectView.setSelected(false);
            }
            mCurrentSelectView = v;
            mCurrentSelectView.setTag(mPayPriceOption);
            mCurrentSelectView.setSelected(true);
            if (isDefaultSelect) {
                isDefaultSelect = false;
            }
        }
    }

    private static final class Holder {
        LinearLayout layout;
        TextView text;
        ImageView img;
    }
}
