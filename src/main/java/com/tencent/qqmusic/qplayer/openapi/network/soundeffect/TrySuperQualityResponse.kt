package com.tencent.qqmusic.qplayer.openapi.network.soundeffect

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import java.util.ArrayList

/**
 * OPI响应 - 极光2.0、全景声的用户体验
 */
class TrySuperQualityResponse(
    /**
     * 极光2.0：用户开关值
     */
    @SerializedName("excSound2Rt")
    val excellentQualityUsing: Int? = 0,
    /**
     * 极光2.0：用户已体验次数
     */
    @SerializedName("excSound2Used")
    val excellentQualityTried: Int? = 0,
    /**
     * 极光2.0：用户剩余体验次数
     */
    @SerializedName("excSound2Left")
    val excellentQualityTryTimeLeft: Int? = 0,
    /**
     * 全景声：用户开关值
     */
    @SerializedName("panoramicSound")
    val galaxyQualityUsing: Int? = 0,
    /**
     * 全景声：用户已体验次数
     */
    @SerializedName("panoramicSoundUsed")
    val galaxyQualityTried: Int? = 0,
    /**
     * 全景声：用户剩余体验次数
     */
    @SerializedName("panoramicSoundLeft")
    val galaxyQualityTryTimeLeft: Int? = 0,

    @SerializedName("profits")
    val profitInfoList: ArrayList<ProfitInfo>? = null
) : BaseResponse()
