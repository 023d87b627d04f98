/*
 * Small string helpers that treat null as absent instead of throwing.
 */
package com.tencent.qqmusic.module.common.text;

/** Null-safe string helpers. */
public final class TextUtil {
    private TextUtil() {
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String defaultIfEmpty(String text, String def) {
        // Both null and "" give def, but a blank string such as " " is returned as it is.
        return text == null || text.isEmpty() ? def : text;
    }

    public static String join(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        // parts must not be null. A null element is appended as "null", and no parts gives "".
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
