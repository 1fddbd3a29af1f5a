package com.dordero.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.InflaterInputStream;

/**
 * Device stand-in for the platform's media retriever, which the host does not have: registered in
 * robolectric.properties, it reads the file ShadowMediaMuxer writes through the platform's
 * MediaExtractor (ShadowMediaExtractor). Its length is the longest track's, in ms; a frame is the
 * video track's key frame nearest the time asked, decoded as the device stand-ins encode it: the
 * screen's "video/avc" slices (ShadowMediaCodec) hold the picture's ARGB deflated after the start
 * code and NAL header, the camera's "video/x-nv21-deflate" samples (ShadowIPCameraNative) an NV21
 * frame deflated.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {

    private final MediaExtractor extractor = new MediaExtractor();

    @Implementation
    protected void setDataSource(String path) {
        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + path, e);
        }
    }

    @Implementation
    protected String extractMetadata(int key) {
        if (key != MediaMetadataRetriever.METADATA_KEY_DURATION) {
            return null;
        }
        long longest = 0;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            longest = Math.max(longest, extractor.getTrackFormat(i).getLong(MediaFormat.KEY_DURATION));
        }
        return String.valueOf(longest / 1000);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                extractor.selectTrack(i);
                extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                ByteBuffer sample = ByteBuffer.allocate(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                int size = extractor.readSampleData(sample, 0);
                extractor.unselectTrack(i);
                if (size < 0) {
                    return null;
                }
                int width = format.getInteger(MediaFormat.KEY_WIDTH), height = format.getInteger(MediaFormat.KEY_HEIGHT);
                int header = "video/avc".equals(mime) ? 5 : 0;
                byte[] raw;
                try {
                    raw = new InflaterInputStream(new ByteArrayInputStream(sample.array(), header, size - header)).readAllBytes();
                } catch (IOException e) {
                    throw new IllegalStateException("cannot decode the frame", e);
                }
                int[] argb = new int[width * height];
                if (header > 0) {
                    ByteBuffer.wrap(raw).asIntBuffer().get(argb);
                } else {
                    nv21(raw, width, argb);
                }
                return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
            }
        }
        return null;
    }

    /** An NV21 frame, width wide, as ARGB pixels. */
    private static void nv21(byte[] nv21, int width, int[] argb) {
        for (int i = 0; i < argb.length; i++) {
            int x = i % width, y = i / width, c = argb.length + (y / 2) * width + (x & ~1);
            int l = nv21[i] & 0xff, v = (nv21[c] & 0xff) - 128, u = (nv21[c + 1] & 0xff) - 128;
            argb[i] = Color.rgb(clamp(l + 1.402f * v), clamp(l - 0.344f * u - 0.714f * v), clamp(l + 1.772f * u));
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    @Implementation
    protected void release() {
        extractor.release();
    }
}
