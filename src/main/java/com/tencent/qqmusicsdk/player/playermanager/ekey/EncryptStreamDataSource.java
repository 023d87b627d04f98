/*
 * Reads an audio file through its parent file stream and decrypts each chunk in place in the
 * caller's buffer before returning it. Decryption goes through PayProcessor.decrypt, keyed by the
 * read's size limit cast to int. Reads that return zero or less are only logged, and their result
 * is returned unchanged. The constructor sets the retry limit to 30 and leaves encryption off.
 */
package com.tencent.qqmusicsdk.player.playermanager.ekey;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor;
import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EncryptStreamDataSource extends FileStreamDataSource {
    public static final int DEFAULT_LIMIT = 30;
    public static final byte[] HEADER_MARKER = {(byte) -1, (byte) -2, (byte) -1, (byte) -2, (byte) -1, (byte) -2, (byte) -1, (byte) -2};
    public static final String TAG = "EncryptStreamDataSource";
    public boolean encryptEnabled;
    public FileOutputStream outputStream;
    public int retryLimit;

    public EncryptStreamDataSource(@NonNull File f) {
        super(f);
        this.retryLimit = 30;
        this.encryptEnabled = false;
    }

    @Override
    public int readFrom(long position, long sizeLimit, byte[] cache, int cacheOffset, int cacheSize) throws IOException {
        int result = super.readFrom(position, sizeLimit, cache, cacheOffset, cacheSize);
        if (result > 0) {
            // decrypt is given an array and a length but no offset, so for a nonzero offset the
            // read bytes are copied into a temporary array, decrypted there and copied back to the
            // same place.
            if (cacheOffset > 0) {
                byte[] chunk = new byte[result];
                System.arraycopy(cache, cacheOffset, chunk, 0, result);
                PayProcessor.decrypt((int) sizeLimit, chunk, result);
                System.arraycopy(chunk, 0, cache, cacheOffset, result);
            } else {
                PayProcessor.decrypt((int) sizeLimit, cache, result);
            }
            // The whole cache array is passed here, not just the decrypted range.
            onDataDecrypted(cache);
        } else {
            MLog.logMessage(TAG, "[doReadAt]: read fail");
        }
        return result;
    }

    // Hook after a chunk has been decrypted; does nothing.
    public final void onDataDecrypted(byte[] bytArray) {}

    public String getFilePath() {
        return this.sourceFile != null ? this.sourceFile.getAbsolutePath() : null;
    }
}
