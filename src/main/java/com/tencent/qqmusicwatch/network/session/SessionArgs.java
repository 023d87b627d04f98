package com.tencent.qqmusicwatch.network.session;

import com.tencent.qqmusicwatch.network.request.JsonResponse;

/**
 * A session answer's connection parameters, read from the key store by index (the *Key fields
 * are positions in KEYS); SessionArgSetter copies them into a SessionInfo.
 */
public final class SessionArgs extends JsonResponse {
    private static final String[] KEYS = {"serverurl", "channel", "timeout", "retry", "enabled", "servertype",
            "priority", "maxretries", "extra"};

    final int serverUrlKey = 0;
    final int channelKey = 1;
    final int timeoutKey = 2;
    final int retryKey = 3;
    final int enabledKey = 4;
    final int serverTypeKey = 5;
    final int priorityKey = 6;
    final int maxRetriesKey = 7;
    final int extraKey = 8;

    public SessionArgs() {
        store.addEntries(KEYS);
    }

    /** -1, SessionInfo's "not set", when the value is missing or not a number. */
    static int parseInt(String s) {
        return parseInt(s, -1);
    }

    String getServerUrl() {
        return store.getEntry(serverUrlKey);
    }

    int getChannel() {
        return parseInt(store.getEntry(channelKey), 1);
    }

    int getTimeoutSeconds() {
        return parseInt(store.getEntry(timeoutKey), 0);
    }

    int getRetryLimit() {
        return parseInt(store.getEntry(retryKey), 0);
    }

    boolean isEnabled() {
        return parseInt(store.getEntry(enabledKey), 0) == 1;
    }

    int getServerType() {
        return parseInt(store.getEntry(serverTypeKey), 0);
    }

    int getPriority() {
        return parseInt(store.getEntry(priorityKey));
    }

    int getMaxRetries() {
        return parseInt(store.getEntry(maxRetriesKey), 10);
    }

    String getExtra() {
        return store.getEntry(extraKey);
    }
}
