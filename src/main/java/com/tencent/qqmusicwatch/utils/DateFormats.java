/*
 * Holds one shared yyyy-MM-dd SimpleDateFormat, reachable through a private getter.
 */
package com.tencent.qqmusicwatch.utils;

import java.text.SimpleDateFormat;

public final class DateFormats {

    static private final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static SimpleDateFormat getSDateFormat() {
        return sDateFormat;
    }

}
