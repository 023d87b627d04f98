package com.tencent.qqmusic.mediaplayer.sink;

import java.io.Closeable;
import java.io.IOException;

/**
 * Where a loader writes the bytes it loads: open, write at a position, close.
 */
public interface DataSink extends Closeable {
    void open() throws IOException;

    /** Writes length bytes of buffer from offset at position pos of the sink. */
    void write(long pos, byte[] buffer, int offset, int length) throws IOException;
}
