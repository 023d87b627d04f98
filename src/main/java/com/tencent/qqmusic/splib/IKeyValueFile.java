/*
 * Contract for one key-value file: typed reads that fall back to a default, presence checks, a
 * full snapshot, committing a Transaction with optional notification, and flushing. Listeners
 * receive the file name, the Transaction and whether the change came from another process.
 */
package com.tencent.qqmusic.splib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface IKeyValueFile {
    void registerListener(@NonNull Listener listener);

    void unregisterListener(@NonNull Listener listener);

    boolean contains(@NonNull String key);

    /**
     * @param key       key
     * @param valueType 数据类型
     * @return 如果缓存中存在该值, 则返回其value, 否则(不存在, 类型错误)返回defValue
     */
    @Nullable
    Object get(@NonNull String key, int valueType, @Nullable Object defValue) throws IllegalArgumentException;

    boolean commit(@NonNull Transaction transaction, boolean notify);

    void flush();

    @NonNull
    Map<String, ?> getAll();

    interface Listener {
        void onChanged(@NonNull String name, @NonNull Transaction transaction, boolean isFromRemote);
    }
}
