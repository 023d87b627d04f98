/*
 * Copies connection parameters into a SessionInfo. applyArgs looks up each value in the holder's
 * store by that field's group index. It parses the numbers with SessionArgs.parseInt, using a
 * fallback chosen per field. applyArgsFromHolder instead copies the values straight from the
 * holder's getters.
 */
package com.tencent.qqmusicwatch.network.session;

/**

 * 将解析得到的连接参数写入会话信息
 *
 */
public final class SessionArgSetter {
    private static final String TAG = "MusicSession#SessionArgSetter";

    public static void applyArgs(SessionInfo info, SessionArgs holder) {
        info.serverUrl = holder.store.getEntry(holder.serverUrlKey);
        // The fallbacks are 1 for channel, 10 for max retries and 0 for the rest. enabled becomes
        // true only when the stored value parses to 1.
        info.channel = SessionArgs.parseInt(holder.store.getEntry(holder.channelKey), 1);
        info.timeoutSeconds = SessionArgs.parseInt(holder.store.getEntry(holder.timeoutKey), 0);
        info.retryLimit = SessionArgs.parseInt(holder.store.getEntry(holder.retryKey), 0);
        info.enabled = 1 == SessionArgs.parseInt(holder.store.getEntry(holder.enabledKey), 0);
        info.serverType = SessionArgs.parseInt(holder.store.getEntry(holder
                .serverTypeKey), 0);
        // This overload takes no fallback, so what a missing entry yields is decided inside
        // SessionArgs.
        info.priority = SessionArgs.parseInt(holder.store.getEntry(holder.priorityKey));
        info.maxRetries = SessionArgs.parseInt(holder.store.getEntry(holder.maxRetriesKey), 10);
        // serverUrl and extra are copied as raw strings and stay null when their group is missing.
        info.extra = holder.store.getEntry(holder.extraKey);
    }

    private static void applyArgsFromHolder(SessionInfo info, SessionArgs holder) {
        info.serverUrl = holder.getServerUrl();
        info.channel = holder.getChannel();
        info.timeoutSeconds = holder.getTimeoutSeconds();
        info.retryLimit = holder.getRetryLimit();
        info.enabled = holder.isEnabled();
        info.serverType = holder.getServerType();
        info.priority = holder.getPriority();
        info.maxRetries = holder.getMaxRetries();
        info.extra = holder.getExtra();
    }

    private static void prepareDefaults() {
    }

    private static void resetDefaults() {
    }

    private static void finishDefaults() {
    }

    private static void clearDefaults() {
    }
}
