/*
 * Keeps a logical read position on top of subclass hooks for a readable audio source. Every read
 * goes through readAt, which passes both the current and the target position to readRaw, so a
 * subclass can skip seeking on sequential reads. It then sets position to the target plus the
 * count returned. open and close wrap openSource and closeSource, reset position to 0, and log a
 * double open or close.
 */
package com.tencent.qqmusic.component.id3parser.stream;

import com.tencent.qqmusic.component.id3parser.Id3Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class AbstractAudioStream
implements AudioStream {
    private static final String TAG = "IAudioStream";
    private long position;
    private boolean opened = false;
    private byte[] singleByte = new byte[1];

    protected abstract int readRaw(long curPos, long destPos, byte[] buf, int offset, int len) throws IOException;

    @Override
    public final int readAt(long destPos, byte[] buf, int offset, int len) throws IOException {
        int readed = this.readRaw(this.position, destPos, buf, offset, len);
        // Example: a read at 100 that returns 8 leaves position at 108.
        this.position = destPos + (long)readed;
        return readed;
    }

    @Override
    public final int readHeader(byte[] buf) throws IOException {
        // Reads up to 8 bytes at the current position.
        return this.readAt(this.position, buf, 0, 8);
    }

    @Override
    public final int read(byte[] buf, int offset, int len) throws IOException {
        return this.readAt(this.position, buf, offset, len);
    }

    protected abstract void openSource() throws FileNotFoundException;

    protected abstract void seekTo(long destPos) throws IOException;

    protected abstract long skipRaw(long bytes) throws IOException;

    protected abstract void closeSource() throws IOException;

    @Override
    public final void readFully(byte[] buf, int offset, int len) throws IOException {
        // A single readAt call: a short read is only logged, with no retry and no exception.
        int readed = this.readAt(this.position, buf, offset, len);
        if (readed != len) {
            Id3Log.LOGGER.warn(TAG, "[read2] read=" + readed + " want=" + len);
        }
    }

    @Override
    public long getLength() {
        return 0L;
    }

    @Override
    public final long skip(long bytes) throws IOException {
        // position moves by the count skipRaw reports, which may be less than requested.
        long skip = this.skipRaw(bytes);
        this.position += skip;
        return skip;
    }

    public final void open() throws IOException {
        // Reopening an open stream closes it first, so the source is recreated and position starts
        // at 0.
        if (!this.opened) {
            Id3Log.LOGGER.debug(TAG, String.format("[open] open size=%d, this=%s", this.getLength(), this.toString()));
        } else {
            this.close();
            Id3Log.LOGGER.warn(TAG, "[open] already opened & reopen " + this.toString());
        }
        this.openSource();
        this.opened = true;
        this.position = 0L;
    }

    @Override
    public final void rewind(long destPos) throws IOException {
        // Moves to destPos in the source.
        this.seekTo(destPos);
        this.position = destPos;
    }

    public final void close() throws IOException {
        if (this.opened) {
            this.closeSource();
            this.opened = false;
            this.position = 0L;
            Id3Log.LOGGER.debug(TAG, String.format("[close] this=%s", this.toString()));
        } else {
            Id3Log.LOGGER.warn(TAG, "[close] already closed " + this.toString());
        }
    }

    @Override
    public final byte readByte() throws IOException {
        this.readAt(this.position, this.singleByte, 0, 1);
        return this.singleByte[0];
    }
}
