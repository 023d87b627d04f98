package com.tencent.qqmusic.insight.report;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// 统计管理器配置接口
public interface IStatisticsManagerConfig {

    // 获取最大上报事件数量
    int getMaxEventsPerBatch();

    // 获取单事件最大字节数
    int getMaxEventBytes();

    // 获取上报时间间隔
    long getReportIntervalMillis();

    // 获取最大存储字节数
    long getMaxStorageBytes();

    // 获取最大上报时间间隔
    long getMaxIntervalMillis();

    // 获取上报等级
    int getReportLevel();

    // 获取当前事件上报配置
    @NotNull StatisticsSampleConfig getSampleConfig();

    // 从业务侧获取当前事件上报配置
    @Nullable IBusinessStatisticConfig getBusinessConfig();
}
