/*
 * Keeps a process-wide map from generated dotted IP strings to host names, plus the counter those
 * strings come from. nextRequestId and addHost take the next counter value and render it with
 * ByteUtils.intToIp, and createMapping and removeMapping change the map directly. Both the map and
 * the counter are created lazily with double-checked locking on the class, and the volatile fields
 * make the created instances visible to all threads.
 */
package com.tencent.wns.http;

import com.tencent.base.util.ByteUtils;
import com.tencent.wns.client.log.ClientLogger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class IpHostMapping {
    private static volatile ConcurrentHashMap<String, String> hostMap = null;
    private static volatile AtomicInteger requestCounter = null;

    public static String nextRequestId() {
        // Each call uses up one value of the counter it shares with addHost, so the two never hand
        // out the same string until the int counter wraps.
        return ByteUtils.intToIp(getRequestCounter().getAndIncrement());
    }

    public static String removeMapping(String ip) {
        // Returns the host that was mapped, or null if none was; a null ip throws
        // NullPointerException from ConcurrentHashMap.
        String host = getHostMap().remove(ip);
        ClientLogger.logDebug("IpMappingHostUtil", "removeMapping ip[" + ip + "] -> host[" + host + "]");
        return host;
    }

    public static String createMapping(String ip, String host) {
        ClientLogger.logDebug("IpMappingHostUtil", "createMapping ip[" + ip + "] -> host[" + host + "]");
        // Overwrites any existing mapping for ip and returns the previous host or null; a null ip
        // or host throws NullPointerException.
        return getHostMap().put(ip, host);
    }

    private static String addHost(String host) {
        String ip = ByteUtils.intToIp(getRequestCounter().getAndIncrement());
        getHostMap().put(ip, host);
        return ip;
    }

    private static ConcurrentHashMap<String, String> getHostMap() {
        if (hostMap == null) {
            synchronized (IpHostMapping.class) {
                if (hostMap == null) {
                    hostMap = new ConcurrentHashMap<>();
                    ClientLogger.logDebug("IpMappingHostUtil", "hostMap : " + hostMap.hashCode());
                }
            }
        }
        return hostMap;
    }

    private static AtomicInteger getRequestCounter() {
        if (requestCounter == null) {
            synchronized (IpHostMapping.class) {
                if (requestCounter == null) {
                    requestCounter = new AtomicInteger(16777216);
                    ClientLogger.logDebug("IpMappingHostUtil", "uniqueReqNO : " + requestCounter.hashCode());
                }
            }
        }
        return requestCounter;
    }
}
