/*
 * Gives the playback error store a scheduler for running error reports. The scheduler is prepared
 * once per instance from a new SchedulerProvider's media-report setting, and the same value is
 * returned on every call.
 */
package com.tencent.qqmusicwatch.manager;

import com.tencent.blackkey.backend.frameworks.streaming.audio.error.PlaybackErrorStore;

import io.reactivex.Scheduler;

import org.jetbrains.annotations.Nullable;

/**
 * Config for Error handle.
 */

public final class ErrorHandleConfig implements PlaybackErrorStore.IConfig {
    @Nullable
    private final Scheduler errorReportScheduler = new SchedulerProvider().prepareScheduler(SchedulerProvider.Companion.getMEDIA_REPORT());

    @Override
    @Nullable
    public final Scheduler getErrorReportScheduler() {
        return errorReportScheduler;
    }
}
