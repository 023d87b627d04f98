/*
 * Picks reconnect delays from a fixed table, one entry per call, staying on the last entry, then
 * jitters each between two-thirds and one-and-a-half times the base.
 */
package com.tencent.ai.tvs.core;

/**
 * 退避重试
 * </p>
 * 目前用于主动或者被动情况下断开down-channel的重试延迟逻辑
 * 以某个固定范围随机数进行时间抖动(基础延迟的2/3到3/2倍)
 */
public final class RetryBackoff {

    /**
     * 优雅重连集合,单位ms
     */
    private static final int[] RETRY_DELAYS_MS = {250, 1000, 3000, 5000, 10000, 20000, 30000, 60000};

    int attempt = 0;

    public final void reset() {
        attempt = 0;
    }

    public final int nextDelay() {
        if (attempt >= RETRY_DELAYS_MS.length) {
            attempt = RETRY_DELAYS_MS.length - 1;
        }
        int base = RETRY_DELAYS_MS[attempt];
        attempt++;
        double low = 2 / 3.0 * base;
        double high = 3 * base / 2.0;
        // Example: attempt 1 has base 1000, so the delay falls between 666 and 1499 ms.
        return (int) (low + Math.random() * (high - low));
    }

}
