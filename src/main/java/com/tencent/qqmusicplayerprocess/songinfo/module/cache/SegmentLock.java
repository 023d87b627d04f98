/*
 * Provides a strategy interface that maps a key to a lock object, and a helper that builds an
 * array of segmentCount distinct plain Objects to use as those locks.
 */
package com.tencent.qqmusicplayerprocess.songinfo.module.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段锁
 */
public class SegmentLock {

    /**
     * 创建锁的策略接口
     */
    public interface LockStrategy<K> {
        Object lockFor(K obj);
    }

    /**
     * 创建固定数量的锁
     */
    public static Object[] createLockArray(int segmentCount) {
        List<Object> locks = new ArrayList<>(segmentCount);
        for (int i = 0; i < segmentCount; i++) {
            locks.add(new Object());
        }
        return locks.toArray();
    }
}
