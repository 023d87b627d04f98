package com.tencent.qqmusic.innovation.common.util;

/** Prepares names for sorting. */
public final class SortKeyUtil {
    private SortKeyUtil() {
    }

    /** The name trimmed and in half-width characters; null gives "". */
    public static String normalize(String name) {
        return name == null ? "" : Util4Common.toHalfWidth(name.trim());
    }
}
