package com.ZaldaTo.core;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Environment;

import com.ZaldaTo.common.utils.LogUtils;
import com.dordero.core.AppRecorder;
import com.dordero.core.RecordConfig;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.damimodel.Video;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the screen recorder: initialize once with the application, then drive it
 * through Recorder. Saved recordings go to getVideoDir(), into getSdkDbManager() and into the
 * recorded-video list (Controller.addVideoToDb).
 */
public class RecPlay {

    private static final String TAG = "RecPlay";

    public static Context context;

    private static SdkDbManager sdkDbManager;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        sdkDbManager = new SdkDbManager(context);
    }

    public static boolean isInitialize() {
        return context != null;
    }

    /**
     * The recordings folder on external storage; logs go under its "/log/". Usable before
     * initialize.
     */
    public static String getVideoDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ixsatro/RecPlay";
    }

    public static SdkDbManager getSdkDbManager() {
        return sdkDbManager;
    }

    /**
     * One recording or live session at a time. Listeners are called on the thread that made the
     * call (start, stop), so they post their UI work themselves.
     */
    public static class Recorder {

        public static final int TYPE_RECORD = 0;
        public static final int TYPE_LIVE = 1;

        /**
         * Two sets of names are in use: onRecordingFailed/onRecordingWarning and
         * onRecordingFail/onRecordingInfo/onRecordingSuccess. A failure reaches onRecordingFailed,
         * whose default passes it on to onRecordingFail.
         */
        public interface RecorderListener {
            void onRecordingStarted();

            void onRecordingStopped();

            void onRecordingWarning(int code, String msg);

            default void onRecordingFailed(int code, String msg) {
                onRecordingFail(code, msg);
            }

            default void onRecordingFail(int code, String msg) {
            }

            default void onRecordingSuccess() {
            }

            default void onRecordingInfo(int code, String msg) {
            }
        }

        private static final List<RecorderListener> listeners = new CopyOnWriteArrayList<RecorderListener>();
        private static AppRecorder session;
        private static File sessionFile;
        private static int type = TYPE_RECORD;
        private static boolean paused;
        private static long startTime, pauseStart, pausedTime;

        public static void registerListener(RecorderListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public static void unRegisterListener(RecorderListener listener) {
            listeners.remove(listener);
        }

        /**
         * 0 when screen capture can run here (initialized, Android 5.0 and later), -1 when not.
         */
        public static int isSupported() {
            return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0 : -1;
        }

        /**
         * Whether an H.264 encoder takes the 1920x1080 frames of the "uhd" quality.
         */
        public static boolean isHDSupported() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                for (String mime : info.getSupportedTypes()) {
                    if (info.isEncoder() && "video/avc".equalsIgnoreCase(mime)
                            && info.getCapabilitiesForType(mime).getVideoCapabilities().isSizeSupported(1920, 1080)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public static synchronized boolean isRecording() {
            return session != null;
        }

        public static synchronized boolean isPaused() {
            return paused;
        }

        /**
         * TYPE_LIVE (1) or TYPE_RECORD (0), of the running or the last session.
         */
        public static synchronized int getType() {
            return type;
        }

        /**
         * Milliseconds recorded so far, pauses left out; 0 when not recording.
         */
        public static synchronized long getRecTime() {
            if (session == null) {
                return 0;
            }
            long now = paused ? pauseStart : System.currentTimeMillis();
            return now - startTime - pausedTime;
        }

        /**
         * The share of encoded frames that were lost, 0 to 1.
         */
        public static synchronized float getVideoLostFrame() {
            return session == null ? 0 : session.getLostFrameRate();
        }

        public static void startRecording() {
            start(TYPE_RECORD, 0);
        }

        public static void startLive(int anchorId) {
            start(TYPE_LIVE, anchorId);
        }

        private static void start(int newType, int anchorId) {
            int code;
            synchronized (Recorder.class) {
                if (session != null) {
                    return;
                }
                type = newType;
                if (isSupported() < 0) {
                    code = ErrorCode.RECORD_FAILED;
                } else {
                    File file = null;
                    if (newType == TYPE_RECORD) {
                        File dir = new File(getVideoDir());
                        dir.mkdirs();
                        file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
                    }
                    AppRecorder recorder = new AppRecorder(context, RecordConfig.getInstance(context),
                            file == null ? null : file.getAbsolutePath(), anchorId);
                    code = recorder.start();
                    if (code == 0) {
                        session = recorder;
                        sessionFile = file;
                        paused = false;
                        pausedTime = 0;
                        startTime = System.currentTimeMillis();
                    }
                }
            }
            LogUtils.i(TAG, "start type=" + newType + ", code=" + code);
            for (RecorderListener listener : listeners) {
                if (code == 0) {
                    listener.onRecordingStarted();
                } else {
                    listener.onRecordingFailed(code, ErrorCode.getRecorderCodeMsg(context, code));
                }
            }
        }

        /**
         * Does nothing when not recording. A recording that wrote frames is kept as a video in
         * the store; an empty one is deleted.
         */
        public static void stopRecording() {
            AppRecorder recorder;
            File file;
            long duration;
            synchronized (Recorder.class) {
                if (session == null) {
                    return;
                }
                duration = getRecTime();
                recorder = session;
                file = sessionFile;
                session = null;
                sessionFile = null;
                paused = false;
            }
            boolean saved = recorder.stop() && file != null;
            if (saved) {
                Video video = new Video(null, file.getName(), file.getAbsolutePath(), file.lastModified(), duration, file.length());
                video.setVideoId(file.getName().replace(".mp4", ""));
                sdkDbManager.addVideo(video);
                Controller.getInstance(context).addVideoToDb(file);
            } else if (file != null) {
                file.delete();
            }
            LogUtils.i(TAG, "stop, saved=" + saved + ", duration=" + duration);
            for (RecorderListener listener : listeners) {
                listener.onRecordingStopped();
                if (saved) {
                    listener.onRecordingSuccess();
                }
            }
        }

        public static synchronized void pauseRecording() {
            if (session != null && !paused) {
                paused = true;
                pauseStart = System.currentTimeMillis();
                session.pause();
            }
        }

        public static synchronized void resumeRecording() {
            if (session != null && paused) {
                paused = false;
                pausedTime += System.currentTimeMillis() - pauseStart;
                session.resume();
            }
        }
    }

    /**
     * The share side of the module, built through IShare.
     */
    public static class Sharer {
        public interface SharerListener {
        }
    }
}
