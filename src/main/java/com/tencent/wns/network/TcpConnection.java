/*
 * Puts a guard layer over the ConnectionImpl transport. Each call is refused, with false or a
 * silent return, when the library was not reported loaded at construction; otherwise it is passed
 * to the parent. connect records the requested host and port first, and the two getters return
 * them. disconnect and stop also catch any Throwable from the parent, log it and report false, so
 * shutdown errors reach the caller only as a false result.
 */
package com.tencent.wns.network;

import com.tencent.wns.log.WnsLogger;

public final class TcpConnection extends ConnectionImpl {
    private static final String TAG = "TcpConnection";

    private String serverIp = null;
    private int serverPort = 0;
    /**
     * Final and set once from isLibLoaded; loading the library later does not change it.
     */
    private final boolean loaded;

    public TcpConnection(ConnectionCallback callback) {
        super(1);
        this.loaded = ConnectionImpl.isLibLoaded();
        this.setCallback(callback);
    }

    /**
     * Send动作
     */
    @Override
    public final boolean SendData(final byte[] buf, final int size, final int data, final int event) {
        if (!loaded) {
            return false;
        }

        return super.SendData(buf, size, data, event);
    }

    /**
     * 连接动作
     */
    @Override
    public final boolean connect(String serverDomain, int serverPort, String guid, int appId, int subAppId, int locale) {
        // Saved even when the guard below fails, so getServerIP can show the domain of a refused
        // attempt.
        this.serverIp = serverDomain;
        this.serverPort = serverPort;

        if (!loaded) {
            return false;
        }

        return super.connect(this.serverIp, this.serverPort, guid, appId, subAppId, locale);
    }

    /**
     * 断开动作
     */
    @Override
    public final boolean disconnect() {
        if (!loaded) {
            return false;
        }
        // Starts false so that a Throwable from the parent yields false after logging.
        boolean ret = false;
        try {
            ret = super.disconnect();
        } catch (Throwable th) {
            WnsLogger.error(TAG, "[disconnect] ", th);
        }
        return ret;
    }

    /**
     * 获取连接的服务器IP
     */
    @Override
    public final String getServerIP() {
        // Holds the domain string passed to connect, or null before any connect call.
        return serverIp;
    }

    /**
     * 获取连接的服务器Port
     */
    @Override
    public final int getServerPort() {
        return serverPort;
    }

    /**
     * 查询Runnable是否在运行
     * 
     * @return 线程运行状态
     */
    @Override
    public final boolean isRunning() {
        if (!loaded) {
            return false;
        }

        return super.isRunning();
    }

    /**
     * 查询某个包是否已经发送出去
     * 
     * @param event
     *            数据包事件号
     * @return 查询是否包事件号对应的数据已发送出去
     */
    @Override
    public final boolean isSendDone(final int event) {
        if (!loaded) {
            return false;
        }

        return super.isSendDone(event);
    }

    /**
     * 移除所有未发送的数据可变缓存区
     */
    @Override
    public final void removeAllSendData() {
        if (!loaded) {
            return;
        }

        super.removeAllSendData();
    }

    /**
     * 删除正在发送的数据或者在可变缓冲区中的数据
     * 
     * @param event
     *            数据包事件号
     */
    @Override
    public final void removeSendData(final int event) {
        if (!loaded) {
            return;
        }

        super.removeSendData(event);
    }

    /**
     * 启动线程
     */
    @Override
    public final boolean start() {
        if (!loaded) {
            return false;
        }

        return super.start();
    }

    /**
     * 结束线程
     */
    @Override
    public final boolean stop() {
        if (!loaded) {
            return false;
        }
        // Same pattern as disconnect: any Throwable from the parent stop is logged and reported as
        // false.
        boolean ret = false;
        try {
            ret = super.stop();
        } catch (Throwable th) {
            WnsLogger.error(TAG, "[stop]", th);
        }
        return ret;
    }

    /**
     * 唤醒线程
     */
    @Override
    public final void wakeUp() {
        if (!loaded) {
            return;
        }

        super.wakeUp();
    }
}
