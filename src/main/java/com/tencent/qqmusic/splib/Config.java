/*
 * Plain mutable holder of SpManager settings, filled by Builder's setters and passed by build to
 * Logger.init and SpManager. Defaults are three retries and a timeout of 1000 milliseconds;
 * transactorFactory, logDelegate, systemSpLoader and monitor start as null.
 */
package com.tencent.qqmusic.splib;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.logging.LogLevel;
import com.tencent.qqmusic.splib.logging.Logger;

/**
 * {@link SpManager} 的配置
 */
public final class Config {
    public IpcTransactorFactory transactorFactory;
    public Logger.LogDelegate logDelegate;
    public int retryCount = 3;
    public int timeoutMillis = 1000;
    /** Threshold that Logger.init sets; INFO unless changed. */
    @LogLevel public int logLevel = LogLevel.INFO;
    /** Entries of the server's version cache. */
    public int cacheSize = 1000;
    /**
     * Must be non-null by the time Builder.build runs, or build throws.
     */
    public SystemSpLoader systemSpLoader;
    /**
     * sharedpreference接口调用状态监听器
     */
    @Nullable
    public ISpMonitor monitor;

    public IpcTransactorFactory getTransactorFactory() {
        return transactorFactory;
    }

    public Logger.LogDelegate getLogDelegate() {
        return logDelegate;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public SystemSpLoader getSystemSpLoader() {
        return systemSpLoader;
    }
}
