/*
 * Shows an anchor's photos in a three-column pull-to-refresh grid, loaded from the server by
 * anchor id. When the logged-in user's uid matches the uid passed in, the viewer becomes the owner
 * and can add photos through the item with album id 0. The owner can also replace or delete a
 * photo through a bottom dialog after a long press; other viewers can only open the full-size
 * image. Photos chosen from the gallery or camera come back through onActivityResult, which
 * resolves them to a file path and then uploads or edits depending on isLongClick. photoUri,
 * isLongClick and the target album id are kept in the saved-instance bundle so a pending pick
 * survives activity recreation.
 */
package com.ixsatro.orangecow.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.AlBumAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.AlbumListResult;
import com.ixsatro.orangecow.http.rs.AlbumUploadResult;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.model.Album;
import com.ixsatro.orangecow.model.AlbumInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.AnchorBottomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class AlbumActivity extends BaseActivity implements
		AnchorBottomDialog.OnPhotoCallBack {
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int PAGE_TO_ALBUM = 1;
	private static final int PAGE_TO_CAMERA = 2;
	private Controller mController;
	RefreshableGridView mRgvAlbumDetails;
	private AnchorBottomDialog mBottomDialog;
	/**
	 * Sent with every album request to the server.
	 */
	private int mAnchorId;
	private int mUid;
	/**
	 * True when the next picked photo replaces an existing item (long-press path), false when it
	 * is added as a new item.
	 */
	private boolean isLongClick;
	private int mLoginUserId = 0;
	/**
	 * MediaStore row created before the camera starts; used as the photo source when the result
	 * Intent carries no data.
	 */
	private Uri photoUri;
	/**
	 * Album id restored from saved state, used in place of mAlbum when that reference was lost by
	 * recreation.
	 */
	private int mSavedAlbumId;
	private static final String EXTRA_ANCHOR_ID = "anchor_id";
	private static final String EXTRA_UID = "uid";
	private static final String STATE_PHOTO_URI = "photo_uri";
	private static final String STATE_LONG_CLICK = "is_long_click";
	private static final String STATE_ALBUM_ID = "album_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		Intent intent = getIntent();
		mAnchorId = intent.getIntExtra(EXTRA_ANCHOR_ID, 0);
		mUid = intent.getIntExtra(EXTRA_UID, 0);
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
			isLongClick = savedInstanceState.getBoolean(STATE_LONG_CLICK);
			mSavedAlbumId = savedInstanceState.getInt(STATE_ALBUM_ID);
		}
		mController = Controller.getInstance(getApplicationContext());
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_PHOTO_URI, photoUri);
		outState.putBoolean(STATE_LONG_CLICK, isLongClick);
		// Falls back to the restored id so a second recreation before the result arrives still
		// keeps the target album.
		outState.putInt(STATE_ALBUM_ID, mAlbum == null ? mSavedAlbumId : mAlbum.getAlbum_id());
	}

	public static void active(Context context, int anchor_id, int uid) {
		Intent intent = new Intent(context, AlbumActivity.class);
		intent.putExtra(EXTRA_ANCHOR_ID, anchor_id);
		intent.putExtra(EXTRA_UID, uid);
		context.startActivity(intent);
	}

	private void initView() {
		User user = mController.getUser();
		if (user != null) {
			mLoginUserId = user.getUid();
		}
		setBarTitle(getResources().getString(R.string.anchor_album));
		setLeftTitleOnClick();
		mRgvAlbumDetails = (RefreshableGridView) findViewById(R.id.rgv_album_details);
		GridView gridView = mRgvAlbumDetails.getRefreshableView();
		// 5dp converted to pixels and used for both the spacing and the padding of the grid.
		int padding = AndroidUtils.dip2px(mContext, 5.0F);
		gridView.setHorizontalSpacing(padding);
		gridView.setVerticalSpacing(padding);
		gridView.setPadding(padding, padding, padding, padding);
		gridView.setBackgroundDrawable(null);
		gridView.setSelector(R.color.transparent);
		gridView.setCacheColorHint(0);
		gridView.setNumColumns(3);

		// The list is not paged; only a pull-down reloads it.
		mRgvAlbumDetails.setHasMoreData(false);
		mRgvAlbumDetails.setOnRefreshListener(new PullRefreshListener() {

			@Override
			public void onPullUpToRefresh() {
			}

			@Override
			public void onPullDownToRefresh() {
				// 下拉刷新相册列表
				getAlbumList();
			}
		});

		// Owner mode needs a logged-in user. For example, logged-in uid 42 with extra uid 42 gives
		// owner mode. With no user, mLoginUserId stays 0, so viewer mode applies even if the extra
		// uid is also 0.
		if (mLoginUserId != 0 && mLoginUserId == mUid) {
			mAlbumAdapter = new AlBumAdapter(this, true);
			mRgvAlbumDetails.setOnItemClickListener(new AnchorAlbumClickListener());
			mRgvAlbumDetails.getRefreshableView().setOnItemLongClickListener(new AnchorAlbumLongClickListener());
		} else {
			mAlbumAdapter = new AlBumAdapter(this, false);
			mRgvAlbumDetails.setOnItemClickListener(new PlayerAlbumClickListener());
		}
		if (mAlbumAdapter != null) {
			mRgvAlbumDetails.setAdapter(mAlbumAdapter);
		}
		mRgvAlbumDetails.openHeader();
	}

	private class AnchorAlbumClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			Album album = mAlbumAdapter.getItem(i);
			// An item with album id 0 is the add slot. isLongClick is cleared so the picked photo
			// is uploaded as a new item.
			if (album.getAlbum_id() == 0) {
				isLongClick = false;
				toAddPhoto();
			} else {
				toShowBigPhoto(album);
			}
		}
	}

	private class AnchorAlbumLongClickListener implements
			AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				int i, long l) {
			Album album = mAlbumAdapter.getItem(i);
			// Long presses on the add slot do nothing. Returning true consumes the event in every
			// case, so the item click does not also fire.
			if (album != null && album.getAlbum_id() != 0) {
				isLongClick = true;
				toEditPhoto(album);
			}
			return true;
		}
	}

	private class PlayerAlbumClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			Album album = mAlbumAdapter.getItem(i);
			toShowBigPhoto(album);
		}
	}

	/**
	 * On success the returned item is appended with its image url replaced by the local file Uri,
	 * so the grid shows the file just picked. An empty path only hides the wait dialog that
	 * onActivityResult opened.
	 */
	private void uploadAnchorAlbum(final String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			mRequest.uploadAnchorAlbum(mAnchorId, file,
					new ResultCallback<AlbumUploadResult>() {
						@Override
						public void onCallback(AlbumUploadResult result) {
							hideWaitDialog();
							if (result.isSuccess()) {
								Album resultAlbum = result.getResult_data();
								File file = new File(filePath);
								resultAlbum.setImage_url(Uri
										.fromFile(file).toString());
								mAlbumAdapter.addAlbum(resultAlbum);
							} else {
								ToastUtil.showToast(getApplicationContext(),
										"上传图片失败", Toast.LENGTH_LONG);
							}
						}
					});
		} else {
			hideWaitDialog();
		}

	}

	final void getAlbumList() {
		mRequest.getAlbumList(mAnchorId, new ResultCallback<AlbumListResult>() {
			@Override
			public void onCallback(AlbumListResult result) {
				// Stops the refresh indicator before the result is checked, so it ends on failure
				// too.
				mRgvAlbumDetails.loadFinished();
				if (result.isSuccess()) {
					AlbumInfo alBumInfo = result.getAlbumInfo();
					if (alBumInfo != null) {
						// Replaces the whole adapter list with the server's result.
						mAlbumAdapter.setData(alBumInfo.getResult());
					}
				} else if (result.isNetworkErr()) {

				}
			}
		});
	}

	Album mAlbum;
	AlBumAdapter mAlbumAdapter;

	private void editAnchorAlbum(int album_id, final String filePath,
			String new_photo) {
		// Sends the request only for a real album id and a non-empty path.
		if (album_id > 0 && !TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			mRequest.editAnchorAlbum(mAnchorId, album_id, file,
					new ResultCallback<AlbumUploadResult>() {

						@Override
						public void onCallback(AlbumUploadResult result) {
							if (result.isSuccess()) {
								Album resultAlbum = result.getResult_data();
								// The adapter updates the existing item's url from the album the
								// server returns.
								mAlbumAdapter.changeAlbumUrl(resultAlbum);
							} else if (result.isNetworkErr()) {

							}
							hideWaitDialog();
						}
					});
		}
	}

	private void deleteAnchorAlbum(int alBumId) {
		if (alBumId > 0) {
			mRequest.deleteAnchorAlbum(mAnchorId, alBumId,
					new ResultCallback<IntegralResult>() {
						@Override
						public void onCallback(IntegralResult result) {
							if (result.isSuccess()) {
								// Removes mAlbum, the item chosen by the last long press, so it
								// must still point to that item when the reply arrives.
								mAlbumAdapter.removeAlbum(mAlbum);
							} else if (result.isNetworkErr()) {

							}
							hideWaitDialog();
						}
					});
		}
	}

	public void toAddPhoto() {
		// Owner dialog without the delete button, since a new photo has nothing to delete.
		showBottomDialog(true, true);
	}

	public void toEditPhoto(Album album) {
		mAlbum = album;
		showBottomDialog(true, false);
	}

	private void showBottomDialog(boolean isAnchor, boolean isAdd) {
		mBottomDialog = new AnchorBottomDialog(mContext, isAnchor);
		mBottomDialog.setCallback(this);
		if (isAdd) {
			// Hides delete for the add case.
			mBottomDialog.setHideBtnDelete();
		}
		mBottomDialog.show();
	}

	private void hideBottomDialog() {
		if (mBottomDialog != null && mBottomDialog.isShowing()) {
			mBottomDialog.dismiss();
		}
	}

	public void toShowBigPhoto(Album album) {
		if (album != null) {
			String url = album.getImage_url();
			// Opens the full-size viewer with the item's url.
			ShowBigImageAcitivity.active(mContext, url);
		} else {
			LogUtils.w("the album is null, so no big photo to show");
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
		// The gallery returns the chosen image's Uri in the result Intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PAGE_TO_ALBUM);
		hideBottomDialog();
	}

	@Override
	public void getPhotoFromCarema() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The title is the current time to the second, joined by underscores.
		SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String title = df.format(new Date());
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.Media.TITLE, title);
		photoUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		// The camera writes the image into the row just inserted.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, PAGE_TO_CAMERA);
		hideBottomDialog();
	}

	@Override
	public void deletePhoto() {
		hideBottomDialog();
		showWaitDialog();
		// Passing 0 when nothing is selected makes deleteAnchorAlbum skip the request.
		deleteAnchorAlbum((mAlbum == null ? 0 : mAlbum.getAlbum_id()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture deletes the placeholder row inserted before the camera
		// started, so no empty image entry is left behind.
		if (photoUri != null && requestCode == PAGE_TO_CAMERA && resultCode != RESULT_OK) {
			getContentResolver().delete(photoUri, null, null);
			photoUri = null;
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == PAGE_TO_ALBUM || requestCode == PAGE_TO_CAMERA) {
				Uri uri = null;
				// Data from the result Intent comes first; otherwise the camera's photoUri is
				// used.
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					uri = photoUri;
				}
				LogUtils.w("onActivityResult uri == " + uri);
				if (uri == null) {
					return;
				}
				String photo_path = null;
				String new_photo = null;
				// The DATA column gives a filesystem path, which the upload and edit requests need
				// to build a File.
				String[] proj = {MediaStore.Images.Media.DATA};
				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor cursor = getContentResolver().query(uri, proj, null, null,
						null);
				try {
					// 按我个人理解 这个是获得用户选择的图片的索引值
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						photo_path = cursor.getString(column_index);
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// The wait dialog is shown only when a request will follow; edit or upload hides
				// it in their callbacks.
				if (!TextUtils.isEmpty(photo_path)) {
					new_photo = Uri.fromFile(new File(photo_path)).toString();
					showWaitDialog();
					if(isLongClick) {
						// After recreation mAlbum is null, so the album id restored from saved
						// state is used.
						editAnchorAlbum(mAlbum == null ? mSavedAlbumId : mAlbum.getAlbum_id(), photo_path, new_photo);
					} else {
						uploadAnchorAlbum(photo_path);
					}
				}
			}
		}
	}
}
