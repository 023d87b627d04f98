package com.tencent.qqmusic.qzdownloader.module.statistics.config;

/** Switches of the download strategies: whether proxies may be used on mobile networks. */
public final class StatisticsConfig {
    public static final StatisticsConfig INSTANCE = new StatisticsConfig();

    public volatile boolean proxyAllowed = false;
    public volatile boolean apnProxyEnabled = false;

    private StatisticsConfig() {
    }

    public boolean isProxyAllowed() {
        return proxyAllowed;
    }

    public boolean isApnProxyEnabled() {
        return apnProxyEnabled;
    }
}
