/*
 * Parses a URL's parameters once at construction into a key/value map via UrlParseUtil. Typed
 * getters then fall back to a caller default when a key is missing, empty or unparsable, and log
 * the parse exception through MethodCallLogger.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.text.TextUtils;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.util.Map;

public class UrlObject {
    /**
     * Public and mutable; every getter reads it afresh on each call.
     */
    public Map<String, String> params;

    /**
     * With justQuery true, only the text after the first '?' is parsed. With false, the whole
     * string is treated as the query, e.g. "a=1&b=2".
     */
    public UrlObject(String url, boolean justQuery) {
        if (url == null) {
            throw new NullPointerException("url cann't be null");
        }
        params = UrlParseUtil.parseUrlParams(url, justQuery);
    }

    /**
     * Same as justQuery true, so a URL without '?' yields an empty map.
     */
    public UrlObject(String url) {
        if (url == null) {
            throw new NullPointerException("url cann't be null");
        }
        params = UrlParseUtil.parseUrlParams(url, true);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (params.containsKey(key) && !TextUtils.isEmpty(params.get(key))) {
            try {
                // Boolean.valueOf does not throw. Any value other than "true" (ignoring case)
                // gives false, e.g. "yes" gives false, not defaultValue.
                return Boolean.valueOf(params.get(key));
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/UrlObject", "getBooleanValue");
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public int getIntValue(String key, int defaultValue) {
        if (params.containsKey(key) && !TextUtils.isEmpty(params.get(key))) {
            try {
                // Values such as "12a" or "3000000000" throw NumberFormatException, which is
                // logged before defaultValue is returned.
                return Integer.valueOf(params.get(key));
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/UrlObject", "getIntValue");
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public long getLongValue(String key, long defaultValue) {
        if (params.containsKey(key) && !TextUtils.isEmpty(params.get(key))) {
            try {
                return Long.valueOf(params.get(key));
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/UrlObject", "getLongValue");
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Returns "" both for a missing key and for a key given without '=', since the parser stores
     * "" for the latter.
     */
    public String getStringValue(String key) {
        if (params.containsKey(key)) {
            return params.get(key);
        }
        return "";
    }
}
