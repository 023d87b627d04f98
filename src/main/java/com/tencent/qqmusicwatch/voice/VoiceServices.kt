package com.tencent.qqmusicwatch.voice

import android.content.Context
import com.tencent.ai.tvs.tvsinterface.AlertCallbacks
import com.tencent.ai.tvs.tvsinterface.CapabilityConfig
import com.tencent.ai.tvs.tvsinterface.DataStore
import com.tencent.ai.tvs.tvsinterface.IMediaPlayer
import com.tencent.ai.tvs.tvsinterface.MediaPlayerControl
import com.tencent.ai.tvs.tvsinterface.Notifier
import com.tencent.ai.tvs.tvsinterface.ServiceContainer
import com.tencent.qqmusicwatch.login.DeviceUtil
import com.tencent.tvsdefaultimpl.player.AudioTrackPlayer

/**
 * What the app hands the voice assistant at TVSApi.init: speech recognition and the audio player
 * (config flags 2 and 8); songs go to the app's player through VoiceManager, speech is played on
 * an AudioTrackPlayer, and the assistant's media commands reach the app's play list.
 */
class VoiceServices(private val context: Context) : ServiceContainer {
    private val speech: IMediaPlayer by lazy { AudioTrackPlayer(context) }

    override fun getConfig() = CapabilityConfig(2 or 8)
    override fun getMusicPlayer(): IMediaPlayer = VoiceManager.getVoiceMediaPlayer()
    override fun getTtsPlayer(): IMediaPlayer = speech
    override fun getAlarmPlayer(): IMediaPlayer = speech
    override fun getRingPlayer(): IMediaPlayer = speech
    override fun getAlertManager(): AlertCallbacks? = null
    override fun getNotifier(): Notifier? = null
    override fun getDataStore(): DataStore? = null
    override fun getDeviceId(): String = DeviceUtil.getUuid(context)
    override fun getMediaControl(): MediaPlayerControl = VoiceManager.getInternalMediaPlayer()
}
