package com.tencent.qqmusic.mediaplayer.codec;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.NativeLibs;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;

import java.util.List;

/**
 * A decoder of one audio stream into PCM. init returns 0 on success; times are milliseconds.
 */
public abstract class BaseDecoder {

    public abstract int init(IDataSource dataSource);

    public abstract int init(INativeDataSource dataSource);

    public abstract int init(String path, boolean isHi);

    /** Decodes up to the given size into bytes; the number of bytes written, negative on error. */
    public abstract int decodeData(int size, byte[] bytes);

    public abstract AudioInformation getAudioInformation();

    public abstract long getBytePositionOfTime(long time);

    public abstract long getCurrentTime();

    public abstract long getDuration();

    public abstract long getMinBufferSize();

    /** Native libraries the decoder needs loaded. */
    public abstract List<NativeLibs> getNativeLibs();

    public abstract int release();

    public abstract int seekTo(int time);

    /** Bits of the decoder's error codes that are kept in reports. */
    public abstract int getErrorCodeMask();

    /** Type of the decoded stream; UNSUPPORT before init succeeded. */
    public AudioFormat.AudioType getAudioType() {
        AudioInformation information = getAudioInformation();
        return information == null ? AudioFormat.AudioType.UNSUPPORT : information.getAudioType();
    }
}
