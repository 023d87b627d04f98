/*
 * Read contract for audio sources with a tracked position: absolute and sequential reads,
 * skipping, seeking and a length query. AbstractAudioStream implements it over subclass hooks.
 */
package com.tencent.qqmusic.component.id3parser.stream;

import java.io.IOException;

public interface AudioStream {
    public int readAt(long destPos, byte[] buf, int offset, int len) throws IOException;

    public int readHeader(byte[] buf) throws IOException;

    public int read(byte[] buf, int offset, int len) throws IOException;

    public void readFully(byte[] buf, int offset, int len) throws IOException;

    public long getLength();

    public long skip(long bytes) throws IOException;

    public void rewind(long destPos) throws IOException;

    public byte readByte() throws IOException;
}
