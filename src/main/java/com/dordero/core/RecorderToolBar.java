/*
 * Keeps one process-wide floating control window, a FloatView held in a static field, that lets
 * the user start and stop recording over other apps. The private constructor registers with the
 * recorder, starts a service and creates a Handler on the calling thread. Every view change is
 * posted through that Handler. Showing the view broadcasts RECORD_READY and hiding it broadcasts
 * CLEAR_NOTIFICATION, so RecorderService's notification follows the toolbar. Creating the view
 * also needs the recorder to be supported and the toolbar preference to be on.
 */
package com.dordero.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.ixsatro.orangecow.tools.GPreferencesUtils;

public class RecorderToolBar implements RecPlay.Recorder.RecorderListener {
    private Handler handler;
    Context context;
    static FloatView floatView;
    static String TAG = RecorderToolBar.class.getSimpleName();
    private static RecorderToolBar instance = null;
    private View.OnClickListener defaultClickListener;
    View.OnClickListener clickListener;

    private RecorderToolBar(Context context) {
        RecPlay.Recorder.registerListener(this);
        this.context = context;
        // The button's start, stop, pause and resume go to the recorder service as broadcasts.
        context.startService(new Intent(context, YRecorderService.class));
        // new Handler() binds to the constructing thread's looper and throws on a thread without
        // one, so the first getInstance call must come from a looper thread, normally the main
        // thread.
        handler = new Handler();
    }

    public static RecorderToolBar getInstance(Context context) {
        // Only the first caller's context is kept; the context passed on later calls is ignored.
        if (instance == null) {
            instance = new RecorderToolBar(context);
            LogUtils.i(TAG, "Config init!");
        }
        return instance;
    }

    public void setClickListener(View.OnClickListener clickListener){
        // Applied only when initFloatView creates the view; setting it after the view exists does
        // not change that view.
        this.clickListener = clickListener;
    }

    public boolean isFloatViewShown() {
        // False both before creation and after destroyFloatView.
        return floatView == null ? false : floatView.isShown();
    }

    public void initFloatView() {
        // Creating or showing the view is a no-op when the recorder is unsupported, context is null,
        // or the "showRecordToolbar" preference is false (default true).
        if (isToolBarEnabled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, "initFloatView");
                    // "window" is the value of Context.WINDOW_SERVICE.
                    WindowManager windowManager = (WindowManager) context
                            .getApplicationContext().getSystemService("window");
                    // Creation happens only once; while the view exists, later calls add nothing.
                    if (floatView == null) {
                        int screenWidth = windowManager.getDefaultDisplay().getWidth();
                        int screenHeight = windowManager.getDefaultDisplay().getHeight();
                        floatView = new FloatView(context);
                        if(clickListener!=null){
                            floatView.setShareClickListener(clickListener);
                        }
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        // A TYPE_PHONE overlay draws above other apps and needs the overlay
                        // permission. FLAG_NOT_FOCUSABLE leaves key input to the window below.
                        params.type = WindowManager.LayoutParams.TYPE_PHONE;
                        params.format = PixelFormat.RGBA_8888;
                        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        // With LEFT and TOP gravity, a 1080x1920 screen gives a start of (1080,
                        // 960), the right edge at half height; initPosition then gets the params
                        // and screen size.
                        params.x = screenWidth;
                        params.y = screenHeight / 2;
                        windowManager.addView(floatView, params);
                        floatView.initPosition(params, screenWidth, screenHeight);
                        floatView.registerRecorderListener();
                    }
                }
            });
        }
    }

    public void showFloatView() {
        LogUtils.i(TAG,"showFloatView");
        if (isToolBarEnabled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (floatView != null) {
                        // The recorder's running state is passed as the first argument, with the
                        // side saved by hideFloatView as the second.
                        boolean empty = RecPlay.Recorder.isRecording();
                        boolean isLeft = GPreferencesUtils.getFloatViewLocation(context);
                        floatView.updateState(empty,isLeft);
                        floatView.setVisibility(View.VISIBLE);
                    } else {
                        // initFloatView only posts the creation, so floatView is still null on
                        // this pass, and no READY broadcast is sent until a later show.
                        initFloatView();
                    }
                    if (floatView != null) {
                        floatView.registerRecorderListener();
                        // Makes RecorderService show its "tap to start recording" notification.
                        Intent intent = new Intent(RecorderService.RecorderAction.RECORD_READY);
                        context.sendBroadcast(intent);
                    }
                }
            });
        }
    }

    private boolean isToolBarEnabled(){
        int support = RecPlay.Recorder.isSupported();
        LogUtils.i(TAG, "not support[" + support + "]");
        // The log is written whatever the outcome; only a support value of 0 or more, a context
        // and the preference together enable the toolbar.
        return support >= 0 && context !=null && GPreferencesUtils.getBoolean(context, "showRecordToolbar",true);
    }

    public void hideFloatView() {
        LogUtils.i(TAG,"hideFloatView");
        if (context != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (floatView != null) {
                        boolean isLeft = floatView.getLocation();
                        // Saved so that the next showFloatView restores the view on the same side.
                        GPreferencesUtils.saveFloatViewLocation(context, isLeft);
                        // GONE keeps the window attached; only destroyFloatView removes it.
                        floatView.setVisibility(View.GONE);
                        floatView.unregisterRecorderListener();

                        Intent intent = new Intent(RecorderService.RecorderAction.CLEAR_NOTIFICATION);
                        context.sendBroadcast(intent);
                    }
                }
            });
        }
    }

    public void destroyFloatView(){
        if (context != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (floatView != null) {
                        floatView.unregisterRecorderListener();
                        ((WindowManager) context.getApplicationContext().getSystemService("window")).removeView(floatView);
                        // Clearing the static field makes the next show create a new view.
                        floatView = null;
                    }
                }
            });
        }
    }
    /**
     * Registered in the constructor, but the toolbar takes no action on recorder events.
     */
    @Override
    public void onRecordingWarning(int errCode, String msg) {

    }

    @Override
    public void onRecordingStopped() {

    }

    @Override
    public void onRecordingStarted() {

    }

    @Override
    public void onRecordingFailed(int i, String s) {

    }
}
