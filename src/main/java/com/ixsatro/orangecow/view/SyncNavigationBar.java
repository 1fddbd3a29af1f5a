/*
 * Builds two copies of one row of tab buttons, a fixed header and a list navigation bar, and keeps
 * their selection in step. The constructor picks one of two styles from isLineEqualText:
 * RadioGroups of RadioButtons, or LinearLayouts of wrapped TextViews whose selected state is set
 * by hand. Each button sends its click to this class's onClick, which mirrors the choice onto both
 * bars, shows or hides the optional sort row, then forwards to the outside listener. Sort rows are
 * built only by the getters, so setSortItemEnable must come before them.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.orangecow.R;

// 同步更新的 导航radiobar
public class SyncNavigationBar implements View.OnClickListener {

    /**
     * Picks the view id given to the created group: fixed_bar for this type, navigation_bar
     * otherwise.
     */
    private static final int TYPE_FIXED_HEADER = 0;// header导航栏

    private static final int TYPE_NAVIGATION_BAR = 1;// 列表导航栏

    /**
     * Radio-style bars; null when isLineEqualText is true, so only getFixedHeader,
     * getNavigationBar and setDefaultCheck use them in that style.
     */
    private RadioGroup mFixedHeader, mNavigationBar;

    /**
     * mIds keeps the button ids in order for the selection loop in onClick; mSortItemIds lists the
     * tab ids for which the sort row is shown.
     */
    private int[] mIds, mSortItemIds;

    private OnClickListener mClickListener;

    /**
     * Linear-style bars; null when isLineEqualText is false.
     */
    private LinearLayout mFixedLayoutHeader, mNavigationLayoutBar;

    private boolean isLineEqualText; // View Width Equal Text Width

    private Context mContext;

    private PopupWindow mPopupWindow;

    /**
     * Latest sort rows made by the getters; setSortText and onClick work on these.
     */
    private View mFixedHeaderSortLayout, mNavigationBarSortlayout;

    /**
     * Optional ids for the inner TextViews, read by index, so it needs at least as many entries as
     * ids.
     */
    private int[] mTextIds;

    public SyncNavigationBar(Context context, int[] buttonTexts, int[] ids,
            boolean isLineEqualText) {
        this.mContext = context;
        this.mIds = ids;
        this.isLineEqualText = isLineEqualText;
        // Both arrays are read with the same index i when building buttons, so a length mismatch
        // stops construction before any view is made.
        if (buttonTexts.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        if (this.isLineEqualText) {
            mFixedLayoutHeader = createLinearNavigationBar(TYPE_FIXED_HEADER,
                    buttonTexts, ids);
            mNavigationLayoutBar = createLinearNavigationBar(
                    TYPE_NAVIGATION_BAR, buttonTexts, ids);
        } else {
            mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts,
                    ids);
            mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR,
                    buttonTexts, ids);
        }
    }

    public SyncNavigationBar(Context context, int[] buttonTexts, int[] ids,
            boolean isLineEqualText, int[] textItemIds) {
        this.mContext = context;
        this.mIds = ids;
        this.isLineEqualText = isLineEqualText;
        // Must be stored before the bars are built, because createLinearButton reads it.
        this.mTextIds = textItemIds;
        if (buttonTexts.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        if (this.isLineEqualText) {
            mFixedLayoutHeader = createLinearNavigationBar(TYPE_FIXED_HEADER,
                    buttonTexts, ids);
            mNavigationLayoutBar = createLinearNavigationBar(
                    TYPE_NAVIGATION_BAR, buttonTexts, ids);
        } else {
            mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts,
                    ids);
            mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR,
                    buttonTexts, ids);
        }
    }

    public SyncNavigationBar(Context context, int[] buttonTexts, int[] ids,
            int defaultCheck, boolean isLineEqualText) {
        this.mContext = context;
        this.mIds = ids;
        this.isLineEqualText = isLineEqualText;
        if (buttonTexts.length != ids.length) {
            throw new RuntimeException("buttonTexts.length != ids.length !");
        }
        if (this.isLineEqualText) {
            mFixedLayoutHeader = createLinearNavigationBar(TYPE_FIXED_HEADER,
                    buttonTexts, ids);
            mNavigationLayoutBar = createLinearNavigationBar(
                    TYPE_NAVIGATION_BAR, buttonTexts, ids);
        } else {
            mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts,
                    ids);
            mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR,
                    buttonTexts, ids);
        }
        // setDefaultCheck calls check on the RadioGroups, so this constructor expects
        // isLineEqualText to be false.
        setDefaultCheck(defaultCheck);
    }

    /**
     * Read when a getter is called, not at construction, and again in onClick to decide sort row
     * visibility.
     */
    private boolean mSortItemEnable;

    public void setSortItemEnable(boolean sortItemEnable) {
        this.mSortItemEnable = sortItemEnable;
    }

    public void setSortItemIds(int[] sortItemIds) {
        this.mSortItemIds = sortItemIds;
    }

    /**
     * With sorting on, wraps the bar and a new sort row in a vertical layout. A view can have only
     * one parent, so the bar is detached first; otherwise addView throws IllegalStateException on
     * a second call. Each call replaces mFixedHeaderSortLayout with a fresh row.
     */
    public LinearLayout getFixedHeader() {
        LinearLayout fixedHeader = mFixedHeader;
        if (mSortItemEnable) {
            fixedHeader = new LinearLayout(mContext);
            fixedHeader.setOrientation(LinearLayout.VERTICAL);
            if (mFixedHeader.getParent() != null) {
                ((ViewGroup) mFixedHeader.getParent()).removeView(mFixedHeader);
            }
            fixedHeader.addView(mFixedHeader);

            mFixedHeaderSortLayout = getSortItemView();
            fixedHeader.addView(mFixedHeaderSortLayout);

        }
        return fixedHeader;
    }

    /**
     * Same wrapping as getFixedHeader, for the linear-style header.
     */
    public LinearLayout getFixedLinearHeader() {
        LinearLayout fixedLayoutHeader = mFixedLayoutHeader;
        if (mSortItemEnable) {
            fixedLayoutHeader = new LinearLayout(mContext);
            fixedLayoutHeader.setOrientation(LinearLayout.VERTICAL);
            if (mFixedLayoutHeader.getParent() != null) {
                ((ViewGroup) mFixedLayoutHeader.getParent()).removeView(mFixedLayoutHeader);
            }
            fixedLayoutHeader.addView(mFixedLayoutHeader);

            mFixedHeaderSortLayout = getSortItemView();
            fixedLayoutHeader.addView(mFixedHeaderSortLayout);

        }
        return fixedLayoutHeader;
    }

    /**
     * The whole row, not only the label, takes the click and hands itself to mCallBack. The label
     * gets a fixed id so setSortText can find it; paddings are raw pixels.
     */
    private View getSortItemView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(mContext);
        titleView.setPadding(20, 20, 0, 20);
        titleView.setText("默认");
        titleView.setTextSize(14);
        titleView.setTextColor(Color.parseColor("#ff5215"));
        titleView.setGravity(Gravity.LEFT);
        titleView.setId(R.id.sort_view_type_item);
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onShowSort(v);
                }
            }
        });

        ImageView arrowView = new ImageView(mContext);
        arrowView.setImageResource(R.drawable.pull_arrow_icon);
        arrowView.setPadding(15, 0, 0, 0);
        layout.addView(titleView);
        layout.addView(arrowView);
        return layout;
    }

    /**
     * Updates the label in both sort rows, so both a navigation getter and a header getter must
     * have run with sorting on first.
     */
    public void setSortText(String text) {
        ((TextView) mNavigationBarSortlayout
                .findViewById(R.id.sort_view_type_item)).setText(text);
        ((TextView) mFixedHeaderSortLayout
                .findViewById(R.id.sort_view_type_item)).setText(text);
    }

    /**
     * Reads only the navigation bar's row, which setSortText keeps equal to the header's.
     */
    public String getSortText() {
        return ((TextView) mNavigationBarSortlayout
                .findViewById(R.id.sort_view_type_item)).getText().toString();
    }

    /**
     * Wraps the radio navigation bar like getFixedHeader and records the new row as
     * mNavigationBarSortlayout.
     */
    public LinearLayout getNavigationBar() {
        LinearLayout navigationBar = mNavigationBar;
        if (mSortItemEnable) {
            navigationBar = new LinearLayout(mContext);
            navigationBar.setOrientation(LinearLayout.VERTICAL);
            if (mNavigationBar.getParent() != null) {
                ((ViewGroup) mNavigationBar.getParent()).removeView(mNavigationBar);
            }
            navigationBar.addView(mNavigationBar);
            mNavigationBarSortlayout = getSortItemView();
            navigationBar.addView(mNavigationBarSortlayout);

        }
        return navigationBar;
    }

    /**
     * Linear-style counterpart of getNavigationBar, sharing the same sort row field.
     */
    public LinearLayout getNavigationLayoutBar() {
        LinearLayout navigationBar = mNavigationLayoutBar;
        if (mSortItemEnable) {
            navigationBar = new LinearLayout(mContext);
            navigationBar.setOrientation(LinearLayout.VERTICAL);
            if (mNavigationLayoutBar.getParent() != null) {
                ((ViewGroup) mNavigationLayoutBar.getParent()).removeView(mNavigationLayoutBar);
            }
            navigationBar.addView(mNavigationLayoutBar);
            mNavigationBarSortlayout = getSortItemView();
            navigationBar.addView(mNavigationBarSortlayout);

        }
        return navigationBar;
    }

    public void setOnClickListener(OnClickListener l) {
        this.mClickListener = l;
    }

    /**
     * Width 0 with weight 1 splits the row equally among buttons; one LayoutParams object serves
     * every button. Both bars get the same button ids, which is why lookups elsewhere are always
     * made inside a specific bar.
     */
    private RadioGroup createNavigationBar(int type, int[] buttonTexts,
            int[] ids) {

        RadioGroup group = new RadioGroup(mContext);
        group.setOrientation(RadioGroup.HORIZONTAL);
        int height = (int) mContext.getResources().getDimension(R.dimen.height_45);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, height, 1);
        if (type == TYPE_FIXED_HEADER) {
            group.setId(R.id.fixed_bar);
        } else {
            group.setId(R.id.navigation_bar);
        }

        for (int i = 0; i < ids.length; i++) {
            RadioButton radio = createRadioButton();
            radio.setId(ids[i]);
            radio.setText(buttonTexts[i]);
            radio.setOnClickListener(this);
            group.addView(radio, i, lp);
        }

        return group;
    }

    /**
     * Each inner TextView wraps its text, so its selector background spans the text rather than
     * the whole cell; the outer child carries the id and the click.
     */
    private LinearLayout createLinearNavigationBar(int type,
            int[] buttonTexts, int[] ids) {

        LinearLayout group = new LinearLayout(mContext);
        // RadioGroup inherits HORIZONTAL from LinearLayout, so this is the same constant.
        group.setOrientation(RadioGroup.HORIZONTAL);
        group.setBackgroundColor(Color.WHITE);

        int height = (int) mContext.getResources().getDimension(R.dimen.height_45);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, height, 1);
        if (type == TYPE_FIXED_HEADER) {
            group.setId(R.id.fixed_bar);
        } else {
            group.setId(R.id.navigation_bar);

        }

        for (int i = 0; i < ids.length; i++) {
            LinearLayout child = createLinearButton(buttonTexts[i], i);
            child.setId(ids[i]);
            child.setOnClickListener(this);
            group.addView(child, i, lp);
        }

        return group;
    }

    /**
     * Checks both groups directly without going through onClick, so mClickListener is not told and
     * sort row visibility is left unchanged.
     */
    public void setDefaultCheck(int checkId) {
        mFixedHeader.check(checkId);
        mNavigationBar.check(checkId);

    }

    /**
     * Simulates a tap on the header's button so both bars sync and the listener fires; checkId
     * must be one of the ids, since findViewById returns null otherwise.
     */
    public void check(int checkId) {
        if (isLineEqualText) {
            onClick(mFixedLayoutHeader.findViewById(checkId));
        } else {
            onClick(mFixedHeader.findViewById(checkId));
        }
    }

    private RadioButton createRadioButton() {
        RadioButton button = new RadioButton(mContext);
        // A transparent button drawable hides the radio circle, leaving the selector background
        // and color list to show the checked state.
        button.setButtonDrawable(android.R.color.transparent);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.navigation_bar_btn);
        button.setTextColor(mContext.getResources().getColorStateList(R.color.navi_bar_font));
        button.setTextSize(14);
        return button;
    }

    /**
     * buttonTexts is a string resource id; index picks the matching entry of mTextIds.
     */
    private LinearLayout createLinearButton(int buttonTexts, int index) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        TextView button = new TextView(mContext);
        if (mTextIds != null) {
            button.setId(mTextIds[index]);
        }
        button.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        button.setBackgroundResource(android.R.color.transparent);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.navigation_layout_bar_btn);
        button.setTextColor(mContext.getResources().getColorStateList(
                R.color.navi_layout_bar_font));
        button.setTextSize(14);
        button.setText(buttonTexts);
        layout.addView(button);
        return layout;
    }

    @Override
    public void onClick(View v) {
        // Works from the id, not the view, so a click from either bar updates both.
        int id = v.getId();
        if (isLineEqualText) {
            // For ids {A, B, C} and a click on B, A and C are deselected and B selected in both
            // bars. setSelected on a LinearLayout passes down to its TextView, whose selector then
            // changes.
            for (int i = 0; i < mIds.length; i++) {
                if (id == mIds[i]) {
                    mFixedLayoutHeader.findViewById(id).setSelected(true);
                    mNavigationLayoutBar.findViewById(id).setSelected(true);
                } else {
                    mFixedLayoutHeader.findViewById(mIds[i]).setSelected(false);
                    mNavigationLayoutBar.findViewById(mIds[i])
                            .setSelected(false);
                }
            }
        } else {
            // Checking both groups keeps the bar that was not tapped in step with the one that
            // was.
            mFixedHeader.check(id);
            mNavigationBar.check(id);
            // Runs only once both sort rows exist. With mSortItemIds {B}, clicking B shows both
            // rows and clicking A hides them with GONE, so they take no space.
            if (mSortItemEnable && mSortItemIds != null
                    && mFixedHeaderSortLayout != null
                    && mNavigationBarSortlayout != null) {
                boolean isShow = false;
                for (int i = 0; i < mSortItemIds.length; i++) {
                    if (id == mSortItemIds[i]) {
                        isShow = true;
                        break;
                    }
                }

                int visibility = isShow ? View.VISIBLE : View.GONE;
                mFixedHeaderSortLayout.setVisibility(visibility);
                mNavigationBarSortlayout.setVisibility(visibility);
            }
        }

        // Forwarded last, so the listener sees both bars already updated.
        if (mClickListener != null) {
            mClickListener.onClick(v);
        }
    }

    /**
     * Set by setSortCallBack; when null, taps on a sort row do nothing.
     */
    SortCallBack mCallBack;

    public void setSortCallBack(SortCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * onShowSort receives the tapped sort row layout, not its label.
     */
    public interface SortCallBack {
        void onShowSort(View v);
    }
}
