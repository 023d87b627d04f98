package com.tencent.blackkey.backend.frameworks.network.record;

/** One written network record, known under two keys (e.g. the request key and its url). */
public final class NetworkRecord {
    private final String firstKey;
    private final String secondKey;

    public NetworkRecord(String firstKey, String secondKey) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    public String getFirstKey() {
        return firstKey;
    }

    public String getSecondKey() {
        return secondKey;
    }
}
