/*
 * Implements the stream hooks over a RandomAccessFile opened read-only in openSource, so
 * randomFile is null until open runs. readRaw seeks only when the requested position differs from
 * the tracked one.
 */
package com.tencent.qqmusic.component.id3parser.stream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileAudioStream
extends AbstractAudioStream {
    private final File file;
    private RandomAccessFile randomFile;

    public FileAudioStream(File file) {
        this.file = file;
    }

    @Override
    protected final int readRaw(long curPos, long destPos, byte[] buf, int offset, int len) throws IOException {
        // Sequential reads skip the seek; RandomAccessFile.read returns -1 at end of file.
        if (curPos != destPos) {
            this.randomFile.seek(destPos);
        }
        return this.randomFile.read(buf, offset, len);
    }

    @Override
    protected final void openSource() throws FileNotFoundException {
        this.randomFile = new RandomAccessFile(this.file, "r");
    }

    @Override
    protected final void seekTo(long destPos) throws IOException {
        this.randomFile.seek(destPos);
    }

    @Override
    public final long skipRaw(long bytes) throws IOException {
        // The count is cast to int; skipBytes returns how many bytes it actually skipped, possibly
        // fewer near end of file.
        return this.randomFile.skipBytes((int)bytes);
    }

    @Override
    protected final void closeSource() throws IOException {
        this.randomFile.close();
    }

    @Override
    public final long getLength() {
        // File.length returns 0 for a missing file.
        return this.file.length();
    }

    @Override
    public final String toString() {
        return "(fis)" + this.file.getAbsolutePath();
    }
}
