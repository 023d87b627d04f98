/*
 * Exposes an InputStream made by a factory as a seekable, size-aware audio source and decrypts
 * bytes as they are read. openStream asks the factory for a fresh stream, records available() as
 * the size, and builds an EKeyDecryptor when an ekey is set. closeStream closes the stream and
 * releases that decryptor. The stream only moves forward, so readFrom and seekDevice go backwards
 * by closing, reopening and skipping forward from zero. getFormat maps the type that
 * FormatDetector finds, reading through this same object, onto the id3 parser's formats.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.text.TextUtils;

import com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor;
import com.tencent.qqmusic.common.id3.IFormat;
import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.sourcereader.IAudioStream;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicplayerprocess.audio.playermanager.EKeyDecryptor;

import java.io.IOException;
import java.io.InputStream;

public class WrappedInputStreamDataSource extends IAudioStream implements IDataSource, IFormat {
    public static final String LOG_TAG = "InputStreamDataSource";

    public final InputStreamFactory streamFactory;
    public InputStream stream;
    public long streamSize; // stream size when it's created
    /**
     * Created by openStream when ekey is non-empty and cleared by closeStream; when present,
     * readFrom uses it ahead of PayProcessor.
     */
    public EKeyDecryptor keyDecryptor;
    /**
     * Consulted by readFrom only when no keyDecryptor exists.
     */
    public boolean usePayProcessor = false;
    public String ekey;

    public WrappedInputStreamDataSource(InputStreamFactory streamFactory) {
        this.streamFactory = streamFactory;
    }

    public WrappedInputStreamDataSource(InputStreamFactory streamFactory, boolean pUsePayProcessor, String ekey) {
        this.streamFactory = streamFactory;
        this.usePayProcessor = pUsePayProcessor;
        this.ekey = ekey;
    }

    @Override
    public void closeStream() throws IOException {
        InputStream localStream = stream;
        if (localStream != null) {
            localStream.close();
        }
        EKeyDecryptor localDecryptor = keyDecryptor;
        if (localDecryptor != null) {
            localDecryptor.release();
            // Nulling the field lets the next openStream build a new decryptor, since openStream
            // only creates one when this field is null.
            keyDecryptor = null;
        }
    }

    @Override
    public void openStream() throws IOException {
        stream = streamFactory.create();
        if (stream == null) {
            throw new IOException("failed to create stream!");
        }
        // The size is taken once, at open, and later serves getSize and the position arithmetic in
        // seekDevice.
        streamSize = stream.available();
        if (!TextUtils.isEmpty(ekey) && keyDecryptor == null) {
            keyDecryptor = new EKeyDecryptor(ekey);
        }
    }

    /**
     * fromOffset is where the stream stands and readFrom is the wanted position. Standing at 500
     * and wanting 200, the source is reopened and 200 bytes are skipped; standing at 100 and
     * wanting 300, 200 bytes are skipped. A negative skip result is returned in place of a read
     * count. Otherwise up to len bytes are read and decrypted, with readFrom passed as the file
     * position of the first byte.
     */
    @Override
    public int readFrom(long fromOffset, long readFrom, byte[] buffer, int offset, int len) throws IOException {
        // seeking backwards, re-create stream
        if (fromOffset > readFrom) {
            MLog.r(LOG_TAG, "[readAt] re-create a input stream to seek to " + readFrom);
            close();
            open();
            if (readFrom > 0) {
                long skip = skip(readFrom);
                if (skip < 0) {
                    return (int) skip;
                }
            }
        }

        //maybe there is a "skip"
        if (readFrom > fromOffset) {
            long skip = skip(readFrom - fromOffset);
            if (skip < 0) {
                return (int) skip;
            }
        }

        //read raw data
        int read = stream.read(buffer, offset, len);

        //decrypt if needed
        if (read > 0) {
            if (keyDecryptor != null) {
                if (offset > 0) {
                    // The decrypt calls take an array that starts at index zero, so bytes at a
                    // non-zero offset are decrypted in a temporary copy and then written back.
                    byte[] temp = new byte[read];
                    System.arraycopy(buffer, offset, temp, 0, read);
                    keyDecryptor.decrypt((int) readFrom, temp, read);
                    System.arraycopy(temp, 0, buffer, offset, read);
                } else {
                    keyDecryptor.decrypt((int) readFrom, buffer, read);
                }
            } else if (usePayProcessor) {
                if (offset > 0) {
                    byte[] temp = new byte[read];
                    System.arraycopy(buffer, offset, temp, 0, read);
                    PayProcessor.decrypt((int) readFrom, temp, read);
                    System.arraycopy(temp, 0, buffer, offset, read);
                } else {
                    PayProcessor.decrypt((int) readFrom, buffer, read);
                }
            }
        }

        return read;
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        return FormatDetector.getAudioType(this);
    }

    @Override
    public Format getFormat() throws IOException {
        try {
            AudioFormat.AudioType audioType = getAudioType();
            switch (audioType) {
                case MP3:
                    return Format.MP3;
                case M4A:
                    return Format.M4A;
                case FLAC:
                    return Format.FLAC;
                case APE:
                    return Format.APE;
                case WAV:
                    return Format.WAV;
                case WMA:
                    return Format.WMA;
                case OGG:
                    return Format.OGG;
                default:
            }
        } catch (Exception e) {
            // Detection failures are logged rather than thrown, and fall through to UNKNOWN like
            // unmapped types.
            MLog.k(LOG_TAG, "getFormat", e);
        }
        return Format.UNKNOWN;
    }

    @Override
    public long getSize() throws IOException {
        return streamSize;
    }

    /**
     * Moves the stream to pos, reopening for backward moves. Unlike readFrom, a short skip here
     * throws an IOException instead of returning a value.
     */
    @Override
    public void seekDevice(long pos) throws IOException {
        // seeking backwards, re-create stream
        long curPos = streamSize - stream.available();
        // The position is the recorded size minus what remains. With size 1000 and 600 available,
        // curPos is 400, so seeking to 300 reopens and skips 300, while seeking to 700 skips 300
        // from the current point.
        if (curPos > pos) {
            MLog.r(LOG_TAG, "[seek] re-create a input stream to seek to " + pos);
            close();
            open();
            if (pos > 0) {
                long skip = skip(pos);
                if (skip != pos) {
                    throw new IOException("failed to seek: skip returns: " + skip);
                }
            }
        }

        //maybe there is a "skip"
        if (pos > curPos) {
            long needSkip = pos - curPos;
            long skip = skip(needSkip);
            if (skip != needSkip) {
                throw new IOException("failed to seek: skip returns: " + skip + ", expect: " + needSkip);
            }
        }
    }

    @Override
    public long skipRaw(long skip) {
        // Util4File.skipStream skips on the current stream, and its result is returned unchanged.
        return Util4File.skipStream(stream, skip);
    }

    /**
     * Called on every openStream, including each backward seek, so it must be able to produce a
     * new stream each time; a null result makes openStream throw.
     */
    public interface InputStreamFactory {
        InputStream create() throws IOException;
    }
}
