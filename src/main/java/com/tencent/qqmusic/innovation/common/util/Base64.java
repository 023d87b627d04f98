/*
 * Thin wrappers over android.util.Base64, with different flags for encoding and decoding.
 */
package com.tencent.qqmusic.innovation.common.util;

/** Base64: encoding without line breaks; decoding takes either form. */
public final class Base64 {
    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }

    public static byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
