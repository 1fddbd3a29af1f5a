/*
 * Shows a titled horizontal strip of followed anchors, hidden from construction until setData
 * receives a non-empty list. setData clears the container and builds one
 * FousUserLiveItemViewLayout per LiveInfo, storing each LiveInfo as the cell's tag. onClick reads
 * that tag to open a live video or a player page, while taps on the title or arrow open the full
 * followed list. The arrow and the title click are wired only when the total count is above 8.
 */
package com.ixsatro.orangecow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.ui.MyFousLiveUserActivity;
import com.ixsatro.orangecow.ui.PlayerPageActivity1;

import java.util.ArrayList;

/**
 * 关注主播的列表
 */
public class FousUserLiveViewLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Number of placeholder cells initContainer builds.
     */
    private static final int DEFAULT_COMMENTARY = 4;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mContainer;
    private TextView mHotCommentrayTitle;
    private FousUserLiveItemViewLayout mFousLiveItem;

    @SuppressLint("NewApi")
    public FousUserLiveViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initialView();
    }

    public FousUserLiveViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialView();
    }

    public FousUserLiveViewLayout(Context context) {
        super(context);
        mContext = context;
        initialView();
    }

    public View getHorizontalScrollView() {
        return mHorizontalScrollView;
    }

    private void initialView() {
        LayoutInflater.from(mContext).inflate(R.layout.fous_live_layout, this);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hot_commentray_container);
        mContainer = (LinearLayout) findViewById(R.id.ll);
        mHotCommentrayTitle = (TextView) findViewById(R.id.video_title_text);
        imageArrow = (TextView)findViewById(R.id.video_title_arrow);
        imageArrow.setText("     ");
        Drawable titleDrawable = getResources().getDrawable(R.drawable.my_like_icon);
        mHotCommentrayTitle.setCompoundDrawablesWithIntrinsicBounds(titleDrawable, null, null, null);
        mHotCommentrayTitle.setText(R.string.str_my_like);
        mHotCommentrayTitle.setTextColor(getResources().getColor(R.color.user_nick_text_color));
        // Starts hidden; only setData with a non-empty list makes it visible.
        setVisibility(View.GONE);
    }
    

    /**
     * Builds a new container of four HotCommentaryViewLayout cells with ids 2000 to 2003 and index
     * tags, and makes it the scroll view's only child.
     */
    private void initContainer() {
        mContainer = new LinearLayout(mContext);
        for (int i = 0; i < DEFAULT_COMMENTARY; i++) {
            HotCommentaryViewLayout hot = new HotCommentaryViewLayout(mContext);
            hot.setId(2000 + i);
            hot.setTag(R.id.home_hot_commentary_index, i);
            hot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mContainer.addView(hot);
        }
        mHorizontalScrollView.removeAllViews();
        mHorizontalScrollView.addView(mContainer);

    }
    
    private TextView tv_tips;
    private TextView imageArrow;

    /**
     * Builds a centred tip text in a grey colour at least 80dp tall, suited to addTips.
     */
    private TextView createTips(String msg) {
        LayoutParams params = getParams();
        TextView content = new TextView(mContext);
        content.setTextColor(mContext.getResources().getColor(R.color.c8c8c8));
        content.setText(msg);
        content.setGravity(Gravity.CENTER);
        content.setLayoutParams(params);
        content.setMinHeight(AndroidUtils.dip2px(mContext, 80));
        return content;
    }

    private LayoutParams getParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    public void setData(LiveResultList list) {
        // A null or empty result hides the whole strip rather than showing an empty row.
        if (list == null || list.isEmpty()) {
        	setVisibility(View.GONE);
        } else {
        	setData(list.getList(),list.getTotalCount());
		}
    }
    
    private void setData(ArrayList<LiveInfo> list,int totalCount){
    	setVisibility(View.VISIBLE);
    	int size = list == null ? 0 : list.size();
    	mContainer.removeAllViews();
    	FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        containerParams.gravity = Gravity.LEFT;
        mContainer.setLayoutParams(containerParams);
        // Walks the list backwards and inserts each cell at index 0, so on-screen order matches
        // list order: for [A, B, C], C goes in, then B before it, then A, giving A, B, C.
        for (int i = size - 1; i >= 0; --i){
        	LiveInfo info = list.get(i);
        	mFousLiveItem = new FousUserLiveItemViewLayout(mContext);
        	// The tag is what onClick reads back to decide where to go.
        	mFousLiveItem.setTag(info);
        	mFousLiveItem.setImageUrl(info.getHead_image_url());
        	mFousLiveItem.setAnchorIcon(info.getAnchor());
        	mFousLiveItem.setHotNameText(info.getNick());
			mFousLiveItem.setLiveState(info.getIs_live());
			mFousLiveItem.setOnClickListener(this);
			mContainer.addView(mFousLiveItem,0);
        }
        
        // Only a total above 8, e.g. 9, shows the arrow and makes the title clickable; otherwise
        // the arrow is hidden and the title's listener removed, though the arrow keeps its
        // listener.
        if (totalCount > 8) {
        	imageArrow.setVisibility(View.VISIBLE);
        	mHotCommentrayTitle.setOnClickListener(this);
        	imageArrow.setOnClickListener(this);
		}else {
			imageArrow.setVisibility(View.GONE);
			mHotCommentrayTitle.setOnClickListener(null);
		}
    }
    
    
    /**
     * Swaps all cells for the given tip view, centred in the strip.
     */
    public void addTips(TextView tips) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mContainer.setLayoutParams(layoutParams);
        mContainer.removeAllViews();
        mContainer.addView(tips);
    }

    @Override
    public void onClick(View view) {
    	 // The title and arrow open the full list; any other view is taken to be a cell whose tag
    	 // is a LiveInfo.
    	 if (view == mHotCommentrayTitle || view == imageArrow) {
             // 更多关注主播
         	MyFousLiveUserActivity.active(mContext);
         } else {
         	LiveInfo liveInfo = (LiveInfo) view.getTag();
         	// A live anchor opens the live video screen only when its type is "1"; an anchor not
         	// live opens the player page with its anchor id and uid parsed to an int.
         	if (liveInfo.getIs_live() == 1) {
         		if("1".equals(liveInfo.getType())){
					LiveVideoActivity.active(mContext, liveInfo);
				}
             } else {
                 PlayerPageActivity1.active(mContext, liveInfo.getAnchor_id(),StringUtils.toInt(liveInfo.getUid()));
             }
         }
    }
}
