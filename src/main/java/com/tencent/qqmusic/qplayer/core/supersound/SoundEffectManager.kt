/*
 * Switches sound effects in the player service by sending it command bundles, and relays changes
 * in large-model effect data as global events. Opening and closing the online effect send the same
 * command, which differs only by its enabled flag and file path. The download path clears the
 * stored effect type and id, makes sure the effect file is present, then opens it. Opening a
 * large-model effect first closes the online effect and turns the equalizer off. Each command
 * returns 0 once the service accepts it, or 35 when the service is null or the call throws.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LargeModelEffectEvent
import com.tencent.qqmusic.openapisdk.model.EqualizerItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicplayerprocess.audio.supersound.largeModel.LMEffectData
import com.tencent.qqmusicplayerprocess.audio.supersound.largeModel.LargeModelEffectManager
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper

object SoundEffectManager {
    const val TAG = "SoundEffectManager"
    
    /**
     * Stores -1 for both type and id so that no effect is recorded as selected.
     */
    private fun resetEffectState() {
        MusicPlayerHelper.getInstance().setSoundEffectTypeAndId(-1, -1)
    }
    
    /**
     * Sends the online-effect command with the flag off and an empty path, and returns the same 0
     * or 35 result as the open call.
     */
    fun closeOnlineSoundEffect(): Int {
        val bundle = Bundle().apply {
            putBoolean("KEY_CAR_PLAY_ONLINE_ENABLED", false)
            putString("KEY_ONLINE_AEP_PATH", "")
        }

        return try {
            QQMusicServiceHelper.playerService?.run {
                sendCommand("sfx.module.supersound.GlobalEffectBuilder", 0, bundle)
                0
            } ?: run {
                MLog.r(TAG, "doOpenOnlineSoundEffect failed sService is null")
                35
            }
        } catch (e: Exception) {
            MLog.k(TAG, "notifySoundEffectOpen", e)
            35
        }
    }

    fun doOpenOnlineSoundEffect(apeUrl: String, apeFileName: String): Int {
        val bundle = Bundle().apply {
            putBoolean("KEY_CAR_PLAY_ONLINE_ENABLED", true)
            // Only the local path resolved from apeFileName reaches the service, so the file must
            // already be on disk.
            putString("KEY_ONLINE_AEP_PATH", QualityFileManager.getQualityFilePath(apeFileName))
        }

        return try {
            QQMusicServiceHelper.playerService?.run {
                sendCommand("sfx.module.supersound.GlobalEffectBuilder", 0, bundle)
                0
            } ?: run {
                MLog.r(TAG, "doOpenOnlineSoundEffect failed sService is null")
                35
            }
        } catch (e: Exception) {
            MLog.k(TAG, "notifySoundEffectOpen", e)
            35
        }
    }
    
    fun init() {
        // init must run before changes are relayed. Each LMEffectData change becomes a
        // LargeModelEffectEvent that carries its short and long descriptions.
        LargeModelEffectManager.setEffectDataChangeListener(object : LargeModelEffectManager.EffectDataChangeListener {
            override fun onEffectDataChanged(effectData: LMEffectData) {
                LargeModelEffectEvent(effectData.getShortDescription(), effectData.getLongDescription()).run {
                    MLog.f(TAG, "onEffectChange:$this")
                    GlobalEventHandler.pushEvent(this)
                }
            }
        })
    }
    
    fun openLargeModelEffect(type: SoundEffectItem): Int {
        // The result of closing is ignored, so a failure here does not stop the large-model effect
        // from being set.
        closeOnlineSoundEffect()
        MusicPlayerHelper.getInstance().setSoundEffect(type.sdkId)
        // CLOSE is both the default for the read and the only value written, so the equalizer is
        // off by the time the command is sent.
        val local = Global.getEqualizerApi().getCurrentEqualizer(EqualizerItem.CLOSE.name)
        if (local != EqualizerItem.CLOSE) {
            Global.getEqualizerApi().setEqualizer(EqualizerItem.CLOSE)
        }
        val bundle = Bundle().apply {
            putBoolean("KEY_OPEN_LARGE_MODEL_EFFECT", true)
        }

        return try {
            QQMusicServiceHelper.playerService?.run {
                // This goes to a different command target with code 16, but follows the same 0 or
                // 35 result rule.
                sendCommand("SuperSoundEffectBuilder", 16,  bundle)
                0
            } ?: run {
                MLog.r(TAG, "doOpenOnlineSoundEffect failed sService is null")
                35
            }
        } catch (e: Exception) {
            MLog.k(TAG, "notifySoundEffectOpen", e)
            35
        }
    }

    fun downloadAndOpenOnlineSoundEffect(
        apeUrl: String, apeFileName: String, apeFileMd5: String,
        callback: ((Int) -> Boolean)?
    ): Int {
        MusicPlayerHelper.getInstance().setSoundEffectTypeAndId(-1, -1)
        resetEffectState()
        
        // 取 url 最后一个 "/" 之后的部分作为文件名
        val filePath = apeUrl.substring(apeUrl.lastIndexOf("/") + 1)
        // The file name is the url after its last "/", and a url with no "/" is used whole because
        // lastIndexOf returns -1. When touchApeFile reports false, 3 is returned and no command is
        // sent.
        if (!QualityFileManager.touchApeFile(
                apeUrl,
                filePath,
                apeFileMd5,
                callback
            )) return 3
        // Opens the file under the same url-derived name that touchApeFile was given.
        return doOpenOnlineSoundEffect(apeUrl, filePath)
    }

    
}
