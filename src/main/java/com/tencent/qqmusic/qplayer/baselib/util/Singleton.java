/*
 * Lazy holder whose subclass supplies create; get builds the value on first use and returns that
 * same instance afterwards.
 */
package com.tencent.qqmusic.qplayer.baselib.util;

public abstract class Singleton<T, P> {
    /**
     * volatile lets the unlocked first read in get see an instance fully published by the write
     * inside the lock.
     */
    public volatile T instance;

    public abstract T create(P param);

    // Lazily creates the instance with double-checked locking
    public final T get(P param) {
        Object result = this.instance;
        if (result == null) {
            synchronized(this) {
                result = this.instance;
                if (result == null) {
                    // param only matters on the call that creates the instance, and later calls
                    // ignore it; if create returns null, the next get calls create again.
                    result = this.create(param);
                    this.instance = (T)result;
                }
            }
        }

        return (T)result;
    }
}
