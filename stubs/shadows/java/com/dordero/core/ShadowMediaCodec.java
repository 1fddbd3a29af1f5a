package com.dordero.core;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Deflater;

/**
 * Device stand-in for the H.264 encoder's input surface, which the host's codec (Robolectric's
 * ShadowMediaCodec, kept for the rest) does not have: registered in robolectric.properties, it
 * hands out a Surface from createInputSurface. Each picture drawn on that surface (by
 * ShadowMediaProjection's virtual display) is encoded into one Annex-B unit and comes out of
 * dequeueOutputBuffer: first the codec configuration (an SPS holding the size and frame rate, and
 * a PPS), then each picture as an IDR slice every key-frame interval, else a non-IDR slice. A
 * slice's payload is the picture's pixels deflated, not real H.264.
 */
@Implements(MediaCodec.class)
public class ShadowMediaCodec extends org.robolectric.shadows.ShadowMediaCodec {

    /** Room for one deflated picture in each of the codec's buffers. */
    private static final int BUFFER_SIZE = 1 << 20;
    private static final Map<Surface, ShadowMediaCodec> ENCODERS = new ConcurrentHashMap<Surface, ShadowMediaCodec>();

    @RealObject
    private MediaCodec codec;
    private Surface inputSurface;
    private long pictures;

    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        addEncoder(name, new CodecConfig(BUFFER_SIZE, BUFFER_SIZE, (in, out) -> out.put(in)));
        super.__constructor__(name, nameIsType, encoder);
    }

    @Implementation
    protected Surface createInputSurface() {
        inputSurface = new Surface();
        return inputSurface;
    }

    @Implementation
    protected void native_start() {
        super.native_start();
        if (inputSurface != null) {
            ENCODERS.put(inputSurface, this);
        }
    }

    @Implementation
    protected synchronized void native_stop() {
        if (inputSurface != null) {
            ENCODERS.remove(inputSurface);
        }
    }

    /** The started encoder that reads this surface, or null. */
    static ShadowMediaCodec of(Surface surface) {
        return surface == null ? null : ENCODERS.get(surface);
    }

    int getFrameRate() {
        return getInputFormat().getInteger(MediaFormat.KEY_FRAME_RATE);
    }

    /** Encodes a picture drawn on the input surface at the encoder's size; a picture with no free input buffer is dropped. */
    synchronized void encode(Bitmap picture, long ptsUs) {
        if (ENCODERS.get(inputSurface) != this) {
            return;
        }
        MediaFormat format = getInputFormat();
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        if (pictures == 0) {
            queue(ByteBuffer.allocate(16).putInt(1).put((byte) 0x67).put((byte) 66).putShort((short) width)
                    .putShort((short) height).put((byte) getFrameRate()).putInt(1).put((byte) 0x68).array(),
                    ptsUs, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
        }
        boolean key = pictures++ % (getFrameRate() * format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL)) == 0;
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer raw = ByteBuffer.allocate(pixels.length * 4);
        raw.asIntBuffer().put(pixels);
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(raw.array());
        deflater.finish();
        ByteArrayOutputStream slice = new ByteArrayOutputStream();
        slice.write(new byte[] { 0, 0, 0, 1, (byte) (key ? 0x65 : 0x41) }, 0, 5);
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            slice.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        queue(slice.toByteArray(), ptsUs, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
    }

    private void queue(byte[] unit, long ptsUs, int flags) {
        int index = codec.dequeueInputBuffer(0);
        if (index >= 0) {
            codec.getInputBuffer(index).put(unit);
            codec.queueInputBuffer(index, 0, unit.length, ptsUs, flags);
        }
    }
}
