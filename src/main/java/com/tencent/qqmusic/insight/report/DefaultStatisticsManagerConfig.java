/*
 * Default statistics limits held as final fields, and each getter returns its field unchanged. A
 * subclass can change a value only by overriding its getter. The business config stays null unless
 * something assigns the public field.
 */
package com.tencent.qqmusic.insight.report;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// 统计管理器配置类
public abstract class DefaultStatisticsManagerConfig implements IStatisticsManagerConfig {

    // 每批次最大上报事件数量
    public final int maxEventsPerBatch = 100;

    // 每个事件最大字节数
    public final int maxEventBytes = 256;

    // 上报时间间隔（15分钟）
    public final long reportIntervalMillis = 15 * 60 * 1000L;

    // 最大上报时间间隔（60分钟）
    public final long maxIntervalMillis = 60 * 60 * 1000L;

    /**
     * 512 * 1024 * 1024 is 536870912 bytes (512 MiB), which is still small enough to be computed
     * in int before it is widened to long.
     */
    public final long maxStorageBytes = 512 * 1024 * 1024;

    // 上报级别
    public final int reportLevel = 0x01;

    /**
     * Built once for each config object, with both arguments set to 100.
     */
    @NotNull
    public final StatisticsSampleConfig sampleConfig = new StatisticsSampleConfig(100, 100);

    /**
     * Transient, so Java serialization skips it; it is nullable, matching getBusinessConfig.
     */
    @Nullable
    public transient IBusinessStatisticConfig businessConfig;

    @Override
    public int getMaxEventsPerBatch() {
        return maxEventsPerBatch;
    }

    @Override
    public int getMaxEventBytes() {
        return maxEventBytes;
    }

    @Override
    public long getReportIntervalMillis() {
        return reportIntervalMillis;
    }

    @Override
    public long getMaxStorageBytes() {
        return maxStorageBytes;
    }

    @Override
    public long getMaxIntervalMillis() {
        return maxIntervalMillis;
    }

    @Override
    public int getReportLevel() {
        return reportLevel;
    }

    @NotNull
    @Override
    public StatisticsSampleConfig getSampleConfig() {
        return sampleConfig;
    }

    @Nullable
    @Override
    public IBusinessStatisticConfig getBusinessConfig() {
        return businessConfig;
    }
}
