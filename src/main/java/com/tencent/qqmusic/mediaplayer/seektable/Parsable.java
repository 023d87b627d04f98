package com.tencent.qqmusic.mediaplayer.seektable;

import java.io.IOException;

/**
 * Big-endian reader over the data of a box of an MP4 file.
 */
public interface Parsable {
    int readInt() throws IOException;

    long readLong() throws IOException;

    void readBytes(byte[] buffer, int offset, int length) throws IOException;

    int[] readIntArray(int count) throws IOException;

    /** Reads count pairs of ints, the first of each into a, the second into b. */
    void readIntPairs(int count, int[] a, int[] b) throws IOException;

    void readIntTriples(int count, int[] a, int[] b, int[] c) throws IOException;

    /** Bytes left to read. */
    long available() throws IOException;
}
