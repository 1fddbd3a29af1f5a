/*
 * Flattens sectioned data into list rows of two kinds: a title row, and a row that puts two live
 * streams side by side. Rows are added with addTitle and addLive after removeData, and none of
 * these three notify the list, so it redraws only after notifyDataSetChanged or setData. The row
 * type chooses both the layout built in getView and the view type the ListView uses when
 * recycling. A tapped title opens either the all-live screen or a game screen chosen by its id,
 * and a tapped video cell opens that stream.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.ui.GamesRecyclerActivity;
import com.ixsatro.orangecow.ui.LiveAllActivity;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.view.LiveVideoView;

import java.util.ArrayList;

public class CatGameLiveAdapter extends BaseAdapter {
	private ArrayList<Data> mDataList;
	private int videoWidth;
	private int videoHeight;
	private int screenWidth;
	Context mContext;
	private LinearLayout.LayoutParams mLpLeft;
	private LinearLayout.LayoutParams mLpRight;
	public CatGameLiveAdapter(Context context){
		mContext = context;
		mDataList = new ArrayList<Data>();
		
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels; 
		// Each cell gets half the screen minus the side margin and a fixed 10 px; for example a
		// 1080 px screen where dip2px(5) is 15 gives 540 - 25 = 515.
		videoWidth = (screenWidth /2 - (AndroidUtils.dip2px(context, 5) + 10)); 
		// Dividing before multiplying truncates, so 515 gives 32 * 9 = 288 rather than 289; the
		// height is always a multiple of 9.
		videoHeight = (videoWidth / 16) * 9;
		
		// Zero width with weight 1 splits the row equally between the two cells; the outer margins
		// are 10dp and the inner ones 5dp, mirrored on the right cell.
		mLpLeft = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);
		
		mLpRight = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);
	}
	
	@Override
	public int getCount() {
		// setData may store null, which is counted as an empty list.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Data getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList<Data> list){
		mDataList = list;
		notifyDataSetChanged();
	}
	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports one type, so this declares six; the two row types, 0 and 1, must
		// stay below that count or the ListView's recycler fails.
		return super.getViewTypeCount() + 5;
	}
	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}
	public void removeData(){
		mDataList = new ArrayList<Data>();
	}
	public void addTitle(String title, String id){
		Data data = new Data();
		data.type = Data.TITLE;
		data.title = title;
		data.cid = id;
		mDataList.add(data);
	}
	public void addLive(LiveInfo info1, LiveInfo info2){
		Data data = new Data();
		data.type = Data.LIVE;
		data.live1 = info1;
		data.live2 = info2;
		mDataList.add(data);
	}
	private static class ViewHolder{
		TextView mTitle;
		LiveVideoView video1;
		LiveVideoView video2;
		int itemType;
	}
	@Override
	public View getView(final int p, View convertView, ViewGroup parent) {
		LogUtils.d("test", "count == " + getCount() + ", p = " + p);
		ViewHolder vh = null;
		// Because the row type is reported to the ListView, any recycled convertView passed in
		// came from a row of the same type, so its holder has the matching fields set.
		int itemType = getItemViewType(p);
		if(convertView == null){
			vh = new ViewHolder();
			if(itemType == Data.TITLE){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.live_title, null);
				vh.mTitle = (TextView)convertView.findViewById(R.id.tv_video_title_text);
				vh.itemType = Data.TITLE;
				convertView.setTag(vh);
			}else if(itemType == Data.LIVE){
				// LIVE rows are built in code, not inflated: a LinearLayout, which is horizontal
				// by default, holding two video views of the precomputed size.
				LinearLayout ll = new LinearLayout(mContext);
				convertView = ll;
	    		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
	    		
				LiveVideoView videoView1 = new LiveVideoView(mContext);						
				videoView1.setVideoImageSize(videoWidth, videoHeight);
				
				LiveVideoView videoView2 = new LiveVideoView(mContext);						
				videoView2.setVideoImageSize(videoWidth, videoHeight);
				
				ll.addView(videoView1, mLpLeft);
				ll.addView(videoView2, mLpRight);
				
				vh.itemType = Data.LIVE;
				vh.video1 = videoView1;
				vh.video2 = videoView2;
				ll.setTag(vh);
			}
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		final Data item = getItem(p);
		if(itemType == Data.TITLE){
			vh.mTitle.setText(item.title);
			// Listeners are reattached on every bind so they capture the current item rather than
			// the one the recycled view last showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An id of "0" opens the all-live screen; any other id is parsed as a long, so
					// an id that is not a number throws when the title is tapped.
					if("0".equals(item.cid)){
						LiveAllActivity.active(mContext, false);
					}else{
						GamesRecyclerActivity.active(mContext, Long.parseLong(item.cid));
					}
				}
			});
		}else if(itemType == Data.LIVE){
			vh.video1.bindValue(item.live1);
			vh.video2.bindValue(item.live2);
			vh.video1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LiveVideoActivity.active(mContext, item.live1);
				}
			});
			vh.video2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LiveVideoActivity.active(mContext, item.live2);
				}
			});
		}
	
		return convertView;
	}
	/**
	 * LIVE and TITLE double as the view type values, so they must stay within the range declared
	 * by getViewTypeCount.
	 */
	static class Data{
		static final int LIVE = 0;
		static final int TITLE = 1;
		
		int type;
		String title;
		String cid;
		LiveInfo live1;
		LiveInfo live2;
	}
}
