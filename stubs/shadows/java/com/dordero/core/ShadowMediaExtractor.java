/*
 * Reads the whole file into memory in setDataSource, then serves samples from that list: the
 * cursor at, together with the set of selected tracks, decides which sample readSampleData,
 * getSampleTime, getSampleFlags and getSampleTrackIndex see, advance steps past it and seekTo
 * moves the cursor.
 */
package com.dordero.core;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Device stand-in for the platform's media container reader, which the host does not have:
 * registered in robolectric.properties, it reads back from the path the file ShadowMediaMuxer
 * writes. Each track's format is the one added, with its duration (last minus first sample time)
 * and its largest sample; sample times count from the file's first sample, key frames are sync
 * samples. A sample cut short (a file still being written) ends the file.
 */
@Implements(MediaExtractor.class)
public class ShadowMediaExtractor {

    private static class Sample {
        int track, flags;
        long timeUs;
        byte[] data;
    }

    private final List<MediaFormat> formats = new ArrayList<MediaFormat>();
    private final List<Sample> samples = new ArrayList<Sample>();
    private final Set<Integer> selected = new HashSet<Integer>();
    /** The next sample to read is the first of a selected track from here. */
    private int at;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        // Only a local file is opened in this stub, unlike Android's setDataSource(String), which
        // also accepts an http URL.
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
        int tracks = -1;
        try {
            tracks = in.readInt();
            while (formats.size() < tracks) {
                formats.add(readFormat(in));
            }
            while (true) {
                Sample sample = new Sample();
                sample.track = in.readInt();
                sample.timeUs = in.readLong();
                sample.flags = in.readInt();
                sample.data = new byte[in.readInt()];
                in.readFully(sample.data);
                samples.add(sample);
            }
        } catch (EOFException end) {
            if (tracks < 0 || formats.size() < tracks) {
                throw end;
            }
        } finally {
            in.close();
        }
        for (int i = 0; i < formats.size(); i++) {
            long first = -1, last = 0;
            int largest = 0;
            for (Sample s : samples) {
                if (s.track == i) {
                    first = first < 0 ? s.timeUs : first;
                    last = s.timeUs;
                    largest = Math.max(largest, s.data.length);
                }
            }
            formats.get(i).setLong(MediaFormat.KEY_DURATION, first < 0 ? 0 : last - first);
            formats.get(i).setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, largest);
        }
    }

    private static MediaFormat readFormat(DataInputStream in) throws IOException {
        MediaFormat format = new MediaFormat();
        for (int keys = in.readInt(); keys > 0; keys--) {
            String key = in.readUTF();
            int type = in.readByte();
            if (type == MediaFormat.TYPE_INTEGER) {
                format.setInteger(key, in.readInt());
            } else if (type == MediaFormat.TYPE_LONG) {
                format.setLong(key, in.readLong());
            } else if (type == MediaFormat.TYPE_FLOAT) {
                format.setFloat(key, in.readFloat());
            } else if (type == MediaFormat.TYPE_STRING) {
                format.setString(key, in.readUTF());
            } else if (type == MediaFormat.TYPE_BYTE_BUFFER) {
                byte[] value = new byte[in.readInt()];
                in.readFully(value);
                format.setByteBuffer(key, ByteBuffer.wrap(value));
            }
        }
        return format;
    }

    @Implementation
    protected int getTrackCount() {
        return formats.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return new MediaFormat(formats.get(index));
    }

    @Implementation
    protected void selectTrack(int index) {
        selected.add(index);
    }

    @Implementation
    protected void unselectTrack(int index) {
        selected.remove(index);
    }

    /** The index of the sample to read, or the count of samples at the end. */
    private int current() {
        int i = at;
        while (i < samples.size() && !selected.contains(samples.get(i).track)) {
            i++;
        }
        return i;
    }

    private Sample sample() {
        return current() < samples.size() ? samples.get(current()) : null;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        Sample s = sample();
        if (s == null) {
            return -1;
        }
        buffer.clear();
        buffer.position(offset);
        buffer.put(s.data);
        buffer.limit(offset + s.data.length);
        buffer.position(offset);
        return s.data.length;
    }

    @Implementation
    protected long getSampleTime() {
        Sample s = sample();
        return s == null ? -1 : s.timeUs - samples.get(0).timeUs;
    }

    @Implementation
    protected int getSampleFlags() {
        Sample s = sample();
        // Only the sync flag is ever reported here, whereas Android can also report encrypted or
        // partial-frame samples.
        return s == null ? -1 : (s.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    @Implementation
    protected int getSampleTrackIndex() {
        Sample s = sample();
        return s == null ? -1 : s.track;
    }

    @Implementation
    protected boolean advance() {
        at = current() + 1;
        return sample() != null;
    }

    /** To the selected tracks' key frame at or before, at or after, or nearest timeUs. */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        int best = -1;
        long bestTime = 0;
        for (int i = 0; i < samples.size(); i++) {
            Sample s = samples.get(i);
            long time = s.timeUs - samples.get(0).timeUs;
            if (selected.contains(s.track) && (s.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0
                    && (mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC ? time <= timeUs || best < 0
                    : mode == MediaExtractor.SEEK_TO_NEXT_SYNC ? time >= timeUs && best < 0
                    : best < 0 || Math.abs(time - timeUs) < Math.abs(bestTime - timeUs))) {
                best = i;
                bestTime = time;
            }
        }
        at = best < 0 ? samples.size() : best;
    }

    @Implementation
    protected void release() {
        formats.clear();
        samples.clear();
        selected.clear();
    }
}
