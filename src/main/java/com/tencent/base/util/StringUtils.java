package com.tencent.base.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** True for null and for "", as TextUtils.isEmpty. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
