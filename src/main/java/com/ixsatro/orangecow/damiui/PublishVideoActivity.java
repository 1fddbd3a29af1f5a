/*
 * Collects a title, a cover and a game category for a recorded video. It then writes them into the
 * local database entry for that video path with status PREPARED and opens the video list. The
 * caller passes the video path and activity id through actives. The cover starts as a thumbnail
 * taken from the video and can be replaced by the user's head image URL or by a bitmap handed to
 * getBundleInfo, which is saved as a timestamped PNG. The game comes back from SelectGameActivity
 * through onActivityResult.
 */
package com.ixsatro.orangecow.damiui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.damidb.DbManager;
import com.ixsatro.orangecow.damimodel.Video;
import com.ixsatro.orangecow.damiupload.UploadType;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.ui.SelectGameActivity;
import com.ixsatro.orangecow.view.BottomDialog_dami;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

public class PublishVideoActivity extends BaseActivity {

    private static final String EXTRA_VIDEO_PATH = "videoPath";
    private EditText mTitleEt;
    private ImageView mVideoThumb;
    private String videoPath;
    private static final String EXTRA_ACTIVITY_ID="activity_id";
    private TextView mChangeConverTv;
    private TextView mUseHeadTv;
    private String picPath;
    private TextView mConfirmTv;
    private TextView mChoose_game;
    private static final int SELECT_GAME_CODE = 1;
    /**
     * -1 means no game has been chosen yet; confirm is refused while the value is -1 or less.
     */
    private Long mGameId = -1L;
    private String mGameName;
    private String activityID;
    private LinkedBlockingQueue<Video> taskQueue = new LinkedBlockingQueue<Video>();

    /**
     * Static launcher; onCreate reads both extras back under the same keys.
     */
    public static void actives(Context context,String videoPath,String activityID){
        Intent intent = new Intent(context, PublishVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityID);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        activityID = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        initView();
        initCoverLayout();
    }

    private void initView() {
        setBackClick();
        setBarTitle("发布视频");
        mConfirmTv = (TextView) findViewById(R.id.tv_right_title);
        mChangeConverTv = (TextView) findViewById(R.id.tv_change_conver);
        mUseHeadTv = (TextView) findViewById(R.id.tv_use_head);
        mTitleEt = (EditText) findViewById(R.id.et_video_title);
        mVideoThumb = (ImageView) findViewById(R.id.iv_video_cover);
        picPath = AndroidUtils.getVideoThumbnail(mContext, videoPath);
        ImageLoader.getInstance().displayImage("file://" + picPath, mVideoThumb);
        mChoose_game = (TextView) findViewById(R.id.choose_game);
        mConfirmTv.setOnClickListener(this);
        mChangeConverTv.setOnClickListener(this);
        mUseHeadTv.setOnClickListener(this);
        mChoose_game.setOnClickListener(this);

    }

    private void initCoverLayout() {
        DisplayMetrics dimension = getResources().getDisplayMetrics();
        int itemWidth = dimension.widthPixels;
        // Example: on a 1080-pixel-wide screen, width = 540 and height = (int)(540 / 1.29) = 418,
        // with 5dp of right and bottom margin.
        int border = AndroidUtils.dip2px(mContext, 5);
        int width = itemWidth / 2;
        int height = (int) (width / 1.29f);
        LogUtils.d("xx", "width=" + width + ",height=" + height);
        LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(width, height);
        parmas.rightMargin = border;
        parmas.bottomMargin = border;
        mVideoThumb.setLayoutParams(parmas);
        mVideoThumb.setPadding(0, 0, 0, 0);
        mVideoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mConfirmTv) {
            String video_title = mTitleEt.getText().toString().trim();
            // The title is trimmed first, so a title of only spaces counts as empty; the title is
            // checked before the game.
            if (TextUtils.isEmpty(video_title)) {
                ToastUtil.showToast(mContext, "请输入视频标题", Toast.LENGTH_LONG);
            } else if (mGameId <= -1) {
                ToastUtil.showToast(mContext, "请选择视频类型", Toast.LENGTH_LONG);
            } else {
                // The update is keyed by videoPath and writes the title, cover path, PREPARED
                // status, activity id and game id as a string. After it, the list for the same
                // activity opens and this screen closes.
                DbManager.getInstance().updateDbTitleAndThumb(videoPath,video_title,picPath, UploadType.PREPARED.value(),activityID, String.valueOf(mGameId));
                LogUtils.e("active",activityID);
                RecordVideoListActivity.actives(mContext,activityID);
                finish();

            }
        } else if (v == mChangeConverTv) {
            new BottomDialog_dami(mContext).show();
        } else if (v == mUseHeadTv) {
            picPath = Controller.getInstance(mContext).getDaMiUser().getHead_image_url();
            ImageLoader.getInstance().displayImage(picPath, mVideoThumb);
        } else if (v == mChoose_game) {
            Intent i = new Intent(mContext, SelectGameActivity.class);
            startActivityForResult(i, SELECT_GAME_CODE);
        }
    }

    @Override
    protected void getBundleInfo(Bitmap bitmap) {
        // The file name is the current time to the second plus ".png", saved under the app's
        // private files directory. picPath is rebuilt from the same directory and name, so it
        // points at the saved file.
        String datestring = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".png";
        ImageUtils.saveBitmap(getFilesDir(), datestring, bitmap);
        picPath = getFilesDir() + File.separator + datestring;
        mVideoThumb.setImageBitmap(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (requestCode == SELECT_GAME_CODE && resultCode == RESULT_OK && data != null) {
            mGameName = data.getStringExtra("name");
            // If the result lacks an "id" extra, this yields 0, which passes the -1 check in
            // onClick.
            mGameId = data.getLongExtra("id", 0);
            mChoose_game.setText(mGameName);
        }
    }
}
