package com.tencent.qqmusic.component.id3parser.sourcereader;

import com.tencent.qqmusic.component.id3parser.LogUtil;

import java.io.IOException;

/**
 * Keeps the logical position for every read and skip. readFrom gets both the cached and the
 * requested position, so a subclass can skip the device seek on sequential reads.
 */
public abstract class IAudioStream implements IStream {

    public static final String TAG = "IAudioStream";

    public boolean opened = false;
    public long position;
    public byte[] oneByteBuf = new byte[]{0};

    @Override
    public final void seek(long newPos) throws IOException {
        // The device seek runs first, so position changes only if seekDevice does not throw.
        seekDevice(newPos);
        this.position = newPos;
    }

    public final void open() throws IOException {
        if (!opened) {
            LogUtil.LOGGER.debugFormatted(TAG, "[open] open size=%d, this=%s", getSize(), toString());
        } else {
            // Reopening releases the current handle before opening a new one, and position starts
            // again at 0.
            this.close();
            LogUtil.LOGGER.debug(TAG, "[open] already opened & reopen " + this.toString());
        }
        openStream();
        this.opened = true;
        this.position = 0;
    }

    public final void close() throws IOException {
        if (opened) {
            closeStream();
            this.opened = false;
            this.position = 0;
            LogUtil.LOGGER.debugFormatted(TAG, "[close] this=%s", this.toString());
        } else {
            LogUtil.LOGGER.debug(TAG, "[close] already closed " + this.toString());
        }
    }

    @Override
    public final byte read() throws IOException {
        readAt(position, this.oneByteBuf, 0, 1);
        return this.oneByteBuf[0];
    }

    @Override
    public final int readAt(long targetNow, byte[] buf, int bufOffset, int bufLen) throws IOException {
        int count = readFrom(position, targetNow, buf, bufOffset, bufLen);
        // The next read starts right after the bytes just read. Reading 10 bytes at 100 leaves
        // position at 110.
        this.position = targetNow + count;
        return count;
    }

    @Override
    public void readFully(byte[] buf, int bufOffset, int bufLen) throws IOException {
        // This is a single readAt call. A short read is only logged; it is not retried and does
        // not throw.
        int readCnt = readAt(position, buf, bufOffset, bufLen);
        if (readCnt != bufLen) {
            LogUtil.LOGGER.error(TAG, "[read2] read=" + readCnt + " want=" + bufLen);
        }
    }

    @Override
    public final long skip(long bytes) throws IOException {
        long sk = skipRaw(bytes);
        // Adds the count actually skipped, not the count requested.
        this.position += sk;
        return sk;
    }

    @Override
    public final int read(byte[] buf, int bufOffset, int bufLen) throws IOException {
        return readAt(position, buf, bufOffset, bufLen);
    }

    @Override
    public final int read(byte[] buf) throws IOException {
        return readAt(position, buf, 0, buf.length);
    }

    public abstract void openStream() throws IOException;

    public abstract void closeStream() throws IOException;

    /**
     * @param now       cached position for opt
     * @param targetNow real now
     * @param buf       data
     * @param bufOffset offset at buf
     * @param bufLen    read len
     * @return how many bytes have readed
     */
    public abstract int readFrom(long now, long targetNow, byte[] buf, int bufOffset, int bufLen) throws IOException;

    public abstract long skipRaw(long bytes) throws IOException;

    public abstract void seekDevice(long pos) throws IOException;

    @Override
    public long getSize() throws IOException {
        // Subclasses that know their length override this; here it only feeds the open log line.
        return 0;
    }
}
