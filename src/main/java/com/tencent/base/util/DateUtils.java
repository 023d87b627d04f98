/*
 * Hands each thread its own SimpleDateFormat per pattern, built on first use and kept in a
 * thread-local map for reuse.
 */
package com.tencent.base.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/** SimpleDateFormat is not thread-safe, so each thread keeps its own instance per pattern. */
public final class DateUtils {
    private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<String, SimpleDateFormat>();
        }
    };

    /**
     * The returned instance must stay on the calling thread, and any change a caller makes to it,
     * such as its time zone, is seen by later callers on that thread with the same pattern.
     */
    public static SimpleDateFormat getDateFormat(String pattern) {
        Map<String, SimpleDateFormat> map = FORMATS.get();
        SimpleDateFormat format = map.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern);
            map.put(pattern, format);
        }
        return format;
    }

    private DateUtils() {
    }
}
