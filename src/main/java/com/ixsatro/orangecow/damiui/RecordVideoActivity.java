/*
 * Recording screen built on IPCameraActivity. Checking the record box starts writing to a new
 * timestamped mp4 in the controller's video directory and shows the elapsed time. Unchecking it
 * stops the camera and either opens the file in VideoEditActivity or deletes it. isFinish decides
 * keep or discard: it is set on start and cleared only by confirming the close dialog, which is
 * shown from the close button or back while recording. onStopped adds a kept file to the database.
 * The flash box is enabled only with the rear camera, and the switch box toggles between cameras.
 */
package com.ixsatro.orangecow.damiui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.FileUtil;
import com.ixsatro.orangecow.widget.YSXDialogFragment;

import java.io.File;

public class RecordVideoActivity extends IPCameraActivity implements CompoundButton.OnCheckedChangeListener {

    private ImageView mCloseRecordImg;
    CheckBox mRecordCheckbox;
    private TextView mVideoListTv;
    private CheckBox mFlashLightCheckbox;
    private CheckBox mCameraSwitchCheckbox;

    /**
     * True while the front camera is in use; the flash box is usable only when this is false.
     */
    private boolean isFonrt = true;
    /**
     * Separate from IPCameraActivity's private field of the same name; the path reaches the camera
     * through the three-argument setIpCamera.
     */
    private String mRecordPath;
    private TextView mRecordTimeTv;
    private static final String EXTRA_ACTIVITY_ID="activity_id";
    private RelativeLayout rl;
    private String activityID;

    public static void actives(Context context,String activityID){
        Intent intent = new Intent(context, RecordVideoActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_ID,activityID);
        context.startActivity(intent);
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_record_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already set the layout, taken the wake lock and configured the
        // camera, so this screen's controls can be looked up here.
        activityID = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        initView();
    }

    private void initView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        mFlashLightCheckbox = (CheckBox) findViewById(R.id.checkbox_flash_light);
        mFlashLightCheckbox.setOnCheckedChangeListener(this);
        mCameraSwitchCheckbox = (CheckBox) findViewById(R.id.checkbox_camera_switch);
        mCameraSwitchCheckbox.setOnCheckedChangeListener(this);
        mRecordCheckbox = (CheckBox) findViewById(R.id.checkbox_record);
        mRecordCheckbox.setOnCheckedChangeListener(this);
        mCloseRecordImg = (ImageView) findViewById(R.id.iv_close_record);
        mCloseRecordImg.setOnClickListener(this);
        mRecordTimeTv = (TextView) findViewById(R.id.tv_record_time);
        mVideoListTv = (TextView) findViewById(R.id.tv_video_list);
        mVideoListTv.setOnClickListener(this);
        // The screen starts on the front camera, so the flash box begins disabled.
        isDisabledFlashLsight();
    }

    private void setIpCamera(boolean isLive, boolean isRecord) {
        Controller.getInstance(mContext).initialize();
        String videoDir = Controller.getInstance(mContext).getVideoDir();
        // A new name is built for each recording, shaped like videoDir/yyMMddHHmmss.mp4, so names
        // are unique per second.
        mRecordPath = videoDir + File.separator + FileUtil.getTimeFileName(System.currentTimeMillis(), "yyMMddHHmmss")
                + ".mp4";
        // The directory is created if missing, before the camera is given the path.
        if (!new File(videoDir).exists()) {
            FileUtil.createDir(videoDir);
        }
        setIpCamera(isLive, isRecord, mRecordPath);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox_flash_light) {
            setCameraTorchOn(isChecked);
        } else if (buttonView.getId() == R.id.checkbox_camera_switch) {
            // Checked means the rear camera. The flash state is updated before the switch;
            // setChecked(false) on a checked flash box fires this listener again and turns the
            // torch off.
            isFonrt = isChecked ? false : true;
            isDisabledFlashLsight();
            rotateCamera();
        } else if (buttonView.getId() == R.id.checkbox_record) {
            if (isChecked) {
                // isFinish true means the file is kept when recording stops; only confirming the
                // close dialog clears it.
                isFinish = true;
                // Live off, record on, with a fresh file path.
                setIpCamera(false, true);
                start();
                mVideoListTv.setVisibility(View.GONE);
                mRecordTimeTv.setVisibility(View.VISIBLE);
                rl.setBackgroundColor(getResources().getColor(R.color.white));
                // An alpha of 60 out of 255 gives a faint translucent white band while recording.
                rl.getBackground().setAlpha(60);

            } else {
                stop();
                rl.setBackgroundColor(Color.TRANSPARENT);
                mVideoListTv.setVisibility(View.VISIBLE);
                mRecordTimeTv.setVisibility(View.GONE);
                // A kept recording opens the editor with the same path and activity id; a
                // discarded one is deleted.
                if (isFinish) {
                    VideoEditActivity.actives(mContext, mRecordPath,activityID);
                    LogUtils.e("active",activityID);
                } else {
                    FileUtil.removeFile(mRecordPath);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void isDisabledFlashLsight() {
        if (isFonrt) {
            mFlashLightCheckbox.setChecked(false);
            mFlashLightCheckbox.setEnabled(false);
            mFlashLightCheckbox.setFocusable(false);
            mFlashLightCheckbox.setAlpha(0.5f);
        } else {
            mFlashLightCheckbox.setEnabled(true);
            mFlashLightCheckbox.setFocusable(true);
            mFlashLightCheckbox.setAlpha(1f);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mCloseRecordImg) {
            // While recording, closing asks for confirmation first; otherwise the screen closes at
            // once.
            if (isRecording()) {
                showDialog();
            } else {
                this.finish();
            }
        } else if (v == mVideoListTv) {
            RecordVideoListActivity.actives(mContext,activityID);
        }
    }

    boolean isFinish;

    private void showDialog() {
        YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(mContext);
        builder.setContent(getString(R.string.str_finish_record)).setTitle(getString(R.string.dialog_title))
                .setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // isFinish must be false before unchecking, because setChecked(false) runs
                        // the unchecked branch, which then deletes the file instead of opening the
                        // editor.
                        isFinish = false;
                        mRecordCheckbox.setChecked(false);
                        finish();
                    }
                }).setCancelListener(new View.OnClickListener() {
            // Cancel does nothing, so recording continues.
            @Override
            public void onClick(View v) {

            }
        }).create().createDialog(mContext, null, false).show();
    }

    @Override
    public void onRecordTime(String time) {
        // Called once a second by the parent's ticker with the formatted elapsed time.
        mRecordTimeTv.setText(time);
    }

    @Override
    public void onStopped() {
        // Only kept recordings are added to the database, and only if the file exists and ends in
        // .mp4; a discarded one is skipped.
        if (isFinish) {
            if (!TextUtils.isEmpty(mRecordPath)) {
                File video = new File(mRecordPath);
                LogUtils.d(video.getAbsolutePath());

                if (video.exists() && video.getName().endsWith(".mp4")) {
                    Controller.getInstance(mContext).addVideoToDb(video);
                } else {
                    LogUtils.d("the file is not existed or not endswith .mp4! path = " + mRecordPath);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The parent's onDestroy stops the stream, releases the wake lock and removes the ticker.
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Back behaves the same as the close button: it asks first while recording and finishes
        // otherwise.
        if(isRecording()){
            showDialog();
        }else{
            finish();
        }
    }

}
