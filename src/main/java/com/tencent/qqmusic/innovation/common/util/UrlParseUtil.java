/*
 * Extracts the query part of a URL and parses its '&'-separated key=value pairs into a HashMap. It
 * can also return the part before '?'. A null url throws NullPointerException at trim.
 */
package com.tencent.qqmusic.innovation.common.util;

import java.util.HashMap;
import java.util.Map;

public class UrlParseUtil {

    public static String getQueryString(String url, boolean withoutHomePart) {
        String trimmedUrl = url.trim();

        if (withoutHomePart == true) {
            // Splits at every '?': "a?b?c" gives ["a","b","c"], so only "b" is returned.
            String[] urlparts = trimmedUrl.split("[?]");
            if (trimmedUrl.length() > 1 && urlparts.length > 1) {
                return urlparts[1];
            }
            // Reached when there is no '?' or nothing follows it; split drops trailing empty
            // strings, so "p?" gives one part.
            return null;
        } else {
            return trimmedUrl;
        }
    }

    public static Map<String, String> parseUrlParams(String url, boolean withoutHomePart) {
        Map<String, String> map = new HashMap<>();
        String query = getQueryString(url, withoutHomePart);
        if (query != null) {
            String[] params = query.split("[&]");
            int count = params.length;

            for (int i = 0; i < count; ++i) {
                String param = params[i];
                // Limit 2 keeps later '=' in the value: "k=a=b" maps k to "a=b". Empty segments
                // such as in "a&&b" are skipped. A repeated key keeps its last value.
                String[] pair = param.split("[=]", 2);
                if (pair.length > 1) {
                    map.put(pair[0], pair[1]);
                } else if (pair[0] != null && !"".equals(pair[0])) {
                    map.put(pair[0], "");
                }
            }
        }

        return map;
    }

    public static String getUrlWithoutQuery(String url) {
        String trimmedUrl = url.trim();

        String[] urlparts = trimmedUrl.split("[?]");
        // "?x" returns the empty first part; a URL without '?' returns null.
        if (trimmedUrl.length() > 0 && urlparts.length > 1 && urlparts[0] != null) {
            return urlparts[0];
        }
        return null;
    }

}
