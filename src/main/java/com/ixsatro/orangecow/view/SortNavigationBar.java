/*
 * Builds two identical rows of tab buttons from parallel arrays, one used as a floating header and
 * one as the in-page navigation bar, and keeps their selection in step. Each button is a
 * LinearLayout, holding one DrawableCenterTextView, that carries an id from ids. A click on either
 * row goes to onClick, which styles the clicked id as selected in both rows, resets the other
 * buttons, and shows or hides an optional sort row under each bar. Sort rows exist only if the
 * getters ran while sort was enabled, and taps on them are reported through SortCallBack.
 * setDefaultCheck simulates a click to choose the starting tab.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.AndroidUtils;

/**
 * 导航列表
 */
public class SortNavigationBar implements View.OnClickListener {

    /**
     * 导航条
     */
    private LinearLayout mFixedHeaderLayout;
    /**
     * Second copy of the same buttons, used as the in-page bar; its ids match those in
     * mFixedHeaderLayout.
     */
    private LinearLayout mNavigationBarLayout;
    /**
     * Stays null until getFixedHeaderLayout runs with sort enabled.
     */
    private View mFixedHeaderSortLayout;
    /**
     * Stays null until getNavigationBarLayout runs with sort enabled; setSortText and getSortText
     * read it.
     */
    private View mNavigationBarSortlayout;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 导航栏按钮背景
     */
    private int[] shapes;
    /**
     * 导航栏按钮上的图片
     */
    private int[] drawables;

    /**
     * 导航栏按钮ID
     */
    private int[] ids;
    /**
     * 导航栏按钮文本
     */
    private int[] buttonTexts;
    /**
     * 需要显示的sort视图
     */
    private int mShowSortId;
    /**
     * Decides whether the getters attach a sort row; each click rewrites it to whether the clicked
     * id equals mShowSortId.
     */
    private boolean mSortItemEnable = true;
    //按钮点击事件
    private View.OnClickListener mClickListener;

    /**
     * @param context     上下文
     * @param drawables   按钮上的图片
     * @param shapes      按钮背景
     * @param buttonTexts 按钮文本
     * @param ids         按钮ID
     */
    public SortNavigationBar(Context context, int[] drawables, int[] shapes, int[] buttonTexts, int[] ids) {
        this.mContext = context;
        this.drawables = drawables;
        this.shapes = shapes;
        this.ids = ids;
        this.buttonTexts = buttonTexts;
        // Only texts and ids are compared; drawables and shapes are indexed by the same positions
        // in onClick.
        if (buttonTexts.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        // Two separate builds are needed because one view can have only one parent, and each row
        // sits in a different place.
        mFixedHeaderLayout = createNavigationBar(drawables, shapes, buttonTexts, ids);
        mNavigationBarLayout = createNavigationBar(drawables, shapes, buttonTexts, ids);
    }

    public void setSortItemEnable(boolean sortItemEnable) {
        mSortItemEnable = sortItemEnable;
    }

    /**
     * 获取浮动头部
     *
     * @return
     */
    public LinearLayout getFixedHeaderLayout() {
        // Each call builds a new sort row and stores it, replacing any earlier one that onClick
        // and setSortText would otherwise update.
        if (mSortItemEnable) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(mFixedHeaderLayout);
            mFixedHeaderSortLayout = getSortItemView();
            linearLayout.addView(mFixedHeaderSortLayout);
            return linearLayout;
        }
        return mFixedHeaderLayout;
    }

    /**
     * sort view
     *
     * @return
     */
    private View getSortItemView() {
        LinearLayout layout = new LinearLayout(mContext);
        // The sort row is a 1dp divider line on top of a centered label and arrow icon; a tap
        // anywhere on the row goes to mCallBack.
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        final View line = new View(mContext);
        line.setBackgroundResource(R.color.color_f5f5f5);
        LinearLayout view = new LinearLayout(mContext);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        final TextView sortText = new TextView(mContext);
        sortText.setPadding(20, 20, 0, 20);
        sortText.setText("默认");
        sortText.setTextSize(16);
        sortText.setTextColor(Color.parseColor("#ff5215"));
        sortText.setGravity(Gravity.CENTER);
        // This shared id lets setSortText and getSortText find the label inside either sort row.
        sortText.setId(R.id.sort_view_type_item);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallBack != null) mCallBack.onShowSort(v);
            }
        });
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.living_show_bottom_open);
        imageView.setPadding(15, 0, 0, 0);
        layout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 1)));
        view.addView(sortText);
        view.addView(imageView);
        layout.addView(view);
        return layout;
    }

    /**
     * Both getters must first have run with sort enabled, since both stored sort rows are
     * dereferenced here.
     */
    public void setSortText(String sort) {
        ((TextView) mNavigationBarSortlayout.findViewById(R.id.sort_view_type_item)).setText(sort);
        ((TextView) mFixedHeaderSortLayout.findViewById(R.id.sort_view_type_item)).setText(sort);
    }

    /**
     * Reads only the navigation-bar copy; setSortText keeps both labels equal.
     */
    public String getSortText() {
        return ((TextView) mNavigationBarSortlayout.findViewById(R.id.sort_view_type_item)).getText().toString();
    }

    /**
     * 获取导航条
     *
     * @return
     */
    public LinearLayout getNavigationBarLayout() {
        if (mSortItemEnable) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(mNavigationBarLayout);
            mNavigationBarSortlayout = getSortItemView();
            linearLayout.addView(mNavigationBarSortlayout);
            return linearLayout;
        }
        return mNavigationBarLayout;
    }

    /**
     * @param listener
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 创建导航条
     *
     * @param drawables
     * @param shapes
     * @param buttonTexts
     * @param ids
     * @return
     */
    private LinearLayout createNavigationBar(int[] drawables, int[] shapes, int[] buttonTexts, int[] ids) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setMinimumHeight(AndroidUtils.dip2px(mContext, 35));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 makes all buttons share the row width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < ids.length; i++) {
            LinearLayout aLinearLayout = createLinearLayout(buttonTexts[i]);
            // The id goes on the outer LinearLayout, which onClick, clickNavigation and
            // resetNavigation look up.
            aLinearLayout.setId(ids[i]);
            aLinearLayout.setOnClickListener(this);
            aLinearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(aLinearLayout, i, layoutParams);
        }
        return linearLayout;
    }

    /**
     * 创建一个LinearLayout
     *
     * @param textId
     * @return
     */
    private LinearLayout createLinearLayout(int textId) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        DrawableCenterTextView textView = new DrawableCenterTextView(mContext);
        textView.setText(textId);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_969696));
        linearLayout.addView(textView, layoutParams);
        return linearLayout;
    }

    /**
     * 设置需要选择的按钮
     *
     * @param id 待选中按钮ID
     */
    public void setDefaultCheck(int id) {
        // performClick runs onClick, so both rows and any external listener update as if the user
        // had tapped.
        mNavigationBarLayout.findViewById(id).performClick();
    }

    /**
     * 设置需要显示的sort View
     *
     * @param id 哪个按钮下面需要添加sort View
     */
    public void setDefaultShowSort(int id) {
        mShowSortId = id;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Finds the index i of the clicked id and applies drawables[i] and shapes[i] to that
        // button in both rows; clicking ids[1] uses drawables[1] and shapes[1].
        if (id == ids[0]) {
            clickNavigation(mFixedHeaderLayout, id, drawables[0], shapes[0]);
            clickNavigation(mNavigationBarLayout, id, drawables[0], shapes[0]);
        } else if (id == ids[1]) {
            clickNavigation(mFixedHeaderLayout, id, drawables[1], shapes[1]);
            clickNavigation(mNavigationBarLayout, id, drawables[1], shapes[1]);
        } else if (id == ids[2]) {
            clickNavigation(mFixedHeaderLayout, id, drawables[2], shapes[2]);
            clickNavigation(mNavigationBarLayout, id, drawables[2], shapes[2]);
        } else if (id == ids[3]) {
            clickNavigation(mFixedHeaderLayout, id, drawables[3], shapes[3]);
            clickNavigation(mNavigationBarLayout, id, drawables[3], shapes[3]);
        }

        // The sort rows are shown only for the tab set by setDefaultShowSort: with mShowSortId
        // equal to ids[0], clicking ids[2] hides both rows.
        if (id == mShowSortId) mSortItemEnable = true;
        else mSortItemEnable = false;

        // Every other button in each row is restored, so only the clicked button keeps the
        // selected style.
        for (int j = 0; j < mFixedHeaderLayout.getChildCount(); j++) {
            LinearLayout linearLayout = (LinearLayout) mFixedHeaderLayout.getChildAt(j);
            int linearId = linearLayout.getId();
            if (linearId != id) {
                resetNavigation(mFixedHeaderLayout, linearId);
            }
        }
        for (int j = 0; j < mNavigationBarLayout.getChildCount(); j++) {
            LinearLayout linearLayout = (LinearLayout) mNavigationBarLayout.getChildAt(j);
            int linearId = linearLayout.getId();
            if (linearId != id) {
                resetNavigation(mNavigationBarLayout, linearId);
            }
        }

        int state = mSortItemEnable ? View.VISIBLE : View.GONE;
        // A sort row is updated only if its getter has built it with sort enabled.
        if (mFixedHeaderSortLayout != null) mFixedHeaderSortLayout.setVisibility(state);
        if (mNavigationBarSortlayout != null) mNavigationBarSortlayout.setVisibility(state);
        // The external listener is told last, after both rows have been restyled.
        if (mClickListener != null)
            mClickListener.onClick(v);
    }

    /**
     * 按钮点击后处理
     *
     * @param view     child view
     * @param id       被点击的ID
     * @param drawable 按钮点击后的图片
     * @param shape    按钮点击后的shape
     */
    private void clickNavigation(View view, int id, int drawable, int shape) {
        // Selected style: grey background, the shape drawn as a divider before the text, and the
        // icon on the left of the text with the label cleared so only the icon shows.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
        linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
        linearLayout.setDividerDrawable(mContext.getResources().getDrawable(shape));
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
        DrawableCenterTextView textView = (DrawableCenterTextView) linearLayout.getChildAt(0);
        textView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(drawable), null, null, null);
        textView.setText(null);
    }

    /**
     * 按钮还原
     *
     * @param view child view
     * @param id   按钮ID
     */
    private void resetNavigation(View view, int id) {
        // Restores the unselected style: white background, no divider, no icon and grey text.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
        linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        linearLayout.setDividerDrawable(null);
        DrawableCenterTextView textView = (DrawableCenterTextView) linearLayout.getChildAt(0);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_969696));
        // The label is put back from buttonTexts at the index whose id matches.
        if (id == ids[0]) {
            textView.setText(buttonTexts[0]);
        } else if (id == ids[1]) {
            textView.setText(buttonTexts[1]);
        } else if (id == ids[2]) {
            textView.setText(buttonTexts[2]);
        } else if (id == ids[3]) {
            textView.setText(buttonTexts[3]);
        }
    }

    /**
     * Null until setSortCallBack is called; the sort row's click handler checks for null.
     */
    SortCallBack mCallBack;
    public void setSortCallBack(SortCallBack callBack){
        mCallBack = callBack;
    }
    public static interface SortCallBack{
        public void onShowSort(View v);
    }
}
