/*
 * Shows gift messages as animated rows in a LinearLayout that holds at most three at once; extra
 * messages wait in a FIFO queue. doubleHit is the entry point: it merges a gift into a matching
 * shown or queued entry when repeats arrive within 3 seconds, and otherwise adds a row or queues
 * the gift. Each row carries a Holder as its view tag and a 5-second removal timer that setValue
 * restarts. When the timer fires, the row is removed and notifyDataSetChanged refills the free
 * slots from the queue.
 */
package com.ixsatro.orangecow.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.tools.ImageUtils;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class GiftAnimAdapter{
	/**
	 * An unbounded queue of items waiting for a free row, polled in insertion order.
	 */
	private Queue<ChatItem> mChatList;
	private Context mContext;
	private DisplayImageOptions options;
	private Animation mAnimIn;
	private Animation mAnimHitNum;
	private LinearLayout mLlLayer;

	public GiftAnimAdapter(Context context,LinearLayout llLayer) {
		mContext = context;
		mLlLayer = llLayer;
		if (mChatList == null)
			mChatList = new LinkedBlockingDeque<ChatItem>();
		mAnimIn = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
		mAnimHitNum = AnimationUtils.loadAnimation(mContext, R.anim.gift_layer_anim);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_gift_chat)
				.showImageOnFail(R.drawable.default_gift_chat)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Per-row view references, plus the item shown and its pending removal Runnable; it is stored
	 * as the row view's tag.
	 */
	static final class Holder {
		View rootView;
		LinearLayout llHitNum;
		ImageView imgGift;
		ImageView ivGift1;
		ImageView ivGift2;
		ImageView ivGift3;
		TextView tvName;
		TextView tvContent;
		ChatItem item;
		Runnable action;
	}

	private View createView() {
		Holder holder = new Holder();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.gift_anim_item_view, null,false);
		holder.rootView = view;
		holder.tvName = (TextView) view.findViewById(R.id.tv_name);
		holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
		holder.imgGift = (ImageView) view.findViewById(R.id.img_gift);
		holder.llHitNum = (LinearLayout) view.findViewById(R.id.ll_double_hit_num);
		holder.ivGift1 = (ImageView) view.findViewById(R.id.iv_double_hit_1);
		holder.ivGift2 = (ImageView) view.findViewById(R.id.iv_double_hit_2);
		holder.ivGift3 = (ImageView) view.findViewById(R.id.iv_double_hit_3);
		view.setTag(holder);
		return view;
	}

	/**
	 * The returned Runnable does the removal inside getOutAnim, which returns null, so no exit
	 * animation starts.
	 */
	public Runnable getAction(final Holder holder){
		return new Runnable() {
			public void run() {
				Animation outAnim = getOutAnim(holder);
				if (outAnim!=null) {
					holder.rootView.startAnimation(outAnim);
				}
			}
		};
	}
	
	/**
	 * 若该条目仍在显示，则将其移除并从队列补充新条目；不返回动画
	 */
   final Animation getOutAnim(Holder holder){
        // The view's tag is the holder, so this finds the row only while it is still attached,
        // which keeps a late timer from removing a row twice.
        View findViewWithTag = mLlLayer.findViewWithTag(holder);
        if (findViewWithTag!=null) {
            mLlLayer.removeView(holder.rootView);
            notifyDataSetChanged();
        }
        return null;
    }

	private void setValue(Holder holder, ChatItem item) {
		holder.tvName.setText(item.mine == 1 ? "您" : item.name);
		holder.tvContent.setText(item.extend);
		// The count is drawn with digit images named gif_num_N: 7 uses one image, 57 shows 5 and
		// 7, and 123 shows 1, 2 and 3.
		if (item.currentDoubleHit < 10) {
			holder.ivGift2.setVisibility(View.GONE);
			holder.ivGift3.setVisibility(View.GONE);
			int resId = mContext.getResources().getIdentifier(
					"gif_num_" + item.currentDoubleHit, "drawable",
					mContext.getPackageName());
			holder.ivGift1.setImageResource(resId);
		} else if (item.currentDoubleHit < 100) {
			holder.ivGift2.setVisibility(View.VISIBLE);
			holder.ivGift3.setVisibility(View.GONE);
			int resId = mContext.getResources().getIdentifier(
					"gif_num_" + item.currentDoubleHit / 10, "drawable",
					mContext.getPackageName());
			holder.ivGift1.setImageResource(resId);
			resId = mContext.getResources().getIdentifier(
					"gif_num_" + item.currentDoubleHit % 10, "drawable",
					mContext.getPackageName());
			holder.ivGift2.setImageResource(resId);
		} else {
			holder.ivGift2.setVisibility(View.VISIBLE);
			holder.ivGift3.setVisibility(View.VISIBLE);

			int resId = mContext.getResources().getIdentifier(
					"gif_num_" + item.currentDoubleHit / 100, "drawable",
					mContext.getPackageName());
			holder.ivGift1.setImageResource(resId);
			resId = mContext.getResources().getIdentifier(
					"gif_num_" + (item.currentDoubleHit % 100) / 10,
					"drawable", mContext.getPackageName());
			holder.ivGift2.setImageResource(resId);
			resId = mContext.getResources().getIdentifier(
					"gif_num_" + (item.currentDoubleHit % 100) % 10,
					"drawable", mContext.getPackageName());
			holder.ivGift3.setImageResource(resId);
		}
		ImageUtils.getImageLoader().displayImage(item.imgUrl, holder.imgGift,
				options);
		holder.llHitNum.startAnimation(mAnimHitNum);
		holder.item = item;
		// Reusing the same Runnable lets removeCallbacks cancel the pending removal, so each new
		// hit gives the row another full 5 seconds.
		if (holder.action == null) {
			holder.action = getAction(holder);
		} else {
			holder.rootView.removeCallbacks(holder.action);
		}
		holder.rootView.postDelayed(holder.action, 5*1000);
	}

	public void doubleHit(ChatItem item) {
		// Only type 8 gifts, or items whose count is already 2 or more, go on; anything else is
		// dropped.
		if (item.type != 8&&item.currentDoubleHit<2) {
			return;
		}
		// 查找正在显示的相同礼物条目
		boolean canDoubleHit = false; 
		Holder targetHolder = null;
		int childCount = mLlLayer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			Holder holder = (Holder) mLlLayer.getChildAt(i).getTag();
			if (isSameItem(holder.item, item)) {
				canDoubleHit = true;
				targetHolder = holder;
				break;
			}
		}
		// Merges when the shown entry's last hit is under 3000 ms old. If it was shown at 10000
		// and the new hit comes at 12500, the count goes up and the timestamp moves to 12500; a
		// hit at 13000 does not merge.
		if (canDoubleHit&&targetHolder.item.timestamp+3000L>item.timestamp) {
			targetHolder.item.currentDoubleHit++;
			targetHolder.item.timestamp = item.timestamp;
			setValue(targetHolder, targetHolder.item);
			return;
		}
		
		if (canDoubleHit) {//需要要构造新的item,先退出之前的item
		    // Removing the stale row also refills from the queue first, so the new item may still
		    // end up queued if that fills all three slots.
		    Animation outAnim = getOutAnim(targetHolder);
		    if (outAnim!=null) {
                targetHolder.rootView.startAnimation(outAnim);
            }
        }
		// A free slot (fewer than 3 rows) shows the item right away with the slide-in animation.
		if (mLlLayer.getChildCount() < 3) {
			View view = createView();
			mLlLayer.addView(view);
			ChatItem item2 = new ChatItem();
			item.copy(item2);
			setValue((Holder) view.getTag(), item2);
			view.startAnimation(mAnimIn);
			return;
		}
		
		// With all three rows busy, the item first tries to merge into a queued entry for the same
		// gift under the same 3000 ms rule; otherwise it joins the end of the queue.
		boolean mergedInQueue = false;
		Iterator<ChatItem> iterator = mChatList.iterator();
		while (iterator.hasNext()) {
			ChatItem temp = iterator.next();
			if (isSameItem(temp, item)&&temp.timestamp+3000L>item.timestamp) {
				temp.currentDoubleHit ++;
				temp.timestamp = item.timestamp;
				mergedInQueue = true;
				break;
			}
		}
		if (!mergedInQueue) {
			ChatItem item2 = new ChatItem();
			item.copy(item2);
			mChatList.add(item2);
		}
	}

	private void notifyDataSetChanged() {
		int childCount = mLlLayer.getChildCount();
		// Fills only the free slots: with one row showing, at most two items are polled, and an
		// empty queue stops the loop early.
		for (int i = 0; i < 3 - childCount; i++) {
			ChatItem nextItem = mChatList.poll();
			if (nextItem == null) {
				break;
			}
			View view = createView();
			mLlLayer.addView(view);
			setValue((Holder) view.getTag(), nextItem);
			view.startAnimation(mAnimIn);
		}
	}

	public void clearHistory() {
		mChatList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * A match requires the first item to be type 8, with the same sender name, product id and
	 * quantity as the second.
	 */
	private boolean isSameItem(ChatItem item1,ChatItem item2){
		return item1 != null && item2 != null
				&& item1.type == 8
				&& item1.name.equals(item2.name)
				&& item1.productId == item2.productId
				&& item1.quantity == item2.quantity;		
	}
}
