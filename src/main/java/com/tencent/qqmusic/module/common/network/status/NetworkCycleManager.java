/*
 * Tracks network quality over time as a cache of cycles, each holding status slices. attach must
 * run first: it sets the cache timeout, opens the first cycle from the observer's current state
 * and registers for network events. Each availability or loss event stamps the end time on the
 * latest cycle and starts a new one. Listeners on the shared context are told of each rotation,
 * and dumpHistory renders every cached cycle and slice as text.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.NetworkChangeInterface;
import com.tencent.qqmusic.module.common.network.NetworkObserver;
import com.tencent.qqmusic.module.common.network.base.RTTCalcData;
import com.tencent.qqmusic.module.common.network.base.TimeCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 网络状况统计服务, 网络连接状态变化时结束当前周期并新建周期
 */

public class NetworkCycleManager implements NetworkChangeInterface {
    /**
     * 12 hours in milliseconds (43,200,000), the lifetime used for both cycles and the slices
     * within them.
     */
    public static final int CYCLE_INTERVAL_MS = 1000 * 60 * 60 * 12;
    /**
     * 5 minutes in milliseconds (300,000), the maximum age of a slice before getCurrentStatus
     * splits off a new one.
     */
    public static final int STATUS_INTERVAL_MS = 1000 * 60 * 5;
    public final TimeCache<NetworkCycle> cycleCache = new TimeCache<>();
    public final NetworkStatusContext statusContext;
    /**
     * Locale.US keeps digits and separators fixed whatever the device locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.US);
    /**
     * Set by attach, and it must be set before rotateCycle runs, since rotateCycle asks it for the
     * current network state.
     */
    public NetworkObserver observer;

    public NetworkCycleManager(NetworkStatusContext context) {
        this.statusContext = context;
    }

    public NetworkCycle getCurrentCycle() {
        return cycleCache.getLatest();
    }

    public final String formatTime(long timestamp) {
        // Prints Long.MAX_VALUE as the current time rather than as a far-future date.
        if (timestamp == Long.MAX_VALUE) {
            timestamp = System.currentTimeMillis();
        }
        return dateFormat.format(new Date(timestamp));
    }

    @Override
    public void onNetworkAvailable() {
        // Closes the running cycle before rotateCycle adds the new one, so the old cycle's end
        // time marks this event.
        cycleCache.getLatest().updateEndTime();
        rotateCycle();
    }

    /**
     * Changes that are neither a gain nor a loss do not start a new cycle.
     */
    @Override
    public void onNetworkChanged() {

    }

    @Override
    public void onNetworkLost() {
        cycleCache.getLatest().updateEndTime();
        rotateCycle();
    }

    /**
     * 打印网络状态历史
     */
    public String dumpHistory() {
        final StringBuilder builder = new StringBuilder();
        builder.append("start print network status history\n");
        builder.append("==============start===============\n");
        // Walks the cycles in cache order; the printed index is the position in this list.
        final List<NetworkCycle> cycles = cycleCache.getItems();
        for (int cid = 0; cid < cycles.size(); cid++) {
            final NetworkCycle cycle = cycles.get(cid);
            builder.append("cycle index:").append(cid).append(" type:").append(cycle.type).append("\n");
            final List<NetworkStatus> statuses = cycle.getStatuses();
            for (int sid = 0; sid < statuses.size(); sid++) {
                final NetworkStatus status = statuses.get(sid);
                final String timeStr = formatTime(status.startTime) + " - " + formatTime(status.endTime);
                builder.append("  ").append("status:").append(timeStr).append("\n");
                builder.append("    total:").append(status.totalRtt).append("\n");
                // Holds per-key RTT data; a null key is stored under NetworkStatus.DEFAULT_KEY.
                final Map<String, RTTCalcData> rttMap = status.rttByKey;
                for (Map.Entry<String, RTTCalcData> entry : rttMap.entrySet()) {
                    builder.append("    detail(").append(entry.getKey()).append("):").append(entry.getValue()).append("\n");
                }
            }
        }
        builder.append("===============end================\n");
        return builder.toString();
    }

    /**
     * The order matters. The observer and timeout must be in place before rotateCycle opens the
     * first cycle, and listening starts only after that cycle exists, so event handlers find a
     * latest cycle to close.
     */
    public void attach(NetworkObserver observer) {
        this.observer = observer;
        cycleCache.setTimeoutMillis(CYCLE_INTERVAL_MS);
        rotateCycle();
        observer.addListener(this);
    }

    /**
     * Reads the latest cycle before adding, so listeners get both the old and the new one. On the
     * first call from attach, the old cycle is whatever getLatest gives for an empty cache, which
     * onCycleChanged allows to be null.
     */
    public final void rotateCycle() {
        final NetworkCycle oldCycle = cycleCache.getLatest();
        final NetworkCycle newCycle = new NetworkCycle(statusContext, observer.checkNetworkState());
        cycleCache.add(newCycle);
        statusContext.onCycleChanged(oldCycle, newCycle);
    }
}
