/*
 * A bottom-anchored, full-width, translucent dialog lets the user take a photo, pick one from the
 * gallery, trigger an extra avatar action, or cancel. Every tap closes the dialog before anything
 * else runs. The camera and gallery rows start activities for result on the hosting Activity, so
 * the context must be an Activity. That Activity then tells results apart by TAKE_PHOTO or
 * SELECT_IMG and reads photoUri for camera shots.
 */
package com.ixsatro.orangecow.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsatro.orangecow.R;

import java.io.File;

public class BottomDialog_dami extends Dialog implements android.view.View.OnClickListener {
    /**
     * Static, so it is shared by every instance and replaced on each camera launch; the result
     * handler reads it to find where the camera wrote the image.
     */
    public static Uri photoUri;
    /**
     * Request codes handed to startActivityForResult so onActivityResult in the host Activity can
     * tell gallery picks from camera shots.
     */
    public static final int SELECT_IMG = 2;
    public static final int CUT_IMAGE = 3;
    public static final int TAKE_PHOTO = 4;
    private TextView mTakePhotosTv;
    private TextView mSelectPhotoTv;
    private TextView mCancelTv;
    private TextView mAvatarTv;
    private Context mContext;
    private View.OnClickListener mCancelListener;
    private View.OnClickListener mClickListener;
    private View mViewLine;

    public BottomDialog_dami(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        this.mContext = context;
        // A tap outside the sheet dismisses it like the cancel row does.
        setCanceledOnTouchOutside(true);
        initView();
        Window window = this.getWindow();
        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // Alpha applies to the whole window, making the sheet 80% opaque.
        wl.alpha = 0.8f;
        // Setting the width to the display width makes the sheet span the screen edge to edge.
        wl.width = windowManager.getDefaultDisplay().getWidth();
        window.setAttributes(wl);
    }

    private void initView() {
        // Every id looked up below must exist in this layout, or the listener calls that follow
        // throw on a null view.
        this.setContentView(R.layout.dialog_btn_dami);
        mTakePhotosTv = (TextView) findViewById(R.id.tv_take_photos);
        mSelectPhotoTv = (TextView) findViewById(R.id.tv_select_photo);
        mAvatarTv = (TextView) findViewById(R.id.tv_avatar);
        mCancelTv = (TextView) findViewById(R.id.tv_canel);
        mViewLine = findViewById(R.id.view_dialog_line2);
        mTakePhotosTv.setOnClickListener(this);
        mTakePhotosTv.setOnClickListener(this);
        mSelectPhotoTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mAvatarTv.setOnClickListener(this);
    }

    /**
     * Receives only avatar-row taps, so it must be set before that row is shown.
     */
    public void setOnClickListener(View.OnClickListener listener){
        this.mClickListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener){
        this.mCancelListener = listener;
    }

    /**
     * Shows or hides the avatar row together with its divider line; takes View.VISIBLE, INVISIBLE
     * or GONE.
     */
    public void setVisibility(int visibility){
        mAvatarTv.setVisibility(visibility);
        mViewLine.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the sheet before another activity opens; the cancel row needs no
        // branch of its own because of this.
        dismiss();
        if (v == mTakePhotosTv){
            //拍照上传
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            //设置拍照保存的默认路径
            photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpeg"));
            // With EXTRA_OUTPUT the camera writes the full-size image to photoUri instead of
            // returning only a thumbnail.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
            ((Activity)mContext).startActivityForResult(getImageByCamera, TAKE_PHOTO);
        }else if (v == mSelectPhotoTv) {
            //相册选取
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // Restricts the picker to images in external media storage.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ((Activity)mContext).startActivityForResult(intent, SELECT_IMG);
        }else if(v == mAvatarTv){
            // The avatar row's work is left entirely to the listener given to setOnClickListener.
            mClickListener.onClick(v);
        }
    }

}
