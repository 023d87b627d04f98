/*
 * Wraps another IDataSource, logging failures of open and readAt with the source, and for readAt
 * the position, before rethrowing them. It also warns when readAt returns a count below -1;
 * getSize, getAudioType and close pass through without logging.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.io.IOException;

/**
 * Passes every call on to the wrapped source and logs the ones that fail, with the position, so
 * a decoder's read errors can be traced to the source.
 */
public class TracerDataSource implements IDataSource {
    private static final String TAG = "TracerDataSource";
    private final IDataSource source;

    public TracerDataSource(IDataSource source) {
        this.source = source;
    }

    @Override
    public void open() throws IOException {
        try {
            source.open();
        } catch (IOException e) {
            Logger.e(TAG, "open " + source + " failed", e);
            // Rethrows the same exception, so callers see it unchanged.
            throw e;
        }
    }

    @Override
    public int readAt(long pos, byte[] buffer, int offset, int length) throws IOException {
        try {
            int read = source.readAt(pos, buffer, offset, length);
            // -1 is the normal end of data, so only values below it are logged.
            if (read < -1) Logger.w(TAG, "readAt " + pos + " of " + source + " returned " + read);
            return read;
        } catch (IOException e) {
            Logger.e(TAG, "readAt " + pos + " length " + length + " of " + source + " failed", e);
            throw e;
        }
    }

    @Override
    public long getSize() throws IOException {
        return source.getSize();
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        return source.getAudioType();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
