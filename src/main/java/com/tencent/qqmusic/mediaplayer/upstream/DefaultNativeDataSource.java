package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.AudioFormat;

/**
 * A data source that lives in the native library (see NativeDataSourceFactory), known here by
 * its pointer; the audio type is the one its creator tells.
 */
public class DefaultNativeDataSource implements INativeDataSource {
    public final long nativePointer;
    private final AudioFormat.AudioType audioType;

    public DefaultNativeDataSource(long nativePointer, AudioFormat.AudioType audioType) {
        this.nativePointer = nativePointer;
        this.audioType = audioType;
    }

    @Override
    public AudioFormat.AudioType getAudioType() {
        return audioType;
    }

    @Override
    public long getSize() {
        return nativeGetSize(nativePointer);
    }

    private static native long nativeGetSize(long nativePointer);
}
