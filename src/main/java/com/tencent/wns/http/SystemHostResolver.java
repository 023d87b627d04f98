/*
 * Resolves host names through InetAddress.getAllByName, which throws UnknownHostException when no
 * address is found.
 */
package com.tencent.wns.http;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class SystemHostResolver implements HostResolver {
    public SystemHostResolver() {
    }

    @Override
    public final InetAddress[] resolve(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
