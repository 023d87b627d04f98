/*
 * Writes loaded bytes into a file at their stream position. open closes any earlier file, makes
 * the parent folder if needed and opens read-write; write seeks to the position first, so writes
 * may come in any order.
 */
package com.tencent.qqmusic.mediaplayer.sink;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes loaded bytes into a file at their position in the stream, creating the file (and its
 * folder) when it is missing.
 */
public class FileDataSink implements DataSink {
    private final String filePath;
    private RandomAccessFile file;

    public FileDataSink(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void open() throws IOException {
        // Reopening closes the earlier file, so only one handle is held.
        close();
        File parent = new File(filePath).getParentFile();
        // mkdirs fails when the folder was just made elsewhere, so existence is checked again
        // before throwing.
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new IOException("cannot create " + parent);
        }
        file = new RandomAccessFile(filePath, "rw");
    }

    @Override
    public void write(long pos, byte[] buffer, int offset, int length) throws IOException {
        if (file == null) throw new IOException("not opened: " + filePath);
        // Seeking first places each chunk at its own position, whatever order chunks arrive in.
        file.seek(pos);
        file.write(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
            file = null;
        }
    }
}
