/*
 * Shows anchor tags as centered text cells and marks the tag whose id matches the one given at
 * construction. The adapter remembers the marked TextView, and setSelecteTx moves the selection by
 * clearing that view and selecting the new one. In full-screen mode the text is drawn in white.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.AnchorTag;

import java.util.List;

public class AnchorTagAdapter extends BaseAdapter{

	private Context mContext;
	private List<AnchorTag> mList;
	private int selectId;
	private TextView selecteTx;
	private boolean mIsFullScreen;
	/**
	 * @param selectId 当前选中的后台id
	 * */
	public AnchorTagAdapter(Context context,int selectId){
		mContext = context;
		this.selectId = selectId;
	}

	public void isFullScreen(boolean isFullScreen) {
		mIsFullScreen = isFullScreen;
	}

	@Override
	public int getCount() {
		return mList == null ? 0:mList.size();
	}

	@Override
	public AnchorTag getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<AnchorTag> data){
		this.mList = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Ignores convertView and inflates a fresh row on every call, so no selected state or
		// white color carries over from a recycled view; selecteTx ends up as the last matching
		// view created.
		View view = LayoutInflater.from(mContext).inflate(R.layout.hot_words_item,null);
		TextView textView = (TextView) view.findViewById(R.id.tv_hot_word);
		textView.setGravity(Gravity.CENTER);
		if (mIsFullScreen) {
			textView.setTextColor(Color.WHITE);
		}
		AnchorTag bean = getItem(position);
		textView.setText(bean.getName());
		if(this.selectId ==bean.getId()){
			selecteTx = textView;
			textView.setSelected(true);
		}
		return view;
	}

	public TextView getSelecteTx() {
		return selecteTx;
	}

	/**
	 * The argument must not be null, since it is selected at once; the previous view is unselected
	 * first, so only one tag stays highlighted.
	 */
	public void setSelecteTx(TextView selecteTx) {
		if(this.selecteTx!=null){
			this.selecteTx.setSelected(false);
		}
		this.selecteTx = selecteTx;
		selecteTx.setSelected(true);
	}
}
