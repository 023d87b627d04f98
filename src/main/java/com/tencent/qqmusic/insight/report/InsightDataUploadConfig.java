package com.tencent.qqmusic.insight.report;

import org.jetbrains.annotations.Nullable;

/**
 * The insight upload's report config: the default limits, and a business part that a subclass
 * may read from the cloud config and hand out through getBusinessConfig.
 */
public class InsightDataUploadConfig extends DefaultStatisticsManagerConfig {

    @Nullable
    public IBusinessStatisticConfig getBusiness() {
        return businessConfig;
    }

    @Nullable
    @Override
    public IBusinessStatisticConfig getBusinessConfig() {
        return getBusiness();
    }
}
