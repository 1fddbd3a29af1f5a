/*
 * Backs a grid of square album thumbnails. For the owner's own album, a placeholder entry with
 * album id 0 follows the photos and is drawn as an add icon. setData, addAlbum and removeAlbum
 * keep that placeholder last while holding the list to 15 entries as photos come and go. Images
 * load through the shared loader with memory and disk caching and a default icon for empty or
 * failed URLs.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Album;
import com.ixsatro.orangecow.tools.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AlBumAdapter extends BaseAdapter {
	private Context mContext;
	private List<Album> mAlbums;
	private DisplayImageOptions mImageOptions;
	private boolean isSelf;

	public AlBumAdapter(Context context,boolean isSelf) {
		mContext = context;
		this.isSelf = isSelf;
		mImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_default_icon)
		.showImageOnFail(R.drawable.photo_default_icon).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mAlbums = new ArrayList<Album>();
	}

	public void setData(List<Album> data) {
		mAlbums.clear();
		if (data != null && !data.isEmpty()) {
			mAlbums.addAll(data);
		}
		// Example: 10 photos give 11 entries with the placeholder last; 15 photos get no
		// placeholder.
		if(isSelf&&mAlbums.size()<15){
			Album album = new Album();
			album.setAlbum_id(0);
			album.setImage_url(null);
			mAlbums.add(album);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Inserts before the last entry, which is expected to be the placeholder; an empty list gets
	 * nothing. Example: 14 photos plus the placeholder make count 15, so the placeholder at index
	 * 14 is removed and the new photo takes index 14, leaving 15 photos.
	 */
	public void addAlbum(Album album){
		int count = getCount();
		if(count>=15){
			mAlbums.remove(count-1);
		}
		if(count>0){
			mAlbums.add(count-1,album);
			notifyDataSetChanged();
		}
	}

	/**
	 * Matches by album id and copies both image URLs into the first matching entry; with no match
	 * the list is unchanged and no refresh is sent.
	 */
	public void changeAlbumUrl(Album album){
		for(Album album2:mAlbums){
			if(album.getAlbum_id()==album2.getAlbum_id()){
				album2.setImage_url(album.getImage_url());
				album2.setThumb_image_url(album.getThumb_image_url());
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * When a removal leaves 14 entries, the placeholder is added back unless the last entry
	 * already is one. Example: 15 photos minus one leaves 14, so the placeholder returns; 13
	 * photos plus the placeholder already end with it.
	 */
	public void removeAlbum(Album album){
		mAlbums.remove(album);
		if(mAlbums.size()==14){
			if(mAlbums.get(13).getAlbum_id()!=0){
				Album tmp  =new Album();
				tmp.setAlbum_id(0);
				tmp.setImage_url(null);
				mAlbums.add(tmp);
			}else{
				LogUtils.d("there is the pic of plus here");
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mAlbums == null ? 0 : mAlbums.size();
	}

	@Override
	public Album getItem(int position) {
		return mAlbums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview = null;
		if (convertView == null) {
			imageview = new ImageView(mContext){
				@Override
				protected void onMeasure(int widthMeasureSpec,
						int heightMeasureSpec) {
					int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
					View.MeasureSpec.getSize(heightMeasureSpec);
					// square view: the height follows the width
					super.onMeasure(View.MeasureSpec.makeMeasureSpec(widthSize,
                            View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                            widthSize,
                            View.MeasureSpec.EXACTLY));
				}
			};
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageview.setBackgroundResource(R.drawable.photo_bg);		
			convertView = imageview;
		} else {
			imageview = (ImageView) convertView;
		}
		Album item = mAlbums.get(position);
		String img_url = item.getThumb_image_url();
		//修饰最后一个图片为+
		if(item.getAlbum_id()==0){
            img_url = "drawable://" + R.drawable.album_add_icon;
        }
		ImageUtils.getImageLoader().displayImage(img_url,
				imageview, mImageOptions);
		return convertView;
	}

}
