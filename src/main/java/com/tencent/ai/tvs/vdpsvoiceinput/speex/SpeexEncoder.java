/*
 * Guards one native Speex encoder handle with a single lock and turns raw audio chunks into
 * encoded byte arrays. setEncoding(true) must come first; until then, or after setEncoding(false)
 * or release, encode returns the input array unchanged. release frees the native handle and
 * switches encoding off.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.speex;

import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;

public final class SpeexEncoder {
    private SpeexNative codec;
    private long handle = 0L;
    private byte[] encodedBuffer;
    private boolean encoding = false;
    private final Object lock = new Object();

    public SpeexEncoder() {
        this.codec = new SpeexNative();
    }

    public final int setEncoding(boolean encoding) {
        synchronized (this.lock) {
            if (encoding) {
                // Frees any handle from an earlier call first, so re-enabling replaces the native
                // encoder instead of holding two.
                release();
                this.handle = this.codec.speexEncodeInit();
                if (this.handle == 0L) {
                    this.encoding = false;
                    return -1;
                }
            }
            this.encoding = encoding;
        }
        // Read outside the lock; after setEncoding(false) it still reports 0 while a handle from
        // an earlier enable remains, because false does not free the handle.
        return (this.handle != 0L) ? 0 : -1;
    }

    public final void release() {
        synchronized (this.lock) {
            if (this.handle != 0L) {
                this.codec.speexEncodeRelease(this.handle);
                this.handle = 0L;
                this.encoding = false;
            }
        }
    }

    public final byte[] encode(byte[] data, int length) {
        if (data == null) {
            return null;
        }
        synchronized (this.lock) {
            if (this.encoding) {
                // The scratch output buffer is sized to the input length and only grows: 640 bytes
                // then 320 bytes keeps the 640-byte buffer.
                if (this.encodedBuffer == null || length > this.encodedBuffer.length) {
                    this.encodedBuffer = new byte[length];
                }
                final int dataLen = this.codec.speexEncode(this.handle, data, length, this.encodedBuffer);
                VdpsLogger.info("SpeexImpl", "speex encode data len:" + dataLen + ", orgLen, " + length);
                // Copies only the dataLen bytes the codec wrote, so callers get an exact-size
                // array; a zero or negative length yields null.
                if (dataLen > 0) {
                    final byte[] encodedData = new byte[dataLen];
                    System.arraycopy(this.encodedBuffer, 0, encodedData, 0, dataLen);
                    return encodedData;
                }
                return null;
            }
            return data;
        }
    }
}
