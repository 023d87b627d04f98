package com.tencent.qqmusic.innovation.common.util;

public final class StringUtil {
    private StringUtil() {
    }

    /** The text made fit for a request parameter (URL-encoded, as the other client-info fields); null stays null. */
    public static String normalize(String text) {
        return ClientInfoUtil.encode(text);
    }
}
