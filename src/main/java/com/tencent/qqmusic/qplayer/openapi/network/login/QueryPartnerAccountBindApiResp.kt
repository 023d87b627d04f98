/*
 * Result of querying a partner account's QQ Music binding, filled by Gson; code defaults to -1 and
 * the three ids stay null when their keys are absent.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 查询合作方账号与qqmusic账号绑定关系的返回结果
 */
class QueryPartnerAccountBindApiResp(
    @SerializedName("code")
    var code: Int = -1,
    @SerializedName("qqmusic_id")
    var qqmusicId: String? = null,
    @SerializedName("partner_account_id")
    var partnerAccountId: String? = null,
    @SerializedName("qqmusic_open_id")
    var qqmusicOpenId: String? = null,
) : BaseResponse() {
    /**
     * The outcome is meant to be read from code, not from the inherited ret and subRet.
     */
    init {
        // ret 和 subRet 固定置为 0
        ret = 0
        subRet = 0
    }
}
