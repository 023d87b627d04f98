/*
 * Mutable holder of connect and read timeouts in milliseconds, starting at 10000 and 30000.
 */
package com.tencent.qqmusic.module.common.http;

/**
 * 用于持有请求超时时间的数据类型
 */
public class HttpTimeout {
    /** 连接超时时间，默认 10 秒 */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    /** 读超时时间，默认 30 秒 */
    public static final int DEFAULT_READ_TIMEOUT = 30 * 1000;

    /**
     * HttpConnectionBuilder.applyTimeouts copies both fields onto the connection.
     */
    public int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    public int readTimeout = DEFAULT_READ_TIMEOUT;
}
