package com.tencent.qqmusic.mediaplayer.perf;

/**
 * Takes the values of one play report, keyed by report field.
 */
public interface PlayerInfoCollector {
    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);
}
