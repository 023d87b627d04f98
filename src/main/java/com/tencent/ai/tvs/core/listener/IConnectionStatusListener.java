package com.tencent.ai.tvs.core.listener;

/**
 *连接状态事件监听接口
 */
public interface IConnectionStatusListener {

    /**
     * 连接状态事件响应
     * @param ConnectionStatus 当前连接状态
     */
    void onConnectionStatusChanged(ConnectionStatus ConnectionStatus);

    /**
     * 连接状态
     */
    enum ConnectionStatus {
        /** 已断开  **/
        DISCONNECTED,
        /** 连接中  **/
        PENDING,
        /** 已连接  **/
        CONNECTED
    }
}
