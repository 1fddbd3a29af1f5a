/*
 * Builds a mixed home feed from typed Data rows: a banner carousel, an activity image,
 * original-comment and hot-commentary blocks, section titles, and rows of two videos side by side.
 * The add methods append rows in call order, so the order of the calls sets the order on screen.
 * addData flattens each recommendation into a title row followed by video rows, and it is the only
 * add method that calls notifyDataSetChanged. getView builds banner, activity and comment views
 * with their data on each call and reuses holder-backed views for title and video rows. Clicks on
 * titles, banner slides and the activity image open other screens.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.infiniteindicator.BaseSliderView;
import com.ixsatro.orangecow.infiniteindicator.DefaultSliderView;
import com.ixsatro.orangecow.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.orangecow.model.Commentray;
import com.ixsatro.orangecow.model.IndexRecommendVideo;
import com.ixsatro.orangecow.model.OriginalComment;
import com.ixsatro.orangecow.model.RecommendAct;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.ui.ForumActivity;
import com.ixsatro.orangecow.ui.GamesRecyclerActivity;
import com.ixsatro.orangecow.ui.LablesActivity;
import com.ixsatro.orangecow.ui.VideoInforActivity;
import com.ixsatro.orangecow.view.HomeVideoView;
import com.ixsatro.orangecow.widget.HomeHotCommentaryViewLayout;
import com.ixsatro.orangecow.widget.wheel.HomeOriginalCommentViewLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoAdapter extends BaseAdapter {



	private LinearLayout.LayoutParams mLpLeft, mLpRight;
	private AbsListView.LayoutParams mBannerLp;
	private AbsListView.LayoutParams mActivityParams;
	private DisplayImageOptions options;
	Context mContext;
	private ArrayList<Data> mDataList;
	private int screenWidth, videoWidth, videoHeight;

	public HomeVideoAdapter(Context context) {
		mContext = context;
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// Each video takes half the screen minus dip2px(5) plus 10 pixels. The height keeps 16:9
		// using integer steps, so a width of 515 gives 515 / 16 = 32 and a height of 288.
		videoWidth = screenWidth / 2 - (AndroidUtils.dip2px(context, 5f) + 10);
		videoHeight = videoWidth / 16 * 9;
		mLpLeft = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10f), 0,
				AndroidUtils.dip2px(mContext, 5f), 0);
		mLpRight = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5f), 0,
				AndroidUtils.dip2px(mContext, 10f), 0);
		// The banner is a third of the screen high: a width of 1080 pixels gives (int) 356.4 =
		// 356.
		mBannerLp = new AbsListView.LayoutParams(screenWidth,
				(int) (screenWidth * 0.33f));
		// The activity image is 0.205 of the width tall plus 4dp, which matches the 4dp top
		// padding that getView sets on it.
		mActivityParams = new AbsListView.LayoutParams(screenWidth, (int) (screenWidth * 0.205f)+AndroidUtils.dip2px(mContext, 4f));
		// Activity images show default_activity while loading, for an empty URL and on failure.
		// They are cached on disk but not in memory and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_activity)
				.showImageForEmptyUri(R.drawable.default_activity)
				.showImageOnFail(R.drawable.default_activity)
				.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Data getItem(int arg0) {
		// The list is null until an add method runs, but getCount reports 0 then.
		return mDataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Like the other single-row add methods, this appends one row and does not notify, and a null
	 * argument adds nothing. The row appears once addData or notifyDataSetChanged runs.
	 */
	public void addBannerData(List<Video> banner_video) {
		if (mDataList == null) {
			mDataList = new ArrayList<Data>();
		}

		if (banner_video != null) {
			Data adsData = new Data();
			adsData.type = Data.BANNER_VIEW;
			adsData.banner_video = banner_video;
			mDataList.add(adsData);
		}

	}

	public void addActivityData(RecommendAct act){
		if (mDataList == null) {
			mDataList = new ArrayList<Data>();
		}

		if (act != null) {
			Data actData = new Data();
			actData.type = Data.ACTIVITY;
			actData.act = act;
			mDataList.add(actData);
		}
	}


	public void addOriginalData(List<OriginalComment> originalComment){
		if (mDataList == null) {
			mDataList = new ArrayList<Data>();
		}

		if (originalComment != null) {
			Data data = new Data();
			data.type = Data.ORIGINAL;
			data.originalComment = originalComment;
			mDataList.add(data);
		}
	}

	public void addHotCommentaryData(List<Commentray> hotCommentrays){
		if (mDataList == null) {
			mDataList = new ArrayList<Data>();
		}

		if (hotCommentrays != null) {
			Data data = new Data();
			data.type = Data.HOT_COMMENTARY;
			data.hotCommentrays = hotCommentrays;
			mDataList.add(data);
		}
	}



	/**
	 * A recommendation with no videos is skipped entirely, title included. Each kept one adds a
	 * TITLE row and then one VIDEO row per pair, so five videos give a title and three rows, the
	 * last with video2 left null.
	 */
	public void addData(ArrayList<IndexRecommendVideo> recommends) {

		if (mDataList == null) {
			mDataList = new ArrayList<Data>();
		}

		if (recommends != null && !recommends.isEmpty()) {

			int gamesSize = recommends.size();

			for (int index = 0; index < gamesSize; index++) {
				IndexRecommendVideo recommend = recommends.get(index);
				ArrayList<Video> videos = recommend.getVideo_list();
				if (videos == null || videos.isEmpty()) {
					continue;
				}
				Data headData = new Data();
				headData.type = Data.TITLE;
				headData.recommend_id = recommend.getId();
				headData.recommend_type = recommend.getRecommend_type();
				headData.title = recommend.getName();
				mDataList.add(headData);

				int videoSize = videos.size();
				for (int j = 0; j < videoSize; j += 2) {
					Data data = new Data();
					data.type = Data.VIDEO;
					data.recommend_type = recommend.getRecommend_type();
					data.video1 = videos.get(j);
					if (j + 1 < videoSize) {
						data.video2 = videos.get(j + 1);
					}
					mDataList.add(data);
				}
			}

		}
		notifyDataSetChanged();

	}

	/**
	 * Clears all rows without notifying the list.
	 */
	public void removeData() {
		mDataList = new ArrayList<HomeVideoAdapter.Data>();
	}

	/**
	 * Drops every row, including banner, activity and comment rows, and rebuilds only title and
	 * video rows.
	 */
	public void changeData(ArrayList<IndexRecommendVideo> recommends) {
		mDataList = new ArrayList<Data>();
		addData(recommends);
	}

	@Override
	public int getViewTypeCount() {
		// This must exceed the highest Data type constant, 5, because ListView files recycled
		// views by these values.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		Data data = getItem(position);
		return data.type;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		final int itemType = getItemViewType(arg0);
		final Data item = getItem(arg0);
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			if (holder == null || (holder.itemType == itemType)) {
				holder = (ViewHolder) convertView.getTag();
			}
		}

		// ListView recycles views only within the same view type. Banner, activity and comment
		// views are therefore rebuilt with their current data each time instead of being rebound.
		if (convertView == null || itemType >= Data.BANNER_VIEW || (holder != null && holder.itemType != itemType)) {
			// Each slide keeps its Video as a tag and its order as an index, and
			// onPagerClickListener reads both back.
			if (Data.BANNER_VIEW == itemType) {
				convertView = new InfiniteIndicatorLayout(mContext);
				convertView.setLayoutParams(mBannerLp);
				InfiniteIndicatorLayout mAdView = (InfiniteIndicatorLayout) convertView;
				int index = 0;
				for (Video video : item.banner_video) {
					DefaultSliderView sliderView = new DefaultSliderView(mContext, video.getImage_url());
					sliderView.setTag(video);
					sliderView.setIndex(index++);
					sliderView.setOnSliderClickListener(onPagerClickListener);
					mAdView.addSlider(sliderView);
				}
				mAdView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
				convertView.setTag(holder);
			}
			else if (Data.ACTIVITY == itemType){
				convertView = new ImageView(mContext);
				convertView.setLayoutParams(mActivityParams);
				((ImageView)convertView).setPadding(0,AndroidUtils.dip2px(mContext, 4f), 0,0);
				ImageUtils.getImageLoader(mContext).displayImage(item.act.getImage_url(), (ImageView) convertView, options);
				convertView.setTag(holder);
				// The listener captures this row's item, so the ForumActivity intent carries this
				// activity's url, with cat_name as the title.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RecommendAct act = item.act;
						if (act != null){
							Intent intent = new Intent(mContext, ForumActivity.class);
							intent.putExtra("url",act.getUrl());
							intent.putExtra("title",act.getCat_name());
							mContext.startActivity(intent);
						}
					}
				});
			}
			else if (Data.ORIGINAL == itemType){
				convertView = new HomeOriginalCommentViewLayout(mContext);
				((HomeOriginalCommentViewLayout)convertView).setData(item.originalComment);
				convertView.setTag(holder);
			}
			else if (Data.HOT_COMMENTARY == itemType){
				convertView = new HomeHotCommentaryViewLayout(mContext);
				((HomeHotCommentaryViewLayout)convertView).setData(item.hotCommentrays);
				convertView.setTag(holder);
			}
			else if (Data.VIDEO == itemType) {
				// The two cells split the width by weight 1 each. Their margins are mirrored, 10dp
				// outside and 5dp inside, so the gap between them is 10dp.
				convertView = new LinearLayout(mContext);
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));

				HomeVideoView videoView1 = new HomeVideoView(mContext);
				videoView1.setVideoImageSize(videoWidth, videoHeight);

				HomeVideoView videoView2 = new HomeVideoView(mContext);
				videoView2.setVideoImageSize(videoWidth, videoHeight);

				((LinearLayout) convertView).addView(videoView1, mLpLeft);
				((LinearLayout) convertView).addView(videoView2, mLpRight);

				// Only video and title rows get a holder, and it records their type so that a
				// recycled view of the other kind is rebuilt.
				holder = new ViewHolder();
				holder.itemType = Data.VIDEO;
				holder.video1 = videoView1;
				holder.video2 = videoView2;
				convertView.setTag(holder);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mainpage_video_title_layout, null);
				holder = new ViewHolder();
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.video_title_text);
				holder.itemType = Data.TITLE;
				convertView.setTag(holder);
			}

		}

		// Types 2 to 5 were already filled with data when they were created above.
		if (3 == itemType || 2 == itemType || 4 == itemType || 5 == itemType) {
			//Do nothing
		} else if (itemType == Data.TITLE) {
			// The listener is reset on every bind because a recycled title view would otherwise
			// open the previous title's target. Classify ids go to GamesRecyclerActivity, tag ids
			// are cast to int for LablesActivity, and other types do nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY) {
						GamesRecyclerActivity.active(mContext, item.recommend_id);
					} else if (item.recommend_type == Data.RECOMMEND_TYPE_TAG) {
						LablesActivity.active(mContext, (int)(item.recommend_id));
					}
				}
			});
			holder.mTitle.setText(item.title);
			Drawable drawable = null;
			if (item.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY) {
				drawable = mContext.getResources().getDrawable(R.drawable.game_video_iocn);
			} else if (item.recommend_type == Data.RECOMMEND_TYPE_TAG) {
				drawable = mContext.getResources().getDrawable(R.drawable.tag_video_icon);
			}

			// A drawable is only assigned for classify or tag, so other types show no icon.
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			holder.mTitle.setCompoundDrawablePadding(15);
			// Passing a null drawable also clears an icon left over from a recycled title view.
			holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

		} else {
			// addData always fills video1, and only video2 can be missing on the last row.
			if (item.video1 != null)
				holder.video1.bindValue(item.video1);
			if (item.video2 != null) {
				holder.video2.setVisibility(View.VISIBLE);
				holder.video2.bindValue(item.video2);
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's weight, so a lone last video
				// stays half width instead of stretching across the row.
				holder.video2.setVisibility(View.INVISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * Reads back the Video tag set in getView. It first passes the context and a key built from
	 * the slide index to f.b; index 2, for example, gives "click_home_video_2". Then type 2 opens
	 * VideoInforActivity for the vid, type 3 opens ForumActivity with the activity URL and title,
	 * and other types do nothing.
	 */
	private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
		@Override
		public void onSliderClick(BaseSliderView slider) {
			Object object = slider.getTag();
			if (object != null && object instanceof Video) {
				int index = slider.getIndex();
				f.b(mContext, "click_home_video_" + index);
				Video banner_video = (Video)object;
				int vid = banner_video.getVid();
				int type = banner_video.getType();
				if (type == 2) {
					VideoInforActivity.active(mContext, vid);
				} else if (type == 3) {
					Intent intent = new Intent(mContext, ForumActivity.class);
					intent.putExtra("url", banner_video.getActivity_url());
					intent.putExtra("title", banner_video.getTitle());
					mContext.startActivity(intent);
				}
			}
		}
	};


	private static class ViewHolder {
		int itemType;
		HomeVideoView video1;
		HomeVideoView video2;
		TextView mTitle;
	}

	/**
	 * One feed row, where type decides which fields are filled. Title rows use recommend_id,
	 * recommend_type and title, and video rows use video1, video2 and recommend_type. Banner,
	 * activity, original and hot-commentary rows each use their own list or act.
	 */
	static class Data {

		final static int TITLE = 0;
		final static int VIDEO = 1;
		final static int BANNER_VIEW = 2;
		final static int ACTIVITY = 3;
		final static int ORIGINAL = 4;
		final static int HOT_COMMENTARY = 5;
		final static int RECOMMEND_TYPE_CLASSIFY = 1;
		final static int RECOMMEND_TYPE_TAG = 2;
		int recommend_type;// 1.分类.2标签
		long recommend_id;
		int type;
		Video video1;
		Video video2;
		String title;
		List<Video> banner_video;
		RecommendAct act;
		List<OriginalComment> originalComment;
		List<Commentray> hotCommentrays;
	}
}
