/*
 * Holds connect and read retry counts, a list of hijack hosts and a retry delay; getMaxAttempts
 * adds them up.
 */
package com.tencent.qqmusic.module.common.network2;

import java.util.ArrayList;
import java.util.List;

public final class RetryPolicy {

    public static final RetryPolicy DEFAULT = new RetryPolicy();

    public static RetryPolicy create() {
        return new RetryPolicy();
    }

    public int connectRetries = 2;

    public int readRetries = 2;

    public final List<String> hijackHosts = new ArrayList<>();

    public long retryDelayMs = 1000;


    public int getMaxAttempts() {
        // With the defaults this is 2 + 2 + 0 = 4, and each host added raises it by one.
        return connectRetries + readRetries + hijackHosts.size();
    }
}
