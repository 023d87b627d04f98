package com.tencent.qqmusic.insight.report

/**
 * The business side's part of the report config; each business reads its own fields back from
 * IStatisticsManagerConfig.getBusinessConfig.
 */
interface IBusinessStatisticConfig
