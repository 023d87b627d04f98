/*
 * Fans each listener callback out to every registered listener in registration order, so the
 * network classes need to hold only one context object. The copy-on-write list lets listeners be
 * added or removed from any thread, even during a dispatch. The loop in progress keeps iterating
 * the list as it was when it began.
 */
package com.tencent.qqmusic.module.common.network.status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 将回调分发给所有已注册的监听器
 */

public class NetworkStatusContext implements NetworkStatusListener {
    /**
     * Allows duplicates: a listener added twice is called twice, and removeListener drops only one
     * occurrence.
     */
    public final List<NetworkStatusListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onStatusChanged(@Nullable NetworkStatus oldStatus, @NonNull NetworkStatus newStatus) {
        for (NetworkStatusListener listener : listeners) {
            listener.onStatusChanged(oldStatus, newStatus);
        }
    }

    @Override
    public void onScoreChanged(int oldScore, int newScore) {
        for (NetworkStatusListener listener : listeners) {
            listener.onScoreChanged(oldScore, newScore);
        }
    }

    @Override
    public void onCycleChanged(@Nullable NetworkCycle oldCycle, @NonNull NetworkCycle newCycle) {
        for (NetworkStatusListener listener : listeners) {
            listener.onCycleChanged(oldCycle, newCycle);
        }
    }

    public void addListener(@NonNull NetworkStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull NetworkStatusListener listener) {
        listeners.remove(listener);
    }
}
