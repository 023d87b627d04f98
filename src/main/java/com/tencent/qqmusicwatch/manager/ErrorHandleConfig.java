package com.tencent.qqmusicwatch.manager;

import com.tencent.blackkey.backend.frameworks.streaming.audio.error.MediaDecodeErrorManager;

import io.reactivex.Scheduler;

import org.jetbrains.annotations.Nullable;

/**
 * Config for Error handle.
 */

public final class ErrorHandleConfig implements MediaDecodeErrorManager.IConfig {
    @Nullable
    private final Scheduler errorReportScheduler = new SchedulerProvider().getScheduler(SchedulerProvider.getMEDIA_REPORT());

    @Override
    @Nullable
    public final Scheduler getErrorReportScheduler() {
        return errorReportScheduler;
    }
}
