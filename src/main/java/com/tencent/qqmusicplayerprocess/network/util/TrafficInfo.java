package com.tencent.qqmusicplayerprocess.network.util;

/**
 * 流量信息
 * 提供流量统计信息
 */
public final class TrafficInfo {
    /**
     * The fields are public and unsynchronized, and the += updates below are not atomic.
     */
    public long sentBytes;
    public long receivedBytes;
    
    /**
     * 添加发送流量
     *
     * @param bytes 发送字节数
     */
    public final void addSentBytes(long bytes) {
        sentBytes += bytes;
    }
    
    /**
     * 添加接收流量
     *
     * @param bytes 接收字节数
     */
    public final void addReceivedBytes(long bytes) {
        receivedBytes += bytes;
    }
    
    /**
     * 重置流量统计
     */
    public final void reset() {
        sentBytes = 0;
        receivedBytes = 0;
    }
    
    /**
     * 获取总流量
     *
     * @return 总字节数（已发送 + 已接收）
     */
    public final long getTotalBytes() {
        // Adds are not checked for sign, so a negative argument lowers a counter and this total.
        return sentBytes + receivedBytes;
    }
}
