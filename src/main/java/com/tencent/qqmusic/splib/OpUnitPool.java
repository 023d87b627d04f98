/*
 * Single entry point for getting OpUnit instances: obtain builds a new OpUnit, stamped with the
 * current time, on each call. FastLruCache passes evicted units to recycle.
 */
package com.tencent.qqmusic.splib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.logging.Logger;

/**
 * OpUnit 实例的获取与回收入口
 */
public class OpUnitPool {
    public static final int MAX_POOL_SIZE = 200;
    public static final String LOG_TAG = Logger.withTag("OpUnitPool");

    public static void recycle(OpUnit unit) {

    }

    public static void recycleTransaction(Transaction transaction) {
    }

    @NonNull
    public static OpUnit obtain(int operation, @NonNull String key,
                                @Nullable Object value, int valueType) {
        return new OpUnit(operation, key, value, valueType);
    }
}
