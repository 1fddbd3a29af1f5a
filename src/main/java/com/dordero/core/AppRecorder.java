package com.dordero.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.DisplayMetrics;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.ErrorCode;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One capture session. The screen comes through VideoRecorderThread (the MediaProjection set on
 * it, drawn into a MediaCodec H.264 encoder); the encoded frames go into an MP4 file through
 * MediaMuxer when recording, or to LivePusher when live. While paused, frames are dropped and
 * later timestamps are moved back by the pause.
 */
public class AppRecorder implements VideoRecorderThread.Callback {

    private static final String TAG = "AppRecorder";

    /**
     * The push-server dispatch answer: {"sug":["host", ...]}.
     */
    public static class DnLivePush {
        private String[] sug;

        public String[] getSug() {
            return sug;
        }
    }

    private final VideoRecorderThread thread;
    private final String path;
    private final int anchorId;
    private final int width, height;
    private MediaMuxer muxer;
    private LivePusher pusher;
    private int track = -1;
    private boolean paused, finished;
    private long pauseStartUs, pausedUs;
    private long frames, lostFrames;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    /**
     * path is the MP4 to write, or null for a live session of anchorId. The frame keeps the
     * screen's shape, scaled so its short side is the configured one.
     */
    public AppRecorder(Context context, RecordConfig config, String path, int anchorId) {
        this.path = path;
        this.anchorId = anchorId;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = config.getShortSide() / (float) Math.min(dm.widthPixels, dm.heightPixels);
        width = Math.round(dm.widthPixels * scale / 16) * 16;
        height = Math.round(dm.heightPixels * scale / 16) * 16;
        thread = new VideoRecorderThread(width, height, config.getBitRate(), RecordConfig.FRAME_RATE);
        thread.setCallback(this);
    }

    /**
     * 0 when capture has started, else an ErrorCode.
     */
    public int start() {
        if (VideoRecorderThread.projection == null) {
            LogUtils.e(TAG, "no screen capture permission (MediaProjection) was given");
            return ErrorCode.NO_SCREEN_CAPTURE;
        }
        try {
            if (path != null) {
                muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } else {
                pusher = new LivePusher(anchorId, width, height);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, LogUtils.getStackTraceString(e));
            return ErrorCode.RECORD_FAILED;
        }
        LogUtils.i(TAG, "capture " + width + "x" + height + (path != null ? " to " + path : " live for anchor " + anchorId));
        return thread.startRecording();
    }

    /**
     * Ends capture and closes the output; true when at least one frame was written.
     */
    public boolean stop() {
        thread.stopRecording();
        try {
            thread.join(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            finished = true;
            boolean written = frames > lostFrames;
            if (muxer != null) {
                try {
                    if (track >= 0) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (IllegalStateException e) {
                    LogUtils.e(TAG, LogUtils.getStackTraceString(e));
                    written = false;
                }
            }
            if (pusher != null) {
                pusher.close();
            }
            return written;
        }
    }

    public synchronized void pause() {
        paused = true;
        pauseStartUs = System.nanoTime() / 1000;
    }

    public synchronized void resume() {
        if (paused) {
            paused = false;
            pausedUs += System.nanoTime() / 1000 - pauseStartUs;
        }
    }

    public synchronized float getLostFrameRate() {
        return frames == 0 ? 0 : lostFrames / (float) frames;
    }

    /**
     * Called on the capture thread with each encoder output buffer; the first one holds the
     * codec configuration (SPS and PPS), from which the MP4 track is made.
     */
    @Override
    public synchronized int onCallback(ByteBuffer bb, int offset, int size, long pts) {
        if (finished) {
            return 1;
        }
        byte[] data = new byte[size];
        bb.get(data);
        int nal = nalType(data, 0);
        if (nal == 7) {
            if (muxer != null && track < 0) {
                int pps = startCodeAt(data, 4);
                MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
                format.setByteBuffer("csd-0", ByteBuffer.wrap(Arrays.copyOfRange(data, 0, pps)));
                format.setByteBuffer("csd-1", ByteBuffer.wrap(Arrays.copyOfRange(data, pps, size)));
                track = muxer.addTrack(format);
                muxer.start();
            }
            if (pusher != null) {
                pusher.setConfig(data);
            }
            return 0;
        }
        if (paused) {
            return 0;
        }
        frames++;
        boolean key = nal == 5;
        long ptsUs = pts - pausedUs;
        if (pusher != null) {
            if (!pusher.push(data, ptsUs, key)) {
                lostFrames++;
            }
        } else if (track >= 0) {
            info.set(0, size, ptsUs, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, ByteBuffer.wrap(data), info);
        } else {
            lostFrames++;
        }
        return 0;
    }

    /**
     * The type of the NAL unit after the Annex-B start code at from.
     */
    private static int nalType(byte[] d, int from) {
        int i = from;
        while (i < d.length && d[i] == 0) {
            i++;
        }
        return i + 1 < d.length && d[i] == 1 ? d[i + 1] & 0x1f : -1;
    }

    /**
     * The index of the next 00 00 00 01 start code from "from", or the length when none.
     */
    private static int startCodeAt(byte[] d, int from) {
        for (int i = from; i + 3 < d.length; i++) {
            if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 0 && d[i + 3] == 1) {
                return i;
            }
        }
        return d.length;
    }
}
