/*
 * Backs a home-page list with a fixed array of five slots, each holding an optional Data row: slot
 * 0 a banner carousel, 1 hot games, 2 the all-live section and 3 top live rooms. Callers fill
 * slots through the add methods, which replace a slot only when given non-null data, and
 * removeData resets every slot without notifying the list. getView builds a view from the slot's
 * type and reuses a recycled view only when its ViewHolder's itemType matches. Empty slots come
 * out as blank Views. Banner slides share one click listener that opens a live room, a video page
 * or a web page depending on the slide's tag.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.infiniteindicator.BaseSliderView;
import com.ixsatro.orangecow.infiniteindicator.DefaultSliderView;
import com.ixsatro.orangecow.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.ui.ForumActivity;
import com.ixsatro.orangecow.ui.GamesRecyclerActivity;
import com.ixsatro.orangecow.ui.LablesActivity;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.ui.VideoInforActivity;
import com.ixsatro.orangecow.view.HomeVideoView;
import com.ixsatro.orangecow.widget.HomeHotGameViewLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoAdapter extends BaseAdapter {

	Context mContext;
	private int screenWidth;

	private int videoWidth;

	private int videoHeight;

	private LinearLayout.LayoutParams mLpLeft;

	private LinearLayout.LayoutParams mLpRight;

	private AbsListView.LayoutParams mBannerLp;

	private AbsListView.LayoutParams mActivityParams;


	private DisplayImageOptions options;

	/**
	 * Row position equals array index, so getCount is always 5 and unfilled slots stay null until
	 * an add method sets them.
	 */
	private Data[] mDataList = new Data[5];

	public LiveVideoAdapter(Context context) {
		mContext = context;
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		// Half the screen minus the margin allowance; on a 1080 px screen where dip2px(5) returns
		// 15, this is 540 - (15 + 10) = 515.
		videoWidth = screenWidth / 2-(AndroidUtils.dip2px(context, 5.0f) + 10);
		// Integer division by 16 truncates before the multiply: 515 / 16 = 32, times 9 gives 288,
		// a rough 16:9 thumbnail.
		videoHeight = videoWidth / 16 * 9;
		// Zero width with weight 1 makes the two video cells split the row equally; each has 10dp
		// at the outer edge and 5dp toward the middle, leaving a 10dp gap between them.
		mLpLeft = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10.0f), 0,
				AndroidUtils.dip2px(mContext, 5.0f), 0);

		mLpRight = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5.0f), 0,
				AndroidUtils.dip2px(mContext, 10.0f), 0);


		// Banner height is 44% of screen width, truncated: 1080 px wide gives 475 px.
		mBannerLp = new AbsListView.LayoutParams(screenWidth,
				(int) (0.44f * screenWidth));

		mActivityParams = new AbsListView.LayoutParams(screenWidth,(int)(0.205f*screenWidth) + AndroidUtils.dip2px(mContext,4.0f));
		// default_activity is shown while loading, for an empty URI and on failure; images are
		// cached on disk only and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_activity)
				.showImageForEmptyUri(R.drawable.default_activity)
				.showImageOnFail(R.drawable.default_activity)
				.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.length;
	}

	@Override
	public Data getItem(int position) {
		// Returns null for an unfilled slot and throws ArrayIndexOutOfBoundsException outside
		// 0..4.
		return mDataList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Banner goes in slot 0 and the list refreshes at once; null input leaves both the slot and
	 * the display unchanged.
	 */
	public void addBannerData(List<LiveInfo> data) {
		if (data != null) {
			Data item = new Data();
			item.type = Data.BANNER_VIEW;
			item.banner_video = data;
			mDataList[0] = item;
			notifyDataSetChanged();
		}
	}

	/**
	 * Takes a List whose static type is not ArrayList and stores a LIVE_All row; it notifies even
	 * when data is null.
	 */
	public void addLiveAllData(List<LiveInfo> data) {
		if (data != null) {
			Data item = new Data();
			item.type = Data.LIVE_All;
			item.liveAll = data;
			mDataList[2] = item;
		}
		notifyDataSetChanged();
	}

	/**
	 * Stores without notifying, so the new row appears only on a later refresh triggered
	 * elsewhere.
	 */
	public void addHotGamesData(List<Game> data) {
		if (data != null) {
			Data item = new Data();
			item.type = Data.HOT_GAME;
			item.hotGames = data;
			mDataList[1] = item;
		}
	}

	public void addLiveTopData(List<LiveInfo> data) {
		if (data != null) {
			Data item = new Data();
			item.type = Data.LIVE_TOP;
			item.liveTop = data;
			mDataList[3] = item;
		}
	}

	/**
	 * Overload resolution picks this method for ArrayList arguments. It ignores empty as well as
	 * null lists and stores a TITLE row in slot 2 with recommend_id -1 and the classify type, so
	 * tapping it calls GamesRecyclerActivity.active with -1.
	 */
	public void addLiveAllData(ArrayList<LiveInfo> data) {
		if (data != null && !data.isEmpty()) {
			Data item = new Data();
			item.type = Data.TITLE;
			item.recommend_id = -1;
			item.recommend_type = Data.RECOMMEND_TYPE_CLASSIFY;
			item.title = mContext.getString(R.string.live_all);
			item.liveAll = data;
			mDataList[2] = item;
		}
		notifyDataSetChanged();
	}

	public void removeData() {
		mDataList = new Data[5];
	}

	/**
	 * Must exceed every value getItemViewType returns; the Data type constants run from 0 to 6.
	 */
	@Override
	public int getViewTypeCount() {

		return 7;
	}

	@Override
	public int getItemViewType(int position) {
		Data item = getItem(position);

		// Empty slots report TITLE so the list gets a valid type, though getView returns a blank
		// View for them.
		return item == null ? Data.TITLE : item.type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		final Data item = getItem(position);
		if (item != null) {
			View view = convertView;
			ViewHolder holder = null;
			// A recycled view is discarded when it has no holder or its holder's itemType differs.
			// Views tagged with a null holder, such as banner and hot-game rows, are rebuilt with current data.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
				if (holder == null || holder.itemType != type) {
					view = null;
				}else{
					holder = (ViewHolder) view.getTag();
				}
			}

			if(view == null) {
				if (Data.BANNER_VIEW == type) {
					// Each slide stores its LiveInfo as tag and its position in the banner list as
					// index, which the click listener reads back.
					InfiniteIndicatorLayout liv = new InfiniteIndicatorLayout(mContext);
					liv.setLayoutParams(mBannerLp);
					int j = 0;
					for (LiveInfo info : item.banner_video) {
						DefaultSliderView bannerView = new DefaultSliderView(mContext, info.getImage_url());
						bannerView.setTag(info);
						bannerView.setIndex(j);
						bannerView.setOnSliderClickListener(onPagerClickListener);
						liv.addSlider(bannerView);
						j++;
					}
					liv.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
					view = liv;
					liv.setTag(holder);
				} else if (Data.HOT_GAME == type) {
					view = new HomeHotGameViewLayout(mContext);
					((HomeHotGameViewLayout) view).setData(item.hotGames);
					view.setTag(holder);
				} else if(Data.LIVE_All == type) {
					// Two HomeVideoView cells sit side by side on the color_f5f5f5 background,
					// sized to the precomputed thumbnail dimensions, and the holder keeps both
					// cells.
					view = new LinearLayout(mContext);
					((LinearLayout) view).setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));

					HomeVideoView hv1 = new HomeVideoView(mContext);
					hv1.setVideoImageSize(videoWidth, videoHeight);
					((LinearLayout) view).addView(hv1, mLpLeft);
					HomeVideoView hv2 = new HomeVideoView(mContext);
					hv2.setVideoImageSize(videoWidth, videoHeight);
					((LinearLayout) view).addView(hv2, mLpRight);

					holder = new ViewHolder();
					holder.itemType = Data.LIVE_All;
					holder.video1 = hv1;
					holder.video2 = hv2;
					view.setTag(holder);
				} else {
					// Every other type, LIVE_TOP included, inflates the title layout and is tagged
					// as TITLE.
					view = LayoutInflater.from(mContext).inflate(R.layout.mainpage_video_title_layout, null);
					holder = new ViewHolder();
					holder.mTitle = (TextView) view.findViewById(R.id.video_title_text);
					holder.itemType = Data.TITLE;
					view.setTag(holder);
				}
			}

			// Only TITLE rows get a click listener, title text and icon, and all are set again on
			// every bind so a recycled title row reflects the current item.
			if (Data.BANNER_VIEW != type && Data.HOT_GAME != type && Data.HOT_COMMENTARY != type && type == Data.TITLE) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (item.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY) {
							GamesRecyclerActivity.active(mContext, item.recommend_id);
						} else if (item.recommend_type == Data.RECOMMEND_TYPE_TAG) {
							LablesActivity.active(mContext, (int) item.recommend_id);
						}
					}
				});
				holder.mTitle.setText(item.title);
				Drawable drawable;
				// The icon follows the recommendation kind, and null clears any icon left on a
				// recycled row.
				if (item.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY) {
					drawable = mContext.getResources().getDrawable(R.drawable.game_video_iocn);
				} else if (item.recommend_type == Data.RECOMMEND_TYPE_TAG) {
					drawable = mContext.getResources().getDrawable(R.drawable.tag_video_icon);
				} else
					drawable = null;

				// Padding is in raw pixels, not dp.
				holder.mTitle.setCompoundDrawablePadding(15);
				holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
			}

			return view;

		}
		// The blank View has no tag, so when it comes back as convertView it is never reused for a
		// real row.
		return new View(mContext);
	}

	/**
	 * Caches a row's child views; itemType stops a view built for one row kind from being reused
	 * for another.
	 */
	private static class ViewHolder {
		HomeVideoView video1;
		HomeVideoView video2;
		TextView mTitle;
		int itemType;
	}

	/**
	 * One list row; type decides which of the list fields getView reads and which layout it
	 * builds.
	 */
	static class Data {
		int type;
		String title;
		long recommend_id;
		int recommend_type;
		List<Game> hotGames;
		List<LiveInfo> liveAll;
		List<LiveInfo> liveTop;
		List<LiveInfo> banner_video;

		static final int TITLE = 0;
		static final int BANNER_VIEW = 2;
		static final int LIVE_TOP = 1;
		static final int LIVE_OTHER = 3;
		static final int HOT_COMMENTARY = 5;
		static final int HOT_GAME = 4;
		static final int LIVE_All = 6;

		static final int RECOMMEND_TYPE_CLASSIFY = 1;
		static final int RECOMMEND_TYPE_TAG = 2;

		private Data() {}
	}

	/**
	 * One listener is shared by all banner slides and reads the tag and index each slide was given
	 * when the banner was built.
	 */
	private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {

		@Override
		public void onSliderClick(BaseSliderView slider) {
			Object obj = slider.getTag();
			// A live slide opens its room. For a Video tag, type 2 opens the detail page, type 3
			// opens ForumActivity with url and title extras, and other types do nothing.
			if (obj instanceof LiveInfo) {
				f.b(mContext, ("click_home_video_" + slider.getIndex()));
				LiveVideoActivity.active(mContext, (LiveInfo) obj);
			} else if (obj != null && obj instanceof Video) {
				// The index becomes part of the event name, so the first slide reports
				// click_home_video_0.
				int pos = slider.getIndex();
				f.b(mContext, ("click_home_video_" + pos));
				Video video = (Video)obj;
				int vid = video.getVid();
				int type = video.getType();
				if (type == 2) {
					VideoInforActivity.active(mContext, vid);
				} else if (type == 3){
					Intent intent = new Intent(mContext,ForumActivity.class);
					intent.putExtra("url",video.getActivity_url());
					intent.putExtra("title",video.getTitle());
					mContext.startActivity(intent);
				}
			}
		}
	};

}
