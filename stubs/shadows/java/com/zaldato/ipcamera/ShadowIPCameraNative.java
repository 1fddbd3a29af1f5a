package com.zaldato.ipcamera;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Device stand-in for the native streamer behind IPCameraNative (libzaldato, which the host does
 * not have): registered in robolectric.properties, it takes the place of the native methods. It
 * logs the push it would open, counts the camera and microphone data it is given, reports the
 * connection as the library does through IPCameraNative's callbacks, and never drops a frame;
 * nothing leaves the machine.
 */
@Implements(value = IPCameraNative.class, isInAndroidSdk = false)
public class ShadowIPCameraNative {

    private static final String TAG = "IPCameraNative";

    @RealObject
    private IPCameraNative realNative;

    private long videoFrames, audioFrames, bytes;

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
        return 0;
    }

    @Implementation
    protected int inputVideoData(byte[] vbuffer, int vlen, long pts) {
        videoFrames++;
        bytes += vlen;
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
