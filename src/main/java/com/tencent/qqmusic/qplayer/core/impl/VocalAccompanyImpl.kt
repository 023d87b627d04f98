/*
 * Controls the player's vocal-accompaniment mode: turning it on and off, choosing and bounding the
 * vocal scale, saving the user's config in SimpleMMKV and limiting trial use by VIP status.
 * Enabling goes through fetchErrorStatus, which checks permission, switches the player effect on
 * and queues a move to quality 16. getErrorStatus does the reverse and queues a move back to the
 * best possible quality. Player callbacks and internal changes both pass through
 * onVocalAccompanyStatusChanged, which drops repeats before telling registered listeners. Login
 * events arrive through invoke, and each login or enable re-reads VIP info to schedule a later
 * pendingDisable when only trial time remains.
 */
package com.tencent.qqmusic.qplayer.core.impl

import android.content.SharedPreferences
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.utils.hasQualityLink
import com.tencent.qqmusic.openapisdk.core.player.OnVocalAccompanyStatusChangeListener
import com.tencent.qqmusic.openapisdk.core.player.VocalAccompanyApi
import com.tencent.qqmusic.openapisdk.core.player.VocalAccompanyConfig
import com.tencent.qqmusic.openapisdk.core.player.VocalAccompanyErrorStatus
import com.tencent.qqmusic.openapisdk.core.player.VocalPercent
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.util.SongActionIcon
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.PlayerVocalAccompanyAdjustImpl
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The init block registers each instance as the player's status listener and, through its (Any?)
 * -> Unit shape, as a login listener; destroy removes both.
 */
class VocalAccompanyImpl : VocalAccompanyApi, OnVocalAccompanyStatusChangeListener,
    (Any?) -> Unit {
    /**
     * Declared before config because config's initializer reads from it, and property initializers
     * run top to bottom.
     */
    private val preferences: SharedPreferences? = SimpleMMKV.mmkv
    /**
     * A copy-on-write list, so listeners may be added or removed while
     * onVocalAccompanyStatusChanged is iterating it.
     */
    private val listeners = CopyOnWriteArrayList<OnVocalAccompanyStatusChangeListener>()

    /**
     * Null means no scale has been applied yet or the mode was just turned off; getVocalPercent
     * then falls back to the config default.
     */
    private var currentVocalPercent: VocalPercent? = null
    /**
     * The last scale seen by onVocalAccompanyStatusChanged, used to drop repeat notifications and
     * as the scale reported when turning off.
     */
    private var lastVocalScale: Int? = null
    /**
     * Set only by setVocalLevel and given top priority in openVocalAccompany; nothing in this
     * class clears it, so once set it wins on every later enable.
     */
    private var initialVocalPercent: Int? = null
    /**
     * Only getStatusForCode writes this and getVocalLevel returns it; other scale changes leave it
     * at its last value.
     */
    private var vocalScale: Int = 80
    private var vocalAccompanyEnabled: Boolean = false
    private var config: VocalAccompanyConfig = readConfigFromPreferences()

    /**
     * Holds the delayed trial-expiry check; it is cancelled before a new one starts and in
     * destroy.
     */
    private var pendingDisableJob: Job? = null

    init {
        // Registering here means player-side state changes reach onVocalAccompanyStatusChanged
        // from the moment the instance exists.
        MusicPlayerHelper.getInstance().setOnVocalAccompanyStatusChangeListener(this)
        Global.getLoginModuleApi().addLoginListener(this)
        if (Global.getLoginModuleApi().isLoggedIn()) {
            // When already logged in at creation, VIP info is checked now, because the login
            // listener fires only on later changes.
            checkUserLogin()
        }
    }

    /**
     * Without login it answers vocalModeOff at once. Otherwise the callback runs when
     * trySuperQuality answers: alreadyEnabled with a message when the call succeeded with data
     * true, and success carrying the error message in every other case.
     */
    override fun registerStatusCallback(callback: (VocalAccompanyErrorStatus) -> Unit) {
        if (!Global.getLoginModuleApi().isLoggedIn()) {
            QLog.e(TAG, "fetchVocalAccompanyTrialBenefits hasLogin is false and return")
            callback(VocalAccompanyErrorStatus.vocalModeOff)
            return
        }
        Global.getOpenApiModule().trySuperQuality(5) { result ->
            QLog.i(TAG, "fetchVocalAccompanyTrialBenefits result = $result")
            if (result.isSuccess && result.data == true) {
                callback(
                    VocalAccompanyErrorStatus.alreadyEnabled.withMsg("获取伴唱试用权益成功")
                )
            } else {
                callback(VocalAccompanyErrorStatus.success.withMsg(result.errorMsg))
            }
        }
    }

    override fun observeEnabled(callback: (Boolean) -> Unit) {
        if (!Global.getLoginModuleApi().isLoggedIn()) {
            QLog.e(TAG, "canTryVocalAccompany hasLogin is false and return")
            callback(false)
            return
        }
        // The answer is true only when the call succeeded, returned data, and that data reports
        // canTry.
        Global.getOpenApiModule().getFreeLimitedTimeProfitInfo(5) { result ->
            QLog.i(TAG, "canTryVocalAccompany result = $result")
            val data = result.data
            val isEnabled = result.isSuccess && data != null && data.canTry()
            callback(isEnabled)
        }
    }

    private fun readConfigFromPreferences(): VocalAccompanyConfig {
        // A missing store and a missing key both give an empty string, which the branch below
        // turns into a default config.
        val saveVocalAccompanyConfigJson = preferences?.getString(CONFIG_KEY, "") ?: ""
        QLog.i(TAG, "readVocalAccompanyConfigFromSP saveVocalAccompanyConfigJson = $saveVocalAccompanyConfigJson")
        return if (saveVocalAccompanyConfigJson.isEmpty()) {
            VocalAccompanyConfig()
        } else {
            val saveVocalAccompanyConfig =
                GsonHelper.safeFromJson(saveVocalAccompanyConfigJson, VocalAccompanyConfig::class.java)
            // Unparsable JSON gives null from safeFromJson, so corrupt saved data also falls back
            // to the default config.
            if (saveVocalAccompanyConfig == null) {
                QLog.e(TAG, "readVocalAccompanyConfigFromSP error")
                VocalAccompanyConfig()
            } else {
                saveVocalAccompanyConfig
            }
        }
    }

    override fun setConfig(config: VocalAccompanyConfig) {
        // The in-memory config is replaced before serializing, so it changes even if saving fails.
        this.config = config
        var saveVocalAccompanyConfig = ""
        try {
            // If serialization throws, an empty string is stored, and the next
            // readConfigFromPreferences returns a default config.
            saveVocalAccompanyConfig = GsonHelper.toJson(config) ?: ""
        } catch (e: Exception) {
            QLog.e(TAG, "saveVocalAccompanyConfig to json error")
        }
        // apply() returns Unit, so result is null only when the store or its editor is null.
        val result = preferences?.edit()?.putString(CONFIG_KEY, saveVocalAccompanyConfig)?.apply()
        if (result == null) {
            QLog.e(TAG, "saveVocalAccompanyConfig mSharedPreferences == null ? ${preferences == null}")
        }
        QLog.i(
            TAG,
            "saveDefaultVocalAccompanyConfig " +
                    "mCurrentVocalPercent = ${currentVocalPercent?.intValue}, " +
                    "defaultVocalPercent = ${config.defaultVocalPercent.intValue}, " +
                    "replay = ${config.replay}, " +
                    "keepPlayStateWhenVocalStateChange = ${config.keepPlayStateWhenVocalStateChange}"
        )
        // Pushes the new default scale to the player effect, so the change applies without waiting
        // for the next enable.
        PlayerVocalAccompanyAdjustImpl.getInstance().setDefaultVocalAccompanyVocalScale(config.defaultVocalPercent.intValue)
    }

    override fun getConfig(): VocalAccompanyConfig {
        return config
    }

    /**
     * Turns the mode off and reports the outcome. If neither the local flag nor the player says
     * the mode is on, it returns vocalNotReady. It returns alreadyEnabled when the player accepted
     * the switch-off and success when it refused.
     */
    override fun getErrorStatus(): VocalAccompanyErrorStatus {
        if (!this.isReady()) {
            QLog.e(TAG, "disableVocalAccompany but current is not open")
            return VocalAccompanyErrorStatus.vocalNotReady
        }
        val curSong = MusicPlayerHelper.getInstance().curSong
        val setVocalAccompanyStatus =
            PlayerVocalAccompanyAdjustImpl.getInstance().setVocalAccompanyStatus(false)
        QLog.i(TAG, "disableVocalAccompany setVocalAccompanyStatus ret = $setVocalAccompanyStatus")
        val result = if (setVocalAccompanyStatus) {
            if (curSong != null) {
                // The current song is moved back to the best quality QualityManage allows for it,
                // at the matching bitrate, as a queued player command.
                PlayerCommandDispatcher.pushCommand("disableVocalAccompany") {
                    val possibleSongQuality = QualityManage.getPossibleSongQuality(curSong)
                    val qualityToBitRate = AudioConfig.qualityToBitRate(possibleSongQuality, curSong)
                    QLog.i(
                        TAG,
                        "disableVocalAccompany and replay quality = $possibleSongQuality, bitRate = $qualityToBitRate, name = ${curSong.songName}, songId = ${curSong.songId}"
                    )
                    QualityManage.setSongQuality(
                        curSong,
                        possibleSongQuality,
                        null,
                        qualityToBitRate,
                        null,
                        shouldKeepPlayState(),
                    )
                }
            } else {
                QLog.i(TAG, "disableVocalAccompany and replay error")
            }
            // Passing the last known scale means only the enable flag changes, so listeners get
            // exactly one notification with an unchanged scale.
            onVocalAccompanyStatusChanged(lastVocalScale ?: 0, false)
            VocalAccompanyErrorStatus.alreadyEnabled
        } else {
            VocalAccompanyErrorStatus.success
        }
        // Cleared on every path past the readiness check, so getVocalPercent reports the config
        // default afterwards.
        this.currentVocalPercent = null
        QLog.i(TAG, "disableVocalAccompany result = $result")
        return result
    }

    /**
     * Turns the mode on. If the local flag already says it is on, it returns vipSong. Otherwise it
     * returns openVocalAccompany's result when the permission check gives alreadyEnabled, and the
     * permission status otherwise.
     */
    override fun fetchErrorStatus(): VocalAccompanyErrorStatus {
        if (vocalAccompanyEnabled) {
            QLog.w(TAG, "enableVocalAccompany already in vocalAccompanyMode")
            return VocalAccompanyErrorStatus.vipSong
        }
        val curSong = MusicPlayerHelper.getInstance().curSong
        val checkPermission =
            this.verifyOpenVocalAccompanyPermission(curSong)
        val isPermissionCheckPassed = checkPermission == VocalAccompanyErrorStatus.alreadyEnabled
        val result = if (isPermissionCheckPassed) {
            // verifyOpenVocalAccompanyPermission returns needLogin for a null song, so this line
            // is reached only with a non-null song.
            this.openVocalAccompany(curSong!!)
        } else {
            checkPermission
        }
        QLog.i(
            TAG,
            "enableVocalAccompany result = $result, checkPermission = $checkPermission, mCurrentVocalPercent = ${currentVocalPercent?.intValue}"
        )
        return result
    }

    /**
     * Returns noPermission without changing any state when the player rejects the switch-on.
     * Otherwise the notification and the quality change are queued together, so listeners hear the
     * scale actually used.
     */
    private fun openVocalAccompany(currentSong: SongInfo): VocalAccompanyErrorStatus {
        // 策略：
        // 1.优先使用用户首次选择的伴唱比例
        // 2.其次使用当前的伴唱比例
        // 3.最后使用用户配置里的默认伴唱比例
        var usedScale = initialVocalPercent ?: currentVocalPercent?.intValue ?: config.defaultVocalPercent.intValue
        // 校验使用的比例是否适合当前歌曲
        if (!isVocalScaleAllowed(currentSong, usedScale)) {
            // Moves the scale into the allowed band; for example, with a full scale of 200 a
            // chosen 0 becomes 10.
            usedScale = clampVocalScale(usedScale)
        }

        // The effect is switched on before the quality command is queued.
        val setVocalAccompanyStatus = PlayerVocalAccompanyAdjustImpl.getInstance().setVocalAccompanyStatus(true, usedScale)
        if (!setVocalAccompanyStatus) {
            QLog.e(TAG, "openVocalAccompany error")
            return VocalAccompanyErrorStatus.noPermission
        }

        // 切换到伴唱版本质量
        PlayerCommandDispatcher.pushCommand("openVocalAccompany") {
            onVocalAccompanyStatusChanged(usedScale, true)
            // With replay on, the song quality is set with position 0L; otherwise the position
            // argument is null.
            val currentPosition = if (config.replay) 0L else null
            QualityManage.setSongQuality(
                currentSong,
                16,
                null,
                640,
                currentPosition,
                shouldKeepPlayState(),
            )
        }
        return VocalAccompanyErrorStatus.alreadyEnabled
    }

    /**
     * Returns true when the keep-play-state option is off, or when playback is neither paused nor
     * stopped for the UI. With the option on and playback paused, it returns false.
     */
    private fun shouldKeepPlayState(): Boolean {
        return !config.keepPlayStateWhenVocalStateChange || (!PlayStateHelper.isPausedForUI() && !PlayStateHelper.isStopedForUI())
    }

    override fun addStatusChangeListener(listener: OnVocalAccompanyStatusChangeListener) {
        // The contains check prevents duplicates, so each listener is notified at most once per
        // change.
        if (listeners.contains(listener)) {
            QLog.i(TAG, "addVocalAccompanyStatusChangeListener ignore")
            return
        }
        QLog.i(TAG, "addVocalAccompanyStatusChangeListener success onVocalAccompanyStatusChangeListener = $listener")
        listeners.add(listener)
    }

    override fun removeStatusChangeListener(listener: OnVocalAccompanyStatusChangeListener) {
        val result = listeners.remove(listener)
        QLog.i(TAG, "removeVocalAccompanyStatusChangeListener result = $result, onVocalAccompanyStatusChangeListener = $listener")
    }

    /**
     * Gives the lowest scale the song allows. With a full scale of 200 and pure vocal forbidden,
     * 200 * 0.05f gives 10; otherwise the zero percent's value.
     */
    override fun getSongType(songInfo: SongInfo): Int {
        return if (songInfo.isForbidVocalAccomPureVocal) {
            // 如果当前歌曲禁止纯原唱，取最大值的5%
            (VocalPercent.hundredSixty.intValue * LOWER_RATIO).toInt()
        } else {
            // 如果当前歌曲不禁止纯原唱，则可以选择最小比例
            VocalPercent.zero.intValue
        }
    }

    /**
     * Gives the highest scale the song allows. With a full scale of 200 and pure accompaniment
     * forbidden, 200 * 0.95f gives 190; otherwise the full scale.
     */
    override fun getSongVocalMode(songInfo: SongInfo): Int {
        return if (songInfo.isForbidVocalAccomPureAccom) {
            // 如果当前歌曲禁止纯伴唱，取最大值的95%
            (VocalPercent.hundredSixty.intValue * UPPER_RATIO).toInt()
        } else {
            VocalPercent.hundredSixty.intValue
        }
    }

    /**
     * True only for a logged-in user whose VIP info reports free limited-time access to this mode.
     */
    override fun isSupported(): Boolean {
        if (!Global.getLoginModuleApi().isLoggedIn()) {
            QLog.i(TAG, "isVocalAccompanyFreeForLimitedTime is not login false")
            return false
        }
        val vipInfo = Global.getLoginModuleApi().getVipInfo()
        if (vipInfo == null) {
            QLog.e(TAG, "isVocalAccompanyFreeForLimitedTime vipInfo is null")
            // The refresh does not change this call's answer, which is false while vipInfo is
            // null.
            Global.getLoginModuleApi().refresh()
        }
        val isVocalAccompanyFreeForLimitedTime = vipInfo?.isFreeLimitedTimeForVocalAccompany() ?: false
        QLog.i(TAG, "isVocalAccompanyFreeForLimitedTime result = $isVocalAccompanyFreeForLimitedTime")
        return isVocalAccompanyFreeForLimitedTime
    }

    /**
     * Sets the scale from a raw value. It neither saves the scale nor notifies listeners, and only
     * on success does it update vocalScale. It answers vocalNotReady when the effect is off,
     * needSvip when the current song forbids the scale, and noPermission when the player refuses.
     */
    override fun getStatusForCode(scale: Int): VocalAccompanyErrorStatus {
        if (!PlayerVocalAccompanyAdjustImpl.getInstance().isVocalAccompanyOpened()) {
            return VocalAccompanyErrorStatus.vocalNotReady
        }
        val curSong = MusicPlayerHelper.getInstance().curSong
        if (curSong != null && !isVocalScaleAllowed(curSong, scale)) {
            return VocalAccompanyErrorStatus.needSvip
        }
        val isScaleApplied = PlayerVocalAccompanyAdjustImpl.getInstance().setVocalAccompanyVocalScale(scale)
        val result = if (isScaleApplied) {
            this.vocalScale = scale
            VocalAccompanyErrorStatus.alreadyEnabled
        } else {
            VocalAccompanyErrorStatus.noPermission
            // 不触发通知 由调用都自己先前判断该行为是否支持
        }

        return result
    }

    /**
     * Works like getStatusForCode but takes a VocalPercent. On success it also keeps the percent
     * as the current one and saves it as the new default, keeping the replay and play-state
     * options.
     */
    override fun applyVocalPercent(vocalPercent: VocalPercent): VocalAccompanyErrorStatus {
        if (!PlayerVocalAccompanyAdjustImpl.getInstance().isVocalAccompanyOpened()) {
            return VocalAccompanyErrorStatus.vocalNotReady
        }
        val curSong = MusicPlayerHelper.getInstance().curSong
        if (curSong != null && !isVocalScaleAllowed(curSong, vocalPercent.intValue)) {
            return VocalAccompanyErrorStatus.needSvip
        }
        val isScaleApplied =
            PlayerVocalAccompanyAdjustImpl.getInstance().setVocalAccompanyVocalScale(vocalPercent.intValue)
        val result = if (isScaleApplied) {
            // 设置成功就同步给currentVocalPercent
            this.currentVocalPercent = vocalPercent
            // 持久化保存
            this.setConfig(VocalAccompanyConfig(vocalPercent, config.replay, config.keepPlayStateWhenVocalStateChange))
            VocalAccompanyErrorStatus.alreadyEnabled
        } else {
            VocalAccompanyErrorStatus.noPermission
            // 不触发通知 由调用都自己先前判断该行为是否支持
        }

        return result
    }

    override fun getVocalPercent(): VocalPercent {
        // Falls back to the saved default whenever no percent is current, for example right after
        // turning off.
        val current = this.currentVocalPercent ?: config.defaultVocalPercent
        QLog.i(TAG, "currentVocalRadio = ${current.intValue}")
        return current
    }

    /**
     * Snaps a raw level to the nearest entry of VocalPercent.allPercents. Levels below 0 give zero
     * and levels above the full scale give hundredSixty.
     */
    override fun getPercentForLevel(level: Int): VocalPercent {
        when {
            level < 0 -> return VocalPercent.zero
            level > VocalPercent.hundredSixty.intValue -> return VocalPercent.hundredSixty
        }
        // Each adjacent pair is checked as a half-open range [low, high), so a level equal to the
        // last entry matches no pair and reaches the return below.
        for (i in 0 until VocalPercent.allPercents.size - 1) {
            if (level >= VocalPercent.allPercents[i].intValue
                && level < VocalPercent.allPercents[i + 1].intValue) {
                // Ties go up. With neighbours 20 and 40 the midpoint is 30, so 30 gives 40 while
                // 29 gives 20.
                return if (level >= (VocalPercent.allPercents[i].intValue + VocalPercent.allPercents[i + 1].intValue) / 2)
                    VocalPercent.allPercents[i + 1] else VocalPercent.allPercents[i]
            }
        }
        return VocalPercent.hundredSixty
    }

    /**
     * Only stored here; it takes effect on the next openVocalAccompany, ahead of the current and
     * default percents.
     */
    override fun setVocalLevel(level: Int) {
        QLog.d(TAG, "[setInitialVocalRadio] vocalPercent = $level")
        this.initialVocalPercent = level
    }

    override fun getVocalLevel(): Int {
        return this.vocalScale
    }

    /**
     * Every enable or disable, from the player or from this class, passes through here. Listeners
     * hear of a change only when the enable flag or the scale differs from the last one recorded.
     */
    override fun onVocalAccompanyStatusChanged(vocalScale: Int, enable: Boolean) {
        QLog.i(TAG, "onVocalAccompanyStatusChange " +
                "mCurrentVocalPercent = $currentVocalPercent, " +
                "vocalScale = $vocalScale, " +
                "enable = $enable, " +
                "mEnableVocalAccompany = $vocalAccompanyEnabled")
        var shouldNotify = false
        if (vocalAccompanyEnabled != enable) {
            vocalAccompanyEnabled = enable
            shouldNotify = true
        }
        if (lastVocalScale != vocalScale) {
            lastVocalScale = vocalScale
            // The current percent follows the player's scale, snapped to the nearest listed
            // percent.
            currentVocalPercent = getPercentForLevel(vocalScale)
            shouldNotify = true
        }
        if (!shouldNotify) {
            QLog.i(TAG, "onVocalAccompanyStatusChange ignore notify because same as before")
            return
        }
        listeners.forEach {
            QLog.i(TAG, "onVocalAccompanyStatusChange it = $it")
            it.onVocalAccompanyStatusChanged(vocalScale, enable)
        }
        // Each switch-on forces a token refresh and a fresh VIP check, so trial expiry is
        // rescheduled from up-to-date remaining time.
        if (enable) {
            checkUserLogin(true)
        }
    }

    /**
     * Undoes both registrations from init and cancels any pending trial-expiry job.
     */
    override fun destroy() {
        QLog.i(TAG, "destroy")
        MusicPlayerHelper.getInstance().setOnVocalAccompanyStatusChangeListener(null)
        Global.getLoginModuleApi().removeLoginListener(this)
        listeners.clear()
        pendingDisableJob?.cancel()
    }

    override fun isVocalEnabled(): Boolean {
        val curSong = MusicPlayerHelper.getInstance().curSong
        if (curSong != null) {
            // Requires both a quality-16 link on the song and the mode being ready; either alone
            // gives false.
            val isCurrentSongPlayWithVocalAccompany = curSong.hasQualityLink(16) && isReady()
            QLog.i(TAG, "isCurrentSongPlayWithVocalAccompany = $isCurrentSongPlayWithVocalAccompany")
            return isCurrentSongPlayWithVocalAccompany
        } else {
            QLog.e(TAG, "isCurrentSongPlayWithVocalAccompany curSong is null not support vocal accompany")
            return false
        }
    }

    /**
     * The checks run in order: a null song gives needLogin, and an unsupported song gives
     * noCurrentSong. Next, when no free trial applies, a non-zero play error code for quality 16
     * gives the status built from that code. Finally a song that can play in full with a
     * quality-16 link gives alreadyEnabled.
     */
    private fun verifyOpenVocalAccompanyPermission(songInfo: SongInfo?): VocalAccompanyErrorStatus {
        if (songInfo == null) {
            QLog.e(TAG, "verifyOpenVocalAccompanyPermission songInfo is null")
            return VocalAccompanyErrorStatus.needLogin
        }
        if (!songInfo.isSupportVocalAccompany) {
            QLog.e(TAG, "verifyOpenVocalAccompanyPermission songInfo is not support")
            return VocalAccompanyErrorStatus.noCurrentSong
        }
        if (!isSupported()) {
            val canPlayQuality: Int = SongQualityManager.getPlayErrorCode(16)
            if (canPlayQuality != 0) {
                QLog.e(TAG, "verifyOpenVocalAccompanyPermission canPlayQuality ret = $canPlayQuality")
                // Only codes 200 and 208 also mark block id 10; other non-zero codes return
                // without touching the block id.
                if (canPlayQuality == 200 || canPlayQuality == 208) {
                    BlockManage.INSTANCE.markBlockId(10)
                }
                return VocalAccompanyErrorStatus.fromCode(canPlayQuality)
            }
        }
        // Reached whenever the play-error check passes or is skipped, so any earlier block mark is
        // cleared even if the checks below then fail.
        BlockManage.INSTANCE.resetBlockId()

        return if (songInfo.canPlayWhole()) {
            val hasLinkVocalAccompany = songInfo.hasQualityLink(16)
            if (!hasLinkVocalAccompany) {
                QLog.e(TAG, "verifyOpenVocalAccompanyPermission not hasLinkVocalAccompany")
                VocalAccompanyErrorStatus.refreshFailed
            } else {
                VocalAccompanyErrorStatus.alreadyEnabled
            }
        } else {
            QLog.e(TAG, "verifyOpenVocalAccompanyPermission can not play whole")
            VocalAccompanyErrorStatus.trialExpired
        }
    }

    /**
     * Without force, VIP info already held is used directly. With force, or when none is held, the
     * token is refreshed first and the check runs only after a successful refresh.
     */
    private fun checkUserLogin(force: Boolean = false) {
        var vipInfo = Global.getLoginModuleApi().getVipInfo()
        QLog.i(TAG, "checkUserLogin vipInfo = $vipInfo, force = $force")
        if (vipInfo != null && !force) {
            this.setPendingDisableIfNeeded(vipInfo)
        } else {
            Global.getLoginModuleApi().refreshToken { success, msg ->
                QLog.i(TAG, "checkUserLogin fetchUserInfo success = $success, msg = $msg")
                if (success) {
                    vipInfo = Global.getLoginModuleApi().getVipInfo()
                    this.setPendingDisableIfNeeded(vipInfo)
                }
            }
        }
    }

    private fun setPendingDisableIfNeeded(vipInfo: VipInfo?) {
        // 逻辑：
        // 1.如果当前能播放伴唱音质则直接返回
        // 2.否则获取剩余可试用时间
        // 3.如果剩余可试用时间大于0，则延时后标记待关闭伴唱，反之立即标记
        // A result of 0 means the vocal-accompaniment quality is playable, so no trial limit
        // applies.
        if (SongQualityManager.getPlayErrorCode(16) == 0) {
            QLog.i(TAG, "setPendingDisableVocalAccompanyIfNeed canPlayVocalAccompany")
            return
        }

        // Remaining trial time is read as seconds, and a missing VIP info or profit info counts as
        // 0.
        val vocalAccompanyQualityTryTimeLeft = vipInfo?.run {
            vocalAccompanyProfitInfo()?.remainTime ?: 0
        } ?: 0
        QLog.i(TAG, "setPendingDisableVocalAccompanyIfNeed vocalAccompanyQualityTryTimeLeft = $vocalAccompanyQualityTryTimeLeft")
        // With time left, any pending disable is cleared and the previous job is replaced, so only
        // the newest schedule runs. For example, 90 seconds left delays 90,000 ms.
        if (vocalAccompanyQualityTryTimeLeft > 0) {
            PlayerVocalAccompanyAdjustImpl.getInstance().setPendingDisable(false)
            pendingDisableJob?.cancel()
            pendingDisableJob = AppScope.launch {
                delay(vocalAccompanyQualityTryTimeLeft * 1000L)
                val canPlayQualityResult = SongQualityManager.getPlayErrorCode(16)
                QLog.i(TAG, "setPendingDisableVocalAccompanyIfNeed delay $vocalAccompanyQualityTryTimeLeft second, canPlayQualityResult = $canPlayQualityResult")
                // Checked again after the delay, so a user who gained access or turned the mode
                // off meanwhile is left alone.
                if (PlayerVocalAccompanyAdjustImpl.getInstance().isVocalAccompanyOpened() && canPlayQualityResult != 0) {
                    PlayerVocalAccompanyAdjustImpl.getInstance().setPendingDisable(true)
                }
            }
        } else {
            // With no time left, the pending disable is set at once, but only while the effect is
            // on.
            if (PlayerVocalAccompanyAdjustImpl.getInstance().isVocalAccompanyOpened()) {
                PlayerVocalAccompanyAdjustImpl.getInstance().setPendingDisable(true)
            }
        }
    }

    override fun isReady(): Boolean {
        // The local flag or the player's own state is enough, so this stays true while either side
        // still reports the mode as on.
        return vocalAccompanyEnabled || PlayerVocalAccompanyAdjustImpl.getInstance().isVocalAccompanyOpened()
    }

    override fun invoke(loginState: Any?) {
        // The cast requires a Boolean; any other value, null included, makes it throw before
        // onLoginCallback runs.
        val hasLogin = loginState as Boolean
        onLoginCallback(hasLogin)
    }

    private fun onLoginCallback(hasLogin: Boolean) {
        QLog.i(TAG, "onLoginCallback hasLogin = $hasLogin")
        if (hasLogin) {
            this.checkUserLogin()
        } else if (PlayerVocalAccompanyAdjustImpl.getInstance().isVocalAccompanyOpened()) {
            this.getErrorStatus()
        }
    }

    /**
     * With a maximum of 100 the bounds are 5 and 95. With both flags set, 5..95 inclusive passes.
     * With only pure accompaniment forbidden, the scale must be at most 95. With only pure vocal
     * forbidden, it must be at least 5. With neither, any scale passes.
     */
    private fun isVocalScaleAllowed(songInfo: SongInfo, scale: Int): Boolean {
        val fullScale = VocalPercent.hundredSixty.intValue
        // These flags come from SongActionIcon, while getSongType and getSongVocalMode read the
        // SongInfo fields directly.
        val forbidVocalAccomPureVocal = SongActionIcon.INSTANCE.forbidVocalAccomPureVocal(songInfo)
        val forbidVocalAccomPureAccom = SongActionIcon.INSTANCE.forbidVocalAccomPureAccom(songInfo)
        val userMin = (fullScale * VocalAccompanyImpl.LOWER_RATIO).toInt()
        val userMax = (fullScale * VocalAccompanyImpl.UPPER_RATIO).toInt()
        // 1、歌曲被禁止纯原唱
        // 2、歌曲被禁止纯伴唱
        // 3、歌曲被禁止纯原唱 & 禁止纯伴唱
        // 4、歌曲没有被禁止纯原唱 & 禁止纯伴唱
        return if (forbidVocalAccomPureVocal && forbidVocalAccomPureAccom) {
            userMin <= scale && scale <= userMax
        } else if (forbidVocalAccomPureAccom) {
            scale <= userMax
        } else {
            !forbidVocalAccomPureVocal || scale >= userMin
        }
    }

    /**
     * Clamps into the band both forbid flags would allow. With a full scale of 200, 0 becomes 10
     * and 200 becomes 190.
     */
    private fun clampVocalScale(scale: Int): Int {
        val fullScale = VocalPercent.hundredSixty.intValue
        return scale.coerceIn(
            (fullScale * VocalAccompanyImpl.LOWER_RATIO).toInt() ..
                    (fullScale * VocalAccompanyImpl.UPPER_RATIO).toInt()
        )
    }

    companion object {
        private const val TAG = "VocalAccompanyImpl"

        // SP里存放历史的伴唱配置的Key
        private const val CONFIG_KEY = "VocalAccompanyConfig"

        // 限制的最低原唱百分比
        private const val LOWER_RATIO = 0.05f

        // 限制的最高原唱百分比
        private const val UPPER_RATIO = 0.95f
    }
}
