/*
 * Holds a logged-in user's tokens and identity, with optional partner, scan and authorization
 * details, mapped to JSON keys through Gson's @SerializedName; values without the annotation use
 * their property names. It writes out by hand what a data class would generate: toString,
 * componentN for destructuring, copy, and equals with hashCode over all twelve constructor values.
 * Several values are var, so they can change after construction, and any such change also changes
 * equality and the hash.
 */
package com.tencent.qqmusic.openapisdk.business_common.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.core.login.AuthType

/**
 * @param expireTime 过期时间
 * @param accessToken 口令
 * @param openId 用户id
 * @param refreshToken 刷新口令
 * @param partnerToken 云渠道登录时获取的token
 * @param loginType 登录类型
 * @param scanApp 扫码或云渠道登录时的appid
 * @param musicId 扫码登录时对应musicId
 */
class OpenIdInfo(
    @SerializedName("expireTime")
    val expireTime: Long,
    @SerializedName("qqmusic_access_token")
    val accessToken: String,
    @SerializedName("qqmusic_open_id")
    val openId: String,
    @SerializedName("qqmusic_refresh_token")
    val refreshToken: String,
    @SerializedName("qqmusic_login_token")
    val loginToken: String? = null,
    @SerializedName("partner_token")
    var partnerToken: String? = null,
    @SerializedName("login_type")
    var loginType: Int? = 0,
    @SerializedName("scan_app")
    var scanApp: String? = "",
    @SerializedName("music_id")
    var musicId: String? = "",
    /**
     * 授权方式
     */
    var type: AuthType?,
    var openAppId: String? = null,
    // 账号身份
    var accType:Int = 0
) {

    /**
     * The text leaves out accessToken, refreshToken, loginToken and scanApp but does include
     * partnerToken.
     */
    override fun toString(): String {
        return "OpenIdInfo(expireTime=$expireTime, openId='$openId', type=$type, openAppId='$openAppId', accType=$accType, loginType = $loginType, musicId = $musicId, partnerToken = $partnerToken)"
    }

    /**
     * component1 through component12 follow constructor order, so val (expireTime, accessToken,
     * openId) = info destructures the first three values.
     */
    operator fun component1(): Long {
        return this.expireTime
    }

    operator fun component2(): String {
        return this.accessToken
    }

    operator fun component3(): String {
        return this.openId
    }

    operator fun component4(): String {
        return this.refreshToken
    }

    operator fun component5(): String? {
        return this.loginToken
    }

    operator fun component6(): String? {
        return this.partnerToken
    }

    operator fun component7(): Int? {
        return this.loginType
    }

    operator fun component8(): String? {
        return this.scanApp
    }

    operator fun component9(): String? {
        return this.musicId
    }

    operator fun component10(): AuthType? {
        return this.type
    }

    operator fun component11(): String? {
        return this.openAppId
    }

    operator fun component12(): Int {
        return this.accType
    }

    /**
     * Each parameter defaults to the current value, so info.copy(accType = 1) returns a new
     * instance that differs only in accType, and the original is left unchanged.
     */
    fun copy(
        expireTime: Long = this.expireTime,
        accessToken: String = this.accessToken,
        openId: String = this.openId,
        refreshToken: String = this.refreshToken,
        loginToken: String? = this.loginToken,
        partnerToken: String? = this.partnerToken,
        loginType: Int? = this.loginType,
        scanApp: String? = this.scanApp,
        musicId: String? = this.musicId,
        type: AuthType? = this.type,
        openAppId: String? = this.openAppId,
        accType: Int = this.accType
    ): OpenIdInfo {
        return OpenIdInfo(
            expireTime,
            accessToken,
            openId,
            refreshToken,
            loginToken,
            partnerToken,
            loginType,
            scanApp,
            musicId,
            type,
            openAppId,
            accType
        )
    }

    /**
     * Two instances are equal only when all twelve constructor values match, including type and
     * accType.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenIdInfo) return false

        val that = other
        if (expireTime != that.expireTime) return false
        if (if (accessToken == null) that.accessToken != null else accessToken != that.accessToken) return false
        if (if (openId == null) that.openId != null else openId != that.openId) return false
        if (if (refreshToken == null) that.refreshToken != null else refreshToken != that.refreshToken) return false
        if (loginToken != that.loginToken) return false
        if (partnerToken != that.partnerToken) return false
        if (loginType != that.loginType) return false
        if (scanApp != that.scanApp) return false
        if (musicId != that.musicId) return false
        if (type != that.type) return false
        if (openAppId != that.openAppId) return false
        return accType == that.accType
    }

    /**
     * Mixes the same twelve values as equals, so equal instances hash alike; each step multiplies
     * the running result by 31 and adds the next value's hash. Changing a var value while the
     * instance sits in a hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        // For example, with expireTime = 0 the Long hash is 0, so the start value is 0 before
        // accessToken is mixed in.
        var result = expireTime.hashCode()
        result = 31 * result + accessToken.hashCode()
        result = 31 * result + openId.hashCode()
        result = 31 * result + refreshToken.hashCode()
        // Nullable values add 0 when null, which matches equals treating two nulls as equal.
        result = 31 * result + (loginToken?.hashCode() ?: 0)
        result = 31 * result + (partnerToken?.hashCode() ?: 0)
        result = 31 * result + (loginType?.hashCode() ?: 0)
        result = 31 * result + (scanApp?.hashCode() ?: 0)
        result = 31 * result + (musicId?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (openAppId?.hashCode() ?: 0)
        // accType is already an Int, so it is added directly without a hash call.
        result = 31 * result + accType
        return result
    }


}
