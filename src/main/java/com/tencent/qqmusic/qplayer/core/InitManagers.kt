/*
 * Sets up the player's helper managers one after another at startup: first the CDN, super-quality
 * and try-block voice managers, then the IPC service bind when IPC is on, then the device-type
 * flag, and last the sound effects.
 */
package com.tencent.qqmusic.qplayer.core

import android.content.Context
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.qplayer.core.speedtest.AudioCdnManager
import com.tencent.qqmusic.qplayer.core.supersound.SoundEffectManager
import com.tencent.qqmusic.qplayer.core.supersound.SuperQualityManager
import com.tencent.qqmusic.qplayer.core.voiceplay.TryBlockVoiceManager
import com.tencent.qqmusiccommon.SimpleMMKV

internal suspend fun initManagers(context: Context, playerManagerImpl: PlayerManagerImpl) {
    AudioCdnManager.getInstance().init(context)
    SuperQualityManager.init()
    TryBlockVoiceManager.init()

    if (IPCSdkManager.getUseIpc()) {
        // Does nothing when ipcPlayerImpl is null, even with IPC enabled.
        playerManagerImpl.ipcPlayerImpl?.bindService()
    }
    // Stored as the text "true" or "false" rather than as a boolean, so readers must parse the
    // string.
    SimpleMMKV.mmkv.putString("KEY_IS_PHONE_TYPE", (Global.deviceConfig.deviceType == 1).toString())
    SoundEffectManager.init()
}
