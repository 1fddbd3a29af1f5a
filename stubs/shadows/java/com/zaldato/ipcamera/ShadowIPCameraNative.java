package com.zaldato.ipcamera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;

/**
 * Device stand-in for the native streamer behind IPCameraNative (libzaldato, which the host does
 * not have): registered in robolectric.properties, it takes the place of the native methods. It
 * logs the push it would open, counts the camera and microphone data it is given, reports the
 * connection as the library does through IPCameraNative's callbacks, and never drops a frame;
 * nothing leaves the machine. Given a file path (a local recording), it writes there the camera
 * frames it is handed as one video track, NV21 deflated in place of the library's H.264, and on
 * stop makes the file known to the host's MediaExtractor and MediaMetadataRetriever: its length is
 * the last frame's pts, its picture the first frame. The sound is counted only: the host's
 * MediaExtractor selects one track at a time.
 */
@Implements(value = IPCameraNative.class, isInAndroidSdk = false)
public class ShadowIPCameraNative {

    private static final String TAG = "IPCameraNative";

    @RealObject
    private IPCameraNative realNative;

    private long videoFrames, audioFrames, bytes;

    private String file;
    private OutputStream out;
    private int width, height, frameRate;
    private long lastPts;
    private Bitmap picture;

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
                out = new DeflaterOutputStream(new FileOutputStream(file));
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + file, e);
                return -1;
            }
            width = vw;
            height = vh;
            this.frameRate = frameRate;
            lastPts = 0;
            picture = null;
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
        if (out == null) {
            return 0;
        }
        try {
            out.close();
            out = null;
            byte[] samples = Files.readAllBytes(new File(file).toPath());
            DataSource source = DataSource.toDataSource(file);
            MediaFormat format = MediaFormat.createVideoFormat("video/x-nv21-deflate", width, height);
            format.setLong(MediaFormat.KEY_DURATION, lastPts * 1000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // The host's extractor hands the whole track as one sample.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, samples.length);
            ShadowMediaExtractor.addTrack(source, format, samples);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(lastPts));
            if (picture != null) {
                ShadowMediaMetadataRetriever.addFrame(source, -1, picture);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return -1;
        }
        return 0;
    }

    /** An NV21 frame of width x height as a picture. */
    private static Bitmap picture(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            int x = i % width, y = i / width, c = width * height + (y / 2) * width + (x & ~1);
            int l = nv21[i] & 0xff, v = (nv21[c] & 0xff) - 128, u = (nv21[c + 1] & 0xff) - 128;
            argb[i] = Color.rgb(clamp(l + 1.402f * v), clamp(l - 0.344f * u - 0.714f * v), clamp(l + 1.772f * u));
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    @Implementation
    protected int inputVideoData(byte[] vbuffer, int vlen, long pts) {
        videoFrames++;
        bytes += vlen;
        if (out != null) {
            try {
                out.write(vbuffer, 0, vlen);
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + file, e);
                return -1;
            }
            if (picture == null) {
                picture = picture(vbuffer, width, height);
            }
            lastPts = pts;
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
