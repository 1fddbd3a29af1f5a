/*
 * Shows an album thumbnail as a centre-cropped tile, loaded through the shared image loader with
 * memory and disk caching and RGB_565 bitmaps. Empty or failed URLs show the default photo icon. A
 * tile built for the user starts with an add icon until an album is set.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Album;
import com.ixsatro.orangecow.tools.ImageUtils;

public class PlayerPhotoView extends ImageView {

	private Album mAlbum;
	private DisplayImageOptions mAlbumImgOptions;

	private boolean mIsUser;
	
	public boolean ismIsUser() {
		return mIsUser;
	}
	
	public Album getmAlbum() {
		return mAlbum;
	}

	/**
	 * album must not be null; its thumbnail replaces whatever the tile shows, including the add
	 * icon.
	 */
	public void setmAlbum(Album mAlbum) {
		this.mAlbum = mAlbum;
		String path = mAlbum.getThumb_image_url();
		ImageUtils.getImageLoader().displayImage(path, this, mAlbumImgOptions);
	}

	public PlayerPhotoView(Context context,boolean isUser) {
		super(context);
		this.mIsUser = isUser;
		mAlbumImgOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.photo_default_icon)
		.showImageOnFail(R.drawable.photo_default_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		setScaleType(ScaleType.CENTER_CROP);
		setBackgroundResource(R.drawable.photo_bg);
		if(mIsUser){
			ImageUtils.getImageLoader().displayImage("drawable://" + R.drawable.album_add_icon, this, mAlbumImgOptions);
		} 
	}
	
}
