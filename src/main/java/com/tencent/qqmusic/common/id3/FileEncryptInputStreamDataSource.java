/*
 * Reads a local encrypted file like FileInputStreamDataSource and decrypts each chunk in place
 * right after it is read. The key for each chunk is its file offset. A MediaCrypto instance is set
 * up at construction and released on close. The decryption itself goes through the static
 * MediaCrypto.decrypt.
 */
package com.tencent.qqmusic.common.id3;

import com.tencent.mediaplayer.crypto.MediaCrypto;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.File;
import java.io.IOException;

public class FileEncryptInputStreamDataSource extends FileInputStreamDataSource {
    public static final String TAG = "FileEncryptInputStreamDataSource";
    public MediaCrypto crypto;

    /**
     * A negative result from init is only logged. The object is still built, and reads still call
     * decrypt.
     */
    public FileEncryptInputStreamDataSource(File file) {
        super(file);
        crypto = new MediaCrypto();
        int ret = crypto.init();
        if (ret < 0) {
            MLog.i(TAG, " java_init error: " + file.getName());
        }
    }

    @Override
    public int readBytes(long curPos, long readPos, byte[] buffer, int offset, int length) throws IOException {
        // Decryption is keyed by readPos, the absolute file offset of the first byte read, so each
        // chunk decodes on its own no matter the order of reads. readPos is narrowed to int for
        // the call.
        int ret = super.readBytes(curPos, readPos, buffer, offset, length);
        if (ret > 0) {
            // decrypt takes an array and a length starting at index 0. When offset is greater than
            // 0, the fresh bytes are copied out, decrypted and copied back. For example, with
            // offset 16 and ret 100, buffer[16..115] is decrypted by way of a 100-byte temporary
            // array.
            if (offset > 0) {
                byte data[] = new byte[ret];
                System.arraycopy(buffer, offset, data, 0, ret);
                MediaCrypto.decrypt((int) readPos, data, ret);
                System.arraycopy(data, 0, buffer, offset, ret);
            } else {
                MediaCrypto.decrypt((int) readPos, buffer, ret);
            }
        }
        return ret;
    }

    @Override
    public void close() throws IOException {
        // The file is closed first. A failure while releasing crypto is logged and swallowed, so
        // close does not throw for it.
        super.close();
        try {
            crypto.release();
            crypto = null;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/FileEncryptInputStreamDataSource", "close");
        }
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        return FormatDetector.getAudioType(this);
    }
}
