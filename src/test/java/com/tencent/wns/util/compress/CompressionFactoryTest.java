/*
 * Round-trips data through the ZIP, GZIP and SNAPPY compressions made by CompressionFactory. It
 * also decodes a hand-built snappy stream and checks that damaged input gives null.
 */
package com.tencent.wns.util.compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

public class CompressionFactoryTest {
    @Test
    public void zipAndGzipRoundTrip() {
        byte[] data = "wns body wns body wns body".getBytes(StandardCharsets.UTF_8);
        for (CompressionFactory.METHOD m : new CompressionFactory.METHOD[] {
                CompressionFactory.METHOD.ZIP, CompressionFactory.METHOD.GZIP}) {
            Compression c = CompressionFactory.createCompression(m);
            assertArrayEquals(data, c.decompress(c.compress(data)));
        }
    }

    @Test
    public void snappyRoundTripOverLongLiterals() {
        byte[] data = new byte[70000];
        // Random bytes from a fixed seed hardly compress, so the snappy output is mostly long
        // literals, and the data is the same on each run.
        new Random(1).nextBytes(data);
        Compression c = CompressionFactory.createCompression(CompressionFactory.METHOD.SNAPPY);
        assertArrayEquals(data, c.decompress(c.compress(data)));
    }

    @Test
    public void snappyReadsCopies() {
        // length 8, literal "abcd", copy of 4 bytes at offset 4
        byte[] packed = {8, 12, 'a', 'b', 'c', 'd', 1, 4};
        // Tag 12 has low bits 00, a literal of (12 >> 2) + 1 = 4 bytes. Tag 1 has low bits 01, a
        // copy of ((1 >> 2) & 7) + 4 = 4 bytes, with offset 4 taken from the next byte.
        Compression c = CompressionFactory.createCompression(CompressionFactory.METHOD.SNAPPY);
        assertArrayEquals("abcdabcd".getBytes(StandardCharsets.US_ASCII), c.decompress(packed));
    }

    @Test
    public void brokenInputGivesNull() {
        // Offset 9 reaches back past the four bytes decoded so far.
        byte[] badOffset = {8, 12, 'a', 'b', 'c', 'd', 1, 9};
        assertNull(CompressionFactory.createCompression(CompressionFactory.METHOD.SNAPPY).decompress(badOffset));
        assertNull(CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP).decompress(new byte[] {1, 2, 3}));
    }
}
