/*
 * Decides which numeric quality code a song may play, which one to pick by default, and applies a
 * switch to a new one. Two process-wide values live here, preferSongQuality and
 * currentPlaySongQuality. The plain setters broadcast a player event only when the value changes,
 * while the Raw setters write silently. canPlayQuality combines the preference gate
 * isQualityEnabled with the song's own availability. getPossibleSongQuality falls back through
 * effect managers when the preferred code is unavailable, and applySongQuality toggles those
 * managers, records the new code and can restart playback.
 */
package com.tencent.qqmusic.qplayer.core.player.quality

import android.os.Bundle

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.hasQualityAvailable
import com.tencent.qqmusic.openapisdk.business_common.utils.hasSongQuality
import com.tencent.qqmusic.openapisdk.business_common.utils.isWanosSong
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.download.DownloadManager
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.GalaxyAlgorithmQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.MasterSRManager
import com.tencent.qqmusic.qplayer.core.supersound.SQSRManager
import com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr.MasterTapeSRController
import com.tencent.qqmusicplayerprocess.audio.supersound.sqsr.SQTapeSRController
import com.tencent.qqmusicsdk.protocol.SongInfomation

object QualityManage {
    const val TAG = "QualityManage"
    /**
     * Last value stored by the setters; setCurrentPlaySongQuality compares against it to suppress
     * duplicate events.
     */
    private var currentPlaySongQuality: Int? = null
    /**
     * When null, isQualityEnabled and getPossibleSongQuality read the preference from
     * Global.getPlayerModuleApi() instead.
     */
    private var preferSongQuality: Int? = null
    fun canPlayQuality(
        bitRate: Int,
        songInfo: SongInfo,
        checkQualityEnabled: Boolean = true
    ): Boolean {
        // The bitrate is turned into a quality code first, and both checks below work on that
        // code.
        val quality = AudioConfig.bitRateToQuality(bitRate, songInfo)
        // With checkQualityEnabled false the preference gate is skipped and only the song's
        // availability counts.
        if (checkQualityEnabled && !isQualityEnabled(quality, songInfo)) {
            return false
        }
        val isPossible = isSongQualitySupported(quality, songInfo)
        // Code 15 also needs the exact bitrate to equal galaxyBitRate, so another bitrate that
        // maps to 15 is rejected.
        return if (isPossible && quality == 15) {
            bitRate == songInfo.galaxyBitRate
        } else {
            isPossible
        }
    }

    fun canPlayCacheQualities(
        sourceSongInfo: SongInfomation?,
        allBitRate: IntArray
    ): BooleanArray {
        // Entries default to false, so when the song cannot be converted every bitrate reports
        // unplayable; result order matches allBitRate.
        val result = BooleanArray(allBitRate.size)
        val songInfo = MusicPlayerHelper.getInstance().toSongInfo(sourceSongInfo)
        if (songInfo != null) {
            allBitRate.forEachIndexed { index, quality ->
                result[index] = canPlayQuality(quality, songInfo)
            }
        } else {
            MLog.i(TAG, "canPlayCacheQuality songIn find null:${sourceSongInfo?.name}")
        }
        return result
    }

    /***
     * 品质开关控制
     */
    fun isQualityEnabled(bitRate: Int, songInfo: SongInfo?): Boolean {
        val specialNeed = PlayerManagerImpl.mainSpecialNeedInterface
        // A null specialNeed or functionConfig counts as enabled, so every code passes unless
        // progressEnabled is explicitly false.
        if (specialNeed?.functionConfig?.progressEnabled ?: true) {
            return true
        }
        val curPreferQuality = preferSongQuality ?: run {
            Global.getPlayerModuleApi().preferSongQuality
        }
        // Example: with preference 18, code 18 passes, 13 passes, 12 and 14 fail. With preference
        // 12 on a song that has 12, only 12 passes; without it any code up to 15 passes.
        when (curPreferQuality) {
            18, 19 -> {
                if (bitRate == 18) {
                    return true
                }
                return bitRate <= 13 && bitRate != 12
            }

            12, 15 -> {
                if (songInfo?.hasSongQuality(curPreferQuality) == true) {
                    return bitRate == curPreferQuality
                }
                return bitRate <= 15
            }

            13 -> {
                return bitRate <= 13 && bitRate != 12
            }

            else -> {
                // Other preferences act as an upper bound: preference 6 allows 4, 5 and 6 but not
                // 13.
                return bitRate <= curPreferQuality
            }
        }
    }

    fun isSongQualitySupported(bitRate: Int, songInfo: SongInfo): Boolean {
        return songInfo.hasQualityAvailable(bitRate)
    }

    /**
     * Returns whatever the setters last stored, including null written by
     * setCurrentPlaySongQualityRaw.
     */
    val currentPlaySongQuality2: Int?
        get() = currentPlaySongQuality

    /**
     * 获取音质mediaMid
     */
    fun getMediaMid(songInfo: SongInfo?, quality: Int): String? {
        if (songInfo == null) {
            return null
        }

        var mediaMid: String? = null
        // A quality with no branch, or a missing extraInfo, yields null.
        when (quality) {
            4 -> {
                mediaMid = songInfo.extraInfo?.mediaMidStandard
            }
            5 -> {
                mediaMid = songInfo.extraInfo?.mediaMidHQ
            }
            6 -> {
                mediaMid = songInfo.extraInfo?.mediaMidSQ
            }
            12 -> {
                mediaMid = songInfo.extraInfo?.mediaMidDolby
            }
            13 -> {
                mediaMid = songInfo.extraInfo?.mediaMidHires
            }
            15 -> {
                mediaMid = songInfo.extraInfo?.mediaMidGalaxy
            }
            16 -> {
                mediaMid = songInfo.extraInfo?.mediaMidAccomany
            }
            17 -> {
                mediaMid = songInfo.extraInfo?.mediaMidWanos
            }
            18 -> {
                mediaMid = songInfo.extraInfo?.mediaMidMaster
            }
            19 -> {
                mediaMid = songInfo.extraInfo?.mediaMidMasterSR
            }
            20 -> {
                mediaMid = songInfo.extraInfo?.mediaMidVinyl
            }
            22 -> {
                mediaMid = songInfo.extraInfo?.mediaMidSQLite
            }
            23 -> {
                mediaMid = songInfo.extraInfo?.mediaMidDtsc
            }
            24 -> {
                mediaMid = songInfo.extraInfo?.mediaMidDtsx
            }
        }
        MLog.f(TAG, "[getFileNameByQuality] song: ${songInfo.songName} bitrate: $quality, mediaMid: $mediaMid")
        return mediaMid
    }

    /**
     * 当前可播放品质
     */
    fun getPossibleSongQuality(songInfo: SongInfo): Int {
        val curPreferQuality = preferSongQuality ?: run {
            Global.getPlayerModuleApi().preferSongQuality
        }
        var realPlayQuality: Int
        // Order matters: a Wanos song always gets 17 and a song with quality 20 gets 20, both
        // before the preference is consulted.
        if (isWanosSong(songInfo)) {
            return 17
        } else if (SongQualityManager.hasQuality(
                songInfo,
                20
            )
        ) {
            return 20
        } else if (songInfo.hasQualityAvailable(curPreferQuality)){
            MLog.f(
                TAG,
                "[getPossibleSongQuality] return curPreferQuality:${curPreferQuality}"
            )
            return curPreferQuality
        }else {
            AudioConfig.adjustCurQuality(songInfo)
            // Fallback priority: 16 while vocal accompaniment is on, then 14, then 15, then 19
            // when MasterSRManager supports the song, else the code derived from the online
            // bitrate.
            realPlayQuality = if (Global.getVocalAccompanyApi().isVocalEnabled()) {
                // 原伴唱开启时使用伴唱音质
                16
            } else if (ExcellentQualityManager.isExcellentQualityActive()) {
                //极品音质
                14
            } else if (GalaxyAlgorithmQualityManager.isSoundEffectOpen()) {
                //音效
                15
            } else if (MasterSRManager.isSongSupported(songInfo)) {
                19
            } else {
                // The reset precedes the online-info lookup, and the returned rate goes through
                // the same bitRateToQuality used by canPlayQuality.
                AudioConfig.reset()
                AudioConfig.bitRateToQuality(
                    AudioConfig.getOnlineMusicInfo(songInfo).rate,
                    songInfo
                )
            }
        }
        // Only the fallback path reaches this log; the early returns above skip it.
        MLog.f(TAG, "[getPossibleSongQuality] songInfo: ${songInfo.songName} curPreferQuality: $curPreferQuality realPlayQuality:$realPlayQuality")
        return realPlayQuality
    }

    val preferSongQuality2: Int?
        get() = preferSongQuality

    /*
     * 返回标准音质
     */
    fun getStandardQuality(quality: Int): Int {
        return 4
    }

    fun getQualityHint(quality: Int): String {
        // Codes without a branch return an empty string; for 22 and 19 the message depends on
        // whether the matching SR controller reports its mode as available or loaded.
        var hint = ""
        when (quality) {
            14 -> {
                hint = "该音质只支持arm64架构"
            }

            23 -> {
                hint = "检查设备是否支持DTSC解码"
            }

            24 -> {
                hint = "检查设备是否支持DTSX解码"
            }

            12 -> {
                hint = "检查设备是否支持杜比解码"
            }

            22 -> {
                hint = if (SQTapeSRController.isSqModeAvailable()){
                    "该音质只支持arm64架构"
                }else "建议联系PM开启省流版模型文件配置"
            }

            18,
            20 -> {
                hint = "检查是否开启低内存模式"
            }

            19 -> {
                hint = if (MasterTapeSRController.isLoadMasterMode()) {
                    "该音质只支持arm64架构"
                } else "建议联系PM开启省流版模型文件配置"
            }
        }
        return hint
    }

    fun isQualityDeviceSupported(quality: Int): Boolean {
        var supported: Boolean
        // Unlisted codes default to true. 18 and 20 fail only in low-memory mode, 14 also fails
        // when ExcellentQualityManager reports the device unsupported, 19 and 22 also fail while
        // their SR manager is enabled, and 12, 23 and 24 defer to the player API's decoder checks.
        when (quality) {
            14 -> {
                supported = true
                if (ExcellentQualityManager.isDeviceNotSupported()) {
                    supported = false
                } else if (Global.deviceConfig.lowMemoryMode) {
                    supported = false
                }
            }

            18 -> {
                supported = true
                if (Global.deviceConfig.lowMemoryMode) {
                    supported = false
                }
            }

            19 -> {
                supported = true
                if (MasterSRManager.isEnabled() || Global.deviceConfig.lowMemoryMode) {
                    supported = false
                }
            }

            20 -> {
                supported = true
                if (Global.deviceConfig.lowMemoryMode) {
                    supported = false
                }
            }

            12 -> {
                supported = Global.getPlayerModuleApi().supportDolbyDecoder()
            }

            22 -> {
                supported = true
                if (SQSRManager.isEnabled() || Global.deviceConfig.lowMemoryMode) {
                    supported = false
                }
            }

            23 -> {
                supported = Global.getPlayerModuleApi().supportDtscDecoder()
            }

            24 -> {
                supported = Global.getPlayerModuleApi().supportDtsxDecoder()
            }

            else -> {
                supported = true
            }
        }
        return supported
    }

    fun isSongNeedDownload(
        songInfo: SongInfo?,
        quality: Int,
        checkQualityEnabled: Boolean = false
    ): Boolean {
        // A null song always returns false. Otherwise it returns true if the file is outside the
        // download directory and its URL has expired, or if canPlayQuality rejects the code.
        // checkQualityEnabled defaults to false here, unlike canPlayQuality, so the preference
        // gate is skipped unless requested.
        return songInfo != null &&
                ((!DownloadManager.isInDownloadDir(songInfo.filePath) && SongUrlManager.isSongExpired(
                    songInfo
                )) ||
                        !canPlayQuality(
                            quality,
                            songInfo,
                            checkQualityEnabled
                        ))
    }

    fun needDownloadQuality(sourceSongInfo: SongInfomation?, quality: Int): Boolean {
        val songInfo = MusicPlayerHelper.getInstance().toSongInfo(sourceSongInfo)
        // Passes true, so the preference gate also counts when deciding on a download.
        return isSongNeedDownload(songInfo, quality, true)
    }

    /**
     * 设置当前播放歌曲音质
     */
    fun setCurrentPlaySongQuality(quality: Int? = Global.getPlayerModuleApi()
        .currentPlaySongQuality) {
        // The default argument reads the player API's current quality at call time; a null or
        // unchanged value stores nothing and sends no event.
        if (quality != currentPlaySongQuality && quality != null) {
            currentPlaySongQuality = quality
            val bundle = Bundle()
            bundle.putInt("quality", quality)
            Global.getPlayerModuleApi()
                .updatePlayEvent("API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE", bundle)
        }
    }

    fun setPreferSongQuality(quality: Int) {
        // Repeating the same code is silent; only a new value stores and broadcasts
        // API_EVENT_PREFER_SONG_QUALITY_CHANGE.
        if (preferSongQuality == null || quality != preferSongQuality) {
            preferSongQuality = quality
            val bundle = Bundle()
            bundle.putInt("quality", quality)
            Global.getPlayerModuleApi()
                .updatePlayEvent("API_EVENT_PREFER_SONG_QUALITY_CHANGE", bundle)
        }
    }

    /**
     * Writes without any event, so a later setCurrentPlaySongQuality with this same value will
     * also stay silent.
     */
    fun setCurrentPlaySongQualityRaw(quality: Int?) {
        currentPlaySongQuality = quality
    }

    /**
     * Null here makes isQualityEnabled and getPossibleSongQuality fall back to the player API
     * preference again; no event is sent.
     */
    fun setPreferSongQualityRaw(quality: Int?) {
        preferSongQuality = quality
    }

    /**
     * Treats the switch as a trial whenever the song is not paid, then delegates to
     * applySongQuality.
     */
    fun setSongQuality(
        songInfo: SongInfo,
        quality: Int,
        curQuality: Int?,
        sourceQuality: Int,
        curPosition: Long? = null,
        play: Boolean = true
    ): Int =
        applySongQuality(songInfo, quality, curQuality, sourceQuality, curPosition, play, !songInfo.isSongHasPaid)

    fun applySongQuality(
        songInfo: SongInfo,
        quality: Int,
        curQuality: Int?,
        sourceQuality: Int,
        curPosition: Long? = null,
        play: Boolean = true,
        isTrial: Boolean = true
    ): Int {
        // Stays 0 unless play is true and a change occurs, in which case the helper's play result
        // is returned.
        var result = 0
        // Effect managers are set on every call, even when quality equals curQuality, so choosing
        // a code turns its effect on and any other code turns it off.
        if (quality == 14) {
            ExcellentQualityManager.openExcellentQuality(false, isTrial)
        } else {
            ExcellentQualityManager.applyPreferenceState()
        }
        // 15 opens the galaxy effect only for songs with isGalaxyEffectType; for other songs any
        // open effect is closed.
        if (quality == 15 && songInfo.isGalaxyEffectType) {
            GalaxyAlgorithmQualityManager.openGalaxyQuality(false, isTrial)
        } else {
            GalaxyAlgorithmQualityManager.closeEffectIfOpen()
        }
        if (quality == 19) {
            MasterSRManager.setEnabled(true)
        } else {
            MasterSRManager.setEnabled(false)
        }
        if (quality == 22) {
            SQSRManager.setEnabled(true)
        } else {
            SQSRManager.setEnabled(false)
        }
        // A null curQuality counts as a change. Example: quality 6 with curQuality 6 only logs.
        // With curQuality 5, the choice is stored, the event fires, and the helper gets
        // curPosition or its currentTime before play.
        if (curQuality == null || quality != curQuality) {
            QLog.i(TAG, "setCurrentPlaySongQuality quality:$quality")
            AudioConfig.setUserSetQuality(songInfo, sourceQuality, quality)
            setCurrentPlaySongQuality(quality)
            val musicPlayerHelper: MusicPlayerHelper = MusicPlayerHelper.getInstance()
            musicPlayerHelper.setQualityChangeInfo(
                songInfo,
                curPosition ?: musicPlayerHelper.currentTime
            )
            if (play) {
                result = musicPlayerHelper.play(1005)
            }
        } else {
            QLog.i(TAG, "setCurrentPlaySongQuality ignore same quality")
        }
        return result
    }
}
