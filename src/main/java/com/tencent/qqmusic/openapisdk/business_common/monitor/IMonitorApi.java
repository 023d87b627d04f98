/*
 * Monitoring contract: it fetches remote config for a device id, controls a session with start,
 * stop, pause and resume, logs events against a session id, and takes uncaught exceptions. Results
 * of asynchronous checks arrive through Boolean callbacks.
 */
package com.tencent.qqmusic.openapisdk.business_common.monitor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMonitorApi {
    void fetchConfig(@NotNull String deviceId, @NotNull Function1<? super Boolean, Unit> block);

    void start();

    void stop();

    void pause();

    void resume();

    void setUid(@NotNull String uid);

    void checkStatus(@NotNull String status, @NotNull Function1<? super Boolean, Unit> block);


    @NotNull
    String getSessionId();

    void logEvent(@NotNull String event, @NotNull String sessionId);

    /**
     * Every argument may be null, and the device id comes as raw bytes; the boolean return tells
     * the caller the outcome of handling.
     */
    boolean handleUncaughtException(@Nullable Thread executor, @Nullable Throwable throwable, @Nullable String sessionId, @Nullable byte[] deviceId);

    void setReportUrl(@Nullable String reportUrl);
}
