/*
 * Runs an auto-advancing image carousel: a ViewPager whose pages are ImageViews built from a list
 * of Video items, with a row of dot indicators beneath it. A single-thread scheduled executor
 * advances currentItem and posts a message to a Handler, which moves the pager.
 * MyPageChangeListener writes the selected page back into currentItem and repaints the dots, so
 * both paths share that field. The executor starts in the constructor, is shut down on detach and
 * is recreated on reattach. Tapping a page opens a screen chosen by the tapped Video's type.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.ui.ForumActivity;
import com.ixsatro.orangecow.ui.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout implements View.OnTouchListener{

	private List<View> dotViewsList;

	ViewPager viewPager;
	private Context context;
	// handler
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the thread that built the view, because new Handler() binds to that thread's
			// Looper; the executor thread only computes the index, and the pager is touched only
			// here.
			viewPager.setCurrentItem(currentItem);
		}
	};
	// 当前轮播页
	volatile int currentItem = 0;
	// 定时任务
	private ScheduledExecutorService scheduledExecutorService;
	private RecommendAdapter mRecommendVideoAdapter;
	private LinearLayout dotLayout;
	// 异步加载图片
	private DisplayImageOptions mOptions;

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(getContext());
		// Playback starts before any data exists; ticks are skipped while the adapter count is 0.
		startPlay();
	}
	public SlideShowView(Context context) {
		this(context, null);
	}
	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		// A fresh executor is made on each call because a shut-down executor cannot be restarted;
		// onAttachedToWindow depends on this.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes 1 second after start, then one every 4 seconds at a fixed rate.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
	}
	/**
	 * 停止轮播图切换
	 */
	private void stopPlay() {
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only when detach has shut the executor down, so the first attach after
		// construction does not create a second one.
		if (scheduledExecutorService.isShutdown()) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPlay();
		super.onDetachedFromWindow();
	}
	private static final int IMAGE_COUNT = 5;
	private static final int TIME_INTERVAL = 5;
	// 是否自动轮播
	private final static boolean isAutoPlay = true;
	public void setRecommentVideo(ArrayList<Video> datas) {
		if (datas == null || datas.isEmpty()) {
			return;
		}
		dotViewsList = new ArrayList<View>();
		dotLayout.removeAllViews();
		List<ImageView> imageViewList = new ArrayList<ImageView>();
		imageViewList.clear();
		dotViewsList.clear();
		// Each dot is 6dp square with 4 pixel side margins; the single params object is shared by
		// every dot.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidUtils.dip2px(context,6), AndroidUtils.dip2px(context,6));
		layoutParams.leftMargin = 4;
		layoutParams.rightMargin = 4;
		for (Video vod : datas) {
			ImageView imageView = new ImageView(getContext());
			// The Video is kept as the tag so the click listener can read it back.
			imageView.setTag(vod);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageUtils.getImageLoader().displayImage(vod.getImage_url(),
					imageView, mOptions);
			imageView.setOnClickListener(onPagerClickListener);
			imageViewList.add(imageView);
			// 添加Indicator
			ImageView dotView = new ImageView(context);
			dotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Before the add, dotViewsList.size() is this dot's index, so with currentItem 2 the
			// third dot is drawn focused.
			dotView.setBackgroundResource(dotViewsList.size() == currentItem ? R.drawable.dot_focus : R.drawable.dot_nor);
			dotLayout.addView(dotView, layoutParams);
			dotViewsList.add(dotView);

		}
		// Hands the finished pages to the adapter, which notifies the pager to rebuild them.
		mRecommendVideoAdapter.setData(imageViewList);
	}
	private void initView(Context context) {


		mOptions = ImageUtils.getImgOptions(R.drawable.default_tag_banner);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		mRecommendVideoAdapter = new RecommendAdapter();
		viewPager.setAdapter(mRecommendVideoAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setOnTouchListener(this);
	}
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				int count = mRecommendVideoAdapter.getCount();
				// 数据尚未加载时跳过本次轮播
				if (count == 0) {
					return;
				}
				// Wraps to the first page: with 3 pages and currentItem 2 the next value is
				// (2+1)%3 = 0.
				currentItem = (currentItem + 1) % count;
				handler.obtainMessage().sendToTarget();
			}
		}

	}
	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Shadows the outer constant; here it records whether the last scroll reached the settling
		 * state, which separates a real page change from a drag that went nowhere.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// The states are ViewPager's scroll states: 1 is dragging, 2 is settling, 0 is idle.
			switch (arg0) {
			case 1:// 手势滑动中
				isAutoPlay = false;
				break;
			case 2:// 界面切换中
				isAutoPlay = true;
				break;
			// Idle right after a drag that never settled means the user pulled past an edge, so
			// the pager wraps: with 3 pages, dragging further on page 2 jumps to page 0.
			case 0:// 滑动结束，即切换完毕或者加载完毕
				// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Storing the selected page lets the next automatic tick continue from where the user
			// left off.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					((View) dotViewsList.get(pos)).setBackgroundResource(R.drawable.dot_focus);
				} else {
					((View) dotViewsList.get(i)).setBackgroundResource(R.drawable.dot_nor);
				}
			}

		}

	}

	/**
	 * 填充ViewPager页面的适配器
	 * 
	 */
	public class RecommendAdapter extends PagerAdapter {

		// 界面列表
		private List<ImageView> data;

		public void setData(List<ImageView> recommendVideos) {
			this.data = recommendVideos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports 0 until setData has been called, which SlideShowTask checks before
			// advancing.
			return data == null ? 0 : data.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-instantiate every page after
			// notifyDataSetChanged.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the prebuilt ImageViews from setData; none is created here.
			ImageView imageView = data.get(position);
			container.addView(imageView);
			return imageView;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stops parent views from intercepting the gesture so horizontal swipes reach the pager;
		// returning false leaves the event to the pager's own handling.
		v.getParent().requestDisallowInterceptTouchEvent(true);

		return false;
	}
	
	/**
	 * ViewPager被点击的监听器
	 */
	private OnClickListener onPagerClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			Object tag = view.getTag();
			if (tag instanceof Video) {
				Video mVideo = (Video) tag;
				int vid = mVideo.getVid();
				int type = mVideo.getType();
				// Type 2 opens video details by vid, type 3 opens ForumActivity with the url and
				// title extras, and any other type does nothing.
				if (type == 2) {
					VideoInforActivity.active(getContext(), vid);
				} else if(type == 3){
					Intent intent = new Intent(getContext(), ForumActivity.class);
					intent.putExtra("url", mVideo.getActivity_url());
					intent.putExtra("title", mVideo.getTitle());
					getContext().startActivity(intent);
				}
			}
		}
	};
}
