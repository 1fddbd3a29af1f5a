/*
 * Lets a signed-in user repost a video with an optional comment. Each active overload opens the
 * login screen when Controller has no user; otherwise it starts this screen with a type and a
 * payload extra. onCreate builds the views first, then initData reads the payload into a preview
 * (nick, title, date, image) and sets mRid and mTopId. Tapping send checks the comment length and
 * calls reprint. The repost type is chosen from mRid, and reprintCallback closes the screen on
 * success.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.Comment;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.model.VideoDetail;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.CommentTextView;
import com.ixsatro.orangecow.widget.CountEditText;

public class RepeatActivity extends BaseActivity implements View.OnClickListener
{
    public static final String  EXTRA_PLAYMATE  = "key_playmate";
    public static final String  EXTRA_VIDEO     = "key_video";
    public static final String  EXTRA_VIDEO_DETAIL  = "key_videoDetail";
    public static final String  EXTRA_TYPE      = "type";
    /**
     * Values for EXTRA_TYPE that tell initData which payload extra to read.
     */
    public static final int     TYPE_VIDEO      = 2;
    public static final int     TYPE_COMMENT    = 3;
    public static final String  KEY_COMMENT     = "key_repeat";

    /**
     * Built once in initView and used by initData for the preview image.
     */
    private DisplayImageOptions       mOptions;
    private CommentTextView nickTv;
    private TextView        contentTv;
    private TextView        dateTv;
    private ImageView       img;
    private CountEditText   repeatEt;
    private String          mVideoImgUrl;
    private String          mTitle;
    private String          mNick;
    private String          mDate;
    /**
     * Nonzero when the source video carries an rid. It then becomes the repost target, and send
     * uses repost type 3 instead of 2.
     */
    private int             mRid;
    /**
     * Id sent to reprint as the item being reposted.
     */
    private int             mTopId;
    private TextView        leftTextView;
    private TextView        rightTextView;

    /**
     * Checks the login state at launch only. When no user exists, LoginActivity starts in place of
     * this screen.
     */
    public static void  active(Context context, Video video){
        if(Controller.getInstance(context.getApplicationContext()).getUser() == null) {
            context.startActivity(new Intent(context,LoginActivity.class));
        }else {
            Intent  intent  = new Intent(context,RepeatActivity.class);
            intent.putExtra(EXTRA_TYPE,TYPE_VIDEO);
            intent.putExtra(EXTRA_VIDEO,video);
            context.startActivity(intent);
        }
    }

    /**
     * Uses the same TYPE_VIDEO as the Video overload but a different extra key; initData tries
     * this detail extra first.
     */
    public static void active(Context context,VideoDetail videoDetail) {
      if(Controller.getInstance(context.getApplicationContext()).getUser()==null){
        context.startActivity(new Intent(context, LoginActivity.class));
      }else{
        Intent intent=new Intent(context,RepeatActivity.class);
        intent.putExtra(EXTRA_TYPE,TYPE_VIDEO);
        intent.putExtra(EXTRA_VIDEO_DETAIL,videoDetail);
        context.startActivity(intent);

      }
    }
    public static void  active(Context context, Comment comment){
        if(Controller.getInstance(context.getApplicationContext()).getUser() == null) {
            context.startActivity(new Intent(context,LoginActivity.class));
        }else {
            Intent  intent  = new Intent(context,RepeatActivity.class);
            intent.putExtra(EXTRA_TYPE,TYPE_COMMENT);
            intent.putExtra(KEY_COMMENT,comment);
            context.startActivity(intent);
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat);
        setBarTitle(getResources().getString(R.string.repeat));
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    /**
     * Prefers the second argument and falls back to the first, returning "" when both are empty.
     * For example, ("game", null) gives "game", and ("game", "mate") gives "mate".
     */
    private String  getNick(String gameName,String playmateNick){
        String  str = "";
        if (!TextUtils.isEmpty(playmateNick)){
            str  = playmateNick;
        }else {
            if(!TextUtils.isEmpty(gameName))
                str = gameName;
        }
        return  str;
    }

    /**
     * A positive update_time wins over add_time. Both callers pass 0, so the date shown is always
     * the add time.
     */
    private String  getTime(long update_time,long add_time){
        if(update_time > 0 )
            return  StringUtils.getDateString(update_time);
        else
            return  StringUtils.getDateString(add_time);
    }

    private  void  initData(){
        Intent it = getIntent();
        // A missing type reads as -1, which falls to the default branch and logs; the views are
        // then filled from unset fields.
        int type = it.getIntExtra(EXTRA_TYPE, -1);
        Video video = null;
        switch (type){
            case TYPE_VIDEO:
              video = (Video) it.getSerializableExtra(EXTRA_VIDEO);
              VideoDetail videoDetail = (VideoDetail) it.getSerializableExtra(EXTRA_VIDEO_DETAIL);
              // A VideoDetail takes precedence over a Video. mRid stays 0 in this path, so send
              // uses type 2 with the detail's vid as target.
              if (videoDetail != null) {
                mNick = "@" + getNick(videoDetail.getNick(), null);
                mTitle = videoDetail.getTitle();
                mDate = getTime(0, videoDetail.getAdd_time());
                mVideoImgUrl = videoDetail.getImage_url();
                mTopId = videoDetail.getVid();
              }else {
                // With neither payload present, the screen closes and returns before any view is
                // filled.
                if (video == null)
                {
                  finish();
                  return;
                }
                mNick = "@" + getNick(video.getNick(), video.getVideo_nick());
                mTitle = video.getTitle();
                mDate = getTime(0, video.getAdd_time());
                mVideoImgUrl = video.getImage_url();
                mRid = video.getRid();
                // A video with rid 42 makes 42 the target and pre-fills the edit with
                // "//@nick:content" quoting that post; a video with rid 0 targets its vid.
                if (mRid != 0) {
                  mTopId = mRid;
                  repeatEt.setText("//@" + video.getNick() + ":" + video.getContent());
                } else
                  mTopId = video.getVid();
              }
              break;
            case TYPE_COMMENT:
                break;
            default:
                LogUtils.e("type = -1");
        }
        nickTv.setCommentText(mNick);
        contentTv.setText(mTitle);
        dateTv.setText(mDate);
        ImageUtils.getImageLoader().displayImage(mVideoImgUrl,img,mOptions);
        // Puts the cursor at the start, so text the user types goes in front of any quoted repost
        // text.
        repeatEt.setSelection(0);
    }

    private void initView(){
        // Shows default_icon for an empty URL or a failed load, and caches on disk but not in
        // memory. RGB_565 stores 2 bytes per pixel with no alpha.
        mOptions  =  new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        nickTv    = (CommentTextView) findViewById(R.id.nickTv);
        contentTv = (TextView) findViewById(R.id.contentTv);
        dateTv    = (TextView) findViewById(R.id.dateTv);
        img       = (ImageView) findViewById(R.id.img);
        repeatEt  = (CountEditText) findViewById(R.id.repeatEt);
        // Disabled so the nick line does not react to touches in this preview.
        nickTv.setEnabled(false);
        leftTextView = (TextView) findViewById(R.id.tv_header_left);
        leftTextView.setText(R.string.cancel);
        leftTextView.setVisibility(View.VISIBLE);
        // Header links get 15dp of outer padding, turned into pixels by dip2px.
        leftTextView.setPadding(AndroidUtils.dip2px(mContext,15),0,0,0);
        leftTextView.setOnClickListener(this);

        rightTextView = (TextView) findViewById(R.id.tv_header_right);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.send);
        rightTextView.setPadding(0,0,AndroidUtils.dip2px(mContext,15),0);
        rightTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == rightTextView){
            AndroidUtils.hideKeyboard(v);
            // Size is measured on the trimmed text. 281 or more is refused with a toast, and 280
            // is still sent.
            int sizeWithComment = StringUtils.calcTextSize(repeatEt.getText().toString().trim());
            if(sizeWithComment > 280){
                ToastUtil.showToast(getApplicationContext(), R.string.comment_more_then_280_char, Toast.LENGTH_LONG);
            }else {
                // Type 2 is a plain video repost; 3 is used when the source was itself a repost
                // (mRid != 0).
                int repint_type = 2;
                if(mRid != 0) repint_type = 3;
                // Sends the trimmed text, which may be empty, along with the uid of the current
                // user.
                mRequest.reprint(repint_type, Controller.getInstance(getApplicationContext()).getUser().getUid(), mTopId, repeatEt.getText().toString().trim(), reprintCallback);
            }
        }else if (v == leftTextView){
            AndroidUtils.hideKeyboard(v);
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
      super.onDestroy();
    }

    /**
     * No wait dialog is involved. Success toasts and closes; failure shows the result code and
     * keeps the screen open so the user can retry.
     */
    private ResultCallback<SimpleResult> reprintCallback = new ResultCallback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult e) {
            if(e.isSuccess()) {
                ToastUtil.showToast(getApplicationContext(),"转发成功", Toast.LENGTH_SHORT);
                finish();
            }else {
                ToastUtil.showToast(getApplicationContext(), "转发失败:"+e.getResult_code(), Toast.LENGTH_SHORT);
            }
        }
    };
}
