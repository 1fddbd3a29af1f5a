/*
 * Supplies album thumbnails to a Gallery widget, one ImageView per Album, from a list that
 * changeData replaces as a whole. Each view is sized from the screen width and loads its image
 * through the Universal Image Loader singleton.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.model.Album;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	/**
	 * Null until changeData is called; getCount treats null as an empty list.
	 */
	private List<Album> mList;
	private Context mContext;
	/**
	 * Display options passed to every image load.
	 */
	DisplayImageOptions options;

	public GalleryAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Album getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list appear after the next
	 * refresh.
	 */
	public void changeData(List<Album> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		ImageView imageView;
		if (arg1 == null) {
			// This anonymous subclass forces a height of 0.56 times the width whenever the height
			// is not fixed exactly.
			imageView = new ImageView(arg2.getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec,
						int heightMeasureSpec) {
					// Despite its name, wMode holds the height's mode; an EXACTLY height is kept
					// as given.
					int wMode = MeasureSpec.getMode(heightMeasureSpec);
					if (wMode == MeasureSpec.EXACTLY) {
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					} else {
						int width = MeasureSpec.getSize(widthMeasureSpec);
						int height = MeasureSpec.getSize(heightMeasureSpec);
						widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
								MeasureSpec.EXACTLY);
						// The height is 56% of the offered width; for example, 400px wide gives
						// 224px tall.
						heightMeasureSpec = MeasureSpec.makeMeasureSpec(
								(int) (width * 0.56f), MeasureSpec.EXACTLY);
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					}
				}
			};
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// New views get layout params of 45% by 30% of the screen width, for example 486 by
			// 324 px on a 1080px-wide screen.
			int width = mContext.getResources().getDisplayMetrics().widthPixels;
			imageView.setLayoutParams(new Gallery.LayoutParams(
					(int) (width * 0.45), (int) (width * 0.3)));
		} else {
			// Recycled views are reused as they are; only their image changes.
			imageView = (ImageView) arg1;
		}
		final Album album = mList.get(position);
		ImageLoader.getInstance().displayImage(album.getThumb_image_url(), imageView,options);
		return imageView;
	}
}
