/*
 * Holds a rolling list of live-chat messages and renders each one as a row. addChatHistory caps
 * the list at four. getView styles a row by message type: gift types show a red sender line with a
 * gift image, type 1 shows red text alone, and the rest show a blue name followed by the message.
 * Messages marked mine == 1 are drawn in bold.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;

import java.util.ArrayList;

public class LivingShowChatAdapter extends BaseAdapter {
	
	
	private static final int CAMERA_MAX_RECORDER = 4;//摄像直播最多记录4条消息
	private ArrayList<ChatItem> mChatList;
	private Context mContext;
	private int mGiftSize;
	
	
	public void addChatHistory(ChatItem item){
		
		// When size reaches 4, the oldest items are removed until 3 remain.
		// The add then makes 4, so the list holds at most 4 entries.
		if(mChatList.size() >= CAMERA_MAX_RECORDER){
			while (mChatList.size() >= CAMERA_MAX_RECORDER){
				mChatList.remove(0);
			}
		}
		
		mChatList.add(item);
		notifyDataSetChanged();
	}
	
	
	
	public LivingShowChatAdapter(Context context) {
		mContext = context;
		mGiftSize = AndroidUtils.dip2px(mContext, 20);
		if (mChatList == null) mChatList = new ArrayList<>();
	}
	
	public void clearHistory(){
		mChatList.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated against parent without attaching, so the row keeps its layout params from
			// the XML.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_living_show_chat, parent, false);
			holder = new Holder();
			holder.spokesManIcon = (ImageView) convertView.findViewById(R.id.cv_spokesman_icon);//代言人头像
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_spokesman_name);//代言人名字
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat);
			holder.imgGift = (ImageView) convertView.findViewById(R.id.img_gift);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}

		ChatItem item = mChatList.get(position);
		// Types 2, 4 and 8 are gifts: the line is formatted from a string resource with the sender
		// and quantity, and a fixed literal replaces the name when the viewer sent it.
		if (item.type == 2||item.type==4||item.type==8) {//打赏信息
			holder.tvName.setTextColor(Color.RED);
			holder.tvContent.setVisibility(View.GONE);
			holder.tvName.setText(mContext.getString(R.string.gift_send_from_user,item.mine == 1?"您":item.name,item.quantity));
			// The image and background are cleared first so that a recycled row does not keep the
			// previous gift image.
			holder.imgGift.setImageDrawable(null);
			holder.imgGift.setBackgroundColor(Color.TRANSPARENT);
			if (!TextUtils.isEmpty(item.imgUrl)) {
				if (item.imgUrl.startsWith("http")) {// 打赏图片是网络地址
					ImageUtils.getImageLoader().displayImage(item.imgUrl, holder.imgGift);
				} else {
					// A non-http imgUrl is read as a drawable resource id; only positive ids are
					// applied, and as a background rather than an image.
					int resourceId = StringUtils.toInt(item.imgUrl);
					if (resourceId > 0) {
						holder.imgGift.setBackgroundResource(resourceId);
					}
				}
			}
			holder.imgGift.setVisibility(View.VISIBLE);
		} else if(item.type == 1){
			holder.tvName.setTextColor(Color.RED);
			holder.tvContent.setVisibility(View.GONE);
			holder.tvName.setText(item.content);
			holder.imgGift.setVisibility(View.GONE);
		}else {
			holder.tvName.setTextColor(Color.parseColor("#00b7ee"));
			holder.tvContent.setText(item.content);
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvName.setText((item.name )+ ":");
			holder.imgGift.setVisibility(View.GONE);
		}
		boolean mine = item.mine == 1;
		// Set on every bind so a recycled row does not keep bold text from an earlier message.
		holder.tvName.getPaint().setFakeBoldText(mine);//自己发送的消息加粗显示
		return convertView;
	}

	static final class Holder {
		ImageView spokesManIcon;
		TextView tvName;
		TextView tvContent;
		ImageView imgGift;
	}
}
