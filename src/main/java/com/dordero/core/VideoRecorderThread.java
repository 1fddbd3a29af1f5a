/*
 * Encodes the screen to H.264 (`video/avc`) by letting a `MediaProjection` virtual display draw
 * into a `MediaCodec` input surface, and hands each encoded chunk to a `Callback`. `run` sets up
 * the encoder, then creates the display, then loops draining output buffers until `stopRequested`
 * is set, and finally releases the display, encoder and surface. `startRecording` starts the
 * thread, and `stopRecording`, which may be called from the thread itself or another, only raises
 * the flag the loop polls. The static `projection` must be set through `setMediaProjection` before
 * the thread starts, or `run` returns at once.
 */
package com.dordero.core;

import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoRecorderThread extends Thread {

    private static final String TAG = "luyou";
    private static final String MIME_TYPE = "video/avc";
    /**
     * `KEY_I_FRAME_INTERVAL` is in seconds, so a key frame is asked for every 2 seconds.
     */
    private static final int I_FRAME_INTERVAL = 2;
    /**
     * 10 * 1000 microseconds, so each dequeue waits at most 10 ms.
     */
    private static final int DEQUEUE_TIMEOUT_US = 10 * 1000;

    /**
     * Shared by every instance; it is read once at the start of `run`.
     */
    public static MediaProjection projection;

    public interface Callback {
        /**
         * The buffer's position and limit already mark the chunk. A non-zero return value ends
         * recording.
         */
        int onCallback(ByteBuffer bb, int offset, int size, long pts);
    }

    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private VirtualDisplay virtualDisplay;
    private MediaCodec encoder;
    /**
     * Atomic because `stopRecording` can be called from another thread while `run` polls this
     * value.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(false);
    private boolean recording = false;
    private Callback callback = null;
    private Surface inputSurface;

    private int width, height, bitrate, frameRate;

    public VideoRecorderThread(int width, int height, int bitrate, int frameRate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
    }

    public static void setMediaProjection(MediaProjection projection) {
        VideoRecorderThread.projection = projection;
    }

    private void prepareEncoder() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);

        Log.i(TAG, "created video format: " + format);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // `MediaCodec` requires the input surface to be made after `configure` and before `start`.
        // With `COLOR_FormatSurface`, frames come only through this surface.
        inputSurface = encoder.createInputSurface();
        Log.i(TAG, "created input surface: " + inputSurface);
        encoder.start();
    }

    @Override
    public void run() {
        if(projection == null) {
            Log.e(TAG, "NULLL");
            stopRecording();
            return;
        }

        try {
            prepareEncoder();
        } catch (IOException e) {
            e.printStackTrace();
            stopRecording();
            return;
        }


        // The display is the same size as the encoder format and renders into `inputSurface`, so
        // every frame it draws goes to the encoder.
        virtualDisplay =
                projection.createVirtualDisplay("luyou-display",
                        width, height, 1, 1,
                        inputSurface, null, null);

        Log.i(TAG, "created virtual display: " + virtualDisplay);

        if (virtualDisplay == null) {
            Log.e(TAG, "createVirtualDisplay failed!");
            // The encoder and surface were already created, so they are released here as well.
            stopRecording();
            releaseResources();
            return;
        }

        while (!stopRequested.get()) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US);
            // The new output format is not read. Other negative codes fall through and are skipped
            // by the `index >= 0` check.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.i(TAG, "ignore INFO_OUTPUT_FORMAT_CHANGED");
                continue;
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                try {
                    // Added to the dequeue timeout, an idle pass waits about 20 ms.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                continue;
            }

            if (index >= 0) {
                ByteBuffer buffer = encoder.getOutputBuffer(index);
                if (buffer != null) {
                    buffer.position(bufferInfo.offset);
                    buffer.limit(bufferInfo.offset + bufferInfo.size);
                    if (callback != null) {
                        int result = callback.onCallback(buffer, bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs);
                        if (result != 0) {
                            Log.e(TAG, "video callback error!");
                            // Only sets the flag, so this buffer is still released and the loop
                            // ends at its next check.
                            stopRecording();
                        }
                    }
                }
                // Released even when there is no callback or buffer; otherwise the codec would run
                // out of output buffers.
                encoder.releaseOutputBuffer(index, false);
            }
        }
        stopRecording();
        releaseResources();
    }

    /**
     * Returns 1 if already recording, or 0 after starting the thread.
     */
    int startRecording() {
        if (recording) {
            Log.e(TAG, "video already recording.");
            return 1;
        }
        Log.i(TAG, "startRecording video");
        recording = true;
        stopRequested.set(false);
        start();
        return 0;
    }

    int stopRecording() {
        recording = false;
        stopRequested.set(true);
        return 0;
    }

    /**
     * The display goes first so nothing is drawing into the surface when the encoder stops.
     * Setting each field to null makes a second call do nothing.
     */
    private void releaseResources() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }

    /**
     * Must be set before recording for chunks to be delivered; while it is null, buffers are
     * released unread.
     */
    void setCallback(Callback callback) {
        this.callback = callback;
    }
}
