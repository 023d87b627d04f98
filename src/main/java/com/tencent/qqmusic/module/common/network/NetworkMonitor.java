/*
 * Builds one shared instance that ties a connectivity observer, a detector and a status monitor
 * together, and keeps network status history as cycles that each hold time-sliced samples. init
 * gives the detector the system ConnectivityManager, makes the observer the monitor's host, sets a
 * cycle expiry, starts a cycle and then registers the monitor as an observer listener.
 * getLatestCycle reads the latest cycle and its latest sample, so it expects a cycle with a sample
 * to exist already. dumpHistory renders every cycle's samples with their total and per-tag scores
 * as text.
 */
package com.tencent.qqmusic.module.common.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tencent.qqmusic.module.common.network.stats.NetworkScore;
import com.tencent.qqmusic.module.common.network.status.NetworkStatusCycle;
import com.tencent.qqmusic.module.common.network.status.NetworkStatusMonitor;
import com.tencent.qqmusic.module.common.network.status.NetworkStatusSample;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class NetworkMonitor {
    private final NetworkObserver receiver = new NetworkObserver();
    private final NetworkDetector prober = new NetworkDetector();
    private final NetworkStatusMonitor state = new NetworkStatusMonitor();

    private NetworkMonitor() {
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one and is what
     * InstanceHolder calls.
     */
    NetworkMonitor(byte ignored) {
        this();
    }

    private static NetworkMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void init(Context context) {
        this.prober.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        this.receiver.init(context);
        final NetworkStatusMonitor monitor = this.state;
        monitor.networkHost = this.receiver;
        // 43,200,000 ms is twelve hours, the age beyond which stored cycles count as expired.
        monitor.cycles.expireMs = 43200000L;
        monitor.startCycle();
        // The listener is registered only after the monitor's host and first cycle have been set.
        this.receiver.addListener(monitor);
    }

    private static NetworkObserver getReceiver() {
        return InstanceHolder.INSTANCE.receiver;
    }

    private NetworkStatusSample getLatestCycle() {
        final NetworkStatusCycle latest = this.state.cycles.latest;
        // Despite the method's name, the result is a sample inside the latest cycle, not the cycle
        // itself.
        final NetworkStatusSample networkStatusSample = latest.slots.latest;
        // the current sample is reused for five minutes, then a new one is started
        if (System.currentTimeMillis() - networkStatusSample.startTime < 300000L) {
            // For example, a sample 299,999 ms old is returned as is, while one exactly 300,000 ms
            // old falls through and a new sample is created.
            return networkStatusSample;
        }
        latest.slots.add(new NetworkStatusSample());
        // The new sample is read back through slots.latest rather than from a local reference.
        return latest.slots.latest;
    }

    private String dumpHistory() {
        final NetworkStatusMonitor monitor = this.state;
        final StringBuilder sb = new StringBuilder();
        sb.append("start print network status history\n");
        sb.append("==============start===============\n");
        final List<NetworkStatusCycle> items = monitor.cycles.getItems();
        int i = 0;
        while (i < items.size()) {
            final NetworkStatusCycle networkStatusCycle = items.get(i);
            sb.append("cycle index:");
            sb.append(i);
            sb.append(" type:");
            sb.append(networkStatusCycle.type);
            sb.append("\n");
            // Samples are walked over a fresh LinkedList copy, so the loop runs on a snapshot of
            // the list that getItems returned.
            final Iterator<NetworkStatusSample> iterator = new LinkedList<NetworkStatusSample>(networkStatusCycle.slots.getItems()).iterator();
            while (iterator.hasNext()) {
                final NetworkStatusSample networkStatusSample = iterator.next();
                sb.append("  status:");
                sb.append(monitor.formatTime(networkStatusSample.startTime));
                sb.append(" - ");
                sb.append(monitor.formatTime(networkStatusSample.endTime));
                sb.append("\n");
                sb.append("    total:");
                sb.append(networkStatusSample.totalStats);
                sb.append("\n");
                for (final Map.Entry<String, NetworkScore> entry : networkStatusSample.tagStats.entrySet()) {
                    sb.append("    detail(");
                    sb.append(entry.getKey());
                    sb.append("):");
                    // Each per-tag value is a NetworkScore, printed through its toString as
                    // bracketed speeds, counts and score label.
                    sb.append(entry.getValue());
                    sb.append("\n");
                }
            }
            ++i;
        }
        sb.append("===============end================\n");
        return sb.toString();
    }

    /**
     * Holder-class idiom: INSTANCE is created when this class is first initialized, on the first
     * getInstance or getReceiver call, and JVM class initialization makes that creation happen
     * once.
     */
    static final class InstanceHolder
    {
        private static final NetworkMonitor INSTANCE;
        
        static {
            INSTANCE = new NetworkMonitor((byte) 0);
        }

        private InstanceHolder() {
        }
    }
}
