/*
 * Reads an audio source from a local file through a read-only RandomAccessFile. openStream must
 * run before any read, skip or seek, because those calls use the file field it sets, and
 * closeStream releases that handle. getSize asks the File, so it works even when the stream is not
 * open.
 */
package com.tencent.qqmusic.component.id3parser.sourcereader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DefaultFileStream extends IAudioStream {

    public final File sourceFile;
    public RandomAccessFile file;

    public DefaultFileStream(File file) {
        this.sourceFile = file;
    }

    @Override
    public void closeStream() throws IOException {
        this.file.close();
    }

    @Override
    public void openStream() throws IOException {
        this.file = new RandomAccessFile(sourceFile, "r");
    }

    @Override
    public int readFrom(long now, long targetNow, byte[] buf, int bufOffset, int bufLen) throws IOException {
        // Seeks only when the requested position differs from the current one, so back-to-back
        // sequential reads skip the seek.
        if (now != targetNow) {
            this.file.seek(targetNow);
        }
        // Returns -1 at end of file; otherwise the count read, which may be less than bufLen.
        return this.file.read(buf, bufOffset, bufLen);
    }

    @Override
    public long skipRaw(long bytes) throws IOException {
        // skipBytes can skip fewer bytes than asked, for example near end of file, and reports the
        // number actually skipped.
        return this.file.skipBytes((int) bytes);
    }

    @Override
    public void seekDevice(long pos) throws IOException {
        this.file.seek(pos);
    }

    @Override
    public String toString() {
        return "(fis)" + this.sourceFile.getAbsolutePath();
    }

    @Override
    public long getSize() throws IOException {
        return this.sourceFile.length();
    }
}
