/*
 * Tests whether a TCP connection to a host and port can be opened within a timeout, then tears it
 * down at once. Any exception along the way, from lookup, connect or shutdown, makes the result
 * false. The finally block closes any socket left open. isReachableDefault fills in port 80 or a
 * 5000 ms timeout by bit mask, then calls isReachable on the given instance.
 */
package com.tencent.qqmusicplayerprocess.network.util;

import com.tencent.qqmusic.module.common.network.ip.IPValidator;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Socket连通性测试工具
 * 用于测试服务器是否可达
 */
public final class SocketConnectTest {
    
    @NotNull
    public static final SocketConnectTest INSTANCE = new SocketConnectTest();
    
    /**
     * 带默认参数的调用：mask 含 2 时使用端口 80，含 4 时使用超时 5000 毫秒
     */
    public static boolean isReachableDefault(SocketConnectTest test, String host, int port, int timeout, int mask, Object unused) {
        // Bit 2 replaces the port and bit 4 replaces the timeout. Mask 6 gives port 80 with 5000
        // ms, mask 2 keeps the caller's timeout, and mask 0 uses both given values.
        return test.isReachable(host, (mask & 2) != 0 ? 80 : port, (mask & 4) != 0 ? 5000 : timeout);
    }
    
    /**
     * 测试服务器是否可达
     *
     * @param host 服务器地址（域名或IP地址）
     * @param port 服务器端口号
     * @param timeout 超时时间（毫秒）
     * @return true表示可达，false表示不可达
     */
    public final boolean isReachable(@Nullable String host, int port, int timeout) {
        // A null host returns false before any socket is created.
        if (host == null) {
            return false;
        }
        
        boolean reachable = false;
        Socket socket = null;
        
        try {
            socket = new Socket();
            
            // 获取InetAddress
            InetAddress address = null;
            // Both branches resolve the same way. For a host name, the lookup in getByName happens
            // before connect and is not bounded by timeout.
            if (IPValidator.getInstance().isValid(host)) {
                address = InetAddress.getByName(host);
            } else {
                address = InetAddress.getByName(host);
            }
            
            // 连接到远程服务器
            socket.connect(new InetSocketAddress(address, port), timeout);
            
            // 关闭输入输出流
            if (!socket.isInputShutdown()) {
                // A failure while shutting down the streams also counts as unreachable, since
                // reachable is set only after these steps.
                socket.shutdownInput();
            }
            if (!socket.isOutputShutdown()) {
                socket.shutdownOutput();
            }
            
            // 关闭Socket
            if (!socket.isClosed()) {
                socket.close();
            }
            
            reachable = true;
        } catch (Exception e) {
            // 任何异常都视为不可达
            reachable = false;
        } finally {
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
        
        return reachable;
    }
}
