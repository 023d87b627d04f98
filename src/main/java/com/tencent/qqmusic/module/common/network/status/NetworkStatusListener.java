/*
 * Callbacks for network quality changes, dispatched by NetworkStatusContext when a slice is split,
 * when the total score changes, or when a cycle rotates.
 */
package com.tencent.qqmusic.module.common.network.status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface NetworkStatusListener {
    /**
     * 切分出新的状态时回调
     */
    void onStatusChanged(@Nullable NetworkStatus oldStatus, @NonNull NetworkStatus newStatus);

    /**
     * 总分值变化时回调
     */
    void onScoreChanged(int oldScore, int newScore);

    /**
     * 周期变化时回调
     */
    void onCycleChanged(@Nullable NetworkCycle oldCycle, @NonNull NetworkCycle newCycle);
}
