// Stand-in for the player's native audio library "audio_common" (libaudio_common.so, the maker's
// software decoders behind NativeDecoder's native methods; outside code that can't be had). One
// instance is one native decoder. It decodes what the JDK's javax.sound.sampled reads (WAV, AIFF,
// AU with PCM, A-law or mu-law samples; the song files the backend stand-in serves are WAV) into
// 16-bit little-endian PCM; other formats (MP3, FLAC, ...) fail their init with ERROR_FORMAT.
// Native data sources (NativeDataSourceFactory) are not kept here: that init fails too.
package com.tencent.qqmusic.mediaplayer.codec;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

final class AudioCommonJni {
    static final int ERROR_IO = -2;
    static final int ERROR_FORMAT = -3;
    static final int ERROR_UNSUPPORTED = -4;

    private IDataSource source;
    private AudioInputStream pcm;
    private AudioInformation information;
    private int frameSize;
    private long framesRead;

    int initDataSource(IDataSource dataSource) {
        try {
            dataSource.open();
        } catch (IOException e) {
            return ERROR_IO;
        }
        source = dataSource;
        return open(0);
    }

    int initNativeDataSource(INativeDataSource dataSource) {
        return ERROR_UNSUPPORTED;
    }

    int initPath(String path, boolean isHi) {
        return initDataSource(new FileDataSource(path));
    }

    /** Opens the source from its start and skips to frame; the first open also fills the information. */
    private int open(long frame) {
        closeStream();
        try {
            InputStream in = new BufferedInputStream(new SourceStream(source));
            AudioInputStream raw = AudioSystem.getAudioInputStream(in);
            AudioFormat f = raw.getFormat();
            AudioFormat out = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
            pcm = f.matches(out) ? raw : AudioSystem.getAudioInputStream(out, raw);
            frameSize = out.getFrameSize();
            if (information == null) {
                AudioInformation info = new AudioInformation();
                info.setAudioType(source.getAudioType());
                info.setSampleRate((long) f.getSampleRate());
                info.setChannels(f.getChannels());
                info.setBitDept(2);
                long frames = raw.getFrameLength();
                info.setDuration(frames < 0 ? 0 : (long) (frames * 1000 / f.getFrameRate()));
                info.setBitrate((int) (f.getFrameRate() * f.getFrameSize() * 8 / 1000));
                information = info;
            }
            long skip = frame * frameSize;
            while (skip > 0) {
                long n = pcm.skip(skip);
                if (n <= 0) break;
                skip -= n;
            }
            framesRead = frame - skip / frameSize;
            return 0;
        } catch (UnsupportedAudioFileException | IllegalArgumentException e) {
            return ERROR_FORMAT;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    AudioInformation getAudioInformation() {
        return information;
    }

    /** Up to size bytes of whole frames into bytes; 0 at the end, negative on a read error. */
    int decodeData(int size, byte[] bytes) {
        int want = Math.min(size, bytes.length) / frameSize * frameSize;
        int got = 0;
        try {
            while (got < want) {
                int n = pcm.read(bytes, got, want - got);
                if (n < 0) break;
                got += n;
            }
        } catch (IOException e) {
            return ERROR_IO;
        }
        framesRead += got / frameSize;
        return got;
    }

    /** Bytes of decoded PCM that play for time milliseconds. */
    long getBytePositionOfTime(long time) {
        return time * information.getSampleRate() / 1000 * frameSize;
    }

    long getCurrentTime() {
        return framesRead * 1000 / information.getSampleRate();
    }

    long getMinBufferSize() {
        return 4096;
    }

    int seekTo(int time) {
        return open(time * information.getSampleRate() / 1000);
    }

    int release() {
        closeStream();
        try {
            source.close();
        } catch (IOException ignored) {
            // closing what was read is all that is left to do
        }
        return 0;
    }

    private void closeStream() {
        try {
            if (pcm != null) pcm.close();
        } catch (IOException ignored) {
            // the data source stays open for the next read
        }
        pcm = null;
    }

    /** The data source read from its start, as one stream (closing it leaves the source open). */
    private static final class SourceStream extends InputStream {
        private final IDataSource source;
        private long pos;

        SourceStream(IDataSource source) {
            this.source = source;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) return 0;
            int n = source.readAt(pos, b, off, len);
            if (n <= 0) return -1;
            pos += n;
            return n;
        }
    }
}
