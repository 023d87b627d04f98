/*
 * Keeps a set of callbacks and runs a caller-supplied action on each one when dispatch is called.
 * Null callbacks are ignored, and adding an equal callback twice keeps one copy.
 */
package com.tencent.qqmusic.module.common.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.event.base.ICallbackProxy;
import com.tencent.qqmusic.module.common.functions.Action1;

import java.util.concurrent.CopyOnWriteArraySet;

public class CallbackProxy<T> implements ICallbackProxy<T> {

    public final CopyOnWriteArraySet<T> callbacks = new CopyOnWriteArraySet<>();

    @Override
    public void addCallback(@Nullable T callback) {
        if (callback != null) {
            this.callbacks.add(callback);
        }
    }

    @Override
    public void dispatch(@NonNull Action1<T> consumer) {
        // The loop walks a snapshot of the copy-on-write set, so a callback added or removed
        // inside consumer.call affects only later dispatches.
        for (T callback : callbacks) {
            consumer.call(callback);
        }
    }

    @Override
    public void removeCallback(@Nullable T callback) {
        if (callback != null) {
            this.callbacks.remove(callback);
        }
    }
}
