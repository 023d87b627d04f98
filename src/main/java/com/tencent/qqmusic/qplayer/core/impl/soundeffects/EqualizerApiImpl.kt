/*
 * Implements the equalizer API by turning EqualizerItem choices into EqSetting bundles that go to
 * the player service under "SuperSoundEffectBuilder", and by reading them back with getExtras.
 * Config id 1 holds the custom (ssId 10000) bands, 2 is used for presets, and 12 holds the
 * advanced DFX setting. The name of the last chosen equalizer is kept in MMKV-backed preferences,
 * and getCurrentEqualizer rebuilds the current item from it. Service calls run inside
 * checkPlayerServiceOpen, which returns a fallback value when the service is closed or throws
 * RemoteException.
 */
package com.tencent.qqmusic.qplayer.core.impl.soundeffects

import android.content.SharedPreferences
import android.os.RemoteException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.EqualizerApi
import com.tencent.qqmusic.openapisdk.model.AdvancedEqualizer
import com.tencent.qqmusic.openapisdk.model.EqualizerItem
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.equalizer.applyToSuperSound
import com.tencent.qqmusic.qplayer.core.equalizer.toAdvancedEqualizer
import com.tencent.qqmusic.qplayer.core.equalizer.toEqualizerItem
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.appconfig.QQMusicUEConfig
import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundConstants
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundDfxSetting
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper

class EqualizerApiImpl : EqualizerApi {

    companion object {
        const val TAG = "EqualizerApiImpl"

        /**
         * 均衡器配置保存的key名
         */
        const val KEY_EQUALIZER_NAME = "key_equalizer_name"
    }

    /**
     * Holds only the last selected equalizer name under KEY_EQUALIZER_NAME.
     */
    private val sharedPreferences : SharedPreferences = SimpleMMKV.mmkv

    /**
     * Reads the advanced settings from config 12; its callers call it only inside
     * checkPlayerServiceOpen.
     */
    private fun getDfxSetting(): SuperSoundDfxSetting {
        val dfxBundle = QQMusicServiceHelper.getPlayerService().getExtras("SuperSoundEffectBuilder", 12)
        // Falls back to DEFAULT when the service returns no bundle for config 12.
        return dfxBundle?.let { SuperSoundDfxSetting.fromBundle(it) } ?: SuperSoundDfxSetting.DEFAULT
    }

    /**
     * Builds one item per preset in eqMap and drops presets whose conversion returns null.
     */
    override fun getEqualizerList(): List<EqualizerItem> {
        val eqList = SuperSoundConstants.eqMap.values.mapNotNull { eqSetting ->
            eqSetting.toEqualizerItem()
        }
        return eqList
    }

    /**
     * Returns 0 once the command is sent, or 35 if the service is closed or a RemoteException is
     * thrown.
     */
    override fun setEqualizer(equalizerItem: EqualizerItem): Int {
        return checkPlayerServiceOpen(firstParam = 35) {
            // The CLOSE item maps to EqSetting.CLOSE, and id 10000 builds a custom setting from
            // the item's clamped band values. Any other item is looked up by name, and unknown
            // names fall back to CLOSE.
            val eqSetting = if (equalizerItem == EqualizerItem.CLOSE) {
                EqSetting.CLOSE
            } else if (equalizerItem.id == 10000) {
                EqSetting.create(10000, equalizerItem.name, equalizerItem.map.values.toBandGains())
            } else {
                SuperSoundConstants.eqMap[equalizerItem.name] ?: EqSetting.CLOSE
            }
            // Custom settings go to config 1 and all other settings to config 2.
            var configId = if (eqSetting.ssId == 10000) {
                1
            } else {
                2
            }
            // 之前设置过推荐音效或大模型音效时，设置均衡器会退出当前的音效
            if ((SimpleMMKV.mmkv.getBoolean("key_has_set_recommend_effect_custom", false) ||
                        SimpleMMKV.mmkv.getBoolean("key_has_set_large_model", false)) &&
                Global.getPlayerModuleApi().getCurSoundEffect() != null
            ) {
                // This runs before sendCommand, so the sound effect is cleared before the new
                // bands are applied.
                Global.getPlayerModuleApi().setSoundEffectType(null, null)
            }
            QQMusicServiceHelper.getPlayerService().sendCommand("SuperSoundEffectBuilder", configId, eqSetting.toBundle())
            QLog.info(TAG, "setEqualizer name = ${eqSetting.name}, configId = $configId")
            // Stores the requested item's name, not eqSetting.name; getCurrentEqualizer resolves
            // that name again later.
            sharedPreferences.edit()?.putString(KEY_EQUALIZER_NAME, equalizerItem.name)?.apply() ?: QLog.error(TAG, "setEqualizer mSharedPreferences error")
            0
        }
    }

    override fun getCurrentEqualizer(defaultEqualizerName: String): EqualizerItem {
        // defaultEqualizerName is used when nothing is stored, and CLOSE's name when getString
        // returns null.
        val name = sharedPreferences.getString(KEY_EQUALIZER_NAME, defaultEqualizerName) ?: EqualizerItem.CLOSE.name
        // For the custom name, the live bands are read from config 1. A flat ten-band setting of
        // zeros is used when the service is closed or returns no bundle.
        val eqSetting = if (name == "自定义") {
            checkPlayerServiceOpen(firstParam = EqSetting.create(
                10000,
                "自定义",
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f))) {
                val bundle =
                    QQMusicServiceHelper.getPlayerService().getExtras("SuperSoundEffectBuilder", 1)
                bundle?.let { EqSetting.fromBundle(it) } ?: EqSetting.create(
                    10000,
                    "自定义",
                    floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                )
            }
        } else {
            // Other names resolve through the presets, and unknown names resolve to CLOSE.
            SuperSoundConstants.eqMap[name] ?: EqSetting.CLOSE
        }
        return eqSetting.toEqualizerItem()
    }

    override fun getCustomEqualizer(): EqualizerItem {
        // Falls back to CUSTOM when the service is closed, no bundle comes back, or
        // updateCustomEqualizerItem returns null.
        return checkPlayerServiceOpen(firstParam = EqualizerItem.CUSTOM) {
            val bundle = QQMusicServiceHelper.getPlayerService().getExtras("SuperSoundEffectBuilder", 1)
            val customItem = if (bundle != null) {
                val eqSetting = EqSetting.fromBundle(bundle)
                EqualizerItem.updateCustomEqualizerItem(eqSetting.eq)
            } else {
                null
            }
            customItem ?: EqualizerItem.CUSTOM
        }
    }

    override fun setAdvancedEqualize(advancedEqualizer: AdvancedEqualizer): Int {
        return checkPlayerServiceOpen(
            firstParam = 35
        ) {
            // The advanced values are applied onto the current DFX setting before the result is
            // sent to config 12.
            QQMusicServiceHelper.getPlayerService().sendCommand(
                "SuperSoundEffectBuilder",
                12,
                advancedEqualizer.applyToSuperSound(getDfxSetting()).toBundle()
            )

            // 高级均衡器的设置会回到自定均衡器
            setEqualizer(getCustomEqualizer())
            // The nested setEqualizer result is ignored, so this returns 0 even if that inner call
            // yields 35.
            0
        }
    }

    override fun getAdvancedEqualizer(): AdvancedEqualizer {
        // Returns AdvancedEqualizer.EMPTY when the service is closed or a RemoteException is
        // thrown.
        return checkPlayerServiceOpen(firstParam = AdvancedEqualizer.EMPTY) {
            getDfxSetting().toAdvancedEqualizer()
        }
    }

    // 每个频段的增益限制在 [-12, 12] 之间
    private fun Collection<Float>.toBandGains(): FloatArray {
        // For example, [13f, -20f, 3.5f] becomes [12f, -12f, 3.5f].
        return map {
            when {
                it > 12f -> {
                    12f
                }

                it < -12f -> {
                    -12f
                }

                else -> it
            }
        }.toFloatArray()
    }

    /**
     * Runs the block only when the player service is open. Only RemoteException is caught, and
     * other exceptions propagate. On either failure path, firstParam is returned unchanged.
     */
    fun <T> checkPlayerServiceOpen(
        firstParam: T,
        runnable: () -> T
    ): T {
        var result: T = firstParam
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                result = runnable()
            } catch (ex: RemoteException) {
                MethodCallLogger.logException(ex, "com/tencent/qqmusic/qplayer/core/impl/soundeffects/EqualizerApiImpl", "checkPlayerServiceOpen")
                QLog.error(TAG, "checkPlayerServiceOpen error stack = ${QQMusicUEConfig.getFullStackTrace()}")
            }
        } else {
            QLog.error(TAG, "checkPlayerServiceOpen is not open stack = ${QQMusicUEConfig.getFullStackTrace()}")
        }

        return result
    }
}
