/*
 * Gson model of a partner-account bind result, holding a status code, the linked QQ Music and
 * partner account IDs, and the open-ID info.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class BindPartnerAccountApiResp(
    @SerializedName("code")
    var code: Int = -1,
    @SerializedName("qqmusic_id")
    var qqmusicId: String? = null,
    @SerializedName("partner_account_id")
    var partnerAccountId: String? = null,
    @SerializedName("qqmusic_open_id")
    var qqmusicOpenId: String? = null,
    @SerializedName("shadow_acct_info")
    var openIdInfo: OpenIdInfo? = null
) : BaseResponse(

){
    /**
     * Sets the inherited ret and subRet to zero at construction; this reply's own status is in
     * code, which stays -1 if the key is absent.
     */
    init {
        ret = 0
        subRet = 0
    }
}
