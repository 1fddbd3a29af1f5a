/*
 * Fixed-header list adapter that shows games. Each row is a GameItemView that is given the shared
 * Request and then bound to one Game. Data arrives through changeData or addData, both of which
 * refresh the list, and setHideDivier controls whether rows hide their divider.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.view.GameItemView;

import java.util.ArrayList;

public class MyGamesAdapter extends FixedHeaderListViewBaseAdapter {

	private ArrayList<Game> mList;
	private Request mRequest;
	private boolean mHideDivier;

	public MyGamesAdapter(Context context, Request request) {
		super(context);
		mRequest = request;
	}

	public void setHideDivier(boolean hideDivier) {
		mHideDivier = hideDivier;
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Game getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Row ids are plain positions, so an id follows the slot rather than the game.
		return i;
	}

	public void changeData(ArrayList<Game> data) {
		mList = data;
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<Game> data) {
		// Null or empty batches are ignored. With no list held, the batch becomes the backing list
		// by reference.
		if (data != null && data.size() > 0) {
			if (mList == null)
				mList = data;
			else
				mList.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getItemViewType(int position) {

		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GameItemView gameItemView;

		if (convertView == null) {
			gameItemView = new GameItemView(mContext);
		} else {
			// Recycled rows are cast to GameItemView, since that is the only view type this
			// adapter creates.
			gameItemView = (GameItemView) convertView;
		}
		
		// When the flag is false, the divider's visibility is left as the view already has it.
		if (mHideDivier) {
			gameItemView.setListDivierVisibility(View.GONE);
		}
		
		gameItemView.setRequest(mRequest);
		gameItemView.bindValue(mList.get(position));

		return gameItemView;
	}

}
