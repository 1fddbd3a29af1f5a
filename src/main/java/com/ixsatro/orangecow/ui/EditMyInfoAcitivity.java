/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, two tags and signature,
 * next to read-only account figures taken from the cached user. onCreate reads the uid from the
 * Controller's user, binds the views and requests the profile from the server. The load callback
 * fills the views and the fields that saving later reads: mSex, mFirstLabel, mSecondLabel,
 * mNick_edit_count and mInfoLoaded. The sex dialog, the tag popup and the pick-then-crop image
 * flow change those fields through callbacks. Saving checks the nickname, then uploads the fields
 * and any cropped avatar file, and finishes with RESULT_OK on success.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AnchorInitialInfoResult;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.model.AnchorDefaultInfo;
import com.ixsatro.orangecow.model.AnchorInitialInfo;
import com.ixsatro.orangecow.model.AnchorTag;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Validator;
import com.ixsatro.orangecow.view.ChooseSexDialog;
import com.ixsatro.orangecow.view.ReNickNameDialog;
import com.ixsatro.orangecow.view.SelectTagDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Acts as the click listener for every bound view and as the callback target for the sex dialog,
 * the rename dialog and the tag dialog, so all edits end up in this activity's fields.
 */
public class EditMyInfoAcitivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ChooseSexDialog.OnChooseCallBack, ReNickNameDialog.onReNameCallback, SelectTagDialog.onSelectCallback {
    private TextView mIvBack;
    private TextView mTvHeadTitle;
    private TextView mTvSave;

    private Controller mController;
    ImageView mCvUserIcon;
    EditText mEtUserNick;
    TextView mTxLevel;
    TextView mTxGameCoin;
    TextView mTxAccount;
    TextView mTxXiuDou;
    private TextView mTxRecharge;
    private TextView mTxProfit;
    LinearLayout mLlProfit;
    private TextView mTxObtain;
    TextView mTxSwitchUser;
    TextView mTxApply;
    TextView mTxSex;
    TextView mTxSignLabel1;
    TextView mTxSignLabel2;
    TextView mTxSignature;
    private ImageView mIvArrow;

    /**
     * Path of the latest cropped avatar saved under the app files dir; null until a crop returns,
     * and when set, saveAnchorInfo uploads that file.
     */
    private String mHeadImagePath;
    private ChooseSexDialog mSexDialog;
    private ReNickNameDialog mSaveDialog;
    private SelectTagDialog mTagDialog;
    private PopupWindow mPopupWindow;
    User mUser;
    private int mUId;
    private ImageView mTxAsk;
    String mHeaderIconUrl;
    /**
     * Taken from the server on load; above 0 the nickname field is disabled and saving skips the
     * rename dialog.
     */
    int mNick_edit_count;
    DisplayImageOptions imgOptions;
    /**
     * 0 is shown as the lady string and any other value as the gentleman string, both on load and
     * in selectSex.
     */
    int mSex;
    /**
     * Becomes true only when the response carries user_info; saveInfo refuses to save until then.
     */
    boolean mInfoLoaded;
    /**
     * Tag ids, not list positions; 0 means no tag has been chosen.
     */
    int mFirstLabel;
    int mSecondLabel;
    List<AnchorTag> mUserFirstTag;
    List<AnchorTag> mUserSecondTag;
    /**
     * Starts the screen with no extras; all data is loaded in onCreate.
     */
    public static void active(Context context) {

        Intent i = new Intent(context, EditMyInfoAcitivity.class);
        context.startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        imgOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30.0F));
        mController = Controller.getInstance(getApplicationContext());
        mUser = mController.getUser();
        // mUser is read without a null check, and this uid is used for both the load and the save
        // request.
        mUId = mUser.getUid();
        initView();

        // The wait dialog stays up until the load callback calls hideWaitDialog.
        getMyInfo();

        showWaitDialog();
    }

    @Override
    protected boolean hasFileUploaded() {
        return true;
    }

    private void initView() {
        mIvBack = (TextView) findViewById(R.id.tv_header_left);
        mTvHeadTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        mTvHeadTitle.setText(R.string.my_data);

        mTvSave = (TextView) findViewById(R.id.tv_header_right);
        mTvSave.setText(R.string.save);

        mCvUserIcon = (ImageView) findViewById(R.id.cv_user_icon);

        mEtUserNick = (EditText) findViewById(R.id.et_user_name);

        mTxSex = (TextView) findViewById(R.id.sexTx);

        mTxLevel = (TextView) findViewById(R.id.levelTv);

        mTxAsk = (ImageView) findViewById(R.id.tv_ask);

        mTxGameCoin = (TextView) findViewById(R.id.tv_game_coin);

        mTxRecharge = (TextView) findViewById(R.id.rechargeTx);

        mTxAccount = (TextView) findViewById(R.id.tv_number);

        mTxXiuDou = (TextView) findViewById(R.id.tv_xd);

        mTxProfit = (TextView) findViewById(R.id.tv_my_profit);

        mLlProfit = (LinearLayout) findViewById(R.id.ll_profit);

        mTxObtain = (TextView) findViewById(R.id.obtainTx);

        mTxSwitchUser = (TextView) findViewById(R.id.switch_user);

        mTxApply = (TextView) findViewById(R.id.applyTx);

        /** 主播直播阶段 */
        mTxNature = (TextView) findViewById(R.id.natureTv);

        mTxSignLabel1 = (TextView) findViewById(R.id.signLabel1);
        mTxSignLabel2 = (TextView) findViewById(R.id.signLabel2);
        mIvArrow = (ImageView)findViewById(R.id.iv_arrow);
        mTxSignature = (TextView) findViewById(R.id.et_signature);
        // Every listener is this activity, so all taps go through onClick, which tells the views
        // apart by identity.
        mTxApply.setOnClickListener(this);
        mTxAsk.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mTxSex.setOnClickListener(this);
        mTxRecharge.setOnClickListener(this);
        mTxObtain.setOnClickListener(this);
        mTxSwitchUser.setOnClickListener(this);
        mTxSignLabel1.setOnClickListener(this);
        mIvArrow.setOnClickListener(this);
        mTxSignLabel2.setOnClickListener(this);
        mCvUserIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mIvBack) {
            finish();
        } else if (view == mTvSave) {
            saveInfo();
        } else if (view == mCvUserIcon) {
            changeAnchorIcon();
        } else if (view == mTxAsk) {
            Intent intent = new Intent(this, ForumActivity.class);
            // Opens ForumActivity with a title extra and a url built from Constants.WAP_HOST plus
            // the explain path.
            intent.putExtra("title", "说明");
            intent.putExtra("url", Constants.WAP_HOST + "/explain");
            startActivity(intent);
        } else if (view == mTxSex) {
            chooseSex();
        } else if (view == mTxRecharge) {
            // recharge has no action here
        } else if (view == mTxObtain) {
            MobclickAgent.onEvent(mContext, "click_my_task");
            startActivity(new Intent(mContext, MyTaskListActivity.class));
        } else if (view == mTxSwitchUser) {
            BindPhoneActivity.active(mContext);
        } else if (view == mTxSignLabel2 || view == mTxSignLabel1 || view == mIvArrow) {
            selectTags(view);
        } else if (view == mTxApply) {//to request for a living room
            LiveNoticeActivity.active(mContext);
        }
    }

    private void saveInfo() {
        if (!mInfoLoaded) {
            ToastUtil.showToast(getApplicationContext(), "资料加载失败，请稍后重试", Toast.LENGTH_SHORT);
            return;
        }
        //昵称只能修改一次
        if (mNick_edit_count > 0) {
            this.saveAnchorInfo("");
        } else {
            String content = mEtUserNick.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(getApplicationContext(), R.string.nick_not_empty, 1);
            } else {
                // calcTextSize must fall in 4 to 16 inclusive: a size of 3 or 17 is rejected and
                // 16 passes. The same checks run again in saveAnchorInfo after confirmation.
                int length = StringUtils.calcTextSize(content);
                if (length < 4 || length > 16) {
                    ToastUtil.showToast(getApplicationContext(), R.string.nick_length_check_err, 1);
                } else if (!Validator.isCheckName(content)) {
                    ToastUtil.showToast(getApplicationContext(), R.string.nick_wrongful, 1);
                } else {
                    // The dialog reports back through confirm(name) or cancel().
                    mSaveDialog = new ReNickNameDialog(mContext, content, this);
                    mSaveDialog.show();
                }
            }
        }
    }

    private void chooseSex() {
        // The dialog is built once; setmSex below resets it to the current mSex on every show, so
        // it reflects the loaded or last picked value.
        if (mSexDialog == null) {
            mSexDialog = new ChooseSexDialog(mContext, mSex);
            mSexDialog.setCallback(this);
        }
        mSexDialog.setmSex(mSex);
        mSexDialog.show();
    }

    /**
     * The dialog and popup are built on the first tap only, so the tag lists and starting wheel
     * positions are those present at that moment. The popup is always anchored below
     * mTxSignLabel1, whichever view was tapped.
     */
    private void selectTags(View view) {
        if (mPopupWindow == null) {
            if (mTagDialog == null) {
                // The wheels start at the positions of the chosen tags; the labels hold tag ids.
                mTagDialog = new SelectTagDialog(mContext, indexOf(mUserFirstTag, mFirstLabel), indexOf(mUserSecondTag, mSecondLabel), EditMyInfoAcitivity.this);
                mTagDialog.setmUserFirstTag(mUserFirstTag);
                mTagDialog.setmUserSecondTag(mUserSecondTag);
            }
            mPopupWindow = new PopupWindow(mTagDialog.getmView(), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            // An empty background drawable together with outside-touchable lets a tap outside the
            // popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        }
        mPopupWindow.showAsDropDown(mTxSignLabel1, 0, 0);
        mPopupWindow.update();
    }


    /**
     * Position of the tag with this id in the list, or 0 when it is not there.
     */
    private static int indexOf(List<AnchorTag> tags, int id) {
        // A null list or a missing id yields 0. Example: ids [5, 9, 12] with id 9 returns 1; id 7
        // returns 0, the same as the first position.
        for (int i = 0; tags != null && i < tags.size(); i++) {
            if (tags.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Only disables the field; nothing re-enables it on this screen.
     */
    final void nickStateChange() {
        if (mNick_edit_count > 0)
            mEtUserNick.setEnabled(false);
    }

    /**
     * 更换主播头像
     */
    private void changeAnchorIcon() {
        // Request code 1 picks an image from the gallery; onActivityResult passes it to
        // startPhotoZoom, whose crop comes back as request code 3.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the man radio button to 1 and any other checked id to 0, the same coding the sex
        // labels use.
        if (checkedId == R.id.rb_man) {
            mSex = 1;
        } else
            mSex = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on request code only: 1 is the picked image, 3 is the crop result.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The cropped bitmap arrives in the data extra because startPhotoZoom sets
                        // return-data to true.
                        Bitmap bitmap = extras.getParcelable("data");
                        // A timestamped name writes each crop to a new file, and mHeadImagePath
                        // always points at the latest one.
                        String name = "user_icon_" + System.currentTimeMillis() + ".png";
                        mHeadImagePath = ImageUtils.saveBitmap(getFilesDir(), name, bitmap);
                        String imageUri = Uri.fromFile(new File(mHeadImagePath)).toString();
                        ImageUtils.getImageLoader().displayImage(imageUri, mCvUserIcon, imgOptions);
                    }
                }
        }
    }


    public void startPhotoZoom(Uri uri) {
        // A pick result without a uri launches no crop.
        if (uri == null) {

            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && bitmap.getWidth() > 200) {
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
            }
        } catch (FileNotFoundException e) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            e.printStackTrace();
        } finally {
            // The probe bitmap is recycled and the stream closed in every case, since only the
            // width was needed.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Asks the crop to return the bitmap in the result extras, which case 3 reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    private void getMyInfo() {
        // Profile loading is just the anchor info request.
        getAnchorInfo();
    }

    private void getAnchorInfo() {
        mRequest.getAnchorDefaultInfo(mUId, new ResultCallback<AnchorInitialInfoResult>() {
            @Override
            public void onCallback(AnchorInitialInfoResult result) {
                // The wait dialog is hidden first, on success and failure alike.
                hideWaitDialog();
                if (result.isSuccess()) {
                    AnchorInitialInfo anchorInitialInfo = result.getAnchorInitialInfo();
                    if (anchorInitialInfo != null) {
                        AnchorDefaultInfo anchorDefaultInfo = anchorInitialInfo.getUser_info();
                        if (anchorDefaultInfo != null) {
                            // mInfoLoaded is set only on this branch, so a response without
                            // user_info leaves saving blocked.
                            mEtUserNick.setText(anchorDefaultInfo.getNick());
                            mSex = anchorDefaultInfo.getSex();
                            mInfoLoaded = true;
                            if (mSex == 0) {
                                mTxSex.setText(R.string.lady);
                            } else {
                                mTxSex.setText(R.string.gentleman);
                            }
                            mHeaderIconUrl = anchorDefaultInfo.getHead_image_url();
                            if (!TextUtils.isEmpty(mHeaderIconUrl)) {
                                ImageUtils.getImageLoader().displayImage(mHeaderIconUrl, mCvUserIcon, imgOptions);
                            } else {
                                mCvUserIcon.setImageResource(R.drawable.header_default_icon);
                            }
                            // The edit count must be stored before nickStateChange, which reads
                            // it.
                            mNick_edit_count = anchorDefaultInfo.getNick_edit_count();
                            nickStateChange();
                            // Level, coins and beans come from the cached mUser, not from this
                            // response.
                            mTxLevel.setText(mUser.getUser_level());

                            mTxGameCoin.setText(mUser.getYb());
                            mTxXiuDou.setText(mUser.getXd());
                            // A stored phone shows the formatted number with the change-binding
                            // label; otherwise the nickname is shown with the bind-phone label.
                            String phone = mUser.getMobile();
                            if (!TextUtils.isEmpty(phone)) {
                                mTxSwitchUser.setText("更改绑定");
                                mTxAccount.setText("(" + StringUtils.getFormatPhone(phone) + ")");
                            } else {
                                mTxAccount.setText("(" + mUser.getNick() + ")");
                                mTxSwitchUser.setText("绑定手机");
                            }

                            // anchor_id 0 shows the not-open text, shows the apply button and
                            // hides profit; any other id is shown as text along with the profit
                            // row fed from income_yb.
                            if (mUser.getAnchor_id() == 0) {
                                mTxNature.setText(R.string.not_open_live);
                                mTxApply.setVisibility(View.VISIBLE);
                                mLlProfit.setVisibility(View.GONE);
                            } else {
                                mTxNature.setText("" + mUser.getAnchor_id());
                                mTxApply.setVisibility(View.GONE);
                                mLlProfit.setVisibility(View.VISIBLE);
                                setProfit(anchorDefaultInfo.getIncome_yb());
                            }
                            // With no signature the placeholder string is shown; saveAnchorInfo
                            // turns that placeholder back into an empty signature.
                            if (!TextUtils.isEmpty(anchorDefaultInfo.getSignature()))
                                mTxSignature.setText(anchorDefaultInfo.getSignature());
                            else
                                mTxSignature.setText(R.string.guy_is_lazy);

                        } else {
                            LogUtils.e("there is not user_info");
                        }
                        // The tag lists are stored even when user_info is missing, but labels and
                        // ids are set only when both are present.
                        mUserFirstTag = anchorInitialInfo.getUser_tag_one();
                        if (mUserFirstTag != null && mUserFirstTag.size() > 0 && anchorDefaultInfo != null) {
                            // A nonzero tag_one is matched by id. Example: tag_one 9 with list ids
                            // [5, 9] sets mFirstLabel to 9 and shows the second tag's name. With
                            // no match, the label and mFirstLabel keep their earlier values.
                            if (anchorDefaultInfo.getTag_one() != 0) {
                                for (int i = 0; i < mUserFirstTag.size(); i++) {
                                    AnchorTag tag = mUserFirstTag.get(i);
                                    if (tag.getId() == anchorDefaultInfo.getTag_one()) {
                                        mFirstLabel = tag.getId();
                                        mTxSignLabel1.setText(tag.getName());
                                        break;
                                    }
                                }
                            } else {
                                mTxSignLabel1.setText(R.string.select_signLabel);
                                mFirstLabel = 0;
                            }

                        } else if (anchorDefaultInfo != null) {
                            LogUtils.e("there is not user_tag_one");
                        } else {
                            LogUtils.e("there is user_tag_one, but no user_info");
                        }
                        // Same rules as the first tag list, applied to tag_two and mSecondLabel.
                        mUserSecondTag = anchorInitialInfo.getUser_tag_two();
                        if (mUserSecondTag != null && mUserSecondTag.size() > 0 && anchorDefaultInfo != null) {
                            if (anchorDefaultInfo.getTag_two() != 0) {
                                for (int i = 0; i < mUserSecondTag.size(); i++) {
                                    AnchorTag tag = mUserSecondTag.get(i);
                                    if (tag.getId() == anchorDefaultInfo.getTag_two()) {
                                        mSecondLabel = tag.getId();
                                        mTxSignLabel2.setText(tag.getName());
                                        break;
                                    }
                                }
                            } else {
                                mSecondLabel = 0;
                                mTxSignLabel2.setText(R.string.select_signLabel);
                            }
                        } else if (anchorDefaultInfo != null) {
                            LogUtils.e("there is not user_tag_two");
                        } else {
                            LogUtils.e("there is user_tag_two, but no user_info");
                        }
                    } else {
                        LogUtils.e("there is not AnchorDefaultInfo from the result");
                    }

                } else {
                    if (result.isNetworkErr()) {
                    } else {
                    }
                }
            }
        });
    }

    /**
     * Shows the live-stage text, set in the load callback.
     */
    TextView mTxNature;

    /**
     * Builds the profit, two spaces, then the unit string, with only the profit part black.
     * Example: "120" colors characters 0 to 3. profit must be non-null, since its length sets the
     * span.
     */
    final void setProfit(String profit) {
        String num_profit = getString(R.string.num_profit);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(profit).append("  ").append(num_profit);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, profit.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTxProfit.setText(spannableStringBuilder);
    }


    /**
     * Takes the confirmed nickname, or re-reads the field when given an empty value, and applies
     * the same non-empty, length and validator checks as saveInfo.
     */
    private void saveAnchorInfo(String content) {
        if (content == null || content == "") {
            content = mEtUserNick.getText().toString().trim();
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(getApplicationContext(), R.string.nick_not_empty, 1);
        } else {
            int length = StringUtils.calcTextSize(content);
            if (length < 4 || length > 16) {
                ToastUtil.showToast(getApplicationContext(), R.string.nick_length_check_err, 1);
            } else if (!Validator.isCheckName(content)) {
                ToastUtil.showToast(getApplicationContext(), R.string.nick_wrongful, 1);
            } else {

                // The wait dialog stays up until the save callback hides it.
                showWaitDialog();
                AnchorDefaultInfo info = new AnchorDefaultInfo();
                info.setUid(mUId);
                info.setNick(content);
                // Sex and both tag ids are the current values, as last set by load, the dialogs or
                // the popup.
                info.setSex(mSex);
                // The signature is read from the displayed text. When the server returned none,
                // that text is the lazy-guy placeholder string, which is sent as empty.
                String signature = mTxSignature.getText().toString();
                info.setSignature(getString(R.string.guy_is_lazy).equals(signature) ? "" : signature);
                info.setTag_one(mFirstLabel);
                info.setTag_two(mSecondLabel);
                // With no crop made on this screen, headFile stays null and only the text fields
                // are passed.
                File headFile = null;
                if (!TextUtils.isEmpty(mHeadImagePath)) {
                    headFile = new File(mHeadImagePath);
                }
                mRequest.saveAnchorDefaultInfo(info, headFile, new ResultCallback<IntegralResult>() {
                    @Override
                    public void onCallback(IntegralResult result) {
                        hideWaitDialog();
                        // On success the user info is refreshed through GameShowService, RESULT_OK
                        // is set and the screen closes. On failure the server message is shown and
                        // the screen stays open for another try.
                        if (result.isSuccess()) {
                            ToastUtil.showToast(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
                            GameShowService.refreshUserInfo(mContext);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            LogUtils.w("save anchor default info failed and result code = " + result.getResult_code());
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(EditMyInfoAcitivity.this), Toast.LENGTH_SHORT);
                        }

                    }
                });
            }
        }
    }

    @Override
    public void confirm(String name) {
        saveAnchorInfo(name);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void selectSex(int sex) {
        mSex = sex;
        if (mSex == 0) {
            mTxSex.setText(R.string.lady);
        } else {
            mTxSex.setText(R.string.gentleman);
        }
    }

    @Override
    public void select(AnchorTag tag,int level) {
        if(level == 0) {
            for(int i=0;i < mUserFirstTag.size() ;i++) {
                AnchorTag user_tag = mUserFirstTag.get(i);
                if(user_tag.getId() == tag.getId()) {
                    mFirstLabel = user_tag.getId();
                    mTxSignLabel1.setText(user_tag.getName());
                    break;
                }
            }
        } else {
            for(int i=0;i<mUserSecondTag.size();i++) {
                AnchorTag user_tag = mUserSecondTag.get(i);
                if(user_tag.getId()==tag.getId()) {
                    mSecondLabel = user_tag.getId();
                    mTxSignLabel2.setText(user_tag.getName());
                    break;
                }
            }
        }

    }
}
