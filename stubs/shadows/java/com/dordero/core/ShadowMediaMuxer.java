package com.dordero.core;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Device stand-in for the platform's media container (the MP4 muxer), which the host does not
 * have: registered in robolectric.properties, it writes a plain container of its own to the path
 * as it goes, so the file grows while recording. On start: the count of tracks and each track's
 * format as added (key, type, value); then each sample: track, time (µs), flags, size, data.
 * ShadowMediaExtractor and ShadowMediaMetadataRetriever read it back.
 */
@Implements(MediaMuxer.class)
public class ShadowMediaMuxer {

    private DataOutputStream out;
    private final List<MediaFormat> formats = new ArrayList<MediaFormat>();

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        formats.add(format);
        return formats.size() - 1;
    }

    @Implementation
    protected void start() {
        try {
            header();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void header() throws IOException {
        out.writeInt(formats.size());
        for (MediaFormat format : formats) {
            out.writeInt(format.getKeys().size());
            for (String key : format.getKeys()) {
                int type = format.getValueTypeForKey(key);
                out.writeUTF(key);
                out.writeByte(type);
                if (type == MediaFormat.TYPE_INTEGER) {
                    out.writeInt(format.getInteger(key));
                } else if (type == MediaFormat.TYPE_LONG) {
                    out.writeLong(format.getLong(key));
                } else if (type == MediaFormat.TYPE_FLOAT) {
                    out.writeFloat(format.getFloat(key));
                } else if (type == MediaFormat.TYPE_STRING) {
                    out.writeUTF(format.getString(key));
                } else if (type == MediaFormat.TYPE_BYTE_BUFFER) {
                    ByteBuffer value = format.getByteBuffer(key);
                    write(value, value.position(), value.remaining());
                }
            }
        }
        out.flush();
    }

    @Implementation
    protected void writeSampleData(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        try {
            out.writeInt(track);
            out.writeLong(info.presentationTimeUs);
            out.writeInt(info.flags);
            write(buffer, info.offset, info.size);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The size, then size bytes of buffer from its index offset. */
    private void write(ByteBuffer buffer, int offset, int size) throws IOException {
        byte[] data = new byte[size];
        ByteBuffer from = buffer.duplicate();
        from.position(offset);
        from.get(data);
        out.writeInt(size);
        out.write(data);
    }

    @Implementation
    protected void stop() {
        release();
    }

    @Implementation
    protected void release() {
        try {
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
