/*
 * Two-wheel tag picker that is not itself a dialog. It inflates a view holding two wheels, which
 * the caller takes from getmView and places in its own container. The caller fills each wheel with
 * setmUserFirstTag and setmUserSecondTag, which also move the wheel to the starting index given to
 * the constructor. Each settled change on a wheel reports the chosen tag and that wheel's index, 0
 * or 1, to the callback.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.WheelTextAdapter;
import com.ixsatro.orangecow.model.AnchorTag;
import com.ixsatro.orangecow.widget.wheel.OnWheelChangedListener;
import com.ixsatro.orangecow.widget.wheel.OnWheelScrollListener;
import com.ixsatro.orangecow.widget.wheel.WheelView;

import java.util.List;

/**
 * 标签选择弹框
 */
public class SelectTagDialog implements OnWheelChangedListener, OnWheelScrollListener {

    private View mView;
    private Context mContext;
    private WheelView mLvTag1;
    private WheelView mLvTag2;

    private onSelectCallback mCallback;
    /**
     * Shared by both wheels. It is true while a wheel is being dragged, so step-by-step changes
     * are not reported mid-scroll.
     */
    private boolean scrolling = false;

    private List<AnchorTag> mUserFirstTag;
    private List<AnchorTag> mUserSecondTag;

    private int anchorTag1;
    private int anchorTag2;

    private WheelTextAdapter mAdapterFirstTag;
    private WheelTextAdapter mAdapterSecondTag;


    public SelectTagDialog(Context context, int anchorTag1, int anchorTag2, onSelectCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.anchorTag1 = anchorTag1;
        this.anchorTag2 = anchorTag2;
        // initUI runs before the adapters exist; the adapters are first used only when a tag list
        // is set.
        initUI();
        mAdapterFirstTag = new WheelTextAdapter(context);
        mAdapterSecondTag = new WheelTextAdapter(context);
    }


    public void initUI() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.selecttag_dialog, null);
        mLvTag1 = (WheelView) mView.findViewById(R.id.ll_label1);
        mLvTag2 = (WheelView) mView.findViewById(R.id.ll_label2);
        mLvTag1.setSoundEffectsEnabled(true);
        mLvTag2.setSoundEffectsEnabled(true);
        mLvTag1.addChangingListener(this);
        mLvTag1.addScrollingListener(this);
        mLvTag2.addChangingListener(this);
        mLvTag2.addScrollingListener(this);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // While scrolling, changes are skipped, and onScrollingFinished reports the final position
        // once.
        if (!scrolling) {
            updateData(wheel, newValue);
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        scrolling = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        scrolling = false;
        updateData(wheel, wheel.getCurrentItem());
    }


    /**
     * newValue is an item index into the list bound to that wheel. The matching setter must
     * therefore have been called before the wheel reports a change, and mCallback must be
     * non-null.
     */
    private void updateData(WheelView wheel, int newValue) {
        if (wheel == mLvTag1) {
            mCallback.select(mUserFirstTag.get(newValue), 0);
        } else if (wheel == mLvTag2) {
            mCallback.select(mUserSecondTag.get(newValue), 1);
        }
    }


    public View getmView() {
        return mView;
    }


    public List<AnchorTag> getmUserFirstTag() {
        return mUserFirstTag;
    }

    public void setmUserFirstTag(List<AnchorTag> mUserFirstTag) {
        this.mUserFirstTag = mUserFirstTag;
        mAdapterFirstTag.setData(mUserFirstTag);
        mLvTag1.setViewAdapter(mAdapterFirstTag);
        // anchorTag1 is applied as an item position in the newly bound list, not as a tag id.
        mLvTag1.setCurrentItem(anchorTag1);
    }

    public List<AnchorTag> getmUserSecondTag() {
        return mUserSecondTag;
    }

    public void setmUserSecondTag(List<AnchorTag> mUserSecondTag) {
        this.mUserSecondTag = mUserSecondTag;
        mAdapterSecondTag.setData(mUserSecondTag);
        mLvTag2.setViewAdapter(mAdapterSecondTag);
        mLvTag2.setCurrentItem(anchorTag2);
    }

    public interface onChooseCallback {
        void choose(final int seletedIndex);
    }

    public interface onSelectCallback {
        void select(AnchorTag anchorTag, int index);
    }
}
