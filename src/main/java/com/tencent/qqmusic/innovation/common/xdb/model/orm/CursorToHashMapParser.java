/*
 * Supplies a HashMap from createMap, so subclasses only implement fillMap from a cursor.
 */
package com.tencent.qqmusic.innovation.common.xdb.model.orm;

import java.util.HashMap;
import java.util.Map;

public abstract class CursorToHashMapParser<K, V> implements CursorToMapParser<K, V> {
    @Override
    public Map<K, V> createMap() {
        return new HashMap<>();
    }
}
