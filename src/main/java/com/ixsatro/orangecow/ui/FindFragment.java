/*
 * Builds the discover tab: a search entry and a grid of entries that each open another screen. The
 * view is inflated once and reused. Each time it is created, a stored preference decides whether
 * the small-game entry is shown, and the click handler maps each tapped view to the screen it
 * opens.
 */
package com.ixsatro.orangecow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ixsatro.orangecow.BaseFragment;
import com.ixsatro.orangecow.R;

public class FindFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private LinearLayout searchLayout;
	private TextView mainpage_square ;//广场视频
	private TextView mainpage_daren ;//达人玩家
	private TextView mainpage_hot_video ;//本周热点
	private TextView mainpage_hot_game ;//热门游戏
	private TextView mainpage_rock_video ;//摇滚圈视频
	private TextView mainpage_hot_activity ;//活动
    private TextView mainpage_sm_game;

	/**
	 * The inflated view is reused across calls and detached from its old parent first, because a
	 * view can have only one parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs on every call, even when the cached view is returned.
		ensureRequest();
		if (view != null) {
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_find, null);
			// Listeners and the game-entry visibility are set only on first inflation. A changed
			// preference is not applied while this view is reused.
			initView(view);
		}
		return view;
	}

	private void initView(View view) {
        // When the key is absent the value defaults to 1, so the entry is shown. Only a stored 0
        // hides it.
        int sgameSwitch = PreferencesUtils.getInt(getActivity(), "module_switch_5", 1);
        view.findViewById(R.id.ll_sm_game).setVisibility(sgameSwitch == 0 ? View.GONE : View.VISIBLE);

		searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);
		searchLayout.setOnClickListener(this);

		mainpage_square = (TextView) view.findViewById(R.id.tv_square);
		mainpage_daren = (TextView) view.findViewById(R.id.tv_daren_player);
		mainpage_hot_video = (TextView) view.findViewById(R.id.tv_hot_video);
		mainpage_hot_game = (TextView) view.findViewById(R.id.tv_hot_game);
		mainpage_rock_video = (TextView) view.findViewById(R.id.tv_rock_video);
		mainpage_hot_activity = (TextView) view.findViewById(R.id.tv_hot_activity);
        mainpage_sm_game = (TextView) view.findViewById(R.id.tv_sm_game);

		mainpage_square.setOnClickListener(this);
		mainpage_hot_video.setOnClickListener(this);
		mainpage_daren.setOnClickListener(this);
		mainpage_rock_video.setOnClickListener(this);
		mainpage_hot_game.setOnClickListener(this);
		mainpage_hot_activity.setOnClickListener(this);
        mainpage_sm_game.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == searchLayout) {
			SearchActivity.active(mContext);
		} else if (v == mainpage_square) {
			SquareVideoActivity.active(getActivity());
		} else if (v == mainpage_hot_video) {
			WeekHotVideoActivity.active(getActivity());
		} else if (v == mainpage_daren) {
			SuperiorPlayerActivity.active(getActivity());
		} else if (v == mainpage_rock_video) {
			// Opens this screen with 0 as its argument.
			WobbleActivity.active(mContext, 0);
		} else if (v == mainpage_hot_game) {
			HotGameActivity.active(getActivity());
		} else if (v == mainpage_hot_activity) {
            // Hot activities open a web page in ForumActivity. The page URL is built from
            // Constants.WAP_HOST plus "/hot_activity", and the title comes from the hot_activity
            // string.
            Intent intent = new Intent(getActivity(), ForumActivity.class);
            intent.putExtra("title", getString(R.string.hot_activity));
            intent.putExtra("url", Constants.WAP_HOST + "/hot_activity");
            startActivity(intent);
        } else if (v == mainpage_sm_game) {
            startActivity(new Intent(getActivity(), SGameActivity.class));
        }
	}
}
