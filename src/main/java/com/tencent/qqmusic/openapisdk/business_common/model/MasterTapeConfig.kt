/*
 * Holds rtfMax as a string and a nested FileConfig that Gson reads from the masterSRFile object.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MasterTapeConfig(
    @SerializedName("rtfMax") val rtfMax: String,
    @SerializedName("masterSRFile") val masterSRFile: FileConfig) : Config()
