package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamDataSource implements IDataSource {
    public final InputStreamFactory factory;
    public InputStream stream;
    public long position;
    public long size;

    public interface InputStreamFactory {
        InputStream createStream() throws IOException;
    }

    public InputStreamDataSource(InputStreamFactory streamFactory) {
        this.factory = streamFactory;
    }

    public void close() throws IOException {
        if (this.stream != null) {
            this.stream.close();
        }

    }

    public AudioFormat.AudioType getAudioType() throws IOException {
        return FormatDetector.getAudioFormat(this, false);
    }

    public long getSize() throws IOException {
        return this.size;
    }

    public void open() throws IOException {
        if (this.stream != null) {
            this.stream.close();
        }

        this.stream = this.factory.createStream();
        // Size is taken from available() at open, so it is only as accurate as the stream's own
        // estimate.
        this.size = (long)this.stream.available();
        this.position = 0L;
    }

    public int readAt(long pos, byte[] buffer, int offset, int length) throws IOException {
        // The stream only moves forward, so a backward seek reopens it and reads from the start
        // again.
        if (pos < this.position) {
            this.open();
            return this.readAt(pos, buffer, offset, length);
        } else {
            if (pos > this.position) {
                long remaining;
                // Skips until the gap is used up; an overshoot leaves remaining negative and is
                // rejected below.
                for(remaining = pos - this.position; remaining > 0L; remaining -= this.stream.skip(remaining)) {
                }

                if (remaining < 0L) {
                    throw new IOException("skipped too much bytes");
                }

                this.position = pos;
            }

            // Position advances only on a positive read, so end of stream (-1) leaves it
            // unchanged.
            int read = this.stream.read(buffer, offset, length);
            if (read > 0) {
                this.position += (long)read;
            }

            return read;
        }
    }
}
