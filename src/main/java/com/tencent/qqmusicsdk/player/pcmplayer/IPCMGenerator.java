package com.tencent.qqmusicsdk.player.pcmplayer;

import org.jetbrains.annotations.NotNull;

/**
 * Sizes, offsets and return counts are in elements of the array type, not bytes, except for
 * readBytes.
 */
public interface IPCMGenerator {
    /**
     * @return success or not
     */
    boolean open(@NotNull String filePath);

    int getSampleRate();

    int getChannelCount();

    /** android.media.AudioFormat encoding of the samples it produces */
    int getEncodingFormat();

    int getPosition();

    /**
     * @return bytes read
     */
    int readBytes(@NotNull byte[] bytes, int offsetInBytes, int sizeInBytes);

    /**
     * @return shorts read
     */
    int readShorts(@NotNull short[] shorts, int offsetInShorts, int sizeInShorts);

    /**
     * @return floats read
     */
    int readFloats(@NotNull float[] floats, int offsetInFloats, int sizeInFloats);

    /**
     * reset() rewinds the generator; release() ends its use.
     */
    void reset();

    void release();
}
