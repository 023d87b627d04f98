/*
 * Holds one sound-quality privilege as read by Gson. Equality compares remainTime only by whether
 * any time is left, not by its exact value. canTry() combines the server flag with the used count.
 * The companion constants name the quality and effect type codes.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * 音质特权信息
 */
data class ProfitInfo(
    @SerializedName("type") val type: Int,
    @SerializedName("status") val status: Int,
    @SerializedName("remainTime") val remainTime: Int,
    @SerializedName("used") val used: Int,
    @SerializedName("canTry") val canTry: Boolean = true,
    @SerializedName("soundEffectType") val soundEffectType: SoundEffectInfo? = null
) {
    /**
     * True only when used is 0 and canTry is true; used = 1 gives false even when canTry is true.
     */
    fun canTry() = used == 0 && canTry

    data class SoundEffectInfo(
        @SerializedName("effectType") val effectType: Int = 0,
        @SerializedName("effectId") val effectId: Int = 0,
    )

    /**
     * remainTime counts only by sign here: 120 and 30 are equal, but 30 and 0 are not.
     */
    override fun equals(other: Any?): Boolean {
        val otherP = other as? ProfitInfo
        //类型、音效类型、状态、剩余时长是否有余量、使用情况及可试听均一致时，才认为是音质特权一样
        return otherP != null &&
                this.type == otherP.type &&
                this.soundEffectType == otherP.soundEffectType &&
                this.status == otherP.status &&
                !isReMainStatusChange(this.remainTime, otherP.remainTime) &&
                this.used == otherP.used &&
                this.canTry == otherP.canTry
    }

    /**
     * Mixes only fields that equals compares exactly, so two objects that equals accepts always
     * get the same hash.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + status
        result = 31 * result + used
        result = 31 * result + canTry.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProfitInfo(type=$type, status=$status, remainTime=$remainTime, used=$used, canTry=$canTry)"
    }

    /**
     * True when exactly one value is positive; 0 and negative numbers both count as none left.
     */
    private fun isReMainStatusChange(otherRemain: Int, remain: Int) = otherRemain > 0 && remain <= 0
            || otherRemain <= 0 && remain > 0

    companion object {
        /**
         * 极光
         */
        const val QUALITY_TYPE_EXCELLENT = 1

        /**
         * 杜比
         */
        const val QUALITY_TYPE_DOLBY = 2

        /**
         * 银河
         */
        const val QUALITY_TYPE_GALAXY = 3

        /**
         * 母带
         */
        const val QUALITY_TYPE_MASTERTAPE = 4

        /**
         * 伴奏
         */
        const val QUALITY_TYPE_ACCOM = 5

        /**
         * 音效
         */
        const val SOUND_EFFECT_TYPE = 20

        /**
         * 音乐疗法
         */
        const val MUSIC_THERAPY_TYPE = 7
    }
}
