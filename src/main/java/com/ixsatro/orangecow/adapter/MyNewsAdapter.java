/*
 * Adapter for the user's message feed. Each Info pairs an acting user's action, shown through a
 * UserItemView and a CommentTextView, with the original content it refers to: nick, text, image
 * and date. getView recycles rows through a ViewHolder, and setData rebinds every field and
 * listener for the current item. Taps go through action, which picks a screen from a numeric type
 * and an id, while tapping the avatar or nick opens the acting user's player page. Messages with
 * msg_type 1 also show a reply control that forwards the item to the IReplyCallBack set through
 * setmReplyCallBack.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.model.Info;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.ForwordInfoActivity;
import com.ixsatro.orangecow.ui.GamesRecyclerActivity;
import com.ixsatro.orangecow.ui.PlayerPageActivity1;
import com.ixsatro.orangecow.ui.VideoInforActivity;
import com.ixsatro.orangecow.view.CommentTextView;
import com.ixsatro.orangecow.view.UserItemView;

import java.util.ArrayList;

public class MyNewsAdapter extends BaseAdapter {

	private ArrayList<Info> mData;
	private Request mRequest;
	private DisplayImageOptions options;
	IReplyCallBack mReplyCallBack;

	public MyNewsAdapter(Request request) {
		super();
		mRequest = request;
		// One option set is shared by all rows. The default icon replaces missing or failed
		// images, and results are cached in memory and on disk as RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setmReplyCallBack(IReplyCallBack mReplyCallBack) {
		this.mReplyCallBack = mReplyCallBack;
	}

	public void changeData(ArrayList<Info> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * With no list held, the batch is adopted by reference. After that, null or empty batches are
	 * ignored and no refresh happens.
	 */
	public void addData(ArrayList<Info> data) {
		if (mData == null) {
			changeData(data);
		} else if (data != null && data.size() > 0) {
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id is Info.getId, or -1 when no list is set.
		return mData == null ? -1 : mData.get(position).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder mHolder;
		// Work that is the same for every item is done only when a row is first inflated. This
		// covers the content background and hiding the follow button when the layout has one.
		if (null == view) {
			mHolder = new ViewHolder();
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_infos, null);
			mHolder.info_content_layout = view.findViewById(R.id.info_content_layout);
			mHolder.info_content_layout.setBackgroundResource(R.color.f7f7f7);
			View withFousBt = view.findViewById(R.id.with_fous_bt);
			if (withFousBt != null) {
				withFousBt.setVisibility(View.GONE);
			}
			mHolder.infoNickTv = (CommentTextView) view.findViewById(R.id.nickTv);
			mHolder.infoContentTv = (TextView) view.findViewById(R.id.contentTv);
			mHolder.infoDateTv = (TextView) view.findViewById(R.id.dateTv);
			mHolder.infoImg = (ImageView) view.findViewById(R.id.img);
			mHolder.userItem = (UserItemView) view.findViewById(R.id.user_item);
			mHolder.commentInfoTv = (CommentTextView) view.findViewById(R.id.comment_info);

			ImageUtils.getImageLoader(viewGroup.getContext()).displayImage("",
					mHolder.infoImg,
					options);

			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// The divider and pull image are hidden again on every bind, around setData, so the user
		// item never shows them whatever state it was recycled in.
		mHolder.userItem.setListDivierVisibility(View.GONE);
		setData(view.getContext(), i, mHolder);
		mHolder.userItem.setPullImgVisibility(View.GONE);
		return view;
	}

	private void setData(final Context context, int position, ViewHolder holder) {
		final Info item = (Info) getItem(position);

		String nick =item.getOriginal_nick();
		holder.infoNickTv.setRequest(mRequest);

		// A null or empty original nick is shown as an empty string.
		holder.infoNickTv.setCommentText(TextUtils.isEmpty(nick) ? "" : nick);

		ImageUtils.getImageLoader(context).displayImage(item.getOriginal_image_url(),
				holder.infoImg,
				options);
		String original_content = item.getOriginal_content();

		holder.infoContentTv.setText(original_content);
		holder.infoDateTv.setText(StringUtils.getDateString(item.getOriginal_add_time()));

		holder.userItem.setHidePullImageView(true);
		holder.userItem.bindValue(item.getAct_uid(),String.valueOf(item.getAct_anchor_id()),item.getAct_image_url(),item.getAct_nick(),item.getAct_sex(),item.getAct_add_time());
		holder.commentInfoTv.setInfoText(item.getAct_msg(), item.getAct_content());
		// Tapping the original content opens it by its original type and id. Taps on the user item
		// or the comment text use the act type and id instead.
		holder.info_content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				action(context, item.getOriginal_type(), item.getOriginal_id(), item);
			}
		});
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int uid = item.getAct_uid();
				int anchor_uid = item.getAct_anchor_id();
				PlayerPageActivity1.active(context, anchor_uid, uid);
			}
		};
		holder.userItem.setHeadImgOnClickListener(onClickListener);
		holder.userItem.setNickNameOnClickListener(onClickListener);

		holder.userItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				action(context, item.getAct_type(), item.getAct_id(), item);
			}
		});
		holder.commentInfoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				action(context, item.getAct_type(), item.getAct_id(), item);
			}
		});

		// Only msg_type 1 shows the reply control; otherwise it is hidden, so a recycled row does
		// not keep another message's control. With no callback set, tapping reply does nothing.
		if (item.getMsg_type() == 1) {
			holder.userItem.setTvReplyVisibility(View.VISIBLE);
			holder.userItem.setTvReplyCliecked(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mReplyCallBack != null) {
						mReplyCallBack.onReplyMessage(item);
					}
				}
			});
		} else {
			holder.userItem.setTvReplyVisibility(View.GONE);
		}
	}

	// Opens the page that matches the content type
	final void action(Context context, int type, int id, Info item) {
		// Types 2, 3 and 5 open a screen for the id, and type 6 opens the player page with the
		// item's act anchor id and the given id. Any other type does nothing. For example,
		// action(ctx, 3, 42, item) opens ForwordInfoActivity for 42.
		switch (type) {
			case 2:
				VideoInforActivity.active(context, id);
				break;
			case 3:
				ForwordInfoActivity.active(context, id);
				break;
			case 5:
				GamesRecyclerActivity.active(context, id);
				break;
			case 6: {
				PlayerPageActivity1.active(context, item.getAct_anchor_id(), id);
				break;
			}
		}

	}


	/**
	 * Set by the host screen to answer a message; it receives the whole Info.
	 */
	public interface IReplyCallBack {
		void onReplyMessage(Info info);
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		UserItemView userItem;
		CommentTextView infoNickTv;
		TextView infoContentTv;
		ImageView infoImg;
		TextView infoDateTv;
		CommentTextView commentInfoTv;
		View info_content_layout;
	}

}
