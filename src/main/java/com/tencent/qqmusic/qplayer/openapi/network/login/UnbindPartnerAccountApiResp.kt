/*
 * Result of unbinding a partner account from QQ Music; code stays -1 when the response has no code
 * key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 解绑合作方和qqmusic账号的返回结果，其中只有一个code
 */
class UnbindPartnerAccountApiResp(
    @SerializedName("code")
    var code: Int = -1,
) : BaseResponse() {
    init {
        // ret 和 subRet 固定置为 0
        ret = 0
        subRet = 0
    }
}
