/*
 * Base screen for the app's activities. On creation it binds the shared request helper, context
 * and application object; it tags requests with the concrete class name in onStart and hands them
 * to cancel in onStop. It also offers a lazily created wait dialog. Its onActivityResult sends a
 * login result to onLoginRefresh and runs an image chain in which request codes 2 and 4 either
 * pass a scaled bitmap straight to getBundleInfo or start a crop that returns under code 3.
 * hasNeedCut chooses between the two, and subclasses override these hooks, which are empty here.
 */
package com.ixsatro.orangecow.damiui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.ZaldaTo.common.utils.LogUtils;
import com.umeng.message.PushAgent;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.view.BottomDialog_dami;
import com.ixsatro.orangecow.view.WaitDialog;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected String mTag;
    private static final String TAG = BaseActivity.class.getSimpleName();
    public Request mRequest;
    public Context mContext;
    public GameShowApp application;
    private WaitDialog waitDialog;
    private static final int LOGIN_CODE = 245;
    private ImageView mBackImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = Request.getInstance(this);
        mContext = this;
        // The cast assumes the manifest's application class is GameShowApp; any other class makes
        // it throw ClassCastException.
        application = (GameShowApp) getApplication();
        PushAgent.getInstance(this).onAppStart();
        // Takes the runtime subclass's simple name, so lifecycle logs show which screen they come
        // from.
        mTag = this.getClass().getSimpleName();
        LogUtils.e("circleLife", mTag + "oncreate");
    }

    protected int defaultNetworkThreadPoolSize() {
        return 3;
    }

    protected boolean hasFileUploaded() {
        return false;
    }

    /**
     * The default true sends every chosen image through the crop step under code 3. Override it to
     * return false and receive a scaled bitmap directly.
     */
    protected boolean hasNeedCut() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on mRequest being set in onCreate, which always runs before onStart.
        mRequest.setRequestTag(this.getClass().getSimpleName());
        LogUtils.e("circleLife", mTag + "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, not only on destroy, so requests still pending when the screen
        // leaves view are passed to cancel.
        mRequest.cancel(this);
        LogUtils.e("circleLife", mTag + "onStop");
    }

    public void setBarTitle(String title) {
    }

    /**
     * Call this only after a content view containing iv_back is set; otherwise findViewById
     * returns null and setOnClickListener throws NullPointerException.
     */
    public void setBackClick() {
        mBackImg = (ImageView) findViewById(R.id.iv_back);
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult code = " + requestCode);
        // Read once up front, so a subclass override is consulted a single time for whichever
        // branch runs.
        boolean hasNeedCut = hasNeedCut();
        // onLoginRefresh gets true only for RESULT_OK; a cancel or any other result code gives
        // false.
        if (requestCode == LOGIN_CODE) {
            if (resultCode == RESULT_OK) {
                onLoginRefresh(true);
            } else {
                onLoginRefresh(false);
            }
        } else if (requestCode == 2) {
            if (data != null) {
                Uri url = data.getData();
                if (url == null) {
                    return;
                }
                if (!hasNeedCut) {
                    Bitmap bitmap = ImageUtils.scaleBitmapSize(this, url);
                    if (bitmap != null) {
                        getBundleInfo(bitmap);
                    }
                    return;
                }
                Intent intent1 = ImageUtils.startPhotoZoom(mContext, url);
                startActivityForResult(intent1, 3);
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                if (!hasNeedCut) {
                    Bitmap bitmap = ImageUtils.scaleBitmapSize(this, BottomDialog_dami.photoUri);
                    if (bitmap != null) {
                        getBundleInfo(bitmap);
                    }
                    return;
                }
                Intent intent = ImageUtils.startPhotoZoom(mContext, BottomDialog_dami.photoUri);
                startActivityForResult(intent, 3);
            }
        } else if (requestCode == 3) {
            // Code 3 expects the cropped bitmap as the "data" parcelable in the extras; a missing
            // intent, extras or bitmap is ignored.
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bt = extras.getParcelable("data");
                    if (bt != null) {
                        getBundleInfo(bt);
                    }
                }
            }
        }
        // The return statements in the code 2 and code 4 branches exit before this line, so
        // super.onActivityResult runs only on the other paths.
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void getBundleInfo(Bitmap bitmap) {

    }

    public void onLoginRefresh(boolean b) {

    }

    @Override
    public void onClick(View v) {
        // A subclass that overrides onClick must call super for the back button to keep working.
        if (v == mBackImg) {
            onBackPressed();

        }
    }

    public void showWaitDialog() {
        // Skipped while the activity is finishing, so no dialog is attached to a closing window.
        // The dialog is created on first use and never shown twice.
        if (!this.isFinishing()) {
            LogUtils.d(TAG, "showWaitDialog");
            if (waitDialog == null)
                waitDialog = new WaitDialog(this);
            if (!waitDialog.isShowing())
                waitDialog.show();
        }
    }

    public void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            // Nulled after dismissal, so the next showWaitDialog builds a fresh dialog; an
            // existing dialog that is not showing stays in place.
            waitDialog = null;
        }
    }
}
