/*
 * Hosts a video player screen: a StreamingPlayer draws into a FrameLayout, and its listener
 * callbacks are mirrored into an optional bottom control panel (play/pause button, seek bar, time
 * labels) and a tip view that can hold a retry link. Callbacks post their view work to
 * mPlayerHandler, and every posted task checks isDestroy so late callbacks leave destroyed views
 * alone. The static DE_INIT flag records that the player was torn down, so the next onResume
 * builds a new one and calls allowPlay. A connectivity receiver registered in onCreate asks before
 * playing on mobile data. Subclasses supply the layout and the playback start through
 * getMainLayout, allowPlay, onMax and durationChanged.
 */
package com.ixsatro.orangecow.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.ixsatro.orangecow.GameShowVideoService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.view.ClickableTextView;
import com.ixsatro.orangecow.widget.YSXDialogFragment;
import com.ixsatro.streamingplayer.StreamingPlayer;
import com.ixsatro.streamingplayer.StreamingPlayerListener;

public class BasePlayerActivity extends BaseActivity implements
		ServiceConnection, StreamingPlayerListener {
	private static final String TAG = BasePlayerActivity.class.getSimpleName();
	/**
	 * Preference key, written false whenever the receiver sees an available network.
	 */
	public static final String IS_NOT_NETWORK = "is_not_network";
	/**
	 * Static, so it is shared by every instance of this activity class: set true when the player
	 * is destroyed and deinitialised in onNewIntent or a finishing onPause, and read in onResume
	 * to decide whether to build a fresh StreamingPlayer.
	 */
	private static boolean DE_INIT = false;
	protected static final boolean SLIVE = true;
	protected static final boolean SVOD = false;
	protected LinearLayout mControlPannel;
	protected ImageButton mPlayPause;
	protected ImageButton mMax;
	/**
	 * When true, releasing the seek bar sends no seek; set through setIsLive.
	 */
	boolean mIsLive;
	/**
	 * Created without a looper argument, so it binds to the thread that constructs the activity;
	 * all messages are dropped once isDestroy is set.
	 */
	protected final Handler mPlayerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (!isDestroy) {
				switch (what) {

				case EVENT_SEEK:
					// Seek bar positions are in milliseconds and the player takes seconds: an arg1
					// of 65400 seeks to 65.4.
					float progress = msg.arg1 / 1000f;
					mStreamingPlayer.seek(progress);
					break;
				case SHOW_CONTROLS:
					showControls(true);
					break;
				case HIDE_CONTROLS:
					showControls(false);
					break;
				default:
					break;
				}
			}
		}
	};

	protected static final int FADE_OUT_INFO = 4;
	protected static final int EVENT_SEEK = 1;
	protected static final int SHOW_CONTROLS = 7;
	protected static final int HIDE_CONTROLS = 8;
	/**
	 * Delay in milliseconds before the panel is hidden again after being shown.
	 */
	protected static final int HIDE_TIMESPACE = 5 * 1000;

	/**
	 * Aspect mode passed to setViewRatio, cycled 0, 1, 2 by onCropScreen.
	 */
	int mScreenMode = 0;

	protected String mPlayerLogPath;

	TextView mVideoProgressView;
	ClickableTextView mMsgTv;
	StreamingPlayer mStreamingPlayer;

	TextView txtcurTime;
	TextView txtAllTime;
	SeekBar mSeekbar;
	/**
	 * Set true when the user confirms playback on mobile data in the dialog, false when they
	 * cancel.
	 */
	protected boolean m3GPlayerContinue = false;
	/**
	 * True while the finger is on the seek bar; onPlayTimeChanged then leaves the bar and the
	 * total label alone so the thumb does not jump.
	 */
	boolean mIsDrag;
	/**
	 * True from seek-bar release until the player reports seek finished, seek failed, playing or
	 * an error stop; progress updates are suppressed meanwhile.
	 */
	boolean mIsSeeking;
	FrameLayout mVideoPlayerView;
	/**
	 * Last reported position and duration in seconds, written by onPlayTimeChanged and read by
	 * getResumeTime; both are zeroed on a new intent and at end of stream.
	 */
	float mCurrentTime;
	float mDuration;
	private PowerManager.WakeLock sWakeLock;
	/**
	 * Set in onDestroy and in a finishing onPause; every posted runnable and the handler check it
	 * before touching views.
	 */
	boolean isDestroy = false;
	private Intent mAudioService;
	/**
	 * Inverse of the dialog's "don't show again" checkbox; it starts from the saved preference and
	 * is saved back when either dialog button is pressed.
	 */
	boolean isShow3GTips;
	/**
	 * When true, the receiver shows neither the mobile-data dialog nor the toast.
	 */
	private boolean isPlayVideoBy3G;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(TAG, "onCreate" + " DE_INIT=" + DE_INIT);
		// getMainLayout must be overridden; the lookups below expect the layout to contain
		// videoPlayerView, video_progress_view and tv_msg_tips.
		setContentView(getMainLayout());
		mAudioService = new Intent(this, GameShowVideoService.class);
		isShow3GTips = GPreferencesUtils.isVisible3GTips(this);

		// Registered here and unregistered in onDestroy, so connectivity changes are handled for
		// the whole life of the activity, including while paused.
		mConnectionReceiver = new ConnectionChangeReceiver();
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectionReceiver, intentFilter);
		mIsSeeking = false;
		mPlayerLogPath = RecPlay.getVideoDir() + "/log/";
		mVideoPlayerView = (FrameLayout) findViewById(R.id.videoPlayerView);
		mVideoPlayerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showControls();
			}
		});
		mVideoProgressView = (TextView) findViewById(R.id.video_progress_view);
		mMsgTv = (ClickableTextView) findViewById(R.id.tv_msg_tips);
		// The link inside the tip text clears the tip and toggles playback through onPlayPause.
		mMsgTv.setOnLinkClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setPlayerTips("", false);
				onPlayPause();
			}
		});
		mMsgTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showControls();
			}
		});
		mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
		mStreamingPlayer.init();
		mStreamingPlayer.setStreamingPlayerListener(this);
		// A fresh player now exists, so a deinit flag left by an earlier instance is cleared.
		DE_INIT = false;
		// Runs after the player is created, so the play icon and seek bar maximum reflect it.
		initPlayerContoller();
		startWakeLock(this);

		isPlayVideoBy3G = GPreferencesUtils.getBoolean(this,
				"3gcanplayvideo");
	}

	/**
	 * Binds the optional control panel; if the layout has no bottomPannel it returns early and all
	 * control fields stay null, which is why other code checks mControlPannel first.
	 */
	public void initPlayerContoller() {
		mControlPannel = (LinearLayout) findViewById(R.id.bottomPannel);
		if (mControlPannel == null) {
			return;
		}
		txtcurTime = (TextView) findViewById(R.id.txtcurTime);
		txtAllTime = (TextView) findViewById(R.id.txtAllTime);
		mSeekbar = (SeekBar) findViewById(R.id.seekBar);
		mSeekbar.setOnSeekBarChangeListener(mSeekListener);
		mPlayPause = (ImageButton) findViewById(R.id.btnPlay);
		mPlayPause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onPlayPause();
			}
		});
		if (mStreamingPlayer != null) {
			mPlayPause
					.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.btn_playerpause
							: R.drawable.btn_playerplay);
		} else {
			mPlayPause.setImageResource(R.drawable.btn_playerplay);
		}
		mMax = (ImageButton) findViewById(R.id.max);
		mMax.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onMax();
			}
		});
		if (mStreamingPlayer != null) {
			float duration = mStreamingPlayer.getDuration();
			// The range is the duration in milliseconds: 125.5 s gives a maximum of 125500.
			mSeekbar.setMax((int) (duration * 1000));
		}
		// Controls stay disabled until onConnected enables them.
		mPlayPause.setEnabled(false);
		mSeekbar.setEnabled(false);
	}

	protected int getMainLayout() {
		return -1;
	}

	private ConnectionChangeReceiver mConnectionReceiver;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.d(TAG, "Activity onNewIntent");
		// A reused activity releases its running player and raises DE_INIT so that onResume builds
		// a new one; zeroing position and duration makes getResumeTime return 0.
		if (!isPlayerStoped()) {
			mStreamingPlayer.onDestroy();
			mStreamingPlayer.deinit();
			DE_INIT = true;
		}
		mCurrentTime = 0;
		mDuration = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending show, hide and seek messages are dropped before the flag is set.
		mPlayerHandler.removeCallbacksAndMessages(null);
		LogUtils.d(TAG, "Activity onDestroy［" + isDestroy + "］");
		isDestroy = true;
		if (mConnectionReceiver != null) {
			unregisterReceiver(mConnectionReceiver);
			mConnectionReceiver = null;
		}
		releaseWakeMode(); // 释放屏幕锁定
	}

	/**
	 * Re-syncs the seek bar maximum with the duration in milliseconds, writing it only when it
	 * differs.
	 */
	protected void initSeekBarDura() {
		if (mSeekbar != null && mStreamingPlayer != null) {
			float duration = mStreamingPlayer.getDuration();
			if (mSeekbar.getMax() != (int) (duration * 1000)) {
				mSeekbar.setMax((int) (duration * 1000));
			}
		}
	}

	/**
	 * Cycles the ratio mode 0 → 1 → 2 → 0 and applies it; any other value is passed to
	 * setViewRatio unchanged.
	 */
	private void onCropScreen() {
		if (mStreamingPlayer != null) {
			switch (mScreenMode) {
			case 0:
				mScreenMode = 1;
				break;
			case 1:
				mScreenMode = 2;
				break;
			case 2:
				mScreenMode = 0;
				break;
			default:
				break;
			}
			mStreamingPlayer.setViewRatio(mScreenMode);
		}
	}

	protected void onMax() {

	}

	/**
	 * A paused player resumes, a playing one pauses, a finished one is only logged, and other
	 * states change nothing; with a player present the panel is then shown and rescheduled to
	 * hide.
	 */
	protected void onPlayPause() {
		if (mStreamingPlayer != null) {
			if (mStreamingPlayer.isPaused()) {
				mStreamingPlayer.resume();
				LogUtils.d(TAG, "player onPlayPause.resume");
				if (mPlayPause != null)
					mPlayPause.setImageResource(R.drawable.btn_playerpause);
			} else if (mStreamingPlayer.isPlaying()) {
				mStreamingPlayer.pause();
				LogUtils.d(TAG, "player onPlayPause.pause");
				if (mPlayPause != null)
					mPlayPause.setImageResource(R.drawable.btn_playerplay);
			} else if (mStreamingPlayer.isFinished()) {
				LogUtils.w("mStreamingPlayer isFinished!");
			}
			// Removing the pending hide first keeps a single hide timer, so repeated taps extend
			// the visible time rather than cutting it short.
			mPlayerHandler.removeMessages(HIDE_CONTROLS);
			mPlayerHandler.sendEmptyMessage(SHOW_CONTROLS);
			mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS,
					HIDE_TIMESPACE);
		}
	}

	/**
	 * Shows the panel and restarts the auto-hide timer; taps on the video and on the tip view call
	 * it.
	 */
	protected void showControls() {
		mPlayerHandler.removeMessages(HIDE_CONTROLS);
		mPlayerHandler.sendEmptyMessage(SHOW_CONTROLS);
		mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
	}
	/**
	 * Cancels only the pending hide, leaving the panel as it is.
	 */
	protected void removeHandlerMsg() {
		mPlayerHandler.removeMessages(HIDE_CONTROLS);
	}

	/**
	 * Unlike showControls, this does not cancel an existing hide, so an earlier timer can still
	 * hide the panel first.
	 */
	protected void resendMsg() {
		mPlayerHandler.sendEmptyMessage(SHOW_CONTROLS);
		mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
	}

	/**
	 * Panel and play button are toggled together using GONE; without a panel this does nothing.
	 */
	protected void showControls(boolean show) {
		if (mControlPannel != null) {
			int visibility = show ? View.VISIBLE : View.GONE;
			mControlPannel.setVisibility(visibility);
			mPlayPause.setVisibility(visibility);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * True when there is no player or it is stopped or finished; onNewIntent and onPause use it to
	 * skip onDestroy on a player that is not running.
	 */
	public boolean isPlayerStoped() {
		return mStreamingPlayer == null || mStreamingPlayer.isStopped()
				|| mStreamingPlayer.isFinished();
	}

	@Override
	public void onConnecting() {
		LogUtils.d(TAG, "player onConnecting");
		setPlayerTips("加载中...", true);
	}

	@Override
	public void onConnected() {
		LogUtils.d(TAG, "player onConnected");
		if (mStreamingPlayer != null) {
			// The duration is read in the callback and captured for the posted runnable, which
			// enables the controls and sets the range in milliseconds.
			final float duration = mStreamingPlayer.getDuration();
			if (mControlPannel != null) {
				mPlayerHandler.post(new Runnable() {

					@Override
					public void run() {
						if (!isDestroy) {
							mPlayPause.setEnabled(true);
							mSeekbar.setEnabled(true);
							mSeekbar.setMax((int) (duration * 1000));
							// getResumeTime also clears mCurrentTime when it returns 0; the bar is
							// reset only then, and a usable earlier position is left on the bar.
							if (getResumeTime() == 0) {
								mSeekbar.setProgress(0);
							}
							txtAllTime.setText(com.ixsatro.streamingplayer.Utils.secToString(duration));
							if (mStreamingPlayer != null) {
								mPlayPause
										.setImageResource(mStreamingPlayer
												.isPlaying() ? R.drawable.btn_playerpause
												: R.drawable.btn_playerplay);
							}
						}

					}
				});
			}
		}

	}

	@Override
	public void onConnectionFailed() {
		LogUtils.d(TAG, "player onConnectionFailed.");
		if (mStreamingPlayer != null) {
			// The player is stopped, and the tip's retry link leads back to onPlayPause.
			mStreamingPlayer.stop();
		}
		setPlayerTips("连接失败, <a style=\"color:red;\" href='#'>点击重试</a>", true);
	}

	@Override
	public void onBuffering(final int percent) {
		// The percentage is shown only while no tip is visible, so a loading or error tip is not
		// covered.
		if (mMsgTv.getVisibility() != View.VISIBLE) {
			mPlayerHandler.post(new Runnable() {

				@Override
				public void run() {
					if (!isDestroy) {
						mVideoProgressView.setText(percent + "%");
						if (mVideoProgressView.getVisibility() != View.VISIBLE) {
							mVideoProgressView.setVisibility(View.VISIBLE);
							mVideoProgressView.bringToFront();
						}
					}
				}
			});
		}
	}

	@Override
	public void onPlaying() {
		LogUtils.d(TAG, "player onPlaying");
		// Reaching playing ends any seek, and clearing the tip re-enables the seek bar.
		mIsSeeking = false;
		setPlayerTips("", false);
		mPlayerHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!isDestroy) {
					if (mVideoProgressView.getVisibility() != View.GONE) {
						mVideoProgressView.setVisibility(View.GONE);
					}
					if (mControlPannel != null)
						mPlayPause.setImageResource(R.drawable.btn_playerpause);
				}
			}
		});
	}

	@Override
	public void onSeekFinished() {
		mIsSeeking = false;
		LogUtils.d(TAG, "player onSeekFinished");
	}

	@Override
	public void onSeekFailed() {
		mIsSeeking = false;
	}

	@Override
	public void onReconnecting() {

	}

	@Override
	public void onTimeout() {
		// Unlike the other posted tasks, this toast does not check isDestroy.
		mPlayerHandler.post(new Runnable() {

			@Override
			public void run() {
				ToastUtil.showToast(getApplicationContext(),
						R.string.connect_url_timeout, Toast.LENGTH_LONG);
			}
		});

	}

	@Override
	public void onStoppedByError() {
		LogUtils.d(TAG, "player onStopedByError");

		if (mStreamingPlayer != null) {
			mStreamingPlayer.stop();
		}
		mIsSeeking = false;
		// Clearing the seek flag here lets later time updates move the bar again.
		setPlayerTips("播放失败, <a style=\"color:white;\" href='#'>点击重试</a>", true);
	}

	public void setIsLive(boolean isLive) {
		mIsLive = isLive;
	}

	@Override
	public void onStoppedByEOF() {
		LogUtils.d(TAG, "player onStopedByEOF");

		if (mStreamingPlayer != null) {
		}
		setPlayerTips("播放结束, <a style=\"color:white;\" href='#'>点击重播</a>", true);
		mIsSeeking = false;
		// Zeroing position and duration makes a replay start from 0 through getResumeTime.
		mCurrentTime = 0;
		mDuration = 0;

	}

	// Resume only from well inside the video; near either end start over.
	protected float getResumeTime() {
		// With mDuration 600, a position of 2 or 598 returns 0 and clears mCurrentTime, while 300
		// returns 300; a duration of 0 always gives 0.
		float resumeTime = 0;
		if (mCurrentTime < 3 || (mDuration - mCurrentTime) < 3
				|| mDuration == 0) {
			mCurrentTime = 0;
		} else {
			resumeTime = mCurrentTime;
		}
		return resumeTime;
	}

	public float getCurrentTime() {
		return mCurrentTime;
	}

	@Override
	public void onPlayTimeChanged(final float time) {
		// Without a control panel nothing is recorded here, so mCurrentTime and mDuration keep
		// their last values.
		if (mControlPannel != null) {

			mPlayerHandler.post(new Runnable() {

				@Override
				public void run() {
					if (!isDestroy) {
						if (mStreamingPlayer != null) {
							mDuration = mStreamingPlayer.getDuration();
							mCurrentTime = time;
							// The current-time label always updates, but the bar and total label
							// wait while the user is dragging or a seek is pending.
							if (!mIsDrag && !mIsSeeking) {
								mSeekbar.setProgress((int) (time * 1000));
								txtAllTime.setText(com.ixsatro.streamingplayer.Utils.secToString(mDuration));
							}
							txtcurTime.setText(com.ixsatro.streamingplayer.Utils.secToString(time));
							// Called on every tick with the formatted duration, not only when the
							// duration changes.
							durationChanged(com.ixsatro.streamingplayer.Utils.secToString(mDuration));
						}
					}
				}
			});
		}
	}

	protected void durationChanged(String duration) {

	}

	/**
	 * A seek is sent only when the finger lifts, not on each progress change, and never while
	 * mIsLive is true.
	 */
	private final OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {
		private float mTime = 0.0f;

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mIsDrag = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (!isDestroy) {
				if (!mIsLive) {
					mIsDrag = false;
					mIsSeeking = true;
					// A pending seek is replaced and the new one is sent after 100 ms, so quick
					// successive releases produce a single seek.
					mPlayerHandler.removeMessages(EVENT_SEEK);
					Message msg = mPlayerHandler.obtainMessage(EVENT_SEEK);
					msg.arg1 = seekBar.getProgress();
					mPlayerHandler.sendMessageDelayed(msg, 100);
					mTime = msg.arg1 / 1000;
					txtcurTime.setText(com.ixsatro.streamingplayer.Utils.secToString(mTime));
					// Releasing the bar also shows the panel and restarts its auto-hide timer.
					mPlayerHandler.removeMessages(HIDE_CONTROLS);
					mPlayerHandler.sendEmptyMessage(SHOW_CONTROLS);
					mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS,
							HIDE_TIMESPACE);
				}
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

	};

	/**
	 * Any previous lock is released and dropped before a new full wake lock is taken, so calls
	 * from both onCreate and onResume leave only one lock held.
	 */
	protected void startWakeLock(Context context) {
		if (sWakeLock != null) {
			if (sWakeLock.isHeld()) {
				sWakeLock.release();
			}
			sWakeLock = null;
		}

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				RecPlay.class.getName());
		// Not reference counted, so one release frees it however many times acquire ran.
		sWakeLock.setReferenceCounted(false);
		sWakeLock.acquire();
	}

	/**
	 * Called from onPause and onDestroy; a second call finds the field null and does nothing.
	 */
	protected void releaseWakeMode() {
		if (sWakeLock != null) {
			if (sWakeLock.isHeld()) {
				LogUtils.i("Stop Recording releaseWakeMode");
				sWakeLock.release();
			}
			sWakeLock = null;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	public boolean isActDestroy() {
		return this.isDestroy;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The lock released in onPause is taken again for the visible period.
		startWakeLock(this);
		if (mStreamingPlayer != null) {
			LogUtils.i(TAG, "[" + this + "] : isPlaying ="
					+ mStreamingPlayer.isPlaying() + ",isPaused ="
					+ mStreamingPlayer.isPaused() + ",isFinished ="
					+ mStreamingPlayer.isFinished() + ",isStopped ="
					+ mStreamingPlayer.isStopped() + ",deinit =" + DE_INIT);
		}
		if (!isActDestroy()) {
			isDestroy = false;
			// The old player's views are removed from the container before the new player attaches
			// its own, and allowPlay is the subclass hook that starts playback.
			if (DE_INIT) {
				// the player was released earlier, build a new one
				setPlayerTips("加载中...", true);
				mVideoPlayerView.removeAllViews();
				mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
				mStreamingPlayer.init();
				mStreamingPlayer.setStreamingPlayerListener(this);
				allowPlay();
				DE_INIT = false;
			} else if (mStreamingPlayer != null && mStreamingPlayer.isPaused()) {
				mStreamingPlayer.resume();
				if (mControlPannel != null) {
					mPlayPause.setImageResource(R.drawable.btn_playerpause);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeMode();
		if (mStreamingPlayer != null) {
			LogUtils.d(TAG, "[" + this + "]isPlaying="
					+ mStreamingPlayer.isPlaying() + ",isConnecting="
					+ mStreamingPlayer.isConnecting() + ", isDestroy = "
					+ isDestroy + ", isFinishing=" + isFinishing());
			// When finishing, the player is torn down here rather than in onDestroy, with
			// isDestroy set early so posted tasks stop touching views, and DE_INIT tells a later
			// onResume to rebuild; otherwise a playing stream is only paused.
			if (isFinishing()) {
				if (mStreamingPlayer != null) {
					isDestroy = true;
					if (!isPlayerStoped()) {
						mStreamingPlayer.onDestroy();
					}
					mStreamingPlayer.deinit();
					DE_INIT = true;
				}
				mStreamingPlayer = null;
			} else if (mStreamingPlayer.isPlaying()) {
				mStreamingPlayer.pause();
			}
		}
	}

	/**
	 * On an available mobile network where mobile playback is not yet allowed, it either shows a
	 * continue/cancel dialog and pauses playback, or, if the user chose to hide that dialog, shows
	 * a toast.
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {
		private YSXDialogFragment ysxDialogFragment;
		private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked means "don't show again", so the saved visible flag is its inverse.
				isShow3GTips = !isChecked;
			}
		};

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// With no active network, or one that is not available, nothing happens; otherwise an
			// open dialog is dismissed and the no-network flag is cleared.
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				if (ysxDialogFragment != null && ysxDialogFragment.isVisible()) {
					ysxDialogFragment.dismiss();
				}
				GPreferencesUtils.putBoolean(mContext,
						IS_NOT_NETWORK, false);
				// isPlayVideoBy3G is read in onCreate and updated when the confirm button writes
				// the preference.
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE && !isPlayVideoBy3G) {
					boolean visible3 = GPreferencesUtils
							.isVisible3GTips(BasePlayerActivity.this);
					if (visible3) {
						// The tag lookup prevents a second dialog when several broadcasts arrive
						// while one is showing.
						if (getFragmentManager().findFragmentByTag("tipsDialog") == null) {
							YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(
									BasePlayerActivity.this);
							builder.setCheckboxVisible(true)
									.setCheckboxListener(checkedChangeListener)
									.setCancelListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Cancel saves the checkbox choice, stops the player
											// and leaves a tip instead of playing.
											GPreferencesUtils
													.setVisible3GTips(
															BasePlayerActivity.this,
															isShow3GTips);
											if (mStreamingPlayer != null) {
												mStreamingPlayer.stop();
											}
											m3GPlayerContinue = false;
											setPlayerTips(
													"当前为2G/3G/4G网络,可以到设置页里开启允许哦!",
													true);
										}
									})
									.setConfirmListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Confirming with "don't show again" ticked allows
											// mobile playback from now on; without it, only the
											// current playback continues and the dialog can return
											// on the next change.
											if (!isShow3GTips) {
												isPlayVideoBy3G = true;
												GPreferencesUtils.putBoolean(
														BasePlayerActivity.this,
														"3gcanplayvideo",
														true);
											}
											GPreferencesUtils
													.setVisible3GTips(
															BasePlayerActivity.this,
															isShow3GTips);
											m3GPlayerContinue = true;
											allowPlay();
										}
									})
									.setConfirmStr(
											getResources().getString(
													R.string.dialog_continue))
									.setContent(
											getResources()
													.getString(
															R.string.dialog_play_content))
									.setCancelable(false);
							ysxDialogFragment = builder.create();
							ysxDialogFragment.show(getFragmentManager(),
									"tipsDialog");
							// The stream is paused while the dialog waits for an answer.
							if (mStreamingPlayer != null
									&& mStreamingPlayer.isPlaying()) {
								mStreamingPlayer.pause();
							}
						}
					}else {
						if (!isPlayVideoBy3G) {
							ToastUtil
									.showToast(
											getApplicationContext(),
											"当前为2G/3G/4G网络,未允许观看视频，可以到设置页里开启允许哦!",
											Toast.LENGTH_LONG);
						}
					}	

				}
			} 
		}
	}

	/**
	 * Starts playback in subclasses; onResume calls it after building a new player and the
	 * dialog's confirm button calls it; empty here.
	 */
	public void allowPlay() {}

	/**
	 * Posted to the handler so player callbacks can call it. A visible tip hides the buffering
	 * percentage, shows the text, disables the seek bar and shows the play icon; hiding it
	 * re-enables the seek bar.
	 */
	protected void setPlayerTips(final String tips, final boolean visible) {
		mPlayerHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!isDestroy) {
					if (mVideoProgressView.getVisibility() != View.GONE) {
						mVideoProgressView.setVisibility(View.GONE);
					}
					if (visible) {
						if (mMsgTv.getVisibility() != View.VISIBLE) {
							mMsgTv.setVisibility(View.VISIBLE);
							mMsgTv.bringToFront();
						}
						mMsgTv.setText(tips);
						if (mControlPannel != null) {
							mSeekbar.setEnabled(false);
							mPlayPause
									.setImageResource(R.drawable.btn_playerplay);
						}
					} else {
						mMsgTv.setVisibility(View.GONE);
						if (mControlPannel != null) {
							mSeekbar.setEnabled(true);
						}
					}
				}
			}
		});
	}
}
