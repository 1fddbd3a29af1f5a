/*
 * Floating recorder control shown in a WindowManager window: it is dragged by touch, snaps to the
 * left or right screen edge, and shows one of two mirrored panels whose contents follow a
 * FloatViewStatus value. Button clicks send start, stop, pause, resume and notification requests
 * through RecorderService. Recorder callbacks arrive on RecordingListener and are posted to
 * mainHandler as the task classes, which call back into startRecordingUI, stopRecordingUI or the
 * move methods. Every status change is rendered by moveToLeft or moveToRight, which pick the
 * panel, run the matching show method and push layoutParams to the window manager once attached.
 * The show methods post delayed runnables that advance the status on a timeout, and touches and
 * clicks cancel those runnables first; initPosition must run before the view is attached or moved,
 * since those steps use the layoutParams it stores.
 */
package com.dordero.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.RecPlay.Recorder;
import com.ZaldaTo.core.RecPlay.Recorder.RecorderListener;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.GPreferencesUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.ViewUtils;

import java.util.List;

/**
 * A LinearLayout holding a single rootLayout; both side panels and both timer views are created
 * once in the constructor and reused for every state.
 */
@TargetApi(11)
public class FloatView extends LinearLayout implements View.OnClickListener {

    static String TAG = FloatView.class.getSimpleName();
    /**
     * Static, so every FloatView instance shares it; set from rootLayout's layout params in the
     * constructor, refreshed on ACTION_DOWN while below 1, and used in ACTION_UP for the
     * left/right split.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Display size in pixels, set by initPosition and read again by updateScreenSize on each
     * touch-down and each moveToRight.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Side the view is docked to, which decides the panel moveTo shows; while it is null the
     * status methods that branch on it re-render nothing.
     */
    Location location;
    /**
     * Window params supplied by initPosition and changed in place; drag and docking write x and y,
     * then hand the same object to updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * One 40dp square params object, shared by every button, logo and timer view in
     * applyLayoutParams.
     */
    private LinearLayout.LayoutParams buttonLayoutParams;

    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; it gates the updateViewLayout
     * calls in drag and docking.
     */
    private boolean attached = false;

    //左右的主布局
    private LinearLayout rootLayout;
    //左侧布局
    private LinearLayout leftLayout;
    //右侧布局
    private LinearLayout rightLayout;

    //右侧界面
    private ImageView icon;
    private ImageView rightLogo;
    //右侧按钮
    private Button rightStartButton;//开始录制
    private Button rightStopButton;//停止录制
    private Button rightPauseButton;//暂停录制
    private Button rightContinueButton;//继续录制
    private Button rightShareButton;//分享按钮
    private Button rightBreakButton;//返回按钮

    //左侧界面
    private ImageView leftLogo;
    //左侧按钮
    private Button leftStartButton;//开始录制
    private Button leftStopButton;//停止录制
    private Button leftPauseButton;//暂停录制
    private Button leftContinueButton;//继续录制

    private Button leftShareButton;//分享按钮
    private Button leftBreakButton;//返回按钮
    //提示文字
    TextView leftTipsText;
    TextView rightTipsText;
    private Drawable rightTipsBackground;
    private Drawable leftTipsBackground;
    private LinearLayout rightButtonRow;
    private LinearLayout leftButtonRow;

    /**
     * Opaque and dimmed timer backgrounds for each side; the FOCUS and UNFOCUS show methods swap
     * them, and ACTION_DOWN puts the opaque one back.
     */
    private Drawable rightFocusBg;
    private Drawable rightUnfocusBg;
    private Drawable leftFocusBg;
    private Drawable leftUnfocusBg;
    private RelativeLayout rightTimerView;
    TextView rightTimeText;
    private RelativeLayout leftTimerView;
    TextView leftTimeText;

    /**
     * Package-private because RecordWarningTask writes it directly; each value maps to a show
     * method in moveToLeft and moveToRight.
     */
    FloatViewStatus status;

    /**
     * When set, onClick calls it instead of running the built-in share action.
     */
    private View.OnClickListener shareClickListener;

    /**
     * 初始化浮动按钮
     */
    public FloatView(Context context) {
        super(context);
        LogUtils.d(TAG, "SDK_float_view init");
        // The state timeouts and the recorder result tasks are posted here, so they run on the
        // main looper whatever thread posts them.
        mainHandler = new Handler(context.getMainLooper());

        // 40dp converted to pixels for the current density; this single instance is later given to
        // all buttons, logos and timer views.
        buttonLayoutParams = new LinearLayout.LayoutParams(AndroidUtils.dip2px(context, 40), AndroidUtils.dip2px(context, 40));

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        rootLayout = new LinearLayout(context);
        leftLayout = new LinearLayout(context);
        rightLayout = new LinearLayout(context);

        //默认都是隐藏的，创建他们的时候
        leftLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);

        leftLogo = new ImageView(context);
        rightLogo = new ImageView(context);

        //创建全部按钮
        rightStartButton = new Button(context);
        rightStopButton = new Button(context);
        rightPauseButton = new Button(context);
        rightContinueButton = new Button(context);
        rightShareButton = new Button(context);
        rightBreakButton = new Button(context);

        // Only the start/share/back row starts visible; the stop, pause and continue buttons
        // appear in the STOP and pause states.
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(View.GONE);

        leftStartButton = new Button(context);
        leftStopButton = new Button(context);
        leftPauseButton = new Button(context);
        leftContinueButton = new Button(context);

        leftShareButton = new Button(context);
        leftBreakButton = new Button(context);
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(View.GONE);

        // Tips text starts hidden; the result and warning tasks write the message into both sides,
        // and the FINISH and TIPS panels show it.
        leftTipsText = new TextView(context);
        leftTipsText.setTextColor(Color.WHITE);
        leftTipsText.setGravity(Gravity.CENTER);
        leftTipsText.setVisibility(View.GONE);

        rightTipsText = new TextView(context);
        rightTipsText.setTextColor(Color.WHITE);
        rightTipsText.setGravity(Gravity.CENTER);
        rightTipsText.setVisibility(View.GONE);

        leftTipsBackground = loadDrawable("left_record_tips_bg.png");
        rightTipsBackground = loadDrawable("right_record_tips_bg.png");
        leftTipsText.setBackgroundDrawable(leftTipsBackground);
        rightTipsText.setBackgroundDrawable(rightTipsBackground);

        // 120x40dp size for the tips text, shared by both sides and left untouched by
        // applyLayoutParams.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                AndroidUtils.dip2px(context, 120),
                AndroidUtils.dip2px(context, 40));

        //需要把按钮都装入一个水平布局当中
        rightButtonRow = new LinearLayout(context);
        rightButtonRow.addView(rightStartButton);
        rightButtonRow.addView(rightShareButton);
        rightButtonRow.addView(rightBreakButton);


        //添加到右侧布局上面
        rightLayout.addView(rightStopButton);
        rightLayout.addView(rightPauseButton);
        rightLayout.addView(rightContinueButton);
        rightLayout.addView(rightLogo);
        rightLayout.addView(rightButtonRow);
        rightLayout.addView(rightTipsText, textParams);


        // The left panel adds the same kinds of children as the right one in reverse order, and
        // its button row is reversed too, so the two panels mirror each other.
        leftButtonRow = new LinearLayout(context);

        leftButtonRow.addView(leftBreakButton);
        leftButtonRow.addView(leftShareButton);
        leftButtonRow.addView(leftStartButton);


        leftLayout.addView(leftTipsText, textParams);
        leftLayout.addView(leftPauseButton);
        leftLayout.addView(leftStopButton);
        leftLayout.addView(leftContinueButton);
        leftLayout.addView(leftButtonRow);
        leftLayout.addView(leftLogo);

        // Params for the time text inside its RelativeLayout: 40dp square and centered
        // horizontally.
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
                AndroidUtils.dip2px(context, 40), AndroidUtils.dip2px(context, 40));

        textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                AndroidUtils.dip2px(context, 40), LayoutParams.WRAP_CONTENT);

        rightFocusBg = loadDrawable(R.drawable.right_recording_focus);
        rightUnfocusBg = loadDrawable(R.drawable.right_recording_unfocus);
        leftFocusBg = loadDrawable(R.drawable.left_recording_focus);
        leftUnfocusBg = loadDrawable(R.drawable.left_recording_unfocus);

        // Each timer view is a RelativeLayout whose only child is the mm:ss text that uiHandler
        // rewrites on every tick.
        rightTimerView = new RelativeLayout(context);
        rightTimerView.setBackgroundDrawable(rightFocusBg);
        rightTimeText = new TextView(context);
        rightTimeText.setLayoutParams(textViewParams);
        // A 25dp top padding moves the text down inside the 40dp-tall timer view.
        rightTimeText.setPadding(0, AndroidUtils.dip2px(context, 25), 0, 0);
        rightTimeText.setTextColor(Color.WHITE);
        rightTimeText.setGravity(Gravity.CENTER_HORIZONTAL);
        float size = getResources().getDimension(R.dimen.tv_size_float_view);
        rightTimeText.setText("00:00");
        rightTimeText.setTextSize(size);
        rightTimerView.addView(rightTimeText, textViewLayoutParams);
        rightTimerView.setVisibility(View.GONE);

        leftTimerView = new RelativeLayout(context);
        leftTimerView.setBackgroundDrawable(leftFocusBg);
        leftTimeText = new TextView(context);
        leftTimeText.setLayoutParams(textViewParams);
        leftTimeText.setPadding(0, AndroidUtils.dip2px(context, 25), 0, 0);
        leftTimeText.setGravity(Gravity.CENTER_HORIZONTAL);
        leftTimeText.setText("00:00");
        leftTimeText.setTextColor(Color.WHITE);
        leftTimeText.setTextSize(size);
        leftTimerView.addView(leftTimeText, textViewLayoutParams);
        leftTimerView.setVisibility(View.GONE);

        // Initial value only; initPosition replaces it through updateState.
        status = FloatViewStatus.RECORDING_INITIAL;

        setClickListeners();

        setupButtonBackgrounds(context);

        // Replaces the default params that the earlier addView calls generated, so buttons, logos
        // and timer views all end up 40dp square.
        applyLayoutParams();

        // Both panels and both timer views sit side by side in rootLayout; the show methods decide
        // which of them are visible.
        rootLayout.addView(rightLayout);
        rootLayout.addView(leftLayout);
        rootLayout.addView(rightTimerView);
        rootLayout.addView(leftTimerView);
        addView(rootLayout);

        // These are the layout-param values addView assigned, not measured pixel sizes, since no
        // measure pass has run yet.
        viewWidth = rootLayout.getLayoutParams().width;
        viewHeight = rootLayout.getLayoutParams().height;
        LogUtils.d(TAG, "viewWidth = " + viewWidth + ", viewHeight = " + viewHeight);
    }

    /**
     * Only records the side; the view moves and its panel changes on the next status method or
     * moveTo call.
     */
    public void setLocation(Location mLocation) {
        this.location = mLocation;
    }

    /**
     * Drops the extension and looks the rest up as a drawable of this package, e.g.
     * "right_logo.png" becomes the drawable named right_logo; the name must contain a dot, and an
     * unknown name yields id 0, for which getDrawable throws.
     */
    private Drawable loadDrawable(String fileName) {
        String name = fileName.substring(0, fileName.lastIndexOf("."));
        return getResources().getDrawable(getResId(name, "drawable"));
    }

    /**
     * Returns 0 when the package from getAppPackageName has no resource with that name and type.
     */
    public int getResId(String name, String type) {
        return getResources().getIdentifier(name, type, getAppPackageName());
    }

    /**
     * Loads by compile-time resource id, with no name lookup.
     */
    private Drawable loadDrawable(int drawableId) {
        return getResources().getDrawable(drawableId);
    }


    /**
     * All twelve buttons, both timer views and both logos share one params object.
     */
    private void applyLayoutParams() {
        rightStartButton.setLayoutParams(buttonLayoutParams);
        rightStopButton.setLayoutParams(buttonLayoutParams);
        rightPauseButton.setLayoutParams(buttonLayoutParams);
        rightContinueButton.setLayoutParams(buttonLayoutParams);
        rightShareButton.setLayoutParams(buttonLayoutParams);
        rightBreakButton.setLayoutParams(buttonLayoutParams);

        leftStartButton.setLayoutParams(buttonLayoutParams);
        leftStopButton.setLayoutParams(buttonLayoutParams);
        leftPauseButton.setLayoutParams(buttonLayoutParams);
        leftContinueButton.setLayoutParams(buttonLayoutParams);
        leftShareButton.setLayoutParams(buttonLayoutParams);
        leftBreakButton.setLayoutParams(buttonLayoutParams);

        rightTimerView.setLayoutParams(buttonLayoutParams);
        leftTimerView.setLayoutParams(buttonLayoutParams);
        rightLogo.setLayoutParams(buttonLayoutParams);
        leftLogo.setLayoutParams(buttonLayoutParams);
    }

    /**
     * Each button gets a normal and a pressed drawable through ViewUtils.setPressedBg, with null
     * in the middle slot; most images load by file name, while the back buttons use resource ids.
     */
    private void setupButtonBackgrounds(Context context) {
        rightLogo.setImageDrawable(loadDrawable("right_logo.png"));
        ViewUtils.setPressedBg(rightStartButton, loadDrawable("right_start_record_normal.png"), null, loadDrawable("right_start_record_click.png"));
        ViewUtils.setPressedBg(rightShareButton, loadDrawable("right_share_bg_normal.png"), null, loadDrawable("right_share_bg_click.png"));
        ViewUtils.setPressedBg(rightBreakButton, loadDrawable(R.drawable.right_break_normal), null, loadDrawable(R.drawable.right_break_click));
        ViewUtils.setPressedBg(rightStopButton, loadDrawable("right_stop_record_normal.png"), null, loadDrawable("right_stop_record_click.png"));

        leftLogo.setImageDrawable(loadDrawable("left_logo.png"));
        ViewUtils.setPressedBg(leftStartButton, loadDrawable("left_start_record_normal.png"), null, loadDrawable("left_start_record_click.png"));
        ViewUtils.setPressedBg(leftShareButton, loadDrawable("left_share_bg_normal.png"), null, loadDrawable("left_share_bg_click.png"));
        ViewUtils.setPressedBg(leftBreakButton, loadDrawable(R.drawable.left_break_normal), null, loadDrawable(R.drawable.left_break_click));
        ViewUtils.setPressedBg(leftStopButton, loadDrawable("left_stop_record_normal.png"), null, loadDrawable("left_stop_record_click.png"));

        ViewUtils.setPressedBg(leftPauseButton, loadDrawable("left_pause_live_normal.png"), null, loadDrawable("left_pause_live_click.png"));
        ViewUtils.setPressedBg(leftContinueButton, loadDrawable("left_continue_live_normal.png"), null, loadDrawable("left_continue_live_click.png"));
        ViewUtils.setPressedBg(rightPauseButton, loadDrawable("right_pause_live_normal.png"), null, loadDrawable("right_pause_live_click.png"));
        ViewUtils.setPressedBg(rightContinueButton, loadDrawable("right_continue_live_normal.png"), null, loadDrawable("right_continue_live_click.png"));
    }

    /**
     * Pass null to go back to the built-in share action, which hides the view and starts an
     * activity by class name.
     */
    public void setShareClickListener(OnClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    /**
     * Every button on both sides routes to this view's onClick, which tells them apart by
     * identity.
     */
    private void setClickListeners() {
        leftStartButton.setOnClickListener(this);
        leftStopButton.setOnClickListener(this);
        leftPauseButton.setOnClickListener(this);
        leftContinueButton.setOnClickListener(this);
        leftShareButton.setOnClickListener(this);
        leftBreakButton.setOnClickListener(this);

        rightStartButton.setOnClickListener(this);
        rightStopButton.setOnClickListener(this);
        rightPauseButton.setOnClickListener(this);
        rightContinueButton.setOnClickListener(this);
        rightShareButton.setOnClickListener(this);
        rightBreakButton.setOnClickListener(this);
    }

    /**
     * Stores the window params and screen size, then docks from a saved preference: true means
     * left with x 0, otherwise right with x at screenWidth. updateState then picks FOCUS or
     * INITIAL from the recorder and renders that side; on the right, moveToRight resets x to the
     * larger screen dimension, and the show method posts the first timeout.
     */
    public void initPosition(WindowManager.LayoutParams layoutParams, int screenWidth, int screenHeight) {
        this.layoutParams = layoutParams;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        if (GPreferencesUtils.getFloatViewLocation(getContext())) {
            location = Location.LEFT;
            this.layoutParams.x = 0;
        } else {
            this.layoutParams.x = this.screenWidth;
            location = Location.RIGHT;
        }
        this.layoutParams.y = this.layoutParams.y;
        LogUtils.d(TAG, "mWparams.x = " + this.layoutParams.x + ",mWparams.y = " + this.layoutParams.y);
        updateState(RecPlay.Recorder.isRecording(), location == Location.LEFT);
    }

    /**
     * Raw screen coordinates minus the status bar height: touchRaw holds the latest DOWN or MOVE
     * position and downRaw the DOWN position, while downX and downY are the touch offset inside
     * the view.
     */
    private float touchRawX;
    private float touchRawY;

    private float downRawX;
    private float downRawY;

    private float downX;
    private float downY;

    /**
     * DOWN records the start and cancels pending timeouts, MOVE makes the view follow the finger,
     * and UP either treats the gesture as a tap or snaps the view to the nearer edge. Touches land
     * here only when no child consumed them, so presses on the buttons go to onClick instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //更新下浮动图标的大小，防止第一次获取到的宽高是0
                if (viewWidth < 1) {
                    viewWidth = rootLayout.getLayoutParams().width;
                    viewHeight = rootLayout.getLayoutParams().height;
                }

                // Screen size is read again here so a rotation since the last gesture is reflected
                // in the ACTION_UP split.
                updateScreenSize();
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                // The same status bar correction MOVE applies, so the tap test compares values of
                // the same kind.
                downRawY = event.getRawY() - getStatusBarHeight();

                touchRawX = event.getRawX();
                touchRawY = event.getRawY() - getStatusBarHeight();

                // Cancelling all three timeouts keeps the panel from changing state while it is
                // being touched; the show method run on ACTION_UP may post a fresh one.
                mainHandler.removeCallbacks(tipsRunnable);
                mainHandler.removeCallbacks(finishRunnable);
                mainHandler.removeCallbacks(idleRunnable);

                // Restores the opaque timer background on the docked side, undoing the dimmed
                // UNFOCUS look as soon as a touch starts.
                if (location == Location.RIGHT) {
                    rightTimerView.setBackgroundDrawable(rightFocusBg);
                } else {
                    leftTimerView.setBackgroundDrawable(leftFocusBg);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                touchRawX = event.getRawX();
                touchRawY = event.getRawY() - getStatusBarHeight();
                // Subtracting the DOWN offset keeps the grabbed point under the finger; e.g.
                // grabbing 20px into the view and moving to rawX 300 puts x at 280.
                layoutParams.x = (int) (touchRawX - downX);
                layoutParams.y = (int) (touchRawY - downY);

                if (attached) {//必须是在依附于Window上面才能UpdateViewLayout,不然会提示找不到view
                    windowManager.updateViewLayout(this, layoutParams);
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap moved under 30px on both axes; e.g. DOWN at (500,800) and UP at (520,810)
                // counts as a tap, and with no MOVE at all touchRaw still equals downRaw, which is
                // also a tap.
                if (Math.abs(downRawX - touchRawX) < 30 && Math.abs(downRawY - touchRawY) < 30) {
                    // A tap on the collapsed logo expands it back to INITIAL on the same side.
                    if (status == FloatViewStatus.RECORDING_LOGO) {
                        status = FloatViewStatus.RECORDING_INITIAL;
                        if (location == Location.LEFT) {
                            moveToLeft();
                        } else {
                            moveToRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_FOCUS || status == FloatViewStatus.RECORDING_UNFOCUS) {
                        LogUtils.d("test", "pause == " + RecPlay.Recorder.isPaused());
                        LogUtils.d("test", "recording == " + RecPlay.Recorder.isRecording());

                        // A tap on the timer opens controls: CONTINUE, showing only the continue
                        // button, when the recorder reports paused, otherwise STOP, showing stop
                        // and pause.
                        if (RecPlay.Recorder.isRecording() && RecPlay.Recorder.isPaused()) {
                            status = FloatViewStatus.RECORDING_CONTINUE;
                        } else {
                            status = FloatViewStatus.RECORDING_STOP;
                        }
                        if (location == Location.LEFT) {
                            moveToLeft();
                        } else {
                            moveToRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_INITIAL) {
                        // INITIAL, like FINISH and TIPS below, keeps its status on a tap; docking
                        // again re-runs the show method, which restarts the timeout cancelled at
                        // DOWN.
                        if (location == Location.LEFT) {
                            moveToLeft();
                        } else {
                            moveToRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_FINISH) {
                        if (location == Location.LEFT) {
                            moveToLeft();
                        } else {
                            moveToRight();
                        }
                    } else if (status == FloatViewStatus.RECORDING_TIPS) {
                        if (location == Location.LEFT) {
                            moveToLeft();
                        } else {
                            moveToRight();
                        }
                    }
                } else {
                    // A drag docks to the nearer side, with half the free width as the split; e.g.
                    // screenWidth 1080 and viewWidth 120 give 480, so a release at rawX 400 docks
                    // left. A dimmed timer returns to FOCUS, whose show method posts the 5s dim
                    // timeout again.
                    if (touchRawX < (screenWidth - viewWidth) / 2) {
                        if (status == FloatViewStatus.RECORDING_UNFOCUS) {
                            status = FloatViewStatus.RECORDING_FOCUS;
                        }
                        moveToLeft();
                    } else {
                        if (status == FloatViewStatus.RECORDING_UNFOCUS) {
                            status = FloatViewStatus.RECORDING_FOCUS;
                        }
                        moveToRight();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 将浮动图标放在屏幕左边
     */
    final void moveToLeft() {
        if (location != null) {
            LogUtils.d(TAG, "nearLeft Location = " + location.toString() + " , state = " + status.toString());
        }
        location = Location.LEFT;
        layoutParams.x = 0;
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);
        switch (status) {
            case RECORDING_INITIAL:
                showLeftInitial();
                break;
            case RECORDING_LOGO:
                showLeftLogo();
                break;
            case RECORDING_FOCUS:
                showLeftFocus();
                break;
            case RECORDING_UNFOCUS:
                showLeftUnfocus();
                break;
            case RECORDING_STOP:
                showLeftStop();
                break;
            case RECORDING_PAUSE:
                showLeftPause();
                break;
            case RECORDING_CONTINUE:
                showLeftPause();
                break;
            case RECORDING_FINISH:
                showLeftFinish();
                break;
            case RECORDING_TIPS:
                showLeftTips();
                break;
        }
        if (attached) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * 将浮动图标放在屏幕右边
     */
    final void moveToRight() {
        if (location != null) {
            System.out.println("nearRight Location = " + location.toString() + " , state = " + status.toString());
        }
        location = Location.RIGHT;
        updateScreenSize();
        // 横屏
        layoutParams.x = screenWidth > screenHeight ? screenWidth : screenHeight;
        leftLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.VISIBLE);

        LogUtils.d(TAG, "status == " + status);
        switch (status) {
            case RECORDING_INITIAL:
                showRightInitial();
                break;
            case RECORDING_LOGO:
                showRightLogo();
                break;
            case RECORDING_FOCUS:
                showRightFocus();
                break;
            case RECORDING_UNFOCUS:
                showRightUnfocus();
                break;
            case RECORDING_STOP:
                showRightStop();
                break;
            case RECORDING_PAUSE:
                showRightPause();
                break;
            case RECORDING_CONTINUE:
                showRightPause();
                break;
            case RECORDING_FINISH:
                showRightFinish();
                break;
            case RECORDING_TIPS:
                showRightTips();
                break;
        }
        if (attached) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Pushes the position chosen before attach, which the guarded moveTo calls could not apply;
     * layoutParams must already be set by initPosition.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(TAG, "onAttachedToWindow");
        windowManager.updateViewLayout(this, layoutParams);
        attached = true;
    }

    /**
     * Uses the metrics of RecPlay.context when it is set, otherwise this view's context; both give
     * display pixels for the current orientation.
     */
    private void updateScreenSize() {
        if (RecPlay.context != null) {
            screenWidth = RecPlay.context.getResources().getDisplayMetrics().widthPixels;
            screenHeight = RecPlay.context.getResources().getDisplayMetrics().heightPixels;
        } else {
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Once the window manager has removed the view, drag and docking stop calling
     * updateViewLayout; status and pending runnables stay as they are.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow");
        attached = false;
    }

    /**
     * stopRecordingUI clears everything queued on this handler.
     */
    Handler mainHandler;
    /**
     * Bound to the looper of the thread that builds the view; it receives the once-a-second tick
     * (what 1) from the timer thread, so clearing mainHandler does not drop ticks.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Elapsed recorder time as mm:ss, e.g. 125000 ms gives 125 s and "02:05"; minutes
                // are not wrapped, so 3600 s shows "60:00".
                long recTime = Recorder.getRecTime();
                int time = (int) (recTime / 1000);
                String timeStr = String.format("%02d:%02d", time / 60, time % 60);
                rightTimeText.setText(timeStr);
                leftTimeText.setText(timeStr);

                // Checked on every tick, so recording stops at the next tick once free space drops
                // below 100, the same threshold the start button uses.
                if (AndroidUtils.getSDAvailableSize() < 100) {
                    ToastUtil.showToast(getContext().getApplicationContext(), "存储空间不足，将停止录制。", Toast.LENGTH_LONG);
                    Recorder.stopRecording();
                }
            }
        }
    };

    /**
     * Clears pending timeouts first so a delayed state change cannot override the click, then
     * dispatches on which of the twelve buttons was hit, treating each left and right pair alike.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        mainHandler.removeCallbacks(tipsRunnable);
        mainHandler.removeCallbacks(finishRunnable);
        mainHandler.removeCallbacks(idleRunnable);

        if (v == rightStartButton || v == leftStartButton) {
            // Raises both dimmed timer drawables from the 35 that the UNFOCUS views set to 100
            // before a new recording.
            leftUnfocusBg.setAlpha(100);
            rightUnfocusBg.setAlpha(100);
            // 开始录制，检查是否正在录制
            if (!RecPlay.isInitialize()) {
                RecPlay.initialize(GameShowApp.getInstance());
            }
            // Starting needs isSupported to be 0 or more and nothing already recording; the
            // recording look is applied later by startRecordingUI, through RecordStartTask on
            // onRecordingStarted, not here.
            if (Recorder.isSupported() >= 0) {
                if (!Recorder.isRecording()) {
                    float sdAvailableSize = AndroidUtils.getSDAvailableSize();
                    LogUtils.i(TAG, "sdAvailableSize = " + sdAvailableSize);
                    if (sdAvailableSize < 100) {
                        ToastUtil.showToast(getContext().getApplicationContext(), "存储空间不足100M，录制失败。", Toast.LENGTH_LONG);
                        // The timeout cancelled at the top of onClick is posted again so the
                        // expanded INITIAL panel still collapses after 3s.
                        mainHandler.postDelayed(idleRunnable, 3000);
                    } else {
                        RecorderService.sendRecordStart(getContext());
                    }
                }
            }
        } else if (v == rightStopButton || v == leftStopButton) {
            // 停止录制
            if (!RecPlay.isInitialize()) {
                // With the recorder never initialized, the listener is driven directly; it calls
                // Recorder.stopRecording and posts RecordSuccessTask to reset the UI.
                recorderListener.onRecordingStopped();
            } else {
                boolean isRecording = Recorder.isRecording();
                LogUtils.i(TAG, "isRecording = " + isRecording);
                if (isRecording) {
                    RecorderService.sendRecordStop(getContext());
                }
            }
        } else if (v == rightPauseButton || v == leftPauseButton) {
            // 暂停录制
            LogUtils.i(TAG, "click to pause recording");
            if (Recorder.isRecording()) {// 如果正在录制，则暂停录制
                // After the pause request the view switches to CONTINUE, which shows only the
                // continue button and goes back to FOCUS after 3s.
                RecorderService.sendRecordPause(getContext());
                continueRecordingUI();
            }
        } else if (v == rightContinueButton || v == leftContinueButton) {
            // 继续录制
            LogUtils.i(TAG, "click to continue recording");
            if (Recorder.isRecording()) {// 如果处于是录制当中，则调用继续录制
                // Returns to FOCUS through startRecordingUI right away, without waiting for a
                // recorder callback.
                RecorderService.sendRecordResume(getContext());
                startRecordingUI();
            }
        } else if (v == rightShareButton || v == leftShareButton) {
            // 分享按钮，未设置监听时跳转至录制视频列表页面
            LogUtils.i(TAG, "click to share");
            if (shareClickListener != null) {
                shareClickListener.onClick(v);
            } else {
                // The built-in share action hides the floating view and opens an activity by class
                // name; NEW_TASK is needed because the start comes from the application context,
                // not an Activity.
                setVisibility(GONE);
                Intent intent_share = new Intent();
                intent_share.setComponent(new ComponentName(getContext(), "com.ixsatro.orangecow.damiui.RecordVideoListActivity"));
                intent_share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().getApplicationContext().startActivity(intent_share);
            }
        } else if (v == leftBreakButton || v == rightBreakButton) {
            // 返回按钮
            if (!getAppPackageName().equals(getTopPackageName())) {
                //如果之前应用不在栈顶部（说明之前的APP不是你自己APP），点击返回按钮的时候回到自己的Activity页面
                Intent intent = new Intent();
                // A null top package also differs from ours, so this launch happens then too.
                intent.setComponent(new ComponentName(getContext(), "com.ixsatro.orangecow.ui.RecActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().getApplicationContext().startActivity(intent);
            }
            // 返回的时候隐藏浮动按钮
            setVisibility(GONE);
            // In both cases the view hides and the service is asked to clear its notification;
            // recording itself is not stopped here.
            RecorderService.sendClearNotification(getContext());
        }
    }

    /**
     * Expanded idle panel with logo and start/share/back row; after 3s idleRunnable collapses it
     * to LOGO.
     */
    private void showRightInitial() {
        LogUtils.d(TAG, "right Initial");
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(GONE);
        rightButtonRow.setVisibility(View.VISIBLE);
        rightLogo.setVisibility(View.VISIBLE);
        rightTipsText.setVisibility(View.GONE);
        rightTimerView.setVisibility(View.GONE);
        mainHandler.postDelayed(idleRunnable, 3000);
    }

    /**
     * Collapsed panel with only the logo; it posts no timeout and stays until a tap or a status
     * change.
     */
    private void showRightLogo() {
        LogUtils.d(TAG, "right Logo");
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(GONE);
        rightButtonRow.setVisibility(View.GONE);
        rightLogo.setVisibility(View.VISIBLE);
        rightTipsText.setVisibility(View.GONE);
        rightTimerView.setVisibility(View.GONE);
    }

    /**
     * Recording look, with only the timer on the opaque background; after 5s tipsRunnable dims it
     * to UNFOCUS. The left timer is hidden here because both timer views sit directly in
     * rootLayout, outside the panels.
     */
    private void showRightFocus() {
        LogUtils.d(TAG, "right Record Focus");
        rightTimerView.setBackgroundDrawable(rightFocusBg);
        rightButtonRow.setVisibility(View.GONE);
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(GONE);
        leftTimerView.setVisibility(View.GONE);
        rightTimerView.setVisibility(View.VISIBLE);
        rightLogo.setVisibility(View.GONE);
        rightTipsText.setVisibility(View.GONE);
        mainHandler.postDelayed(tipsRunnable, 5000);
    }

    /**
     * Dimmed recording look with alpha 35 on the timer drawable; no timeout is posted, so it lasts
     * until the next touch.
     */
    @SuppressLint("NewApi")
    private void showRightUnfocus() {
        LogUtils.d(TAG, "right Record UnFocus");
        rightUnfocusBg.setAlpha(35);
        rightTimerView.setBackgroundDrawable(rightUnfocusBg);
        rightButtonRow.setVisibility(View.GONE);
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(GONE);
        leftTimerView.setVisibility(View.GONE);
        rightTimerView.setVisibility(View.VISIBLE);
        rightLogo.setVisibility(View.GONE);
        rightTipsText.setVisibility(View.GONE);
    }

    /**
     * Controls while recording, showing stop and pause; idleRunnable goes back to FOCUS after 3s.
     */
    private void showRightStop() {
        LogUtils.d(TAG, "right Record stop");
        rightStopButton.setVisibility(View.VISIBLE);
        rightPauseButton.setVisibility(View.VISIBLE);
        rightContinueButton.setVisibility(GONE);
        rightButtonRow.setVisibility(View.GONE);
        rightLogo.setVisibility(View.GONE);
        rightTipsText.setVisibility(View.GONE);
        rightTimerView.setVisibility(View.GONE);
        mainHandler.postDelayed(idleRunnable, 3000);
    }

    /**
     * Used for both PAUSE and CONTINUE and shows only the continue button; after 3s idleRunnable
     * returns CONTINUE to FOCUS but leaves PAUSE unchanged.
     */
    private void showRightPause() {
        LogUtils.d(TAG, "right Record Continue");
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(VISIBLE);
        rightButtonRow.setVisibility(View.GONE);
        rightLogo.setVisibility(View.GONE);
        rightTipsText.setVisibility(View.GONE);
        rightTimerView.setVisibility(View.GONE);
        mainHandler.postDelayed(idleRunnable, 3000);
    }

    /**
     * Logo plus the tips text set by the caller; finishRunnable returns to INITIAL after 2s.
     */
    private void showRightFinish() {
        LogUtils.d(TAG, "right Record finish");
        rightButtonRow.setVisibility(View.GONE);
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(GONE);
        rightTimerView.setVisibility(View.GONE);
        rightLogo.setVisibility(View.VISIBLE);
        rightTipsText.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(finishRunnable, 2000);
    }

    /**
     * Logo plus the remaining-time text from RecordWarningTask; tipsRunnable dims to UNFOCUS after
     * 2s.
     */
    private void showRightTips() {
        LogUtils.d(TAG, "right Record minimum time tips");
        rightButtonRow.setVisibility(View.GONE);
        rightStopButton.setVisibility(View.GONE);
        rightPauseButton.setVisibility(View.GONE);
        rightContinueButton.setVisibility(GONE);
        rightTimerView.setVisibility(View.GONE);
        rightLogo.setVisibility(View.VISIBLE);
        rightTipsText.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(tipsRunnable, 2000);
    }

    /**
     * The left show methods mirror the right ones view for view and post the same timeouts.
     */
    private void showLeftInitial() {
        LogUtils.d(TAG, "left Initial");
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(GONE);
        leftTimerView.setVisibility(View.GONE);
        leftButtonRow.setVisibility(View.VISIBLE);
        leftLogo.setVisibility(View.VISIBLE);
        leftTipsText.setVisibility(View.GONE);
        mainHandler.postDelayed(idleRunnable, 3000);
    }

    private void showLeftLogo() {
        LogUtils.d(TAG, "left Logo");
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(GONE);
        leftTimerView.setVisibility(View.GONE);
        leftButtonRow.setVisibility(View.GONE);
        leftLogo.setVisibility(View.VISIBLE);
        leftTipsText.setVisibility(View.GONE);
    }

    /**
     * Hides the right timer for the same reason showRightFocus hides the left one.
     */
    private void showLeftFocus() {
        LogUtils.d(TAG, "left Record Focus");
        leftTimerView.setBackgroundDrawable(leftFocusBg);
        leftButtonRow.setVisibility(View.GONE);
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(GONE);
        rightTimerView.setVisibility(View.GONE);
        leftTimerView.setVisibility(View.VISIBLE);
        leftLogo.setVisibility(View.GONE);
        leftTipsText.setVisibility(View.GONE);
        mainHandler.postDelayed(tipsRunnable, 5000);
    }

    @SuppressLint("NewApi")
    private void showLeftUnfocus() {
        LogUtils.d(TAG, "left Record unFocus");
        leftUnfocusBg.setAlpha(35);
        leftTimerView.setBackgroundDrawable(leftUnfocusBg);
        leftButtonRow.setVisibility(View.GONE);
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(GONE);
        rightTimerView.setVisibility(View.GONE);
        leftTimerView.setVisibility(View.VISIBLE);
        leftLogo.setVisibility(View.GONE);
        leftTipsText.setVisibility(View.GONE);
    }

    private void showLeftStop() {
        LogUtils.d(TAG, "left Record stop");
        leftButtonRow.setVisibility(View.GONE);
        leftStopButton.setVisibility(View.VISIBLE);
        leftPauseButton.setVisibility(View.VISIBLE);
        leftContinueButton.setVisibility(GONE);
        leftTimerView.setVisibility(View.GONE);
        leftLogo.setVisibility(View.GONE);
        leftTipsText.setVisibility(View.GONE);
        mainHandler.postDelayed(idleRunnable, 3000);
    }

    /**
     * Shared by PAUSE and CONTINUE, like showRightPause.
     */
    private void showLeftPause() {
        LogUtils.d(TAG, "right Record Continue");
        leftButtonRow.setVisibility(View.GONE);
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(VISIBLE);
        leftTimerView.setVisibility(View.GONE);
        leftLogo.setVisibility(View.GONE);
        leftTipsText.setVisibility(View.GONE);
        mainHandler.postDelayed(idleRunnable, 3000);
    }

    private void showLeftFinish() {
        LogUtils.d(TAG, "left Record Finish");
        leftStopButton.setVisibility(View.GONE);
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(GONE);
        leftButtonRow.setVisibility(View.GONE);
        leftLogo.setVisibility(View.VISIBLE);
        leftTipsText.setVisibility(View.VISIBLE);
        leftTimerView.setVisibility(View.GONE);
        mainHandler.postDelayed(finishRunnable, 2000);
    }

    private void showLeftTips() {
        LogUtils.d(TAG, "left Record minimum time tips");
        leftStopButton.setVisibility(View.GONE);
        leftPauseButton.setVisibility(View.GONE);
        leftContinueButton.setVisibility(GONE);
        leftButtonRow.setVisibility(View.GONE);
        leftLogo.setVisibility(View.VISIBLE);
        leftTipsText.setVisibility(View.VISIBLE);
        leftTimerView.setVisibility(View.GONE);
        mainHandler.postDelayed(tipsRunnable, 2000);
    }

    /**
     * Top edge of this window's visible display frame, used as the status bar height; it is 0 when
     * nothing covers the top of the screen.
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Each value maps to a show method, and PAUSE and CONTINUE render alike.
     */
    enum FloatViewStatus {
        RECORDING_INITIAL, RECORDING_LOGO, RECORDING_FOCUS, RECORDING_UNFOCUS, RECORDING_STOP, RECORDING_PAUSE, RECORDING_CONTINUE, RECORDING_FINISH, RECORDING_TIPS
    }

    enum Location {
        LEFT, RIGHT
    }

    //更新录制状态UI
    public void startRecordingUI() {
        // Called by RecordStartTask and by the continue button; FOCUS shows the timer and starts
        // its 5s dim timeout.
        LogUtils.d(TAG, "startRecordingUI");
        status = FloatViewStatus.RECORDING_FOCUS;
        if (location == Location.RIGHT) {
            moveToRight();
        } else if (location == Location.LEFT) {
            moveToLeft();
        }
    }

    /**
     * Takes the side as an argument instead of reading location, so it also works before location
     * is set; initPosition relies on this.
     */
    public void updateState(boolean isRecording, boolean isLeft) {
        LogUtils.d(TAG, "isRecording = " + isRecording + ", isLeft = " + isLeft);
        if (isRecording) {//正在录制当中
            status = FloatViewStatus.RECORDING_FOCUS;
        } else {//处于未录制的状态
            status = FloatViewStatus.RECORDING_INITIAL;
        }
        if (isLeft) {
            moveToLeft();
        } else {
            moveToRight();
        }
    }

    /**
     * Order matters: the tick loop is told to stop and mainHandler is cleared before FINISH is
     * rendered, so the finishRunnable posted by the show method survives while older timeouts and
     * queued tasks are dropped. The timer thread exits after its current sleep.
     */
    public void stopRecordingUI() {
        LogUtils.d(TAG, "stopRecordingUI");
        timerRunning = false;
        mainHandler.removeCallbacksAndMessages(null);
        status = FloatViewStatus.RECORDING_FINISH;
        if (location == Location.RIGHT) {
            moveToRight();
        } else if (location == Location.LEFT) {
            moveToLeft();
        }
        rightTimeText.setText("00:00");
        leftTimeText.setText("00:00");
    }

    /**
     * Public entry for a pause made elsewhere; it shows the continue button on the current side.
     */
    public void pauseRecordingUI() {
        status = FloatViewStatus.RECORDING_PAUSE;
        if (location == Location.RIGHT) {
            moveToRight();
        } else if (location == Location.LEFT) {
            moveToLeft();
        }
    }

    /**
     * Called by the pause button after it sends its request.
     */
    public void continueRecordingUI() {
        status = FloatViewStatus.RECORDING_CONTINUE;
        if (location == Location.RIGHT) {
            moveToRight();
        } else if (location == Location.LEFT) {
            moveToLeft();
        }
    }

    /**
     * True for LEFT; RIGHT and an unset location both give false.
     */
    public boolean getLocation() {
        if (location == Location.LEFT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fires 2s after a FINISH panel appears and goes back to the idle INITIAL panel, which then
     * schedules its own collapse.
     */
    private Runnable finishRunnable = new Runnable() {
        public void run() {
            status = FloatViewStatus.RECORDING_INITIAL;
            if (location == Location.RIGHT) {
                moveToRight();
            } else if (location == Location.LEFT) {
                moveToLeft();
            }
        }
    };
    /**
     * Acts only on INITIAL (collapse to LOGO) and on STOP or CONTINUE (back to FOCUS); in any
     * other status it does nothing.
     */
    private Runnable idleRunnable = new Runnable() {

        public void run() {
            if (status == FloatViewStatus.RECORDING_INITIAL) {
                status = FloatViewStatus.RECORDING_LOGO;
                if (location == Location.RIGHT) {
                    moveToRight();
                } else if (location == Location.LEFT) {
                    moveToLeft();
                }
            } else if ((status == FloatViewStatus.RECORDING_STOP || status == FloatViewStatus.RECORDING_CONTINUE)) {
                status = FloatViewStatus.RECORDING_FOCUS;
                if (location == Location.RIGHT) {
                    moveToRight();
                } else if (location == Location.LEFT) {
                    moveToLeft();
                }
            }
        }
    };
    /**
     * Dims to UNFOCUS whatever the current status; it is posted 5s after FOCUS and 2s after TIPS.
     */
    private Runnable tipsRunnable = new Runnable() {
        public void run() {
            status = FloatViewStatus.RECORDING_UNFOCUS;
            if (location == Location.RIGHT) {
                moveToRight();
            } else if (location == Location.LEFT) {
                moveToLeft();
            }
        }
    };
    /**
     * Background loop that sends ticks; a new one is built only when the previous one has
     * finished.
     */
    private Thread timerThread;

    interface CallBack {
        void refreshUi();
    }

    /**
     * Loop flag, set by startTimer before the thread starts and cleared by stopRecordingUI.
     */
    boolean timerRunning;

    /**
     * Starts a thread that sends what 1 to uiHandler once a second until timerRunning is false; if
     * the previous thread is still alive the call does nothing.
     */
    public void startTimer() {
        if (timerThread == null || !timerThread.isAlive()) {
            timerThread = new Thread(new Runnable() {
                public void run() {
                    while (timerRunning) {
                        uiHandler.sendEmptyMessage(1);
                        try {
                            // The 1s sleep sets the tick rate; an interrupt is only printed, and
                            // the loop goes on while the flag holds.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            timerRunning = true;
            timerThread.start();
        }
    }

    /**
     * Asks the service to stop recording and clear its notification; the result tasks call it
     * after resetting the UI.
     */
    public void stopRecordingService() {
        RecorderService.sendRecordStop(FloatView.this.getContext());
        RecorderService.sendClearNotification(getContext());
    }

    // 录制结果回调监听
    private RecorderListener recorderListener = new RecordingListener();

    /**
     * Each callback only posts a task to mainHandler, so view changes run on the main looper
     * whatever thread the recorder uses; the tasks read view and time.
     */
    class RecordingListener implements RecorderListener {
        final FloatView view = FloatView.this;
        /**
         * Reset to 0 by RecordStartTask and subtracted from the warning value in
         * RecordWarningTask.
         */
        int time = 0;

        @Override
        public void onRecordingStarted() {
            mainHandler.post(new RecordStartTask(this));
        }

        @Override
        public void onRecordingStopped() {
            // 调用停止录制实现停止录制
            Recorder.stopRecording();
            // Posted after the stop call, so the success text, toast and FINISH panel come after
            // the recorder has been told to stop.
            mainHandler.post(new RecordSuccessTask(this));
        }

        @Override
        public void onRecordingSuccess() {
        }

        @Override
        public void onRecordingFail(int errorCode, String msg) {
            mainHandler.post(new RecordFailTask(this));
        }

        /**
         * Code and message are passed on unchanged, and RecordWarningTask decides whether they
         * change the view.
         */
        @Override
        public void onRecordingWarning(int errorCode, String msg) {
            mainHandler.post(new RecordWarningTask(this, errorCode, msg));
        }

        @Override
        public void onRecordingInfo(int infoCode, String msg) {
        }

    }

    public void unregisterRecorderListener() {
        Recorder.unRegisterListener(recorderListener);
    }

    /**
     * Pair with unregisterRecorderListener so callbacks stop reaching a view that was removed.
     */
    public void registerRecorderListener() {
        Recorder.registerListener(recorderListener);
    }

    /**
     * Asks for at most one running task and reads the package of its top activity; the back button
     * compares the result with getAppPackageName.
     */
    public String getTopPackageName() {
        //通过ActivityManager获取当前正在运行的Activity的信息。
        ActivityManager manager = (ActivityManager) getContext().getSystemService(getContext().ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1); //获得当前运行的task
        // Returns null when the task list is null or empty.
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            return runningTaskInfos.get(0).topActivity.getPackageName().toString();//getClassName()返回的是全类名，而getPackageName()返回的是包名。
        } else {
            return null;
        }
    }

    /**
     * Returns an empty string when the lookup fails, and getResId then searches under that empty
     * package.
     */
    public String getAppPackageName() {
        String packageName = "";
        try {
            packageName = getContext().getPackageManager()
                    .getApplicationInfo(getContext().getPackageName(), 0).packageName.toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageName;
    }

    private static final String CONTAINER_CLASS_NAME = "com.dordero.core.ui.Container";
    private static final String ACTIVITY_CLASS_NAME = "com.ixsatro.luyou.sdk.activity";
    private static int sCounter;
}
