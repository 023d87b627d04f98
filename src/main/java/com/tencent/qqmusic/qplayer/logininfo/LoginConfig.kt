package com.tencent.qqmusic.qplayer.logininfo

import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper

object LoginConfig {
    // access token 刷新间隔
    var accessTokenRefreshInterval = 6 * 60L
        private set


    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Generated
    fun updateFromJson(json: String?) {
        val resp = GsonHelper.safeFromJson<LoginConfigResp>(json, LoginConfigResp::class.java) ?: return
        accessTokenRefreshInterval = resp.maxRefreshAccessTokenInterval.coerceAtLeast(1)
    }

    @Keep
    @Generated
    data class LoginConfigResp(
        @SerializedName("max_refresh_access_token_interval")
        val maxRefreshAccessTokenInterval: Long
    )

}
