package com.tencent.qqmusicplayerprocess.network.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.ServerSocket;

/** The reachability check answers for a server given by name, as its contract allows. */
public class SocketConnectReachabilityTest {

    @Test
    public void serverGivenByNameIsReachable() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            assertTrue(SocketConnectTest.INSTANCE.isReachable("localhost", server.getLocalPort(), 2000));
        }
    }
}
