package com.tencent.ai.tvs.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates of the voice protocol: ISO 8601 alert times in, UTC stamps out. */
public final class DateUtil {

    private static final String ISO_8601 = "yyyy-MM-dd'T'HH:mm:ssZ";

    private DateUtil() {
    }

    /** Parses an ISO 8601 time with offset, e.g. "2017-08-07T09:02:58+0000". */
    public static Date parse(String time) throws ParseException {
        return new SimpleDateFormat(ISO_8601, Locale.ENGLISH).parse(time);
    }

    /** Formats date with pattern in UTC. */
    public static String format(Date date, String pattern, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
