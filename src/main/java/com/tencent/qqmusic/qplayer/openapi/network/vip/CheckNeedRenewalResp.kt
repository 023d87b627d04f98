/*
 * Gson reply on whether green and super VIP renewal reminders are due, and of which type, on top
 * of BaseResponse.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Every field is a nullable Int defaulting to null, so callers must handle absent keys;
 * isSuperVipNeedNotice reads the JSON key isHugeVipNeedNotice.
 */
@Keep
data class CheckNeedRenewalResp(
    @SerializedName("isGreenVipNeedNotice") // 绿钻是否需要续费提醒
    val isGreenVipNeedNotice: Int? = null,

    @SerializedName("isHugeVipNeedNotice") // 超级会员是否需要续费提醒
    val isSuperVipNeedNotice: Int? = null,

    @SerializedName("renewNoticeType") // 续费提醒类型
    val renewalNoticeType: Int? = null
) : BaseResponse()
