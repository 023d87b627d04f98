/*
 * Business-statistic switches read back by getBusinessConfig. The JSON key login_module_switch
 * sets loginModuleSwitch, which defaults to true.
 */
package com.tencent.qqmusic.playerinsight

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.insight.report.IBusinessStatisticConfig

data class PlayerInsightBusinessConfig(
    @SerializedName("login_module_switch")
    val loginModuleSwitch: Boolean = true,
) : IBusinessStatisticConfig
