/*
 * Presents a forward-only InputStream, created on demand by a factory, as a random-access audio
 * source. It can also report the detected container format. Seeking backwards is emulated by
 * closing, reopening a fresh stream and skipping forward. Seeking forwards simply skips. Bytes
 * read can be decrypted in place, either by an EKeyDecryptor built from encryptionKey when the
 * stream opens, or by PayProcessor when the encrypted flag is set. The size is taken once, at
 * open, from the stream's available().
 */
package com.tencent.qqmusic.common.id3;

import android.text.TextUtils;

import com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor;
import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.sourcereader.IAudioStream;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicplayerprocess.audio.playermanager.EKeyDecryptor;

import java.io.IOException;
import java.io.InputStream;

public class WrappedInputStreamDataSource extends IAudioStream implements IDataSource, IFormat {
    public static final String TAG = "InputStreamDataSource";
    /**
     * Called on each open, so it must return a new stream positioned at byte 0 each time. Backward
     * seeks rely on this.
     */
    public final InputStreamFactory streamFactory;
    public InputStream stream;
    public long size;

    public interface InputStreamFactory {
        InputStream createStream() throws IOException;
    }

    public WrappedInputStreamDataSource(InputStreamFactory factory) {
        this.streamFactory = factory;
    }

    @Override
    public Format getFormat() throws IOException {
        try {
            AudioFormat.AudioType audioType = getAudioType();
            switch (audioType) {
                case APE:
                    return Format.APE;
                case M4A:
                    return Format.M4A;
                case MP3:
                    return Format.MP3;
                case WAV:
                    return Format.WAV;
                case WMA:
                    return Format.WMA;
                case OGG:
                    return Format.OGG;
                case FLAC:
                    return Format.FLAC;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/common/id3/WrappedInputStreamDataSource", "getFormat");
            MLog.e(TAG, "getFormat", e);
        }
        return Format.UNKNOWN;
    }

    @Override
    public void closeStream() throws IOException {
        // Releases the decryptor and clears it, so the next openStream builds a new one if a key
        // is still set.
        if (null != stream) {
            stream.close();
        }
        if (null != decryptor) {
            decryptor.release();
            decryptor = null;
        }
    }

    @Override
    public void openStream() throws IOException {
        // A null stream from the factory fails the open with an IOException.
        stream = streamFactory.createStream();
        if (null == stream) {
            throw new IOException("failed to create stream!");
        }
        // getSize and seekDevice rely on this value. It is only correct if available() reports the
        // full length of a new stream.
        size = stream.available();

        // A decryptor is built only when a key is present and none exists yet, so reopening does
        // not replace a live one.
        if (!TextUtils.isEmpty(encryptionKey) && null == decryptor) {
            decryptor = new EKeyDecryptor(encryptionKey);
        }
    }

    @Override
    public int readFrom(long position, long readPos, byte[] buffer, int offset, int length) throws IOException {
        if (position > readPos) {
            MLog.i(TAG, "[readAt] re-create a input stream to seek to " + readPos);
            close();
            open();
            if (readPos > 0) {
                final long skip = skip(readPos);
                if (skip < 0) {
                    return (int) skip;
                }
            }
        }
        // After a reopen, position still exceeds readPos, so this forward skip only applies when
        // the original target was ahead.
        if (readPos > position) {
            long ret = skip(readPos - position);
            if (ret < 0) {
                return (int) ret;
            }
        }

        final int ret = stream.read(buffer, offset, length);
        if (ret > 0) {
            // The EKey decryptor takes priority. PayProcessor is used only when no decryptor
            // exists and the encrypted flag is set. Both are keyed by readPos, which is narrowed
            // to int.
            if (null != decryptor) {
                // 当前是Ekey歌曲
                if (offset > 0) {
                    byte data[] = new byte[ret];
                    System.arraycopy(buffer, offset, data, 0, ret);
                    decryptor.decrypt((int) readPos, data, ret);
                    System.arraycopy(data, 0, buffer, offset, ret);
                } else {
                    decryptor.decrypt((int) readPos, buffer, ret);
                }
            } else if (encrypted) {
                // 当前pay歌曲
                if (offset > 0) {
                    byte data[] = new byte[ret];
                    System.arraycopy(buffer, offset, data, 0, ret);
                    PayProcessor.decrypt((int) readPos, data, ret);
                    System.arraycopy(data, 0, buffer, offset, ret);
                } else {
                    PayProcessor.decrypt((int) readPos, buffer, ret);
                }
            }
        }
        return ret;
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        return FormatDetector.getAudioType(this);
    }

    @Override
    public long getSize() throws IOException {
        // The value captured at the last openStream, and 0 before any open.
        return size;
    }

    @Override
    public void seekDevice(long position) throws IOException {
        // The current offset is derived as size minus available. For example, size 1000 with 700
        // available gives 300. A seek to 100 then reopens the stream and skips 100, while a seek
        // to 500 skips 200.
        long pos = size - stream.available();
        if (pos > position) {
            MLog.i(TAG, "[seek] re-create a input stream to seek to " + position);
            close();
            open();
            if (position > 0) {
                final long skip = skip(position);
                // Unlike readFrom, a short skip here throws, because the stream would be left at
                // an unknown offset.
                if (skip != position) {
                    throw new IOException("failed to seek: skip returns: " + skip);
                }
            }
        }
        if (position > pos) {
            long ret = skip(position - pos);
            if (ret != position - pos) { // 已经不可恢复
                throw new IOException("failed to seek: skip returns: " + ret + ", expect: " + (position - pos));
            }
        }
    }

    @Override
    public long skipRaw(long skipCount) {
        // Delegates to Util4File.skipStream on the current stream and returns the count it
        // reports.
        return Util4File.skipStream(stream, skipCount);
    }

    /**
     * Selects PayProcessor decryption when no EKey decryptor is present.
     */
    public boolean encrypted = false;

    /**
     * A non-empty value causes openStream to build an EKeyDecryptor.
     */
    public String encryptionKey;
    /**
     * Ekey 歌曲数据流的解密器
     **/
    public EKeyDecryptor decryptor;

    /**
     * Use this constructor for protected content. The one-argument constructor leaves both
     * encrypted and encryptionKey unset, so no decryption is done.
     */
    public WrappedInputStreamDataSource(InputStreamFactory factory, boolean encrypted, String encryptionKey) {
        this.streamFactory = factory;
        this.encrypted = encrypted;
        this.encryptionKey = encryptionKey;
    }
}
