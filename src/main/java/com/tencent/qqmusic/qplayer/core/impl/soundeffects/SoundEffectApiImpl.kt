/*
 * Implements the SDK sound-effect API for three effect kinds (3D surround, 5.1 surround and super
 * bass) by keeping one parameter set per kind in paramConfig and pushing it to the player.
 * applySoundEffectParam is the central path. It stores the parameter, turns it into a type id and
 * Bundle, sends that to the music process service, reselects the effect through the player module
 * and then saves paramConfig as JSON in MMKV. The entitlement checks all read the profit info from
 * the logged-in user's VIP info, and play combines them to decide whether to apply the effect at
 * once, fail, or request a trial.
 */
package com.tencent.qqmusic.qplayer.core.impl.soundeffects

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.SoundEffectApi
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.SoundEffectSetParamStatus
import com.tencent.qqmusic.openapisdk.model.EqualizerItem
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.soundeffect.ISoundEffectParam
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffect3DParam
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffect51Param
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffectSuperBassParam
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.MusicProcess

class SoundEffectApiImpl : SoundEffectApi {

    companion object {
        const val TAG = "SoundEffectApiImpl"
        const val SOUND_EFFECT_CONFIG_KEY = "SOUND_EFFECT_PARAM_CONFIG"
    }

    /**
     * Read once, when the instance is constructed, from the JSON stored under
     * SOUND_EFFECT_CONFIG_KEY. If parsing yields null, a default config is used, so the field is
     * never null. Changes go back to storage through saveSoundEffectConfig.
     */
    var paramConfig: SoundEffectParamConfig = run {
        val configJson = SimpleMMKV.mmkv.getString(SOUND_EFFECT_CONFIG_KEY, "")
        QLog.i(TAG, "mCurrentSaveSoundEffectParamConfig = $configJson")
        GsonHelper.safeFromJsonString(configJson, SoundEffectParamConfig::class.java) ?: SoundEffectParamConfig()
    }

    @Throws(NoImplFoundException::class)
    override fun isEnabled(type: SoundEffectItem): Boolean {
        // True only when the profit info for this effect reports used == 1. A missing VIP info or
        // profit info gives false.
        return Global.getLoginModuleApi().getVipInfo()?.getProfitInfoBySoundEffect(type)?.used == 1
    }

    @Throws(NoImplFoundException::class)
    override fun isDownloaded(type: SoundEffectItem): Boolean {
        // Uses the same lookup as isEnabled but tests status == 1. play treats a true result as
        // permission to apply the effect at once.
        return Global.getLoginModuleApi().getVipInfo()?.getProfitInfoBySoundEffect(type)?.status == 1
    }

    /**
     * Resets the kind to its default parameters by routing through applySoundEffectParam, so the
     * default is also stored and saved. The returned status is dropped.
     */
    override fun setCurSoundEffect(soundEffectItem: SoundEffectItem) {
        if (soundEffectItem.is3DEffect()) { //3D环绕
            applySoundEffectParam(
                soundEffectItem,
                SoundEffect3DParam.DEFAULT
            )
        } else if (soundEffectItem.isSuperBass()) { //超级低音
            applySoundEffectParam(soundEffectItem, SoundEffectSuperBassParam.NATURAL_IMMERSION)
        } else if (soundEffectItem.is51Surround()) { //5.1环绕
            applySoundEffectParam(soundEffectItem, SoundEffect51Param.DEFAULT)
        } else {
            // Kinds other than the three known ones are only logged; nothing is applied or saved.
            QLog.e(
                TAG,
                "resetSoundEffectParam ignore name = ${soundEffectItem.name}, sdkId = ${soundEffectItem.sdkId}"
            )
        }
    }

    /**
     * Returns the parameter currently stored for the kind. This is the SoundEffectParamConfig
     * default until a parameter has been applied or loaded from storage.
     */
    override fun getSoundEffectParam(soundEffectItem: SoundEffectItem): ISoundEffectParam? {
        return if (soundEffectItem.is3DEffect()) {
            paramConfig.soundEffect3DParam
        } else if (soundEffectItem.is51Surround()) {
            paramConfig.soundEffect51Param
        } else if (soundEffectItem.isSuperBass()) {
            paramConfig.soundEffectSuperBassParam
        } else {
            QLog.e(
                TAG,
                "getSoundEffectParam error name = ${soundEffectItem.name}, sdkType = ${soundEffectItem.sdkType}, sdkId = ${soundEffectItem.sdkId}"
            )
            null
        }
    }

    @Throws(NoImplFoundException::class)
    override fun getTypeInfo(effectId: Int): kotlin.Pair<Int, Bundle>? {
        // Returns the Bundle pair only when effectId matches the sdkId of the current effect and
        // its stored parameter converts through toBundle. A mismatch closes the effect, and so
        // does every path that falls through, including a null current effect or a failed
        // conversion.
        getCurSoundEffect()?.let { curSoundEffect ->
            if (curSoundEffect.sdkId == effectId) {
                val result = Global.getSoundEffectApi().getSoundEffectParam(curSoundEffect).toBundle()
                if (result != null) {
                    return result
                }
            } else {
                QLog.e(
                    TAG,
                    "getSoundEffectParamBundle error effectId not match close sound effect effectId = $effectId, sdkId = ${curSoundEffect.sdkId}"
                )
                setSoundEffectType(null, null)
            }
        }
        QLog.e(TAG, "getSoundEffectParamBundle error close sound effect")
        setSoundEffectType(null, null)
        return null
    }

    override fun applySoundEffectParam(
        soundEffectItem: SoundEffectItem,
        soundEffectParam: ISoundEffectParam
    ): SoundEffectSetParamStatus {
        // The item kind and the parameter class must agree, for example a 3D item with a
        // SoundEffect3DParam. The parameter is stored in paramConfig before anything is sent, so
        // it stays stored even if the player rejects it. The Int is the same type id that toBundle
        // produces for that class.
        val pair = if (soundEffectItem.is3DEffect() && soundEffectParam is SoundEffect3DParam) {
            paramConfig.soundEffect3DParam = soundEffectParam
            30 to soundEffectParam.to3DBundle()
        } else if (soundEffectItem.is51Surround() && soundEffectParam is SoundEffect51Param) {
            paramConfig.soundEffect51Param = soundEffectParam
            22 to soundEffectParam.to51Bundle()
        } else if (soundEffectItem.isSuperBass() && soundEffectParam is SoundEffectSuperBassParam) {
            paramConfig.soundEffectSuperBassParam = soundEffectParam
            19 to soundEffectParam.toSuperBassBundle()
        } else {
            null
        }

        var status = null as? SoundEffectSetParamStatus
        if (pair != null) {
            QLog.i(
                TAG,
                "saveAudioFxConfiguration type = ${pair.first}, bundle = ${pair.second}"
            )
            // 停止当前音效
            setSoundEffectType(null, null)
            // The command is skipped when the service is null, but the effect is still reselected
            // below.
            MusicProcess.getService()?.sendCommand("SuperSoundEffectBuilder", pair.first, pair.second)
            // Reselecting the item after sending the command follows the stop above. Only a return
            // code of 0 counts as success.
            val setResult = setSoundEffectType(soundEffectItem, null)
            if (setResult == 0) {
                status = SoundEffectSetParamStatus.SUCCESS
                //关闭EQ
                val currentEq = Global.getEqualizerApi().getCurrentEqualizer(EqualizerItem.CLOSE.name)
                if (currentEq != EqualizerItem.CLOSE) {
                    SimpleMMKV.mmkv.putBoolean("key_has_set_recommend_effect_custom", false)
                    Global.getEqualizerApi().setEqualizer(EqualizerItem.CLOSE)
                }
                SimpleMMKV.mmkv.putBoolean("key_has_set_recommend_effect_custom", true)
            } else {
                status = SoundEffectSetParamStatus.EFFECT_FAILED.withMessage("设置音效失败，音效设置错误码 code = $setResult")
            }
            if (status == null) {
                QLog.i(
                    TAG,
                    "setSoundEffectParam pair is null"
                )
                status = SoundEffectSetParamStatus.PARAM_MISMATCH
            }
        } else {
            QLog.i(
                TAG,
                "setSoundEffectParam pair is null"
            )
            status = SoundEffectSetParamStatus.PARAM_MISMATCH
        }
        // Runs on every path, including a mismatch. On a mismatch paramConfig is unchanged, so the
        // same JSON is written again.
        saveSoundEffectConfig()
        return status
    }

    @Throws(NoImplFoundException::class)
    override fun play(type: SoundEffectItem, callback: PlayCallback?) {
        val vipInfo = Global.getLoginModuleApi().getVipInfo()

        if (vipInfo == null) {
            callback?.onFailure(
                210, ""
            )
            return
        }

        if (isFavorite(type)) { //表示可以听
            if (isDownloaded(type)) {
                QLog.d(TAG, "try effect:$type, user is trying and still have time.")
                setSoundEffectType(type, null)
                callback?.onSuccess()
            } else if (isEnabled(type)) {
                callback?.onFailure(
                    211,
                    "该用户已试听过，且试听已到期"
                )
            } else {
                QLog.d(TAG, "trySuperQuality: effect:$type, not tried before, start request...")
                val info =
                    ProfitInfo.SoundEffectInfo(
                        type.sdkType,
                        type.sdkId
                    )

                // The lambda runs when the trial request answers. Only on success is the effect
                // selected; otherwise the response's ret and errorMsg are passed to the caller.
                Global.getOpenApiModule().trySuperQuality(
                    20,
                    info
                ) { response ->
                    if (response.isSuccess()) {
                        MLog.r(
                            TAG,
                            "try suc setPreferQuality:$type"
                        )
                        setSoundEffectType(type, null)
                        callback?.onSuccess()

                    } else {
                        callback?.onFailure(
                            response.ret,
                            response.errorMsg
                        )
                    }
                }
            }
        }
    }

    @Throws(NoImplFoundException::class)
    override fun getCurSoundEffect(): SoundEffectItem? {
        return Global.getPlayerModuleApi().getCurSoundEffect()
    }

    @Throws(NoImplFoundException::class)
    override fun isFavorite(type: SoundEffectItem): Boolean {
        val vipInfo = Global.getLoginModuleApi().getVipInfo()
        val profitInfo = vipInfo?.getProfitInfoBySoundEffect(type)
        // False when there is no profit info or it does not allow trying.
        if (profitInfo == null || !profitInfo.canTry) {
            return false
        }
        // When used == 1 a trial is running and counts only while remainTime > 0, so remainTime 0
        // gives false; any other used value gives true.
        return if (profitInfo.used == 1) {
            //表示正在试听，进一步判断试听是否到期了
            profitInfo.remainTime > 0
        } else true
    }

    @Throws(NoImplFoundException::class)
    override fun getProfitInfo(type: SoundEffectItem): ProfitInfo? {
        return Global.getLoginModuleApi().getVipInfo()?.getProfitInfoBySoundEffect(type)
    }

    /**
     * Serialises the whole paramConfig, all three kinds, overwriting the JSON that the paramConfig
     * initializer reads on the next construction.
     */
    fun saveSoundEffectConfig() {
        SimpleMMKV.mmkv.putString(SOUND_EFFECT_CONFIG_KEY, GsonHelper.safeObjectToJson(paramConfig))
    }

    /**
     * Extension with a nullable receiver, used by getTypeInfo. It maps each parameter class to the
     * same type id and Bundle builder as applySoundEffectParam, and gives null for a null receiver
     * or any other class.
     */
    fun ISoundEffectParam?.toBundle(): kotlin.Pair<Int, Bundle>? {
        if (this == null) {
            QLog.e(TAG, "toBundle error because soundEffectParam is null")
            return null
        } else return when (this) {
            is SoundEffect3DParam ->
                30 to to3DBundle()
            is SoundEffect51Param ->
                22 to to51Bundle()
            is SoundEffectSuperBassParam ->
                19 to toSuperBassBundle()
            else -> {
                QLog.w(TAG, "toBundle ignore because soundEffectParam = $this")
                null
            }
        }
    }

    /**
     * Delegates to the player module. A null item is how the other methods close the current
     * effect, and the returned Int is the code that applySoundEffectParam compares with 0.
     */
    override fun setSoundEffectType(item: SoundEffectItem?, function: ((Int) -> Boolean)?): Int {
        return Global.getPlayerModuleApi().setSoundEffectType(item, function)
    }
}
