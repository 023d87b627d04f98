/*
 * Holds a partner account's identity and access token with its expiry time, mapped to JSON keys
 * through Gson's @SerializedName. It writes out data-class members over the six constructor values
 * only. The enabled flag lives in the class body, so toString, componentN, copy, equals and
 * hashCode all ignore it.
 */
package com.tencent.qqmusic.openapisdk.business_common.login

import com.google.gson.annotations.SerializedName

class PartnerIdInfo(
    @SerializedName("partner_appid")
    val partnerAppId: String,
    @SerializedName("partner_id")
    val partnerId: String,
    @SerializedName("partner_name")
    val partnerName: String,
    @SerializedName("partner_account_id")
    val partnerAccountId: String,
    @SerializedName("partner_access_token")
    val partnerAccessToken: String,
    @SerializedName("partner_token_expires")
    val partnerTokenExpires: Long
){
    /**
     * Starts false on every new instance, including each one returned by copy, since it is not a
     * constructor value.
     */
    var enabled: Boolean = false

    /**
     * Includes partnerAccessToken in the text but not enabled.
     */
    override fun toString(): String {
        return "PartnerIdInfo(partnerAppId=$partnerAppId, partnerId=$partnerId, partnerName=$partnerName, partnerAccountId=$partnerAccountId, partnerAccessToken=$partnerAccessToken, partnerTokenExpires=$partnerTokenExpires)"
    }

    /**
     * component1 through component6 follow constructor order for destructuring, such as val
     * (appId, id) = info.
     */
    operator fun component1(): String {
        return this.partnerAppId
    }

    operator fun component2(): String {
        return this.partnerId
    }

    operator fun component3(): String {
        return this.partnerName
    }

    operator fun component4(): String {
        return this.partnerAccountId
    }

    operator fun component5(): String {
        return this.partnerAccessToken
    }

    operator fun component6(): Long {
        return this.partnerTokenExpires
    }

    /**
     * Each parameter defaults to the current value; the result's enabled is reset to false rather
     * than carried over.
     */
    fun copy(
        partnerAppId: String = this.partnerAppId,
        partnerId: String = this.partnerId,
        partnerName: String = this.partnerName,
        partnerAccountId: String = this.partnerAccountId,
        partnerAccessToken: String = this.partnerAccessToken,
        partnerTokenExpires: Long = this.partnerTokenExpires
    ): PartnerIdInfo {
        return PartnerIdInfo(
            partnerAppId,
            partnerId,
            partnerName,
            partnerAccountId,
            partnerAccessToken,
            partnerTokenExpires
        )
    }

    /**
     * Equality covers the six constructor values, so two instances that differ only in enabled are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PartnerIdInfo) return false

        val that = other
        if (if (partnerAppId == null) that.partnerAppId != null else partnerAppId != that.partnerAppId) return false
        if (if (partnerId == null) that.partnerId != null else partnerId != that.partnerId) return false
        // Checks partnerName, then partnerAccountId, then partnerAccessToken, returning false at
        // the first mismatch, and otherwise decides on partnerTokenExpires.
        return if (if (partnerName == null) that.partnerName != null else partnerName != that.partnerName) false else if (if (partnerAccountId == null) that.partnerAccountId != null else partnerAccountId != that.partnerAccountId) false else if (if (partnerAccessToken == null) that.partnerAccessToken != null else partnerAccessToken != that.partnerAccessToken) false else partnerTokenExpires == that.partnerTokenExpires
    }

    /**
     * Uses the same six values as equals with the usual multiply-by-31 chaining, so enabled never
     * affects the hash.
     */
    override fun hashCode(): Int {
        var result = partnerAppId.hashCode()
        result = 31 * result + partnerId.hashCode()
        result = 31 * result + partnerName.hashCode()
        result = 31 * result + partnerAccountId.hashCode()
        result = 31 * result + partnerAccessToken.hashCode()
        result = 31 * result + partnerTokenExpires.hashCode()
        return result
    }

}
