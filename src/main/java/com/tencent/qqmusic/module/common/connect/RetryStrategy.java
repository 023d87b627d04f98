/*
 * Per-request retry settings: a plain retry count, fallback switches and an optional list of
 * fallback IPs, with a delay between attempts.
 */
package com.tencent.qqmusic.module.common.connect;

import java.util.ArrayList;
import java.util.List;

public class RetryStrategy {
    public static final RetryStrategy DEFAULT = RetryStrategy.create();
    /**
     * 切换至备用ip的次数
     */
    public int behindDomainFallbackCount = 2;
    /**
     * 重试次数
     */
    public int retryCount = 2;
    /**
     * fallback IP list, 可为空
     */
    public final List<String> fallbackIps = new ArrayList<>();
    /**
     * 每次重试延迟时间，单位ms
     */
    public long retryInterval = 1000;

    public static RetryStrategy create() {
        return new RetryStrategy();
    }

    public int getRetryCount() {
        // Total attempt budget; the defaults give 2 + 2 + 0 = 4, and adding three fallback IPs
        // makes 7.
        return retryCount + behindDomainFallbackCount + fallbackIps.size();
    }


}
