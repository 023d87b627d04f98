/*
 * Keeps the player service's global sound effect in step with the stored preferred quality, the
 * stored sound-effect switch and the user's VIP trial state. Login, service connection changes,
 * song-type refreshes and open or try requests all end in setSoundEffectOpen. That method sends a
 * command bundle to the player service and records the outcome in soundEffectOpen.
 * carPlayGalaxyEnabled keeps the last requested state even when sending fails, and needResetEffect
 * marks that onServiceConnectChanged must replay it once the service reconnects. Expiry handling
 * clears the preferred quality, so in onUserLogin the effect is then closed.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper

object GalaxyAlgorithmQualityManager {

    const val TAG = "GalaxyAlgorithmQualityManager"

    /**
     * Last state requested through setSoundEffectOpen, written before any send so it survives a
     * failed send and can be replayed on reconnect.
     */
    var carPlayGalaxyEnabled: Boolean = false

    /**
     * Set when a send could not reach the service, or when the service disconnects while the
     * effect was requested; cleared after a successful send.
     */
    var needResetEffect = false

    /**
     * Mirrors what the service was last told successfully; reset to false on disconnect so the
     * next request is sent again rather than skipped as unchanged.
     */
    @Volatile
    private var soundEffectOpen = false

    /**
     * Null until the first applied type, so the first call always proceeds; only updated while the
     * quality is enabled, so calls made while disabled are repeated later.
     */
    private var lastGalaxySoundType: Boolean? = null

    @JvmStatic
    fun isGalaxyQualityEnabled(): Boolean {
        return QQPlayerPreferencesNew.preferQuality == 15
    }

    fun isTryingGalaxyQuality(): Boolean {
        return Global.getLoginModuleApi().vipInfo?.isProfitTrying(3) ?: false
    }

    fun onUserLogin(vipInfo: VipInfo?) {

        QLog.i(TAG, "doOnUserLogin, superVip: ${vipInfo?.hugeVipFlag}, triedInfo: ${vipInfo?.getProfitInfoByType(3)}")
        //如果过期，先处理
        handleExpiredQuality()

        // Expired quality was just cleared above, so in that case isGalaxyQualityEnabled is false
        // and the effect is closed.
        val needOpenSdk = isGalaxyQualityEnabled() && QQPlayerPreferencesNew.isGalaxySoundEffectOn
        if (needOpenSdk != isSoundEffectOpen()) {
            QLog.i(TAG, "checkUserStatus need open sdk: $needOpenSdk")
            // If the resource precheck fails, nothing is sent and the current state stays as it
            // is.
            if (!QualityFileManager.preCheckResources()) {
                return
            }
            if (needOpenSdk && !soundEffectOpen) {
                setSoundEffectOpen(true)
            } else if (!needOpenSdk && isSoundEffectOpen()) {
                setSoundEffectOpen(false)
            }
        }
    }

    fun closeEffectIfOpen() {
        if (isSoundEffectOpen()) {
            setSoundEffectOpen(false)
        }
    }

    fun postExpiredCheck() {
        JobDispatcher.removeFromBackground(expiredRunnable)
    }

    private fun handleExpiredQuality() {
        if (isGalaxyQualityEnabled() && isGalaxyQualityExpired()) {
            QLog.i(TAG, "doWhenExpired, isExpired = true")
            QQPlayerPreferencesNew.clearPreferQuality()
        }
    }

    fun onServiceConnectChanged(isConnect: Boolean) {
        if (isConnect) {
            if (needResetEffect) {
                MLog.r(TAG, "handleServiceConnect resetEffect")
                // Example: the effect was on and the service dropped, leaving needResetEffect true
                // and soundEffectOpen false; on reconnect the states differ, so
                // setSoundEffectOpen(true) really sends again.
                setSoundEffectOpen(carPlayGalaxyEnabled)
            }
        } else {
            if (carPlayGalaxyEnabled) {
                MLog.r(TAG, "handleServiceConnect disConnect needResetEffect = true")
                needResetEffect = true
            }
            soundEffectOpen = false
        }
    }

    fun isGalaxyQualityExpired(): Boolean {
        // A user who is trying is never expired; with no VipInfo the second test is true, so only
        // the error code decides.
        return SongQualityManager.getPlayErrorCode(15) != 0 &&
                Global.getLoginModuleApi().vipInfo?.isGalaxyQualityTrying() != true
    }

    fun isSoundEffectOpen(): Boolean {
        return soundEffectOpen
    }

    fun setSoundEffectOpen(open: Boolean) : Boolean {
        carPlayGalaxyEnabled = open
        // An unchanged request counts as success without sending anything.
        if (open == soundEffectOpen) {
            return true
        }
        // 设置该全局音效和算法类型
        val  data = Bundle().apply {
            putBoolean("KEY_CAR_PLAY_GALAXY_ENABLED", open)
            putString("KEY_GALAXY_ALGORITHM_AEP_PATH", QualityFileManager.getLocalFilePath("galaxy-algorithm-type"))
        }
        try {

            val service = QQMusicServiceHelper.playerService
            if (service == null) {
                MLog.r(TAG, "notifySoundEffectOpen:$open failed sService is null")
                // Flags the request for replay by onServiceConnectChanged on the next connect.
                needResetEffect = true
                return false
            }
            service.sendCommand("sfx.module.supersound.GlobalEffectBuilder", 0, data)
            needResetEffect = false
        } catch (e: Exception) {
            MLog.k(TAG, "notifySoundEffectOpen", e)
            return false
        }
        MLog.r(TAG, "notifySoundEffectOpen:$open")
        // Only reached after the command was sent without an exception, so on failure the old
        // state stays and an identical later call retries.
        soundEffectOpen = open
        return true
    }


    /**
     * Returns 0, the nonzero error code from the rights check, or 35 when the player service is
     * not open; with refreshLastSelected it only sets the preferred quality, otherwise it opens
     * the effect when the stored switch is on.
     */
    fun openGalaxyQuality(checkUserPayStatus: Boolean = true, refreshLastSelected: Boolean = true): Int {
        // Users who are trying skip the rights check.
        if (checkUserPayStatus && !isTryingGalaxyQuality()) {
            val retCode = SongQualityManager.getPlayErrorCode(15)
            if (retCode != 0) {
                QLog.d(TAG, "openGalaxyQuality, user has no rights!:$retCode")
                return retCode
            }
        }
        if (refreshLastSelected) {
            MusicPlayerHelper.getInstance().setPreferredQuality(15)
        } else if (QQPlayerPreferencesNew.isGalaxySoundEffectOn) {
            if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
                QLog.e(TAG, "openGalaxyQuality: PLAY_ERR_SERVICE_NOT_OPENED")
                return 35
            }
            setSoundEffectOpen(true)
        }

        return 0
    }

    fun refreshGalaxySongType(isGalaxySoundType: Boolean) {
        if (isGalaxySoundType == lastGalaxySoundType) {
            return
        }
        // The switch is stored even while the quality is disabled, so onUserLogin can use it
        // later.
        QQPlayerPreferencesNew.setGalaxySoundEffectOn(isGalaxySoundType)
        MLog.r(TAG, "refreshGalaxySongType isGalaxySoundType:$isGalaxySoundType soundEffectOpen:$soundEffectOpen")
        if (isGalaxyQualityEnabled()) {
            setSoundEffectOpen(isGalaxySoundType)
            lastGalaxySoundType = isGalaxySoundType
            MLog.r(TAG, "refreshGalaxySongType isGalaxySoundType:$isGalaxySoundType resetRet true")
        }
    }

    // 刷新会员信息后再检查是否过期
    private val expiredRunnable = Runnable {
        Global.getLoginModuleApi().refreshToken { _: Boolean, _: String -> handleExpiredQuality() }
    }

    @Throws(NoImplFoundException::class)
    fun tryGalaxyQuality(playCallback: PlayCallback?) {
        // Without VipInfo the callback gets 210; the trailing elvis yields Unit when the callback
        // is null.
        val vipInfo = Global.getLoginModuleApi().vipInfo ?: return playCallback?.onFailure(210, "")?:Unit
        // 未申请过
        if (!vipInfo.isGalaxyQualityTried()) {
            QLog.d(TAG, "tryGalaxyQuality, not tried before, start request...")
            // Asynchronous: the quality is opened and success reported only when the server
            // request succeeds.
            Global.getOpenApiModule().trySuperQuality(3) { response: OpenApiResponse<Boolean> ->
                if (response.isSuccess) {
                    openGalaxyQuality(true)
                    playCallback?.onSuccess()
                } else {
                    playCallback?.onFailure(response.ret, response.errorMsg)
                }
            }
            return
        }
        // 申请过，但是未满足条件，提示过期
        if (!vipInfo.isGalaxyQualityTrying()) {
            playCallback?.onFailure(211, "该用户已试听过，且试听已到期")
            return
        } else {
            // 申请过，同时标记满足条件，打开
            openGalaxyQuality(true)
            QLog.d(TAG, "tryGalaxyQuality, user is trying and still have time.")
            playCallback?.onSuccess()
        }
    }
}
