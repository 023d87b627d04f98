package com.tencent.qqmusic.splib;

/**
 * sharedpreference接口调用状态监听器
 */
public interface ISpMonitor {
    /**
     * sp操作监听
     * @param code 操作码
     * @param isSuccess 是否成功
     * @param fromRemote 是否来自其它进程
     */
    void onSpOperation(int code, boolean isSuccess, boolean fromRemote);
}
