package com.tencent.qqmusic.qzdownloader.downloader.strategy;

import android.content.Context;

import com.tencent.qqmusic.qzdownloader.downloader.net.HostPort;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connection strategies of downloads: direct to the host, through a DNS answer's IP, or
 * through an HTTP DNS answer. The best strategy that worked per host and network is kept
 * (StrategyReporter) and tried first.
 */
public final class StrategyManager {
    public static final Strategy DIRECT = new Strategy(1, true, false, false);
    public static final Strategy DNS_IP = new Strategy(2, true, false, false);
    public static final Strategy HTTP_DNS = new Strategy(3, true, false, false);
    public static final Strategy DEFAULT_STRATEGY = DIRECT;
    public static final Strategy WIFI_STRATEGY = DNS_IP;
    public static final Strategy MOBILE_STRATEGY = DIRECT;

    private static volatile StrategyManager instance;

    public final Map<String, Strategy> bestStrategies = new ConcurrentHashMap<>();
    /** Hosts with a configured port; null while none is configured. */
    public DomainConfig domainConfig;

    private StrategyManager() {
    }

    public static StrategyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StrategyManager.class) {
                if (instance == null) {
                    instance = new StrategyManager();
                }
            }
        }
        return instance;
    }

    public static String buildKey(String host, String apn) {
        return host + "|" + apn;
    }

    public static boolean isUsable(Strategy strategy) {
        return strategy != null && strategy.isValid();
    }

    /** The ports configured per host. */
    public static final class DomainConfig {
        public final Map<String, HostPort> ports = new ConcurrentHashMap<>();

        public HostPort lookup(String host) {
            return host == null ? null : ports.get(host);
        }
    }

    /** The address of a strategy, as a report names it. */
    public static final class IpInfo {
        public final String ip;

        public IpInfo(String ip) {
            this.ip = ip;
        }
    }

    /** One way to connect: its mode, proxy choices and the address it uses. */
    public static final class Strategy {
        public final int mode;
        public final boolean allowProxy;
        public final boolean apnProxy;
        public final boolean useHttpDns;
        public HostPort hostPort;

        public Strategy(boolean allowProxy, boolean apnProxy, boolean useHttpDns) {
            this(1, allowProxy, apnProxy, useHttpDns);
        }

        private Strategy(int mode, boolean allowProxy, boolean apnProxy, boolean useHttpDns) {
            this.mode = mode;
            this.allowProxy = allowProxy;
            this.apnProxy = apnProxy;
            this.useHttpDns = useHttpDns;
        }

        /** A direct strategy needs no address; the others need a host. */
        public boolean isValid() {
            return mode == 1 || (hostPort != null && hostPort.host != null);
        }

        public Strategy copy() {
            Strategy strategy = new Strategy(mode, allowProxy, apnProxy, useHttpDns);
            strategy.hostPort = hostPort == null ? null : new HostPort(hostPort.host, hostPort.port);
            return strategy;
        }

        public IpInfo getIpInfo() {
            return hostPort == null ? null : new IpInfo(hostPort.host);
        }

        @Override
        public String toString() {
            return "Strategy{mode=" + mode + ", hostPort=" + hostPort + "}";
        }
    }

    /** The strategies chosen for one task. */
    public final class DownloadStrategy {
        public Strategy entry;
        public Strategy fallbackStrategy;
        public int port = 80;
        public String directHost;
        public String dnsIpHost;
        public String httpDnsHost;
    }
}
