/*
 * Holds two private constants: one retry attempt and a retry delay of 500.
 */
package com.tencent.qqmusicwatch.manager;

/**
 * Config for Network Retry
 *
 */

public final class NetworkRetryConfig {
    private static final int MAX_RETRY_ATTEMPT = 1;
    private static final int RETRY_DELAY = 1 * 500;
}
