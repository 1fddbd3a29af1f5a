/*
 * Lets the signed-in user view and edit an anchor profile: nick, avatar, sex, birthday, two tags,
 * hobby and signature. onCreate builds the views and the tag popup, then requests the stored
 * profile for the user's uid, and the callback fills the widgets and the shared fields that the
 * listeners later overwrite. The avatar takes two activity results in turn, a gallery pick
 * (request code 1) and then a crop (code 3), and the cropped image is saved to a local file whose
 * path is kept for upload. Saving validates the text, may go through a rename dialog, and sends
 * the profile with that file.
 */
package com.ixsatro.orangecow.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.AnchorTagAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AnchorInitialInfoResult;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.model.AnchorDefaultInfo;
import com.ixsatro.orangecow.model.AnchorInitialInfo;
import com.ixsatro.orangecow.model.AnchorTag;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Validator;
import com.ixsatro.orangecow.view.ReNickNameDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EditAnchorInfoAcitivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ReNickNameDialog.onReNameCallback {

    ImageView mCvUserIcon;
    EditText mEtUserNick, mEtUserInteresting, mEtUserSignature;
    TextView mTvBirthday;
    Button mBtnFirstLabel, mBtnSecondLabel;
    RadioButton mRbMan, mRbWoman;
    private LinearLayout mLlLabel;
    private ImageView mIvBack;
    private RadioGroup mRgSexSelector;
    private TextView mTvSave;
    private ListView mLvTag;
    private ImageButton mIbtnData;

    /**
     * Two adapters share the single popup ListView; whichever one is currently set on it tells
     * onItemClick which label is being chosen.
     */
    AnchorTagAdapter mAdapterFirstTag, mAdapterSecondTag;
    private TagDismissListener mTagListener;
    private PopupWindow mPopTag;

    /**
     * Nick edit count from the server; when above zero the nick field is disabled and saveInfo
     * skips the rename dialog.
     */
    int mNick_edit_count;
    /**
     * Local path of the last cropped avatar, set in onActivityResult; when empty, saveAnchorInfo
     * sends no file.
     */
    private String mHeadImagePath;
    String mHeaderIconUrl;
    /**
     * mSex is 1 for man and 0 otherwise; the label fields hold tag ids, with 0 meaning none
     * chosen.
     */
    int mSex, mFirstLabel, mSecondLabel;
    /**
     * Birthday in epoch seconds, not milliseconds: it is multiplied by 1000 when loaded into a
     * Calendar and divided by 1000 when taken from the date picker.
     */
    long mBirthday;

    private int mUId;

    /**
     * Tag lists from the server, kept after load; each is also handed to its adapter.
     */
    List<AnchorTag> mUserFirstTag;

    List<AnchorTag> mUserSecondTag;
    private Controller mController;
    private User mUser;
    DisplayImageOptions imgOptions;
    private ReNickNameDialog mDialog;

    /**
     * Reports true to BaseActivity for every call.
     */
    @Override
    protected boolean hasFileUploaded() {
        return true;
    }

    /**
     * Starts this screen without extras or a result request; the user comes from Controller in
     * onCreate.
     */
    public static void active(Context context) {
        Intent intent = new Intent(context, EditAnchorInfoAcitivity.class);
        context.startActivity(intent);
    }

    /**
     * Reads the uid before initView and getAnchorInfo, because the request is keyed on it; the
     * wait dialog stays up until the load callback hides it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_anchor_info);
        int mImgSize = AndroidUtils.dip2px(mContext, 50.0F);
        imgOptions = ImageUtils.getHeaderImgOptions(mImgSize);
        mController = Controller.getInstance(getApplicationContext());
        mUser = mController.getUser();
        mUId = mUser.getUid();
        initView();
        getAnchorInfo();
        showWaitDialog();
        setLeftTitleOnClick();
    }

    /**
     * Wires every clickable view to this activity's single onClick and sets up the tag popup once,
     * so later calls only swap its adapter.
     */
    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mCvUserIcon = (ImageView) findViewById(R.id.cv_user_icon);
        mEtUserNick = (EditText) findViewById(R.id.et_user_name);
        mLlLabel = (LinearLayout) findViewById(R.id.ll_label);
        mBtnFirstLabel = (Button) findViewById(R.id.btn_first_personal_label);
        mBtnSecondLabel = (Button) findViewById(R.id.btn_second_personal_label);
        mRgSexSelector = (RadioGroup) findViewById(R.id.rg_sex_selector);
        mRbMan = (RadioButton) findViewById(R.id.rb_man);
        mRbWoman = (RadioButton) findViewById(R.id.rb_woman);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mIbtnData = (ImageButton) findViewById(R.id.ibtn_birthday);
        mEtUserInteresting = (EditText) findViewById(R.id.et_user_interesting);
        mEtUserSignature = (EditText) findViewById(R.id.et_signature);

        mIvBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mBtnFirstLabel.setOnClickListener(this);
        mBtnSecondLabel.setOnClickListener(this);
        mIbtnData.setOnClickListener(this);
        mRgSexSelector.setOnCheckedChangeListener(this);
        mCvUserIcon.setOnClickListener(this);
        // Must run before getAnchorInfo's callback, which fills the adapters created here.
        initTabPop();
    }

    /**
     * Dispatches by view identity; for the two label buttons the popup is shown first, then the
     * button is marked selected until TagDismissListener clears both on dismiss.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) {
            this.finish();
        } else if (v == mTvSave) {
            saveInfo();
        } else if (v == mCvUserIcon) {
            changeAnchorIcon();
        } else if (v == mBtnFirstLabel) {
            showTabPop(true);
            mBtnFirstLabel.setSelected(true);
        } else if (v == mBtnSecondLabel) {
            showTabPop(false);
            mBtnSecondLabel.setSelected(true);
        } else if (v == mIbtnData) {
            showDateDialog();
        }
    }

    /**
     * Once the nick has been edited, the empty argument makes saveAnchorInfo read the nick field
     * and skip the rename dialog. Otherwise the same checks as saveAnchorInfo run here, so errors
     * show before the dialog opens; the dialog's confirm then calls saveAnchorInfo with the name
     * it returns.
     */
    private void saveInfo() {
        if (mNick_edit_count > 0) {
            saveAnchorInfo("");
        } else {
            String nick = mEtUserNick.getText().toString().trim();
            if (TextUtils.isEmpty(nick)) {
                ToastUtil.showToast(
                        getApplicationContext(), R.string.nick_not_empty, Toast.LENGTH_LONG);
            } else if (StringUtils.calcTextSize(nick) < 4 || StringUtils.calcTextSize(nick) > 16) {
                ToastUtil.showToast(
                        getApplicationContext(), R.string.nick_length_check_err, Toast.LENGTH_LONG);
            } else if (!Validator.isCheckName(nick)) {
                ToastUtil.showToast(
                        getApplicationContext(), R.string.nick_wrongful, Toast.LENGTH_LONG);
            } else if (StringUtils.calcTextSize(mEtUserInteresting.getText().toString().trim()) > 20) {
                ToastUtil.showToast(getApplicationContext(), R.string.character_not_more_than_20
                        , Toast.LENGTH_LONG);
            } else if (StringUtils.calcTextSize(mEtUserSignature.getText().toString().trim()) > 92) {
                ToastUtil.showToast(getApplicationContext(), R.string.character_not_more_than_92
                        , Toast.LENGTH_LONG);
            } else {
                mDialog = new ReNickNameDialog(mContext, nick, this);
                mDialog.show();
            }
        }
    }

    /**
     * Locks the nick field once it has been edited; called after load sets mNick_edit_count, and
     * it never re-enables the field.
     */
    final void nickStateChange() {
        if (mNick_edit_count > 0) {
            mEtUserNick.setEnabled(false);
        }
    }

    /**
     * Request code 1 leads to startPhotoZoom in onActivityResult.
     */
    private void changeAnchorIcon() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Seeds the picker from the displayed birthday text in year-month-day form, falling back to
     * 1990, January, day 1 when the text does not split into three parts.
     */
    private void showDateDialog() {
        Calendar origin = Calendar.getInstance(Locale.CHINA);

        int defMonth = 0;
        int defYear = 1990;
        int defDay = 1;

        String[] date = mTvBirthday.getText().toString().trim().split("-");
        if (date != null && date.length == 3) {
            defYear = StringUtils.toInt(date[0]);
            // Calendar months are 0-based, so "1995-07-15" gives year 1995, month 6, day 15.
            defMonth = StringUtils.toInt(date[1]) - 1;
            defDay = StringUtils.toInt(date[2]);
        }

        int year, month, day;
        // Values that are zero, negative or otherwise out of range are replaced by the defaults
        // before they reach the Calendar.
        year = defYear == 0 ? 1990 : defYear;
        month = defMonth < 0 ? 0 : defMonth;
        day = defDay > 0 ? defDay : 1;

        // Reading the fields back after set lets the lenient Calendar roll over impossible dates:
        // "2000-02-30" becomes 1 March 2000 before the picker sees it.
        origin.set(year, month, day);

        year = origin.get(Calendar.YEAR);
        month = origin.get(Calendar.MONTH);
        day = origin.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dp = new DatePickerDialog(
                this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, hence the +1 for display; a pick of 1995, 6, 5 shows
                // "1995-07-05".
                StringBuffer sb = new StringBuffer().append(
                        String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                // set(year, month, day) keeps the current time of day from getInstance, so the
                // stored seconds include it.
                Calendar c = Calendar.getInstance();
                c.set(year, monthOfYear, dayOfMonth);
                mBirthday = c.getTimeInMillis() / 1000;
                mTvBirthday.setText(sb.toString());
            }
        }, year, month, day);
        dp.show();
    }

    /**
     * Any id other than rb_man, woman included, maps to 0; checking a button in the load callback
     * also passes through here.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_man) {
            mSex = 1;
        } else {
            mSex = 0;
        }
    }

    /**
     * Dismissing first also fires TagDismissListener, which clears both buttons' selected state.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPopTag.dismiss();
        // Compares adapter identity to tell which popup is open, since showTabPop set that adapter
        // just before showing.
        if (mAdapterFirstTag == mLvTag.getAdapter()) {
            AnchorTag tag = mAdapterFirstTag.getItem(position);
            mBtnFirstLabel.setText(tag.getName());
            mFirstLabel = tag.getId();
        } else {
            AnchorTag tag = mAdapterSecondTag.getItem(position);
            mBtnSecondLabel.setText(tag.getName());
            mSecondLabel = tag.getId();
        }
    }

    /**
     * Both adapters are empty until the load callback calls setData on them.
     */
    private void initTabPop() {
        View popLayout = LayoutInflater.from(this).inflate(R.layout.hot_word_layout, null);
        mLvTag = (ListView) popLayout.findViewById(R.id.lv_hot_word);
        mLvTag.setSelector(R.color.color_00b7ee);
        mAdapterFirstTag = new AnchorTagAdapter(mContext, 1);
        mAdapterSecondTag = new AnchorTagAdapter(mContext, 1);
        mLvTag.setAdapter(mAdapterFirstTag);
        mTagListener = new TagDismissListener();
        mLvTag.setOnItemClickListener(this);

        // Popup is the screen width minus 50dp, measured in pixels.
        int popWidth = getWindowManager().getDefaultDisplay().getWidth() - AndroidUtils.dip2px(mContext, 50.0F);
        mPopTag = new PopupWindow(popLayout, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopTag.setOnDismissListener(mTagListener);
        // A fully transparent background drawable; the popup is focusable and ignores outside
        // touches.
        mPopTag.setBackgroundDrawable(new ColorDrawable(0));
        mPopTag.setFocusable(true);
        mPopTag.setOutsideTouchable(false);
    }

    /**
     * true shows the first tag list and false the second; the ListView's adapter is switched
     * before the popup drops down below the label row.
     */
    private void showTabPop(boolean type) {
        if (type) {
            mLvTag.setAdapter(mAdapterFirstTag);
            mAdapterFirstTag.notifyDataSetChanged();
        } else {
            mLvTag.setAdapter(mAdapterSecondTag);
            mAdapterSecondTag.notifyDataSetChanged();
        }
        mPopTag.showAsDropDown(mLlLabel);
    }

    /**
     * 选择完图片后，调用此函数进行剪裁然后存储图片。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the gallery pick and hands its uri to startPhotoZoom; code 3 is the
        // crop result.
        super.onActivityResult(requestCode, resultCode, data);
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
                        // With return-data set, the crop returns its bitmap in the "data" extra;
                        // it is written to the app's files directory under a name stamped with the
                        // current millis, and a file uri of it is shown at once as the preview.
                        Bitmap bitmap = extras.getParcelable("data");
                        mHeadImagePath = ImageUtils.saveBitmap(getFilesDir(), "user_icon_" + System.currentTimeMillis() + ".png", bitmap);
                        String imgUrl = Uri.fromFile(new File(mHeadImagePath)).toString();
                        ImageUtils.getImageLoader().displayImage(imgUrl, mCvUserIcon, imgOptions);
                    }
                }
                break;
        }
    }

    /**
     * 剪裁图片
     */
    public void startPhotoZoom(Uri uri) {
        // A pick without a uri is dropped and the avatar stays unchanged.
        if (uri == null) {
            return;
        }
        Bitmap bitmap = null;
        InputStream in = null;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        try {
            in = getContentResolver().openInputStream(uri);
            // The full image is decoded only to read its width; outputX and outputY of 200 are
            // requested only when it is wider than 200, so a 150-pixel-wide image is cropped at
            // its own size.
            bitmap = BitmapFactory
                    .decodeStream(in);
            if (bitmap != null && bitmap.getWidth() > 200) {
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
            }
        } catch (FileNotFoundException e) {
            // When the uri cannot be opened, the 200 by 200 output is still requested.
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            e.printStackTrace();
        } finally {
            // The probe bitmap and the stream are released whether or not decoding worked.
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

        // Code 3 routes the result back to onActivityResult's crop branch.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Loads the profile for mUId and fills every field; any failed result shows a toast and closes
     * the screen, so editing never starts without server data.
     */
    private void getAnchorInfo() {
        mRequest.getAnchorDefaultInfo(mUId, new ResultCallback<AnchorInitialInfoResult>() {
            @Override
            public void onCallback(AnchorInitialInfoResult initialResult) {
                hideWaitDialog();
                if (initialResult.isSuccess()) {
                    AnchorInitialInfo anchorInitialinfo = initialResult.getAnchorInitialInfo();
                    if (anchorInitialinfo != null) {
                        AnchorDefaultInfo user_info = anchorInitialinfo.getUser_info();
                        if (user_info != null) {
                            mEtUserNick.setText(user_info.getNick());
                            mEtUserSignature.setText(user_info.getSignature());
                            mSex = user_info.getSex();
                            // Sex 0 checks woman and any other value man; setChecked also fires
                            // onCheckedChanged, which reassigns mSex.
                            if (mSex == 0) {
                                mRbWoman.setChecked(true);
                            } else {
                                mRbMan.setChecked(true);
                            }
                            mHeaderIconUrl = user_info.getHead_image_url();
                            if (!TextUtils.isEmpty(mHeaderIconUrl)) {
                                ImageUtils.getImageLoader().displayImage(mHeaderIconUrl, mCvUserIcon, imgOptions);
                            } else {
                                mCvUserIcon.setImageResource(R.drawable.header_default_icon);
                            }
                            // Must be stored before nickStateChange, which reads it.
                            mNick_edit_count = user_info.getNick_edit_count();
                            nickStateChange();
                            mBirthday = user_info.getBirthday();
                            // A zero birthday shows a fixed default date instead of the stored
                            // value; mBirthday itself stays 0 until a date is picked.
                            if (mBirthday != 0) {
                                int month;
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(mBirthday * 1000);
                                month = calendar.get(Calendar.MONTH) + 1;
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                mTvBirthday.setText(DateUtil.formatDate(mBirthday, "yyyy-MM-dd"));
                            } else {
                                mTvBirthday.setText(DateUtil.formatDate(631123200L, "yyyy-MM-dd"));
                            }
                            // An empty hobby is replaced by the null_string resource rather than
                            // left as it is.
                            String hobby = user_info.getHobby();
                            if (!TextUtils.isEmpty(hobby)) {
                                mEtUserInteresting.setText(hobby);
                            } else {
                                mEtUserInteresting.setText(R.string.null_string);
                            }
                        } else {
                            LogUtils.e("there is not user_info");
                        }

                        // Tag lists are only applied when non-empty and when user_info exists; the
                        // saved tag is matched by id.
                        mUserFirstTag = anchorInitialinfo.getUser_tag_one();
                        if (mUserFirstTag != null && mUserFirstTag.size() > 0 && user_info != null) {
                            mAdapterFirstTag.setData(mUserFirstTag);
                            // A non-zero saved tag whose id is not in the list leaves mFirstLabel
                            // and the button text unchanged.
                            if (user_info.getTag_one() != 0) {
                                for (int i = 0; i < mUserFirstTag.size(); i++) {
                                    AnchorTag tag = mUserFirstTag.get(i);
                                    if (tag.getId() == user_info.getTag_one()) {
                                        mFirstLabel = tag.getId();
                                        mBtnFirstLabel.setText(tag.getName());
                                        break;
                                    }
                                }
                            } else {
                                mBtnFirstLabel.setText("请选择");
                                mFirstLabel = 0;
                            }
                        } else {
                            if (user_info != null) {
                                LogUtils.e("there is not user_tag_one");
                            } else {
                                LogUtils.e("there is user_tag_one, but no user_info");
                            }
                        }

                        // Same handling as the first tag list, for the second label.
                        mUserSecondTag = anchorInitialinfo.getUser_tag_two();
                        if (mUserSecondTag != null && mUserSecondTag.size() > 0 && user_info != null) {
                            mAdapterSecondTag.setData(mUserSecondTag);
                            if (user_info.getTag_two() != 0) {
                                for (int i = 0; i < mUserSecondTag.size(); i++) {
                                    AnchorTag tag = mUserSecondTag.get(i);
                                    if (tag.getId() == user_info.getTag_two()) {
                                        mSecondLabel = tag.getId();
                                        mBtnSecondLabel.setText(tag.getName());
                                        break;
                                    }
                                }
                            } else {
                                mSecondLabel = 0;
                                mBtnSecondLabel.setText("请选择");
                            }
                        } else {
                            if (user_info != null) {
                                LogUtils.e("there is not user_tag_two");
                            } else {
                                LogUtils.e("there is user_tag_two, but no user_info");
                            }
                        }
                    } else {
                        LogUtils.e("there is not AnchorDefaultInfo from the result");
                    }
                } else {
                    LogUtils.w("get anchor default info failed, network error = " + initialResult.isNetworkErr());
                    ToastUtil.showToast(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT);
                    finish();
                }
            }
        });
    }

    /**
     * An empty or null argument means the nick is read from the text field, which is the case when
     * saveInfo passes the empty literal. The checks repeat those in saveInfo because the dialog
     * path may supply a different name.
     */
    private void saveAnchorInfo(String reNickName) {
        String nick = "";
        if (!(reNickName == null || reNickName == "")) {
            nick = reNickName;
        } else {
            nick = mEtUserNick.getText().toString().trim();
        }
        if (TextUtils.isEmpty(nick)) {
            ToastUtil.showToast(getApplicationContext(), R.string.nick_not_empty, Toast.LENGTH_LONG);
        } else if (StringUtils.calcTextSize(nick) < 4 || StringUtils.calcTextSize(nick) > 16) {
            ToastUtil.showToast(getApplicationContext(), R.string.nick_length_check_err, Toast.LENGTH_LONG);
        } else if (!Validator.isCheckName(nick)) {
            ToastUtil.showToast(getApplicationContext(), R.string.nick_wrongful, Toast.LENGTH_LONG);
        } else {
            String hobby = mEtUserInteresting.getText().toString().trim();
            if (StringUtils.calcTextSize(hobby) > 20) {
                ToastUtil.showToast(getApplicationContext(), R.string.character_not_more_than_20
                        , Toast.LENGTH_LONG);
            } else {
                String signature = mEtUserSignature.getText().toString().trim();
                if (StringUtils.calcTextSize(signature) > 92) {
                    ToastUtil.showToast(getApplicationContext(), R.string.character_not_more_than_92
                            , Toast.LENGTH_LONG);
                } else {
                    showWaitDialog();
                    // Sex, birthday and tag ids come from fields set by the load callback and the
                    // listeners.
                    AnchorDefaultInfo mDefaultInfo = new AnchorDefaultInfo();
                    mDefaultInfo.setUid(mUId);
                    mDefaultInfo.setNick(nick);
                    mDefaultInfo.setSex(mSex);
                    mDefaultInfo.setBirthday(mBirthday);
                    mDefaultInfo.setSignature(signature);
                    mDefaultInfo.setTag_one(mFirstLabel);
                    mDefaultInfo.setTag_two(mSecondLabel);
                    mDefaultInfo.setHobby(hobby);
                    // The avatar file is sent only when a crop was saved during this visit;
                    // otherwise the request gets null.
                    File file = null;
                    if (!TextUtils.isEmpty(mHeadImagePath)) {
                        file = new File(mHeadImagePath);
                    }
                    mRequest.saveAnchorDefaultInfo(mDefaultInfo, file, new ResultCallback<IntegralResult>() {
                        @Override
                        public void onCallback(IntegralResult result) {
                            hideWaitDialog();
                            Context context = EditAnchorInfoAcitivity.this;
                            // On success the user info is refreshed and the caller receives
                            // RESULT_OK before the screen finishes; on failure the screen stays
                            // open with the server's message.
                            if (result.isSuccess()) {
                                ToastUtil.showToast(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
                                GameShowService.refreshUserInfo(mContext);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                LogUtils.w("save anchor default info failed and result code = " + result.getResult_code());
                                ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Called by ReNickNameDialog with the chosen nick, which goes through the full validation in
     * saveAnchorInfo.
     */
    @Override
    public void confirm(String reNickName) {
        saveAnchorInfo(reNickName);
    }

    /**
     * Cancelling the rename dialog leaves everything unsaved and the screen open.
     */
    @Override
    public void cancel() {
    }

    /**
     * Clears both label buttons on any popup dismiss, both the one set when the popup opened and
     * the other.
     */
    private class TagDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            mBtnFirstLabel.setSelected(false);
            mBtnSecondLabel.setSelected(false);
        }
    }
}
