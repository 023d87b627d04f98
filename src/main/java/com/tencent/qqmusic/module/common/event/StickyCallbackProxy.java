/*
 * Holds callbacks until the first dispatch supplies a consumer, then replays the held ones and
 * hands any later ones straight to that consumer. The pending set's monitor guards both paths, and
 * the subscribed flag together with the stored consumer decides which path addCallback takes.
 */
package com.tencent.qqmusic.module.common.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.event.base.ICallbackProxy;
import com.tencent.qqmusic.module.common.functions.Action1;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callbacks added before the first dispatch are kept and delivered once dispatch is called;
 * later ones are delivered right away.
 */
public class StickyCallbackProxy<T> implements ICallbackProxy<T> {

    public Action1<T> callback;
    public final AtomicBoolean subscribed = new AtomicBoolean(false);
    public final Set<T> pending = new HashSet<>();

    @Override
    public void addCallback(@Nullable T callback) {
        if (callback != null) {
            synchronized (this.pending) {
                // Once dispatched, a callback is passed on at once and never stored, so a later
                // dispatch replays only the callbacks added before the first one.
                if (this.subscribed.get() && this.callback != null) {
                    this.callback.call(callback);
                } else {
                    this.pending.add(callback);
                }
            }
        }
    }

    @Override
    public void dispatch(@NonNull Action1<T> consumer) {
        this.callback = consumer;
        synchronized (this.pending) {
            this.subscribed.set(true);
            // Looping over a copy lets a consumer call removeCallback without changing the set
            // mid-iteration.
            for (T item : new HashSet<>(this.pending)) {
                consumer.call(item);
            }
        }
    }

    @Override
    public void removeCallback(@Nullable T callback) {
        if (callback != null) {
            synchronized (this.pending) {
                this.pending.remove(callback);
            }
        }
    }
}
