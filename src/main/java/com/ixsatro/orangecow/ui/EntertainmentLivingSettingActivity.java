/*
 * Runs the live-stream settings screen. On start it loads the current user's anchor house, putting
 * its name into the title field and its cover into the image. The user can pick an image from the
 * gallery and crop it, and the result is saved as a local cover file. Start Living checks the
 * title, uploads the house with the optional cover file, then asks for a push token and closes on
 * success. A wait dialog is shown before each request and hidden in its callback, or after the
 * second request when the chain succeeds.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AnchorHouseResult;
import com.ixsatro.orangecow.http.rs.PushTokenResult;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.AnchorHouse;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ShareUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.io.File;

/**
 * 娱乐直播直播设置
 */
public class EntertainmentLivingSettingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 选择封面图片
	 */
	private static final int SELECT_IMG = 2;
	/**
	 * 裁剪封面图片
	 */
	private static final int CUT_IMAGE = 3;

	/**
	 * Filled from the loaded anchor house and read by checkTitle when Start Living is pressed.
	 */
	EditText mEtLivingTitle;
	private ImageView mIvLivingCover;
	private Button mBtnCallsFriends, mBtnStartLiving;

	private TextView mTvGetLivingCover;

	/**
	 * Stays null until a crop result has been saved. While it is empty, updateAnchorHouse is given
	 * a null cover file.
	 */
	private String mHeadImagePath;

	/**
	 * Taken from Controller in initData. When it is null the screen closes before any request is
	 * made.
	 */
	private User user;

	/**
	 * Read from application.getLoginUser() rather than from user. It is sent both when loading and
	 * when updating the house.
	 */
	private int anchorId;

	public static void active(Context context) {
		context.startActivity(new Intent(context,EntertainmentLivingSettingActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entertainment_living_setting);
		initView();
		initData();
	}

	private void initView() {
		setBarTitle("秀场直播");
		setLeftTitleOnClick();
		mEtLivingTitle = (EditText) findViewById(R.id.et_living_title);
		mIvLivingCover = (ImageView) findViewById(R.id.iv_living_cover);
		mTvGetLivingCover = (TextView) findViewById(R.id.tv_choose_cover);
		mBtnCallsFriends = (Button) findViewById(R.id.btn_call_friends);
		mBtnStartLiving = (Button) findViewById(R.id.btn_living_start);
		mBtnStartLiving.setOnClickListener(this);
		mBtnCallsFriends.setOnClickListener(this);
		mTvGetLivingCover.setOnClickListener(this);
		initLiveImageLayout();
	}

	private void initData() {
		// With no user the activity finishes at once, so nothing later needs to handle a null
		// user.
		user = Controller.getInstance(getApplicationContext()).getUser();
		if (user != null) {
			showWaitDialog();
			anchorId = application.getLoginUser().getAnchor_id();
			mRequest.loadAnchorHouse(anchorId, mAnchorHousecallback);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBtnCallsFriends) {
			// Picking an image starts a two-step result flow: SELECT_IMG returns the chosen URI,
			// and onActivityResult then launches the crop under CUT_IMAGE.
			ShareUtils.inviteFriends(this, "");
		} else if (v == mTvGetLivingCover) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, SELECT_IMG);
		} else if (v == mBtnStartLiving) {
			settingToolBar();
		}
	}

	private void settingToolBar() {
		// A null from checkTitle means the title was rejected, so no request is sent.
		String liveTitle = checkTitle();
		if (liveTitle == null) {
			ToastUtil.showToast(getApplicationContext(), mContext.getString(R.string.live_title_illegal), Toast.LENGTH_SHORT);
		} else {
			showWaitDialog();
			File coverF = null;
			AnchorHouse anchorHouse = new AnchorHouse();
			anchorHouse.setAnchor_id(anchorId);
			anchorHouse.setName(liveTitle);
			// Type is fixed at 2 for every update made from this screen.
			anchorHouse.setType(2);
			if (!TextUtils.isEmpty(mHeadImagePath))
				coverF = new File(mHeadImagePath);
			mRequest.updateAnchorHouse(anchorHouse, coverF, new ResultCallback<SimpleResult>() {
				@Override
				public void onCallback(SimpleResult result) {
					if (result.isSuccess()) {
						// The push-token request runs only after the update succeeds, and the wait
						// dialog stays up until it answers. On failure the dialog is hidden here
						// instead.
						getPushToken();
					} else {
						hideWaitDialog();
						ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
					}
				}
			});
		}
	}

	final void getPushToken() {
		int uid = user.getAnchor_id();
		mRequest.getPushToken(uid, new ResultCallback<PushTokenResult>() {
			@Override
			public void onCallback(PushTokenResult pushTokenResult) {
				hideWaitDialog();
				if (pushTokenResult.isSuccess()) {
					pushTokenResult.getResult_data().getPush_token();
					// The screen closes only when the token call succeeds. A failed call leaves it
					// open with a toast.
					finish();
				} else {
					ToastUtil.showToast(getApplicationContext(), pushTokenResult.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * Trims the text and rejects it when empty or longer than 30 characters. It then removes every
	 * CR and LF. For example, "  Hi\nthere " trims to "Hi\nthere", which is 8 characters, and
	 * returns "Hithere". The length check runs before line breaks are removed.
	 */
	private String checkTitle(){
		String title = mEtLivingTitle.getText().toString().trim();
		if (TextUtils.isEmpty(title) || title.length() > 30) {
			return null;
		}
		title = title.trim().replaceAll("\r|\n", "");
		return title;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Each stage acts only when data comes back; otherwise the result is ignored.
	    if (requestCode == SELECT_IMG) {
	        if (data != null) {
	            Intent imgZoomIntent = ImageUtils.startPhotoZoom(mContext, data.getData());
	            startActivityForResult(imgZoomIntent, CUT_IMAGE);
	        }
	    } else if (requestCode == CUT_IMAGE) {
	        if (data != null) {
	            Bundle bundle = data.getExtras();
	            if (bundle != null) {
	                // The crop activity returns the cropped image as a Bitmap under the "data"
	                // extra.
	                Bitmap photo = bundle.getParcelable("data");
					// Each crop overwrites the same file in internal storage, so only the latest
					// cover is kept.
					mHeadImagePath = ImageUtils.saveBitmap(getFilesDir(), "live_cover_.png", photo);
					Uri originUri = Uri.fromFile(new File(mHeadImagePath));
					// Passing a file URI switches the button text and icon to the retake state and
					// also loads the file through ImageLoader. The bitmap is then set directly as
					// well.
					isLiveCover(originUri.toString());
                    mIvLivingCover.setImageBitmap(photo);
                }
            }
        }
    }

	/**
	 * 根据是否有封面设置按钮的文字和图标，有封面时加载封面
     * @param cover_url 封面地址
     */
    final void isLiveCover(String cover_url) {
        Drawable drawable;
        // An empty or null URL means no cover, so the button offers the first-time capture text
        // and icon.
        if (TextUtils.isEmpty(cover_url)) {
            mTvGetLivingCover.setText("拍摄封面");
            drawable = getResources().getDrawable(R.drawable.icon_get_cover_from_camera);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_reget_cover_from_camera);
            mTvGetLivingCover.setText("重新拍摄");
            ImageLoader.getInstance().displayImage(cover_url, mIvLivingCover);
        }
        // Places the chosen icon above the text.
        mTvGetLivingCover.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

	/**
	 * Makes the cover a quarter of the screen wide with a 16:9 height. For example, a width of
	 * 1080 px gives 270 px, and the height is (270 / 16.0) * 9 = 151.875, truncated to 151. A 5 dp
	 * margin goes on every side.
	 */
	private void initLiveImageLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		int margin = AndroidUtils.dip2px(mContext, 5);
		int imgCellWidth = screenWidth / 4;

		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(imgCellWidth, (int) ((imgCellWidth / 16.0F) * 9.0F));
		params.leftMargin=margin;
		params.topMargin=margin;
		params.rightMargin=margin;
		params.bottomMargin=margin;

		mIvLivingCover.setLayoutParams(params);
		mIvLivingCover.setPadding(0, 0, 0, 0);
		mIvLivingCover.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	private ResultCallback<AnchorHouseResult> mAnchorHousecallback = new ResultCallback<AnchorHouseResult>() {
		@Override
		public void onCallback(AnchorHouseResult result) {
			// Hides the dialog shown by initData whether or not the load succeeded.
			hideWaitDialog();
			if (result.isSuccess()) {
				AnchorHouse anchorHouse = result.getAnchorHouse();
				String cover = anchorHouse.getImage_url();
				String title = anchorHouse.getName();
				mEtLivingTitle.setText(title);
				// A house with no image URL leaves the button in its first-time capture state.
				isLiveCover(cover);
			} else {
				ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};
}
