package com.tencent.qqmusic.mediaplayer.upstream;

import androidx.annotation.NonNull;

import com.tencent.mediaplayer.crypto.MediaCrypto;
import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;

import java.io.IOException;

/**
 * A local encrypted (EFE) song file: every read is deciphered by MediaCrypto at its file offset.
 * The whole file is on this device, so the listener hears that streaming finished once it is
 * opened. The buffer path and first-piece cache key name where a decrypted copy may go; reads
 * need none.
 */
public class EfeDataSource extends FileDataSource implements Collectable {
    public final String filePath;
    public final String bufferPath;
    public final String cacheKey;
    private CacheDataSource.Listener listener;
    private byte[] scratch = new byte[0];

    public EfeDataSource(String filePath, String bufferPath, String cacheKey) {
        super(filePath);
        this.filePath = filePath;
        this.bufferPath = bufferPath;
        this.cacheKey = cacheKey;
    }

    public void setListener(CacheDataSource.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void open() throws IOException {
        super.open();
        CacheDataSource.Listener l = listener;
        if (l != null) {
            l.onUpStreamTransfer(getSize(), getSize());
            l.onStreamingFinished();
        }
    }

    @Override
    public int readAt(long pos, byte[] buffer, int offset, int length) throws IOException {
        if (scratch.length < length) scratch = new byte[length];
        int read = super.readAt(pos, scratch, 0, length);
        if (read <= 0) return read;
        if (MediaCrypto.decrypt((int) pos, scratch, read) < 0) {
            throw new IOException("failed to decrypt " + filePath + " at " + pos);
        }
        System.arraycopy(scratch, 0, buffer, offset, read);
        return read;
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
