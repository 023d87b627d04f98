/*
 * Collects download-proxy error codes as int constants, each named after its own value, on a class
 * with a single shared INSTANCE.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import org.jetbrains.annotations.NotNull;

public final class TPDownloadProxyError {
    @NotNull
    public static final TPDownloadProxyError INSTANCE = new TPDownloadProxyError();
    // 下载地址错误
    public static final int ERROR_CODE_14010002 = 14010002;
    // 添加任务超出上限
    public static final int ERROR_CODE_14010005 = 14010005;
    // 任务不存在，或当前处于下载任务并未与服务连接
    public static final int ERROR_CODE_14010006 = 14010006;
    // 添加已存在tasKId
    public static final int ERROR_CODE_14010020 = 14010020;
}
