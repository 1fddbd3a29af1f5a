package com.dordero.core;

import com.ZaldaTo.common.utils.LogUtils;

/**
 * Device stand-in: the RTMP publisher that sent the encoded screen of a live session to the
 * stream server (native code the platform does not have). It takes the frames, counts them and
 * logs what it would have published; nothing leaves the machine.
 */
class LivePusher {

    private static final String TAG = "LivePusher";

    private final int anchorId;
    private long frames, bytes;

    LivePusher(int anchorId, int width, int height) {
        this.anchorId = anchorId;
        LogUtils.i(TAG, "would open the live stream of anchor " + anchorId + " at " + width + "x" + height);
    }

    void setConfig(byte[] spsPps) {
        LogUtils.i(TAG, "would send the H.264 header, " + spsPps.length + " bytes");
    }

    /**
     * Always accepted: the stand-in never drops a frame.
     */
    boolean push(byte[] frame, long ptsUs, boolean keyFrame) {
        frames++;
        bytes += frame.length;
        return true;
    }

    void close() {
        LogUtils.i(TAG, "would close the live stream of anchor " + anchorId + " after " + frames + " frames, " + bytes + " bytes");
    }
}
