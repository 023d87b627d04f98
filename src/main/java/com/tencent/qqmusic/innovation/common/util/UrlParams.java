/*
 * Holds the name-value map that UrlParser.parseParams builds from a url and reads typed values
 * from it. The numeric and boolean getters return the default when the key is absent, its value is
 * empty or conversion throws, while getString returns an empty string only for an absent key.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.text.TextUtils;

import java.util.Map;

/**
 * 保存从 URL 中解析出的参数
 */
public final class UrlParams {
    private Map<String, String> params;

    public UrlParams(String url) {
        if (url == null) {
            throw new NullPointerException("url cann't be null");
        }
        // 默认的构造器，只从URL中“?”后的参数解释
        params = UrlParser.parseParams(url, true);
    }

    public UrlParams(String url, boolean isQuery) {
        if (url == null) {
            throw new NullPointerException("url cann't be null");
        }

        // With isQuery false the whole url is parsed as pairs, so "a=1&b" gives a=1 and b mapped
        // to an empty string.
        params = UrlParser.parseParams(url, isQuery);
    }


    private int getInt(String key, int defaultValue) {
        if (!params.containsKey(key) || TextUtils.isEmpty(params.get(key))) {
            return defaultValue;
        } else {
            try {
                // A value such as "12x", or one beyond int range, throws NumberFormatException and
                // gives the default.
                return Integer.valueOf(params.get(key));
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    private long getLong(String key, long defaultValue) {
        if (!params.containsKey(key) || TextUtils.isEmpty(params.get(key))) {
            return defaultValue;
        } else {
            try {
                return Long.valueOf(params.get(key));
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    private String getString(String key) {
        if (!params.containsKey(key)) {
            return "";
        } else {
            return params.get(key);
        }
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        if (!params.containsKey(key) || TextUtils.isEmpty(params.get(key))) {
            return defaultValue;
        } else {
            try {
                // Boolean.valueOf never throws: only "true", ignoring case, gives true, so "1"
                // reads as false.
                return Boolean.valueOf(params.get(key));
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }
}
