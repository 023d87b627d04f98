/*
 * Turns a host name into its addresses, so that lookups can be swapped, for example for
 * SystemHostResolver.
 */
package com.tencent.wns.http;

import java.net.InetAddress;
import java.net.UnknownHostException;

public interface HostResolver {
    InetAddress[] resolve(String host) throws UnknownHostException;
}
