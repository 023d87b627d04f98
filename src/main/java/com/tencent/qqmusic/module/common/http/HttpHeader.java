/*
 * Collects request headers as a map from name to a list of values, so one name can carry several
 * values. add appends, set replaces all values with a single one, and addIfAbsent adds only when
 * the name has no entry yet. An empty name or a null value is dropped without error. Names are
 * matched exactly, including case, by the HashMap.
 */
package com.tencent.qqmusic.module.common.http;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP 头的数据类型，持有一个 Map。其中值为 List 的原因是防止有相同的 Key 值
 */
public final class HttpHeader {

    /**
     * Exposed directly; HttpConnectionBuilder.addHeaders walks it and sends one request property
     * per value.
     */
    public final Map<String, List<String>> headers;

    public HttpHeader() {
        this.headers = new HashMap<>();
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public static boolean isInvalid(String key, String value) {
        return TextUtils.isEmpty(key) || value == null;
    }

    public void add(String key, String value) {
        if (isInvalid(key, value)) {
            return;
        }
        getOrCreateValues(key).add(value);
    }

    public void addAll(Map<String, String> headerMap) {
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
    }

    public void set(String key, String value) {
        if (isInvalid(key, value)) {
            return;
        }
        List<String> values = getOrCreateValues(key);
        // Clears and refills the same list object, so the map entry itself is kept.
        values.clear();
        values.add(value);
    }

    public void clear() {
        this.headers.clear();
    }

    public void remove(String key) {
        this.headers.remove(key);
    }

    public void addIfAbsent(String key, String value) {
        // Tests only whether the key is present: a name mapped to an empty list still counts as
        // present and blocks the add.
        if (headers.containsKey(key)) {
            return;
        }

        add(key, value);
    }

    public List<String> getOrCreateValues(String key) {
        List<String> list = headers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            headers.put(key, list);
        }
        return list;
    }
}
