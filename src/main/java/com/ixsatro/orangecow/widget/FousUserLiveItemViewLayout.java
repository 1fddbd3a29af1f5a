/*
 * Inflates one followed-anchor cell (avatar, name, anchor badge and live label) into itself and
 * exposes a setter for each part. Avatar display options are built once in the constructor and
 * reused for every image load.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.ImageUtils;

public class FousUserLiveItemViewLayout extends LinearLayout {

    private ImageView mIvHeader;

    private DisplayImageOptions mOptions;
    private TextView mHotNameTextView;
    private ImageView iv_anchor;
    private TextView iv_live_state;
    public FousUserLiveItemViewLayout(Context context) {
        this(context, null);
    }

    public FousUserLiveItemViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Options are built from 26dp converted to pixels for this device.
        mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(context, 26));
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fous_live_item, this, true);
        mIvHeader = (ImageView) findViewById(R.id.hot_commentray_image);
        mHotNameTextView = (TextView) findViewById(R.id.hot_commentray_name);
        iv_anchor = (ImageView) findViewById(R.id.iv_anchor);
        iv_live_state = (TextView) findViewById(R.id.tv_live);
    }

    public void setAnchorIcon(int anchor) {
        // Only the value 1 shows the badge; any other value hides it.
        if (anchor==1) {
            iv_anchor.setVisibility(View.VISIBLE);
        }else {
            iv_anchor.setVisibility(View.GONE);
        }
        
    }

    public void setHotNameText(String text) {
        if (mHotNameTextView != null) {
            // Names longer than 6 characters keep their first 5 plus "...", e.g. "abcdefgh"
            // becomes "abcde..."; a 6-character name stays whole.
            if (text != null && text.length() > 6) {
                text = text.substring(0, 5) + "...";
            }
            mHotNameTextView.setText(text);
        }
    }
    
    public void setLiveState(int state) {
        // State 1 enables the label and shows the living text; any other state disables it and
        // shows the not-living text.
        iv_live_state.setEnabled(state==1);
        iv_live_state.setText(state==1?R.string.anchor_living:R.string.no_living);
    }
    public void setImageUrl(String url) {
        ImageUtils.getImageLoader().displayImage(url, mIvHeader, mOptions);
    }
}
