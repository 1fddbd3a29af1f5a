/*
 * Shows LiveInfo entries in FousUserLiveItemViewLayout cells and routes a tap either to the live
 * video screen or to the player page, depending on the entry's live and push flags.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.ui.PlayerPageActivity1;
import com.ixsatro.orangecow.widget.FousUserLiveItemViewLayout;

import java.util.ArrayList;

public class LiveFousUserAdapter extends BaseAdapter {
	Context mContext;
	private ArrayList<LiveInfo> mlist;

	public LiveFousUserAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The first non-empty batch becomes the backing list itself, by reference, and later batches
	 * are appended. Null or empty batches leave the list and the view untouched.
	 */
	public void addData(ArrayList list) {
		if (list == null || list.size() == 0) {
			return;
		}
		if (mlist == null) {
			mlist = list;
		} else {
			mlist.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public LiveInfo getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<LiveInfo> list) {
		this.mlist = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LiveInfo item = getItem(position);
		View item_view = convertView;
		if (convertView == null) {
			item_view = new FousUserLiveItemViewLayout(mContext);
		}
		// Live state passes the push flag only when is_live is 1, and 0 otherwise. For example,
		// is_live 1 with is_push 1 gives 1, while is_live 0 gives 0 whatever the push flag is.
		LiveInfo video = getItem(position);
		((FousUserLiveItemViewLayout) item_view).setImageUrl(video
				.getHead_image_url());
		((FousUserLiveItemViewLayout) item_view).setAnchorIcon(video
				.getAnchor());
		((FousUserLiveItemViewLayout) item_view).setHotNameText(video.getNick());
		((FousUserLiveItemViewLayout) item_view).setLiveState(video
				.getIs_live() == 1 ? video.getIs_push() : 0);
		// A fresh listener is set on every bind, so a recycled cell always opens the entry it now
		// shows. Both flags must be 1 to open the live screen. Any other mix opens the player page
		// with the anchor id and the uid parsed to int.
		item_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getIs_live() == 1 && item.getIs_push() == 1) {
					LiveVideoActivity.active(mContext, item);
				} else {
					PlayerPageActivity1.active(mContext,
							item.getAnchor_id(),
							StringUtils.toInt(item.getUid()));
				}
			}
		});

		return item_view;
	}

}
