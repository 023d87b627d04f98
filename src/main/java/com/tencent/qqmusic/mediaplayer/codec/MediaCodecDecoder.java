/*
 * Decodes one audio track to PCM through MediaExtractor and MediaCodec. init wraps the data source
 * so the extractor reads it by position, and setUp picks the first audio track and starts a codec
 * for it. decodeData hands out bytes from the pending buffer, and fill refills that buffer by
 * feeding samples to the codec and taking one output buffer at a time. The pending bytes, the two
 * done flags and currentTimeUs are shared by fill, decodeData and seekTo. init must succeed before
 * decodeData or seekTo, which otherwise return ERROR_NOT_INIT; release frees the codec and
 * extractor.
 */
package com.tencent.qqmusic.mediaplayer.codec;

import android.media.MediaCodec;
import android.media.MediaDataSource;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.NativeLibs;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * The system's hardware/software decoder (android.media.MediaCodec) fed by MediaExtractor over an
 * IDataSource; decodes to 16-bit PCM. init returns 0 on success, a negative code otherwise.
 */
public class MediaCodecDecoder extends BaseDecoder {
    private static final String TAG = "MediaCodecDecoder";
    /**
     * decodeData also returns ERROR_INIT when decoding throws, not only init.
     */
    public static final int ERROR_NO_TRACK = -2, ERROR_INIT = -3, ERROR_UNSUPPORTED = -4, ERROR_NOT_INIT = -1;
    /**
     * Each dequeue waits at most 10 ms, so one pass of fill never blocks for long.
     */
    private static final long TIMEOUT_US = 10_000;

    private MediaExtractor extractor;
    private MediaCodec codec;
    private AudioInformation information;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Copy of the last output buffer; bytes from pendingOffset up to pendingSize are not yet
     * handed out. The array only grows, to the largest buffer seen.
     */
    private byte[] pending = new byte[0];
    private int pendingOffset = 0, pendingSize = 0;
    /**
     * inputDone is set once the end-of-stream buffer is queued; outputDone once output carries the
     * end flag or the idle limit is hit. seekTo clears both.
     */
    private boolean inputDone, outputDone;
    /**
     * Presentation time of the last non-empty output buffer, or the seek target, in microseconds.
     */
    private long currentTimeUs = 0;
    /**
     * Counts empty output polls after input ended; more than 100 polls of up to 10 ms each, about
     * a second, ends the stream.
     */
    private int idleAfterInput = 0;
    private static final int MAX_IDLE_AFTER_INPUT = 100;

    @Override
    public int init(final IDataSource dataSource) {
        if (dataSource == null) return ERROR_INIT;
        try {
            dataSource.open();
            extractor = new MediaExtractor();
            // The extractor pulls bytes by position from the data source; close is empty, so
            // releasing the extractor leaves the data source as it was.
            extractor.setDataSource(new MediaDataSource() {
                @Override
                public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                    return dataSource.readAt(position, buffer, offset, size);
                }

                @Override
                public long getSize() throws IOException {
                    return dataSource.getSize();
                }

                @Override
                public void close() {
                }
            });
            // The type detected by the data source is what information, and so getAudioType,
            // report.
            return setUp(dataSource.getAudioType());
        } catch (Throwable e) {
            Logger.e(TAG, "init failed", e);
            // A failure part way leaves a codec or extractor behind; release frees them and clears
            // the fields.
            release();
            return ERROR_INIT;
        }
    }

    @Override
    public int init(INativeDataSource dataSource) {
        // Native data sources are not supported; this decoder only takes an IDataSource or a path.
        return ERROR_UNSUPPORTED;
    }

    @Override
    public int init(String path, boolean isHi) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            // A path gives no known type, so getAudioType reports UNSUPPORT for this decoder.
            return setUp(AudioFormat.AudioType.UNSUPPORT);
        } catch (Throwable e) {
            Logger.e(TAG, "init failed: " + path, e);
            release();
            return ERROR_INIT;
        }
    }

    /**
     * Only the first track whose MIME starts with "audio/" is used; a file with no such track,
     * e.g. video only, gives ERROR_NO_TRACK.
     */
    private int setUp(AudioFormat.AudioType type) throws IOException {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime == null || !mime.startsWith("audio/")) continue;
            extractor.selectTrack(i);
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, 0);
            codec.start();
            AudioInformation info = new AudioInformation();
            info.setAudioType(type == null ? AudioFormat.AudioType.UNSUPPORT : type);
            // Keys missing from the track format leave 0. Duration goes from microseconds to
            // milliseconds (215000000 to 215000) and bitrate from bits to kilobits per second
            // (320000 to 320).
            info.setSampleRate(format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 0);
            info.setChannels(format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0);
            // 2 bytes per sample, matching the 16-bit PCM output; getBytePositionOfTime multiplies
            // by it.
            info.setBitDept(2);
            info.setDuration(format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) / 1000 : 0);
            info.setBitrate(format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) / 1000 : 0);
            information = info;
            return 0;
        }
        return ERROR_NO_TRACK;
    }

    /** Feeds the codec and takes one output buffer into the pending bytes; false at the end. */
    private boolean fill() {
        // Each pass queues at most one input sample and polls output once; the loop returns on the
        // first output buffer with data.
        while (!outputDone) {
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(in);
                    int size = buffer == null ? -1 : extractor.readSampleData(buffer, 0);
                    // A negative size means the extractor has no more samples, or there was no
                    // buffer; an empty buffer with the end flag lets the codec drain what it
                    // holds.
                    if (size < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int out = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (out >= 0) {
                // A buffer with the end flag may still carry data; it is copied and returned, and
                // the next fill ends at once.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) outputDone = true;
                ByteBuffer buffer = codec.getOutputBuffer(out);
                int size = buffer == null ? 0 : bufferInfo.size;
                if (size > 0) {
                    if (pending.length < size) pending = new byte[size];
                    buffer.position(bufferInfo.offset);
                    buffer.get(pending, 0, size);
                    currentTimeUs = bufferInfo.presentationTimeUs;
                }
                // Every dequeued buffer must go back to the codec, or it runs out of output
                // buffers.
                codec.releaseOutputBuffer(out, false);
                // fill is only reached once pending is used up, so replacing the counts here loses
                // no bytes.
                pendingOffset = 0;
                pendingSize = size;
                if (size > 0) return true;
            } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) information.setSampleRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) information.setChannels(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            } else if (out == MediaCodec.INFO_TRY_AGAIN_LATER && inputDone && ++idleAfterInput > MAX_IDLE_AFTER_INPUT) {
                // The input has ended and the codec gives neither data nor its end flag: stop here.
                outputDone = true;
            }
        }
        return false;
    }

    @Override
    public int decodeData(int size, byte[] bytes) {
        if (codec == null) return ERROR_NOT_INIT;
        try {
            int written = 0;
            while (written < size) {
                if (pendingSize - pendingOffset <= 0 && !fill()) break;
                int n = Math.min(size - written, pendingSize - pendingOffset);
                System.arraycopy(pending, pendingOffset, bytes, written, n);
                pendingOffset += n;
                written += n;
            }
            return written;
        } catch (Throwable e) {
            Logger.e(TAG, "decodeData failed", e);
            return ERROR_INIT;
        }
    }

    @Override
    public AudioInformation getAudioInformation() {
        return information;
    }

    @Override
    public long getBytePositionOfTime(long time) {
        if (information == null) return 0;
        // Multiplying before dividing keeps precision: 1000 ms at 44100 Hz, 2 channels, 2 bytes
        // gives 176400.
        return time * information.getSampleRate() * information.getChannels() * information.getBitDepth() / 1000;
    }

    @Override
    public long getCurrentTime() {
        return currentTimeUs / 1000;
    }

    @Override
    public long getDuration() {
        return information == null ? 0 : information.getDuration();
    }

    @Override
    public long getMinBufferSize() {
        // A fixed 8192 once initialized, 0 before.
        return information == null ? 0 : 8192;
    }

    @Override
    public List<NativeLibs> getNativeLibs() {
        return Collections.emptyList();
    }

    @Override
    public int release() {
        // stop sits in try with release in finally, so the codec is released even when stop
        // throws; the error is only logged and release still returns 0.
        try {
            if (codec != null) {
                try {
                    codec.stop();
                } finally {
                    codec.release();
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "release codec failed", e);
        }
        if (extractor != null) extractor.release();
        codec = null;
        extractor = null;
        information = null;
        return 0;
    }

    @Override
    public int seekTo(int time) {
        if (codec == null) return ERROR_NOT_INIT;
        // Seeks to the sync sample at or before the time, so decoding restarts there;
        // currentTimeUs shows the requested time until the first new buffer.
        extractor.seekTo(time * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // flush drops input and output queued before the seek, so no old audio comes out.
        codec.flush();
        inputDone = outputDone = false;
        idleAfterInput = 0;
        // Leftover pending bytes belong to the old position and are dropped.
        pendingOffset = pendingSize = 0;
        currentTimeUs = time * 1000L;
        return 0;
    }

    @Override
    public int getErrorCodeMask() {
        // Error codes are kept to their low 16 bits in reports.
        return 0xffff;
    }
}
