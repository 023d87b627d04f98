/*
 * Base class for partner-account requests: it sets both login types at construction and holds the
 * partner fields that Gson sends as snake_case keys.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

open class BasePartnerAccountOpiRequest(cmd: String) : BaseOpiRequest(cmd) {
    /**
     * Runs before any subclass initializer, so every subclass starts with these login types.
     */
    init {
        //固定 5
        setLoginType(5)
        //固定 7
        setUserLoginType(7)
    }

    @SerializedName("partner_id")
    var partnerId: String? = null

    /**
     * 和partner_id一样，设置时同步更新 partner_id
     */
    @SerializedName("partner_account_id")
    var partnerAccountId: String? = null
        set(value) {
            // Copies the value into partnerId so that both keys carry the same value; a later
            // direct write to partnerId is not copied back here.
            partnerId = value
            field = value
        }

    @SerializedName("partner_access_token")
    var partnerAccessToken: String? = null

    /**
     * partner appid
     */
    @SerializedName("partner_appid")
    var partnerAppId: String? = null

    /**
     * partner name， 这里使用openapi的appid
     */
    @SerializedName("partner_name")
    var partnerName: String? = Global.opiAppId
}
