/*
 * Style description read by Gson and made Parcelable through the Parcelize plugin, so it can be
 * passed between Android components. Every property except statusBarColor is open, so subclasses
 * can override it. statusBarColor is the only String that is non-null, and it defaults to empty.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
open class StyleData(
    @SerializedName("id") open var id: Long? = 0,
    @SerializedName("name") open var name: String? = null,
    @SerializedName("vip_level") open val vipLevel: Int = 0,
    @SerializedName("type") open var type: Int = 0,
    @SerializedName("block_url") open val blockUrl: String? = null,
    @SerializedName("pack") open val zipUrl: String? = null,
    @SerializedName("pack_md5") open var zipMd5: String? = null,
    @SerializedName("pic_list") open val previewUrl: Map<String, String>? = null,
    @SerializedName("user_profit") open val userProfit: UserProfit? = null,
    @SerializedName("otherUserProfit") open val otherProfit: Map<String, UserProfit>? = null,
    @SerializedName("can_use") open var canUse: Boolean? = false,
    @SerializedName("statusBarColor") val statusBarColor: String = "",
) : Parcelable
