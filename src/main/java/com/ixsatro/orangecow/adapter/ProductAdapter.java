/*
 * Shows gift products in an adapter view and tracks a single selected gift. getView binds each
 * Product to a recycled cell, labels its price by currency type and stores the row position in the
 * view id. The click listener reads that id back into mSelectedPosition and tells
 * ChooseGiftCallBack whether the gift is free. changeData and clearData drop the selection before
 * swapping or emptying the list, so getSelectedProduct never points past the data.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.gift.GiftManager;
import com.ixsatro.orangecow.gift.GiftWatingBar;
import com.ixsatro.orangecow.model.Product;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

	private GiftManager mGiftManager;

	private List<Product> mlist;
	/**
	 * The cell currently drawn as highlighted; it is only used to un-highlight that cell when the
	 * selection moves or is reset.
	 */
	private View mSelectedView;
	/**
	 * -1 means no selection; any other value is a row position copied from a clicked view's id.
	 */
	private int mSelectedPosition = -1;
	private Context mContext;

	public ProductAdapter(Context context, GiftManager giftManager,
			ChooseGiftCallBack callBack) {
		super();
		this.mContext = context;
		this.mGiftManager = giftManager;
		this.mCallBack = callBack;
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Product getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	/**
	 * Selection is stored as the clicked position, taken from the view id set in getView. Returns
	 * null when nothing is selected or after changeData.
	 */
	public Product getSelectedProduct() {
		return mSelectedPosition < 0 ? null : getItem(mSelectedPosition);
	}

	public void changeData(List<Product> list) {
		if (mSelectedView != null) {
			mSelectedView.setSelected(false);
		}
		mSelectedView = null;
		mSelectedPosition = -1;
		mlist = list;
		notifyDataSetChanged();
	}

	public void clearData() {
		if (mSelectedView != null) {
			mSelectedView.setSelected(false);
		}
		mSelectedView = null;
		mSelectedPosition = -1;
		// The list is emptied in place, so the list object the caller passed to changeData or
		// addData is cleared too; with no list, nothing is redrawn.
		if (mlist != null) {
			mlist.clear();
			notifyDataSetChanged();
		}
	}

	public void addData(List<Product> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		// With no list yet, the incoming list is kept by reference, and later calls append into
		// it.
		if (mlist == null) {
			mlist = list;
		} else {
			mlist.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		View view = convertView;
		if (view == null) {
			hodler = new ViewHodler();
			// Cells are inflated once and their child views are cached in a ViewHodler tag, so
			// recycled cells skip the findViewById calls.
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_product, null);
			hodler.ncpTimerTip = (GiftWatingBar) view
					.findViewById(R.id.ncp_timer_tip);
			hodler.imageView = (ImageView) view.findViewById(R.id.iv_product);
			hodler.nameTv = (TextView) view.findViewById(R.id.tv_product_name);
			hodler.coinTv = (TextView) view.findViewById(R.id.tv_yd);
			hodler.countTv = (TextView) view.findViewById(R.id.tv_count_tip);
			view.setTag(hodler);
		} else {
			hodler = (ViewHodler) view.getTag();
		}
		Product product = getItem(position);
		ImageLoader.getInstance()
				.displayImage(product.getImage(), hodler.imageView);

		hodler.nameTv.setText(product.getName());
		// The badge and timer bar are reset on every bind, because a recycled cell may still show
		// the previous product's state.
		hodler.countTv.setVisibility(View.GONE);
		hodler.countTv.setText("0");
		hodler.ncpTimerTip.setVisibility(View.GONE);
		// The tags embed the product id, so each product's timer bar and count tip can be told
		// apart by string; the bar's maximum is the gift's interval time.
		hodler.ncpTimerTip.setTag("GiftWatingBar_" + product.getId());
		hodler.ncpTimerTip.setMax(product.getGift_interval_time());
		hodler.countTv.setTag("GiftCountTip_" + product.getId());
		int currencyType = product.getCurrency_type();
		// Price text depends on currency type: with type 2 and need_yb 50, the text is "50牛币";
		// with type 9 and quantity 3, it is "免费" with a badge showing 3; any unknown type shows
		// empty text.
		if (1 == currencyType) {
			hodler.coinTv.setText(product.getNeed_xd() + "牛豆");
		} else if (2 == currencyType) {
			hodler.coinTv.setText(product.getNeed_yb() + "牛币");
		} else if (9 == currencyType) {
			hodler.coinTv.setText("免费");
			if (product.getQuantity() > 0) {
				hodler.countTv.setVisibility(View.VISIBLE);
				hodler.countTv.setText(String.valueOf(product.getQuantity()));
			} else {
				hodler.countTv.setVisibility(View.GONE);
			}
		} else {
			hodler.coinTv.setText("");
		}
		// the view id holds the position, read back when the cell is clicked
		view.setId(position);
		view.setOnClickListener(new GiftSelectListener(product));
		// The highlight follows the selected position, not the recycled view object.
		view.setSelected(position == mSelectedPosition);
		// If this recycled cell was the highlighted one but now shows another position, the
		// reference is dropped, so a later click does not un-highlight an unrelated row.
		if (position == mSelectedPosition) {
			mSelectedView = view;
		} else if (mSelectedView == view) {
			mSelectedView = null;
		}
		return view;
	}

	static class ViewHodler {
		private TextView nameTv;
		private TextView coinTv;
		private TextView countTv;
		private ImageView imageView;
		private GiftWatingBar ncpTimerTip;
	}

	private class GiftSelectListener implements View.OnClickListener {
		private Product mProduct;

		public GiftSelectListener(Product product) {
			super();
			mProduct = product;
		}

		@Override
		public void onClick(View v) {
			// The old highlight is cleared first so that only one cell appears selected.
			if (mSelectedView != null) {
				mSelectedView.setSelected(false);
			}
			v.setSelected(true);
			mSelectedView = v;
			mSelectedPosition = v.getId();
			if (mCallBack != null) {
				// A gift counts as free exactly when its currency type is 9, matching the "免费"
				// label set in getView.
				mCallBack.chooseGift(9 == mProduct.getCurrency_type());
			}
		}
	}

	public interface ChooseGiftCallBack {
		void chooseGift(boolean isFree);
	}

	private ChooseGiftCallBack mCallBack;

}
