/*
 * Backs a chat list, holding a history capped at 200 items and rendering each ChatItem according
 * to its numeric type. Types 2, 4 and 8 become HTML with an inline image, and that image is
 * resolved from the image loader's memory cache. When the image is missing it is fetched in the
 * background and the list is redrawn. doubleHit computes a combo counter for type 8 items from the
 * existing history, so it has to run before the item is added. The isAnchor flag picks the row
 * layout, the colours, and whether the name is shown.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.tools.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {

	private static final int TIP_COLOR = Color.parseColor("#969696");
	private static final int NICKNAME_COLOR = Color.parseColor("#00b7ee");
	private static final int NICKNAME_MINE_COLOR = Color.parseColor("#39c0a7");
	
	private static final int GAME_MAX_RECORDER = 200;

	private ArrayList<ChatItem> mChatList;
	private Listener mListener;
	private Context mContext;
	private boolean isShowBg = false;
	private boolean isAnchor;
	int mImgWidth;
	DisplayImageOptions options;

	public ChatListAdapter(Context context, boolean isAnchor) {
		this.mContext = context;
		this.isAnchor = isAnchor;
		// The field is still unset in a new object, so this always creates an empty list.
		if (mChatList == null) {
			mChatList = new ArrayList<ChatItem>();
		}
		mImgWidth = AndroidUtils.dip2px(mContext, 20);
		// These options serve the background loads started by imageGetter; RGB_565 uses two bytes
		// per pixel and drops alpha.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				// 设置解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 构建完成
				.build();

	}

	public void setListener(Listener mListener) {
		this.mListener = mListener;
	}

	public void addChatHistory(ChatItem item) {
		// Oldest entries are removed from the front until 199 remain, so after this add the list
		// holds at most 200.
		if (mChatList.size() >= GAME_MAX_RECORDER) {
			while (mChatList.size() >= GAME_MAX_RECORDER) {
				mChatList.remove(0);
			}
		}
		this.mChatList.add(item);
		notifyDataSetChanged();
	}

	public void isShowItemBg(boolean isShow) {
		isShowBg = isShow;
	}

	public void clearHistory() {
		mChatList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Scans from newest to oldest and stops at the first type 8 entry with the same name, product
	 * and quantity. If the new item's timestamp is under 3000 ms later, its counter becomes that
	 * entry's counter plus one; otherwise it is left as it was. For example, a match with counter
	 * 2 at 10000 and a new item at 12500 gives 3, but at 13500 the new item is unchanged. Calling
	 * this after the item is already in the list would match the item itself.
	 */
	public void doubleHit(ChatItem item) {
		if (item.type == 8) {
			for (int i = mChatList.size() - 1; i >= 0; i--) {
				ChatItem data = mChatList.get(i);
				if (data.type == 8 && data.name.equals(item.name) && data.productId == item.productId
						&& data.quantity == item.quantity) {
					long time = item.timestamp - data.timestamp;
					if (time < 3000L) {
						item.currentDoubleHit = data.currentDoubleHit + 1;
					}
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public ChatItem getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			if(isAnchor){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_anchor_item_view, parent, false);
			}else{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_view, parent, false);
			}
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final ChatItem item = mChatList.get(i);
		// The name and extend text are escaped so they cannot inject markup; only the img tag and
		// the combo suffix are real HTML.
		if (item.type == 2 || item.type == 4 || item.type == 8) {
			String html;
			if(isAnchor){
				holder.tvName.setVisibility(View.GONE);
				holder.tvContent.setTextColor(Color.RED);
				html = htmlEncode(item.name) + htmlEncode(item.extend) + "<img src='" + htmlEncode(item.imgUrl) + "'/>";
			}else{
				holder.tvName.setVisibility(View.VISIBLE);
				holder.tvName.setTextColor(Color.RED);
				// The viewer's own items (mine == 1) show "您" instead of the sender's name.
				holder.tvName.setText(item.mine == 1 ? "您" : item.name);
				holder.tvContent.setTextColor(Color.BLACK);
				html = htmlEncode(item.extend) + "<img src='" + htmlEncode(item.imgUrl) + "'/>";
			}
			// A counter of 3 appends a red "3连击"; counters of 0 or 1 add nothing.
			if (item.currentDoubleHit > 1) {
				html += "<font color='red'>" + item.currentDoubleHit + "连击</font>";
			}
			holder.tvContent.setText(Html.fromHtml(html, imageGetter, null));

		} else if (item.type == 1) {
			holder.tvName.setVisibility(View.GONE);
			holder.tvContent.setTextColor(Color.RED);
			holder.tvContent.setText(item.content);
		} else if (item.type == 16) {
			holder.tvName.setVisibility(View.GONE);
			holder.tvContent.setTextColor(item.mine == 1 ? NICKNAME_COLOR : TIP_COLOR);
			holder.tvContent.setText(item.content);
		} else {// 消息
			if(isAnchor){
				holder.tvContent.setTextColor(Color.WHITE);
			}else{
				holder.tvContent.setTextColor(Color.BLACK);
			}
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvName.setText(item.name + ":");
			holder.tvName.setTextColor(item.mine == 0 ? NICKNAME_COLOR : NICKNAME_MINE_COLOR);
			// Unlike the other branches, plain messages go through setText, which skips the call
			// when the text is unchanged.
			setText(holder.tvContent, item.content);
		}
		
		if(isAnchor){
			holder.tvName.setBackgroundDrawable(null);
			holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.tvName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The name's current colour stands in for the row kind: the name is set red
					// only for types 2, 4 and 8 in non-anchor mode, and those rows pass an empty
					// user.
					if(holder.tvName.getCurrentTextColor() == Color.RED ){
						showMunePop("", v, i);
					}else{
						showMunePop(item.username, v, i);
					}
				}
			});
		}else{
			holder.tvName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(holder.tvName.getCurrentTextColor() == Color.RED ){
						showMunePop("", v, i);
					}else{
						showMunePop(item.username, v, i);
					}
				}
			});
		}

		// The background is set on every bind so a recycled row never keeps the previous state;
		// isShowItemBg itself does not redraw.
		if(!isShowBg){
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}else{
			convertView.setBackgroundResource(R.drawable.live_manager_chat_bg);
		}

		return convertView;
	}

	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// Runs inside Html.fromHtml; only the memory cache is read here, otherwise the image is
			// loaded in the background and the rows are rebound once it is ready.
			List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(source,
					ImageUtils.getImageLoader().getMemoryCache());
			// Any cached size of the image is accepted, and the first one found is used.
			Bitmap bitmap = cached.isEmpty() ? null : cached.get(0);
			if (bitmap == null) {
				ImageUtils.getImageLoader().loadImage(source, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						notifyDataSetChanged();
					}
				});
			}
			// The bitmap may be null, in which case the drawable is blank but still reserves the
			// 20dp square, so the layout does not shift when the image arrives.
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			drawable.setBounds(0, 0, mImgWidth, mImgWidth);
			return drawable;
		}
	};

	static final class Holder {
		TextView tvName;
		TextView tvContent;
	}

	/**
	 * Has no body in this class; both name listeners call it with the user, which may be empty,
	 * and the row position.
	 */
	public void showMunePop(String user,View v,int pos) {
	}

	public void onMute(String university) {
	}

	private static String htmlEncode(String s) {
		// String.valueOf turns a null field into the text "null" instead of throwing.
		return TextUtils.htmlEncode(String.valueOf(s));
	}

	private void setText(TextView textView, String text) {
		if (!textView.getText().toString().equals(text)) {
			textView.setText(text);
		}
	}

	public interface Listener {
		public void onViewClicked();

		public void onViewClickedRelease();
	}
}
