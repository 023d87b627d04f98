/*
 * Reads a local file through a RandomAccessFile, giving InputStreamDataSource its raw read, seek
 * and skip steps. The file handle exists only between open and close. The opened flag guards both
 * calls, so repeated opens or closes do nothing extra. Size comes from the File itself, so it can
 * be read before open.
 */
package com.tencent.qqmusic.common.id3;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileInputStreamDataSource extends InputStreamDataSource {
    public boolean opened = false;
    public RandomAccessFile file;
    @NonNull
    public final File sourceFile;

    public FileInputStreamDataSource(@NonNull File file) {
        this.sourceFile = file;
    }

    @Override
    public int readBytes(long curPos, long readPos, byte[] buffer, int offset, int length) throws IOException {
        if (curPos != readPos) {
            file.seek(readPos);
        }
        return file.read(buffer, offset, length);
    }

    @Override
    public void seekRaw(long position) throws IOException {
        file.seek(position);
    }

    @Override
    public long skipRaw(long skipCount) throws IOException {
        // skipBytes takes an int, so skipCount is narrowed. The returned count may be lower than
        // requested, for example at end of file.
        return file.skipBytes((int) skipCount);
    }

    @Override
    public void close() throws IOException {
        // The flag is cleared before closing. If file.close throws, super.close is skipped, but a
        // second close will not try again.
        if (opened) {
            opened = false;
            file.close();
            super.close();
        }
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        return FormatDetector.getAudioType(this);
    }

    @Override
    public long getSize() throws IOException {
        return sourceFile.length();
    }

    @Override
    public void open() throws IOException {
        // super.open resets the tracked position to 0, which matches the offset of a newly opened
        // RandomAccessFile.
        if (!opened) {
            super.open();
            file = new RandomAccessFile(sourceFile, "r");
            opened = true;
        }
    }

    @Override public String toString() {
        return "(fis)" + sourceFile.getAbsolutePath();
    }
}
