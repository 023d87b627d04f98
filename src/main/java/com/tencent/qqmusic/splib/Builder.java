/*
 * Collects SpManager settings into one Config through chained setters, each of which returns the
 * same Builder. build checks that a SystemSpLoader was given and fills in DefaultIpcFactory when
 * no transactor factory was set. It then initialises Logger from the finished config, and only
 * after that constructs the SpManager with that config and the host context.
 */
package com.tencent.qqmusic.splib;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.splib.impl.DefaultIpcFactory;
import com.tencent.qqmusic.splib.logging.Logger;

public class Builder {
    /**
     * Shared mutable settings object: each setter writes straight into it, and build hands this
     * same instance to Logger.init and SpManager.
     */
    public Config config = new Config();

    /**
     * 设置主进程IPC传输器工厂，默认实现为 {@link DefaultIpcFactory}
     *
     * @param val 工厂实现
     * @return Builder
     */
    public Builder setTransactorFactory(IpcTransactorFactory val) {
        config.transactorFactory = val;
        return this;
    }

    public Builder setLogDelegate(@NonNull Logger.LogDelegate val) {
        config.logDelegate = val;
        return this;
    }

    public Builder setRetryCount(int val) {
        config.retryCount = val;
        return this;
    }

    public Builder setTimeoutMillis(int val) {
        config.timeoutMillis = val;
        return this;
    }

    public Builder setMonitor(ISpMonitor val) {
        config.monitor = val;
        return this;
    }

    public Builder setSystemSpLoader(SystemSpLoader val) {
        config.systemSpLoader = val;
        return this;
    }

    /**
     * 创建一个 {@link SpManager} 实例，systemSpLoader 必须已设置
     *
     * @param ctx 宿主context
     * @return SpManager
     */
    public SpManager build(@NonNull Context ctx) {
        // A missing loader fails here, before Logger or SpManager is touched.
        if (config.systemSpLoader == null) {
            throw new RuntimeException("systemSpLoader must be set!");
        }
        if (config.transactorFactory == null) {
            config.transactorFactory = new DefaultIpcFactory();
        }
        Logger.init(config);
        return new SpManager(config, ctx);
    }
}
