package com.tencent.qqmusic.module.common.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one lazily built instance per name, typically a thread pool. On the first get it is made
 * by the creator registered for that name or, if there is none, by the default creator. put places
 * an instance directly and replaces any cached one, and later creator registrations do not affect
 * names already cached.
 */
public class ThreadPoolProxy<T> {

    public ThreadPoolProxy() {
    }

    public interface ThreadPoolCreator<T> {
        @NonNull
        T create(@NonNull final String name);
    }

    public final ConcurrentHashMap<String, T> instances = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, ThreadPoolCreator<T>> creators = new ConcurrentHashMap<>();
    public ThreadPoolCreator<T> defaultCreator = null;

    public void setDefaultCreator(@NonNull final ThreadPoolCreator<T> defaultCreator) {
        this.defaultCreator = defaultCreator;
    }

    public void registerCreator(@NonNull final String name, @NonNull final ThreadPoolCreator<T> creator) {
        creators.put(name, creator);
    }

    public T get(@NonNull final String name) {
        T worker = instances.get(name);
        if (worker != null) {
            return worker;
        }

        // The unlocked read serves the common case, and the second read under the lock stops two
        // threads from both creating an instance for the same name.
        synchronized (instances) {
            worker = instances.get(name);
            if (worker != null) {
                return worker;
            }

            ThreadPoolCreator<T> creator = creators.get(name);
            if (creator != null) {
                worker = creator.create(name);
                instances.put(name, worker);
            }

            if (worker == null && defaultCreator != null) {
                worker = defaultCreator.create(name);
                instances.put(name, worker);
            }

            // Returns null when no creator is registered for the name and no default creator is
            // set.
            return worker;
        }
    }

    public void put(@NonNull final String name, @NonNull T worker) {
        instances.put(name, worker);
    }
}
