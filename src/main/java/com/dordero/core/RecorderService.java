/*
 * Runs recording and live streaming as an Android service that is driven by broadcasts. onCreate
 * registers a receiver for the RecorderAction strings and for screen and phone-state events. The
 * receiver either redraws the foreground notification or posts a message to a background
 * HandlerThread, whose callback calls RecPlay.Recorder to start, stop, pause or resume the
 * recorder. The callback also runs a one-second timer thread whose MSG_UPDATE_TIME ticks refresh
 * elapsedText and the notification. currentAction, mode, anchorId and elapsedText are shared by
 * the receiver, the handler thread and the notification code, and recorder callbacks redraw the
 * notification or post toasts.
 */
package com.dordero.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class RecorderService extends Service implements RecPlay.Recorder.RecorderListener{
    private static final String TAG = "RecorderService";
    /**
     * These are the what values the background handler switches on; MSG_START_LIVE and
     * MSG_START_RECORD also serve as the values stored in mode.
     */
    private static final int MSG_START_LIVE = 1;
    private static final int MSG_UPDATE_TIME = 2;
    private static final int MSG_START_RECORD = 3;
    private static final int MSG_STOP_RECORD = 4;
    private static final int MSG_PAUSE_RECORD = 5;
    private static final int MSG_RESUME_RECORD = 6;
    /**
     * An int extra carried by LIVE_READY and LIVE_START; a missing extra reads as 0, which the
     * MSG_START_LIVE handler rejects.
     */
    public static final String ANCHOR_ID_EXTRA = "KEY_ANCHOR_ID";

    /**
     * Holds the action of the last broadcast received, or the READY action chosen by
     * resetNotification; showNotification picks its text and tap target from it.
     */
    protected String currentAction;
    /**
     * Set from the broadcast extra on the receiver side and again from msg.arg1 on the handler
     * thread.
     */
    protected int anchorId;   //主播ID
    private HandlerThread handlerThread = null;
    private Handler mainHandler;
    /**
     * Bound to handlerThread's looper, so every recorder start, stop, pause and resume runs there,
     * one message at a time and in send order.
     */
    Handler handler;
    /**
     * A random value made once per class load and appended to every action string, so only senders
     * that use these constants or the send helpers in the same process match the receiver's
     * filter.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();
    private Thread timerThread;
    /**
     * The timer thread checks this only after each one-second sleep, so after stopTimer one more
     * tick can still be sent.
     */
    boolean timerRunning;
    String elapsedText = "00:00";
    /**
     * Starts as MSG_START_RECORD and becomes MSG_START_LIVE only after a live start passes its
     * checks; resetNotification and showNotification read it.
     */
    int mode = MSG_START_RECORD;
    private RecordBinder binder = new RecordBinder();
    /**
     * Set by onRecordingStarted and onRecordingStopped; onRecordingFailed uses it to tell a
     * failure during recording from a failure at start.
     */
    private boolean recording = false;

    /**
     * The READY actions show a "tap to start" notification, START, STOP, PAUSE and RESUME drive
     * the recorder, and CLEAR_NOTIFICATION drops the foreground notification.
     */
    public static class RecorderAction{
        public final static String RECORD_READY = "action_record_ready_" + SESSION_ID;
        public final static String CLEAR_NOTIFICATION = "action_clear_notification_" + SESSION_ID;
        public final static String LIVE_READY = "action_live_ready_" + SESSION_ID;
        public final static String RECORD_START = "action_record_start_" + SESSION_ID;
        public final static String LIVE_START = "action_live_start_" + SESSION_ID;
        public final static String RECORD_STOP = "action_record_stop_" + SESSION_ID;
        public final static String RECORD_PAUSE = "action_record_pause_" + SESSION_ID;
        public final static String RECORD_RESUME = "action_record_resume_" + SESSION_ID;
    }

    /**
     * onBind returns this binder so that a client in the same process can call getRecorderService
     * and use the service directly.
     */
    public class RecordBinder extends Binder{
        public RecorderService getRecorderService(){
            return RecorderService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Lets showToast create Toasts on the main thread whatever thread reports a recorder
        // event.
        mainHandler = new Handler(Looper.getMainLooper());
        LogUtils.e("------onCreate service");
        // The thread and handler are created before the receiver is registered, so handler is
        // never null when a broadcast arrives.
        handlerThread = new HandlerThread("Recorder");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), callback);
        IntentFilter filter = new IntentFilter();
        filter.addAction(RecorderAction.RECORD_READY);
        filter.addAction(RecorderAction.LIVE_READY);
        filter.addAction(RecorderAction.LIVE_START);
        filter.addAction(RecorderAction.CLEAR_NOTIFICATION);
        filter.addAction(RecorderAction.RECORD_START);
        filter.addAction(RecorderAction.RECORD_STOP);
        filter.addAction(RecorderAction.RECORD_RESUME);
        filter.addAction(RecorderAction.RECORD_PAUSE);

        // Screen off and screen on are mapped to pause and resume in the receiver; phone-state
        // changes are received but do nothing.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(actionReceiver, filter);

        // Paired with unRegisterListener in onDestroy.
        RecPlay.Recorder.registerListener(this);
    }

    @SuppressLint("NewApi")
    private void showNotification(){
        ApplicationInfo appInfo = RecPlay.context.getApplicationInfo();
        // Uses the app logo when it is set (greater than 0), otherwise the app icon.
        Notification notification = new Notification(appInfo.logo>0?appInfo.logo:appInfo.icon,getText(appInfo.labelRes),System.currentTimeMillis());
        PendingIntent pendingIntent = null;
        Intent intent = null;
        // RECORD_READY gives a notification whose tap broadcasts RECORD_START, and LIVE_READY one
        // whose tap broadcasts LIVE_START with anchorId; any other action shows the elapsed time
        // with a tap that broadcasts RECORD_STOP.
        if (RecorderAction.RECORD_READY.equals(currentAction)) {
            intent = new Intent(RecorderAction.RECORD_START);
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this, getText(appInfo.labelRes), "点击开始录制", pendingIntent);
        } else if (RecorderAction.LIVE_READY.equals(currentAction)) {
            intent = new Intent(RecorderAction.LIVE_START);
            intent.putExtra(ANCHOR_ID_EXTRA, anchorId);
            // FLAG_UPDATE_CURRENT rewrites the extras of an existing matching PendingIntent, so
            // the current anchorId replaces one stored earlier.
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this, getText(appInfo.labelRes), "点击开始直播", pendingIntent);
        } else {
            if (!RecPlay.Recorder.isRecording()) {
                // Returns before startForeground, so a tick or action that comes while nothing is
                // recording leaves the current notification as it is.
                return;
            }
            LogUtils.d(TAG,"type="+RecPlay.Recorder.getType());
            String msg = null;
            // 1 means live: a start action decides it, otherwise the last successful start does.
            int mode = (this.mode == MSG_START_LIVE) ? 1 : 0;
            if(RecorderAction.LIVE_START.equals(currentAction))
                mode =1;
            else if(RecorderAction.RECORD_START.equals(currentAction))
                mode = 0;
            intent = new Intent(RecorderAction.RECORD_STOP);
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (mode == 0) {
                // elapsedText is "mm:ss" from the last MSG_UPDATE_TIME and is "00:00" until the
                // first tick, about a second after start.
                msg = "已录制" + elapsedText + ",点击结束录制";
            } else {
                msg = "已直播" + elapsedText + ",点击结束直播";
            }
            notification.setLatestEventInfo(this, getText(appInfo.labelRes), msg,
                    pendingIntent);
        }
        // Uses appInfo.icon as the notification id; each call replaces the same notification,
        // which is how a once-a-second tick updates the text in place.
        startForeground(appInfo.icon, notification);
    }

    @SuppressLint("NewApi")
    private void cancelNotification(){
        ApplicationInfo appInfo = this.getApplicationInfo();
        NotificationManager notMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels by the same icon-based id that startForeground used.
        notMgr.cancel(appInfo.icon);
    }

    @SuppressLint("NewApi")
    final void resetNotification(){
        //clear notification
        if(RecorderAction.CLEAR_NOTIFICATION.equals(currentAction)){
            // CLEAR_NOTIFICATION only removes the notification; every other caller, such as
            // RECORD_STOP or a stopped or failed recorder, falls through to a fresh READY
            // notification.
            stopForeground(true);
        }else{
            stopForeground(true);
            if(RecPlay.Recorder.getType()==0){//recording
                currentAction = RecorderAction.RECORD_READY;
            }else if(RecPlay.Recorder.getType()==1){//living
                currentAction = RecorderAction.LIVE_READY;
            }
            // The READY action shown is decided by mode: RECORD_READY after a recording start or
            // if nothing was started, LIVE_READY after a successful live start.
            if (mode == MSG_START_RECORD) {
                currentAction = RecorderAction.RECORD_READY;
            } else {
                currentAction = RecorderAction.LIVE_READY;
            }
            showNotification();
        }
    }

    @SuppressLint("NewApi")
    private final Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on handlerThread. The receiver only enqueues messages, so a stop sent right
            // after a start always runs after it.
            switch (msg.what) {
                case MSG_START_LIVE:
                    LogUtils.d(TAG,"anchorId ="+anchorId);
                    anchorId = msg.arg1;
                    // A live start needs a positive anchor id, a supported recorder and no
                    // recording in progress; otherwise it only logs, and the timer and mode stay
                    // unchanged.
                    if(anchorId>0&&RecPlay.Recorder.isSupported()>=0&&!RecPlay.Recorder.isRecording()){
                        LogUtils.d(TAG,"Recorder startLive");
                        RecPlay.Recorder.startLive(anchorId);
                        startTimer();
                        mode = MSG_START_LIVE;
                    }else{
                        LogUtils.e(TAG,"anchorId cannot is zero");
                    }
                    break;
                case MSG_START_RECORD:
                    // Unlike a live start, a recording start has no guard, and mode is set without
                    // checking whether the start succeeded.
                    RecPlay.Recorder.startRecording();
                    startTimer();
                    mode = MSG_START_RECORD;
                    break;
                case MSG_STOP_RECORD:
                    RecPlay.Recorder.stopRecording();
                    // stopTimer only clears the flag; the timer thread ends after its current
                    // sleep.
                    stopTimer();
                    break;
                case MSG_PAUSE_RECORD:
                    RecPlay.Recorder.pauseRecording();
                    stopTimer();
                    break;
                case MSG_RESUME_RECORD:
                    RecPlay.Recorder.resumeRecording();
                    // The timer restarts only if the resume actually left the recorder recording.
                    if(RecPlay.Recorder.isRecording())
                        startTimer();
                    break;
                case MSG_UPDATE_TIME:
                    if(RecPlay.Recorder.isRecording()){
                        // getRecTime is divided by 1000, so it is read as milliseconds: for 125300
                        // ms, time is 125, which formats as "02:05".
                        int time = (int)(RecPlay.Recorder.getRecTime()/1000);
                        elapsedText = "" +String.format("%02d:%02d", time/60, time%60);
                        showNotification();
                    }
                    break;
            }
            return true;
        }
    };

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stored before the support check, so currentAction changes even when the recorder is
            // unsupported and the action is ignored.
            currentAction = intent.getAction();
            LogUtils.i(TAG, "action = " + currentAction);
            // A negative isSupported value makes the service ignore every action.
            if(RecPlay.Recorder.isSupported()>=0){
                if (RecorderAction.RECORD_READY.equals(currentAction)) {
                    showNotification();
                } else if (RecorderAction.LIVE_READY.equals(currentAction)) {
                    // Kept so that the notification's LIVE_START intent carries the same anchor.
                    anchorId = intent.getIntExtra(ANCHOR_ID_EXTRA, 0);
                    showNotification();
                } else if (RecorderAction.CLEAR_NOTIFICATION.equals(currentAction)) {
                    LogUtils.d(TAG, "receiver clear notification action");
                    resetNotification();
                } else if (RecorderAction.RECORD_START.equals(currentAction)) {
                    handler.sendEmptyMessage(MSG_START_RECORD);
                } else if (RecorderAction.LIVE_START.equals(currentAction)) {
                    // Read again from this intent; sendLiveStart sends no extra, so this gives 0
                    // and the live start is refused.
                    anchorId = intent.getIntExtra(ANCHOR_ID_EXTRA, 0);
                    Message msg = new Message();
                    msg.what = MSG_START_LIVE;
                    msg.arg1 = anchorId;
                    handler.sendMessage(msg);
                } else if (RecorderAction.RECORD_STOP.equals(currentAction)) {
                    handler.sendEmptyMessage(MSG_STOP_RECORD);
                    // The stop is only queued, while resetNotification runs at once on the
                    // receiver's thread, so the READY notification can appear before stopRecording
                    // has run.
                    resetNotification();
                } else if(RecorderAction.RECORD_PAUSE.equals(currentAction)){
                    handler.sendEmptyMessage(MSG_PAUSE_RECORD);
                } else if(RecorderAction.RECORD_RESUME.equals(currentAction)){
                    handler.sendEmptyMessage(MSG_RESUME_RECORD);
                }else if(Intent.ACTION_SCREEN_OFF.equals(currentAction)){
                    // Screen changes reuse the pause and resume messages, with the same timer
                    // handling.
                    handler.sendEmptyMessage(MSG_PAUSE_RECORD);
                }else if(Intent.ACTION_SCREEN_ON.equals(currentAction)){
                    handler.sendEmptyMessage(MSG_RESUME_RECORD);
                }else if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(currentAction)){

                }
            }
        }
    };

    /**
     * Code 6 warns that the maximum recording time was reached and code 9 that free memory is
     * below 64M. Code 5 returns silently, and any other code leaves the message empty, so no toast
     * is shown.
     */
    @Override
    public void onRecordingWarning(int errCode, String msg) {
        String message = "";
        switch (errCode) {
            case 6:
                message = "录制时长已达最大允许录制时长，将停止录制";
                break;
            case 9:
                message = "可用内存低于64M，将停止录制";
                break;
            case 5:
                return;
        }
        // For any type other than 0, the word for recording (录制) becomes the word for live
        // streaming (直播).
        if(RecPlay.Recorder.getType()!=0)
            message = message.replaceAll("录制", "直播");
        if (!TextUtils.isEmpty(message)) {
            showToast(getApplicationContext(), message);
        }
    }

    private void showToast(final Context context, final String str) {
        // Toast.makeText needs a looper thread, so the toast is posted to the main looper instead
        // of being made on the calling thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onRecordingStopped() {
        // The flag is updated before the redraw so that a later failure message uses the right
        // case.
        recording = false;
        resetNotification();
    }

    @Override
    public void onRecordingStarted() {
        recording = true;
        showNotification();
    }

    @Override
    public void onRecordingFailed(int errCode, String msg) {
        // The READY notification is restored first. Codes -1 and -2 are network errors. Codes 9
        // and 10 are low memory and low storage, with different limits depending on whether
        // recording had started. Every other code gets a generic failure text.
        resetNotification();
        String message = "";
        switch (errCode) {
            case -1:
                message = "网络中断，请检查网络后重新开启直播";
                break;
            case -2:
                message = "网络连接异常，请稍后再试";
                break;
            case 9:
                if(recording) {
                    message = "可用内存低于10M，将停止录制";
                } else {
                    message = "可用内存低于64M，录制失败";
                }
                break;
            case 10:
                if(recording) {
                    message = "SDCard存储空间不足30M,将停止录制";
                } else {
                    message = "SDCard存储空间不足100M,录制失败";
                }
                break;

            default:
                message = "录制失败";
                break;
        }
        // Only type 1 switches the wording to live streaming, unlike the != 0 test in
        // onRecordingWarning.
        if(RecPlay.Recorder.getType()==1)
            message = message.replaceAll("录制", "直播");
        if (!TextUtils.isEmpty(message)) {
            showToast(getApplicationContext(), message);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        super.onDestroy();
        cancelNotification();
        LogUtils.e("Service onDestroy!");
        RecPlay.Recorder.unRegisterListener(this);
        // The loop spins until the handler thread has taken the stop message off its queue; quit
        // drops any message still queued, so quitting at once could lose the stop.
        handler.sendEmptyMessage(MSG_STOP_RECORD);
        while(handler.hasMessages(MSG_STOP_RECORD)){

        }
        handlerThread.quit();
        // Nulling the field after unregistering keeps a second pass from unregistering again.
        if(actionReceiver!=null){
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    /**
     * Reuses a timer thread that is still alive, for example a start within a second of a stop, so
     * only one thread sends ticks; otherwise it starts a new thread that sends MSG_UPDATE_TIME
     * each second while the flag is set.
     */
    public void startTimer(){
        timerRunning = true;
        if (timerThread == null || !timerThread.isAlive()) {
            timerThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (timerRunning) {
                        try {
                            Thread.sleep(1000);
                            handler.sendEmptyMessage(MSG_UPDATE_TIME);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            });
            timerRunning = true;
            timerThread.start();
        }
    }

    public void stopTimer(){
        timerRunning = false;
    }

    public static void sendRecordStart(Context context){
        Intent intent = new Intent(RecorderAction.RECORD_START);
        context.sendBroadcast(intent);
    }

    /**
     * Carries no anchor extra, so the service's live start is refused; sendLiveStartForAnchor
     * supplies one.
     */
    public static void sendLiveStart(Context context){
        Intent intent = new Intent(RecorderAction.LIVE_START);
        context.sendBroadcast(intent);
    }

    public static void sendLiveStartForAnchor(Context context, int anchorId){
        Intent intent = new Intent(RecorderAction.LIVE_START);
        intent.putExtra(ANCHOR_ID_EXTRA, anchorId);
        context.sendBroadcast(intent);
    }

    public static void sendRecordStop(Context context){
        Intent intent = new Intent(RecorderAction.RECORD_STOP);
        context.sendBroadcast(intent);
    }

    public static void sendRecordPause(Context context){
        Intent intent = new Intent(RecorderAction.RECORD_PAUSE);
        context.sendBroadcast(intent);
    }

    public static void sendRecordResume(Context context){
        Intent intent = new Intent(RecorderAction.RECORD_RESUME);
        context.sendBroadcast(intent);
    }

    /**
     * Makes the service remove its foreground notification without showing a READY one.
     */
    public static void sendClearNotification(Context context){
        Intent intent = new Intent(RecorderAction.CLEAR_NOTIFICATION);
        context.sendBroadcast(intent);
    }
}
