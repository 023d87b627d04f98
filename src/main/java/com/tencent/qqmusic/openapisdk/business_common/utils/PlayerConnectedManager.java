/*
 * Defers work until a player connection is reported. The volatile isConnected flag decides whether
 * a callback runs at once or waits. onConnected sends queued jobs to a background dispatcher and
 * runs queued callbacks on its own thread. All queues are shared static copy-on-write collections.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils;

import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayerConnectedManager {
    @NotNull
    public static final PlayerConnectedManager instance;

    @NotNull
    public static final CopyOnWriteArrayList<Runnable> pendingJobs;

    @NotNull
    public static final CopyOnWriteArrayList<Runnable> pendingCallbacks;

    @NotNull
    public static final CopyOnWriteArraySet<String> pendingTags;
    public static volatile boolean isConnected;

    static {
        instance = new PlayerConnectedManager();
        pendingJobs = new CopyOnWriteArrayList<>();
        pendingCallbacks = new CopyOnWriteArrayList<>();
        pendingTags = new CopyOnWriteArraySet<String>();
    }

    public final void runWhenConnected(@Nullable Runnable callback) {
        if (isConnected) {
            if (callback == null) {
                return;
            }
            callback.run();

        } else {
            // While disconnected, the callback is queued, even a null one. It runs only at the
            // next onConnected.
            pendingCallbacks.add(callback);
            return;
        }

    }

    public final void onConnected() {
        // The flag is set before draining, so callbacks registered from here on run immediately
        // instead of joining the queue being emptied.
        isConnected = true;
        for (Runnable pendingJob : pendingJobs) {
            if (pendingJob != null) {
                JobDispatcher.doOnBackground(pendingJob);

            }
        }
        pendingJobs.clear();
        Iterator<Runnable> callbackIterator = pendingCallbacks.iterator();
        while (callbackIterator.hasNext()) {
            Runnable callback = callbackIterator.next();
            // Removing each entry while iterating is allowed because the copy-on-write iterator
            // walks a snapshot of the list.
            pendingCallbacks.remove(callback);
            if (callback != null) {
                callback.run();

            }
        }
        pendingTags.clear();
    }

    public final void onDisconnected() {
        isConnected = false;
    }
}
