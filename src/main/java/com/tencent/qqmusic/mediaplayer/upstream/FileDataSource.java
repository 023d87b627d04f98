/*
 * Reads a local file at any position through a read-only RandomAccessFile; open must come before
 * readAt and getSize, which throw until then.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads an audio file on this device.
 */
public class FileDataSource implements IDataSource {
    private final String filePath;
    private RandomAccessFile file;

    public FileDataSource(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void open() throws IOException {
        // Closing first means a repeated open drops the previously opened file instead of leaving
        // it open.
        close();
        file = new RandomAccessFile(filePath, "r");
    }

    @Override
    public int readAt(long pos, byte[] buffer, int offset, int length) throws IOException {
        if (file == null) throw new IOException("not opened: " + filePath);
        file.seek(pos);
        // May return fewer bytes than asked, and -1 at the end of the file.
        return file.read(buffer, offset, length);
    }

    @Override
    public long getSize() throws IOException {
        if (file == null) throw new IOException("not opened: " + filePath);
        return file.length();
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        return FormatDetector.getAudioFormat(this, false);
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
            // Cleared so close can repeat and later reads fail with "not opened".
            file = null;
        }
    }

    @Override
    public String toString() {
        return "FileDataSource{" + filePath + "}";
    }
}
