/*
 * Records one span of a given network type as a series of samples, each used for up to five
 * minutes; currentSlot hands out the sample to update and starts a new one once the latest is too
 * old. startTime is set at construction, and endTime is stamped when the cycle is marked updated
 * or expires.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.stats.CycleHistory;
import com.tencent.qqmusic.module.common.network.stats.TimeWindow;

import java.util.LinkedList;
import java.util.List;

public final class NetworkStatusCycle extends TimeWindow implements CycleHistory.Expirable
{
    public final int type;
    public final CycleHistory<NetworkStatusSample> slots = new CycleHistory<>();

    public NetworkStatusCycle(int type)
    {
        this.type = type;
        // Adding a first sample here keeps slots.latest non-null, which currentSlot reads without
        // a check.
        slots.expireMs = NetworkStatusMonitor.CYCLE_MS;
        slots.add(new NetworkStatusSample());
        touch();
    }

    private void touch()
    {
        startTime = System.currentTimeMillis();
    }

    @Override
    public long getTime()
    {
        return startTime;
    }

    @Override
    public void onExpire()
    {
        endTime = System.currentTimeMillis();
    }

    public void markUpdated()
    {
        endTime = System.currentTimeMillis();
    }

    public List<NetworkStatusSample> getSamples()
    {
        return new LinkedList<>(slots.getItems());
    }

    // 上次有更新时间和当前时间间隔小于5分钟就用上次的，否则生成新槽时间窗口
    public NetworkStatusSample currentSlot()
    {
        NetworkStatusSample last = slots.latest;
        // If the latest sample started 4 minutes ago it is reused; at 6 minutes a new one is added
        // and returned.
        if (System.currentTimeMillis() - last.startTime < (NetworkStatusMonitor.WINDOW_MS))
        {
            return last;
        }

        slots.add(new NetworkStatusSample());
        return slots.latest;
    }

}
