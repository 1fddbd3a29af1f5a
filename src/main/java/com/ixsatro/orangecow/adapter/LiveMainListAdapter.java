/*
 * Builds a vertical list of up to five rows: a followed-anchor panel, an area panel, a distraction
 * panel, a title row and a two-column grid of live entries. Each of the first three panels is
 * shown only when its LiveResultList slot holds data. getCount drops one row per empty slot, and
 * getView maps each position to a panel by checking the slots in a fixed order. Panel views are
 * built once, cached in fields and detached from their old parent before being returned, so
 * convertView is never used. The grid reads mLivingList through the inner GridViewAdapter.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.rs.LiveResultList;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.ui.LiveVideoActivity;
import com.ixsatro.orangecow.view.LiveVideoView;
import com.ixsatro.orangecow.widget.AreaLiveVideoLayout;
import com.ixsatro.orangecow.widget.FousUserLiveViewLayout;
import com.ixsatro.orangecow.widget.LivingShowLayout;

import java.util.ArrayList;

public class LiveMainListAdapter extends BaseAdapter {
    /**
     * Feeds the panel built by setupMyStarView; null or empty removes that row.
     */
    private LiveResultList mMyStartData;

    private LiveResultList mAreaLiveData;

    private LiveResultList mDistractionData;

    /**
     * Backing list of the grid; GridViewAdapter reads it on every getCount and getView.
     */
    private ArrayList<LiveInfo> mLivingList;

    Context mContext;

    /**
     * Built lazily by setupLivingView inside a FrameLayout with the empty tip; getView returns
     * that FrameLayout for the grid row.
     */
    private GridView mLivingView;

    private FousUserLiveViewLayout mMyStarView;

    private LivingShowLayout mDistractionView;

    private AreaLiveVideoLayout mAreaLiveView;

    /**
     * Read only by GridViewAdapter.getCount when mLivingList is null.
     */
    private int count;

    public LiveMainListAdapter(Context context) {
        mLivingList = new ArrayList<LiveInfo>();
        mContext = context;
    }

    /**
     * Null until getView has built the followed panel.
     */
    public FousUserLiveViewLayout getMyStarView() {
        return mMyStarView;
    }

    /**
     * Replaces rather than merges, and the refresh makes the outer list recount rows, so passing
     * null or an empty result removes this panel.
     */
    public void addMyStarData(LiveResultList data) {
        mMyStartData = data;
        notifyDataSetChanged();
    }

    public void addAreaData(LiveResultList data) {
        mAreaLiveData = data;
        notifyDataSetChanged();
    }

    public void addDistractionData(LiveResultList data) {
        mDistractionData = data;
        notifyDataSetChanged();
    }

    /**
     * Replaces the grid contents; null or empty input gives an empty list, so the grid shows its
     * empty tip.
     */
    public void setLivingData(LiveResultList data) {
        if (data != null && !data.isEmpty()) {
            mLivingList = data.getList();
        } else {
            mLivingList = new ArrayList<LiveInfo>();
        }
        // Before the grid exists only the outer list can be refreshed; after that, notifying the
        // grid adapter alone rebinds the entries and leaves the panels untouched.
        if (mLivingView == null) {
            notifyDataSetChanged();
        } else {
            GridViewAdapter adapter = (GridViewAdapter) mLivingView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input leaves the current list as it is.
     */
    public void addLivingData(LiveResultList data) {
        if (data != null && !data.isEmpty()) {
            // Appends, so successive pages build up in arrival order.
            mLivingList.addAll(data.getList());
        } else if (mLivingList == null) {
            mLivingList = new ArrayList<LiveInfo>();
        }
        if (mLivingView == null) {
            notifyDataSetChanged();
        } else {
            GridViewAdapter adapter = (GridViewAdapter) mLivingView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // At most five rows: three optional panels, the title and the grid. With only area data, 5
        // - 2 = 3 rows: area, title, grid.
        int count = 5;
        if (isDataEmpty(mAreaLiveData)) {
            --count;
        }
        if (isDataEmpty(mDistractionData)) {
            --count;
        }
        if (isDataEmpty(mMyStartData)) {
            --count;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows are sections, not items, so there is nothing to return.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isDataEmpty(LiveResultList data) {
        return data == null || data.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each position gets the first section still owed after skipping empty slots, in the order
        // followed, area, distraction, title, grid. With followed and area empty and distraction
        // present, row 0 is distraction, row 1 is the title and row 2 is the grid.
        View retV = null;
        if (position == 0) {
            if (!isDataEmpty(mMyStartData)) {
                retV = setupMyStarView();
            } else if (!isDataEmpty(mAreaLiveData)) {
                retV = setupAreaLiveView();
            } else if (!isDataEmpty(mDistractionData)) {
                retV = setupDistractionView();
            } else {
                retV = setupTitleView();
            }
        } else if (position == 1) {
            if (!isDataEmpty(mMyStartData)) {
                if (!isDataEmpty(mAreaLiveData)) {
                    retV = setupAreaLiveView();
                } else if (!isDataEmpty(mDistractionData)) {
                    retV = setupDistractionView();
                } else {
                    retV = setupTitleView();
                }
            } else if (!isDataEmpty(mAreaLiveData)) {
                if (!isDataEmpty(mDistractionData)) {
                    retV = setupDistractionView();
                } else {
                    retV = setupTitleView();
                }
            } else {
                if (!isDataEmpty(mDistractionData)) {
                    retV = setupTitleView();
                } else {
                    retV = setupLivingView();
                }
            }
        } else if (position == 2) {
            if (!isDataEmpty(mMyStartData)) {
                if (!isDataEmpty(mAreaLiveData)) {
                    if (!isDataEmpty(mDistractionData)) {
                        retV = setupDistractionView();
                    } else {
                        retV = setupTitleView();
                    }
                } else {
                    if (!isDataEmpty(mDistractionData)) {
                        retV = setupTitleView();
                    } else {
                        retV = setupLivingView();
                    }
                }
            } else {
                if (!isDataEmpty(mAreaLiveData)) {
                    if (!isDataEmpty(mDistractionData)) {
                        retV = setupTitleView();
                    } else {
                        retV = setupLivingView();
                    }
                } else {
                    if (!isDataEmpty(mDistractionData)) {
                        retV = setupLivingView();
                    } else {
                        // With all three slots empty getCount is 2, so a list that honours
                        // getCount never asks for this row; it gets a blank view.
                        retV = new View(mContext);
                    }
                }
            }
        } else if (position == 3) {
            // Rows 0 to 2 hold the panels only when all three are present. With two panels
            // getCount is 4: two panels, title, then the grid at row 3.
            if (!isDataEmpty(mMyStartData) && !isDataEmpty(mAreaLiveData) && !isDataEmpty(mDistractionData)) {
                retV = setupTitleView();
            } else if (!isDataEmpty(mMyStartData) && !isDataEmpty(mAreaLiveData) && !isDataEmpty(mDistractionData)) {
                retV = new View(mContext);
            } else {
                retV = setupLivingView();
            }
        } else if (position == 4) {
            // Only reached when all slots are filled, making five rows.
            retV = setupLivingView();
        } else {
            retV = new View(mContext);
        }
        return retV;
    }

    /**
     * A view can have only one parent. Later calls therefore take the FrameLayout out of whatever
     * row holds it before the outer list places it again.
     */
    private View setupLivingView() {
        if (mLivingView == null) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            mLivingView = new GridView(mContext) {
                // Measure at full height so every row shows inside the outer list
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The size is shifted right by two because MeasureSpec keeps the mode in the
                    // top two bits of the int.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                };
            };
            // A transparent cache hint, selector and background stop press and scroll states from
            // drawing a colour over the cells.
            mLivingView.setCacheColorHint(0);
            ColorDrawable mColorDrawable = new ColorDrawable(0);
            mLivingView.setSelector(mColorDrawable);
            mLivingView.setBackgroundDrawable(mColorDrawable);
            mLivingView.setNumColumns(2);
            mLivingView.setAdapter(new GridViewAdapter());
            // Hidden at first; setEmptyView lets the GridView show the tip whenever its adapter
            // has no items.
            TextView tips = createTips("\u4e3b\u64ad\u90fd\u5728\u4f11\u606f\u4e2d~");
            tips.setVisibility(View.GONE);
            frameLayout.addView(tips);
            frameLayout.addView(mLivingView);
            mLivingView.setEmptyView(tips);
        } else {
            // The grid's parent is the FrameLayout, and the parent above that is the row container
            // it must leave.
            ViewGroup parent = (ViewGroup) mLivingView.getParent().getParent();
            if (parent != null) {
                parent.removeView((View) mLivingView.getParent());
            }
        }
        GridViewAdapter adapter = (GridViewAdapter) mLivingView.getAdapter();
        adapter.notifyDataSetChanged();
        // Returns the FrameLayout holding both the tip and the grid, not the grid itself.
        return (View) mLivingView.getParent();
    }

    private View setupTitleView() {
        // Inflated fresh on each call, unlike the cached panels.
        View retV = LayoutInflater.from(mContext).inflate(R.layout.live_title, null);
        TextView titleTextV = (TextView) retV.findViewById(R.id.video_title_text);
        titleTextV.setText("\u6b63\u5728\u76f4\u64ad");
        return retV;
    }

    /**
     * Same detach-and-reuse pattern as the grid; initData reruns with the current data on every
     * bind.
     */
    private View setupDistractionView() {
        if (mDistractionView == null) {
            mDistractionView = new LivingShowLayout(mContext);
        } else {
            ViewGroup parent = (ViewGroup) mDistractionView.getParent();
            if (parent != null) {
                parent.removeView(mDistractionView);
            }
        }
        mDistractionView.initData(mDistractionData);
        return mDistractionView;
    }

    private View setupAreaLiveView() {
        if (mAreaLiveView == null) {
            mAreaLiveView = new AreaLiveVideoLayout(mContext);
        } else {
            ViewGroup parent = (ViewGroup) mAreaLiveView.getParent();
            if (parent != null) {
                parent.removeView(mAreaLiveView);
            }
        }
        mAreaLiveView.initData(mAreaLiveData);
        return mAreaLiveView;
    }

    private View setupMyStarView() {
        if (mMyStarView == null) {
            mMyStarView = new FousUserLiveViewLayout(mContext);
        } else {
            ViewGroup parent = (ViewGroup) mMyStarView.getParent();
            if (parent != null) {
                parent.removeView(mMyStarView);
            }
        }
        mMyStarView.setData(mMyStartData);
        return mMyStarView;
    }

    /**
     * Reads the outer mLivingList directly, so any change to that list needs notifyDataSetChanged
     * on this adapter.
     */
    class GridViewAdapter extends BaseAdapter {

        private GridViewAdapter() {
        }

        @Override
        public int getCount() {
            return mLivingList == null ? count : mLivingList.size();
        }

        @Override
        public LiveInfo getItem(int position) {
            return mLivingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new LiveVideoView(mContext);
            }
            // Gutter of 5dp. Even positions (left column) get double left padding and odd ones
            // double right, so both outer edges get 10dp and two cells in a row are 5 + 5 = 10dp
            // apart.
            int padding = AndroidUtils.dip2px(mContext, 5);
            if (position % 2 == 0) {
                convertView.setPadding(padding * 2, padding, padding, padding);
            } else {
                convertView.setPadding(padding, padding, padding * 2, padding);
            }
            final LiveInfo item = getItem(position);
            ((LiveVideoView) convertView).bindValue(item);
            // Reset on every bind so a recycled cell opens the entry it now shows, not the one it
            // showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext, item);
                }
            });
            return convertView;
        }

    }

    public interface LoginCallBack {
        public void toLogin(LiveInfo bean);
    }

    /**
     * Centred grey tip, at least 80dp tall, so the empty grid row keeps some height.
     */
    private TextView createTips(String tips) {
        LinearLayout.LayoutParams params = getParams();
        TextView result = new TextView(mContext);
        result.setTextColor(mContext.getResources().getColor(R.color.c8c8c8));
        result.setText(tips);
        result.setGravity(Gravity.CENTER);
        result.setLayoutParams(params);
        result.setMinHeight(AndroidUtils.dip2px(mContext, 80));
        return result;
    }

    private LinearLayout.LayoutParams getParams() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams result = new LinearLayout.LayoutParams(-1, -2);
        result.gravity = Gravity.CENTER;
        return result;
    }

}
