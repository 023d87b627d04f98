package com.tencent.qqmusic.module.common.cache;

import com.tencent.qqmusic.module.common.CMLog;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;

/**
 * 数据流:
 * 第一次访问：[load ->有效] 或者 [generate]
 * 后面多次访问，只访问内存
 */
public abstract class CacheValueProxy<T> implements ValueProxy<T> {

    /**
     * getValue() returns defaultValue only until the first get() runs, because get() always loads
     * or generates before returning.
     */
    public CacheValueProxy(@Nullable T defaultValue) {
        this.value = defaultValue;
    }

    /**
     * Starts true so the first get() loads. invalidate() raises it again so the next get() reloads
     * once.
     */
    public final AtomicBoolean pendingLoad = new AtomicBoolean(true);

    /**
     * 操作synchronized(pendingLoad)
     */
    public void invalidate() {
        // Takes the same monitor as the load in get(). A flag raised during a load is not lost,
        // and the next get() reloads.
        synchronized (pendingLoad) {
            pendingLoad.set(true);
        }
    }

    @Nullable
    public T value;

    @Nullable
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * 从缓存中加载数据
     *
     * @return 缓存中的数据
     */
    public abstract T loadCached();

    /**
     * 判断一个待缓存的数据是否有效
     *
     * @param newValue 新值
     * @return 是否有效
     */
    public abstract boolean isValid(T newValue);

    /**
     * 生成缓存数据
     *
     * @return 待缓存的数据
     */
    public abstract T generate();

    /**
     * 把数据放到缓存到本地
     *
     * @param newValue 待缓存的数据
     */
    public abstract void store(T newValue);

    @Override
    @Nullable
    public T get() {
        // The unlocked read skips the lock once loaded. The flag is cleared under the lock only
        // after the load, so only one thread runs loadCached/generate per pending load.
        if (pendingLoad.get()) {
            synchronized (pendingLoad) {
                if (pendingLoad.get()) {
                    T cached = loadCached();
                    if (isValid(cached)) {
                        CMLog.logger.info("CacheValueProxy", "by cache:" + cached);
                        setValue(cached);
                    } else {
                        // 重新生成
                        T newValue = generate();
                        CMLog.logger.info("CacheValueProxy", "by gen:" + newValue);
                        setValue(newValue);
                    }
                    pendingLoad.set(false);
                }
            }
        }
        return getValue();
    }

    @Override
    public void set(T newValue) {
        // Invalid values are dropped silently, so neither memory nor storage changes.
        if (isValid(newValue)) {
            setValue(newValue);
            store(newValue);
        }
    }
}
