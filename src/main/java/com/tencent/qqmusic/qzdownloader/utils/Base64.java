package com.tencent.qqmusic.qzdownloader.utils;

/**
 * Base64 with Android's flags (0 is DEFAULT: padded, a line break every 76 characters and at the
 * end; decoding skips line breaks).
 */
public final class Base64 {
    private Base64() {
    }

    /** Decodes str; throws IllegalArgumentException on bad input. */
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }
}
