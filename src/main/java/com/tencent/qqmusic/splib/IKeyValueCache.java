package com.tencent.qqmusic.splib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * valueType uses the ParcelUtil codes, 0 for null through 6 for a string set.
 */
public interface IKeyValueCache {
    void put(@NonNull String key, @NonNull Object value, int valueType);

    /**
     * @param key       key
     * @param valueType 数据类型
     * @return 如果缓存中存在该值，则返回其value，否则（不存在、类型错误）返回null
     */
    @Nullable
    Object get(@NonNull String key, int valueType);
}
