/*
 * Maps integer quality ids to two kinds of checks: what a SongInfo carries (hasQuality,
 * isQualitySwitchOn, hasPlayableLink, getQualitySize) and what the logged-in account may play. For
 * the account side, getVipProfitFlag reads per-quality flags from CommonConfigManager and
 * getPlayErrorCode turns them plus VipInfo into a numeric code. getQualityTip turns that code into
 * a message. The object keeps no state of its own: each call reads config and login state again,
 * so results follow whatever CommonConfigManager and the login module hold at that moment.
 */
package com.tencent.qqmusic.openapisdk.business_common.config

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.model.VipProfitFlag
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.QualityIdentityAccess
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.util.SongSwitch

object SongQualityManager {

    const val TAG = "SongQualityManager"

    /**
     * 判断音质对应的开关位是否打开
     */
    fun isQualitySwitchOn(songInfo: SongInfo, quality: Int): Boolean {
        // A missing action gives an empty switch string, so every switch-based case below is
        // tested against ""; iotSwitch stays nullable and is passed through unchanged.
        val switch = songInfo.action?.switch ?: ""
        val iotSwitch = songInfo.action?.iotSwitch2
        // Each quality id picks one bit position; ids 0 and 4 share bit 1, 18/19 share 42 and
        // 23/24 share 54. Unlisted ids return false, so a new quality needs a case here as well as
        // in hasQuality and getVipProfitFlag.
        return when (quality) {
            0 -> SongSwitch.isSwitchEnable(switch, 1)
            6 -> SongSwitch.isSwitchEnable(switch, 3)
            4 -> SongSwitch.isSwitchEnable(switch, 1)
            5 -> SongSwitch.isSwitchEnable(switch, 2)
            // 臻品音质
            14 -> songInfo.hasQualityExcellent() && hasSwitchOrTry(songInfo)
            // 臻品母带[HR]
            13 -> SongSwitch.isSwitchEnable(switch, 28)
            // 沉浸环绕声
            12 -> SongSwitch.isSwitchEnable(switch, 35)
            //WANOS
            17 -> SongSwitch.isSwitchEnable(switch, 68)
            // 高品质伴奏
            16 -> SongSwitch.isSwitchEnable(switch, 51)
            // For 15 the bit depends on isGalaxy714Type: bit 65 when true, bit 45 otherwise.
            15 -> if (songInfo.isGalaxy714Type) {
                SongSwitch.isSwitchEnable(switch, 65)
            } else {
                SongSwitch.isSwitchEnable(switch, 45)
            }

            19,
            18 -> SongSwitch.isSwitchEnable(switch, 42)

            20 -> SongSwitch.isSwitchEnable(switch, 38)
            // Quality 22 reads its bit from iotSwitch2, not from switch.
            22 -> SongSwitch.isSwitchEnable(iotSwitch, 2)

            23,
            24 -> SongSwitch.isSwitchEnable(switch, 54)

            else -> false
        }
    }

    /**
     * Only standard, HQ and SQ links or a playable trial count; an LQ link alone gives false.
     * hasPlayableLink uses this for 14 and for effect-type 15 songs.
     */
    fun hasAnyLink(song: SongInfo): Boolean {
        return song.hasLinkStandard()
                || song.hasLinkHQ()
                || song.hasLinkSQ()
                || song.canPlayTry()
    }

    /**
     * Quality 14 has no bit of its own: isQualitySwitchOn accepts it when the song has the
     * excellent quality and any of bits 1, 2 or 3 is set or a trial is playable.
     */
    fun hasSwitchOrTry(song: SongInfo): Boolean {
        // 开关或者试听
        val switch = song.action?.switch ?: ""
        return SongSwitch.isSwitchEnable(switch, 3)
                || SongSwitch.isSwitchEnable(switch, 2)
                || SongSwitch.isSwitchEnable(switch, 1)
                || song.canPlayTry()
    }

    /**
     * 判断用户是否能播放quality
     */
    fun canPlayQuality(quality: Int): Boolean {
        // Without VipInfo this returns false before any config lookup, even for qualities normal
        // users may play.
        val vip = Global.getLoginModuleApi().getVipInfo() ?: return false
        val group = getQualityGroup(quality)
        // Allowed when the error code is 0 or the user is trialling the quality's group; ungrouped
        // qualities pass -1 to isProfitTrying.
        return getPlayErrorCode(quality, vip) == 0 || vip.isProfitTrying(group)
    }

    /**
     * The vip default is taken only when the caller omits it; passing null explicitly skips every
     * membership check below.
     */
    fun getPlayErrorCode(
        quality: Int,
        vip: VipInfo? = Global.getLoginModuleApi().getVipInfo(),
    ): Int {
        var ret = 0
        val vipFlag = getVipProfitFlag(quality)
        // 未登录，且该音质普通用户无权限时
        if (!Global.getLoginModuleApi().isLoggedIn() && vipFlag?.normalUser == false) {
            ret = 210
        }

        // greenVip is tested before hugeVip. For example, with normalUser=false, greenVip=true,
        // hugeVip=true and a user who is vip but not super vip, the result is 0, because hugeVip
        // is never reached. If neither flag is set, the result is 500.
        if (vip != null && ret == 0) {
            if (vipFlag != null && !vipFlag.normalUser) {
                when {
                    // green vip only
                    vipFlag.greenVip -> {
                        if (!vip.isVip()) return 200
                    }
                    // huge vip only
                    vipFlag.hugeVip -> {
                        if (!vip.isSuperVip()) return 208
                    }
                    // disabled
                    else -> {
                        return 500
                    }
                }
            }
        }
        // Membership failures return early, so the log calls are reached only with 0 or 210; this
        // detailed line therefore logs only the login case.
        if (ret != 0) {
            MLog.i(TAG, "[canPlayQuality] vipFlag:$vipFlag  VIP:${vip?.isVip()}  SUPER VIP:${vip?.isSuperVip()} ")
        }
        MLog.i(TAG, "[canPlayQuality] quality is $quality  ret is $ret")
        return ret
    }

    /**
     * 判断vip会员是否有音效权限
     */
    fun getSoundEffectErrorCode(
        vip: VipInfo? = Global.getLoginModuleApi().getVipInfo(),
    ): Int {
        // A null vip gives 210 at once, without reading config.
        if (vip == null) return 210
        // Uses the default config when none is loaded, so the checks below always have a config.
        val config = CommonConfigManager.getConfig() ?: kotlin.run {
            MLog.i(TAG, "canUseSoundEffect use default")
            CommonConfigManager.getDefaultConfig()
        }
        // The return inside also leaves the method whenever vipSoundEffect exists; greenVip wins
        // over hugeVip, and with both false the result is 0.
        config.vipProfitConfig?.vipSoundEffect?.also {
            return when {
                it.greenVip && !vip.isVip() -> 200
                it.hugeVip && !vip.isSuperVip() -> 208
                else -> 0
            }
        }
        // 1 means config has no vipSoundEffect entry; getQualityTip has no text for it.
        return 1
    }

    /**
     * 计费透传参数
     */
    fun getPayAccessInfo(access: QualityIdentityAccess?, quality: Int): PayAccessInfo? {
        if (access == null) return null
        // Quality 14 sends the fixed literal 128 instead of a field of access; unlisted ids send
        // 0. 18/19 share FLYRA and 23/24 share DTS.
        val value = when (quality) {
            0 -> access.LQ
            6 -> access.SQ
            4 -> access.STANDARD
            5 -> access.HQ
            13 -> access.XQ

            15 -> access.ATMOS
            14 -> 128

            17 -> access.WANOS
            20 -> access.VINYL
            22 -> access.SQ_SR

            12 -> access.DOLBY

            19,
            18 -> access.FLYRA

            23,
            24 -> access.DTS

            else -> 0
        }
        return PayAccessInfo.new(value)
    }

    /**
     * 获取音质播放错误文案
     */
    fun getQualityTip(code: Int): String {
        // Any other code, including 0, 500 and 1, maps to an empty string, so a caller cannot tell
        // success from an unmapped code by the text alone.
        return when (code) {
            200 -> {
                "该音质需要会员身份"
            }

            208 -> {
                "该音质需要超级会员身份"
            }

            210 -> {
                "该音质需要登录"
            }

            205 -> {
                "该音质未配置权限，请联系PM开启对应音质权限"
            }

            else -> {
                ""
            }
        }
    }

    // 获取音质对应的权益试用分组
    fun getQualityGroup(quality: Int): Int {
        // Only 12, 14, 15, 18 and 19 have trial groups; 18 and 19 share group 4, and every other
        // id gives -1.
        return when (quality) {
            12 -> 2
            14 -> 1
            15 -> 3
            19, // Flyra的Group与FLYRA等级聚合
            18 -> 4

            else -> -1
        }
    }

    // 试听权益类型：有试用分组的音质取分组号，其余为0（非试听音质）
    fun getProfitType(quality: Int): Int = getQualityGroup(quality).coerceAtLeast(0)

    /**
     * 获取双音质等级之前的优先级顺序
     * @return 从高到低的音质ID列表（不可播放的音质会被过滤）
     */
    fun getSortedQualityIds(quality: Int): List<Int> {
        // The input only picks the pair (6 with 22, or 18 with 19), so asking for 22 may return
        // [6]. Example: both enabled with sequence 3 for 6 and 1 for 22 gives [22, 6]; equal
        // sequences keep 6 (or 18) first.
        return when (quality) {
            6,
            22 -> {
                val sqFlag = getVipProfitFlag(6)
                val sqQmcxFlag = getVipProfitFlag(22)
                
                // 处理边界情况
                if (sqFlag == null || sqQmcxFlag == null) {
                    // If either flag is missing, [6] is returned without checking whether 6 itself
                    // is disabled.
                    return listOf(6)
                }
                
                // 两个都不可播放，返回空列表
                if (sqFlag.isDisabled() && sqQmcxFlag.isDisabled()) {
                    return emptyList()
                }
                
                // 一个不可播放，只返回可播放的那一个
                if (sqFlag.isDisabled() || sqQmcxFlag.isDisabled()) {
                    // At this point exactly one flag is disabled, so the other id is returned
                    // alone.
                    return if (sqFlag.isDisabled()) listOf(22) else listOf(6)
                }
                
                // 都可播放，按优先级排序（sequence 数值越小优先级越高）
                if (sqQmcxFlag.sequence < sqFlag.sequence) {
                    listOf(22, 6)
                } else {
                    listOf(6, 22)
                }
            }

            18,
            19 -> {
                val flyraFlag = getVipProfitFlag(18)
                val flyraPrefleixFlag = getVipProfitFlag(19)
                
                // 处理边界情况
                if (flyraFlag == null || flyraPrefleixFlag == null) {
                    // Same rule as the 6/22 pair: a missing flag returns [18] unchecked.
                    return listOf(18)
                }
                
                // 两个都不可播放，返回空列表
                if (flyraFlag.isDisabled() && flyraPrefleixFlag.isDisabled()) {
                    return emptyList()
                }
                
                // 一个不可播放，只返回可播放的那一个
                if (flyraFlag.isDisabled() || flyraPrefleixFlag.isDisabled()) {
                    return if (flyraFlag.isDisabled()) listOf(19) else listOf(18)
                }
                
                // 都可播放，按优先级排序（sequence 数值越小优先级越高）
                if (flyraPrefleixFlag.sequence < flyraFlag.sequence) {
                    listOf(19, 18)
                } else {
                    listOf(18, 19)
                }
            }

            else -> emptyList()
        }
    }

    /**
     * 判断SongInfo否在provider中存在播放链接
     *
     * @param containSwitch 为false时按开关判断，为true时按播放链接判断
     */
    fun hasPlayableLink(songInfo: SongInfo, quality: Int, containSwitch: Boolean = false): Boolean {
        // The song must carry the quality first. With the default containSwitch=false the switch
        // bit decides; with true, link presence decides.
        if (!hasQuality(songInfo, quality)) {
            return false
        }
        if (!containSwitch) {
            return isQualitySwitchOn(songInfo, quality)
        }
        return when (quality) {
            0 -> songInfo.hasLinkLQ()
            6 -> songInfo.hasLinkSQ()
            4 -> songInfo.hasLinkStandard()
            5 -> songInfo.hasLinkHQ()
            13 -> songInfo.hasLinkHiRes()
            // 高品质伴奏
            16 -> songInfo.hasLinkVocalAccompany()
            // 臻品音质
            14 -> hasAnyLink(songInfo)
            12 -> songInfo.hasLinkDolby()
            15 -> {
                // Effect-type songs accept any base link via hasAnyLink; others need a galaxy
                // link. isQualitySwitchOn instead branches on isGalaxy714Type.
                if (songInfo.isGalaxyEffectType) {
                    hasAnyLink(songInfo)
                } else {
                    songInfo.hasLinkGalaxy()
                }
            }
            else -> songInfo.getSongQuality(quality)?.url?.isNotEmpty() == true
        }
    }

    /**
     * For unlisted ids, a missing getSongQuality entry counts as size 0, so the quality is
     * reported absent.
     */
    fun hasQuality(songInfo: SongInfo, quality: Int): Boolean {
        return when (quality) {
            0 -> songInfo.hasQualityLQ()
            6 -> songInfo.hasQualitySQ()
            4 -> songInfo.hasQualityStandard()
            5 -> songInfo.hasQualityHQ()
            // 臻品母带[HR]
            13 -> songInfo.hasQualityHiRes()
            // 高品质伴奏
            16 -> songInfo.hasVocalAccompany()
            // 臻品音质
            14 -> songInfo.hasQualityExcellent()
            // 沉浸环绕声
            12 -> songInfo.hasQualityDolby()
            15 -> songInfo.hasQualityGalaxy()
            else -> (songInfo.getSongQuality(quality)?.size ?: 0) > 0
        }
    }

    /**
     * Returns the stored size widened to Long; unlisted ids with no quality entry give 0.
     */
    fun getQualitySize(songInfo: SongInfo, quality: Int): Long {
        return when (quality) {
            0 -> songInfo.sizeLQ
            6 -> songInfo.sizeSQ
            4 -> songInfo.sizeStandard
            5 -> songInfo.sizeHQ
            // 臻品母带[HR]
            13 -> songInfo.sizeHiRes
            // 高品质伴奏
            16 -> songInfo.sizeVocalAccompany
            // 臻品音质
            14 -> songInfo.sizeExcellent
            // 沉浸环绕声
            12 -> songInfo.sizeDolby
            15 -> songInfo.sizeGalaxy
            else -> songInfo.getSongQuality(quality)?.size ?: 0
        }.toLong()
    }

    /**
     * Each branch reads config on every call, so a null config gives null for all ids. Ids 0, 4
     * and 17 have no flag and are treated as open by getPlayErrorCode; 23 and 24 share the dts
     * flag.
     */
    fun getVipProfitFlag(quality: Int): VipProfitFlag? {
        return when (quality) {
            6 -> CommonConfigManager.getConfig()?.vipProfitConfig?.sq
            5 -> CommonConfigManager.getConfig()?.vipProfitConfig?.hq
            13 -> CommonConfigManager.getConfig()?.vipProfitConfig?.hires // 臻品母带[HR]
            16 -> CommonConfigManager.getConfig()?.vipProfitConfig?.accom // 高品质伴奏
            14 -> CommonConfigManager.getConfig()?.vipProfitConfig?.excellentSound // 臻品音质
            12 -> CommonConfigManager.getConfig()?.vipProfitConfig?.dolbySound // 沉浸环绕声
            18 -> CommonConfigManager.getConfig()?.vipProfitConfig?.masterSound // 超解析度语音增强
            20 -> CommonConfigManager.getConfig()?.vipProfitConfig?.vinyl // 黑胶
            15 -> CommonConfigManager.getConfig()?.vipProfitConfig?.atmosSound // atmos
            22 -> CommonConfigManager.getConfig()?.vipProfitConfig?.sqSr // 超解析度无损
            23,
            24 -> CommonConfigManager.getConfig()?.vipProfitConfig?.dts // DTS

            19 -> CommonConfigManager.getConfig()?.vipProfitConfig?.masterSRSound // FLYRA MASTER SR SOUND

            else -> null
        }
    }

    /**
     * 判断是否为特殊音质
     */
    fun isSpecialQuality(songInfo: SongInfo): Boolean {
        // True when the song has quality 17 or 20, or has quality 21 with songVersion exactly 823;
        // hasQuality falls back to the generic size check for all three.
        if (hasQuality(songInfo, 17) || hasQuality(songInfo, 20)
        ) {
            return true
        }

        if (hasQuality(songInfo, 21)
            && songInfo.songVersion != null && songInfo.songVersion == 823
        ) {
            return true
        }

        return false
    }

    /**
     * 音质权益是否被禁用
     */
    fun isQualityDisabled(quality: Int): Boolean {
        // A missing flag counts as not disabled, so unmapped qualities and a null config give
        // false.
        return getVipProfitFlag(quality)?.isDisabled() ?: false
    }
}
