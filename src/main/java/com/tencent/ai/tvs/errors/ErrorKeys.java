/*
 * Constant key names under which client-side and service-side network failures are recorded.
 */
package com.tencent.ai.tvs.errors;

/**
 * 保存错误消息存储的key
 */
public final class ErrorKeys {
    public static final String clientFailedKey = "DINGDANG_NET_CLIENT_FAILED_KEY";
    public static final String serviceFailedKey = "DINGDANG_NET_SERVICE_FAILED_KEY";
}
