/*
 * Holds one user's membership state as parsed by Gson from the keys in each SerializedName, plus a
 * list of ProfitInfo records that describe trial and benefit status. Membership checks compare
 * integer flags with 1. Benefit queries scan profitInfoList for the first entry of a given type,
 * and the named wrappers pass fixed type numbers such as 1, 2, 3 and 5. Three comparison methods
 * check two instances against each other to spot changes in benefits, badge icons or membership
 * fields. The two icon strings are declared in the class body, so the generated equals, hashCode,
 * copy and toString leave them out.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection, so the class and its members are kept through code
 * shrinking.
 */
@Keep
data class VipInfo(
    /**
     * 绿钻八级 效期截止点
     */
    @SerializedName(value="eight_end_time")
    val eightEndTime: String,
    /**
     * 绿钻八级 开通标志 1 开通，0未开通
     */
    @SerializedName(value="eight_flag")
    val eightFlag: Int,
    /**
     * 绿钻八级 效期起始点
     */
    @SerializedName(value="eight_start_time")
    val eightStartTime: String,
    /**
     * 绿钻普通 效期截止点
     */
    @SerializedName(value="green_vip_end_time")
    val greenVipEndTime: String,
    /**
     * 绿钻普通 开通标志 1 开通，0未开通
     */
    @SerializedName(value="green_vip_flag")
    val greenVipFlag: Int,
    /**
     * 绿钻普通 效期起始点
     */
    @SerializedName(value="green_vip_start_time")
    val greenVipStartTime: String,
    /**
     * 绿钻豪华 效期截止点
     */
    @SerializedName(value="super_green_vip_end_time")
    val superGreenVipEndTime: String,
    /**
     * 绿钻超豪华 开通标志 1 开通，0未开通
     */
    @SerializedName(value="super_green_vip_flag")
    val superGreenVipFlag: Int,
    /**
     * 绿钻豪华 效期起始点
     */
    @SerializedName(value="super_green_vip_start_time")
    val superGreenVipStartTime: String,
    /**
     * 超级绿钻 效期起始点
     */
    @SerializedName(value="huge_vip_start_time")
    val hugeVipStartTime: String,
    /**
     * 超级绿钻 效期截止点
     */
    @SerializedName(value="huge_vip_end_time")
    val hugeVipEndTime: String,
    /**
     * 超级绿钻 开通标志 1 开通，0未开通
     */
    @SerializedName(value="huge_vip_flag")
    val hugeVipFlag: Int,
    /**
     * 绿钻十二级 效期截止点
     */
    @SerializedName(value="twelve_end_time")
    val twelveEndTime: String,
    /**
     * 绿钻十二级 开通标志 1 开通，0未开通
     */
    @SerializedName(value="twelve_flag")
    val twelveFlag: Int,
    /**
     * 绿钻十二级 效期起始点
     */
    @SerializedName(value="twelve_start_time")
    val twelveStartTime: String,
    /**
     * 年费绿钻普通 开通标志  1 开通，0未开通
     */
    @SerializedName(value="year_green_vip_flag")
    val yearGreenVipFlag: Int,
    /**
     * 绿钻等级
     */
    @SerializedName(value="icur_level")
    val vipLevel: Int,
    /**
     * 臻品音质事件，0-未开通，1-开通还在试听中
     */
    @Deprecated("已废弃，使用[getProfitInfoByType]方法获取试用权益状态")
    @SerializedName(value="excSound2Rt")
    val excellentQualityUsing: Int? = 0,
    /**
     * 是否已使用过臻品，0-未使用，1-已经使用
     */
    @Deprecated("已废弃，使用[getProfitInfoByType]方法获取试用权益状态")
    @SerializedName(value="excSound2Used")
    val excellentQualityTried: Int = 0,
    /**
     * 臻品音质剩余试用时间
     */
    @Deprecated("已废弃，使用[getProfitInfoByType]方法获取试用权益状态")
    @SerializedName(value="excSound2Left")
    val excellentQualityTryTimeLeft: Int = 0,
    /**
     * 全景事件，0-未开通，1-开通还在试听中
     */
    @Deprecated("已废弃，使用[getProfitInfoByType]方法获取试用权益状态")
    @SerializedName(value="panoramicSound")
    val galaxyQualityUsing: Int? = 0,
    /**
     * 是否已使用过全景，0-未使用，1-已经使用
     */
    @Deprecated("已废弃，使用[getProfitInfoByType]方法获取试用权益状态")
    @SerializedName(value="panoramicSoundUsed")
    val galaxyQualityTried: Int = 0,
    /**
     * 全景音质剩余试用时间
     */
    @Deprecated("已废弃，使用[getProfitInfoByType]方法获取试用权益状态")
    @SerializedName(value="panoramicSoundLeft")
    val galaxyQualityTryTimeLeft: Int = 0,
    @SerializedName(value="profit_info")
    val profitInfoList: ArrayList<ProfitInfo>? = null,
    /**
     * 是否自动续费超级绿钻 0 未自动续费 1自动续费
     */
    @SerializedName(value="super_auto_pay")
    val superAutoPay: Int = 0,
    /**
     * 是否自动续费绿钻 0 未自动续费 1自动续费
     */
    @SerializedName(value="pay_pack_auto_pay")
    val payPackAutoPay: Int = 0,
    /**
     * 是否自动续费超级绿钻 0 未自动续费 1自动续费
     */
    @SerializedName(value="huge_auto_pay")
    val hugeAutoPay: Int = 0,
    /**
     * 是否开通全能绿钻，1表示开通，0表示没有开通
     */
    @SerializedName(value="year_huge_vip_flag")
    val yearHugeVipFlag: Int = 0,
    /**
     * 是否是听书VIP 1-是，0-不是
     */
    @SerializedName(value="lm_flag")
    val longAudioVip: Int = 0,
    /**
     * 听书VIP开始时间
     */
    @SerializedName(value="lm_start")
    val longAudioVipStartTime: String,
    /**
     * 听书VIP结束时间
     */
    @SerializedName(value="lm_end")
    val longAudioVipEndTime: String,
    /**
     * 跟VIP相关
     */
    @SerializedName(value="start_time")
    val partnerVipStartTime: String = "",
    @SerializedName(value="end_time")
    val partnerVipEndTime: String = "",
    @SerializedName(value="vip_pay_page")
    val partnerVipPayPage: String = "",
    @SerializedName(value="vip_flag")
    val partnerVipFlag: Int = 0,
    /**
     * 绿钻用户的昵称
     */
    @SerializedName(value="nick_name")
    val nickName: String = "",
    /**
     * 绿钻用户头像的网络路径
     */
    @SerializedName(value="head_img_url")
    val avatarUrl: String = "",
    /**
     * 勋章Icon数组
     */
    @SerializedName(value="userinfo_ui")
    val userIconsUI: UserIconsUI? = null,
) {
    // These are mutable, start empty and are set after construction. isSameVip and the data-class
    // equality both ignore them.
    var greenVipIcon = ""
    var hugeVipIcon = ""
    /**
     * is it vip, uncategorized.
     *
     * @return true means vip
     */
    fun isVip(): Boolean {
        // Returns true if any one of seven flags is 1. For example, a user with only
        // partnerVipFlag = 1 counts as a member. yearHugeVipFlag and longAudioVip are not checked
        // here.
        return greenVipFlag == 1 || eightFlag == 1 || twelveFlag == 1 || yearGreenVipFlag == 1 || 1 == superGreenVipFlag || 1 == hugeVipFlag || partnerVipFlag == 1
    }

    /**
     * is it super vip, uncategorized.
     *
     * @return true means super vip
     */
    fun isSuperVip(): Boolean {
        // Only hugeVipFlag counts, so superGreenVipFlag = 1 on its own returns false.
        return 1 == hugeVipFlag
    }

    /**
     * return true   means   绿钻八级或十二级
     */
    fun isFFBVip(): Boolean {
        // Looks only at the level-eight and level-twelve flags and ignores every other membership
        // flag.
        return eightFlag == 1 || twelveFlag == 1
    }


    // A hugeVipFlag of 1 grants this without lm_flag being set.
    fun isLongAudioVip(): Boolean {
        return longAudioVip == 1 || hugeVipFlag == 1
    }

    // Result depends on the benefit entry of this type. If there is no entry, or canTry is false,
    // the answer is false. If it was already used (used = 1), it needs remaining time. Otherwise
    // the answer is true. Example: canTry true, used 1, remainTime 0 gives false; the same with
    // used 0 gives true whatever remainTime is.
    fun canTryProfitByType(profitInfoType: Int): Boolean {
        val targetInfo = getProfitInfoByType(profitInfoType) ?: return false

        if (!targetInfo.canTry) {
            return false
        } else if (targetInfo.used == 1) {
            return targetInfo.remainTime > 0
        }

        return true
    }

    fun getProfitInfoByType(profitInfoType: Int): ProfitInfo? {
        // Returns null when the list is null or has no entry of that type. When the same type
        // appears more than once, only the first entry is ever returned, whatever its status.
        return profitInfoList?.firstOrNull { it.type == profitInfoType }
    }

    // Only entries of type 20 are considered. A match needs a non-null soundEffectType whose
    // effectId and effectType equal the item's sdkId and sdkType.
    fun getProfitInfoBySoundEffect(effectItem: SoundEffectItem): ProfitInfo? {
        return profitInfoList?.firstOrNull {
            if (it.type != 20) {
                return@firstOrNull false
            }
            val effectInfo = it.soundEffectType
            effectInfo != null && effectInfo.effectId == effectItem.sdkId && effectInfo.effectType == effectItem.sdkType
        }
    }


    // Matches on type alone, the same as getProfitInfoByType, so it can return an entry whose
    // status is not 1.
    fun getFreeLimitedTimeProfitInfo(profitInfoType: Int): ProfitInfo? {
        return profitInfoList?.firstOrNull { it.type == profitInfoType }
    }

    // True only when some entry of this type has status 1.
    fun freeLimitedTime(profitInfoType: Int): Boolean {
        return freeLimitedTimeProfitInfo(profitInfoType) != null
    }

    // Both conditions are tested inside the search, so a status-1 entry is found even if an
    // earlier entry of the same type has another status.
    fun freeLimitedTimeProfitInfo(profitInfoType: Int): ProfitInfo? {
        return profitInfoList?.firstOrNull {
            it.type == profitInfoType && it.status == 1
        }
    }

    // Reads the type-3 entry in profitInfoList, not the deprecated galaxyQualityTried field.
    fun isGalaxyQualityTried(): Boolean {
        return isProfitTriedByType(3)
    }

    // Reads the type-1 entry, not the deprecated excellentQualityTried field.
    fun isExcellentQualityTried(): Boolean {
        return isProfitTriedByType(1)
    }

    // A missing entry counts as not tried. Otherwise only used = 1 counts.
    fun isProfitTriedByType(profitInfoType: Int): Boolean {
        val targetInfo = getProfitInfoByType(profitInfoType) ?: return false
        return targetInfo.used == 1
    }

    // Only status 1 counts as an active trial. A missing entry gives false.
    fun isProfitTrying(profitInfoType: Int): Boolean {
        val targetInfo = getProfitInfoByType(profitInfoType) ?: return false
        return targetInfo.status == 1
    }

    fun isExcellentQualityTrying(): Boolean {
        return isProfitTrying(1)
    }

    // Applies the canTryProfitByType rules to type 1.
    fun canTryExcellentQuality(): Boolean {
        return canTryProfitByType(1)
    }

    fun isGalaxyQualityTrying(): Boolean {
        return isProfitTrying(3)
    }

    // Applies the canTryProfitByType rules to type 3.
    fun canTryGalaxyQuality(): Boolean {
        return canTryProfitByType(3)
    }

    // Returns the first type-2 entry, whatever its status, or null.
    fun getDolbyProfitInfo(): ProfitInfo? {
        return getProfitInfoByType(2)
    }

    @Deprecated("use [isExcellentQualityTrying] instead")
    fun isEQTrying(): Boolean {
        return isProfitTrying(1)
    }

    /**
     * 判断是否有声音新增权益的变化
     *
     */
    fun isProfitInfoChange(other: VipInfo): Boolean {
        // Two null lists mean no change.
        if (this.profitInfoList == null && other.profitInfoList == null) {
            return false
        } else if (this.profitInfoList?.size != other.profitInfoList?.size) {
            return true
        }

        // 两个列表都存在且长度相同，按类型逐项比较
        val infoMap = HashMap<Int, ProfitInfo>()
        // Entries are keyed by type. If this list repeats a type, the later entry overwrites the
        // earlier one.
        this.profitInfoList?.forEach {
            infoMap[it.type] = it
        }

        other.profitInfoList?.forEach {
            // A type found only in other gives a null lookup, which differs from the entry and
            // reports a change.
            val info = infoMap[it.type]
            // Matching types are compared with equals, so any difference ProfitInfo's equality
            // detects counts as a change.
            if (info != it) {
                return true
            }
        }

        // Reached only when every entry of other matched an entry of this list of the same type.
        return false
    }

    // A badge list present on only one side counts as a change, and two absent lists count as no
    // change.
    fun isVipIconsChange(other: VipInfo): Boolean {
        val imageUrlList1 = this.userIconsUI?.iconlist
        val imageUrlList2 = other.userIconsUI?.iconlist
        if (imageUrlList1 == null && imageUrlList2 == null) {
            return false
        }
        // 仅一方有勋章列表时视为有变化
        if (imageUrlList1 == null || imageUrlList2 == null) {
            return true
        }
        if (imageUrlList1.size != imageUrlList2.size) {
            return true
        }
        // Pairs badges by position, so order matters. For example, [a, b] against [b, a] reports a
        // change even though the contents are the same.
        return imageUrlList1.zip(imageUrlList2).map { it.first == it.second }
            .any { !it }
    }

    fun isFreeLimitedTimeForVocalAccompany(): Boolean {
        // Type 5 counts only when an entry of that type has status 1.
        return freeLimitedTime(5)
    }

    fun vocalAccompanyProfitInfo(): ProfitInfo? {
        // Returns the first type-5 entry with status 1, or null.
        return freeLimitedTimeProfitInfo(5)
    }

    /**
     * other 和 this VipInfo 的会员信息是否一致
     */
    fun isSameVip(other: VipInfo): Boolean {
        // The same instance is trivially equal, which skips every field check.
        if (this === other) return true
        // Fields are checked one by one and the first difference returns false. The trial
        // time-left fields, the pay page, nickname, avatar, badges, profitInfoList and the icon
        // strings are not compared.
        if (eightEndTime != other.eightEndTime) return false
        if (eightFlag != other.eightFlag) return false
        if (eightStartTime != other.eightStartTime) return false
        if (greenVipEndTime != other.greenVipEndTime) return false
        if (greenVipFlag != other.greenVipFlag) return false
        if (greenVipStartTime != other.greenVipStartTime) return false
        if (superGreenVipEndTime != other.superGreenVipEndTime) return false
        if (superGreenVipFlag != other.superGreenVipFlag) return false
        if (superGreenVipStartTime != other.superGreenVipStartTime) return false
        if (hugeVipStartTime != other.hugeVipStartTime) return false
        if (hugeVipEndTime != other.hugeVipEndTime) return false
        if (hugeVipFlag != other.hugeVipFlag) return false
        if (twelveEndTime != other.twelveEndTime) return false
        if (twelveFlag != other.twelveFlag) return false
        if (twelveStartTime != other.twelveStartTime) return false
        if (yearGreenVipFlag != other.yearGreenVipFlag) return false
        if (vipLevel != other.vipLevel) return false
        if (excellentQualityUsing != other.excellentQualityUsing) return false
        if (excellentQualityTried != other.excellentQualityTried) return false
        if (galaxyQualityUsing != other.galaxyQualityUsing) return false
        if (galaxyQualityTried != other.galaxyQualityTried) return false
        if (superAutoPay != other.superAutoPay) return false
        if (payPackAutoPay != other.payPackAutoPay) return false
        if (hugeAutoPay != other.hugeAutoPay) return false
        if (yearHugeVipFlag != other.yearHugeVipFlag) return false
        if (longAudioVip != other.longAudioVip) return false
        if (longAudioVipStartTime != other.longAudioVipStartTime) return false
        if (longAudioVipEndTime != other.longAudioVipEndTime) return false
        if (partnerVipFlag != other.partnerVipFlag) return false
        if (partnerVipStartTime != other.partnerVipStartTime) return false
        if (partnerVipEndTime != other.partnerVipEndTime) return false
        // Every compared membership field matched.
        return true
    }
}
