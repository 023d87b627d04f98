/*
 * Wraps android.util.Base64. Encoding uses NO_WRAP, so no line breaks are added, and decoding uses
 * DEFAULT.
 */
package com.tencent.qqmusic.module.common.transcode;

/** Standard Base64 without line breaks. */
public final class Base64 {
    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static String encode(String text) {
        // A null string gives null. Encoded output is ASCII, so reading it back as UTF-8 is exact.
        return text == null ? null : new String(encode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
