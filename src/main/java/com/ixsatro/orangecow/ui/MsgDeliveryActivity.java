/*
 * Layout-free activity that reads the launching intent's "action" extra, acts on it, and finishes
 * within onCreate. Only "living" is handled: it builds a LiveInfo from the anchor_id and
 * rtmp_video_url extras and opens LiveVideoActivity.
 */
package com.ixsatro.orangecow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.tools.StringUtils;

public class MsgDeliveryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent prentIntent = getIntent();
        if (prentIntent != null) {
            parseIntentData(prentIntent);
        } else {
            LogUtils.w("the intent is null");
        }
        // Runs on every path, so this activity never stays on screen.
        finish();
    }

    private void parseIntentData(Intent prentIntent) {
        String action = prentIntent.getStringExtra("action");
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("living")) {
                String anchor_id = prentIntent.getStringExtra("anchor_id");
                String rtmp_video_url = prentIntent.getStringExtra("rtmp_video_url");
                LiveInfo liveInfo = new LiveInfo();
                // The single anchor_id extra is converted with StringUtils.toInt and used as both
                // the house id and the anchor id.
                liveInfo.setAnchor_house_id(StringUtils.toInt(anchor_id));
                liveInfo.setAnchor_id(StringUtils.toInt(anchor_id));
                liveInfo.setAnchor_id(StringUtils.toInt(anchor_id));
                liveInfo.setVideo_url(rtmp_video_url);
                LiveVideoActivity.active(mContext, liveInfo);
            }
        } else {
            LogUtils.w("the action name is null");
        }
    }
}
