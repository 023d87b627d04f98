/*
 * Carries one Gson-deserialized, Parcelable offer and derives display facts from it: whether its
 * price differs from its market price, a period label, and a category-tag check.
 */
package com.tencent.qqmusicwatch.response

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class WatchCashItem(
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("product")
    val product: Product,
    @SerializedName("pack")
    val pack: Pack,
    @SerializedName("upgrade")
    val upgrade: Upgrade,
    @SerializedName("incentive")
    val incentive: Incentive,
    @SerializedName("categoryTag")
    val categoryTag: String,
    @SerializedName("marketingActivity")
    val marketingActivity: MarketingActivity,
) : Parcelable {

    fun hasDiscountPrice() = product.marketPrice != product.price

    /**
     * Units 1 to 3 keep periodNumber with day, week or month text, while units 4, 5 and 6 multiply
     * it by 3, 6 and 12 into months; for example, unit 5 with number 2 gives 12个月, and any other
     * unit gives empty text.
     */
    fun getTimeText(): String = when (product.periodUnit) {
        1 -> "${product.periodNumber}天"
        2 -> "${product.periodNumber}周"
        3 -> "${product.periodNumber}个月"
        4 -> "${product.periodNumber * 3}个月"
        5 -> "${product.periodNumber * 6}个月"
        6 -> "${product.periodNumber * 12}个月"
        else -> ""
    }

    fun isSuperGreen() = categoryTag == "hhlz"
}
