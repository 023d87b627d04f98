/*
 * Adapts ServiceSocketFactory to javax.net.SocketFactory. Every createSocket that names a host
 * returns a ServiceSocket whose host is already set, so it counts as connected. Ports and local
 * addresses are dropped.
 */
package com.tencent.wns.http.socket;

import com.tencent.wns.client.inte.WnsService;

import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/** The same WNS-carried sockets as ServiceSocketFactory, for code that takes a javax.net factory. */
public final class WnsSocketFactory extends SocketFactory {
    private final ServiceSocketFactory sockets;

    public WnsSocketFactory(WnsService service) {
        sockets = new ServiceSocketFactory(service);
    }

    private Socket open(String host) {
        // The cast holds because ServiceSocketFactory.createSocket always returns a ServiceSocket.
        ServiceSocketFactory.ServiceSocket socket = (ServiceSocketFactory.ServiceSocket) sockets.createSocket();
        socket.host = host;
        return socket;
    }

    @Override
    public Socket createSocket() {
        // No host is set here, so this socket stays unconnected until something sets one.
        return sockets.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) {
        return open(host);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        return open(host);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) {
        // getHostName may do a reverse lookup when the address was made from a raw IP.
        return open(host.getHostName());
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        return open(address.getHostName());
    }
}
