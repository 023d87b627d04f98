package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * User benefits
 */
@Parcelize
data class UserProfit(
    /**
     * Rest time in seconds
     */
    @SerializedName("rest_time") val time: Long? = null,

    /**
     * Status
     *
     * 0, 3: no trial tips are shown
     * 1: trial （试用）
     * 2: trial remaining （试用剩余）
     */
    @SerializedName("status") val status: Int? = null,

    @SerializedName("free_id") val freeId: Int? = null
) : Parcelable {

    /**
     * If the user is under a free trial，Return true
     */
    fun isInTrial() = status == 2 && (time ?: 0) > 0

    /**
     * Short Trial
     * Status 0 or 3 will return ""
     * Status 2 will return "试用剩余1天" ，"试用剩余2天"...
     * Status 1 will return "1天试用" ，"2天试用"...
     */
    fun shortTrialTips(): String {
        // Null or any other status falls through, so it gets neither prefix nor suffix.
        if (status == 0 || status == 3) return ""

        var pre = ""
        if (status == 2) {
            pre = "试用剩余"
        }
        var suffix = ""
        if (status == 1) {
            suffix = "试用"
        }
        val t = time ?: 0
        // 86400 seconds per day, truncated: 172800 gives "试用剩余2天", 100000 gives "试用剩余1天".
        val days = t / 86400
        if (days > 0) {
            return "$pre${days}天$suffix"
        }
        // Less than a full day, including null or zero time, still shows one day.
        return "${pre}1天$suffix"
    }

    /**
     * Trial tips to display
     * Status 0 or 3, or less than a minute of time left, will return ""
     * Status 2 will return "试用剩余1天" ，"试用剩余2小时"...
     * Status 1 will return "1分钟试用" ，"2分钟试用"...
     */
    fun trialTips(): String {
        if (status == 0 || status == 3) return ""

        var pre = ""
        if (status == 2) {
            pre = "试用剩余"
        }
        var suffix = ""
        if (status == 1) {
            suffix = "试用"
        }
        val t = time ?: 0
        val days = t / 86400
        if (days > 0) {
            return "$pre${days}天$suffix"
        }
        // Only reached below one day, so hours range 0 to 23; 7200 gives 2小时.
        val hours = t / 3600
        if (hours > 0) {
            return "$pre${hours}小时$suffix"
        }
        val minutes = t / 60
        if (minutes >= 1) {
            return "$pre${minutes}分钟$suffix"
        }
        // Less than 60 seconds yields "" even for status 1 or 2.
        return ""
    }
}
