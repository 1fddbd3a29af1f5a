/*
 * Shows a horizontally scrolling row of game items, each a HotGameViewLayout, and opens a game's
 * page when one is tapped. The constructor builds four items up front, with ids 1000 to 1003.
 * setData adds more items when the list is longer and binds game i to the item with id 1000 + i.
 * onClick reads the Game back from the item's plain tag.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.ui.GamesRecyclerActivity;

import java.util.List;

public class HomeHotGameViewLayout extends FrameLayout implements View.OnClickListener{
	
	private Context mContext;
	
	private HorizontalScrollView mHorizontalScrollView;
	
	private LinearLayout mContainer;
	
	private View mHotGameTitle;
	
	private DisplayImageOptions mHotGameImgOptions;
	
	private static final int DEFAULT_GAMES = 4;

	public HomeHotGameViewLayout(Context context) {
		this(context, null);
	}
	
	public HomeHotGameViewLayout(Context context,AttributeSet attrs){
		this(context ,attrs ,0);
	}
	
	
	public  HomeHotGameViewLayout(Context context ,AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		this.mContext = context;
		
		initialView();
		
	}
	
	public View getHorizontalScrollView(){
		return mHorizontalScrollView;
	}

	private void initialView() {
		LayoutInflater.from(mContext).inflate(R.layout.hot_game_layout, this);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hot_game_container);
		mHotGameTitle = findViewById(R.id.hot_game_title_layout);
		initContainer();
	}
	
	private void initContainer(){
		mContainer = new LinearLayout(mContext);
		
		
		
		HotGameViewLayout item = null;
		// Items made here carry only the keyed index tag. They ignore clicks until setData stores
		// a Game in their plain tag.
		for(int i = 0;i < DEFAULT_GAMES;i++ ){
			item = new HotGameViewLayout(mContext);
			item.setId(i + 1000);
			item.setTag(R.id.home_hot_game_index, i);
			item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mContainer.addView(item);
		}
		mHorizontalScrollView.removeAllViews();
		mHorizontalScrollView.addView(mContainer);
	}
	
	public void setData(List<Game> gameList){
		int old_size = mContainer.getChildCount();
		int new_size = gameList.size();
		int change_size = new_size - old_size;
		HotGameViewLayout item = null;
		// With 6 games and 4 items, two items are added with ids 1004 and 1005 and index tags 4
		// and 5. A shorter list leaves the extra items unbound.
		if(change_size > 0){
			for(int i = 0;i < change_size;i++){
				item = new HotGameViewLayout(mContext);
				item.setId(old_size + 1000 + i);
				item.setTag(R.id.home_hot_game_index, old_size + i);
				item.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mContainer.addView(item);
			}
		}
		// The image options are fetched on the first call and reused on later calls.
		if(mHotGameImgOptions == null){
			mHotGameImgOptions = ImageUtils.getGameImgOptions();
		}
		for (int i = 0; i < gameList.size(); i++) {
			Game game = gameList.get(i);
			// After the growth step, every id from 1000 to 1000 + size - 1 exists, so each game
			// finds its item here.
			item = (HotGameViewLayout) mContainer.findViewById(i + 1000);
			item.setTag(game);
			item.setImageUrl(game.getCat_small_image(),ImageUtils.getImageLoader(),mHotGameImgOptions);
			item.setText(game.getCat_name());
			item.setOnClickListener(this);
			item.setNewOrHot(game.getIs_hot_ico());
		}
	}
	
	@Override
	public void onClick(View v) {
		Game game = (Game) v.getTag();
		if(game == null){
			return;
		}
		f.b(mContext, "click_home_hot_game_"
				+ (Integer) v.getTag(R.id.home_hot_game_index));
		GamesRecyclerActivity.active(getContext(), game);
	}
}
