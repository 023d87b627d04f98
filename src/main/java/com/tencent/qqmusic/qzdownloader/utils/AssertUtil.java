package com.tencent.qqmusic.qzdownloader.utils;

/** Checks a condition that the downloader relies on. */
public final class AssertUtil {
    private AssertUtil() {
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }
}
