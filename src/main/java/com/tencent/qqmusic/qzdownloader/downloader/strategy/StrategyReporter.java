package com.tencent.qqmusic.qzdownloader.downloader.strategy;

import com.tencent.qqmusic.qzdownloader.NetworkMonitor;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.net.HostPort;

/**
 * Keeps the address that served host as its best strategy on the current network; a failed
 * attempt through an address drops it.
 */
public final class StrategyReporter {
    private StrategyReporter() {
    }

    public static void report(String host, String usedHost, DownloadResult result) {
        if (host == null || usedHost == null || result == null) {
            return;
        }
        StrategyManager manager = StrategyManager.getInstance(null);
        String key = StrategyManager.buildKey(host, NetworkMonitor.getCurrentApn());
        if (!result.getStatus().isSuccess()) {
            manager.bestStrategies.remove(key);
        } else if (!host.equals(usedHost)) {
            StrategyManager.Strategy strategy = StrategyManager.DNS_IP.copy();
            strategy.hostPort = new HostPort(usedHost, 80);
            manager.bestStrategies.put(key, strategy);
        }
    }
}
