/*
 * Picks the stream URL, encryption key and bit rate to play for a song, and turns the Galaxy,
 * Excellent and MasterSR sound effects on or off to match. getOnlineMusicInfo first honours a
 * quality the user picked for the current song (stored by setUserSetQuality) or an explicit bit
 * rate. After that it tries vocal accompaniment, then special qualities, then the stored preferred
 * quality, then a descending fallback chain that ends in the trial or standard stream. The three
 * userSet fields are shared mutable state: they apply only while the same song id is requested,
 * and they are cleared when a different song comes in without a bit rate or when reset runs.
 * bitRateToQuality and qualityToBitRate convert between bit rates and quality codes, and
 * adjustCurQuality reuses the same preference and per-song choice to decide which effects to
 * enable.
 */
package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.utils.getBitRate
import com.tencent.qqmusic.openapisdk.business_common.utils.hasLink
import com.tencent.qqmusic.openapisdk.business_common.utils.hasQualityAvailable
import com.tencent.qqmusic.openapisdk.business_common.utils.isMasterSr
import com.tencent.qqmusic.openapisdk.business_common.utils.isWanos
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.GalaxyAlgorithmQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.MasterSRManager
import com.tencent.qqmusic.qplayer.core.supersound.SQSRManager
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusiccommon.util.ApnManager

object AudioConfig {
    const val TAG = "AudioConfig"

    /**
     * -1 means no per-song choice. getOnlineMusicInfo and adjustCurQuality compare this id with
     * the song being handled before trusting userSetBitRate and userSetQuality.
     */
    var userSetSongId = -1L
    var userSetBitRate = -1
    var userSetQuality = -1

    // 播放时用户有设置过将会生效, 直到用户改变或者切歌时取消

    @Deprecated("SDK音质不用区分wifi")
    @JvmStatic
    fun getQualityId(quality: Int, isWifi: Boolean): Int {
        // Maps a quality to a separate id set for Wi-Fi and for other networks. For example, 12
        // becomes 16 on Wi-Fi and 17 otherwise. Any quality not listed gives 0 in both branches.
        return if (isWifi) {
            when(quality) {
                4 -> 4
                5 -> 5
                6 -> 6
                12 -> 16
                13 -> 12
                14 -> 14
                else -> 0
            }
        } else {
            when(quality) {
                4 -> 1
                5 -> 3
                6 -> 10
                12 -> 17
                13 -> 13
                14 -> 15
                else -> 0
            }
        }
    }

    /**
     * 获取可用的在线音乐信息,可播放链接、品质、码率
     * @param songInfo 歌曲
     * @param bitRate 如果外部指定码率,则以外部为准. 外部码率优先级高于当前设置的音质,并过滤当前设置的音质
     * @param onlyMain 表示只获取正式音质
     */
     @JvmStatic
     fun getOnlineMusicInfo(songInfo: SongInfo, bitRate: Int = -1, onlyMain: Boolean = false): OnlineMusicInfo {
         var targetQuality: Int
         var targetBitRate: Int
         // This branch runs for the song the user picked a quality for, or whenever a positive bit
         // rate is passed, even for another song.
         if (userSetSongId == songInfo.songId || bitRate > 0) {
             targetQuality = userSetQuality
             targetBitRate = userSetBitRate
             // An explicit bit rate overrides both stored values. For example, bitRate 2400 makes
             // bitRateToQuality return 13, so the HiRes URL is chosen. The stored userSet fields
             // are left unchanged here.
             if (bitRate > 0) {
                 targetBitRate = bitRate
                 targetQuality = bitRateToQuality(bitRate, songInfo)
             }
             //校验是否有播放权限
             if (SongQualityManager.hasPlayableLink(songInfo, targetQuality)) {
                 val varsInfo = when(targetQuality){
                     // LQ (0) has no URL field of its own, so it shares the standard URL and key.
                     // The returned rate is still targetBitRate.
                     0,  // LQ
                     4 -> OnlineMusicInfo(songInfo.standardUrl, songInfo.songEKeyStandard, targetBitRate)
                     5,  // HQ
                     22 -> OnlineMusicInfo(songInfo.hqUrl, songInfo.songEKeyHq, targetBitRate)
                     6 -> OnlineMusicInfo(songInfo.sqUrl, songInfo.songEKeySq, targetBitRate)
                     12 -> OnlineMusicInfo(songInfo.dolbyUrl, songInfo.songEKeyDolby, targetBitRate)
                     13 -> OnlineMusicInfo(songInfo.hiResUrl, songInfo.songEKeyHiRes, targetBitRate)
                     // When the song has Excellent, the base stream comes from
                     // getFallbackMusicInfo (SQ, then HQ, then standard, then trial). When it does
                     // not, the result has a null URL and key.
                     14 -> if (songInfo.hasQualityExcellent()) getFallbackMusicInfo(songInfo, onlyMain) else OnlineMusicInfo(null, null, targetBitRate)
                     // An effect-type Galaxy song has no standalone Galaxy stream, so it gets the
                     // fallback base stream. Any other song gets the dedicated Galaxy URL.
                     15 -> if (songInfo.isGalaxyEffectType) getFallbackMusicInfo(songInfo, onlyMain) else OnlineMusicInfo(songInfo.galaxyUrl, songInfo.songEKeyGalaxy, targetBitRate)
                     16 -> OnlineMusicInfo(songInfo.vocalAccompanyUrl, songInfo.songEKeyAccom, targetBitRate)
                     else -> {
                         // Qualities without a dedicated field are looked up in the song's quality
                         // list. A missing entry gives a null URL and key.
                         val quality = songInfo.getSongQuality(targetQuality)
                         OnlineMusicInfo(quality?.url, quality?.eKey, targetBitRate)
                     }
                 }

                 QLog.info(TAG, "用户已设置品质，直接返回对应url: $varsInfo")
                 return varsInfo
             }
             // 没有播放权限，再重新走逻辑选择一遍
             QLog.warn(TAG, "用户已设置品质，但是权限有变更，使用最新的权限获取url. userSetQuality:$userSetQuality")
         } else {
             // A new song with no explicit bit rate drops the previous per-song choice, so one
             // song's selection never carries over to the next.
             userSetSongId = -1L
             userSetBitRate = -1
             userSetQuality = -1
         }

         // Vocal accompaniment takes priority over every preference when it is enabled and the
         // song has link 16. The rate 640 maps back to quality 16 in bitRateToQuality.
         val isVocalAccompanyOpened = Global.getVocalAccompanyApi().isVocalEnabled()
         val hasLinkVocalAccompany = hasLink(songInfo, 16, onlyMain)
         if (isVocalAccompanyOpened && hasLinkVocalAccompany) {
             QLog.info(TAG, "getOnlineMusicInfo isVocalAccompanyOpened = $isVocalAccompanyOpened, hasLinkVocalAccompany = $hasLinkVocalAccompany")
             return OnlineMusicInfo(songInfo.vocalAccompanyUrl, songInfo.songEKeyAccom, 640)
         }
         val isWifi = ApnManager.isWifiNetwork()
         val preferQuality = QQPlayerPreferencesNew.preferQuality
         // For special-quality songs, Wanos, then VINYL, then FLAC_51 is returned directly. If
         // none of the three matches, execution continues with the normal preference logic.
         if (SongQualityManager.isSpecialQuality(songInfo)) {
             when {
                 isWanos(songInfo) -> {
                     QLog.info(TAG, "[getOnlineMusicInfo]:isWanos")
                     val songQuality = songInfo.getSongQuality(17)!!
                     val bitRate = songQuality.getBitRate()
                     return OnlineMusicInfo(songQuality.url, songQuality.eKey, bitRate)
                 }
                 SongQualityManager.hasQuality(songInfo, 20) -> {  // VINYL
                     val vinyl = songInfo.getSongQuality(20)
                     QLog.info(TAG, "[getOnlineMusicInfo]:VINYL:$vinyl")
                     // 2500 is the bit rate that bitRateToQuality maps back to 20.
                     return OnlineMusicInfo(vinyl?.url, vinyl?.eKey, 2500)
                 }
                 SongQualityManager.hasQuality(songInfo, 21) -> {  // FLAC_51
                     val flac51 = songInfo.getSongQuality(21)
                     QLog.info(TAG, "[getOnlineMusicInfo]:FLAC_51:$flac51")
                     return OnlineMusicInfo(flac51?.url, flac51?.eKey, 700)
                 }
             }
         }

         printSongQualityInfo(isWifi, songInfo, preferQuality, onlyMain)
         // Computed once, with onlyMain, and reused by every preference check below.
         val hasPreferQuality = hasLink(songInfo, preferQuality, onlyMain)

         // 判断是否有设置的音质,或者其他支持的品质
         if (preferQuality == 12 && hasPreferQuality) {  // 杜比
             // The fixed rates here and below (4000, 2400, 192) match the values bitRateToQuality
             // turns back into 12, 13 and 5.
             return OnlineMusicInfo(songInfo.dolbyUrl, songInfo.songEKeyDolby, 4000)

         } else if (preferQuality == 15 && hasPreferQuality &&  // 臻品
                 !songInfo.isGalaxyEffectType) {

             // Galaxy uses the song's own galaxyBitRate instead of a fixed value. Effect-type
             // songs are excluded because they have no standalone Galaxy link.
             return OnlineMusicInfo(songInfo.galaxyUrl, songInfo.songEKeyGalaxy, songInfo.galaxyBitRate)

         } else if (preferQuality == 13 && hasPreferQuality) {  // HiRes

             return OnlineMusicInfo(songInfo.hiResUrl, songInfo.songEKeyHiRes, 2400)

         } else if (preferQuality == 5 && hasPreferQuality) {   // 高品
             return OnlineMusicInfo(songInfo.hqUrl, songInfo.songEKeyHq, 192)

         } else {
             // Any other preference is served from the song's quality list, using that entry's bit
             // rate, but only if the link check passed.
             val songQuality = songInfo.getSongQuality(preferQuality)
             if (songQuality != null && hasPreferQuality) {
                 return OnlineMusicInfo(songQuality.url, songQuality.eKey, songQuality.getBitRate())
             }
         }

         // Runs only when a high-tier preference has no usable link, and walks down the tiers. For
         // example, preference 24 without a link tries Dolby first, then the standalone Galaxy
         // stream, then the base stream for the Galaxy effect or Excellent, then HiRes, then SQ,
         // then HQ.
         if (preferQuality in listOf(
                 6,                 //无损的值
                 12,                //杜比音效的值
                 13,                //HIRES的值
                 14,
                 15,                //臻品音质
                 18,
                 19,
                 22,
                 23,
                 24,
             )
         ) {
             // 如果设置的是无损比如杜比/无损，并且该权限已有播放权限
             if (preferQuality == 12 || preferQuality == 15 || preferQuality == 23 || preferQuality == 24) {
                 if (canPlayDolby(songInfo)) {  // 判断是否可以播放杜比
                     return OnlineMusicInfo(songInfo.dolbyUrl, songInfo.songEKeyDolby, 4000)
                 } else if (!songInfo.isGalaxyEffectType && hasLink(songInfo, 15, onlyMain)) {
                     // 效果版本不支持臻品
                     return OnlineMusicInfo(songInfo.galaxyUrl, songInfo.songEKeyGalaxy, songInfo.galaxyBitRate)
                 } else if (canPlayGalaxy(songInfo)) { // 判断是否可以播放臻品
                     return getFallbackMusicInfo(songInfo, onlyMain)
                 } else if (canPlayExcellent(songInfo)) {
                         return getFallbackMusicInfo(songInfo, onlyMain)
                 }
             }
             // These three preferences switch to the fallback base stream whenever Excellent is
             // playable.
             if ((preferQuality == 14 || preferQuality == 18 || preferQuality == 19)
                 && canPlayExcellent(songInfo)) {
                 return getFallbackMusicInfo(songInfo, onlyMain)
             }

             // 判断是否可以播放HiRes 普通无损和普通高品
             if (hasLink(songInfo, 13, onlyMain) && preferQuality != 6 && preferQuality != 22) {
                 return OnlineMusicInfo(songInfo.hiResUrl, songInfo.songEKeyHiRes, 2400)   // HiRes

             } else if (hasLink(songInfo, 6, onlyMain) && preferQuality != 22) {
                 return OnlineMusicInfo(songInfo.sqUrl, songInfo.songEKeySq, 700)  // 无损

             } else if (hasLink(songInfo, 5, onlyMain)) {
                 return OnlineMusicInfo(songInfo.hqUrl, songInfo.songEKeyHq, 192)
             }
         }
         // Any preference except 0 gets the standard stream if it has a link. Preference 0 skips
         // this step and reaches the trial or final standard result.
         if (preferQuality != 0
             && hasLink(songInfo, 4, onlyMain)
         ) {
             return OnlineMusicInfo(songInfo.standardUrl, songInfo.songEKeyStandard, 96)
         }

         // The trial stream has no encryption key and is reported at 48, which bitRateToQuality
         // maps to quality 4.
         if (!songInfo.canPlayWhole() && songInfo.canPlayTry()) {
             return OnlineMusicInfo(songInfo.try30Url, null, 48)    //试听
         }
         // This is the last resort, and it returns the standard stream without checking its link.
         return OnlineMusicInfo(songInfo.standardUrl, songInfo.songEKeyStandard, 96)
     }

    /**
     * 码率为700时, 若歌曲支持SQ_SR则返回SQ_SR音质, 否则返回SQ音质
     */
    @JvmStatic
    fun bitRateToQuality(bitRate: Int, song: SongInfo? = null): Int {
        // Several rates collapse onto one quality: 48, 96 and 128 give 4, and 4500, 5000 and 5100
        // give 15. 700 gives 22 only when SQSRManager allows SQ_SR for the song, otherwise 6. An
        // unknown rate is logged and gives -1.
        return when (bitRate) {
            24 -> 0
            48, 96, 128 -> 4
            192 -> 5
            640 -> 16
            700 -> if (SQSRManager.canPlaySQSR(song)) 22 else 6
            800 -> 6
            2400 -> 13
            2500 -> 20
            4000 -> 12
            4100 -> 24
            4200 -> 23
            4500, 5000, 5100 -> 15
            4800 -> 17
            5500 -> 18
            else -> {
                QLog.error(TAG, "getSongQuality: 不支持的BitRate=$bitRate")
                -1
            }
        }
    }

    @JvmStatic
    fun getSongSize(song: SongInfo, bitRate: Int): Int {
        // The size from the song's quality list wins. Otherwise a per-quality size field is used.
        // For example, 192 gives 5, which reads sizeHQ. An unknown rate (-1) or an unlisted
        // quality gives 0.
        val quality = bitRateToQuality(bitRate, song)
        return song.getSongQuality(quality)?.size ?: when (quality) {
            0 -> song.sizeLQ
            4 -> song.sizeStandard
            5 -> song.sizeHQ
            6 -> song.sizeSQ
            15 -> song.sizeGalaxy
            12 -> song.sizeDolby
            13 -> song.sizeHiRes
            16 -> song.sizeVocalAccompany
            else -> 0
        }
    }

    @JvmStatic
    fun qualityToBitRate(quality: Int, songInfo: SongInfo): Int {
        // The song's own entry is used only when its bit rate is positive. Otherwise the table
        // below applies.
        val songQuality = songInfo.getSongQuality(quality)
        if (songQuality != null) {
            val bitRate = songQuality.getBitRate()
            if (bitRate > 0) return bitRate
        }

        // For 14 and 19 the result depends on which links the song has, because it comes from the
        // fallback or lossless chain; 14 with only an HQ link gives 192. An unlisted quality gives
        // 96.
        return when (quality){
            13 -> 2400  // HiRes
            0  -> 24    // LQ
            6  -> 700   // SQ
            22 -> 700   // SQ_SR
            5  -> 192   // HQ
            4  -> 96    // 标准
            12 -> 4000  // 杜比
            20 -> 2500  // VINYL
            14 -> getFallbackMusicInfo(songInfo).rate
            15 -> if(songInfo.isGalaxyEffectType) getFallbackMusicInfo(songInfo).rate else songInfo.galaxyBitRate
            19 -> getLosslessMusicInfo(songInfo).rate
            16 -> 640
            else -> 96
        }
    }

    /**
     * 判断杜比是否可播
     * Dolby quality does not support galaxy sound effects.
     * @return true 用户有杜比权益，并且手机兼容杜比，并且不是(臻品)效果音效
     */
    fun canPlayDolby(songInfo: SongInfo): Boolean {
        // All three must hold: Dolby is available for the song, the song is not the Galaxy effect
        // type, and the player reports a Dolby decoder.
        return songInfo.hasQualityAvailable(12) && !songInfo.isGalaxyEffectType && Global.getPlayerModuleApi().supportDolbyDecoder()
    }

    /**
     * 判断Excellent音质是否可播
     * @return true 歌曲有Excellent音质，并且设备支持，并且已付费或有该音质权益
     */
    fun canPlayExcellent(songInfo: SongInfo): Boolean {
        // Requires Excellent on the song and device support for 14, and then either a paid song or
        // playback rights for 14.
        return songInfo.hasQualityExcellent() && QualityManage.isQualityDeviceSupported(14)
                && (songInfo.isSongHasPaid || SongQualityManager.canPlayQuality(14))
    }

    /**
     * 判断Galaxy是否可播
     * @return true 是效果音效并且有Galaxy音质，并且手机兼容，并且已付费或有该音质权益
     */
    fun canPlayGalaxy(songInfo: SongInfo): Boolean {
        // Like canPlayExcellent, but it also requires the effect-type flag, and it checks 15.
        return songInfo.isGalaxyEffectType && songInfo.hasQualityGalaxy() && QualityManage.isQualityDeviceSupported(15)
                && (songInfo.isSongHasPaid || SongQualityManager.canPlayQuality(15))
    }

    /**
     * 是否有臻品
     * @return true 用户有权益，并且歌曲拥有臻品url，并且不是效果音效
     */
    fun isStandardGalaxyAvailable(info: SongInfo): Boolean = !info.isGalaxyEffectType && info.hasQualityAvailable(15)

    /**
     * Works out three flags from the preference, the per-song choice and the song. At the end it
     * applies all three unconditionally, so any effect whose flag stays false is closed or
     * disabled.
     */
    fun adjustCurQuality(playSong: SongInfo) {
        val preferQuality = QQPlayerPreferencesNew.preferQuality
        var needOpenGalaxy = false
        var needOpenExcellent = false

        // 判断播不播放的了
        val justPlayWhole = SongQualityManager.isSpecialQuality(playSong)
        val isPreferQualityAvailable = hasLink(playSong, preferQuality, false)
        // Downgrading to an effect happens only for non-special songs that have canDownloadGrade
        // set and lack a link for the preferred quality.
        if (!justPlayWhole && playSong.canDownloadGrade && !isPreferQualityAvailable) {
            // && binds tighter than ||, so the missing-Dolby check applies only to 23 and 24, not
            // to 12. For example, preference 23 on a song with Dolby available skips this branch
            // entirely.
            if ((preferQuality == 12 && !isPreferQualityAvailable) ||
                (preferQuality == 23 && !isPreferQualityAvailable ||
                preferQuality == 24 && !isPreferQualityAvailable) && !playSong.hasQualityAvailable(12)) {
                // An empty branch sets neither flag, so both effects end up closed at the bottom.
                if (isStandardGalaxyAvailable(playSong)) {
                    // 有普通版臻品时不开启效果
                } else if (canPlayGalaxy(playSong)) {
                    needOpenGalaxy = true
                    // Setting the flag also makes the code at the end of the method call
                    // openGalaxyQuality.
                    GalaxyAlgorithmQualityManager.openGalaxyQuality(false, !playSong.isSongHasPaid)
                } else if (canPlayExcellent(playSong)) {
                    needOpenExcellent = true
                    ExcellentQualityManager.checkNeedDowngrade(!playSong.isSongHasPaid)
                }
            } else if (preferQuality == 15 && !isStandardGalaxyAvailable(playSong)) {
                if (canPlayDolby(playSong)) {
                    // 可播放杜比时不开启效果
                } else if (canPlayGalaxy(playSong)) {
                    needOpenGalaxy = true
                    GalaxyAlgorithmQualityManager.openGalaxyQuality(false, !playSong.isSongHasPaid)
                } else if (canPlayExcellent(playSong)) {
                    needOpenExcellent = true
                    ExcellentQualityManager.checkNeedDowngrade(!playSong.isSongHasPaid)
                }
            } else if (preferQuality == 19 && !playSong.hasQualityAvailable(19)
                || preferQuality == 18 && !playSong.hasQualityAvailable(18)) {
                if (canPlayGalaxy(playSong)) {
                    needOpenGalaxy = true
                    GalaxyAlgorithmQualityManager.openGalaxyQuality(false, !playSong.isSongHasPaid)
                } else if (canPlayExcellent(playSong)) {
                    needOpenExcellent = true
                    ExcellentQualityManager.checkNeedDowngrade(!playSong.isSongHasPaid)
                }
            }
        }

        var needOpenMasterSR = false
        if (!SongQualityManager.isSpecialQuality(playSong)){
            // If the user picked a quality for this song that differs from the preference, and the
            // song is paid, the flags follow that pick. Otherwise they follow the preference.
            if (userSetSongId == playSong.songId && userSetQuality != preferQuality && playSong.isSongHasPaid) {
                MLog.info(TAG, "userSetQuality:$userSetQuality, preferQuality:$preferQuality")
                if (userSetQuality == 14 && playSong.hasQualityExcellent()) needOpenExcellent = true
                if (userSetQuality == 15 && playSong.isGalaxyEffectType) needOpenGalaxy = true
                if (userSetQuality == 19 && isMasterSr(playSong)) needOpenMasterSR = true
            } else {   //未设置，可以通过playSong直接判断
                if (preferQuality == 14 && playSong.hasQualityExcellent()) needOpenExcellent = true
                if (preferQuality == 15 && playSong.isGalaxyEffectType) needOpenGalaxy = true
                if (preferQuality == 19 && isMasterSr(playSong)) needOpenMasterSR = true
            }
        }
        // This is outside the special-quality guard, so preference 19 enables MasterSR for
        // special-quality songs too.
        if (preferQuality == 19 && isMasterSr(playSong)) needOpenMasterSR = true

        MLog.info(TAG, "checkAdjustCurQuality $preferQuality,name:${playSong.songName} needOpenGalaxy:$needOpenGalaxy " +
              " needOpenExcellent:$needOpenExcellent,needOpenMasterSR:$needOpenMasterSR")
        //关闭效果
        if (!needOpenGalaxy) {
            // Effects are closed whenever they are not needed, so an effect left over from the
            // previous song is switched off.
            GalaxyAlgorithmQualityManager.closeEffectIfOpen()
        } else {
            GalaxyAlgorithmQualityManager.openGalaxyQuality(false, !playSong.isSongHasPaid)
        }

        if (!needOpenExcellent) {
            ExcellentQualityManager.checkNeedCloseDowngrade()
        } else {
            ExcellentQualityManager.openExcellentQuality(false, !playSong.isSongHasPaid)
        }

        MasterSRManager.setMasterSREnabled(needOpenMasterSR)
    }

    /**
     * Clears the per-song choice in the same way getOnlineMusicInfo does when a new song arrives.
     */
    fun reset() {
        userSetSongId = -1L
        userSetBitRate = -1
        userSetQuality = -1
    }

    /**
     * 获取fallback音质
     *
     * fallback音质在当前设置的音质不可用时作为替代, 优先级为: SQ > HQ > STANDARD > TRY
     * @param songInfo
     * @param onlyMain 是否仅获取正式音质
     */
    fun getFallbackMusicInfo(
        songInfo: SongInfo,
        onlyMain: Boolean = false
    ): OnlineMusicInfo = when {
        // Each step requires a link (filtered by onlyMain). The final else returns the standard
        // stream without any check.
        hasLink(songInfo, 6, onlyMain) -> OnlineMusicInfo(
            songInfo.sqUrl,
            songInfo.songEKeySq,
            700
        )
        hasLink(songInfo, 5, onlyMain) -> OnlineMusicInfo(
            songInfo.hqUrl,
            songInfo.songEKeyHq,
            192
        )
        hasLink(songInfo, 4, onlyMain) -> OnlineMusicInfo(
            songInfo.standardUrl,
            songInfo.songEKeyStandard,
            96
        )
        !songInfo.canPlayWhole() && songInfo.canPlayTry() -> OnlineMusicInfo(
            songInfo.try30Url,
            null,
            48
        )
        else -> OnlineMusicInfo(songInfo.standardUrl, songInfo.songEKeyStandard, 96)
    }

    /**
     * LQ is reported as 96 when the song flags isLQUseStandardTemp, and as 24 otherwise.
     */
    fun getLqBitRate(songInfo: SongInfo): Int = if (songInfo.isLQUseStandardTemp) {
        96
    } else {
        24
    }

    /**
     * 获取可以无损音质
     *
     * 可用为: 有连接，且有播放权限
     * @param songInfo
     * @param onlyMain 是否仅获取正式音质，排除试听版本
     */
    fun getLosslessMusicInfo(
        songInfo: SongInfo,
        onlyMain: Boolean = false
    ): OnlineMusicInfo {
        // Starts one tier above getFallbackMusicInfo (HiRes) and stops at HQ. With no link it
        // returns a null URL and userSetBitRate, which is -1 when nothing has been set.
        return when {
            hasLink(songInfo, 13, onlyMain) -> OnlineMusicInfo(
                songInfo.hiResUrl,
                songInfo.songEKeyHiRes,
                2400
            )
            hasLink(songInfo, 6, onlyMain) -> OnlineMusicInfo(
                songInfo.sqUrl,
                songInfo.songEKeySq,
                700
            )
            hasLink(songInfo, 5, onlyMain) -> OnlineMusicInfo(
                songInfo.hqUrl,
                songInfo.songEKeyHq,
                192
            )
            else-> OnlineMusicInfo(null, null, userSetBitRate)
        }
    }

    /**
     * 是否有可播的链接，包含无损和其他部分
     * @param songInfo : 传入的songInfo
     * @return true:可以获得播放链接  false:不能获取播放链接
     */
    fun hasPlayableQuality (songInfo: SongInfo) =
        songInfo.hasQualityAvailable(6)
            || songInfo.hasQualityAvailable(5)
            || songInfo.hasQualityAvailable(4)
            || songInfo.canPlayTry()

    /**
     * Setting canDownloadGrade also opens the effect-downgrade path in adjustCurQuality, which
     * requires that flag.
     */
    fun setUserSetQuality(songInfo: SongInfo, bitRate: Int, quality: Int) {
        userSetSongId = songInfo.songId
        userSetBitRate = bitRate
        userSetQuality = quality
        songInfo.canDownloadGrade = true //当用户选择某项品质播放时，就相当表示该品质对应的权限
    }

    fun printSongQualityInfo(
        isWifi: Boolean,
        song: SongInfo,
        preferQuality: Int,
        isDownloadOrEkey: Boolean
    ) {
        // Callers pass onlyMain as isDownloadOrEkey, so the logged link flags match the ones
        // getOnlineMusicInfo checks.
        QLog.info(TAG, ("[printSongQualityInfo] checkUrl = " + isDownloadOrEkey
                + ",wifi state = " + isWifi + ",songName:" + song.songName + ",preferQuality = " + preferQuality
                + " hasTry = " + song.canPlayTry()
                + " hasStandard = " + hasLink(song, 4, isDownloadOrEkey)
                + " hasHQ = " + hasLink(song, 5, isDownloadOrEkey)
                + " hasSQ = " + hasLink(song, 6, isDownloadOrEkey)
                + " hasHiRes = " + hasLink(song, 13, isDownloadOrEkey)
                + " hasDolby = " + hasLink(song, 12, isDownloadOrEkey)
                + " " + " hasGalaxy = " + hasLink(song, 15, isDownloadOrEkey)
                + " hasMasterType = " + hasLink(song, 18, isDownloadOrEkey)
                + " hasMasterSr = " + hasLink(song, 19, isDownloadOrEkey)
                + " hasVinyl = " + hasLink(song, 20, isDownloadOrEkey)
                + " hasSQ_SR = " + hasLink(song, 22, isDownloadOrEkey)
                + " ")
        )
    }
}
