/*
 * Shows up to four live-video cards in two rows under a title bar, and stays hidden until data
 * arrives. initData picks which rows and cards are visible from the list size and binds each card
 * to its LiveInfo. When the total count is above four, a tap on the title opens the area list.
 * showTip swaps the rows for a text message, and the next initData hides that message again.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.tools.UiUtil;
import com.ixsatro.orangecow.ui.AreaLiveActivity;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.view.LiveVideoView;

import java.util.ArrayList;

public class AreaLiveVideoLayout extends FrameLayout {
	private View mTitleLayout;
	private TextView videoTitleArrowImg;
	/**
	 * initData treats mOneChildLayout as the row for cards one and two, and mTwoChildLayout as the
	 * row for cards three and four.
	 */
	private LinearLayout mOneChildLayout;
	private LinearLayout mTwoChildLayout;
	private LiveVideoView homeVideoViewOne;
	private LiveVideoView homeVideoViewTwo;
	private LiveVideoView homeVideoViewThree;
	private LiveVideoView homeVideoViewFour;
	private TextView mTvTip;

	public AreaLiveVideoLayout(Context context, AttributeSet attrs) {
		// Passes a style of 0 to the three-argument constructor, so initView runs once on this
		// path too.
		this(context, attrs, 0);
	}

	public AreaLiveVideoLayout(Context context) {
		super(context, null);
		initView(context);
	}

	public AreaLiveVideoLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.area_live_video_layout,
				this);
		mTitleLayout = findViewById(R.id.video_title);
		videoTitleArrowImg = (TextView) findViewById(R.id.video_title_arrow);
		videoTitleArrowImg.setTextColor(Color.parseColor("#e9552c"));

		mTvTip = (TextView) findViewById(R.id.tv_tip);
		mOneChildLayout = (LinearLayout) findViewById(R.id.child_layout_one);
		mTwoChildLayout = (LinearLayout) findViewById(R.id.child_layout_two);

		homeVideoViewOne = (LiveVideoView) findViewById(R.id.home_video_view_one);
		homeVideoViewTwo = (LiveVideoView) findViewById(R.id.home_video_view_two);
		homeVideoViewThree = (LiveVideoView) findViewById(R.id.home_video_view_three);
		homeVideoViewFour = (LiveVideoView) findViewById(R.id.home_video_view_four);

		// Starts GONE so the empty block takes no space until initData gets data.
		setVisibility(GONE);
	}

	/**
	 * A null or empty result hides the whole block. Otherwise the list and the server's total
	 * count are passed to the overload below.
	 */
	public void initData(LiveResultList liveResultList) {
		if (liveResultList == null || liveResultList.isEmpty()) {
			setVisibility(GONE);
		} else {
			ArrayList<LiveInfo> list = liveResultList.getList();
			int totalCount = liveResultList.getTotalCount();
			initData(list, totalCount);
		}
	}

	public void initData(ArrayList<LiveInfo> liveInfoList, int totalCount) {
		// Unlike the overload above, an empty list returns here without touching the block's
		// visibility.
		if (liveInfoList == null || liveInfoList.size() == 0)
			return;
		setVisibility(VISIBLE);
		// Clears any message left by showTip before the cards are shown.
		mTvTip.setVisibility(View.GONE);
		int size = liveInfoList.size();
		// The list size picks the layout. For example, size 3 shows both rows and cards one to
		// three, and card four becomes INVISIBLE. INVISIBLE keeps that card's space in its row,
		// where GONE would not. A list longer than four matches no branch, so the rows and cards
		// keep the state the previous call left.
		if (size == 1) {
			mOneChildLayout.setVisibility(VISIBLE);
			mTwoChildLayout.setVisibility(GONE);
			homeVideoViewOne.setVisibility(VISIBLE);
			homeVideoViewTwo.setVisibility(INVISIBLE);
			bindValue(0, liveInfoList.get(0), homeVideoViewOne);
		} else if (size == 2) {
			mOneChildLayout.setVisibility(VISIBLE);
			mTwoChildLayout.setVisibility(GONE);
			homeVideoViewOne.setVisibility(VISIBLE);
			homeVideoViewTwo.setVisibility(VISIBLE);
			bindValue(0, liveInfoList.get(0), homeVideoViewOne);
			bindValue(1, liveInfoList.get(1), homeVideoViewTwo);
		} else if (size == 3) {
			mOneChildLayout.setVisibility(VISIBLE);
			mTwoChildLayout.setVisibility(VISIBLE);
			homeVideoViewOne.setVisibility(VISIBLE);
			homeVideoViewTwo.setVisibility(VISIBLE);
			homeVideoViewThree.setVisibility(VISIBLE);
			homeVideoViewFour.setVisibility(INVISIBLE);
			bindValue(0, liveInfoList.get(0), homeVideoViewOne);
			bindValue(1, liveInfoList.get(1), homeVideoViewTwo);
			bindValue(2, liveInfoList.get(2), homeVideoViewThree);
		} else if (size == 4) {
			mOneChildLayout.setVisibility(VISIBLE);
			mTwoChildLayout.setVisibility(VISIBLE);
			homeVideoViewOne.setVisibility(VISIBLE);
			homeVideoViewTwo.setVisibility(VISIBLE);
			homeVideoViewThree.setVisibility(VISIBLE);
			homeVideoViewFour.setVisibility(VISIBLE);
			bindValue(0, liveInfoList.get(0), homeVideoViewOne);
			bindValue(1, liveInfoList.get(1), homeVideoViewTwo);
			bindValue(2, liveInfoList.get(2), homeVideoViewThree);
			bindValue(3, liveInfoList.get(3), homeVideoViewFour);
		}

		// Only a total above four makes the title clickable, and it opens AreaLiveActivity with 1.
		// Otherwise the listener is set to null so a click handler from an earlier call does not
		// linger.
		if (totalCount > 4) {
			videoTitleArrowImg.setVisibility(VISIBLE);
			mTitleLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AreaLiveActivity.active(getContext(), 1);
				}
			});
		} else {
			videoTitleArrowImg.setVisibility(GONE);
			mTitleLayout.setOnClickListener(null);
		}
	}

	/**
	 * Stores the card's position in a view tag keyed by recommend_video_index_child_index, then
	 * binds the info. Each call replaces the card's click listener, which opens LiveVideoActivity
	 * only when the type is "1".
	 */
	private void bindValue(int index, final LiveInfo info, LiveVideoView child) {
		UiUtil.setViewTagValue(child,
				R.id.recommend_video_index_child_index, index);
		if (info != null)
			child.bindValue(info);
		child.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if ("1".equals(info.getType())) {
					LiveVideoActivity.active(getContext(), info);
				}
			}

		});
	}

	/**
	 * Only the tip and the two rows change here, and the block's own visibility does not. So if
	 * the block is still GONE, the tip stays hidden.
	 */
	public void showTip(String tip) {
		mTvTip.setText(tip);
		mTvTip.setVisibility(View.VISIBLE);
		mOneChildLayout.setVisibility(View.GONE);
		mTwoChildLayout.setVisibility(View.GONE);
	}

}
