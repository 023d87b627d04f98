/*
 * Gives the player a factory that makes a new SuperSoundGalaxyAEPFileEffect for each
 * createAudioListener call. Listener registration, configuration, init and release do nothing.
 * isEnabled always returns true and setEnabled always returns false.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile

import android.content.Context
import android.os.Bundle

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener

class SuperSoundGalaxyAEPFileEffectBuilder : IAudioListenerBuilder {

    val builderTag = "SuperSoundGalaxyAEPFileEffectBuilder"
    val builderName = "SuperSoundGalaxyAEPFileEffectBuilder"

    override fun getId(): String {
        return builderTag
    }

    override fun setOnBuilderStateChangedListener(stateChangedListener: OnBuilderStateChangedListener?) {
    }

    override fun createAudioListener(params: Bundle): IAudioListener? {
        // The result of initEffect is discarded here, and the native instance is created once
        // doOnPlayerReady supplies audioInformation.
        return SuperSoundGalaxyAEPFileEffect().apply {
               initEffect()
        }
    }

    override fun getConfiguration(method: Int, params: Bundle?): Bundle? {
        return null
    }

    override fun setConfiguration(method: Int, params: Bundle?) {
    }

    override fun init(context: Context?) {
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun release() {

    }

    override fun setEnabled(switch: Boolean): Boolean {
        return false
    }
}
