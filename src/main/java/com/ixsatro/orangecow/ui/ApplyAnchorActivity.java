/*
 * Collects the real-name details and three identity photos for an anchor application, validates
 * them and submits them to the server. A caller starts it through activeForResult, optionally
 * passing an earlier CheckVerified whose values prefill the form and whose message is shown as the
 * rejection reason. Tapping a photo slot records that slot in mPhotoLocation and opens a bottom
 * dialog. The album or camera image comes back in onActivityResult, where its file path is stored
 * as that slot's local path. Submitting runs checkData, then uploadPhoto uploads each new local
 * photo one at a time in front, back, hand-held order, and submitLiveData sends the record and
 * returns RESULT_OK on success.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.CheckVerified;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Validator;
import com.ixsatro.orangecow.view.AnchorBottomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own click, checkbox and photo-dialog listener, so onClick tells the sources apart by
 * comparing the clicked view against the stored view fields.
 */
public class ApplyAnchorActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, AnchorBottomDialog.OnPhotoCallBack{
    /**
     * Slot codes used in two places: mPhotoLocation uses them to route a picked image, and
     * uploadPhoto uses them to pick which server path a finished upload fills and which slot comes
     * next.
     */
    private final static int FRONT_PHOTO = 1, CON_PHOTO = 2, HAND_PHOTO = 3;// 上传图片的标识
    private TextView mRightTextView, mTvApplyFailedReason, mTvApplyTips;
    private EditText mEtNickName, mEtRealName, mEtQQ, mEtMobile, mEtIdCard;
    private TextView mTvAgreement;
    /**
     * Copies of the form fields, refreshed by every checkData call and read when the CheckVerified
     * record is built for a submit.
     */
    private String mRealName = null;
    private String mQQNumber = null;
    private String mMobileNumber = null;
    private String mIDNumber = null;

    private static final int PHOTO_CLIPPER = 3;// 剪切图片
    CheckVerified mCheckVerified;
    private RelativeLayout mRlPhotoFront, mRlPhotoCon, mRlPhotoWithHand, mRlPhotoFrontView, mRlPhotoConView, mRlPhotoWithHandView;
    private ImageView mIvPhotoFront, mIvPhotoCon, mIvPhotoWithHand;
    private AnchorBottomDialog mBottomDialog;
    private float mScreenWidth;
    private LinearLayout.LayoutParams mLpFront, mLpCon, mLpWithHand;
    /**
     * Each slot keeps two paths: the local file chosen on the device and the server address. A
     * slot needs an upload only when its local path is non-empty and differs from the server
     * address. After a successful upload both hold the server address.
     */
    String mFrontPhotoLocalePath = null, mConPhotoLocalePath = null, mHandPhotoLocalePath = null,
            mFrontPhotoPath = null, mConPhotoPath = null, mHandPhotoPath = null;

    private Controller mController;

    private CheckBox mCbAgreement;

    /**
     * The given code is passed on as the request code of startActivityForResult. With a null
     * CheckVerified the form opens empty; otherwise the record travels as the serializable extra
     * "data", which parseIntentData reads back.
     */
    public static void activeForResult(Activity activity, CheckVerified checkVerified, int resultCode) {
        Intent intent = new Intent(activity, ApplyAnchorActivity.class);
        if (checkVerified != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", checkVerified);
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_anchor);
        // initView reads the user from the controller, so the controller must be obtained first.
        // parseIntentData runs after initView because refreshUI writes into the views that
        // initView binds.
        mController = Controller.getInstance(this.getApplicationContext());
        initView();
        parseIntentData(getIntent());
    }

    private void parseIntentData(Intent intent) {
        mCheckVerified = (CheckVerified) intent
                .getSerializableExtra("data");
        if (mCheckVerified != null) {
            refreshUI(mCheckVerified);
        }
    }

    private void initView() {
        User user = mController.getUser();
        // Without a logged-in user (null or uid 0), no view is bound and no listener is set.
        if (user == null || user.getUid() == 0){
            return;
        }

        setBarTitle(getString(R.string.apply_anchor));
        setLeftTitleOnClick();

        mRightTextView = (TextView) findViewById(R.id.tv_header_right);
        mRightTextView.setVisibility(View.VISIBLE);
        // The header's right text becomes the submit button, which onClick handles.
        mRightTextView.setText("提交");
        mRightTextView.setTextColor(getResources().getColor(R.color.greed_color));
        mRightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15), 0);
        mRightTextView.setOnClickListener(this);

        mTvApplyTips = (TextView) findViewById(R.id.tv_apply_tips);
        mTvApplyFailedReason = (TextView) findViewById(R.id.tv_apply_failed_reason);
        mTvApplyFailedReason.setVisibility(View.GONE);

        mEtNickName = (EditText) findViewById(R.id.et_account_nick);
        mEtRealName = (EditText) findViewById(R.id.et_real_name);
        mEtQQ = (EditText) findViewById(R.id.et_qq_number);
        mEtMobile = (EditText) findViewById(R.id.et_telephone_number);
        mEtIdCard = (EditText) findViewById(R.id.et_id_number);

        // Nick and mobile start from the current user; refreshUI may later replace the mobile with
        // the one from the earlier application.
        mEtNickName.setText(user.getNick());
        mEtMobile.setText(user.getMobile());

        mRlPhotoFront = (RelativeLayout) findViewById(R.id.btn_photo_front);
        mRlPhotoFront.setOnClickListener(this);
        mRlPhotoFrontView = (RelativeLayout)findViewById(R.id.rl_photo_front_view);
        mIvPhotoFront = (ImageView) findViewById(R.id.iv_photo_front);

        mRlPhotoCon = (RelativeLayout) findViewById(R.id.btn_photo_con);
        mRlPhotoCon.setOnClickListener(this);
        mRlPhotoConView = (RelativeLayout)findViewById(R.id.rl_photo_con_view);
        mIvPhotoCon = (ImageView) findViewById(R.id.iv_photo_con);

        mRlPhotoWithHand = (RelativeLayout) findViewById(R.id.btn_photo_with_hand);
        mRlPhotoWithHand.setOnClickListener(this);
        mRlPhotoWithHandView = (RelativeLayout)findViewById(R.id.rl_photo_with_hand_view);
        mIvPhotoWithHand = (ImageView) findViewById(R.id.iv_photo_with_hand);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // The front and back cards share one row, each half the screen width minus 15 dp, with a
        // 6:11 height ratio. For a 1080 px screen where 15 dp is 45 px, each card is 495 x 270 px.
        int front_con_photo_width = (int)(mScreenWidth / 2 - AndroidUtils.dip2px(mContext, 15));
        int front_con_photo_height = front_con_photo_width * 6 / 11;
        mLpFront = new LinearLayout.LayoutParams(front_con_photo_width, front_con_photo_height);
        mLpFront.setMargins(0, 0, AndroidUtils.dip2px(mContext, 5), 0);
        mRlPhotoFront.setLayoutParams(mLpFront);

        mLpCon = new LinearLayout.LayoutParams(front_con_photo_width, front_con_photo_height);
        mLpCon.setMargins(AndroidUtils.dip2px(mContext, 5), 0, 0, 0);
        mRlPhotoCon.setLayoutParams(mLpCon);

        // The hand-held photo spans the width minus 20 dp, matching its 10 dp side margins. At
        // 1080 px, with 20 dp as 60 px, it is 1020 x 556 px.
        int photo_with_hand_width = (int)(mScreenWidth - AndroidUtils.dip2px(mContext, 20));
        int photo_with_hand_height = photo_with_hand_width * 6 / 11;
        mLpWithHand = new LinearLayout.LayoutParams(photo_with_hand_width, photo_with_hand_height);
        mLpWithHand.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 10), 0);
        mRlPhotoWithHand.setLayoutParams(mLpWithHand);

        mCbAgreement = (CheckBox)findViewById(R.id.cb_ixsatro_protocol);
        mCbAgreement.setOnCheckedChangeListener(this);
        mTvAgreement = (TextView)findViewById(R.id.tv_ixsatro_agreement);
        mTvAgreement.setOnClickListener(this);
    }

    /**
     * Shows an earlier application: its form values, the server's message as the failure reason,
     * and its three stored photos. Only the server paths are filled, so resubmitting without
     * picking new photos uploads nothing and sends these addresses unchanged.
     */
    private void refreshUI(CheckVerified checkVerified) {
        mTvApplyTips.setText(R.string.apply_anchor_notice_tips);
        mTvApplyFailedReason.setText(checkVerified.getMsg());
        mTvApplyFailedReason.setVisibility(View.VISIBLE);

        mEtRealName.setText(checkVerified.getFull_name());
        mEtQQ.setText(checkVerified.getQQ());
        mEtMobile.setText(checkVerified.getMobile());
        mEtIdCard.setText(checkVerified.getId_card());

        mRlPhotoFrontView.setVisibility(View.VISIBLE);
        mRlPhotoConView.setVisibility(View.VISIBLE);
        mRlPhotoWithHandView.setVisibility(View.VISIBLE);

        mFrontPhotoPath = checkVerified.getCard_photo1();
        mConPhotoPath = checkVerified.getCard_photo2();
        mHandPhotoPath = checkVerified.getCard_photo3();

        ImageUtils.getImageLoader().displayImage(mFrontPhotoPath, mIvPhotoFront);
        ImageUtils.getImageLoader().displayImage(mConPhotoPath, mIvPhotoCon);
        ImageUtils.getImageLoader().displayImage(mHandPhotoPath, mIvPhotoWithHand);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        if (v == mRightTextView) {
            if (checkData()){
                showWaitDialog();

                // A fresh record is built on every submit, so the upload callbacks write their
                // server paths into the record for this attempt.
                mCheckVerified = new CheckVerified();
                mCheckVerified.setFull_name(mRealName);
                mCheckVerified.setQQ(mQQNumber);
                mCheckVerified.setMobile(mMobileNumber);
                mCheckVerified.setId_card(mIDNumber);
                mCheckVerified.setCard_photo1(mFrontPhotoPath);
                mCheckVerified.setCard_photo2(mConPhotoPath);
                mCheckVerified.setCard_photo3(mHandPhotoPath);
                // Only the first slot that needs an upload starts here. Its callback continues
                // with the remaining slots, so the uploads run one after another.
                if (!TextUtils.isEmpty(mFrontPhotoLocalePath) && !mFrontPhotoLocalePath.equals(mFrontPhotoPath)) {
                    uploadPhoto(mFrontPhotoLocalePath, FRONT_PHOTO);
                } else if (!TextUtils.isEmpty(mConPhotoLocalePath) && !mConPhotoLocalePath.equals(mConPhotoPath)) {
                    uploadPhoto(mConPhotoLocalePath, CON_PHOTO);
                } else if (!TextUtils.isEmpty(mHandPhotoLocalePath) && !mHandPhotoLocalePath.equals(mHandPhotoPath)) {
                    uploadPhoto(mHandPhotoLocalePath, HAND_PHOTO);
                } else {
                    mCheckVerified.setCard_photo1(mFrontPhotoPath);
                    mCheckVerified.setCard_photo2(mConPhotoPath);
                    mCheckVerified.setCard_photo3(mHandPhotoPath);

                    submitLiveData(mCheckVerified);
                }
            }
        } else if (v == mRlPhotoFront) {
            // The slot is remembered before the dialog opens, because the picked image only
            // returns later in onActivityResult, which routes it by mPhotoLocation.
            mPhotoLocation = FRONT_PHOTO;
            showBottomDialog(true, true);
        } else if (v == mRlPhotoCon) {
            mPhotoLocation = CON_PHOTO;
            showBottomDialog(true, true);
        } else if (v == mRlPhotoWithHand) {
            mPhotoLocation = HAND_PHOTO;
            showBottomDialog(true, true);
        } else if (v == mTvAgreement) {
            f.b(mContext, "click_used_protocol");
            // Opens the agreement page under the WAP host in whichever app handles ACTION_VIEW.
            Uri uri = Uri.parse(Constants.WAP_HOST + "/user/reg_agreement");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        // The base class also receives every click, after the handling above.
        super.onClick(v);
    }

    /**
     * Copies the four text fields into the snapshot fields, then checks them in screen order and
     * stops at the first failure with a toast. QQ must have at least 5 characters, so "1234"
     * fails. The mobile number is optional, but when entered it must pass Validator.isMobileNum.
     * Each photo slot passes with either a local path or a server path, and the agreement box must
     * be checked.
     */
    private boolean checkData(){
        mRealName = mEtRealName.getText().toString();
        mQQNumber = mEtQQ.getText().toString();
        mMobileNumber = mEtMobile.getText().toString();
        mIDNumber = mEtIdCard.getText().toString();
        if (TextUtils.isEmpty(mRealName)){
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_input_real_name),
                    Toast.LENGTH_LONG);
            return false;
        }

        if (TextUtils.isEmpty(mQQNumber)){
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_input_QQ_number),
                    Toast.LENGTH_LONG);
            return false;
        }

        if (mQQNumber.length() < 5){
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_input_right_QQ_number),
                    Toast.LENGTH_LONG);
            return false;
        }

        if (!TextUtils.isEmpty(mMobileNumber)){
            if (!Validator.isMobileNum(mMobileNumber)){
                Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        if (TextUtils.isEmpty(mIDNumber)){
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_input_ID_number),
                    Toast.LENGTH_LONG);
            return false;
        }

        if (TextUtils.isEmpty(mFrontPhotoLocalePath) && TextUtils.isEmpty(mFrontPhotoPath)){
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_add_front_photo),
                    Toast.LENGTH_LONG);
            return false;
        }

        if (TextUtils.isEmpty(mConPhotoLocalePath) && TextUtils.isEmpty(mConPhotoPath)){
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_add_con_photo),
                    Toast.LENGTH_LONG);
            return false;
        }

        if (TextUtils.isEmpty(mHandPhotoLocalePath) && TextUtils.isEmpty(mHandPhotoPath)){
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_add_photo_with_hand),
                    Toast.LENGTH_LONG);
            return false;
        }

        if (!mCbAgreement.isChecked()){
            ToastUtil.showToast(getApplicationContext(), R.string.agree_ixsatro_protocol, Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }

    /**
     * A new dialog is created on each call, with this activity as its callback. showCarema is
     * passed to the dialog, and isLoad hides the dialog's delete button.
     */
    private void showBottomDialog(boolean showCarema, boolean isLoad) {
        mBottomDialog = new AnchorBottomDialog(mContext, showCarema);
        mBottomDialog.setCallback(this);
        if (isLoad){
            mBottomDialog.setHideBtnDelete();
        }
        mBottomDialog.show();
    }

    private void hideBottomDialog() {
        // Dismisses only a dialog that exists and is showing, so calling this before any dialog
        // opens, or twice, does nothing.
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
    }

    @Override
    public void share() {

    }

    @Override
    public void reportAnchor() {

    }

    @Override
    public void getPhotoFromAlbum() {
        // ACTION_PICK over images; the picked item's URI comes back as the result Intent's data.
        Intent intent = new Intent(
                Intent.ACTION_PICK);
        intent.setType("image/*");

        String photoFileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
                .format(new Date());

        // A new MediaStore row titled with the current time, down to the second, serves as the
        // output target. Its URI is kept in photoUri, and the row is removed when the result arrives.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, photoFileName);
        photoUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The request code lets onActivityResult tell album results apart from camera results.
        startActivityForResult(intent, ANCHOR_PAGE_TO_ALBUM);

        hideBottomDialog();
    }

    /**
     * The MediaStore row inserted before each album or camera launch. It receives the camera's
     * output and is the fallback URI when the result Intent carries none.
     */
    private Uri photoUri;

    @Override
    public void getPhotoFromCarema() {
        // Because EXTRA_OUTPUT points at the row inserted below, the camera writes the captured
        // image into that row.
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        String photoFileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
                .format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, photoFileName);
        photoUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, ANCHOR_PAGE_TO_CAMERA);
        hideBottomDialog();
    }

    @Override
    public void deletePhoto() {

    }

    private static final int ANCHOR_PAGE_TO_ALBUM = 1;
    private static final int ANCHOR_PAGE_TO_CAMERA = 2;

    /**
     * Turns a picked or captured image into a file path and shows it in the slot chosen earlier.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The inserted row is removed after any album result, and after a camera result other than
        // RESULT_OK (-1), so a cancelled capture leaves no empty entry. A successful capture keeps
        // the row that holds the photo.
        if (photoUri != null && (requestCode == ANCHOR_PAGE_TO_ALBUM
                || (requestCode == ANCHOR_PAGE_TO_CAMERA && resultCode != -1))) {
            getContentResolver().delete(photoUri, null, null);
            photoUri = null;
        }

        String imgUri = null;
        // -1 is Activity.RESULT_OK; any other result leaves every slot unchanged.
        if (resultCode == -1) {
            if (requestCode == ANCHOR_PAGE_TO_ALBUM
                    || requestCode == ANCHOR_PAGE_TO_CAMERA) {
                Uri pickedUri;
                // With no returned Intent or URI, fall back to the URI inserted before launch.
                if (data != null && data.getData() != null) {
                    pickedUri = data.getData();
                } else {
                    pickedUri = photoUri;
                }

                LogUtils.w("onActivityResult uri == " + pickedUri);
                if (pickedUri != null) {
                    String path = null;
                    // The file path comes from the DATA column of the first row. If the query
                    // fails, the path stays null and the method returns without touching any slot.
                    String[] columns = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(pickedUri, columns, null, null, null);
                    if (cursor != null) {
                        try {
                            int col = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            path = cursor.getString(col);
                        } catch (Exception e) {
                            LogUtils.e(LogUtils.getStackTraceString(e));
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(path)) {
                        Uri uri = Uri.fromFile(new File(path));
                        try {
                            imgUri = URLDecoder.decode(uri.toString(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            LogUtils.e(LogUtils.getStackTraceString(e));
                        }
                    } else {
                        return;
                    }
                    if (TextUtils.isEmpty(imgUri)) {
                        LogUtils.d("imgUri is null");
                        return;
                    }
                    // If mPhotoLocation is still 0, no case matches, so the image is neither shown
                    // nor stored.
                    switch (mPhotoLocation) {
                        case FRONT_PHOTO:
                            mRlPhotoFrontView.setVisibility(View.VISIBLE);
                            // Only the front slot logs each loading stage; the other slots display
                            // their image without a listener.
                            ImageUtils.getImageLoader().displayImage(imgUri, mIvPhotoFront, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    LogUtils.d("test", "onLoadingStarted : imageUri = " + imageUri);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    if (failReason.getCause() != null) {
                                        failReason.getCause().printStackTrace();
                                    }
                                    LogUtils.d("test", "onLoadingFailed : imageUri = " + imageUri + ", failReason = " + failReason.getType().toString());
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    LogUtils.d("test", "onLoadingComplete : imageUri = " + imageUri);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    LogUtils.d("test", "onLoadingCancelled : imageUri = " + imageUri);
                                }
                            });
                            // The raw path, not the decoded URI, is stored so that uploadPhoto
                            // gets a file it can open. Because it now differs from the server
                            // path, the slot is marked as needing an upload.
                            mFrontPhotoLocalePath = path;
                            break;
                        case CON_PHOTO:
                            mRlPhotoConView.setVisibility(View.VISIBLE);
                            ImageUtils.getImageLoader().displayImage(imgUri, mIvPhotoCon);
                            mConPhotoLocalePath = path;
                            break;
                        case HAND_PHOTO:
                            mRlPhotoWithHandView.setVisibility(View.VISIBLE);
                            ImageUtils.getImageLoader().displayImage(imgUri, mIvPhotoWithHand);
                            mHandPhotoLocalePath = path;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Set by onClick before the photo dialog opens and read when the image returns.
     */
    private int mPhotoLocation = 0;// 0表示未选择图片位置;1表示正面图片;2表示背面图片;3表示手持图片

    /**
     * 剪切图片
     */
    public void startPhotoZoom(Uri localUri) {
        // A null URI launches nothing.
        if (localUri == null) {
            return;
        }
        // The generic crop action, with cropping enabled. Because return-data is set, the cropped
        // bitmap comes back in the result extras under request code PHOTO_CLIPPER.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(localUri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // outputX outputY 是裁剪后图片的宽和高
        Bitmap bitMap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(localUri);
            // The full image is decoded only to read its width, and it is recycled in the finally
            // block.
            bitMap = BitmapFactory.decodeStream(in);
            // The crop output is capped at 200 x 200 when the source is wider than 200 px or
            // cannot be decoded. Narrower images keep the crop screen's own size.
            if (bitMap == null || bitMap.getWidth() > 200) {
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
            }
        } catch (FileNotFoundException e) {
            // A URI that cannot be opened gets the same 200 x 200 cap.
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            e.printStackTrace();
        } finally {
            if (bitMap != null) {
                bitMap.recycle();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CLIPPER);
    }

    /**
     * 上传一张图片,成功后继续上传下一张或提交资料
     */
    final void uploadPhoto(String localPath, final int photoType) {
        // A toast names the slot being uploaded before the request starts.
        if (photoType == FRONT_PHOTO) {
            ToastUtil.showToast(getApplicationContext(), R.string.uploading_front_photo, Toast.LENGTH_SHORT);
        } else if (photoType == CON_PHOTO) {
            ToastUtil.showToast(getApplicationContext(), R.string.uploading_con_photo, Toast.LENGTH_SHORT);
        } else if (photoType == HAND_PHOTO) {
            ToastUtil.showToast(getApplicationContext(), R.string.uploading_photo_with_hand, Toast.LENGTH_SHORT);
        }
        // The result arrives through ResultCallback, and the chain continues only from inside it,
        // so each upload starts after the previous one has finished.
        mRequest.uploadPhoto(new File(localPath), new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                // On success the server address replaces the local path, so a later submit sees
                // equal paths and skips this slot. The submit follows the last upload that is
                // needed.
                if (result.isSuccess()) {
                    switch (photoType) {
                        case FRONT_PHOTO:
                            // The returned result_data is the photo's server address. It is
                            // written to the server path, the local path and the record.
                            mFrontPhotoPath = result.getResult_data();
                            mFrontPhotoLocalePath = mFrontPhotoPath;
                            mCheckVerified.setCard_photo1(mFrontPhotoPath);

                            // Back and hand-held come next, in that order. The chain continues
                            // only through slots whose local file is not yet uploaded.
                            if (!TextUtils.isEmpty(mConPhotoLocalePath) && !mConPhotoLocalePath.equals(mConPhotoPath)) {
                                uploadPhoto(mConPhotoLocalePath, CON_PHOTO);
                            } else if (!TextUtils.isEmpty(mHandPhotoLocalePath) && !mHandPhotoLocalePath.equals(mHandPhotoPath)) {
                                uploadPhoto(mHandPhotoLocalePath, HAND_PHOTO);
                            } else {
                                submitLiveData(mCheckVerified);
                            }
                            break;
                        case CON_PHOTO:
                            mConPhotoPath = result.getResult_data();
                            mConPhotoLocalePath = mConPhotoPath;
                            mCheckVerified.setCard_photo2(mConPhotoPath);
                            // After the back photo, only the hand-held slot can still need an
                            // upload.
                            if (!TextUtils.isEmpty(mHandPhotoLocalePath) && !mHandPhotoLocalePath.equals(mHandPhotoPath)) {
                                uploadPhoto(mHandPhotoLocalePath, HAND_PHOTO);
                            } else {
                                submitLiveData(mCheckVerified);
                            }
                            break;
                        case HAND_PHOTO:
                            mHandPhotoPath = result.getResult_data();
                            mHandPhotoLocalePath = mHandPhotoPath;
                            mCheckVerified.setCard_photo3(mHandPhotoPath);

                            // Hand-held is last in the order, so its success always leads to
                            // submitting.
                            submitLiveData(mCheckVerified);
                            break;
                    }
                } else if (result.isNetworkErr()) {
                    // A failed upload stops the chain and hides the wait dialog. Slots already
                    // uploaded keep equal paths, so the next submit resumes at the failed slot.
                    hideWaitDialog();
                    ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    hideWaitDialog();
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Sends the record under the current user's uid. The wait dialog is hidden first in every
     * case. Only success closes the activity; on failure the form stays open so the user can
     * submit again.
     */
    final void submitLiveData(CheckVerified checkVerified) {
        mRequest.verified(mController.getUser().getUid(), checkVerified, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.submit_successful, Toast.LENGTH_SHORT);
                    // RESULT_OK is delivered to the activity that called activeForResult, in its
                    // onActivityResult.
                    setResult(RESULT_OK);
                    finish();
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
