package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.AudioFormat;

import java.io.Closeable;
import java.io.IOException;

/**
 * Random-access bytes of an audio file: open, read at any position, close.
 */
public interface IDataSource extends Closeable {
    void open() throws IOException;

    /** Reads up to length bytes at pos into buffer[offset..]; the count read, or -1 at the end. */
    int readAt(long pos, byte[] buffer, int offset, int length) throws IOException;

    long getSize() throws IOException;

    AudioFormat.AudioType getAudioType() throws IOException;
}
