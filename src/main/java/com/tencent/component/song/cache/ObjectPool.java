package com.tencent.component.song.cache;

import java.util.ArrayList;
import java.util.List;

public final class ObjectPool {

    /**
     * The returned object is used as a monitor, so it must be non-null.
     */
    public interface Creator<K> {
        Object create(K k);
    }

    // Always creates four lock objects; the capacity argument is not used.
    public static Object[] createPool(int capacity) {
        List<Object> pool = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            pool.add(new Object());
        }
        return pool.toArray();
    }
}
