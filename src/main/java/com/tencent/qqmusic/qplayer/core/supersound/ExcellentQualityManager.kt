/*
 * Turns an "excellent quality" super-resolution effect on or off in the player service and keeps
 * three views of it in step: the saved preference, excellentEnabled for what the service last
 * accepted, and lastNotifiedOpen with needResetEffect for replaying after a reconnect. The public
 * entry points for trials, opening, user changes, downgrade and service connection check device
 * support, rights through SongQualityManager and resources through QualityFileManager. They then
 * funnel into notifyExcellentQualitySdk, the only caller of setResolutionEffect, which packs file
 * paths and config into two Bundles and sends them as service commands. On success it also
 * persists the preference.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.utils.Utils
import kotlin.jvm.JvmStatic
import kotlin.jvm.Volatile
import kotlinx.coroutines.launch

object ExcellentQualityManager {

    private const val TAG = "ExcellentQualityManager"
    const val CODE_OK = 0
    const val ERROR_UNKNOWN = 101



    private const val TARGET_QUALITY = 1
    private const val DEFAULT_HIRES_RTF_MAX = 0.375F
    private const val RETRY_LIMIT = 10
    private const val EXPERIMENT_VALUE = 146.2f
    private const val DEFAULT_EFFECT_VALUE = 1f

    // SDK 当前是否已开启臻品音质
    @Volatile private var excellentEnabled = false
    //记录SDK 最后一个被调用的开关状态，默认为否。
    private var lastNotifiedOpen = false
    /**
     * Set when a send fails, or when the service disconnects after an open request.
     * handleServiceConnect then replays lastNotifiedOpen on reconnect, and a successful send
     * clears it.
     */
    private var needResetEffect = false

    private var handler: Handler? = null

    /**
     * Runs first in checkUserStatus, so an expired quality-master user gets the preference
     * switched off before it is compared with the service state. The sync in that same pass then
     * closes the effect.
     */
    private fun doWhenExpired() {
        if (isExpired()) {
            if (QQPlayerPreferencesNew.isPreferQualityMaster) {
                QLog.info(TAG, "doWhenExpired, isExpired = true")
                QQPlayerPreferencesNew.setExcellentQualityOpen(false)
                QQPlayerPreferencesNew.clearPreferQuality()
            }
        }
    }

    private fun isArm64Device(): Boolean {
        // 判断设备是否为 arm64  true，是
        return Utils.is64Bit()
    }

    /**
     * Rejects anything not 64-bit, and also a 64-bit device whose first ABI is an x86 one such as
     * x86_64.
     */
    fun isDeviceNotSupported(): Boolean {
        //如果不是arm64的设备，都不支持臻品。
        val is64 = isArm64Device()
        if (!is64) {
            MLog.warn(TAG, "isDeviceNotSupportExcellentQuality not arm64 device. return false")
            return true
        }
        // 判断首选 ABI 是否为 x86（如模拟器）
        if (Build.SUPPORTED_ABIS?.firstOrNull()?.contains("x86")==true) {
            return true
        }
        return false
    }


    /**
     * Without vipInfo (not logged in) there is no trial, so this returns false.
     */
    fun isProfitTrying(): Boolean {
        Global.getLoginModuleApi().vipInfo?.let {
            return it.isProfitTrying(1)
        }
        return false
    }

    /**
     *   偏好设置已开启且 SDK 当前已开启臻品音质
     */
    @JvmStatic
    fun isExcellentQualityActive(): Boolean {
        // Both are needed because the preference can stay on while the service has not accepted it
        // yet or has disconnected; excellentEnabled is cleared on disconnect.
        return QQPlayerPreferencesNew.isExcellentQualityOpen && excellentEnabled
    }

    /**
     * A nonzero code from getPlayErrorCode(14) counts as expired unless a type-1 trial is running.
     * With no vipInfo the code is nonzero and no trial can be found, so the result is true.
     */
    fun isExpired(): Boolean {
        if (SongQualityManager.getPlayErrorCode(14) != CODE_OK) {
            Global.getLoginModuleApi().vipInfo?.let {
                if (it.isProfitTrying(1)) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     *   检查降级策略
     */
    fun checkNeedDowngrade(isOpen: Boolean = true) {
        // When the user's own switch is off, the effect is opened straight away. isOpen is passed
        // as showDialog, so false skips the rights check. A successful send also writes the
        // preference true.
        if (QQPlayerPreferencesNew.isExcellentQualityOpen) {
            return
        }
        val ret = openExcellentQuality(false,isOpen)
        MLog.info(TAG, "checkNeedDowngradeToExcellent, ret:$ret")
    }

    /**
     *   检查降级策略时候需要恢复
     */
    fun checkNeedCloseDowngrade() {
        // applyPreferenceState sends a close request only while the preference is on.
        if (QQPlayerPreferencesNew.isExcellentQualityOpen) {
            applyPreferenceState()
            MLog.info(TAG, "checkNeedCloseDowngradeToExcellent")
        }
    }

    /**
     *   用户状态变化后，处理过期并同步 SDK 的开关状态
     */
    fun checkUserStatus(vipInfo: VipInfo?) {
        // Runs asynchronously on AppScope, so the caller returns before the sync. A mismatch is
        // left unchanged when preCheckResources fails.
        AppScope.launch {
            QLog.info(TAG, "doOnUserLogin, superVip: ${vipInfo?.hugeVipFlag}, triedInfo: ${vipInfo?.getProfitInfoByType(1)}")
            doWhenExpired()
            val needOpen = QQPlayerPreferencesNew.isExcellentQualityOpen
            if (needOpen != excellentEnabled) {
                QLog.info(TAG, "doOnUserLogin, need open sdk: $needOpen")
                if (QualityFileManager.preCheckResources()) {
                    if (needOpen && !excellentEnabled) {
                        notifyExcellentQualitySdk(true)
                    } else if (!needOpen && excellentEnabled) {
                        notifyExcellentQualitySdk(false)
                    }
                }
            }
        }
    }

    fun resetExcellentQuality() {
        handler?.removeCallbacksAndMessages(null)
        setExcellentQuality(false)
    }


    /**
     * Returns CODE_OK on a successful send, 35 when the send fails, and 209 when preCheckResources
     * fails, without sending.
     */
    fun setExcellentQuality(isOpen: Boolean): Int {
        return if (QualityFileManager.preCheckResources()) {
            if (notifyExcellentQualitySdk(isOpen)) CODE_OK else 35
        } else {
            209
        }
    }

    /**
     * Returns true once both sendCommand calls finish without throwing; their own results are not
     * checked.
     */
    private fun setResolutionEffect(isOpen: Boolean): Boolean {
        val bundle = Bundle()
        bundle.putString(
            "KEY_TFLITE_LIB_PATH",
            "${QualityFileManager.getSoCopyDir()}libtensorflowlite_jni.so"
        )
        bundle.putString(
            "KEY_AI_MODEL_RES_PATH",
            QualityFileManager.getLocalFilePath("sq-file")
        )
        bundle.putString(
            "KEY_AI_MODEL_HIRES_RES_PATH",
            QualityFileManager.getLocalFilePath("hires-lite")
        )
        bundle.putString(
            "KEY_IR441_File_PATH",
            QualityFileManager.getLocalFilePath("hifi-441")
        )
        bundle.putString(
            "KEY_IR96_File_PATH",
            QualityFileManager.getLocalFilePath("hifi-96")
        )
        bundle.putInt("KEY_TARGET_QUALITEY", TARGET_QUALITY)
        // A configured "0.5" gives 0.5. A missing config or an unparsable string falls back to
        // 0.375; effectValue falls back to 1 the same way.
        bundle.putFloat(
            "KEY_HIRES_RTF_MAX",
            CommonConfigManager.getConfig()?.excellentConfig?.rtfMax?.toFloatOrNull() ?: DEFAULT_HIRES_RTF_MAX
        )
        bundle.putInt("KEY_EXCELLENT_QUALITY_VERSION", 1)
        bundle.putFloat(
            "KEY_EXCELLENT_EFFECT_VALUE",
               CommonConfigManager.getConfig()?.excellentConfig?.effectValue?.toFloatOrNull() ?: DEFAULT_EFFECT_VALUE
        )



        bundle.putBoolean("KEY_ENABLED", isOpen)
        val autoBundle = Bundle()
        autoBundle.putBoolean("KEY_CAR_PLAY_EXCELLENT_ENABLED", isOpen)
        autoBundle.putString(
            "KEY_EXCELLENT_AEP_PATH",
            QualityFileManager.getLocalFilePath("excellent-type")
        )
        try {
            val service = QQMusicServiceHelper.getPlayerService()
            if (service != null) {
                // The global effect bundle goes first, then the superresolution bundle. If the
                // first call throws, the second is never sent.
                service.sendCommand("sfx.module.supersound.GlobalEffectBuilder", 0, autoBundle)
                service.sendCommand("sfx.module.supersound.superresolution", 0, bundle)
                return true
            } else {
                // A null service returns false, so notifyExcellentQualitySdk flags needResetEffect
                // for the next reconnect.
                MLog.info(TAG, "setResolutionEffect: failed  sService is null")
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/supersound/ExcellentQualityManager", "setResolutionEffect")
            MLog.error(TAG, "setResolutionEffect",e)
        }
        return false
    }

    /*
     * 重连时需要处理我们的业务逻辑
     */
    fun handleServiceConnect(connected: Boolean) {
        // On disconnect, a reset is marked only if the last request was open, and
        // isExcellentQualityActive reports false until a later send succeeds. On connect, the last
        // requested state is replayed only when a reset is pending.
        if (connected) {
            if (needResetEffect) {
                MLog.info(TAG, "handleServiceConnect resetEffect")
                notifyExcellentQualitySdk(lastNotifiedOpen)
            }
        } else {
            if (lastNotifiedOpen) {
                MLog.info(TAG, "handleServiceConnect disConnect needResetEffect = true")
                needResetEffect = true
            }
            excellentEnabled = false
        }
    }

    /**
     * An unsupported device returns false here before any state changes. lastNotifiedOpen is
     * recorded before the send, so a failed attempt is still replayed on reconnect.
     */
    private fun notifyExcellentQualitySdk(open: Boolean): Boolean {
        if (isDeviceNotSupported()) {
            MLog.debug(TAG, "notifyExcellentQualitySdk(), device is x86 and not support excellent." );
            return false
        }
        QLog.info(TAG, "notifyExcellentQualitySdk $open")
        lastNotifiedOpen = open
        if (!setResolutionEffect(open)) {
            MLog.i(TAG, "notifyExcellentQualitySdk return false")
            // A failed close still writes the preference false, keeping the user's choice. A
            // failed open leaves the preference untouched.
            if (!open) {
                QQPlayerPreferencesNew.setExcellentQualityOpen(open)
            }
            needResetEffect = true
            return false
        }
        needResetEffect = false
        try {
            // excellentEnabled changes before the preference write. If that write throws, the flag
            // keeps the new value and needResetEffect is set so the send repeats on reconnect.
            excellentEnabled = open
            //保存音效设置状态
            QQPlayerPreferencesNew.setExcellentQualityOpen(open)

            MLog.debug(TAG, "notifyExcellentQualitySdk(), saveAudioFxConfiguration finish, isOpen: $open")
            return true
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/supersound/ExcellentQualityManager", "notifyExcellentQualitySdk")
            QLog.d(TAG, e)
            needResetEffect = true
            return false
        }
    }

    /**
     * @param showDialog 是否需要检查用户权限
     */
    fun openExcellentQuality(openSave: Boolean, showDialog:Boolean = true): Int {
        // The rights check is skipped when showDialog is false or a trial is running. A nonzero
        // check result is returned unchanged.
        if (showDialog && !isProfitTrying()) { //没有试用，需要判断权限是否到达
            val checkResult = SongQualityManager.getPlayErrorCode(14)
            if (checkResult != CODE_OK) {
                QLog.debug(TAG, "openExcellentQuality, user has no rights!:$checkResult")
                return checkResult
            }
        }
        // openSave only persists the switch and leaves the service alone until a later sync such
        // as checkUserStatus. The other branch returns CODE_OK even when the send fails.
        if (openSave) {
            // 仅保存开关状态
            QQPlayerPreferencesNew.setExcellentQualityOpen(true)
            MLog.debug(TAG, "openExcellentQuality(), setExcellentQualityOpen true")
        } else {
            // 直接通知 SDK 开启
            notifyExcellentQualitySdk(true)
        }
        return CODE_OK
    }

    /**
     * Fails with 207 on unsupported devices and 210 without login. A never-tried user requests a
     * trial first, a tried but still-running user opens directly, and a tried, expired user gets
     * 211. Both success paths only save the preference through openExcellentQuality(true).
     */
    @Throws(NoImplFoundException::class)
    fun tryExcellentQuality(callback: PlayCallback?) {
        if (isDeviceNotSupported()) {
            MLog.debug(TAG, "tryExcellentQuality(), device is x86 and not support excellent." );
            callback?.onFailure(207, "")
            return
        }
        val userInfo = Global.getLoginModuleApi().vipInfo
        if (userInfo == null) {
            callback?.onFailure(210, "")
            return
        }
        if (!userInfo.isExcellentQualityTried()) {
            QLog.debug(TAG, "tryExcellentQuality, not tried before, start request...")
            // The callback fires asynchronously once the trial request answers. A failed response
            // passes its own ret and errorMsg to onFailure.
            Global.getOpenApiModule().trySuperQuality(1,  { ProfitUseInfoResponse ->
                if (ProfitUseInfoResponse.isSuccess()) {
                    val result = openExcellentQuality(true)
                    if (result == CODE_OK) {
                        callback?.onSuccess()
                    } else {
                        callback?.onFailure(result, "")
                    }
                } else {
                    callback?.onFailure(ProfitUseInfoResponse.ret, ProfitUseInfoResponse.errorMsg)
                }
            })
        } else if (!userInfo.isExcellentQualityTrying()) {
            callback?.onFailure(211, "该用户已试听过，且试听已到期")
        } else {
            QLog.debug(TAG, "tryExcellentQuality, user is trying and still have time.")
            val result = openExcellentQuality(true)
            if (result == CODE_OK) {
                callback?.onSuccess()
            } else {
                callback?.onFailure(result, "")
            }
        }
    }

    fun cancelPendingCallbacks() {
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Only when the preference is on does this send a close request; with it off, nothing is sent.
     */
    fun applyPreferenceState() {
        if(QQPlayerPreferencesNew.isExcellentQualityOpen){
           notifyExcellentQualitySdk(false)
        }

    }
}
