/*
 * Substring test that treats a null source as containing nothing.
 */
package com.tencent.ai.tvs.util;

public final class StringUtils {

    public static boolean contains(String source, String target) {
        return source == null?false:source.indexOf(target) >= 0;
    }
}
