/*
 * Holds the shared configuration that Gson fills from JSON, one property per key named in
 * @SerializedName. Some Kotlin names differ from their keys, such as sqTapeConfig read from
 * sqLiteConfig and domainConfigs from picRegReplaceConfig.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.config.DomainConfig

@Keep
data class CommonConfig(
    @SerializedName("atmosConfig")
    var atmosConfig: List<FileConfig> = listOf(),
    @SerializedName("clientParams")
    var clientParams: ClientParams? = null,
    @SerializedName("excellentConfig")
    var excellentConfig: ExcellentConfig? = null,
    @SerializedName("masterTapeConfig")
    var masterTapeConfig: MasterTapeConfig? = null,
    @SerializedName("sqLiteConfig")
    var sqTapeConfig: MasterTapeConfig? = null,
    @SerializedName("vipIcon")
    var vipIcon: VipIcon? = null,
    @SerializedName("vipProfit")
    var vipProfitConfig: VipProfitConfig? = null,
    @SerializedName("volume")
    var volume: Volume? = null,
    @SerializedName("soundEffectinfos")
    var soundEffectList: List<SoundEffectItem>? = null,
    /**
     * 自定义音效列表
     */
    @SerializedName("customSoundEffects")
    var customSoundEffects: List<SoundEffectItem>? = null,
    /**
     * 部分音乐资源试听提示配置
     */
    @SerializedName("blockVoiceInfos")
    var tryPlayVoiceConfig: TryPlayVoiceHintConfig? = null,

    @SerializedName("appClientParams")
    var appClientParams: JsonObject = JsonObject(),
    /**
     * 图片域名配置
     */
    @SerializedName("picRegReplaceConfig")
    var domainConfigs: Map<String, DomainConfig>? = null,
) {
    /**
     * These are declared in the body, so openId and fromNet are left out of the data-class equals,
     * hashCode, toString and copy.
     */
    var openId = ""
    var fromNet = false
}
