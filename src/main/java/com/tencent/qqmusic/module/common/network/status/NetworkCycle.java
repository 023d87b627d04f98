/*
 * Covers one period of network state for one connection type, split into NetworkStatus slices of
 * up to STATUS_INTERVAL_MS each. The constructor opens the first slice and announces it to
 * listeners with a null old status. getCurrentStatus opens a new slice once the latest one is too
 * old. Slices are kept in a TimeCache whose timeout is the cycle length.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.base.IntervalData;
import com.tencent.qqmusic.module.common.network.base.TimeCache;

import java.util.LinkedList;
import java.util.List;

/**
 * 12小时一个周期。
 */

public final class NetworkCycle extends IntervalData implements TimeCache.ITimeData {
    /**
     * Holds the value of observer.checkNetworkState() at the moment NetworkCycleManager created
     * the cycle.
     */
    public final int type;
    public final TimeCache<NetworkStatus> statusCache = new TimeCache<>();
    public final NetworkStatusContext statusContext;

    public NetworkCycle(NetworkStatusContext context, int type) {
        this.statusContext = context;
        this.type = type;
        statusCache.setTimeoutMillis(NetworkCycleManager.CYCLE_INTERVAL_MS);
        final NetworkStatus status = new NetworkStatus(context);
        context.onStatusChanged(null, status);
        statusCache.add(status);
        updateStartTime();
    }

    @Override
    public long getTimestamp() {
        return startTime;
    }

    /**
     * Stamps the end time when the cache evicts this cycle.
     */
    @Override
    public void onEvicted() {
        updateEndTime();
    }

    /**
     * Returns a copy, so callers can iterate without touching the cache's own list.
     */
    public List<NetworkStatus> getStatuses() {
        return new LinkedList<>(statusCache.getItems());
    }

    public void updateEndTime() {
        endTime = System.currentTimeMillis();
    }

    public void updateStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * 检查周期状态是否超过STATUS_INTERVAL_MS的最大时长拆出一个新的status
     */
    public NetworkStatus getCurrentStatus() {
        final NetworkStatus latest = statusCache.getLatest();
        // A slice started 4 minutes ago is reused. At 5 minutes or more a new slice is opened, and
        // listeners receive both the old and the new slice.
        if (System.currentTimeMillis() - latest.startTime < NetworkCycleManager.STATUS_INTERVAL_MS) {
            return latest;
        }
        final NetworkStatus newOne = new NetworkStatus(statusContext);
        statusContext.onStatusChanged(latest, newOne);
        statusCache.add(newOne);
        return statusCache.getLatest();
    }
}
