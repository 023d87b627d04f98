package com.tencent.qqmusic.mediaplayer.upstream;

import androidx.annotation.NonNull;

import com.tencent.mediaplayer.crypto.MediaCrypto;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A local encrypted (EFE) song file: every read is deciphered by MediaCrypto at its file offset.
 * The whole file is on this device, so the listener hears that streaming finished once it is
 * opened. The buffer path and first-piece cache key name where a decrypted copy may go; reads
 * need none.
 */
public class EfeDataSource implements IDataSource, Collectable {
    public final String filePath;
    public final String bufferPath;
    public final String cacheKey;
    private RandomAccessFile file;
    private CacheDataSource.Listener listener;
    private byte[] scratch = new byte[0];

    public EfeDataSource(String filePath, String bufferPath, String cacheKey) {
        this.filePath = filePath;
        this.bufferPath = bufferPath;
        this.cacheKey = cacheKey;
    }

    public void setListener(CacheDataSource.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void open() throws IOException {
        close();
        file = new RandomAccessFile(filePath, "r");
        CacheDataSource.Listener l = listener;
        if (l != null) {
            l.onUpStreamTransfer(file.length(), file.length());
            l.onStreamingFinished();
        }
    }

    @Override
    public int readAt(long pos, byte[] buffer, int offset, int length) throws IOException {
        if (file == null) throw new IOException("not opened: " + filePath);
        if (scratch.length < length) scratch = new byte[length];
        file.seek(pos);
        int read = file.read(scratch, 0, length);
        if (read <= 0) return read;
        if (MediaCrypto.decrypt((int) pos, scratch, read) < 0) {
            throw new IOException("failed to decrypt " + filePath + " at " + pos);
        }
        System.arraycopy(scratch, 0, buffer, offset, read);
        return read;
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
            file = null;
        }
    }

    /** Closes the file; errors on closing are of no use to the caller any more. */
    public void release() {
        try {
            close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void collectPlayerInfo(@NonNull PlayerInfoCollector collector) {
    }

    @Override
    public void collectErrorInfo(@NonNull ErrorUploadCollector collector) {
    }
}
