/*
 * Runs a shake-to-discover screen with two modes picked by radio buttons: mode 0 asks the server
 * for a user through findGirls, and any other mode loads a random video. Each mode has one result
 * view, created once and swapped into contentLayout by init. Each shake stops the listener and
 * waits one second. It then shows the shaking text, plays sound 2 and sends the request for the
 * current type. The listener restarts only if the page is still resumed. A successful reply
 * reveals the content, plays sound 1 and hides the button, and a failure shows a toast.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.http.rs.VideoResult;
import com.ixsatro.orangecow.listener.ShakeListener;
import com.ixsatro.orangecow.listener.SoundManager;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.WobbleGrilResultView;
import com.ixsatro.orangecow.view.WobbleVideoResultView;

public class WobbleActivity extends BaseActivity {

	private static final String EXTRA_TYPE = "type";

	private RadioButton rb_gril, rb_video;
	
	Button yaoBt;
	
	LinearLayout contentLayout;
	
	WobbleGrilResultView wobbleGrilResultView;
	WobbleVideoResultView wobbleVideoResultView;

	// 震动
	Vibrator mVibrator;
	// 摇
	ShakeListener mShakeListener = null;
	Controller mController;

	int uid;
	int type;
	SoundManager mSoundManager;
	boolean mPageResumed;
	
	private User user;
	
	Video video;
	
	/**
	 * The mode travels in the "type" extra: 0 selects the user result, and init treats every other
	 * value as video.
	 */
	public static void active(Context context,int type) {
		Intent intent = new Intent(context, WobbleActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wobble);

		mController = Controller.getInstance(getApplicationContext());

		initView();

		mVibrator = (Vibrator) getApplication().getSystemService(
				VIBRATOR_SERVICE);

		mSoundManager = new SoundManager();
		
		// If sound setup throws, mSoundManager becomes null, and each playSound call below checks
		// for null, so the screen keeps working without sound.
		try {
			mSoundManager.initSounds(getBaseContext());
			mSoundManager.addSound(1, R.raw.shake_match);
			mSoundManager.addSound(2, R.raw.shake_sound_male);
		} catch (Exception e) {
			mSoundManager = null;
		}
		
		// The listener is only created here and is started in onResume.
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new Shake());
		
	}

	private void initView() {
		setBarTitle("摇一摇");
		setLeftTitleOnClick();

		// A missing extra defaults to 0, the user mode.
		type=getIntent().getIntExtra(EXTRA_TYPE, 0);
		
		yaoBt = (Button) findViewById(R.id.bt_yao_befor);
		
		contentLayout=(LinearLayout) findViewById(R.id.content_layout);
		contentLayout.setOnClickListener(this);

		rb_gril = (RadioButton) findViewById(R.id.rb_gril);
		rb_video = (RadioButton) findViewById(R.id.rb_video);
		rb_gril.setOnClickListener(this);
		rb_video.setOnClickListener(this);
		
		// Both result views are built once and kept, so switching modes re-attaches the same
		// instance and its last data.
		wobbleGrilResultView = new WobbleGrilResultView(mContext);
		wobbleGrilResultView.setRequest(mRequest);

		wobbleVideoResultView = new WobbleVideoResultView(mContext);
		
		init(type);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==rb_gril){
			type=0;
			init(type);
		}else if(v==rb_video){
			type=1;
			init(type);
		}
	}

	/**
	 * Resets to the before-shake state: button visible with its initial text, content hidden and
	 * emptied, then the view for this type attached and its radio button checked.
	 */
	private void init(int type) {
		yaoBt.setVisibility(View.VISIBLE);
		yaoBt.setText(getResources().getString(R.string.yao_befor_text));
		contentLayout.setVisibility(View.GONE);
		if(contentLayout!=null){
			contentLayout.removeAllViews();
		}
		if(type==0){
			rb_gril.setChecked(true);
			contentLayout.addView(wobbleGrilResultView);
		}else{
			rb_video.setChecked(true);
			contentLayout.addView(wobbleVideoResultView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	class Shake implements ShakeListener.OnShakeListener {

		@Override
		public void onShake() {

			// Stopping first keeps more shakes from queuing extra requests during the one-second
			// delay.
			mShakeListener.stop();

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					contentLayout.setVisibility(View.GONE);
					yaoBt.setVisibility(View.VISIBLE);
					yaoBt.setText(getResources().getString(R.string.yao_ing_text));

					if (mSoundManager != null) {
						mSoundManager.playSound(2);
					}
					
					// type is read when the delayed task runs, so switching the radio button
					// during the delay changes which request is sent.
					if(type == 0){
						User user = mController.getUser();
						if (user != null) {
							// With no logged-in user, uid keeps its previous value, which is 0
							// before any login.
							uid = user.getUid();
						}
						mRequest.findGirls(uid, new ResultCallback<UserResult>() {

							@Override
							public void onCallback(UserResult result) {

								// On success the content shows even if the data is null; then
								// setData is skipped and the view keeps whatever it showed before.
								if (result.isSuccess()) {

									contentLayout.setVisibility(View.VISIBLE);
									if (mSoundManager != null) {
										mSoundManager.playSound(1);
									}
									yaoBt.setVisibility(View.GONE);
									
									User user = result.getResult_data();

									if (user != null) {
										wobbleGrilResultView.setData(user);
									}
								} else {
									ToastUtil.showToast(getApplicationContext(),
											result.getMsg(mContext), Toast.LENGTH_SHORT);
								}

							}
						});
					}else{
						mRequest
						.loadRandomVideo(new ResultCallback<VideoResult>() {

							@Override
							public void onCallback(VideoResult result) {
								if (result.isSuccess()) {

									contentLayout.setVisibility(View.VISIBLE);
									if (mSoundManager != null) {
										mSoundManager.playSound(1);
									}
									yaoBt.setVisibility(View.GONE);
									
									// The video is also kept in a field, replaced by each
									// successful reply.
									video = result.getResult_data();
									if(video!=null){
										wobbleVideoResultView.setData(video,mRequest);
									}
								} else {
									ToastUtil.showToast(getApplicationContext(),
											result.getMsg(mContext),
											Toast.LENGTH_SHORT);
								}

							}
						});
					}
					
					
					mVibrator.cancel();
					// The listener restarts right after the request is sent, not after its reply;
					// mPageResumed keeps it stopped if the page was paused during the delay.
					if (mPageResumed) {
						mShakeListener.start();
					}
				}
			}, 1000);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared here so a delayed shake task that runs after pausing does not restart the
		// listener.
		mPageResumed = false;
		mShakeListener.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPageResumed = true;
		mShakeListener.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops again in case onPause's stop was followed by a restart from a pending shake task.
		mShakeListener.stop();
	}

}
