package com.zaldato.ipcamera;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.DeflaterOutputStream;

/**
 * Device stand-in for the native streamer behind IPCameraNative (libzaldato, which the host does
 * not have): registered in robolectric.properties, it takes the place of the native methods. It
 * logs the push it would open, counts the camera and microphone data it is given, reports the
 * connection as the library does through IPCameraNative's callbacks, and never drops a frame;
 * nothing leaves the machine. Given a file path (a local recording), it writes there the camera
 * frames it is handed through the platform's MediaMuxer (com.dordero.core.ShadowMediaMuxer) as
 * one video track, each frame a key sample at its pts, NV21 deflated in place of the library's
 * H.264. The sound is counted only.
 */
@Implements(value = IPCameraNative.class, isInAndroidSdk = false)
public class ShadowIPCameraNative {

    private static final String TAG = "IPCameraNative";

    @RealObject
    private IPCameraNative realNative;

    private long videoFrames, audioFrames, bytes;

    private String file;
    private MediaMuxer muxer;
    private int track;

    @Implementation
    protected int setJavaObject() {
        return 0;
    }

    @Implementation
    protected int start(int mode, int hw, int vw, int vh, int vr, int w, int h, int frameRate, int bitRate,
            boolean audioEnabled, boolean useTCP, boolean useSSL, String url) {
        String target = url == null || url.isEmpty() ? ReflectionHelpers.callInstanceMethod(realNative, "getLiveUrl") : url;
        Log.i(TAG, "would push the camera " + vw + "x" + vh + " as " + w + "x" + h + " at " + frameRate + " fps, "
                + bitRate + " bps" + (audioEnabled ? " with sound" : "") + " to " + target);
        videoFrames = audioFrames = bytes = 0;
        file = url == null || url.isEmpty() ? null : url;
        if (file != null) {
            try {
                muxer = new MediaMuxer(file, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + file, e);
                return -1;
            }
            MediaFormat format = MediaFormat.createVideoFormat("video/x-nv21-deflate", vw, vh);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            track = muxer.addTrack(format);
            muxer.start();
        }
        ReflectionHelpers.callInstanceMethod(realNative, "onConnected");
        return 0;
    }

    @Implementation
    protected int restartEnc(int hw, int vw, int vh, int vr) {
        Log.i(TAG, "would restart the encoder at " + vw + "x" + vh + ", rotation " + vr);
        return 0;
    }

    @Implementation
    protected int stop() {
        Log.i(TAG, "would close the push after " + videoFrames + " video and " + audioFrames + " audio frames, " + bytes + " bytes");
        if (muxer != null) {
            muxer.stop();
            muxer.release();
            muxer = null;
        }
        return 0;
    }

    @Implementation
    protected int inputVideoData(byte[] vbuffer, int vlen, long pts) {
        videoFrames++;
        bytes += vlen;
        if (muxer != null) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(frame)) {
                out.write(vbuffer, 0, vlen);
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + file, e);
                return -1;
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.set(0, frame.size(), pts * 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeSampleData(track, ByteBuffer.wrap(frame.toByteArray()), info);
        }
        return 0;
    }

    @Implementation
    protected int inputAudioData(byte[] abuffer, int alen, long pts) {
        audioFrames++;
        bytes += alen;
        return 0;
    }

    @Implementation
    protected long getSendRate() {
        return 0;
    }

    @Implementation
    protected float getVideoFrameDropRate() {
        return 0f;
    }

    @Implementation
    protected float getAudioFrameDropRate() {
        return 0f;
    }
}
