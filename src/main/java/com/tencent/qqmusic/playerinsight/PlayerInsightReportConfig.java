/*
 * Upload config whose business section maps to the JSON key insight_business and starts as a
 * PlayerInsightBusinessConfig built with false; getBusiness overrides the base accessor to return
 * it.
 */
package com.tencent.qqmusic.playerinsight;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.insight.report.InsightDataUploadConfig;

import org.jetbrains.annotations.NotNull;

public final class PlayerInsightReportConfig extends InsightDataUploadConfig {

    @SerializedName("insight_business")
    @NotNull
    private final PlayerInsightBusinessConfig business = new PlayerInsightBusinessConfig(false);

    @Override
    @NotNull
    public PlayerInsightBusinessConfig getBusiness() {
        return this.business;
    }
}
