/*
 * Lets a signed-in user complete or edit a profile: nickname, signature, sex, birthday, a nature
 * group and a head image. On start it loads the user's default info from the server and fills the
 * form through setData. The image comes from a pick-then-crop round trip through onActivityResult,
 * and the birthday and nature group come from dialogs. The fields sex, birth, natureId and
 * mHeadImagePath hold the current choices, which saveInfor sends; the profile is then fetched
 * again to update the application's user. The int extra "extra" decides where the screen goes
 * after saving or pressing back: finishing back to the caller or opening MainActivity.
 */
package com.ixsatro.orangecow.ui;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.LevelAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.DefaultUserResult;
import com.ixsatro.orangecow.http.rs.IntegralNodeResult;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.model.DefaultUser;
import com.ixsatro.orangecow.model.Integral;
import com.ixsatro.orangecow.model.Level;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Util;
import com.ixsatro.orangecow.tools.Validator;
import com.ixsatro.orangecow.widget.CountEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks on its own views and item clicks in the nature-group list dialog, so the activity
 * itself is both listeners.
 */
public class PerfectInforActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

    private ImageView circleImageView;
    private EditText nickEt;
    private CountEditText signatureEt;
    EditText birthEt;
    private EditText spinner;
    private RadioButton boyRb;
    private RadioButton grilsRb;
    private ImageButton birthBtn;
    private ImageButton pullBtn;
    private Button saveBt;
    private TextView backBt;
    private ListView mListView;
    private LevelAdapter mAdapter;
    private Dialog dialog;
    private List<Level> lglist;

    /**
     * Value of the is_reg extra that makes setData preselect boy instead of the server's sex; it
     * is separate from the crop request code 3 used in onActivityResult.
     */
    public static final int IS_REG = 3;
    private static final String EXTRA_IS_REG = "is_reg";
    /**
     * 1=boy , 0=grils
     */
    private int sex;
    private Controller mController;
    /**
     * Routing code from the "extra" intent extra: 1 and 2 return to the caller, and anything else,
     * including the default 0, goes to MainActivity (see finishMain and the save callback).
     */
    int extra;
    int uid;
    /**
     * Id of the chosen Level group; a 0 from the server is replaced in setData by the first
     * group's id when groups exist.
     */
    private int natureId;
    /**
     * Either the server's head image URL or, after cropping, the path of a PNG saved in the app
     * files dir; saveInfor sends whichever is current.
     */
    String mHeadImagePath;
    private DisplayImageOptions mOptions;
    private int isReg;
    /**
     * Birthday value sent on save; the date picker stores it in seconds (milliseconds / 1000).
     */
    long birth;
    User user;

    /**
     * Passing IS_REG makes the form default to boy; the other overload leaves is_reg at 0.
     */
    public static void active(Context context, int isReg) {
        Intent intent = new Intent(context, PerfectInforActivity.class);
        intent.putExtra(EXTRA_IS_REG, isReg);
        context.startActivity(intent);
    }

    public static void active(Context context) {
        context.startActivity(new Intent(context, PerfectInforActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_infor);
        mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext,50));
        mController = Controller.getInstance(getApplicationContext());
        // Both extras default to 0 when absent, which routes to MainActivity after saving.
        extra = getIntent().getIntExtra("extra", 0);
        isReg = getIntent().getIntExtra(EXTRA_IS_REG, 0);
        initView();
        initData();
    }

    @Override
    protected boolean hasFileUploaded() {
        return true;
    }

    private void initView() {
        setBarTitle("完善信息");
        backBt = (TextView) findViewById(R.id.tv_header_left);
        backBt.setOnClickListener(this);
        nickEt = (EditText) findViewById(R.id.nickEt);
        signatureEt = (CountEditText) findViewById(R.id.signatureEt);
        birthEt = (EditText) findViewById(R.id.birthEt);
        // TYPE_NULL keeps the soft keyboard from opening, so this field and the spinner field
        // below only show text set in code.
        birthEt.setInputType(InputType.TYPE_NULL);
        birthEt.setOnClickListener(this);
        spinner = (EditText) findViewById(R.id.spinner);
        spinner.setInputType(InputType.TYPE_NULL);
        spinner.setOnClickListener(this);
        grilsRb = (RadioButton) findViewById(R.id.rb_grils);
        boyRb = (RadioButton) findViewById(R.id.rb_boy);
        pullBtn = (ImageButton) findViewById(R.id.pullBtn);
        birthBtn = (ImageButton) findViewById(R.id.birthBtn);
        circleImageView = (ImageView) findViewById(R.id.head_img);
        circleImageView.setOnClickListener(this);
        boyRb = (RadioButton) findViewById(R.id.rb_boy);
        grilsRb = (RadioButton) findViewById(R.id.rb_grils);
        boyRb.setOnClickListener(this);
        grilsRb.setOnClickListener(this);
        pullBtn.setOnClickListener(this);
        birthBtn.setOnClickListener(this);
        saveBt = (Button) findViewById(R.id.saveBt);
        saveBt.setOnClickListener(this);
    }

    private void initData() {
        // Without a cached user there is no uid to load, so the screen closes at once.
        User user = mController.getUser();
        if (user == null) {
            finish();
        } else {
            // The wait dialog stays up until the profile request calls back, whether it succeeds
            // or not.
            showWaitDialog();
            uid = user.getUid();
            mRequest.loadDefaultUserInfo(uid, new ResultCallback<DefaultUserResult>() {
                @Override
                public void onCallback(DefaultUserResult userResult) {
                    hideWaitDialog();
                    if (userResult.isSuccess()) {
                        Log.i("tag", "user result=" + userResult.toString());
                        DefaultUser user = userResult.getDefaultUser();
                        if (user != null) {
                            setData(user);
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), userResult.getMsg(PerfectInforActivity.this), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    public void setData(DefaultUser defaultUser) {
        // Keeps the server's user in the field; saveInfor later replaces it with a freshly built
        // User.
        user = defaultUser.getUser_info();
        String signature = user.getSignature();
        if (signature != null) {
            signatureEt.setText(Util.urlDecode(signature));
        }
        birthEt.setText(DateUtil.formatDate(birth, "yyyy-MM-dd"));
        birth = user.getBirthday();
        // A zero birthday from the server falls back to a fixed default, so the field and the
        // picker start on a real date.
        if (birth == 0) {
            birth = 631123200;
        }
        birthEt.setText(DateUtil.formatDate(birth, "yyyy-MM-dd"));
        // The group list is only replaced and cached when the server sends one; otherwise lglist
        // keeps its earlier value, possibly null.
        if (defaultUser.getLevel_group() != null) {
            lglist = defaultUser.getLevel_group();
            Util.saveNatureGroup(mContext, lglist);
        }
        natureId = user.getNature();
        // Example: nature 0 with groups [id 5, id 7] selects 5; with no groups natureId stays 0.
        if (natureId == 0 && lglist != null && !lglist.isEmpty()) {
            natureId = lglist.get(0).getId();
        }
        spinner.setText(Util.getNature(PerfectInforActivity.this, natureId));
        // The stored URL is kept so that an unchanged image is sent back as-is on save.
        mHeadImagePath = user.getHead_image_url();
        if (!TextUtils.isEmpty(mHeadImagePath)) {
            ImageUtils.getImageLoader().displayImage(mHeadImagePath, circleImageView, mOptions);
        }
        nickEt.setText(Util.urlDecode(user.getNick()));
        // A registration visit ignores the server's sex and starts on boy; otherwise sex 0 means
        // girl and any other value means boy.
        if (isReg == IS_REG) {
            boyRb.setChecked(true);
            sex  = 1;
        } else {
            if (user.getSex() == 0) {
                grilsRb.setChecked(true);
                sex  = 0;
            } else {
                boyRb.setChecked(true);
                sex  = 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Radio clicks only record sex; the gallery result arrives in onActivityResult under
        // request code 1.
        switch (v.getId()) {
            case R.id.head_img:
                // ACTION_PICK on external images lets the user choose a gallery picture; request
                // code 1 sends the result on to startPhotoZoom.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                break;
            case R.id.pullBtn:
                showLevelDialog();
                break;
            case R.id.rb_boy:
                sex = 1;
                break;
            case R.id.rb_grils:
                sex = 0;
                break;
            case R.id.birthBtn:
                showDateDialog2();
                break;
            case R.id.saveBt:
                MobclickAgent.onEvent(mContext, "click_save_user_info");
                saveInfor();
                break;
        }
    }

    public void showDateDialog2() {
        // Opens the picker on the date currently shown in birthEt, or on today if the text does
        // not split into at least three dash-separated parts.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        String st = birthEt.getText().toString().trim();
        String[] strs = st.split("-");
        if (strs.length >= 3) {
            int s1 = StringUtils.toInt(strs[0]);
            // Calendar months are zero-based, so "1995-07-15" becomes c.set(1995, 6, 15).
            int s2 = StringUtils.toInt(strs[1]) - 1;
            int s3 = StringUtils.toInt(strs[2]);
            c.set(s1, s2, s3);
        }
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                StringBuffer sb = new StringBuffer();
                // The picker's month is also zero-based, so month 6 is written back as "07".
                sb.append(String.format("%d-%02d-%02d", year, month + 1, day));
                // cc starts at the current time, so only the date fields change and the seconds
                // value carries today's time of day.
                Calendar cc = Calendar.getInstance();
                cc.set(year, month, day);
                birth = cc.getTimeInMillis() / 1000;
                birthEt.setText(sb.toString());
            }
        }, y, m, d).show();
    }

    public void showLevelDialog() {
        // A new dialog, list and adapter are built on every call; onItemClick reads the chosen
        // Level back from this adapter and closes the dialog.
        dialog = new Dialog(this, R.style.nor_dialog);
        mListView = new ListView(mContext);
        mAdapter = new LevelAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.chageData(lglist);
        mListView.setOnItemClickListener(this);
        dialog.setContentView(mListView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the gallery pick and request 3 is the crop launched by startPhotoZoom;
        // results without data, such as a cancel, are ignored.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The crop asked for return-data, so the cropped bitmap comes back in the
                        // "data" extra.
                        Bitmap photo = extras.getParcelable("data");
                        // A timestamped name gives each crop its own file under the app's files
                        // dir; this local path replaces the server URL in mHeadImagePath until the
                        // next save.
                        mHeadImagePath = ImageUtils.saveBitmap(getFilesDir(), "user_icon_" + System.currentTimeMillis() + ".png",
                                photo);
                        String uri = Uri.fromFile(new File(mHeadImagePath)).toString();
                        ImageUtils.getImageLoader().displayImage(uri, circleImageView, mOptions);
                    }
                }
                break;
        }
    }

    private void saveInfor() {
        // Checks run in order and stop at the first failure with a toast: the nickname is present,
        // its calcTextSize is between 4 and 16, Validator accepts it, and the signature size is at
        // most 92.
        String name = nickEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(getApplicationContext(), R.string.nick_not_empty, Toast.LENGTH_LONG);
            return;
        }
        int l = StringUtils.calcTextSize(name);
        if (l < 4 || l > 16) {
            ToastUtil.showToast(getApplicationContext(), R.string.nick_length_check_err, Toast.LENGTH_LONG);
            return;
        }
        if (!Validator.isCheckName(name)) {
            ToastUtil.showToast(getApplicationContext(), R.string.nick_wrongful, Toast.LENGTH_LONG);
            return;
        }
        String signature = signatureEt.getText().toString().trim();
        int len = StringUtils.calcTextSize(signature);
        if (len > 92) {
            ToastUtil.showToast(getApplicationContext(), R.string.character_not_more_than_92, Toast.LENGTH_LONG);
            return;
        }
        showWaitDialog();
        // A new User is sent with province, city and area fixed at 0, alongside the fields this
        // form edits.
        user = new User();
        user.setUid(uid);
        user.setNick(name);
        user.setNature(natureId);
        user.setSex(sex);
        user.setBirthday(birth);
        user.setHead_image_url(mHeadImagePath);
        user.setSignature(signature);
        user.setProvince(0);
        user.setCity(0);
        user.setArea(0);
        mRequest.saveUserInfo(user, new ResultCallback<IntegralResult>() {
            @Override
            public void onCallback(IntegralResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    // Reward and promotion messages come from the integral node; when the node is
                    // null they are skipped, but the reload below still runs.
                    IntegralNodeResult data = (IntegralNodeResult) result.getResult_data();
                    if (data != null) {
                        GameShowService.refreshUserInfo(mContext); // 修改完用户信息重新拉去用户信息
                        Integral integral = (Integral) data.getIntegral();
                        if (!TextUtils.isEmpty(integral.getReward_info())) {
                            Toast.makeText(getApplicationContext(), integral.getReward_info(), Toast.LENGTH_LONG).show();
                        }
                        String msg = integral.getPromote_tip();
                        // The promotion tip shows only when is_promote is 1 and the tip has text.
                        if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(msg)) {
                            ToastUtil.showToast(getApplicationContext(), msg, Toast.LENGTH_LONG);
                        }
                    }
                    // Reloads the profile after a successful save so the application's user_2 is
                    // updated from the server before leaving.
                    mRequest.loadDefaultUserInfo(uid, new ResultCallback<DefaultUserResult>() {
                        @Override
                        public void onCallback(DefaultUserResult result) {
                            if (result.isSuccess()) {
                                DefaultUser user = result.getDefaultUser();
                                User user_info = user.getUser_info();
                                mHeadImagePath = user_info.getHead_image_url();
                                user_info.setHead_image_url(mHeadImagePath);
                                User user_2 = application.getUser_2();
                                // If the application holds no user_2, nothing is updated, and
                                // navigation still happens.
                                if (user_2 != null) {
                                    user_info.setAnchor_id(user_2.getAnchor_id()); // 修改完用户信息，重新拉取数据，主播ID也需要重新保存
                                    user_2.update(user_info);
                                }
                                // extra 1 and 2 both return RESULT_OK to the caller, and any other
                                // value opens MainActivity; a failed reload shows a toast and
                                // stays on the form.
                                if (extra == 2) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else if (extra == 1) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    MainActivity.active(mContext);
                                    finish();
                                }
                            } else {
                                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through finishMain; other keys are reported as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishMain();
            return true;
        }
        return false;
    }

    private void finishMain() {
        // Unlike the save path, extra 2 finishes without setting a result, while extra 1 sets
        // RESULT_OK. Otherwise MainActivity is started with CLEAR_TOP, which removes activities
        // above an existing MainActivity instance.
        if (extra == 2) {
            finish();
        } else if (extra == 1) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter built in showLevelDialog, so the id and name come from
        // lglist.
        Level data = mAdapter.getItem(position);
        natureId = data.getId();
        spinner.setText(data.getName());
        dialog.cancel();
    }

    /**
     * Builds a square (1:1) crop request for the picked image and returns the result to
     * onActivityResult under request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && bitmap.getWidth() > 300) {
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);
            }
        } catch (FileNotFoundException e) {
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            e.printStackTrace();
        } finally {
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
        // return-data makes the cropper put the bitmap in the result extras, which case 3 reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }


    @Override
    public void onBackPressed() {
        // With extra 1 the caller receives RESULT_OK even when the user leaves by back.
        if (extra == 1) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
