/*
 * Detects voice activity with a native model and keeps the audio heard before speech begins. The
 * caller runs initModel once, start for each utterance, then feed for each chunk. state starts at
 * -1 (no speech yet), becomes 0 when the native call returns 2, and becomes the end marker -2 when
 * a later chunk returns 3; feed returns 1 at that moment. Chunks returning 3 before speech are
 * kept as processed frames in history or as raw bytes in the ring buffer, and getPreBuffer hands
 * them out oldest first. duringTime counts fed audio at 32 bytes per millisecond for
 * isSilenceTimeout.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.vad;

import com.tencent.ai.tvs.util.RingBuffer;
import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;

import java.util.ArrayList;

public class VadDetector implements VadEngine {
    private VadNative nativeVad;
    private final boolean streaming;
    private FrameProcessor processor;
    private int preBufferBytes;
    private ArrayList<byte[]> history;
    private RingBuffer ringBuffer;
    private int historyLimit;
    private int silentTimeout;
    private int duringTime;
    private int state;
    private long handle;
    private boolean historyMode;

    public VadDetector(boolean streaming) {
        this.handle = 0L;
        // Default silence limit of 10000 ms, compared with duringTime in isSilenceTimeout.
        this.silentTimeout = 10000;
        this.history = new ArrayList<byte[]>();
        this.preBufferBytes = 0;
        this.historyLimit = 0;
        this.streaming = streaming;
        this.nativeVad = new VadNative();
    }

    /**
     * When only one side is non-null, that same array is returned, not a copy; when both are null
     * the result is null.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        if (a != null && b == null) {
            return a;
        }
        if (a == null && b != null) {
            return b;
        }
        if (a != null && b != null) {
            final byte[] result = new byte[a.length + b.length];
            System.arraycopy(a, 0, result, 0, a.length);
            System.arraycopy(b, 0, result, a.length, b.length);
            return result;
        }
        return null;
    }

    @Override
    public final int setSilentTimeout(int millis) {
        // Accepts -1, which turns the timeout off, or anything above 3000 ms. For example, 3000 is
        // rejected with -1 and the old value kept, while 3001 is stored.
        if (millis == -1 || millis > 3000) {
            this.silentTimeout = millis;
            return 0;
        }
        return -1;
    }

    @Override
    public final int initModel(String modelPath) {
        // Without the native libraries every call reports success (0) and handle stays 0, so the
        // detector does nothing.
        if (!VadNative.isAvailable()) {
            return 0;
        }
        if (this.handle == 0L) {
            // The handle is checked again inside the class lock, so concurrent initModel calls on
            // this object create the native model once.
            synchronized (VadDetector.class) {
                if (this.handle == 0L) {
                    this.handle = this.nativeVad.vadCreate(modelPath);
                }
            }
        }
        if (this.handle != 0L && this.streaming) {
            // Pre-roll capacity is the native cache length in milliseconds times 32 bytes; for
            // example, 500 ms gives a 16000-byte ring buffer. Only streaming detectors get a ring
            // buffer.
            this.preBufferBytes = this.nativeVad.vadGetCacheMseconds(this.handle) * 32;
            this.ringBuffer = new RingBuffer(this.preBufferBytes);
        } else if (!this.streaming) {
            VdpsLogger.info("VadImpl", "initVad oneshot model success!");
        }
        return (this.handle != 0L) ? 0 : -1;
    }

    @Override
    public final int start(boolean isBuffer) {
        if (!VadNative.isAvailable()) {
            return 0;
        }
        if (this.handle == 0L) {
            VdpsLogger.info("VadImpl", "vadStart, vad\u521d\u59cb\u5316\u5931\u8d25!");
            return -1;
        }
        // A historyLimit of 0 makes the next kept frame recompute the limit from that frame's
        // length.
        this.historyLimit = 0;
        this.historyMode = isBuffer;
        this.nativeVad.vadCancel(this.handle);
        this.history.clear();
        if (this.ringBuffer != null) {
            this.ringBuffer.reset();
        }
        // -1 means no speech seen yet; feed relies on this to route chunks into pre-roll.
        this.state = -1;
        this.duringTime = 0;
        VdpsLogger.info("VadImpl", "startVad, mDuringTime:" + this.duringTime);
        return 0;
    }

    @Override
    public final int feed(byte[] data, int length) {
        if (!VadNative.isAvailable()) {
            return 0;
        }
        // Counted before the handle and end checks, so chunks fed with no handle or after the end
        // still add time; for example, 640 bytes adds 20 ms.
        this.duringTime += length / 32;
        if (this.handle == 0L) {
            VdpsLogger.info("VadImpl", "vadInputVoiceData, vad\u521d\u59cb\u5316\u5931\u8d25!");
            return -1;
        }
        // Once the end has been reported, later chunks are ignored until start resets state.
        if (this.state == -2) {
            VdpsLogger.info("VadImpl", "vad detect end, return.");
            return 0;
        }
        if (data != null) {
            final int result = this.nativeVad.vadInputVoiceData(this.handle, data, length);
            if (result == 2) {
                this.state = 0;
            } else if (result == 3) {
                // After speech has started, result 3 pushes state above 0, which ends the
                // utterance below.
                if (this.state >= 0) {
                    ++this.state;
                } else if (this.ringBuffer != null) {
                    if (this.historyMode) {
                        if (this.historyLimit == 0) {
                            // The limit is eight times the number of whole chunks the pre-roll
                            // bytes would hold; for example, 16000 bytes with 640-byte chunks
                            // gives 25 * 8 = 200 frames.
                            this.historyLimit = this.preBufferBytes / length * 8;
                        }
                        // Drops the oldest frame first so the history stays within the limit.
                        if (this.history.size() >= this.historyLimit) {
                            this.history.remove(0);
                        }
                        if (this.processor != null) {
                            this.history.add(this.processor.process(data, length));
                        }
                    } else if (data.length > 0) {
                        // Write into the ring buffer, wrapping to the start when it is full.
                        for (int i = 0; i < length; ++i) {
                            final byte sampleByte = data[i];
                            // position is the next write slot, so once the buffer has wrapped it
                            // also marks the oldest byte. Only the first length bytes are
                            // written.
                            if (this.ringBuffer.position < this.ringBuffer.capacity) {
                                this.ringBuffer.buffer[this.ringBuffer.position] = sampleByte;
                            } else {
                                this.ringBuffer.position = 0;
                                this.ringBuffer.full = true;
                                this.ringBuffer.buffer[this.ringBuffer.position] = sampleByte;
                            }
                            ++this.ringBuffer.position;
                        }
                        // Marks that the ring buffer now holds written bytes.
                        this.ringBuffer.hasData = true;
                    }
                }
            }
            // Ending the utterance cancels the native detector and clears pre-roll; state stays -2
            // because cancel does not touch it.
            if (this.state > 0) {
                this.state = -2;
                this.cancel();
                this.duringTime = 0;
                return 1;
            }
            // Returns 0 while speech is in progress and -1 while still waiting; results other than
            // 2 or 3 leave state as it was.
            return (this.state >= 0) ? 0 : -1;
        } else {
            VdpsLogger.info("VadImpl", "vadInputVoiceData, data is null!!!");
            return -1;
        }
    }

    @Override
    public final void setProcessor(FrameProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final boolean isSilenceTimeout() {
        VdpsLogger.info("VadImpl", "checkSilentTimeout, mSilentTimeout = " + this.silentTimeout + ", mDuringTime = " + this.duringTime);
        // Reports a timeout once more than silentTimeout milliseconds of audio has been fed since
        // the last reset; with 10000 that takes over 320000 bytes.
        return this.silentTimeout != -1 && this.duringTime > this.silentTimeout;
    }

    @Override
    public final PreBuffer getPreBuffer() {
        if (this.handle == 0L) {
            VdpsLogger.info("VadImpl", "getPreBuffer, vad\u521d\u59cb\u5316\u5931\u8d25!");
            return null;
        }
        // History mode returns the joined frames and empties the history; data is null when no
        // frames were kept.
        if (this.historyMode) {
            final byte[] data = this.drainHistory();
            return new PreBuffer(data, true);
        }
        byte[] data = null;
        if (this.ringBuffer != null) {
            // A wrapped buffer is unrolled oldest first: with capacity 8 and position 3, bytes
            // 3..7 come out before 0..2.
            if (this.ringBuffer.full) {
                data = new byte[this.ringBuffer.capacity];
                System.arraycopy(this.ringBuffer.buffer, this.ringBuffer.position, data, 0, this.ringBuffer.capacity - this.ringBuffer.position);
                System.arraycopy(this.ringBuffer.buffer, 0, data, this.ringBuffer.capacity - this.ringBuffer.position, this.ringBuffer.position);
            } else {
                data = new byte[this.ringBuffer.position];
                System.arraycopy(this.ringBuffer.buffer, 0, data, 0, this.ringBuffer.position);
            }
            // Only the indices are reset; the old bytes stay in the array until later writes
            // overwrite them.
            this.ringBuffer.position = 0;
            this.ringBuffer.full = false;
            this.ringBuffer.hasData = false;
        }
        // data stays null when this detector has no ring buffer, as in non-streaming mode.
        return new PreBuffer(data, false);
    }

    @Override
    public final int cancel() {
        if (!VadNative.isAvailable()) {
            return 0;
        }
        if (this.handle == 0L) {
            VdpsLogger.info("VadImpl", "cancel, vad\u521d\u59cb\u5316\u5931\u8d25!");
            return -1;
        }
        // Clears pre-roll and elapsed time but not state, so a detector that reported the end
        // stays ended until start.
        this.history.clear();
        this.historyLimit = 0;
        this.duringTime = 0;
        if (this.ringBuffer != null) {
            this.ringBuffer.reset();
        }
        return this.nativeVad.vadCancel(this.handle);
    }

    @Override
    public final int release() {
        if (!VadNative.isAvailable()) {
            return 0;
        }
        if (this.handle == 0L) {
            VdpsLogger.info("VadImpl", "release, vad\u521d\u59cb\u5316\u5931\u8d25!");
            return -1;
        }
        final int ret;
        // handle is cleared only when the native delete returns 0, so a failed release can be
        // retried; local buffers are reset either way.
        if ((ret = this.nativeVad.vadDelete(this.handle)) == 0) {
            this.handle = 0L;
        }
        this.duringTime = 0;
        if (this.history != null) {
            this.history.clear();
        }
        if (this.ringBuffer != null) {
            this.ringBuffer.reset();
        }
        this.historyLimit = 0;
        return ret;
    }

    private void addToHistory(byte[] data, int length) {
        if (this.historyLimit == 0) {
            this.historyLimit = this.preBufferBytes / length * 8;
        }
        if (this.history.size() >= this.historyLimit) {
            this.history.remove(0);
        }
        if (this.processor != null) {
            this.history.add(this.processor.process(data, length));
        }
    }

    // Joins all non-null history frames into one array and clears the history.
    private byte[] drainHistory() {
        byte[] result = null;
        for (final byte[] frame : this.history) {
            if (result != null && frame == null) {
                continue;
            }
            if (result == null && frame != null) {
                // A single kept frame is returned as the same array, not a copy.
                result = frame;
            } else if (result != null && frame != null) {
                final byte[] merged = new byte[result.length + frame.length];
                System.arraycopy(result, 0, merged, 0, result.length);
                System.arraycopy(frame, 0, merged, result.length, frame.length);
                result = merged;
            }
        }
        this.history.clear();
        return result;
    }

    /**
     * Turns each pre-roll chunk into the bytes stored in history mode; with no processor set,
     * history-mode chunks are not kept.
     */
    public interface FrameProcessor {
        byte[] process(byte[] data, int length);
    }

    /**
     * Pre-roll returned by getPreBuffer; fromHistory is true when data came from the processed
     * frame history rather than the raw ring buffer.
     */
    public static final class PreBuffer {
        public final byte[] data;
        public final boolean fromHistory;

        public PreBuffer(byte[] data, boolean fromHistory) {
            this.data = data;
            this.fromHistory = fromHistory;
        }
    }
}
