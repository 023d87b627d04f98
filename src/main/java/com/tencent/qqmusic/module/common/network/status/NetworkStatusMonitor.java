/*
 * Keeps a history of network cycles. Each time the host reports a switch to Wi-Fi or mobile, it
 * stamps the end time of the current cycle and starts a new NetworkStatusCycle tagged with the
 * current network type. attach must run before the other methods, since it sets the host that
 * startCycle reads and creates the first cycle that the callbacks update. dump renders every cycle
 * and its samples as text.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.NetworkListener;
import com.tencent.qqmusic.module.common.network.NetworkObserver;
import com.tencent.qqmusic.module.common.network.stats.CycleHistory;
import com.tencent.qqmusic.module.common.network.stats.NetworkScore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class NetworkStatusMonitor implements NetworkListener
{
    public static final int WINDOW_MS = 1000 * 60 * 5;     // 5min
    public static final int CYCLE_MS = 1000 * 60 * 60 * 12;// 12hour

    public final CycleHistory<NetworkStatusCycle> cycles = new CycleHistory<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.US);
    public NetworkObserver networkHost;

    public String formatTime(long time)
    {
        // Long.MAX_VALUE is printed as the current time.
        if (time == Long.MAX_VALUE)
        {
            time = System.currentTimeMillis();
        }
        return timeFormat.format(new Date(time));
    }

    public void attach(NetworkObserver networkHost)
    {
        // The host is stored and the first cycle created before registering as a listener, so a
        // callback that arrives at once finds cycles.latest set.
        this.networkHost = networkHost;
        cycles.expireMs = CYCLE_MS;
        startCycle();
        networkHost.addListener(this);
    }

    /**
     * A disconnect neither closes nor starts a cycle; the current one stays open until the next
     * Wi-Fi or mobile notice.
     */
    @Override
    public void notifyDisconnected()
    {
    }

    @Override
    public void notifyWifi()
    {
        // The outgoing cycle gets its end time before the new cycle, with the new network type,
        // becomes latest.
        cycles.latest.markUpdated();
        startCycle();
    }

    @Override
    public void notifyMobile()
    {
        cycles.latest.markUpdated();
        startCycle();
    }

    public NetworkStatusCycle getCurrentCycle()
    {
        return cycles.latest;
    }

    public void startCycle()
    {
        // Each cycle records the host's network type at the moment it starts.
        cycles.add(new NetworkStatusCycle(networkHost.getCurrentNetworkBean().networkType));
    }

    public String dump()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("start print network status history\n");
        builder.append("==============start===============\n");

        List<NetworkStatusCycle> cycleList = cycles.getItems();
        for (int i = 0; i < cycleList.size(); i++)
        {
            NetworkStatusCycle cycle = cycleList.get(i);

            builder.append("cycle index:").append(i)
                    .append(" type:").append(cycle.type).append("\n");

            // getSamples returns a copy, so the listing walks a fixed list.
            for (NetworkStatusSample slot : cycle.getSamples())
            {
                builder.append("  status:").append(formatTime(slot.startTime))
                        .append(" - ").append(formatTime(slot.endTime)).append("\n");

                builder.append("    total:").append(slot.totalStats).append("\n");
                for (Map.Entry<String, NetworkScore> entry : slot.tagStats.entrySet())
                {
                    builder.append("    detail(").append(entry.getKey()).append("):").append(entry.getValue())
                            .append("\n");
                }
            }
        }

        builder.append("===============end================\n");
        return builder.toString();
    }

}
