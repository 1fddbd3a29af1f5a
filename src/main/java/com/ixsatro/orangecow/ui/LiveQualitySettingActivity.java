/*
 * Lets the user pick the recording quality from four radio buttons. The data and ids arrays map
 * each quality string to a button by position. The saved RecordConfig value decides which button
 * starts checked. A new pick writes the matching string, saves the config and closes the screen.
 */
package com.ixsatro.orangecow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.ZaldaTo.core.RecPlay;
import com.dordero.core.RecordConfig;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.R;

import java.util.Arrays;
import java.util.List;

public class LiveQualitySettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mGroup;
    private RecordConfig mRecordConfig;
    /**
     * Parallel to ids: index i pairs a quality string with a radio button.
     */
    private String[] data = {"fd","sd","hd","uhd"};
    private int[] ids = {R.id.rec_fd,R.id.rec_sd,R.id.rec_hd,R.id.rec_uhd};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecordConfig = RecordConfig.getInstance(LiveQualitySettingActivity.this);
        setContentView(R.layout.activity_quality_setting);
        setBarTitle(this.getResources().getString(R.string.live_quality_title));
        setLeftTitleOnClick();
        mGroup = (RadioGroup) this.findViewById(R.id.quality_group);
        initData();
        // The listener is added after initData checks the saved option, so that first check does
        // not save the config and close the screen.
        mGroup.setOnCheckedChangeListener(this);
    }

    private void initData() {
        String recordDefaultQuality = mRecordConfig.videoQuality;
        List<String> mQualityGroup = Arrays.asList(data);
        // The saved string's position picks the button; for example, "sd" is at index 1, which
        // gives R.id.rec_sd.
        mGroup.check(ids[mQualityGroup.indexOf(recordDefaultQuality)]);
        boolean hdSupported = RecPlay.Recorder.isHDSupported();
        if(!hdSupported){
            mGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
        }
        // After the support check, both hd and uhd are hidden anyway, so only fd and sd stay
        // visible.
        mGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
        mGroup.findViewById(R.id.rec_hd).setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.rec_fd:
                f.b(mContext, "click_set_live_quality_fd");
                mRecordConfig.videoQuality = data[0];
                break;
            case R.id.rec_sd:
                f.b(mContext, "click_set_live_quality_sd");
                mRecordConfig.videoQuality = data[1];
                break;
            case R.id.rec_hd:
                f.b(mContext, "click_set_live_quality_hd");
                mRecordConfig.videoQuality = data[2];
                break;
            case R.id.rec_uhd:
                f.b(mContext, "click_set_live_quality_uhd");
                mRecordConfig.videoQuality = data[3];
                break;
            default:
                break;
        }
        // Runs after every change, then closes the screen, so a single pick is final.
        mRecordConfig.save(LiveQualitySettingActivity.this);
        finish();
    }

}
