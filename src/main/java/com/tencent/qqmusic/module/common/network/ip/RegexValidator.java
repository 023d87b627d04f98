package com.tencent.qqmusic.module.common.network.ip;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Matches a whole string against a regular expression and returns its groups. */
public class RegexValidator implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Pattern pattern;

    public RegexValidator(String regex) {
        pattern = Pattern.compile(regex);
    }

    /** The groups of the match, or null when value is null or doesn't match. */
    public String[] match(String value) {
        if (value == null) return null;
        Matcher m = pattern.matcher(value);
        if (!m.matches()) return null;
        String[] groups = new String[m.groupCount()];
        for (int i = 0; i < groups.length; i++) groups[i] = m.group(i + 1);
        return groups;
    }
}
