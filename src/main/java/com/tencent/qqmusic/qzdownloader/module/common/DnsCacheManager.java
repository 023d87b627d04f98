package com.tencent.qqmusic.qzdownloader.module.common;

import android.text.TextUtils;

import com.tencent.qqmusic.qzdownloader.NetworkMonitor;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Host to IP answers of the system resolver, kept per network (APN). A change of network drops
 * them (refresh). Domains and IPs on the black lists are not used for IP substitution.
 */
public final class DnsCacheManager {
    private static final DnsCacheManager INSTANCE = new DnsCacheManager();

    public final Map<String, Integer> blackListDomain = new ConcurrentHashMap<>();
    public final Set<String> blackListIp = ConcurrentHashMap.newKeySet();
    /** Host to IP answers of the current network. */
    public static final class DnsCache {
        public final Map<String, String> entries = new ConcurrentHashMap<>();
    }

    public final DnsCache dnsCache = new DnsCache();
    /** Hosts resolved on the current network, oldest first. */
    public final List<String> hostList = new CopyOnWriteArrayList<>();
    /** IPs answered on the current network. */
    public final Set<String> ipSet = ConcurrentHashMap.newKeySet();
    public volatile String cacheKey = "";
    public volatile long lastKeyChangeTime = 0L;
    private volatile Executor executor;

    private DnsCacheManager() {
    }

    public static DnsCacheManager getInstance() {
        return INSTANCE;
    }

    public static String getCurrentKey() {
        return NetworkMonitor.getCurrentApn();
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void refresh() {
        dnsCache.entries.clear();
        hostList.clear();
        ipSet.clear();
        cacheKey = getCurrentKey();
        lastKeyChangeTime = System.currentTimeMillis();
    }

    public void evict(String host) {
        if (host != null) {
            dnsCache.entries.remove(host);
        }
    }

    /** The cached IP of host on the current network, or null. */
    public String lookup(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        if (!getCurrentKey().equals(cacheKey)) {
            refresh();
        }
        return dnsCache.entries.get(host);
    }

    /** Resolves host with the system resolver and caches the first address. */
    public void resolve(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        try {
            String ip = InetAddress.getByName(host).getHostAddress();
            if (ip != null) {
                dnsCache.entries.put(host, ip);
                hostList.remove(host);
                hostList.add(host);
                ipSet.add(ip);
            }
        } catch (Throwable e) {
            Integer count = blackListDomain.get(host);
            blackListDomain.put(host, count == null ? 1 : count + 1);
        }
    }
}
