/*
 * Lets the user pick tags from recommended or searched lists shown in a flow layout. Each selected
 * tag is mirrored as a chip inserted into ll before its last child. Tags passed in via EXTRA_DATAS
 * seed datas, and their ids in mTagIds make them appear selected when they show up in a loaded
 * list. datas is the selection state that tag clicks, chip clicks and the save button all read or
 * change. Saving returns it with RESULT_OK.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AddTagResult;
import com.ixsatro.orangecow.http.rs.SearchTagResult;
import com.ixsatro.orangecow.model.Tag;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AddTagActivity extends BaseActivity {
	public static final String EXTRA_DATAS = "datas";

	LinearLayout ll;
	private XCFlowLayout mFlowLayout;
	EditText searchEt;
	TextView tv, tv_no_result;
	private TextView ll_textView;
	private TextView header_right_send_tv;

	boolean isFirstClick = false;

	/**
	 * Selected tags: starts as a copy of the incoming tags, is changed by tag and chip clicks, and
	 * is returned on save.
	 */
	ArrayList<Tag> datas = new ArrayList<Tag>();

	private MarginLayoutParams lp;
	/**
	 * Tids of incoming tags not yet matched to a loaded tag. A tid is removed once matched, so
	 * each incoming tag is highlighted and given a chip only once across loads.
	 */
	private List<Integer> mTagIds;

	private ArrayList<Tag> clickTags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tag);

		// A missing extra falls back to an empty list, so the later size() call, addAll and
		// getTIdsFroTag never see null.
		clickTags = (ArrayList<Tag>) getIntent().getSerializableExtra(
				EXTRA_DATAS);
		if (clickTags == null) {
			clickTags = new ArrayList<Tag>();
		}
		datas.addAll(clickTags);
		
		LogUtils.d("test", "size == " + clickTags.size());

		setBarTitle("选择标签");

		// initView must run before initData, because it builds mTagIds, which initTag reads when
		// the recommended list arrives.
		initView();
		initData();
	}

	private void initView() {
		setLeftTitleOnClick();
		ll = (LinearLayout) findViewById(R.id.ll);
		mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);

		// One shared margin set is used for every view added to the flow layout.
		lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 15;
		lp.rightMargin = 15;
		lp.topMargin = 15;
		lp.bottomMargin = 15;
		header_right_send_tv = (TextView) findViewById(R.id.tv_header_right);
		header_right_send_tv.setVisibility(View.VISIBLE);
		header_right_send_tv.setText("保存");
		header_right_send_tv.setTextSize(16);
		// The click is routed to this activity's onClick, which returns datas and finishes.
		header_right_send_tv.setOnClickListener(this);
		searchEt = (EditText) findViewById(R.id.et_search);
		searchEt.setOnEditorActionListener(mOnEditorActionListener);
		tv = (TextView) findViewById(R.id.tv);
		tv_no_result = (TextView) findViewById(R.id.tv_no_result);

		getTIdsFroTag(clickTags);
	}

	/**
	 * On the keyboard search action, trims the text, writes the trimmed value back with the cursor
	 * at its end, and searches. Empty input does nothing. Returning false keeps the default action
	 * handling.
	 */
	private OnEditorActionListener mOnEditorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				String text = v.getText().toString().trim();
				if (TextUtils.isEmpty(text))
					break;

				searchEt.setText(text);
				searchEt.setSelection(text.length());

				search(text);
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * uid is 0 when no user is logged in. On success with results, the flow layout is rebuilt and
	 * the box cleared. With no results, only the no-result text is shown and the current tags
	 * stay.
	 */
	final void search(String name) {
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast(getApplicationContext(), "请输入标签", Toast.LENGTH_LONG);
			return;
		}
		User user = Controller.getInstance(getApplicationContext()).getUser();
		int uid = user != null ? user.getUid() : 0;
		final int TYPE = 6;
		mRequest.sreach(TYPE, name, uid, 0, 0, new ResultCallback<SearchTagResult>() {

			@Override
			public void onCallback(SearchTagResult result) {
				if (result.isSuccess()) {
					ArrayList<Tag> tags = result.getResult_data().getResult();
					if (tags == null || tags.size() == 0) {
						tv_no_result.setVisibility(View.VISIBLE);
						return;
					}
					tv_no_result.setVisibility(View.GONE);
					tv.setText("搜索结果");
					initTag(tags);
					searchEt.setText("");
				} else {
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});

	}

	/**
	 * The wait dialog stays up until the recommended tags arrive. A network failure gets a short
	 * toast, and other failures get a long toast with the server message.
	 */
	private void initData() {
		showWaitDialog();
		mRequest.getRecommentTag(new ResultCallback<AddTagResult>() {
			
			@Override
			public void onCallback(AddTagResult result) {
				hideWaitDialog();
				
				if(result.isSuccess()) {
					ArrayList<Tag> tags = result.getResult_data();
					initTag(tags);
				} else {
					if(result.isNetworkErr()) {
						ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the flow layout from scratch. Each view's id is its index in both tags and list,
	 * which lets the click handler fetch it with list.get(id). The view's tag holds the Tag
	 * object.
	 */
	final void initTag(ArrayList<Tag> tags) {
		mFlowLayout.removeAllViews();

		final ArrayList<TextView> list = new ArrayList<TextView>();

		int padding = AndroidUtils.dip2px(mContext, 5);
		for (int i = 0; i < tags.size(); i++) {
			TextView tv = new TextView(mContext);
			Tag tag = tags.get(i);
			tv.setId(i);
			tv.setTag(tag);
			tv.setText(tag.getName());
			tv.setTextSize(13);
			tv.setPadding(padding, padding, padding, padding);
			tv.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
			tv.setTextColor(getResources().getColor(R.color.color_dashen));
			list.add(tv);

			// For a preselected match: highlight the view, add a chip, and replace the datas entry
			// with this instance so later removal by the view's tag object finds it. The tid is
			// then dropped from mTagIds.
			if (mTagIds != null && mTagIds.contains(tag.getTid())) {
				tv.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
				tv.setTextColor(getResources().getColor(R.color.white));
				addTagData(list.get(tv.getId()));
				for (int j = 0; j < datas.size(); j++) {
					if (datas.get(j).getTid() == tag.getTid()) {
						datas.set(j, tag);
					}
				}
				mTagIds.remove(Integer.valueOf(tag.getTid()));
			} else {
				tv.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
				tv.setTextColor(getResources().getColor(R.color.color_dashen));
			}

			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The last child of ll is excluded because chips are inserted before it, so
					// childCount is the chip count. For example, two chips plus the last child
					// gives 2.
					int childCount = ll.getChildCount() - 1;
					for (TextView textView : list) {
						if (textView.getId() == arg0.getId()) {
							// If a chip with the same text already exists, the click deselects:
							// the tag leaves datas, the chip is removed and the normal style
							// returns.
							for (int i = 0; i < childCount; i++) {
								View view = ll.getChildAt(i);
								if (view instanceof TextView) {
									TextView tv = (TextView) view;
									String name1 = tv.getText().toString();
									String name2 = list.get(arg0.getId()).getText().toString();
									if (name1.equals(name2)) {
										datas.remove((Tag) arg0.getTag());
										ll.removeView(tv);
										textView.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
										textView.setTextColor(getResources().getColor(R.color.color_dashen));
										return;
									}
								}
							}

							// The limit is checked after the deselect search, so with three chips
							// an existing one can still be removed but no fourth can be added.
							if (childCount >= 3) {
								ToastUtil.showToast(getApplicationContext(), "仅可添加3个标签", Toast.LENGTH_LONG);
								break;
							}

							datas.add((Tag) arg0.getTag());

							textView.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
							textView.setTextColor(getResources().getColor(R.color.white));
							addTagData(list.get(arg0.getId()));
						}
					}
				}
			});

			mFlowLayout.addView(tv, lp);
		}
	}

	/**
	 * Builds a single-line chip, at most 80dp wide and ellipsized, showing view's text. It is
	 * inserted just before ll's last child. view is the source flow-layout view, restyled when the
	 * chip is removed.
	 */
	final void addTagData(final TextView view) {
		ll_textView = new TextView(mContext);
		final int padding = AndroidUtils.dip2px(mContext, 5);
		// The first tap on a chip shows a delete icon. The next tap removes the chip, drops its
		// tag from datas and restyles the source view. Each chip keeps its own isFirstClick.
		ll_textView.setOnClickListener(new OnClickListener() {
			private TextView tv;
			private boolean isFirstClick;

			@Override
			public void onClick(View arg0) {
				if (!isFirstClick) {
					isFirstClick = true;
					tv = (TextView) arg0;
					Drawable drawable = getResources().getDrawable(
							R.drawable.btn_delete_icon);
					tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
							drawable, null);
					tv.setCompoundDrawablePadding(padding);
				} else {
					isFirstClick = false;
					ll.removeView(tv);
					Tag tag = (Tag) view.getTag();
					datas.remove(tag);
					view.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
					view.setTextColor(
							getResources().getColor(R.color.user_nick_text_color));
				}
			}
		});
		ll_textView.setSingleLine(true);
		ll_textView.setEllipsize(TruncateAt.END);
		ll_textView.setMaxWidth(AndroidUtils.dip2px(mContext, 80));
		ll_textView.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
		ll_textView.setTextColor(getResources().getColor(R.color.white));
		ll_textView.setTextSize(13);
		ll_textView.setPadding(padding, padding, padding, padding);
		ll_textView.setText(view.getText().toString());
		LinearLayout.LayoutParams LL_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LL_lp.leftMargin = 15;
		LL_lp.rightMargin = 15;
		ll_textView.setLayoutParams(LL_lp);
		ll.addView(ll_textView, ll.getChildCount() - 1);
	}

	/**
	 * Only the header save view returns a result; other clicks go to the base class only.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == header_right_send_tv) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DATAS, datas);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Called with clickTags, which onCreate has already made non-null.
	 */
	private void getTIdsFroTag(ArrayList<Tag> tags) {
		mTagIds = new ArrayList<Integer>();
		for (int i = 0; i < tags.size(); i++) {
			Tag tag = tags.get(i);
			mTagIds.add(tag.getTid());
		}
	}
}
