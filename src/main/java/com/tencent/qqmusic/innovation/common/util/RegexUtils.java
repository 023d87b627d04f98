package com.tencent.qqmusic.innovation.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Regular expression helpers. */
public final class RegexUtils {
    private RegexUtils() {
    }

    /** Every match of regex in input, in order; empty for a null input. */
    public static List<String> findAll(String regex, String input) {
        List<String> matches = new ArrayList<>();
        if (input == null) {
            return matches;
        }
        Matcher matcher = Pattern.compile(regex).matcher(input);
        while (matcher.find()) {
            matches.add(matcher.group());
        }
        return matches;
    }
}
