/*
 * Splits cursor-to-map parsing into creating an empty map and then filling it.
 */
package com.tencent.qqmusic.innovation.common.xdb.model.orm;

import android.database.Cursor;

import java.util.Map;

public interface CursorToMapParser<K, V> {
    Map<K, V> createMap();

    void fillMap(Cursor data, Map<K, V> map);
}
