package com.ixsatro.orangecow.gift;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.GiftNumDescResultList;
import com.ixsatro.orangecow.http.rs.ProductResultList;
import com.ixsatro.orangecow.model.GiftNumberDesc;
import com.ixsatro.orangecow.model.Product;
import com.ixsatro.orangecow.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift catalogue of the live rooms, loaded once and shared by every room, and the trigger of
 * the big gift animation.
 */
public class GiftManager {

	private static final String TAG = GiftManager.class.getSimpleName();

	/**
	 * Local broadcast of a gift worth its animation: "product_id" and "quantity".
	 */
	public static final String ACTION_GIFT_ANIMATION = "com.ixsatro.orangecow.gift.animation";

	/**
	 * Gifts from this many coins (yb) up are announced in every room.
	 */
	private static final int NOTIFY_MIN_YB = 100;

	private static List<Product> sGiftList = new ArrayList<Product>();

	private static List<GiftNumberDesc> sGiftNumberList = new ArrayList<GiftNumberDesc>();

	public Context mContext;

	private Request mRequest;

	public GiftManager(Context context) {
		mContext = context;
	}

	/**
	 * Loads the gifts (every page-0 product) and the quantity choices into the shared cache.
	 */
	public static void loadGiftData(Request request) {
		request.getProductList(0, null, new ResultCallback<ProductResultList>() {
			@Override
			public void onCallback(ProductResultList result) {
				if (result != null && result.isSuccess() && result.getResult_data() != null) {
					sGiftList = result.getResult_data();
				} else {
					LogUtils.w(TAG, "load gifts failed");
				}
			}
		});
		request.getGiftNumberDesList(new ResultCallback<GiftNumDescResultList>() {
			@Override
			public void onCallback(GiftNumDescResultList result) {
				if (result != null && result.isSuccess() && result.getResult_data() != null) {
					sGiftNumberList = result.getResult_data();
				}
			}
		});
	}

	public void setRequest(Request request) {
		mRequest = request;
	}

	public void loadData() {
		if (mRequest == null) {
			mRequest = Request.getInstance(mContext);
		}
		loadGiftData(mRequest);
	}

	public List<Product> getGiftList() {
		return sGiftList;
	}

	public List<GiftNumberDesc> getGiftNumberList() {
		return sGiftNumberList;
	}

	/**
	 * Null when the catalogue has no such gift (or is not loaded yet).
	 */
	public Product getProduct(int productId) {
		for (Product product : sGiftList) {
			if (product.getId() == productId) {
				return product;
			}
		}
		return null;
	}

	public boolean isNeedNotify(Product product) {
		return product != null && product.getCurrency_type() == 2
				&& StringUtils.toDouble(product.getNeed_yb()) >= NOTIFY_MIN_YB;
	}

	/**
	 * Asks the screen showing the room to play the animation of a big gift.
	 */
	public void displayGiftAnimation(int productId, int quantity) {
		Product product = getProduct(productId);
		if (mContext == null || !isNeedNotify(product)) {
			return;
		}
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_GIFT_ANIMATION)
				.putExtra("product_id", productId).putExtra("quantity", quantity));
	}
}
