/*
 * Builds HTTP Range header values and HTTP proxies; buildRange is a second name for
 * buildRangeHeader.
 */
package com.tencent.qqmusic.module.common.http;

import java.net.InetSocketAddress;
import java.net.Proxy;

/** HTTP header values and proxies. */
public final class HttpUtil {
    private HttpUtil() {
    }

    /** "bytes=start-end", or "bytes=start-" when end is negative. */
    public static String buildRangeHeader(long start, long end) {
        // For example, start 100 and end -1 give bytes=100-, and start 0 and end 499 give
        // bytes=0-499.
        return "bytes=" + start + "-" + (end < 0 ? "" : String.valueOf(end));
    }

    public static String buildRange(long start, long end) {
        return buildRangeHeader(start, end);
    }

    public static Proxy createProxy(String host, int port) {
        // createUnresolved does no DNS lookup here, so the host name is kept as given.
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }
}
