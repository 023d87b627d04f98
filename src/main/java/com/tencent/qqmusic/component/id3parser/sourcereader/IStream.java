package com.tencent.qqmusic.component.id3parser.sourcereader;

import java.io.IOException;

/** A byte source read from a current position that every read, skip and seek moves. */
public interface IStream {
    void seek(long newPos) throws IOException;

    byte read() throws IOException;

    int readAt(long targetNow, byte[] buf, int bufOffset, int bufLen) throws IOException;

    void readFully(byte[] buf, int bufOffset, int bufLen) throws IOException;

    long skip(long bytes) throws IOException;

    int read(byte[] buf, int bufOffset, int bufLen) throws IOException;

    int read(byte[] buf) throws IOException;

    long getSize() throws IOException;
}
